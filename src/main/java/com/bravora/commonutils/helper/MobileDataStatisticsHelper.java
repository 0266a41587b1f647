package com.bravora.commonutils.helper;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Calendar;

/**
 * Counts the mobile data the phone used while the app ran on mobile data: this run of the app,
 * today, this month and in total. Each note adds the traffic since the last note, read from the
 * system's mobile byte counters.
 */
public class MobileDataStatisticsHelper {

    /** Whether this run of the app has started its own count. */
    private static boolean sSessionStarted = false;

    /**
     * Every call opens a new manager on the DATA_STATISTICS store. All counts and the last counter
     * reading live there, not in this class.
     */
    private static SettingSharePreferencesManager getManager(Context context) {
        return new SettingSharePreferencesManager(context, SettingSharePreferencesManager.DATA_STATISTICS);
    }

    /**
     * Mobile bytes received and sent since the phone started; 0 when the system doesn't count.
     */
    private static long getMobileBytes() {
        long rx = TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getMobileTxBytes();
        // If either counter is unsupported, 0 is returned. A sum with -1 in it would count as
        // traffic.
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }

    /**
     * Adds the mobile traffic since the last note to every count. A new day resets today's count,
     * a new month resets today's and the month's; the first note of a run starts this run's count.
     */
    public static synchronized void noteOnceValue(Context context) {
        SettingSharePreferencesManager manager = getManager(context);
        long current = getMobileBytes();
        // The flag is static, so "this run" lasts as long as the process. The counter reading at
        // that moment becomes the base for this run.
        if (!sSessionStarted) {
            sSessionStarted = true;
            manager.initThisTimeData();
            manager.noteInitValue(current);
        }
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        // The month is checked first. A check of the day alone misses the 5th of March after a
        // last note on the 5th of February.
        if (manager.getNoteMonth() != month) {
            manager.clearStatisticsDataOfMonth(day, month);
        } else if (manager.getNoteDay() != day) {
            manager.clearStatisticsDataOfDay(day);
        }
        long initValue = manager.getInitValue();
        // The system counters restart from 0 when the phone restarts.
        long used = current >= initValue ? current - initValue : current;
        // The current reading is stored as the next base, so each byte is added only once.
        manager.noteOnceStatisticsData(manager.getThisTimeData() + used, manager.getDayData() + used,
                manager.getMonthData() + used, manager.getTotalData() + used, current);
    }

    /**
     * {this run, today, this month, total} in bytes.
     */
    public static long[] getAllValue(Context context) {
        SettingSharePreferencesManager manager = getManager(context);
        return new long[]{manager.getThisTimeData(), manager.getDayData(), manager.getMonthData(), manager.getTotalData()};
    }

    /**
     * Sets every count to 0 from now on.
     */
    public static void clearValue(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The current reading becomes the base, so traffic from before the clear never reaches a
        // count.
        getManager(context).clearStatisticsData(getMobileBytes(), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1);
    }
}
