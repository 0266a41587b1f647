/*
 * Robolectric tests for the state that common code keeps between calls: the emulator check, the
 * HabitCache preferences, day rollover in the mobile-data counters, one-shot and repeating timers
 * driven on the TimeoutManager thread's looper, and the FileUtil folder layout. Each test calls
 * the matching initialize method before using that helper.
 */
package com.bravora.commonutils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.helper.MobileDataStatisticsHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.CheckSimulator;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.TimeoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * State the common module keeps for the screens: caches, counters, timers, files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonStateTest {

    /**
     * The Robolectric application context, shared by every test here.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void robolectricIsNoEmulator() {
        // MyApplication ends the process when this says yes.
        assertFalse(CheckSimulator.isSimulator3(mContext));
    }

    @Test
    public void habitCacheDefaultsAndHomeSide() {
        // Must run before any getter. On fresh preferences the advert cache reads "", the home
        // side reads 1 and the side prompt reads true.
        HabitCache.initialize(mContext);
        assertEquals("", HabitCache.getAdvertCache());
        assertEquals(1, HabitCache.getHomeSide());
        assertTrue(HabitCache.getHomeSidePrompt());
        // ChangingHomeActivity flips the side; reminders are kept per device.
        HabitCache.setHomeSide(HabitCache.getHomeSide() == 1 ? 2 : 1);
        // Starting from the default 1, the flip above stores 2.
        assertEquals(2, HabitCache.getHomeSide());
        // The flag is stored per device id, so "dev-2", never set, still reads false.
        HabitCache.setNotRemindFourG(true, "dev-1");
        assertTrue(HabitCache.getNotRemindFourG("dev-1"));
        assertFalse(HabitCache.getNotRemindFourG("dev-2"));
    }

    @Test
    public void mobileDataCountsRollOverByDay() {
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(mContext,
                SettingSharePreferencesManager.DATA_STATISTICS);
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH) + 1;
        // Counts noted on another day of this month: today's count starts again, the month's stays.
        manager.clearStatisticsData(0, day == 1 ? 2 : 1, month);
        // The clear above stamps the counters with a different day of the same month (2 when today
        // is the 1st, else 1). When noteOnceValue then sees a new day, index 1 reads 0, while
        // indices 2 and 3 keep 500 and 900.
        manager.noteOnceStatisticsData(10, 10, 500, 900, 0);
        MobileDataStatisticsHelper.noteOnceValue(mContext);
        long[] values = MobileDataStatisticsHelper.getAllValue(mContext);
        assertEquals(0, values[1]);
        assertEquals(500, values[2]);
        assertEquals(900, values[3]);
        // After clearing, all four values read 0.
        MobileDataStatisticsHelper.clearValue(mContext);
        assertArrayEquals(new long[]{0, 0, 0, 0}, MobileDataStatisticsHelper.getAllValue(mContext));
    }

    @Test
    public void timeoutsFireOnceOrRepeat() {
        // Must be called before getInstance.
        TimeoutManager.initialize();
        final List<Integer> fired = new ArrayList<>();
        TimeoutManager.TimeoutCallback callback = new TimeoutManager.TimeoutCallback() {
            @Override
            public void onTimeout(int tag) {
                // onTimeout runs on the manager's own thread, so the list is locked both here and
                // in the asserts.
                synchronized (fired) {
                    fired.add(tag);
                }
            }
        };
        // addTask returns the tag later passed to onTimeout. Without a mode the task fires once,
        // while MODE_REPEAT refires every 600 ms.
        int once = TimeoutManager.getInstance().addTask(3000, callback);
        int blink = TimeoutManager.getInstance().addTask(600, TimeoutManager.MODE_REPEAT, callback);
        // A task only starts counting after doTask.
        TimeoutManager.getInstance().doTask(once);
        TimeoutManager.getInstance().doTask(blink);
        // This finds the looper of the thread named "TimeoutManager" so the test can advance its
        // clock directly.
        Looper looper = null;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if ("TimeoutManager".equals(l.getThread().getName())) {
                looper = l;
            }
        }
        // Advancing 3000 ms fires the repeating task at 600, 1200, 1800, 2400 and 3000 ms, five
        // times, and the one-shot task once at 3000 ms.
        shadowOf(looper).idleFor(Duration.ofMillis(3000));
        synchronized (fired) {
            assertEquals(1, count(fired, once));
            assertEquals(5, count(fired, blink));
        }
        // A cancelled task stays silent until it is started again.
        TimeoutManager.getInstance().cancelTask(blink);
        // After cancelTask, another 3000 ms adds no firings, so the count stays at 5.
        shadowOf(looper).idleFor(Duration.ofMillis(3000));
        synchronized (fired) {
            assertEquals(5, count(fired, blink));
        }
        TimeoutManager.getInstance().removeTask(once);
        TimeoutManager.getInstance().removeTask(blink);
    }

    /**
     * Counts how many entries equal the tag.
     */
    private static int count(List<Integer> list, int tag) {
        int n = 0;
        for (int value : list) {
            if (value == tag) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void filesLiveInTheirFolders() {
        // Must run before the path getters, which build paths from this folder name.
        FileUtil.initialize("test_files", mContext);
        String message = FileUtil.getCacheMessageDir() + "m.json";
        FileUtil.writeStringToFile("{\"a\":1}", message);
        assertEquals("{\"a\":1}", FileUtil.readFileToString(message));
        // The parent folder of the video path ends in download/video.
        assertTrue(new File(FileUtil.getDownloadVideo("v.mp4")).getParent().endsWith("download" + File.separator + "video"));
        assertTrue(FileUtil.getBackupDir().startsWith(FileUtil.getDownloadDir(null)));
        // Reading a file that does not exist returns null instead of throwing.
        assertEquals(null, FileUtil.readFileToString(FileUtil.getTempDir("missing.txt")));
    }
}
