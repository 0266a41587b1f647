package com.bravora.commonutils.debug;

import com.squareup.leakcanary.RefWatcher;

/**
 * Holds the app's LeakCanary watcher, for screens that watch their own objects.
 */
public class LeakCanaryHelper {

    /**
     * Null until setRefWatcher runs. A later call replaces the watcher.
     */
    private static RefWatcher sRefWatcher;

    public static void setRefWatcher(RefWatcher refWatcher) {
        sRefWatcher = refWatcher;
    }
}
