/*
 * Month grid drawn by hand: a header with the month label and arrow cells, a row of weekday names,
 * and up to six rows of seven day cells, Sunday first. onDraw and onTap share the same cell
 * arithmetic built on firstWeekday and daysInMonth, so the day drawn in a cell is the day a tap
 * there picks. The shown month, the selection, the marked days and the range are kept apart:
 * changing month keeps the selection. Range checks compare the midnight millis from
 * Calendar.getTimeInMillis with bounds that setRange cuts to day starts.
 */
package com.bravora.commonutils.weight.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a header with the month and arrows to the previous / next month, the weekday
 * names and the days. Days given with {@link #setSchemeDate} get a dot (for example days with
 * recordings). Tapping a day inside the range selects it and reports
 * {@link OnCalendarSelectListener#onCalendarSelect}(day, true); tapping one outside the range
 * reports {@link OnCalendarSelectListener#onCalendarOutOfRange} and selects nothing.
 */
public class CalendarView extends View {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFBDBDBD;
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_SCHEME = 0xFFFB8C00;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final float mHeaderHeight;
    private final float mWeekHeight;
    private final float mRowHeight;
    /**
     * The hash lookup relies on Calendar's equals and hashCode, so a new Calendar built for a day
     * finds the mark given for it.
     */
    private final Set<Calendar> mSchemes = new HashSet<>();
    private final String[] mWeekNames;

    private OnCalendarSelectListener mListener;
    private int mShowYear;
    /** 1..12 */
    private int mShowMonth;
    private Calendar mSelected;
    /**
     * Until setRange is called the bounds are the long extremes, so every day is in range.
     */
    private long mMinMillis = Long.MIN_VALUE;
    private long mMaxMillis = Long.MAX_VALUE;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = dp2px(44);
        mWeekHeight = dp2px(32);
        mRowHeight = dp2px(44);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        mWeekNames = new String[7];
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by the java.util.Calendar constants SUNDAY = 1 to
            // SATURDAY = 7, so SUNDAY + i reads them Sunday first and skips the unused slot 0.
            mWeekNames[i] = shortWeekdays[java.util.Calendar.SUNDAY + i];
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        mShowYear = now.get(java.util.Calendar.YEAR);
        mShowMonth = now.get(java.util.Calendar.MONTH) + 1;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /**
     * Days from the one holding minMillis to the one holding maxMillis can be selected.
     */
    public void setRange(long minMillis, long maxMillis) {
        // Both bounds move to 00:00 of their day in the default time zone, the same form
        // Calendar.getTimeInMillis returns, so a max in mid-afternoon still admits that whole day.
        mMinMillis = dayStart(minMillis);
        mMaxMillis = dayStart(maxMillis);
        invalidate();
    }

    /**
     * Days marked with a dot; replaces the earlier marks.
     */
    public void setSchemeDate(Collection<Calendar> days) {
        mSchemes.clear();
        if (days != null) {
            mSchemes.addAll(days);
        }
        invalidate();
    }

    /**
     * Shows the month of this day and selects it, reporting onCalendarSelect(day, false).
     *
     * @param month 1..12
     */
    public void scrollToCalendar(int year, int month, int day) {
        mShowYear = year;
        mShowMonth = month;
        // The day is selected as given, with no range check, and reported with isClick false.
        mSelected = new Calendar(year, month, day);
        invalidate();
        if (mListener != null) {
            mListener.onCalendarSelect(mSelected, false);
        }
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    private void onTap(float x, float y) {
        float cellW = getWidth() / 7f;
        // In the header only the first and last seventh of the width act as arrows; taps between
        // them do nothing.
        if (y < mHeaderHeight) {
            if (x < cellW) {
                changeMonth(-1);
            } else if (x > getWidth() - cellW) {
                changeMonth(1);
            }
            return;
        }
        float top = mHeaderHeight + mWeekHeight;
        if (y < top) {
            return;
        }
        int row = (int) ((y - top) / mRowHeight);
        // min(6, …) keeps a tap on the right edge in the last column.
        int col = Math.min(6, (int) (x / cellW));
        // Cell to day: with the 1st in column 3, row 0 column 5 gives 0 + 5 - 3 + 1 = 3, and row 1
        // column 0 gives 7 - 3 + 1 = 5; blank cells before the 1st or after the last day fall
        // outside 1..daysInMonth and are ignored.
        int day = row * 7 + col - firstWeekday() + 1;
        if (day < 1 || day > daysInMonth()) {
            return;
        }
        Calendar calendar = new Calendar(mShowYear, mShowMonth, day);
        // An out-of-range day is reported but not selected, and the earlier selection stays.
        if (!inRange(calendar)) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        mSelected = calendar;
        invalidate();
        if (mListener != null) {
            mListener.onCalendarSelect(calendar, true);
        }
    }

    private void changeMonth(int delta) {
        // Months are counted as year * 12 + zero-based month: year 10, month 1 and delta -1 give
        // 119, so the year becomes 119 / 12 = 9 and the month 119 % 12 + 1 = 12.
        int index = mShowYear * 12 + (mShowMonth - 1) + delta;
        mShowYear = index / 12;
        mShowMonth = index % 12 + 1;
        invalidate();
    }

    private boolean inRange(Calendar calendar) {
        long time = calendar.getTimeInMillis();
        // Both ends are inclusive.
        return time >= mMinMillis && time <= mMaxMillis;
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstWeekday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShowYear, mShowMonth - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting SUNDAY gives the column
        // 0..6.
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShowYear, mShowMonth - 1, 1);
        // getActualMaximum gives the real length of the month, so February is 28 or 29 days
        // depending on the year.
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static long dayStart(long millis) {
        // The long extremes pass through untouched, so a bound given as one of them stays open.
        if (millis == Long.MIN_VALUE || millis == Long.MAX_VALUE) {
            return millis;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Six day rows fit any month: a 31-day month whose 1st falls in column 6 ends in cell 36,
        // which is row 5.
        int h = (int) (mHeaderHeight + mWeekHeight + mRowHeight * 6);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        mPaint.setColor(COLOR_TEXT);
        mPaint.setTextSize(sp2px(16));
        // The label uses the same four-digit year and two-digit month as Calendar.toString.
        drawCentered(canvas, String.format(Locale.ENGLISH, "%04d-%02d", mShowYear, mShowMonth), getWidth() / 2f, mHeaderHeight / 2f);
        drawCentered(canvas, "<", cellW / 2f, mHeaderHeight / 2f);
        drawCentered(canvas, ">", getWidth() - cellW / 2f, mHeaderHeight / 2f);

        mPaint.setTextSize(sp2px(12));
        mPaint.setColor(COLOR_DISABLED);
        for (int i = 0; i < 7; i++) {
            drawCentered(canvas, mWeekNames[i], cellW * (i + 0.5f), mHeaderHeight + mWeekHeight / 2f);
        }

        mPaint.setTextSize(sp2px(14));
        int first = firstWeekday();
        int days = daysInMonth();
        float top = mHeaderHeight + mWeekHeight;
        for (int day = 1; day <= days; day++) {
            // The same cell arithmetic as onTap, run forward: with the 1st in column 3, day 5
            // lands in cell 7, row 1 column 0.
            int cell = first + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = top + mRowHeight * (cell / 7 + 0.5f);
            Calendar calendar = new Calendar(mShowYear, mShowMonth, day);
            boolean selected = calendar.equals(mSelected);
            // The selection circle and the mark dot are drawn before the number so the number
            // stays on top; the dot sits 0.3 of a row below the centre.
            if (selected) {
                mPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, Math.min(cellW, mRowHeight) * 0.4f, mPaint);
            }
            if (mSchemes.contains(calendar)) {
                mPaint.setColor(COLOR_SCHEME);
                canvas.drawCircle(cx, cy + mRowHeight * 0.3f, dp2px(2), mPaint);
            }
            // Numbers are white on the selection circle, otherwise dark for days in range and grey
            // for days outside it.
            mPaint.setColor(selected ? 0xFFFFFFFF : (inRange(calendar) ? COLOR_TEXT : COLOR_DISABLED));
            drawCentered(canvas, String.valueOf(day), cx, cy);
        }
    }

    private void drawCentered(Canvas canvas, String text, float cx, float cy) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector does not consume an event, the default View handling gets it.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public interface OnCalendarSelectListener {
        /**
         * A day outside the range was tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * @param isClick true when the user tapped the day, false when it was selected from code
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
