package com.bravora.commonutils.utils;

import android.os.Build;

/**
 * Facts about the phone.
 */
public class PhoneUtil {

    /** The phone's model name, e.g. "Pixel 7". */
    public static String getModel() {
        // The value comes from the system build and stays the same for the whole run.
        return Build.MODEL;
    }
}
