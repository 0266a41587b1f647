/*
 * Shows one month as a seven-column grid of day cells and reports taps on them. updateDay stores
 * the year and month and, once the view exists, starts a background task. That task builds the
 * cell list (leading days of the previous month, every day of the month, trailing days up to the
 * next Sunday) and hands it to DatePickerRecyclerAdapter when it finishes. While building, a day
 * is marked selected when it matches the time given to setClickDay, and flagged when it matches
 * the start of any record given to updateDateRecordList; both comparisons are by GMT day. A tap on
 * an in-month cell moves the selection and forwards the day to the OnMonthClickInstance listener.
 */
package com.bravora.modulemain.dialog.date;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.pojo.TimeBarInfo;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateFragment extends Fragment implements DatePickerRecyclerAdapter.OnDayItemClickListener {
    private static final String TAG = DateFragment.class.getSimpleName();
    private static int[] WEEKS = { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY
            , Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY };

    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;

    private Context mContext;

    private DatePickerRecyclerAdapter mRecyclerAdapter;

    private DateAsyncTask mTask;

    /**
     * -1 means no month has been requested yet; onViewCreated only starts a build when both year
     * and month have been set.
     */
    private int mCurrentYear = -1;
    private int mCurrentMonth = -1;

    private List<TimeBarInfo> mDateRecordList;

    /**
     * Set once the view exists; before that, updateDay only stores the year and month, and
     * onViewCreated then runs the deferred build.
     */
    private boolean mCreated;

    /**
     * Millisecond time of the day to show as selected, matched by GMT day while cells are built,
     * so it must be set before updateDay for the selection to appear.
     */
    private long mClickTime = 0;

    /**
     * The cell currently shown as selected, so that the next tap can unset it; assigned by
     * handleToday during a build and by each tap.
     */
    private DateDayInfo mTmpDayInfo = null;

    // 多消费者的index
    private int mIndex = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = inflater.getContext();
        View v = inflater.inflate(R.layout.main_fragment_date_picker, container, false);
        // Views must be bound before initView touches mRecyclerView, and initData must run before
        // initView because initView installs the adapter that initData creates.
        ButterKnife.bind(this, v);
        initData();
        initView();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any month requested before this point is built here.
        mCreated = true;
        if (mCurrentYear != -1 && mCurrentMonth != -1) {
            updateDay(mCurrentYear, mCurrentMonth);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTask != null) {
            // Cancels a running build when the view goes away.
            mTask.cancel(true);
            mTask = null;
        }
    }

    private void initView() {
        // Seven columns, one per weekday starting on Sunday, which matches the leading fill in
        // DateAsyncTask.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 7);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void initData() {
        mRecyclerAdapter = new DatePickerRecyclerAdapter(mContext);
        mRecyclerAdapter.setOnDayItemClickListener(this);
        // Tint applied to the background of the selected cell.
        mRecyclerAdapter.setSelectedColor(mContext.getResources().getColor(R.color.src_blue_2));

        if (getArguments() != null) {
            // Falls back to -1 when the "INDEX" argument is absent.
            mIndex = getArguments().getInt("INDEX", -1);
        }

    }

    public void setClickDay(long clickTime) {
        mClickTime = clickTime;
    }

    public void notifyData() {
        if (mRecyclerAdapter != null) {
           mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    public void updateDateRecordList(List<TimeBarInfo> list) {
        if (mDateRecordList == null) {
            mDateRecordList = new ArrayList<>();
        }
        // The list contents are replaced, not merged; new records only show in cells built by a
        // later updateDay.
        mDateRecordList.clear();
        mDateRecordList.addAll(list);
    }

    /**
     * 更新时间
     */
    public void updateDay(int year, int month) {
        // Stored even before the view exists, so onViewCreated can replay the request.
        mCurrentYear = year;
        mCurrentMonth = month;
        if (!mCreated) {
            return;
        }
        if (mTask != null) {
            // Cancels the previous build so that its result cannot replace the newer month.
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new DateAsyncTask();
        // The two Integer parameters are what doInBackground expects; month is a Calendar.MONTH
        // value.
        mTask.execute(mCurrentYear, mCurrentMonth);

    }

    /**
     * 判断是否是某天
     */
    private void handleToday(long day, DateDayInfo day1) {
        // The record flag is set first, then the selection state.
        handleRecordDay(day1);
        // Compares GMT calendar days, so any time of day in mClickTime matches the cell for that
        // day.
        if (DateUtil.isTheSameDay(mClickTime, day, "GMT")) {
            day1.setBackgroundId(R.drawable.main_shape_date_picker_dayinfo);
            day1.setSelected(true);
            mTmpDayInfo = day1;
        } else {
            day1.setBackgroundId(-1);
            day1.setSelected(false);
        }
    }

    /**
     * 判断是否有录像
     */
    private void handleRecordDay(DateDayInfo day) {
        // With no records, the flag keeps its default value.
        if (mDateRecordList != null && !mDateRecordList.isEmpty()) {
            try {
                for (TimeBarInfo timeBarRecord : mDateRecordList) {
                    // The first record on the same GMT day sets the flag and stops the scan; if
                    // none matches, the last iteration leaves it false.
                    if (DateUtil.isTheSameDay(timeBarRecord.getStartTime(), day.getTime(), "GMT")) {
                        day.setHasDate(true);
                        return;
                    } else {
                        day.setHasDate(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the cell list for one month off the main thread and installs it in the adapter on
     * completion.
     */
    private class DateAsyncTask extends AsyncTask<Integer, Void, List<DateDayInfo>> {

        @Override
        protected List<DateDayInfo> doInBackground(Integer... integers) {
            List<DateDayInfo> mData = new ArrayList<>();
            // Any parameter count other than year and month yields an empty grid.
            if (integers.length != 2) {
                return mData;
            }
            int year = integers[0];
            int month = integers[1];
            // Years before 1970 also yield an empty grid.
            if (year < 1970) {
                return mData;
            }
            // The calendar keeps the current time of day, and every cell steps from it, so all
            // cells share that time of day in GMT.
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            today.set(Calendar.YEAR, year);
            today.set(Calendar.MONTH, month);
            today.set(Calendar.DAY_OF_MONTH, 1);
            long todayTimeMills = today.getTimeInMillis();
            // 获取第一天的周日数
            int weekDay = today.get(Calendar.DAY_OF_WEEK);
            // 补上前一个月的日期
            int count = 0;
            long dateTime = todayTimeMills;
            // DAY_OF_WEEK counts Sunday as 1, so one cell is added per weekday before the first of
            // the month. For example, a month starting on Wednesday (4) gets three cells; each is
            // inserted at index 0, so they end up in Sunday, Monday, Tuesday order.
            while (weekDay - 1 >= Calendar.SUNDAY && !isCancelled()) {
                weekDay--;
                // GMT has no daylight saving, so a fixed 24-hour step always moves exactly one
                // calendar day.
                dateTime = dateTime - 60 * 60 * 24 * 1000;
                DateDayInfo day = new DateDayInfo();
                day.setTime(dateTime);
                today.setTime(new Date(dateTime));
                day.setTitle(today.get(Calendar.DATE) + "");
                day.setTitleColor(getResources().getColor(R.color.src_text_c3));
                day.setBackgroundId(-1);
                // Padding days from the neighbouring month get a grey title and cannot be tapped.
                day.setClickable(false);
                mData.add(count, day);
            }

            // The leading loop moved the calendar back, so it is reset to the first of the month
            // before the in-month days are added.
            today.setTime(new Date(todayTimeMills));
            int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= lastDay && !isCancelled(); day++) {
                today.set(Calendar.DAY_OF_MONTH, day);
                DateDayInfo dayInfo = new DateDayInfo();
                dayInfo.setTime(today.getTimeInMillis());
                dayInfo.setTitle(day + "");
                dayInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));
                handleToday(today.getTimeInMillis(), dayInfo);
                mData.add(dayInfo);
            }

            // The calendar now sits on the last day of the month.
            long lastTime = today.getTimeInMillis();

            int position = mData.size();
            long l = lastTime;
            // Fills the rest of the last week, stopping at the next Sunday or at 42 cells (six
            // rows). A month ending on Thursday gets Friday and Saturday added, and one ending on
            // Saturday gets nothing.
            while (position < 42&& !isCancelled()) {
                l += 60 * 60 * 24 * 1000;
                today.setTime(new Date(l));
                int curWeek = today.get(Calendar.DAY_OF_WEEK);

                if (curWeek == Calendar.SUNDAY) {
                    break;
                }
                DateDayInfo dayInfo = new DateDayInfo();
                dayInfo.setTitle(today.get(Calendar.DATE) + "");
                dayInfo.setTime(today.getTimeInMillis());
                dayInfo.setTitleColor(getResources().getColor(R.color.src_text_c3));
                dayInfo.setBackgroundId(-1);
                dayInfo.setClickable(false);
                mData.add(dayInfo);
                position ++;
            }
            return mData;
        }

        @Override
        protected void onPostExecute(List<DateDayInfo> dateDayInfos) {
            super.onPostExecute(dateDayInfos);
            // Cleared first so that a later updateDay does not try to cancel a finished task.
            mTask = null;
            if (isCancelled()) {
                return;
            }
            if (mRecyclerAdapter != null) {
                // Each build installs a new list, and the adapter is told the whole data set
                // changed.
                mRecyclerAdapter.setDataAndNotify(dateDayInfos);
            }
        }
    }

    @Override
    public void onDayItemClick(View view, DateDayInfo day, int position) {
        // The adapter's own list is edited in place, so the selection changes below show after the
        // notify calls.
        List<DateDayInfo> infoList = mRecyclerAdapter.getData();
        if (infoList == null) {
            infoList = new ArrayList<>();
        }

        // The previous selection is found by object identity in the current list; if the grid was
        // rebuilt since, nothing is found and nothing is unset.
        if (mTmpDayInfo != null) {
            int index = infoList.indexOf(mTmpDayInfo);
            if (index >= 0) {
                infoList.get(index).setSelected(false);
                mRecyclerAdapter.notifyItemChanged(index);
            }
        }
        mTmpDayInfo = day;

        // Position comes from the adapter and matches the tapped cell in that list.
        infoList.get(position).setSelected(true);
        infoList.get(position).setBackgroundId(R.drawable.main_shape_date_picker_dayinfo);
        mRecyclerAdapter.notifyItemChanged(position);

        // Forwards the chosen day through the shared singleton, so a listener must already be
        // registered there.
        OnMonthClickInstance.getInstance().getOnMonthClickListener().onMonthClick(day);
    }
}
