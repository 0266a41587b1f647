/*
 * Maps the current locale to language codes: getCloudLanguage builds the parameter for the cloud
 * web pages, and isZh tells whether the app's resources use any Chinese locale.
 */
package com.dalvafen.http.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 云服务网页使用的语言参数
 */
public class LanguageUtil {

    /**
     * 当前系统语言对应的云服务语言：zh 区分简繁（zh / zh-tw），其余取语言代码，如 en、de
     */
    public static String getCloudLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Example: zh_HK gives "zh-tw", zh_CN gives "zh", and a zh locale with the Hant script
            // but region CN also gives "zh-tw".
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                return "zh-tw";
            }
            return "zh";
        }
        // Any other language returns its bare code with the country dropped, so pt_BR gives "pt".
        return language;
    }

    public static boolean isZh(Context context) {
        // Reads the resource configuration locale instead of Locale.getDefault(), so the two
        // methods can disagree when these differ; both zh_TW and zh_CN count as Chinese here.
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }
}
