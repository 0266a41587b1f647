package com.bravora.modulemain.helper.log;

import android.os.SystemClock;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 服务网点地图日志：在地图上停留多久、搜索/切换城市/查看网点的次数，以及导航和预约
 * The map page creates it and keeps it in memory so that the provider detail page opened from the
 * map adds to the same log; the map page uploads it when it closes.
 */
public class ServiceMapLogger extends CommonStsLog {

    public static final String LOG_MODULE_SERVICE_MAP = "ServiceMap";

    public static final String LOG_KEY_STAY_TIME = "StayTime";
    public static final String LOG_KEY_SEARCH = "Search";
    public static final String LOG_KEY_SWITCH_CITY = "SwitchCity";
    public static final String LOG_KEY_VIEW = "ViewProvider";
    public static final String LOG_KEY_NAVIGATE = "Navigate";
    public static final String LOG_KEY_RESERVE = "Reserve";

    private static ServiceMapLogger sInstance;

    /**
     * Zero means no stay is being timed. elapsedRealtime counts from boot, so it is above zero
     * once the page runs.
     */
    private long mStayStart;
    /**
     * Sum of all finished stays, so leaving and coming back to the map adds up. For example, 30000
     * ms and then 12000 ms gives 42000.
     */
    private long mStayTime;

    /**
     * Keeps the logger for the pages opened from the map.
     */
    public static synchronized void setServiceMapLogger(ServiceMapLogger logger) {
        sInstance = logger;
    }

    public static synchronized ServiceMapLogger restoreFromMemory() {
        return sInstance;
    }

    /**
     * Calling this again before stopStayMapTime restarts the open span, and the time before the
     * restart is not counted.
     */
    public void startStayMapTime() {
        mStayStart = SystemClock.elapsedRealtime();
    }

    public void stopStayMapTime() {
        // Does nothing when no span is open, so a second stop adds nothing twice.
        if (mStayStart > 0) {
            mStayTime += SystemClock.elapsedRealtime() - mStayStart;
            mStayStart = 0;
            put(LOG_KEY_STAY_TIME, mStayTime);
        }
    }

    public void searchMapData() {
        count(LOG_KEY_SEARCH);
    }

    public void switchCity() {
        count(LOG_KEY_SWITCH_CITY);
    }

    public void viewMapData() {
        count(LOG_KEY_VIEW);
    }

    public void navigate() {
        count(LOG_KEY_NAVIGATE);
    }

    public void reserve() {
        count(LOG_KEY_RESERVE);
    }

    @Override
    protected void beforeGenContent() {
        // Closes any open span so the uploaded stay time runs up to this moment.
        stopStayMapTime();
    }

    @Override
    public String getSource() {
        return LOG_MODULE_SERVICE_MAP;
    }

    @Override
    protected void afterUpload() {
        synchronized (ServiceMapLogger.class) {
            // Clears the shared logger only when it is still this one, so a logger set by a newer
            // map page stays.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
