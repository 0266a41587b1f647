package com.bradelor.moduleperson.zxing.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * <p>文件描述：扫码页闲置计时</p>
 * Closes the scan screen after five minutes without a decode, so the camera does not stay on when
 * the phone is left lying. The count restarts on every decode and on resume, and stops while the
 * screen is paused.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    /**
     * Main looper, so finish runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removed first so only one finish is ever pending.
        mHandler.removeCallbacks(mFinishTask);
        mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        mHandler.removeCallbacks(mFinishTask);
    }

    public void onResume() {
        onActivity();
    }

    /**
     * Until this runs, the pending task keeps a reference to the activity and would still finish
     * it.
     */
    public void shutdown() {
        mHandler.removeCallbacks(mFinishTask);
    }
}
