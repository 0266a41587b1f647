/*
 * Shows a year/month/day picker dialog with cancel and confirm buttons. On creation month is fixed
 * to 1..12 and day to 1..31, while the year range comes from the caller through setYearValue. The
 * setters write to the bound pickers without null checks, so they must be called after the dialog
 * has been created, for example after show(). Cancel closes the dialog.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.TextPickerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class ShareSettingTimePickerDialog extends CommonDialog{

    @BindView(R2.id.time_picker_tv_title)
    TextView mTitleTv;
    @BindView(R2.id.time_picker_btn_cancel)
    Button mCancelBtn;
    @BindView(R2.id.time_picker_btn_confirm)
    Button mConfirmBtn;
    @BindView(R2.id.time_picker_year_tpv)
    TextPickerView yearTpv;
    @BindView(R2.id.time_picker_month_tpv)
    TextPickerView monthTpv;
    @BindView(R2.id.time_picker_day_tpv)
    TextPickerView dayTpv;
    private OnDateSelectListener mListener;

    public ShareSettingTimePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_time_picker_share_setting);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Button text comes from shared string resources; cancel uses a translucent black colour and
     * confirm an accent colour.
     */
    private void initView() {
        mCancelBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mCancelBtn.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        mConfirmBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.src_c1));
        monthTpv.setValueItems(1, 12);
        // Day range does not depend on month here, so 31 can be chosen for any month.
        dayTpv.setValueItems(1,31);
    }

    public void setTitleView(String title){
        mTitleTv.setText(title);
    }

    public void setYear(int value){
        yearTpv.setValue(value);
    }

    public void setMonth(int value){
        monthTpv.setValue(value);
    }

    public void setDay(int value){
        dayTpv.setValue(value);
    }

    /**
     * Sets the year wheel to min..max, e.g. 2020 and 2030 give eleven selectable years.
     */
    public void setYearValue(int min, int max){
        yearTpv.setValueItems(min, max);
    }

    @OnClick(R2.id.time_picker_btn_cancel)
    public void onViewClicked() {
        dismiss();
    }

    @OnClick(R2.id.time_picker_btn_confirm)
    void onClickConfirm(View v) {
    }

    public void setDateSelectListener(OnDateSelectListener listener) {
        mListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected();
    }
}
