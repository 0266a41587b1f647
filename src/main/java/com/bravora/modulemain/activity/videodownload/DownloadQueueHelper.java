package com.bravora.modulemain.activity.videodownload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The day a download page searches: the GMT calendar day holding the time the user was watching,
 * as the playback pages search it.
 */
final class DownloadQueueHelper {

    private DownloadQueueHelper() {
    }

    /**
     * @return [start, end] of the GMT day holding timeMillis, in seconds
     */
    static int[] getSearchTimeInterval(long timeMillis) {
        // Formatting and then parsing drops the time of day. The two-digit year is parsed back
        // within the usual window around the current date.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = formatter.parse(formatter.format(timeMillis));
        } catch (ParseException e) {
            // This is the same GMT midnight reached by arithmetic. For example, 90061000 ms minus
            // 90061000 % 86400000 gives 86400000.
            date = new Date(timeMillis - timeMillis % (24 * 3600 * 1000L));
        }
        int start = (int) (date.getTime() / 1000);
        // The end is the last second of the day, start + 86399.
        return new int[]{start, start + 24 * 3600 - 1};
    }
}
