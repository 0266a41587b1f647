package com.bravora.modulemain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalvafen.bussiness.device.event.EventProperty;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Month calendar of the playback page: the days with recordings carry a mark, and the day of the
 * time being played (argument "key_time_selected", in seconds on the device's clock) is selected.
 * Days after today cannot be picked.
 */
public class DatePickerDialog extends DialogFragment {

    public static final String KEY_TIME_SELECTED = "key_time_selected";

    private CalendarView mCalendarView;
    private CalendarView.OnCalendarSelectListener mListener;
    private List<Calendar> mSchemes = new ArrayList<>();

    public void setOnCalendarSelectListener(CalendarView.OnCalendarSelectListener listener) {
        // The listener is kept for a calendar view made later, and passed on at once if the view
        // already exists.
        mListener = listener;
        if (mCalendarView != null) {
            mCalendarView.setOnCalendarSelectListener(listener);
        }
    }

    /**
     * Marks the days on which the recordings start; null clears the marks.
     */
    public void loadRecordSchedule(List<EventProperty> records) {
        List<Calendar> schemes = new ArrayList<>();
        if (records != null) {
            for (EventProperty record : records) {
                Calendar day = toCalendar(record.getStartTime());
                // A day already in the list is not added again.
                if (!schemes.contains(day)) {
                    schemes.add(day);
                }
            }
        }
        // Kept so that a calendar made later in onCreateView gets the marks too.
        mSchemes = schemes;
        if (mCalendarView != null) {
            mCalendarView.setSchemeDate(mSchemes);
        }
    }

    /**
     * The day of a time in seconds on the device's clock, which counts like GMT.
     */
    private static Calendar toCalendar(long timeInSecond) {
        // A GMT calendar reads the device's clock fields unchanged, whatever zone the phone is in.
        // For example, 86400 s gives 1970, month 1, day 2; java months start at 0, hence the + 1.
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // 1000L keeps the multiplication in long.
        c.setTimeInMillis(timeInSecond * 1000L);
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.commonutils_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_dialog_date_picker_layout, container, false);
        mCalendarView = view.findViewById(R.id.date_picker_cv);
        // From time 0 up to now, so days after today cannot be picked.
        mCalendarView.setRange(0, System.currentTimeMillis());
        mCalendarView.setSchemeDate(mSchemes);
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_TIME_SELECTED)) {
            // The time must be put as an int; Bundle.getInt reads a value of another type as 0.
            Calendar selected = toCalendar(args.getInt(KEY_TIME_SELECTED));
            mCalendarView.scrollToCalendar(selected.getYear(), selected.getMonth(), selected.getDay());
        }
        // Set after the first selection, which comes from code and needs no answer.
        mCalendarView.setOnCalendarSelectListener(mListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that calls made after the view is gone only store the listener or the marks.
        mCalendarView = null;
        super.onDestroyView();
    }

    /**
     * @return true while the calendar is on screen
     */
    public boolean isShowing() {
        // False before the dialog is shown and after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }
}
