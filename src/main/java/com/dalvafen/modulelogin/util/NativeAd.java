/*
 * Stands in for the splash-ad service (an ad network that can't be had here): no ad is ever
 * available, so showSplash reports a failed, non-third-party ad and the splash screen moves on.
 */
package com.dalvafen.modulelogin.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 开屏广告
 */
public class NativeAd extends BaseAdLife {

    public static final String NO_AD = "no ad";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The activity is neither used nor kept.
     */
    public NativeAd(Activity activity) {
    }

    @Override
    public void showSplash() {
        // Posting to the main looper means the failure always arrives on the main thread after
        // showSplash returns, so the caller can finish its setup first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailed(false, NO_AD);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops a failure still queued so nothing reaches a destroyed screen; super then clears
        // the listener.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
