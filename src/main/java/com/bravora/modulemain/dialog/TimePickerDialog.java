/*
 * Shows an hour picker (0 to 23) and a minute picker (0 to 59) with cancel and confirm buttons.
 * onCreate inflates the layout, binds the views with ButterKnife and then fills in texts and
 * ranges, so setHour and setMinute need onCreate to have run first. On confirm, the selected
 * picker texts are parsed to ints and handed to the listener, and the dialog closes only when the
 * listener returns true. Cancel closes it without calling the listener.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class TimePickerDialog extends CommonDialog {

    @BindView(R2.id.dialog_title_tv)
    TextView mTitleTv;

    @BindView(R2.id.cancel_btn)
    Button mCancelBtn;

    @BindView(R2.id.confirm_btn)
    Button mConfirmBtn;

    @BindView(R2.id.select_item_v)
    View mSelectedItemV;

    @BindView(R2.id.hour_tpv)
    TextPickerView mHourTpv;

    @BindView(R2.id.min_tpv)
    TextPickerView mMinTpv;

    /**
     * Stays null until setOnTimeSelectedListener is called; while null, the confirm button neither
     * reports a time nor closes the dialog.
     */
    private OnTimeSelectedListener mOnTimeSelectedListener;

    public TimePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_time_picker);
        // Binding must follow setContentView so the annotated fields find their views; initView
        // uses them right after.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mCancelBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mCancelBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        mConfirmBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.src_c1));
        mTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_time_select));
        mHourTpv.setValueItems(0, 23);
        mMinTpv.setValueItems(0, 59);

        // Posted so the height is read on a later pass of the UI thread, after layout; the marker
        // view is then resized to one minute-picker row.
        mSelectedItemV.post(new Runnable() {
            @Override
            public void run() {
                int height = mMinTpv.getItemHeight();
                ViewGroup.LayoutParams lp = mSelectedItemV.getLayoutParams();
                lp.height = height;
                mSelectedItemV.setLayoutParams(lp);
            }
        });
    }

    /**
     * The picker must already be bound by onCreate; the value is passed on without checking it
     * against 0 to 23.
     */
    public void setHour(int hour) {
        mHourTpv.setValue(hour);
    }

    public void setMinute(int minute) {
        mMinTpv.setValue(minute);
    }

    @OnClick(R2.id.cancel_btn)
    public void onViewClicked() {
        dismiss();
    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked() {
        if (mOnTimeSelectedListener != null) {
            // parseInt throws NumberFormatException if a selected text is not a plain integer.
            int hour = Integer.parseInt(mHourTpv.getSelectText());
            int min = Integer.parseInt(mMinTpv.getSelectText());
            // Seconds are always passed as 0; a false return keeps the dialog open, for example so
            // the caller can reject the chosen time.
            boolean flag = mOnTimeSelectedListener.onTimeSelected(hour, min, 0);
            if (flag) {
                dismiss();
            }
        }
    }

    public interface OnTimeSelectedListener {
        /**
         * 时间选择回调, 如果返回true说明该项选中成功, dialog自动消失
         * @param hour
         * @param min
         * @param second 暂无意义
         * @return
         */
        boolean onTimeSelected(int hour, int min, int second);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.mOnTimeSelectedListener = onTimeSelectedListener;
    }

}
