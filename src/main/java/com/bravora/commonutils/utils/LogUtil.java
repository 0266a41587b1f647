package com.bravora.commonutils.utils;

import android.util.Log;

/**
 * The app's debug log, under one tag.
 */
public class LogUtil {

    private static final String TAG = "EseeLog";

    public static void d(String message) {
        // Every message goes out at debug level under the one tag, so filtering on that tag shows
        // the whole app.
        Log.d(TAG, message);
    }
}
