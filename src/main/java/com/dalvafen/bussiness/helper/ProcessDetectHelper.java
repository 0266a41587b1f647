/*
 * Each rule owns one Runnable that runs on the main-thread handler: arm cancels any pending copy
 * and reposts it for DETECT_TIMEOUT, and disarm cancels it. When the Runnable runs, report passes
 * the rule's key to the listener unless the shared interceptor intercepts. Rules are fed by
 * activity lifecycle callbacks, by system broadcasts, or by the host forwarding onResume and
 * onStop. The host must call onDestroy, which stops every rule, drops pending runnables and
 * forgets the listener.
 */
package com.dalvafen.bussiness.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches how long the app stays out of sight and reports it to its
 * {@link DetectionEventListener}: each rule arms a timer when its condition starts (the app went
 * to the background, the screen locked, the home key was pressed, the main screen stopped) and
 * reports its key when the condition lasted {@link #DETECT_TIMEOUT}. While the global
 * {@link DetectInterceptor} says so, reports are held back (the app sent the user to a system
 * screen on purpose).
 */
public class ProcessDetectHelper {

    public static final int KEY_BACKGROUND_TIMEOUT = 1;
    public static final int KEY_LOCK_SCREEN_TIMEOUT = 2;
    public static final int KEY_HOME_KET_TIMEOUT = 3;
    public static final int KEY_MAIN_BACKGROUND_TIMEOUT = 4;

    /** How long a condition must last before it is reported. */
    public static final long DETECT_TIMEOUT = 10 * 60 * 1000L;

    public interface DetectionEventListener {
        void onEventLister(int key);
    }

    public interface DetectInterceptor {
        boolean shouldIntercept();

        void setInterceptFlag(boolean intercept, int priority);
    }

    /**
     * Static, so every helper instance shares one interceptor; it is read when a timer fires, not
     * when it is armed.
     */
    private static DetectInterceptor sInterceptor;

    /**
     * Uses the main looper, so rule timers and the listener calls they trigger run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DetectRule> mRules = new ArrayList<>();
    private DetectionEventListener mListener;

    public static void setDetectInterceptor(DetectInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static DetectInterceptor getInterceptor() {
        return sInterceptor;
    }

    public void init(DetectionEventListener listener) {
        mListener = listener;
    }

    /**
     * The rule starts listening as soon as it is added; init may come later because the listener
     * is read only at fire time.
     */
    public void addRule(DetectRule rule) {
        mRules.add(rule);
        rule.start();
    }

    public void onResume() {
        for (DetectRule rule : mRules) {
            rule.onHostResume();
        }
    }

    public void onPause() {
    }

    public void onStop() {
        for (DetectRule rule : mRules) {
            rule.onHostStop();
        }
    }

    /**
     * Rules are stopped before the list is cleared so each one unregisters its receiver or
     * callbacks; removeCallbacksAndMessages(null) drops any fire still pending.
     */
    public void onDestroy() {
        for (DetectRule rule : mRules) {
            rule.stop();
        }
        mRules.clear();
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    /**
     * From API 33 the overload that takes an export flag is used; older versions use the plain
     * overload.
     */
    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * An intercepted report is dropped, not delayed, and nothing re-arms the rule, so that stretch
     * goes unreported.
     */
    private void report(int key) {
        DetectInterceptor interceptor = sInterceptor;
        if (interceptor != null && interceptor.shouldIntercept()) {
            return;
        }
        if (mListener != null) {
            mListener.onEventLister(key);
        }
    }

    /** A condition that, once it lasted the timeout, is reported with its key. */
    public abstract class DetectRule {

        protected final Context mContext;
        private final int mKey;
        /**
         * One Runnable per rule, so removeCallbacks with it cancels only this rule's timer.
         */
        private final Runnable mFire = new Runnable() {
            @Override
            public void run() {
                report(mKey);
            }
        };

        protected DetectRule(Context context, int key) {
            // The application context avoids holding an activity, and BackgroundDetectRule needs
            // it to be an Application to register its callbacks.
            mContext = context.getApplicationContext();
            mKey = key;
        }

        protected void arm() {
            // Cancelling first makes arm restart the timeout rather than queue a second fire:
            // arming at 0 and again at 5 minutes fires once, at 15 minutes.
            mHandler.removeCallbacks(mFire);
            mHandler.postDelayed(mFire, DETECT_TIMEOUT);
        }

        protected void disarm() {
            mHandler.removeCallbacks(mFire);
        }

        protected void start() {
        }

        protected void stop() {
            disarm();
        }

        protected void onHostResume() {
        }

        protected void onHostStop() {
        }
    }

    /** No activity of the app is started any more. */
    public class BackgroundDetectRule extends DetectRule {

        /**
         * Counting starts at 1, as if one activity was already started when the rule was added.
         * That activity's stop brings the count to 0 and arms the timer; any start cancels it.
         */
        private int mStarted = 1;
        private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStarted++;
                disarm();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is clamped at 0 so extra stops cannot drive it negative and block a
                // later arm.
                mStarted = Math.max(0, mStarted - 1);
                if (mStarted == 0) {
                    arm();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        public BackgroundDetectRule(Context context) {
            super(context, KEY_BACKGROUND_TIMEOUT);
        }

        @Override
        protected void start() {
            // If the context is not an Application, nothing is registered and this rule never
            // fires.
            if (mContext instanceof Application) {
                ((Application) mContext).registerActivityLifecycleCallbacks(mCallbacks);
            }
        }

        @Override
        protected void stop() {
            super.stop();
            if (mContext instanceof Application) {
                ((Application) mContext).unregisterActivityLifecycleCallbacks(mCallbacks);
            }
        }
    }

    /** The screen is off. */
    public class LockScreenDetectRule extends DetectRule {

        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    arm();
                } else {
                    // Screen-on is the only other action in the filter, so turning the screen on
                    // cancels the timer.
                    disarm();
                }
            }
        };

        public LockScreenDetectRule(Context context) {
            super(context, KEY_LOCK_SCREEN_TIMEOUT);
        }

        @Override
        protected void start() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            register(mContext, mReceiver, filter);
        }

        @Override
        protected void stop() {
            super.stop();
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example when stop runs twice; that is ignored here.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /** The home key sent the app away; it ends when the host screen comes back. */
    public class HomeKeyDetectRule extends DetectRule {

        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "homekey" reason arms the timer, and other reasons leave it as it is;
                // it is cancelled only by onHostResume or stop.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    arm();
                }
            }
        };

        public HomeKeyDetectRule(Context context) {
            super(context, KEY_HOME_KET_TIMEOUT);
        }

        @Override
        protected void start() {
            register(mContext, mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        @Override
        protected void stop() {
            super.stop();
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }

        @Override
        protected void onHostResume() {
            disarm();
        }
    }

    /** The host (main) screen is stopped. */
    public class MainBackgroundDetectRule extends DetectRule {

        public MainBackgroundDetectRule(Context context) {
            super(context, KEY_MAIN_BACKGROUND_TIMEOUT);
        }

        @Override
        protected void onHostResume() {
            disarm();
        }

        /**
         * Driven by ProcessDetectHelper.onStop and cancelled by onResume, so the host screen must
         * forward both.
         */
        @Override
        protected void onHostStop() {
            arm();
        }
    }
}
