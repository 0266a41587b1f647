package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the screens keep between runs (last Wi-Fi used to add a device, tone choices).
 */
public class PreferenceUtils {

    private static final String PREFS = "preference_utils";

    private static SharedPreferences getPreferences(Context context) {
        // One private file holds every key of this class, so key names must not clash between
        // callers.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The value, or "" when none was kept. */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a later get in the same process already
        // sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
