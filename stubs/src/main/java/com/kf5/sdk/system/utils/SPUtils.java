// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.system.utils.SPUtils), which is not served by
// any registry: the SDK's own preferences (app id, help address, user), stored in the
// SharedPreferences "kf5_sdk" of the context given to KF5SDKInitializer.init.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf5.sdk.system.init.KF5SDKInitializer;

public class SPUtils {
    private static final String PREFS = "kf5_sdk";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_HELP_ADDRESS = "help_address";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_COMPANY_NAME = "company_name";

    private static SharedPreferences prefs() {
        return KF5SDKInitializer.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clearSP() {
        prefs().edit().clear().apply();
    }

    public static void saveAppID(String appId) {
        prefs().edit().putString(KEY_APP_ID, appId).apply();
    }

    public static void saveHelpAddress(String host) {
        prefs().edit().putString(KEY_HELP_ADDRESS, host).apply();
    }

    public static void saveUserAgent(String userAgent) {
        prefs().edit().putString(KEY_USER_AGENT, userAgent).apply();
    }

    public static void saveUserToken(String userToken) {
        prefs().edit().putString(KEY_USER_TOKEN, userToken).apply();
    }

    public static void saveUserId(int userId) {
        prefs().edit().putInt(KEY_USER_ID, userId).apply();
    }

    public static void saveCompanyName(String companyName) {
        prefs().edit().putString(KEY_COMPANY_NAME, companyName).apply();
    }

    public static String getCompanyName() {
        return prefs().getString(KEY_COMPANY_NAME, null);
    }

    public static int getUserId() {
        return prefs().getInt(KEY_USER_ID, 0);
    }
}
