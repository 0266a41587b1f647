/*
 * Builds a filter popup anchored below a view, where the user picks one of the last three days, a
 * start and end time of day, or an alert type, depending on a type code. The constructor inflates
 * and binds the layout before the other init steps, since they all fill the bound views. show()
 * then resets the time pickers for the given date and places the window at the point calcLocation
 * stored. Date and type picks go straight to OnAlertMessageListener and close the window, while
 * the confirm and cancel buttons report the current start and end strings and leave closing to the
 * listener.
 */
package com.bradelor.moduleperson.dialog;

import static com.bravora.modulesrc.SrcStringManager.*;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.DateSelectAdapter;
import com.bradelor.moduleperson.adapter.MsgAlertTypeAdapter;
import com.bradelor.moduleperson.decoration.DefaultItemDecoration;
import com.bravora.commonutils.weight.JARecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AlertMessagePopupWindow implements DateSelectAdapter.OnDateItemClickListener, MsgAlertTypeAdapter.OnMsgAlertTypeItemClickListener {

    public static final String COMMON_PATTERN = "MM-dd";

    public static final int SELECTED_DAY = 3; // 展示日期

    public static final String TAG = "AlertMessagePopupWindow";

    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public static final String DATE_FORMAT_HH_MM = "HH:mm";

    private View mRelativeView;

    /**
     * Index among the listed days whose month and day match the date passed in; stays 0 when none
     * match.
     */
    private int mOriginSelectedPosition;

    private Context mContext; // 弹窗显示出来的上下文

    private PopupWindow mWindow; // 弹窗控制

    private DateSelectAdapter mDateSelectAdapter; // 日期列表适配器

    private OnAlertMessageListener mListener; // 回调接口

    private Point mDisplayLocation; // 弹窗显示位置

    private MsgAlertTypeAdapter mMsgAlertTypeAdapter; // 列表类型列表适配器

    @BindView(R2.id.msg_alert_select_time_start_ll)
    LinearLayout mAlertMessageTimeLl;

    @BindView(R2.id.tv_cancle)
    TextView mCancle;

    @BindView(R2.id.tv_comfirm)
    TextView mComfirm;

    @BindView(R2.id.msg_alert_rv_time_select)
    JARecyclerView mDateListRv;

    @BindView(R2.id.tv_choose_time_title)
    TextView mChooseTimeTitle;

    @BindView(R2.id.tv_alert_message_start_time)
    TextView mStartTimeTitle;

    @BindView(R2.id.tv_alert_message_end_time)
    TextView mEndTimeTitle;

    @BindView(R2.id.msg_alert_rv_msg_type_select)
    JARecyclerView mTypeListRv;

    @BindView(R2.id.msg_alert_tp_start_timepicker)
    TimePicker mTimepickerStart;// 开始时间;

    @BindView(R2.id.msg_alert_tp_end_timepicker)
    TimePicker mTimepickerEnd; // 结束时间;

    private int hour;// 时
    private int minute;// 分
    private int year;// 年
    private int month;// 月
    private int day;// 日
    private Calendar calendar;

    private String startTime; // 开始时间
    private String endTime;

    private String startTimeHM; // 开始时间 格式化时间 都是一天不需要格式化年月日
    private String endTimeHM;

    /**
     * yyyy-MM-dd day that startTime and endTime are built on: today at first, then the last
     * clicked day.
     */
    private String mSelectedDateStr;

    /**
     * Today's date, fixed when the popup is built; show() compares against it to pick the end time
     * default.
     */
    private String mCurrentDateStr;

    private String mSelectedListDateStr;

    private int mSelectedPosition;

    private Date mSelectedDate; // 选择的时间

    private Date mSelectedDateFromLast; // 从上一个选择好的时间过来

    private int seleteType; // 选择类型

    private boolean isFromAlertMessage = true;

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public static final String BUNDLE_KEY_SELECTED_DATE = "selected_date";

    /**
     * Order must start at Sunday to match the indexing in getWeekDay.
     */
    private static final int[] RES_ID_WEEK_DAYS = {
            SRC_person_alarm_selct_time_sun,
            SRC_person_alarm_selct_time_monday,
            SRC_person_alarm_selct_time_tuesday,
            SRC_person_alarm_selct_time_wed,
            SRC_person_alarm_selct_time_thur,
            SRC_person_alarm_selct_time_fri,
            SRC_person_alarm_selct_time_sat
    };

    /**
     * 构造方法
     *
     * @param view    依赖视图
     */
    public AlertMessagePopupWindow(Context context, View view, Date dateSelected, int type) {
        // Step order matters: init() binds the views every later step uses, initDay() creates the
        // adapter that initDayData() fills, and intTime() sets mSelectedDateStr before any picker
        // change reads it.
        this.mContext = context;
        this.mRelativeView = view;
        this.mSelectedDateFromLast = dateSelected;
        this.seleteType = type;
        init();
        initView(type);
        initTitleData();
        initDay();
        intTime();
        initType();
        initDayData();
    }

    private void initTitleData() {
        mCancle.setText(mContext.getResources().getString(SRC_cancel));
        mComfirm.setText(mContext.getResources().getString(SRC_confirm));
        mChooseTimeTitle.setText(mContext.getResources().getString(SRC_AlarmMessage_select_time));
        mStartTimeTitle.setText(mContext.getResources().getString(SRC_deviceSetting_videoBackup_startTime));
        mEndTimeTitle.setText(mContext.getResources().getString(SRC_deviceSetting_videoBackup_endTime));
    }

    private void init() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.person_activity_alert_message_filter, null); // 弹窗的视图
        layout.setFocusable(true); // 获得焦点
        initWindow(layout, calcLocation(layout));
    }

    /**
     * Each type code shows one of the three panels and hides the other two; any other value leaves
     * visibility as it currently is.
     */
    private void initView(int type) {
        switch (type) {
            case 0: // 选择日期
                mDateListRv.setVisibility(View.VISIBLE);
                mAlertMessageTimeLl.setVisibility(View.GONE);
                mTypeListRv.setVisibility(View.GONE);
                break;
            case 1: // 选择时间
                mDateListRv.setVisibility(View.GONE);
                mAlertMessageTimeLl.setVisibility(View.VISIBLE);
                mTypeListRv.setVisibility(View.GONE);
                break;
            case 2: //选择类型
                mDateListRv.setVisibility(View.GONE);
                mAlertMessageTimeLl.setVisibility(View.GONE);
                mTypeListRv.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void initDay() {
        mDateSelectAdapter = new DateSelectAdapter(mContext, isFromAlertMessage);
        mDateSelectAdapter.setOnItemClickListener(this);
        mDateListRv.setLayoutManager(new LinearLayoutManager(mContext));
        mDateListRv.addItemDecoration(new DefaultItemDecoration(mContext, R.dimen.common_utils_divider_height, R.color.src_line_c9));
        mDateListRv.setAdapter(mDateSelectAdapter);
        mCurrentDateStr = getCurrentDay();
    }


    /**
     * Lists today and the previous two days, newest first, marking the one whose MM-dd form
     * matches the date given to the constructor; the year is left out, so the same month and day
     * of another year also matches. That date is formatted directly, so it must not be null.
     */
    private void initDayData() {
        // 初始化最近几天的日期
        SimpleDateFormat format = new SimpleDateFormat(COMMON_PATTERN, Locale.getDefault());

        Calendar calendar = GregorianCalendar.getInstance();
        Date currentDate = calendar.getTime();

        String dbDateStr = format.format(mSelectedDateFromLast);

        for (int index = 0; index < SELECTED_DAY; index++) {

            Date date = addDate(currentDate, -index);

            String leftTime = format.format(date);

            // 与传进来的时间比对
            boolean isSelected = false;

            if (leftTime.equals(dbDateStr)) {
                mOriginSelectedPosition = index;
                isSelected = true;
            }

            // getWeekDay moves this calendar to the listed date; currentDate was read before the
            // loop, so later entries are not shifted.
            String weekDay = getWeekDay(calendar, date);

            mDateSelectAdapter.addItem(date, leftTime, weekDay, isSelected);
        }
        mDateSelectAdapter.notifyDataSetChanged();

    }

    private void intTime() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Calendar.MONTH counts from 0, hence the +1; month index 2 and day 7 become "03" and
        // "07".
        mSelectedDateStr = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                + "-" + (day < 10 ? "0" + day : day); // 默认选择当前日期
        startTimeHM = "00:00";
        // The end time starts at the current time of day, so the default range runs from midnight
        // until now.
        endTimeHM = currentTimeHm();

        startTime = mSelectedDateStr + " " + startTimeHM;
        endTime = mSelectedDateStr + " " + endTimeHM;

        mTimepickerStart.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimepickerStart.setIs24HourView(true);
        mTimepickerStart.setCurrentHour(0);// 默认是0点
        mTimepickerStart.setCurrentMinute(0);// 默认是0分
        // Each picker change rebuilds both the HH:mm string and the full string, zero-padding
        // single digits, so 8 and 30 give "08:30".
        mTimepickerStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m) {
                startTimeHM = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
                // Uses mSelectedDateStr as it stands when the picker changes, so the full string
                // follows the last clicked day.
                startTime = mSelectedDateStr + " " + startTimeHM;

            }
        });

        mTimepickerEnd.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimepickerEnd.setIs24HourView(true);
        mTimepickerEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m) {
                endTimeHM = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
                endTime = mSelectedDateStr + " " + endTimeHM;
            }
        });

    }

    private void initType() {
        mMsgAlertTypeAdapter = new MsgAlertTypeAdapter(mContext);
        mMsgAlertTypeAdapter.setMsgAlertTypeItemClickListener(this);
        mTypeListRv.setLayoutManager(new LinearLayoutManager(mContext));
        mTypeListRv.addItemDecoration(new DefaultItemDecoration(mContext, R.dimen.common_utils_divider_height, R.color.src_line_c9));
        mTypeListRv.setAdapter(mMsgAlertTypeAdapter);
    }

    /**
     * 初始化窗体
     *
     * @param layout 弹窗的视图
     */
    private void initWindow(View layout, int[] locations) {
        // Full screen width, and only as tall as its content.
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Binds the @BindView fields and the @OnClick handler against the inflated layout; before
        // this call those fields are null.
        ButterKnife.bind(this, layout);
        // 设置背景透明
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setTouchable(true); // 设置可触摸
        mWindow.setOutsideTouchable(true); // 外部可触摸
        mWindow.setFocusable(true);
        // 设置弹窗消失监听
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onPopupWindowDismiss();
                }
            }
        });
    }

    /**
     * 计算PopupWindow的显示位置
     */
    private int[] calcLocation(View popupView) {
        // 获取弹窗依赖的父控件的尺寸
        int parentWidth = mRelativeView.getHeight();
        // 获取Relative的位置
        int[] location = new int[2];
        mRelativeView.getLocationOnScreen(location);

        // 计算弹窗显示的位置
        int measuredUnspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(measuredUnspecified, measuredUnspecified);
        int popupWidth = popupView.getMeasuredWidth();
        // parentWidth holds the anchor's height, which reads 0 if the anchor has not been laid out
        // yet. With anchor height 48 and popup width 300, realX = 48 - 300 = -252, so x sits 252
        // px left of the anchor's left edge, while y is the anchor's bottom on screen.
        int realX = -(popupWidth - parentWidth);
        int realY = location[1] + parentWidth;
        // 保存弹窗显示在屏幕中的位置
        mDisplayLocation = new Point(location[0] + realX, realY);
        // 与Relative右边对齐
        int translationX = (-realX);
        // 与relative底边对齐
        int translationY = -parentWidth;
        int startTranslationY = parentWidth + translationY;
        if (startTranslationY > 0) {
            startTranslationY = 0;
        }
        return new int[]{translationX, translationX + parentWidth, translationY, startTranslationY};
    }

    /**
     * 判断弹窗是否显示中
     */
    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * 显示弹窗
     */
    public void show(int type, Date date) {
        // Returning early on an open window keeps repeated calls from resetting its pickers.
        if (mWindow == null || mWindow.isShowing()) {
            // 弹窗为空或者显示了
            return;
        }
        initView(type);
        // A null date yields null here, which never equals today's string, so the end time falls
        // to 23:59.
        mSelectedListDateStr = dateToString(date);
        startTime = mSelectedDateStr + " 00:00";
        mTimepickerStart.setCurrentHour(0);
        mTimepickerStart.setCurrentMinute(0);

        // For today the range ends at the current time; for any other day it covers the whole day
        // up to 23:59.
        if (mCurrentDateStr.equals(mSelectedListDateStr)) {
            Calendar c = Calendar.getInstance();

            mTimepickerEnd.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            mTimepickerEnd.setCurrentMinute(c.get(Calendar.MINUTE));
            // This endTime is built from the hour and minute values with zero-padding. For
            // example, 9:05 becomes "09:05".
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);
            endTime = mSelectedDateStr + " " + (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
        } else {
            mTimepickerEnd.setCurrentHour(23);
            mTimepickerEnd.setCurrentMinute(59);
            endTime = mSelectedDateStr + " 23:59";
        }

        // 在指定位置显示PopupWindow
        mWindow.showAtLocation(mRelativeView, Gravity.NO_GRAVITY, mDisplayLocation.x, mDisplayLocation.y);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Closing through here also fires the dismiss listener, which reports
        // onPopupWindowDismiss.
        if (mWindow == null || !mWindow.isShowing()) {
            // 弹窗为空或者没显示
            return;
        }
        // 关闭弹窗
        mWindow.dismiss();
    }

    @Override
    public void onDateItemClick(Date dateSelected, int position) {
        mSelectedDate = dateSelected;
        mSelectedPosition = position;
        if (null != mListener) {
            mListener.onDateSeleteItemClick(mSelectedDate, startTimeHM, endTimeHM);
        }
        mSelectedDateStr = dateToString(mSelectedDate);
        dismiss();
    }

    @Override
    public void onAlertTypeItemClick(String type, String typeDesc) {
        if (null != mListener) {
            mListener.onTypeSeleteItemClick(type, typeDesc);
        }
        dismiss();
    }


    /**
     * onTimeSeleteItemClick serves both the confirm and cancel buttons; the passed view tells them
     * apart.
     */
    public interface OnAlertMessageListener {

        public void onDateSeleteItemClick(Date dateSelected, String startTimeHM, String endTimeHM);

        public void onTypeSeleteItemClick(String type, String typeDesc);

        public void onTimeSeleteItemClick(View view, String startTime, String endTime, String startTimeHM, String endTimeHM);

        public void onPopupWindowDismiss();
    }

    /**
     * 外部监听弹窗点击事件
     */
    public void setOnAlertMessageItemClickListener(OnAlertMessageListener listener) {
        this.mListener = listener;
    }

    /**
     * Neither button closes the window here; the listener decides what each one does and whether
     * to dismiss.
     */
    @OnClick({R2.id.tv_comfirm, R2.id.tv_cancle})
    void onClickItem(View v) {
        if (null != mListener) {
            mListener.onTimeSeleteItemClick(v, startTime, endTime, startTimeHM, endTimeHM);
        }
    }

    /**
     * Returns true only when start is strictly before end; equal times, text not in yyyy-MM-dd
     * HH:mm form, or a null argument, which makes new String throw, all end in false.
     */
    public boolean checkChooseTime(String startTime, String endTime) {
        // 检查开始时间当前时间 先按字符串转成String 判断是否到时结束时间之前
        try {
            String mStartTime = new String(startTime);
            String mCurrentTime = new String(endTime);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD_HH_MM);
            Date d1 = sdf.parse(mStartTime);
            Date d0 = sdf.parse(mCurrentTime);
            if (d1.before(d0)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Current time of day in 24-hour HH:mm form, so seven past two in the afternoon gives 14:07;
     * returns null only if formatting throws.
     */
    public static String currentTimeHm() {
        String currentDateTime = null;
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HH_MM);
            currentDateTime = sdf.format(date);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return currentDateTime;
    }


    /**
     * Today's date as yyyy-MM-dd, the same form dateToString gives, so show() can compare the two
     * strings directly.
     */
    public static String getCurrentDay() {
        String currentDate = null;
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD);
            currentDate = sdf.format(date);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return currentDate;
    }


    private String getWeekDay(Calendar calendar, Date date) {
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
        // to 6 into RES_ID_WEEK_DAYS.
        return mContext.getString(RES_ID_WEEK_DAYS[(day - 1)]);
    }

    /**
     * Calendar.add carries across month and year ends, so going back one day from the first of a
     * month lands on the previous month's last day; negative counts move backward.
     */
    public Date addDate(Date d, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_YEAR, day);
        return c.getTime();
    }


    /**
     * Any exception, such as from a null date, is swallowed and null is returned.
     */
    private String dateToString(Date date) {
        String dateStr = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD);
            dateStr = df.format(date);
        } catch (Exception e) {

        }
        return dateStr;
    }

}
