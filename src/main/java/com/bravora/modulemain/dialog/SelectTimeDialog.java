/*
 * Builds a three-wheel picker dialog that collects a start date, then a start time, then an end
 * time, reusing the same three pickers for each step. The mode field selects whether the wheels
 * show year/month/day or hour/minute/second, and each press of the next button tells the listener,
 * then moves the mode one step on. In the date step the first two wheels feed a change listener
 * that resizes the day wheel to the month's length. onStart casts the dialog's context to
 * Activity, so the dialog must be built with an Activity.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.TextPickerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.widget.SampleTextPickerView;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeDialog extends CommonDialog {

    public static final int STATUS_START_YEAR = 10;

    public static final int STATUS_START_DAY = 11;

    public static final int STATUS_END_DAY = 13;

    /**
     * Current step; only STATUS_START_YEAR makes the pickers hold a date, the other two steps make
     * them hold a time of day.
     */
    private int mCurrentStatus = STATUS_START_YEAR;

    private OnClickListener mListener;

    @BindView(R2.id.timer_first_stpv)
    SampleTextPickerView timerFirstStpv;
    @BindView(R2.id.timer_second_stpv)
    SampleTextPickerView timerSecondStpv;
    @BindView(R2.id.timer_three_stpv)
    SampleTextPickerView timerThreeStpv;
    @BindView(R2.id.title_tv)
    TextView titleTv;
    @BindView(R2.id.next_tv)
    TextView nextTv;
    @BindView(R2.id.title_first_stpv)
    TextView titleFirstStpv;
    @BindView(R2.id.title_second_stpv)
    TextView titleSecondStpv;
    @BindView(R2.id.title_three_stpv)
    TextView titleThreeStpv;
    @BindView(R2.id.cancel_tv)
    TextView cancelTv;

    private long mTimeOffset = 0;

    public static final int FIRST_POSITION = 1;
    public static final int SECOND_POSITION = 2;
    public static final int THREE_POSITION = 3;

    /**
     * Only the first and second wheels are hooked to this listener, so changing the year or month
     * recomputes the day range; e.g. picking year 2023 and month 2 makes the day wheel 1..28.
     */
    final TextPickerView.OnPickerChangedListener mPickerChangedListener = new TextPickerView.OnPickerChangedListener() {//时间选择
        @Override
        public void OnPickerChanged(View view, String s) {
            // In the time steps the wheels hold hour and minute, so a day-range update there would
            // corrupt the seconds wheel.
            if(mCurrentStatus == STATUS_START_YEAR){
                int day = updateDay("" + getValue(FIRST_POSITION),  "" + getValue(SECOND_POSITION)); //判断日期
                timerThreeStpv.setValueItems(1, day);
            }
        }
    };

    public SelectTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_select_time_layout);
        ButterKnife.bind(this);
        timerFirstStpv.setOnPickerChangedListener(mPickerChangedListener);
        timerSecondStpv.setOnPickerChangedListener(mPickerChangedListener);
        cancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Activity activity = (Activity) mContext;
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is 95% of the display width; e.g. a 1080 px wide screen gives a 1026 px dialog.
        p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        getWindow().setAttributes(p);     //设置生效
    }

    public void setTimeOffset(long offset) {
        mTimeOffset = offset;
    }

    /**
     * Sets title and button text for the step; with needSetTime the wheels are reset to the
     * current date or time, discarding any earlier selection. Views are bound in onCreate, so this
     * must run after the dialog is created.
     */
    public void updateStatus(int mStatus, boolean needSetTime) {
        mCurrentStatus = mStatus;
        switch (mStatus) {
            case STATUS_START_YEAR:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (needSetTime) {
                    setYear();
                }
                break;
            case STATUS_START_DAY:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (needSetTime) {
                    setDay();
                }
                break;
            // The end step shows the search text on the button, and handleNext does not advance
            // past it.
            case STATUS_END_DAY:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_endtime));
                nextTv.setText(getContext().getResources().getString(SrcStringManager.SRC_search));
                if (needSetTime) {
                    setDay();
                }
                break;
        }
    }

    /**
     * Each wheel is set only if bound; before onCreate the fields are null and the call does
     * nothing.
     */
    public void updateSelected(int firstSelected, int secondSelected, int threeSelected) {
        if(timerFirstStpv != null)timerFirstStpv.setValue(firstSelected);
        if(timerSecondStpv != null)timerSecondStpv.setValue(secondSelected);
        if(timerThreeStpv != null)timerThreeStpv.setValue(threeSelected);
    }

    /**
     * The listener is told first with the old step so it can read the wheels before
     * updateStatus(…, true) overwrites them with the current time; then the step advances and
     * onHandleNextDone reports the new step. In STATUS_END_DAY both callbacks get STATUS_END_DAY.
     */
    private void handleNext() {
        if (mListener != null) {
            mListener.onClickConfirm(mCurrentStatus);//此处会回调更新
        }
        if (mCurrentStatus == STATUS_START_YEAR) {
            updateStatus(STATUS_START_DAY, true);
        } else if (mCurrentStatus == STATUS_START_DAY) {
            updateStatus(STATUS_END_DAY, true);
        }
        if (mListener != null) {
            mListener.onHandleNextDone(mCurrentStatus);
        }
    }

    private void setYear() {
        if (mCurrentStatus == STATUS_START_YEAR) {
            Calendar mCalendar = Calendar.getInstance();

            // Year range is 1900..2100 and the wheels start at today; month is stored 1-based, so
            // Calendar.MONTH gets +1.
            timerFirstStpv.setValueItems(1900, 2100);
            timerFirstStpv.setValue(mCalendar.get(Calendar.YEAR));
            timerSecondStpv.setValueItems(1, 12);
            timerSecondStpv.setValue(mCalendar.get(Calendar.MONTH) + 1);
            timerThreeStpv.setValueItems(1, updateDay("" + mCalendar.get(Calendar.YEAR) , "" + (mCalendar.get(Calendar.MONTH) + 1))); //判断日期
            timerThreeStpv.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));

            titleFirstStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY));
            titleSecondStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM));
            titleThreeStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD));
        }
    }

    private void setDay() {
        if (mCurrentStatus == STATUS_START_DAY || mCurrentStatus == STATUS_END_DAY) {
            Calendar mCalendar = Calendar.getInstance();

            // Hour 0..23, minute and second 0..59, each starting at the present clock time.
            timerFirstStpv.setValueItems(0, 23);
            timerFirstStpv.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
            timerSecondStpv.setValueItems(0, 59);
            timerSecondStpv.setValue(mCalendar.get(Calendar.MINUTE));
            timerThreeStpv.setValueItems(0, 59);
            timerThreeStpv.setValue(mCalendar.get(Calendar.SECOND));

            titleFirstStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeHH));
            titleSecondStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimemm));
            titleThreeStpv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS));
        }
    }

    /**
     * Parses the selected text of the chosen wheel; an unknown type or any parse failure yields 0.
     */
    public int getValue(int type) {
        int value = 0;
        try {
            switch (type) {
                case FIRST_POSITION:
                    value = Integer.parseInt(timerFirstStpv.getSelectText());
                    break;
                case SECOND_POSITION:
                    value = Integer.parseInt(timerSecondStpv.getSelectText());
                    break;
                case THREE_POSITION:
                    value = Integer.parseInt(timerThreeStpv.getSelectText());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnClickListener {
        /**
         * @param type 下一步
         */
        void onClickConfirm(int type);

        /**
         * @param type 下一步完成
         */
        void onHandleNextDone(int type);
    }

    @OnClick(R2.id.next_tv)
    public void onViewClicked(View v) {
        handleNext();
    }

    @OnClick(R2.id.cancel_tv)
    public void onCancel(View view) {
        dismiss();
    }

    // 返回指定年月的天数，解析失败时返回30
    private int updateDay(String year, String month) {
        try {
            // Example: "2024" and "2" give the first of February 2024, whose actual maximum day is
            // 29; any failure, including a null date from getPickerDate, falls to the catch.
            Date pickerDate = getPickerDate(Integer.parseInt(year), Integer.parseInt(month));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(pickerDate);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
            return 30;
        }
    }

    private Date getPickerDate(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Month is zero-padded to two digits and day fixed at 01, so 2024 and 2 become "20240201"
        // for the yyyyMMdd pattern.
        String dateText = year + new DecimalFormat("00").format(month) + "01";
        Date date;
        try {
            date = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

}
