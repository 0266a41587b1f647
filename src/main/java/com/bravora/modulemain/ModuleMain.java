package com.bravora.modulemain;

import android.content.Context;

/**
 * Entry of the main module: the application initialises it once, and the module's classes take the
 * application context from it.
 */
public class ModuleMain {

    private static ModuleMain sInstance;

    private final Context mAppContext;

    private ModuleMain(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        mAppContext = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        // Only the first call counts. getInstance() returns null until this has run.
        if (sInstance == null) {
            sInstance = new ModuleMain(context);
        }
    }

    public static ModuleMain getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
