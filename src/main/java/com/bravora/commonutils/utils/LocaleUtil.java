package com.bravora.commonutils.utils;

import java.util.Locale;

/**
 * The language the app runs in: the system's, followed while the app runs.
 */
public class LocaleUtil {

    private static LocaleUtil sInstance;

    private Locale mLocale;

    private LocaleUtil() {
        // The default locale at first use is kept until updateLocale replaces it. Later changes to
        // the default do not reach it on their own.
        mLocale = Locale.getDefault();
    }

    /**
     * Synchronized so two threads never create two instances.
     */
    public static synchronized LocaleUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LocaleUtil();
        }
        return sInstance;
    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Takes the system's new locale after the user changed the language.
     */
    public void updateLocale(Locale locale) {
        if (locale != null) {
            mLocale = locale;
        }
    }
}
