/*
 * Shows mobile data usage for this session, today, this month and in total, read from
 * MobileDataStatisticsHelper, and lets the user clear those figures after a confirmation dialog.
 * onCreate binds the views, then initData builds the two-decimal formatter and, on a mobile
 * connection, calls noteOnceValue. initView then sets the labels and calls updateView, which reads
 * the formatter. Confirming the dialog clears the stored values and redraws the figures.
 */
package com.bradelor.moduleperson.activity.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.helper.MobileDataStatisticsHelper;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class MobileDataStatisticsActivity extends BaseActivity implements AlertDialog.OnAlertDialogClickListener{

    @BindView(R2.id.this_time_tv)
    TextView mThisTimeTv;
    @BindView(R2.id.mobile_this_time_tv)
    TextView mMobileThisTimeTv;

    @BindView(R2.id.today_tv)
    TextView mTodayTv;
    @BindView(R2.id.mobile_today_tv)
    TextView mMobileTodayTv;

    @BindView(R2.id.month_tv)
    TextView mMonthTv;
    @BindView(R2.id.mobile_month_tv)
    TextView mMobileMonthTv;

    @BindView(R2.id.total_tv)
    TextView mTotalTv;
    @BindView(R2.id.mobile_total_tv)
    TextView mMobileTotalTv;

    @BindView(R2.id.clear_data_tv)
    TextView mClearDataTv;

    /**
     * Pattern "0.00" always prints two decimals. It is created in initData and must exist before
     * the first updateView call.
     */
    DecimalFormat mDecimalFormat;

    /**
     * These hold resource IDs, not color values; they are resolved through getResources each time
     * the dialog is shown.
     */
    private static final int COL_RED = R.color.src_text_c5;
    private static final int COL_GREY = R.color.src_text_c3;
    private static final int DIMEN_TEXT_SIZE = R.dimen.src_font_14;

    private AlertDialog mAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_activity_setting_statistics);
        ButterKnife.bind(this);
        // initData must run before initView, because initView ends in updateView, which would find
        // mDecimalFormat still null.
        initData();
        initView();
    }

    private void initView() {
        // In right-to-left locales the arrow on the clear-data row is turned 180 degrees so it
        // points along the reading direction.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            findViewById(R.id.clear_data_arrow_iv).setRotation(180f);
        }
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_userSettings_mobileData_trafficStat));
        mMobileThisTimeTv.setText(getSourceString(SrcStringManager.SRC_userSettings_mobileData_trafficStat_thisTime));
        mMobileTodayTv.setText(getSourceString(SrcStringManager.SRC_userSettings_molileData_trafficStat_thisDay));
        mMobileMonthTv.setText(getSourceString(SrcStringManager.SRC_userSettings_molileData_trafficStat_thisMonth));
        mMobileTotalTv.setText(getSourceString(SrcStringManager.SRC_history_total_data));
        mClearDataTv.setText(getSourceString(SrcStringManager.SRC_userSettings_molileData_trafficSata_clearData));
        updateView();
    }

    private void initData() {
        mDecimalFormat = new DecimalFormat("0.00");
        // noteOnceValue is called only when NetworkUtil reports a mobile connection, and it runs
        // before updateView reads the values.
        if(NetworkUtil.isMobile(this)){
            MobileDataStatisticsHelper.noteOnceValue(this);
        }
    }

    private void updateView(){
        String unit = "";
        float value = 0;
        // Index i of getAllValue must match this order: this time, today, month, total. The loop
        // runs to statisticsValues.length, so more than four values would overrun tvs.
        TextView[] tvs = new TextView[]{mThisTimeTv, mTodayTv, mMonthTv, mTotalTv};
        long[] statisticsValues = MobileDataStatisticsHelper.getAllValue(this);
        for (int i = 0; i < statisticsValues.length; i++) {
            // Raw values are treated as bytes and divided by 1024 for KB. Only values strictly
            // above 1024*1024 are divided again for MB. For example, 3145728 becomes 3072 KB and
            // then 3.00 MB, while exactly 1048576 stays 1024.00 KB.
            value = (float) statisticsValues[i] / 1024;
            if(statisticsValues[i] > 1024 * 1024){
                unit = getSourceString(SrcStringManager.SRC_traffic_statistics_MB);
                value = value / 1024;
            } else {
                unit = getSourceString(SrcStringManager.SRC_traffic_statistics_KB);
            }
            tvs[i].setText(mDecimalFormat.format(value) + unit);
        }
    }


    @OnClick(R2.id.clear_data_ll)
    void onClickClearData(View view){
        // The dialog is created once, on the first click, and reused. This activity receives its
        // button clicks.
        if(mAlertDialog == null){
            mAlertDialog = new AlertDialog(this);
            mAlertDialog.setOnAlertDialogClickListener(this);
        }
        if(mAlertDialog != null && !mAlertDialog.isShowing()){
            // The texts, sizes and colors are applied after show() on every showing, not once at
            // creation.
            mAlertDialog.show();
            mAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_userSettings_molileData_trafficSata_clearAlern));
            mAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            // COMPLEX_UNIT_PX is used because getDimension already returns a pixel value scaled
            // for the screen.
            mAlertDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DIMEN_TEXT_SIZE));
            mAlertDialog.cancelBtn.setTextColor(getResources().getColor(COL_GREY));

            mAlertDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DIMEN_TEXT_SIZE));
            mAlertDialog.confirmBtn.setTextColor(getResources().getColor(COL_RED));
            mAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_clear));
        }
    }



    @Override
    public void onAlertDialogClick(View view) {
        // Only the confirm button clears anything; any other click, such as cancel, does nothing
        // here. updateView then redraws the figures from the cleared store.
        if(view.getId() == R.id.dialog_confirm_btn){
            MobileDataStatisticsHelper.clearValue(MobileDataStatisticsActivity.this);
            updateView();
        }
    }
}
