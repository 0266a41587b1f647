package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this installation of the app, made once and kept.
 */
public class DeviceIdUtils {

    private static final String PREFS = "device_id";
    private static final String KEY_ID = "id";

    private static String sDeviceId;

    /**
     * Reads the kept id, making and keeping a new one on the first start.
     */
    public static void initialize(Context context) {
        // The id lives in the app's preferences, so clearing app data or reinstalling makes a new
        // one.
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sDeviceId = preferences.getString(KEY_ID, null);
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
            // apply writes in the background, but sDeviceId is already set, so this process sees
            // the id at once.
            preferences.edit().putString(KEY_ID, sDeviceId).apply();
        }
    }
}
