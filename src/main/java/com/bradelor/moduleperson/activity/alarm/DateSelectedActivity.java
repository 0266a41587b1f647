/*
 * Lists today and the two days before it, each with a month-day label and a weekday name, marks
 * the row matching the date passed in the intent, and returns the chosen date when confirm is
 * pressed. The adapter is built in initView before initData runs, because createDates adds its
 * rows straight into the adapter. Item clicks record the tapped date and position. On confirm, a
 * result is set only when the position differs from the one first marked, and the screen then
 * finishes.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.DateSelectAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.DefaultItemDecoration;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateSelectedActivity extends BaseActivity implements DateSelectAdapter.OnDateItemClickListener {
    public final static String TAG = "DateSelectedActivity";
    public final static String BUNDLE_KEY_SELECTED_DATE = "selected_date";
    /**
     * Number of rows, counted back from today with today as row 0.
     */
    public final static int SELECTED_DAY = 3;

    /**
     * Matching uses only month and day, so the year is ignored; the 5th of March formats as
     * "03-05".
     */
    public final static String COMMON_PATTERN = "MM-dd";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final int[] RES_ID_WEEK_DAYS = {
            SrcStringManager.SRC_person_alarm_selct_time_sun,
            SrcStringManager.SRC_person_alarm_selct_time_monday,
            SrcStringManager.SRC_person_alarm_selct_time_tuesday,
            SrcStringManager.SRC_person_alarm_selct_time_wed,
            SrcStringManager.SRC_person_alarm_selct_time_thur,
            SrcStringManager.SRC_person_alarm_selct_time_fri,
            SrcStringManager.SRC_person_alarm_selct_time_sat};

    @BindView(R2.id.date_list_rv)
    JARecyclerView mDateListRv;
    @BindView(R2.id.confirm_fl)
    FrameLayout mConfirmFl;
    @BindView(R2.id.confirm_tv)
    TextView mConfirmTv;

    private boolean isFromAlertMessage = false;
    private DateSelectAdapter mDateSelectAdapter;
    /**
     * Both start at 0. If no listed day matches the incoming date, tapping the first row keeps
     * them equal, so confirm returns nothing.
     */
    private int mOriginSelectedPosition, mSelectedPosition;
    /**
     * Stays null until an item is clicked.
     */
    private Date mSelectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_date_selected);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        bindBack();

        setThemeTitle(SrcStringManager.SRC_person_alarm_filter);

        mConfirmFl.setVisibility(View.VISIBLE);
        mConfirmTv.setText(getString(SrcStringManager.SRC_confirm));

        mDateSelectAdapter = new DateSelectAdapter(this, isFromAlertMessage);
        mDateSelectAdapter.setOnItemClickListener(this);

        mDateListRv.setLayoutManager(new LinearLayoutManager(this));
        mDateListRv.addItemDecoration(new DefaultItemDecoration(this, R.dimen.common_utils_divider_height, R.color.src_line_c9));
        mDateListRv.setAdapter(mDateSelectAdapter);
    }

    private void initData() {
        // Expects a Date extra under BUNDLE_KEY_SELECTED_DATE; createDates formats it with no null
        // check.
        Date selectDate = (Date) getIntent().getSerializableExtra(BUNDLE_KEY_SELECTED_DATE);
        createDates(selectDate);
    }

    private void createDates(Date selectDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_PATTERN, Locale.getDefault());
        Calendar calendar = GregorianCalendar.getInstance();
        // Today's date is read here before getWeekDay starts resetting the same calendar for each
        // row.
        Date date = calendar.getTime();

        String selectedDateFormat = sdf.format(selectDate);
        Log.d(TAG, "selectedDateFormat-->" + selectedDateFormat);

        Log.d(TAG, "selectedDateFormat-->" + selectedDateFormat);
        for (int i = 0; i < SELECTED_DAY; i++) {
            // Uses offsets 0, -1 and -2. If today is 03-05, the rows are 03-05, 03-04 and 03-03.
            Date currentDate = addDate(date, i * (-1));
            String currentFormatDate = sdf.format(currentDate);
            Log.d(TAG, "currentFormatDate-->" + currentFormatDate);
            boolean isSelected = false;
            if (currentFormatDate.equals(selectedDateFormat)) {
                isSelected = true;
                // Setting both positions means confirming with the marked row unchanged returns no
                // result.
                mSelectedPosition = mOriginSelectedPosition = i;
            }
            String weekDay = getWeekDay(calendar, currentDate);
            Log.d(TAG, "week day-->" + weekDay);
            mDateSelectAdapter.addItem(currentDate, currentFormatDate, weekDay, isSelected);
        }
        // A single refresh after all rows are added.
        mDateSelectAdapter.notifyDataSetChanged();
    }

    private String getWeekDay(Calendar calendar, Date currentDate) {
        calendar.setTime(currentDate);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "week -->" + week);
        // If the date is a Wednesday, DAY_OF_WEEK is 4, the index is 3 and the name comes from
        // SRC_person_alarm_selct_time_wed.
        String weekDay = getString(RES_ID_WEEK_DAYS[week - 1]);
        Log.d(TAG, "weekDay -->" + weekDay);
        return weekDay;
    }

    /**
     * 返回给定日期加上指定天数（可为负）后的日期
     *
     * @param date
     * @param day
     * @return
     */
    public Date addDate(Date date, int day) {
        // A fresh Calendar per call leaves the passed Date untouched. Adding to DAY_OF_YEAR rolls
        // over month and year, so 03-01 minus one day gives the last day of February.
        Calendar calc = Calendar.getInstance();
        calc.setTime(date);
        calc.add(Calendar.DAY_OF_YEAR, day);
        return calc.getTime();
    }

    @Override
    public void onDateItemClick(Date data, int position) {
        mSelectedDate = data;
        // Kept for onClickConfirm, which compares it with the originally marked position.
        mSelectedPosition = position;
    }

    @OnClick(R2.id.confirm_fl)
    void onClickConfirm() {
        // When the selection is unchanged, finish runs with no setResult, so the caller receives
        // the default cancelled result.
        if (mSelectedPosition != mOriginSelectedPosition) {
            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_SELECTED_DATE, mSelectedDate);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
