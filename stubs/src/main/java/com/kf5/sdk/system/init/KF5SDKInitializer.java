// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.system.init.KF5SDKInitializer), which is not
// served by any registry: keeps the application context the SDK's preferences are stored with.
package com.kf5.sdk.system.init;

import android.content.Context;

public class KF5SDKInitializer {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
