/*
 * Runs one device-setup task at a time: exec stops any previous run, validates parameters through
 * onTaskInit, then posts onTaskStart to the main thread after the delay. Subclasses report through
 * requestComplete and requestError from any thread. Each report is posted to the main looper and
 * delivered only if the session number it captured is still current. Every stop path bumps
 * mSession and clears all pending handler messages, so delayed starts, timeout checks and queued
 * results from an older run are dropped. The timeout check repeats every timeout period while the
 * listener's onTaskTimeout returns false.
 */
package com.dalvafen.device.task.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.listener.OnTaskChangedListener;

/**
 * 添加设备任务的基类
 * <p>
 * exec 先用参数初始化任务（onTaskInit），延时后开始（onTaskStart）；任务的结果通过
 * requestComplete / requestError 回调，回调都转到主线程。设定了超时时长时，任务执行期间
 * 每隔一个超时时长回调一次 onTaskTimeout，回调返回 true 时任务结束。
 */
public abstract class BaseTask {

    protected final Context mContext;
    protected final DeviceSetupTag mTaskTag;
    private final long mTimeoutDuration;
    /**
     * Bound to the main looper, so onTaskStart and every listener call run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnTaskChangedListener mCallback;
    /**
     * Cleared as soon as a final result or error is reported, before it reaches the main thread,
     * so isAlive turns false at once for background work.
     */
    private volatile boolean mRunning;
    /** 每次执行递增，过期的结果不再回调 */
    private volatile int mSession;
    private long mStartTime;
    /**
     * Handed to onTaskTimeout; reset on each exec so a new run never reports data from the
     * previous one.
     */
    private volatile Object mLastData;

    public BaseTask(Context context, DeviceSetupTag featureTag, int timeout) {
        mContext = context;
        mTaskTag = featureTag;
        mTimeoutDuration = timeout;
    }

    public final void setCallback(OnTaskChangedListener callback) {
        mCallback = callback;
    }

    public final DeviceSetupTag getTaskTag() {
        return mTaskTag;
    }

    public final long getTimeoutDuration() {
        return mTimeoutDuration;
    }

    public final boolean isRunning() {
        return mRunning;
    }

    /**
     * 执行任务
     *
     * @param delay  延时（毫秒）
     * @param params 任务参数
     * @return 参数无效时返回 false，任务不执行
     */
    public final boolean exec(long delay, Object... params) {
        // Stopping first also invalidates results still queued from a previous run; this happens
        // even when the new parameters are then rejected.
        requestStop();
        // A null varargs array becomes empty so onTaskInit can always check param.length.
        if (!onTaskInit(params == null ? new Object[0] : params)) {
            return false;
        }
        final int session = ++mSession;
        mRunning = true;
        mLastData = null;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A requestStop, release or another exec during the delay bumps mSession, so this
                // stale start does nothing.
                if (session != mSession || !mRunning) {
                    return;
                }
                // The start time is taken after the delay, so the elapsed time passed to
                // onTaskTimeout excludes it.
                mStartTime = SystemClock.elapsedRealtime();
                scheduleTimeout(session);
                onTaskStart();
            }
        }, Math.max(delay, 0));
        return true;
    }

    /**
     * 停止任务，不再回调结果
     */
    public final void requestStop() {
        if (stopInner()) {
            onTaskStop();
        }
    }

    /**
     * 停止任务并释放回调
     */
    public void release() {
        requestStop();
        mCallback = null;
    }

    private boolean stopInner() {
        // Bumping the session makes runnables that already captured the old value, and background
        // threads checking isAlive, see a mismatch.
        mSession++;
        mHandler.removeCallbacksAndMessages(null);
        boolean wasRunning = mRunning;
        mRunning = false;
        return wasRunning;
    }

    private void scheduleTimeout(final int session) {
        // A zero or negative timeout disables the timeout check entirely.
        if (mTimeoutDuration <= 0) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session != mSession || !mRunning) {
                    return;
                }
                OnTaskChangedListener callback = mCallback;
                // With no listener the timeout counts as handled and the task stops. Example:
                // timeout 10000 with the listener returning false twice gives calls at about
                // 10000, 20000 and 30000 ms elapsed.
                boolean handled = callback == null
                        || callback.onTaskTimeout(mTaskTag, mLastData, SystemClock.elapsedRealtime() - mStartTime);
                // The listener may itself stop or restart the task; a changed session means this
                // run is over, so neither stop nor reschedule applies.
                if (session != mSession) {
                    return;
                }
                if (handled) {
                    requestStop();
                } else {
                    scheduleTimeout(session);
                }
            }
        }, mTimeoutDuration);
    }

    /**
     * 报告任务数据
     *
     * @param data     数据，超时回调时也会带上最近一次的数据
     * @param finished 任务是否已完成；完成后任务停止
     */
    protected final void requestComplete(final Object data, final boolean finished) {
        final int session = mSession;
        mLastData = data;
        // Set before posting so the timeout runnable and isAlive stop treating the run as live,
        // although onTaskStop runs later on the main thread.
        if (finished) {
            mRunning = false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                // A finished result ends the session here, removing the pending timeout check, and
                // onTaskStop runs before the listener hears the result.
                if (finished) {
                    mSession++;
                    mHandler.removeCallbacksAndMessages(null);
                    onTaskStop();
                }
                OnTaskChangedListener callback = mCallback;
                if (callback != null) {
                    callback.onTaskChanged(mTaskTag, data, finished);
                }
            }
        });
    }

    /**
     * 报告任务失败，任务停止
     */
    protected final void requestError(final Object error) {
        final int session = mSession;
        // As with a finished result, the run counts as stopped immediately; the session is ended
        // on the main thread before onTaskError.
        mRunning = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                mSession++;
                mHandler.removeCallbacksAndMessages(null);
                onTaskStop();
                OnTaskChangedListener callback = mCallback;
                if (callback != null) {
                    callback.onTaskError(mTaskTag, error);
                }
            }
        });
    }

    protected final void requestError(int code) {
        // The cast selects the Object overload, so the code arrives boxed as an Integer.
        requestError((Object) code);
    }

    /**
     * 记下最近一次的数据，超时回调时带上
     */
    protected final void setLastData(Object data) {
        mLastData = data;
    }

    /**
     * 任务是否仍在本次执行中（后台线程用来判断是否继续）
     */
    protected final boolean isAlive(int session) {
        // Background callbacks pass the session they captured from currentSession; both a stop and
        // a newer exec make this false.
        return mRunning && session == mSession;
    }

    protected final int currentSession() {
        return mSession;
    }

    /**
     * @return 参数是否有效
     */
    protected abstract boolean onTaskInit(Object... param);

    /**
     * Runs on the main thread once the delay has passed, and only if the run is still current.
     */
    protected abstract void onTaskStart();

    /**
     * Called when a running task is stopped, and on the main thread after a final result or error.
     */
    protected abstract void onTaskStop();
}
