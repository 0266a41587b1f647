// Stand-in for the camera SDK com.app.jagles (LanguageUtil), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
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
