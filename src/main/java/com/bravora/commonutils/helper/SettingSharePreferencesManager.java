/*
 * Wraps one Android SharedPreferences file with typed getters and setters for app settings,
 * per-device prompt flags, traffic statistics and temporary marker keys. The constructor chooses
 * the file: any non-null name other than the statistics and test names gets the cached user name
 * appended, so each signed-in user keeps separate settings while statistics and test data are
 * shared. Every setter writes through an editor with apply(), which updates the in-memory values
 * at once and saves to disk in the background, so a read straight after a write already sees the
 * new value. Per-device flags are stored under a fixed prefix followed by the device uuid.
 */
package com.bravora.commonutils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravora.commonutils.cache.UserCache;

/**
 * The file name is fixed when the instance is built, so an instance made before a user change
 * keeps reading and writing the earlier user's file; build a new instance after the cached user
 * name changes.
 */
public class SettingSharePreferencesManager {
    /**
     * The string values are the names actually stored on disk, so changing a value here orphans
     * data already saved under the old name, while renaming the field itself is harmless.
     */
    private static final String displayMode = "enablePlayMode";
    private static final String enableHWDecoder = "enableHWDecoder";
    private static final String alarmForMobileNetwork = "alarmForMobileNetwork";
    private static final String discoverDeviceNearby = "discoverDeviceNearby";
    private static final String tryToShake = "tryToShake";
    private static final String KEY_TEST_SWITCH = "test_switch";
    private static final String noteDay = "noteDay";
    private static final String noteMonth = "noteMonth";
    private static final String thisTime = "thisTime";
    private static final String day = "day";
    private static final String month = "month";
    private static final String total = "total";
    private static final String initValue = "initValue";
    /**
     * Keys ending in an underscore are prefixes; the getters and setters below append a device
     * uuid, so each device keeps its own flag.
     */
    private static final String KEY_ALERT_NVR_TIME_SYNC = "nvr_time_sync_";
    private static final String KEY_ALERT_PTZ_GESTURE_TIPS = "ptz_gesture_tips_";
    private static final String KEY_TIP_CLOUD_CLOSE = "tip_cloud_close_";
    private static final String KEY_DISABLE_PTZ_GESTURE_DEVICES = "disable_ptz_gesture_devices";
    private static final String KEY_DEV_SETUP_TEST = "dev_setup_test";
    private static final String KEY_DEV_BETA_SERVER = "dev_beta_server";
    private static final String KEY_DEV_BETA_SERVER_IP_MODE = "dev_beta_server_ip_mode";
    private static final String KEY_SHOW_NEW_GUIDE = "show_new_guide";
    private static final String KEY_SHOW_CLOUD_NEW_GUIDE = "show_cloud_new_guide";
    private static final String KEY_LRU_USE_WIFI_LIST = "lru_use_wifi_list";
    private static final String KEY_CACHE_USE_WIFI_MAP = "cache_use_wifi_map";
    private static final String KEY_SHOW_FULL_SCREEN_NEW_GUIDE = "show_full_screen_guide";
    private static final String KEY_UPLOAD_MODEL = "upload_model";

    /**
     * Fallbacks used only when no value has been stored yet; as static booleans they start as
     * false until assigned, and changing them never affects a choice a user already saved.
     */
    public static boolean findNewDevice_default_value;
    public static boolean shake_default_value;
    public static final String SETTING = "setting";
    public static final String DATA_STATISTICS = "dataStatistics";
    public static final String TEST = "test";
    private SharedPreferences mSharedPreferences;

    public SettingSharePreferencesManager(Context context, String name) {
        // Example: name "setting" with cached user name "user1" opens the file "settinguser1";
        // with an empty user name the file is just "setting", so values saved before sign-in are
        // not seen after it.
        if (null != name && !name.equals(DATA_STATISTICS) && !name.equals(TEST)){
            UserCache userCache = UserCache.getInstance();
            String userName = userCache.getUserName();
            if (!TextUtils.isEmpty(userName))
                name += userName;
        }
        // Android returns the same SharedPreferences object for the same name within a process, so
        // several managers built with one name share their values.
        this.mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getDisplayMode() {
        // Returns 1 when nothing has been stored.
        return this.mSharedPreferences.getInt(displayMode, 1);
    }

    public void setDisplayMode(int mode) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putInt(displayMode, mode);
        editor.apply();
    }

    public boolean isEnableHWDecoder() {
        return this.mSharedPreferences.getBoolean(enableHWDecoder, false);
    }

    public void setEnableHWDecoder(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(enableHWDecoder, enable);
        editor.apply();
    }

    public boolean isAlarmForMobileNetwork() {
        return this.mSharedPreferences.getBoolean(alarmForMobileNetwork, true);
    }

    public void setAlarmForMobileNetwork(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(alarmForMobileNetwork, enable);
        editor.apply();
    }

    public boolean isAlertNvrTimeSync(String uuid) {
        // Defaults to true, so the prompt stays on for a device until it is explicitly turned off;
        // a null uuid is concatenated as the text "null" and gets its own key.
        return this.mSharedPreferences.getBoolean(KEY_ALERT_NVR_TIME_SYNC + uuid, true);
    }

    public void setAlertNvrTimeSync(String uuid, boolean enable) {
        this.mSharedPreferences.edit().putBoolean(KEY_ALERT_NVR_TIME_SYNC + uuid, enable).apply();
    }

    public boolean isAlertPtzGestureTips(String uuid) {
        return this.mSharedPreferences.getBoolean(KEY_ALERT_PTZ_GESTURE_TIPS + uuid, true);
    }

    public void setAlertPtzGestureTips(String uuid, boolean enable) {
        this.mSharedPreferences.edit().putBoolean(KEY_ALERT_PTZ_GESTURE_TIPS + uuid, enable).apply();
    }

    public boolean isTipCloudClose(String uuid) {
        return this.mSharedPreferences.getBoolean(KEY_TIP_CLOUD_CLOSE + uuid, true);
    }

    public void setTipCloudClose(String uuid, boolean enable) {
        this.mSharedPreferences.edit().putBoolean(KEY_TIP_CLOUD_CLOSE + uuid, enable).apply();
    }

    public boolean isDeviceEnablePtzGesture(String uuid) {
        // The stored value is a comma-separated list of uuids for which the gesture is turned off;
        // an empty value means it is on for every device.
        String strPtzGestureDevices = this.mSharedPreferences.getString(KEY_DISABLE_PTZ_GESTURE_DEVICES, "");
        if(strPtzGestureDevices.isEmpty()) {
            return true;
        }
        // Entries are compared whole, so a uuid that only contains another uuid as a substring
        // does not match it.
        String[] ptzGestureDevices = strPtzGestureDevices.split(",");
        for (String ptzGestureDevice : ptzGestureDevices) {
            if (TextUtils.equals(ptzGestureDevice, uuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the list: every entry equal to uuid is dropped, including duplicates, and each
     * remaining entry is written followed by a comma. Enabling then trims the final comma, while
     * disabling appends uuid after it. Example: stored "a,b", disable "c" gives "a,b," then
     * "a,b,c"; enabling "a" gives "b," then "b". An empty stored string splits into one empty
     * entry, so the first disable of "c" stores ",c"; that empty entry never equals a real uuid.
     */
    public void setDeviceEnablePtzGesture(String uuid, boolean enable) {
        String[] ptzGestureDevices = this.mSharedPreferences.getString(KEY_DISABLE_PTZ_GESTURE_DEVICES, "").split(",");
        StringBuilder builder = new StringBuilder();
        int findFlag = -1;
        for(int i = 0; i < ptzGestureDevices.length; ++i) {
            if (TextUtils.equals(ptzGestureDevices[i], uuid)) {
                if (findFlag == -1) {
                    findFlag = i;
                }
                continue;
            }
            builder.append(ptzGestureDevices[i]).append(",");
        }
        if (enable) {
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
        } else {
            builder.append(uuid);
        }
        this.mSharedPreferences.edit().putString(KEY_DISABLE_PTZ_GESTURE_DEVICES, builder.toString()).apply();
    }

    public boolean isDiscoverDeviceNearbyEnabled() {
        // The fallback is read from the static field at call time, not when the instance is built.
        return this.mSharedPreferences.getBoolean(discoverDeviceNearby, findNewDevice_default_value);
    }

    public void setDiscoverDeviceNearbyEnable(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(discoverDeviceNearby, enable);
        editor.apply();
    }

    public boolean isShakeEnabled() {
        return this.mSharedPreferences.getBoolean(tryToShake, shake_default_value);
    }

    public void setShakeEnable(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(tryToShake, enable);
        editor.apply();
    }

    public boolean isTestEnabled() {
        return this.mSharedPreferences.getBoolean(KEY_TEST_SWITCH, false);
    }

    public void setTestEnable(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_TEST_SWITCH, enable);
        editor.apply();
    }

    public boolean isDeviceSetupTestEnabled() {
        return this.mSharedPreferences.getBoolean(KEY_DEV_SETUP_TEST, false);
    }

    public void setDeviceSetupTestEnable(boolean enable) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_DEV_SETUP_TEST, enable);
        editor.apply();
    }

    /**
     * Resets only the current-session counter; the day, month, total and baseline values are kept.
     */
    public void initThisTimeData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(thisTime, 0L);
        editor.apply();
    }

    /**
     * Stores the baseline that later statistics are measured from; getInitValue returns 0 when it
     * has never been set.
     */
    public void noteInitValue(long recv) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(initValue, recv);
        editor.apply();
    }

    public long getInitValue() {
        return mSharedPreferences.getLong(initValue, 0L);
    }

    public long getThisTimeData() {
        return mSharedPreferences.getLong(thisTime, 0L);
    }

    public long getDayData() {
        return mSharedPreferences.getLong(day, 0L);
    }

    public long getMonthData() {
        return mSharedPreferences.getLong(month, 0L);
    }

    public long getTotalData() {
        return mSharedPreferences.getLong(total, 0L);
    }

    /**
     * The recorded day and month default to 0 until clearStatisticsData or one of the partial
     * clears stores them.
     */
    public int getNoteDay() {
        return mSharedPreferences.getInt(noteDay, 0);
    }

    public int getNoteMonth() {
        return mSharedPreferences.getInt(noteMonth, 0);
    }

    /**
     * All five values go through one editor, so a single apply() makes them visible together
     * rather than one at a time.
     */
    public void noteOnceStatisticsData(long thisTimeData, long dayData, long monthData, long totalData, long initValue) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(thisTime, thisTimeData);
        editor.putLong(day, dayData);
        editor.putLong(month, monthData);
        editor.putLong(total, totalData);
        // this.initValue is the key constant; the parameter with the same name holds the value.
        editor.putLong(this.initValue, initValue);
        editor.apply();
    }

    /**
     * Zeroes every counter, sets a new baseline and records the given day and month. The day and
     * month parameters shadow the key fields, which is why the keys are reached through this.
     */
    public void clearStatisticsData(long initValue, int day, int month) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(this.initValue, initValue);
        editor.putLong(thisTime, 0L);
        editor.putLong(this.day, 0L);
        editor.putLong(this.month, 0L);
        editor.putLong(total, 0L);
        editor.putInt(noteDay, day);
        editor.putInt(noteMonth, month);
        editor.apply();
    }

    /**
     * Only the daily counter is zeroed; the month and total counters are kept.
     */
    public void clearStatisticsDataOfDay(int day) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(this.day, 0L);
        editor.putInt(noteDay, day);
        editor.apply();
    }

    /**
     * Zeroes the daily and monthly counters and records both markers; the total counter is kept.
     */
    public void clearStatisticsDataOfMonth(int day, int month) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(this.day, 0L);
        editor.putInt(noteDay, day);
        editor.putLong(this.month, 0L);
        editor.putInt(noteMonth, month);
        editor.apply();
    }

    public boolean useBetaServer() {
        return mSharedPreferences.getBoolean(KEY_DEV_BETA_SERVER, false);
    }

    public void setUseBetaServer(boolean use) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_DEV_BETA_SERVER, use);
        editor.apply();
    }

    public boolean getUseBetaServerIpMode() {
        return mSharedPreferences.getBoolean(KEY_DEV_BETA_SERVER_IP_MODE, false);
    }

    public void setUseBetaServerIpMode(boolean ipMode) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_DEV_BETA_SERVER_IP_MODE, ipMode);
        editor.apply();
    }

    public boolean shouldShowGuide() {
        return this.mSharedPreferences.getBoolean(KEY_SHOW_NEW_GUIDE, true);
    }

    public void setShowGuide(boolean show) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_NEW_GUIDE, show);
        editor.apply();
    }

    public boolean shouldCloudShowGuide() {
        return this.mSharedPreferences.getBoolean(KEY_SHOW_CLOUD_NEW_GUIDE, true);
    }

    public void setShowCloudGuide(boolean show) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_CLOUD_NEW_GUIDE, show);
        editor.apply();
    }

    /**
     * The list is stored and returned as a single string that this class never parses; an empty
     * string means nothing has been cached.
     */
    public String getLruUseWifiList() {
        return this.mSharedPreferences.getString(KEY_LRU_USE_WIFI_LIST, "");
    }

    public void cacheLruUseWifiList(String lruList) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(KEY_LRU_USE_WIFI_LIST, lruList);
        editor.apply();
    }

    public String getUploadModel() {
        return this.mSharedPreferences.getString(KEY_UPLOAD_MODEL, "");
    }

    public void cacheUploadModel(String model) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(KEY_UPLOAD_MODEL, model);
        editor.apply();
    }

    public String getCacheUseWifiMap() {
        return this.mSharedPreferences.getString(KEY_CACHE_USE_WIFI_MAP, "");
    }

    public void setCacheUseWifiMap(String cacheMap) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(KEY_CACHE_USE_WIFI_MAP, cacheMap);
        editor.apply();
    }

    public boolean shouldShowFullScreenGuide() {
        return this.mSharedPreferences.getBoolean(KEY_SHOW_FULL_SCREEN_NEW_GUIDE, true);
    }

    public void setShowFullScreenGuide(boolean show) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_FULL_SCREEN_NEW_GUIDE, show);
        editor.apply();
    }

    /**
     * 指定地方临时作为标志位用的key
     */
    public void clearTempKey(String key) {
        // Returns early when the key is absent, so no editor write happens.
        if (!containTempKey(key)) {
            return;
        }
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 判断是否包含指定临时key
     */
    public boolean containTempKey(String key) {
        // Only a stored String counts as present. Android's getString throws ClassCastException
        // when the key holds another type, so temp keys must not reuse the names of the typed
        // settings above.
        return mSharedPreferences.getString(key, null) != null;
    }

    /**
     * 添加临时数据标识
     */
    public void addTempKey(String key) {
        // Adding a key that is already present is a no-op, so repeated calls write only once.
        if (containTempKey(key)) {
            return;
        }
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        // The key is stored as its own value; only the fact that it is non-null matters to
        // containTempKey.
        editor.putString(key, key);
        editor.apply();
    }

}
