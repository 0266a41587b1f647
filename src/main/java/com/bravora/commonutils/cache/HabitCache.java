package com.bravora.commonutils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cache of the user's habits and of small app states (reminders turned off, ad counts, the
 * server's custom switches, ...), kept in a sharedPreference.
 */
public class HabitCache {

    private static final String SAVE_HABIT_KEY = "habit_key";

    private static final String KEY_ADVERT_CACHE = "advert_cache";
    private static final String KEY_RATIO_TIME = "ratio_time";
    private static final String KEY_SHOW_AD_TIME = "show_ad_time";
    private static final String KEY_SHOW_AD_NUMBERS = "show_ad_numbers";
    private static final String KEY_DEVICE_LIST_CACHE = "device_list_cache";
    private static final String KEY_PRESET_DISPLAY_MODE = "preset_display_mode";
    private static final String KEY_HOME_SIDE = "home_side";
    private static final String KEY_HOME_SIDE_PROMPT = "home_side_prompt";
    private static final String KEY_PTZ_CRUISE_MODE = "ptz_cruise_mode";
    private static final String KEY_NOT_REMIND_PROMO = "not_remind_promo";
    private static final String KEY_NOT_REMIND_ALARM = "not_remind_alarm";
    private static final String KEY_NO_REMIND_FW_UPGRADE = "no_remind_fw_upgrade";
    /**
     * This key and the next are prefixes. The device's serial id is appended, so each device keeps
     * its own flag.
     */
    private static final String KEY_OTHER_FOUR_G_TIPS = "other_four_g_tips_";
    private static final String KEY_NOT_REMIND_FOUR_G = "not_remind_four_g_";
    private static final String KEY_CLOUD_SERVICE_FIRST_TIPS = "cloud_service_first_tips";
    private static final String KEY_CUSTOM_TIME = "custom_time";
    private static final String KEY_ENABLE_CLOUD_STORE = "enable_cloud_store";
    private static final String KEY_IOT_4G = "iot_4g";
    private static final String KEY_IP_ADDR = "ip_addr";
    private static final String KEY_PAY_WAY = "pay_way";
    private static final String KEY_CHECK_FW_VERSION = "check_fw_version";

    /**
     * Stays null until initialize runs. Every getter and setter reads it, so initialize must be
     * called before any of them.
     */
    private static SharedPreferences mSP;

    /**
     * Opens the private preference file "habit_key". Calling this again only replaces the
     * reference.
     */
    public static void initialize(Context context) {
        mSP = context.getSharedPreferences(SAVE_HABIT_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Each put makes its own edit. apply() writes to disk asynchronously, but a read right
     * afterwards already sees the new value in memory.
     */
    private static void putString(String key, String value) {
        mSP.edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        mSP.edit().putBoolean(key, value).apply();
    }

    private static void putLong(String key, long value) {
        mSP.edit().putLong(key, value).apply();
    }

    private static void putInt(String key, int value) {
        mSP.edit().putInt(key, value).apply();
    }

    /**
     * The advert settings (JSON); "" when none.
     */
    public static String getAdvertCache() {
        return mSP.getString(KEY_ADVERT_CACHE, "");
    }

    public static void setAdvertCache(String advert) {
        putString(KEY_ADVERT_CACHE, advert);
    }

    public static void setRatioTime(long time) {
        putLong(KEY_RATIO_TIME, time);
    }

    /**
     * When the last splash advert was shown; 0 when never.
     */
    public static long getShowAdTime() {
        return mSP.getLong(KEY_SHOW_AD_TIME, 0L);
    }

    public static void setShowAdTime(long time) {
        putLong(KEY_SHOW_AD_TIME, time);
    }

    /**
     * The count is stored as a long and is 0 until first set.
     */
    public static long getShowAdNumbers() {
        return mSP.getLong(KEY_SHOW_AD_NUMBERS, 0L);
    }

    public static void setShowAdNumbers(long numbers) {
        putLong(KEY_SHOW_AD_NUMBERS, numbers);
    }

    /**
     * The device list of the last session (JSON); "" when none.
     */
    public static String getDeviceListCache() {
        return mSP.getString(KEY_DEVICE_LIST_CACHE, "");
    }

    public static void setDeviceListCache(String deviceList) {
        putString(KEY_DEVICE_LIST_CACHE, deviceList);
    }

    /**
     * The caller's default is returned until a mode has been stored.
     */
    public static int getPresetDisplayMode(int defaultMode) {
        return mSP.getInt(KEY_PRESET_DISPLAY_MODE, defaultMode);
    }

    public static void setPresetDisplayMode(int mode) {
        putInt(KEY_PRESET_DISPLAY_MODE, mode);
    }

    /**
     * 1: the user is at home, 2: away; the device list switches the devices' modes with it.
     */
    public static int getHomeSide() {
        // Defaults to 1 (home) when never set.
        return mSP.getInt(KEY_HOME_SIDE, 1);
    }

    public static void setHomeSide(int side) {
        putInt(KEY_HOME_SIDE, side);
    }

    /**
     * Whether switching home/away asks first; true until the user ticks "don't remind".
     */
    public static boolean getHomeSidePrompt() {
        return mSP.getBoolean(KEY_HOME_SIDE_PROMPT, true);
    }

    public static void setHomeSidePrompt(boolean prompt) {
        putBoolean(KEY_HOME_SIDE_PROMPT, prompt);
    }

    public static String getPTZCruiseMode() {
        // Returns "" when nothing is stored under this key.
        return mSP.getString(KEY_PTZ_CRUISE_MODE, "");
    }

    public static boolean getNotRemindPromo() {
        return mSP.getBoolean(KEY_NOT_REMIND_PROMO, false);
    }

    public static void setNotRemindPromo(boolean notRemind) {
        putBoolean(KEY_NOT_REMIND_PROMO, notRemind);
    }

    public static boolean getNotRemindAlarm() {
        return mSP.getBoolean(KEY_NOT_REMIND_ALARM, false);
    }

    public static void setNotRemindAlarm(boolean notRemind) {
        putBoolean(KEY_NOT_REMIND_ALARM, notRemind);
    }

    /**
     * The devices (JSON list of uids) whose firmware upgrade is no longer offered; "" when none.
     */
    public static String getNoRemindFWUpgrade() {
        return mSP.getString(KEY_NO_REMIND_FW_UPGRADE, "");
    }

    public static void setNoRemindFWUpgrade(String uids) {
        putString(KEY_NO_REMIND_FW_UPGRADE, uids);
    }

    /**
     * Whether the third-party 4G card tip of the device is no longer shown.
     */
    public static boolean getOtherFourGTips(String serialId) {
        // A null serialId gives the key "other_four_g_tips_null", which all null ids share.
        return mSP.getBoolean(KEY_OTHER_FOUR_G_TIPS + serialId, false);
    }

    public static void setOtherFourGTips(boolean notRemind, String serialId) {
        putBoolean(KEY_OTHER_FOUR_G_TIPS + serialId, notRemind);
    }

    /**
     * Whether the 4G recharge tip of the device is no longer shown.
     */
    public static boolean getNotRemindFourG(String serialId) {
        return mSP.getBoolean(KEY_NOT_REMIND_FOUR_G + serialId, false);
    }

    public static void setNotRemindFourG(boolean notRemind, String serialId) {
        putBoolean(KEY_NOT_REMIND_FOUR_G + serialId, notRemind);
    }

    /**
     * true until the cloud service guidance was shown once.
     */
    public static boolean getCloudServiceFirstTips() {
        return mSP.getBoolean(KEY_CLOUD_SERVICE_FIRST_TIPS, true);
    }

    /**
     * Storing false stops the guidance from showing again.
     */
    public static void setKeyCloudServiceFirstTips(boolean firstTips) {
        putBoolean(KEY_CLOUD_SERVICE_FIRST_TIPS, firstTips);
    }

    /**
     * When the server's custom switches were last fetched; 0 when never.
     */
    public static long getCustomTime() {
        return mSP.getLong(KEY_CUSTOM_TIME, 0L);
    }

    public static void setCustomTime(long time) {
        putLong(KEY_CUSTOM_TIME, time);
    }

    /**
     * Whether the server offers cloud storage to this app.
     */
    public static boolean enableCloudStore() {
        // Returns false until the server's value has been stored.
        return mSP.getBoolean(KEY_ENABLE_CLOUD_STORE, false);
    }

    public static void setEnableCloudStore(boolean enable) {
        putBoolean(KEY_ENABLE_CLOUD_STORE, enable);
    }

    /**
     * 1 when the server offers 4G data packages to this app.
     */
    public static int getIOT4G() {
        // Returns 0 (not offered) until the server's value has been stored.
        return mSP.getInt(KEY_IOT_4G, 0);
    }

    public static void setIOT4G(int iot4G) {
        putInt(KEY_IOT_4G, iot4G);
    }

    public static void setIpaddr(String ip) {
        putString(KEY_IP_ADDR, ip);
    }

    public static void setPayWay(String payWay) {
        putString(KEY_PAY_WAY, payWay);
    }

    public static void setCheckFWVersion(boolean check) {
        putBoolean(KEY_CHECK_FW_VERSION, check);
    }
}
