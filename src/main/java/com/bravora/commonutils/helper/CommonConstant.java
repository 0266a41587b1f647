package com.bravora.commonutils.helper;

import android.os.Build;

/**
 * Switches shared by the modules.
 */
public class CommonConstant {

    /**
     * true: photos, videos and other files are kept in the app's own external files folder
     * instead of a folder on the shared external storage; from Android Q on (scoped storage) an
     * app can't write its own folder there.
     */
    public static boolean ODM_USE_APP_PRIVATE_STORAGE_DIR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
}
