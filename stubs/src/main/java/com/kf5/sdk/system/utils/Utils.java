// Stand-in for the KF5 help-desk SDK (com.kf5.sdk.system.utils.Utils), which is not served by any
// registry: the user agent the SDK sends with its requests.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.SoftReference;

public class Utils {
    /** "<package>/<versionName> (Android <release>; <model>)" */
    public static String getAgent(SoftReference<Context> reference) {
        Context context = reference.get();
        String app = "";
        if (context != null) {
            app = context.getPackageName();
            try {
                app += "/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
