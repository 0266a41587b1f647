package com.bravora.commonutils.utils.protocol;

import java.util.Calendar;

/**
 * Daylight saving time rules as devices report them.
 */
public class DaylightSavingTimeUtil {

    /** A week number of 5 or more means the last such weekday of the month. */
    private static final int LAST_WEEK = 5;

    /**
     * The time (ms, local time zone) of the rule's moment: the week-th weekday of month at
     * hour:minute.
     *
     * @param year    the year; 0 for the current one
     * @param month   1 to 12
     * @param week    1 to 4, or 5 for the last
     * @param weekday 0 (Sunday) to 6 (Saturday)
     */
    public static long getTimeFromDaylight(int year, int month, int week, int weekday, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        if (year > 0) {
            calendar.set(Calendar.YEAR, year);
        }
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are cleared so the result falls exactly on the minute.
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar counts SUNDAY as 1, so weekday 0 maps to 1.
        calendar.set(Calendar.DAY_OF_WEEK, weekday + 1);
        // -1 selects the last such weekday of the month, which may be the 4th or the 5th.
        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, week >= LAST_WEEK ? -1 : week);
        return calendar.getTimeInMillis();
    }
}
