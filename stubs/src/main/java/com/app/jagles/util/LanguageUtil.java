package com.app.jagles.util;

import android.content.Context;

import java.util.Locale;

/**
 * Stand-in for the camera SDK's language helpers.
 */
public class LanguageUtil {

    public static boolean isZh(Context context) {
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
