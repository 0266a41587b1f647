package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.TextPickerView;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Picks a time of the day being played (hours, minutes, seconds). Times are seconds on the
 * device's clock; the day stays the one of the time set.
 */
public class JATimePickerDialog extends CommonDialog {

    /**
     * Seconds in one day, 86400.
     */
    private static final int DAY_SECONDS = 24 * 3600;

    private TextPickerView mHourPv;
    private TextPickerView mMinutePv;
    private TextPickerView mSecondPv;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;

    private int mDayStart;
    /**
     * -1 means no time is waiting to be applied in onCreate.
     */
    private int mPendingTime = -1;

    public JATimePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_ja_time_picker_layout);
        mHourPv = findViewById(R.id.time_picker_hour_pv);
        mMinutePv = findViewById(R.id.time_picker_minute_pv);
        mSecondPv = findViewById(R.id.time_picker_second_pv);
        mBtnCancel = findViewById(R.id.time_picker_cancel_tv);
        mBtnConfirm = findViewById(R.id.time_picker_confirm_tv);
        mBtnCancel.setText(SrcStringManager.SRC_cancel);
        mBtnConfirm.setText(SrcStringManager.SRC_confirm);
        mHourPv.setValueItems(0, 23);
        mMinutePv.setValueItems(0, 59);
        mSecondPv.setValueItems(0, 59);
        if (mPendingTime >= 0) {
            setTime(mPendingTime);
        }
    }

    public TextView getBtnCancel() {
        return mBtnCancel;
    }

    public TextView getBtnConfirm() {
        return mBtnConfirm;
    }

    /**
     * Shows the time (seconds on the device's clock) in the pickers.
     */
    public void setTime(int timeInSecond) {
        // floorMod rounds down to the start of the day even for negative times. Example: 90061
        // gives a day start of 86400.
        mDayStart = timeInSecond - Math.floorMod(timeInSecond, DAY_SECONDS);
        // The pickers exist only after onCreate; until then the time is kept and applied there.
        // The day start is already stored, so getTime keeps the right day.
        if (mHourPv == null) {
            mPendingTime = timeInSecond;
            return;
        }
        // Example: 90061 - 86400 = 3661 seconds, shown as 1 h, 1 min, 1 s.
        int ofDay = timeInSecond - mDayStart;
        mHourPv.setValue(ofDay / 3600);
        mMinutePv.setValue(ofDay % 3600 / 60);
        mSecondPv.setValue(ofDay % 60);
    }

    /**
     * @return the picked time of the day, in seconds on the device's clock
     */
    public int getTime() {
        // Needs onCreate to have run, since the pickers are null before. Example: day start 86400
        // with 1:01:01 picked gives 90061.
        return mDayStart + value(mHourPv) * 3600 + value(mMinutePv) * 60 + value(mSecondPv);
    }

    private static int value(TextPickerView picker) {
        try {
            // A selection that is not a number counts as 0.
            return Integer.parseInt(picker.getSelectText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
