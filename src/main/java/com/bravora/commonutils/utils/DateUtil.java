package com.bravora.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as the screens show them.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Whether the two times (ms) fall on the same calendar day in the time zone (an id such as
     * "GMT").
     */
    public static boolean isTheSameDay(long time1, long time2, String timeZone) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // An unknown id gives GMT.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(time1)).equals(format.format(new Date(time2)));
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String currentTimeYmd() {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Days left until the end time (seconds since 1970), counting a started day as a whole one:
     * 0 or less once it has passed.
     */
    public static int remainDay(long endTimeInSecond) {
        long left = endTimeInSecond * 1000L - System.currentTimeMillis();
        // With 1.2 days left this gives 2. Half a day past gives ceil(-0.5) = 0, so 0 lasts until
        // a full day has passed.
        return (int) Math.ceil(left / (double) DAY_MILLIS);
    }

    /** The seconds part of a duration given in seconds: 3725 s gives 5. */
    public static int parseSecond(int seconds) {
        // Negative durations give negative parts.
        return seconds % 60;
    }

    /** The minutes part of a duration given in seconds: 3725 s gives 2. */
    public static int parseMinute(int seconds) {
        return seconds / 60 % 60;
    }

    /** The whole hours of a duration given in seconds: 3725 s gives 1. */
    public static int parseHour(int seconds) {
        return seconds / 3600;
    }
}
