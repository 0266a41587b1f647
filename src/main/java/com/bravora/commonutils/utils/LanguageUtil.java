package com.bravora.commonutils.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language of the app's texts.
 */
public class LanguageUtil {

    /**
     * Whether the app shows Chinese.
     */
    public static boolean isZh(Context context) {
        // Only the first locale of the app's list decides. "zh" covers every Chinese region and
        // script.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
