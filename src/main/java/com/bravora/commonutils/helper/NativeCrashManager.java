package com.bravora.commonutils.helper;

import android.content.Context;
import android.util.Log;

import com.bravora.commonutils.utils.FileUtil;

import java.io.File;

/**
 * Keeps the folder where crash reports of the native (camera SDK) code are written, under the
 * logs folder.
 */
public class NativeCrashManager {

    private static final String TAG = "NativeCrashManager";

    /**
     * Created lazily. getInstance is synchronized, so callers racing on the first call share one
     * instance.
     */
    private static NativeCrashManager sInstance;

    private String mDumpDir;

    public static synchronized NativeCrashManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeCrashManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The path is the logs folder plus "native" and a separator, so it ends with the
        // separator.
        mDumpDir = FileUtil.createFileDir(FileUtil.getLogsDir() + "native" + File.separator);
        Log.d(TAG, "init: native crash reports go to " + mDumpDir);
    }
}
