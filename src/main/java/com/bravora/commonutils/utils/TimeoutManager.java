/*
 * Runs timers on one background HandlerThread that initialize creates. addTask registers a Task
 * under a new integer tag, doTask posts it with its delay, and cancelTask or removeTask take it
 * off the handler. The task table, the tag counter and each task's active flag are guarded by the
 * manager's lock, and Task.run takes the same lock before posting itself again, so a repeating
 * task stops once cancelled. getInstance returns null until initialize has run.
 */
package com.bravora.commonutils.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

/**
 * Timers of the screens (hide the controls after a while, blink the record mark, give up on a
 * playback): a task calls back once its time has passed since the last {@link #doTask}, or again
 * and again at that interval. Callbacks come on the manager's own thread.
 */
public class TimeoutManager {

    /** The task calls back once per doTask. */
    public static final int MODE_ONCE = 0;
    /** The task calls back at every interval until it is cancelled. */
    public static final int MODE_REPEAT = 1;

    private static TimeoutManager sInstance;

    private final Handler mHandler;
    /**
     * Keyed by tag; tags are not reused after removal because mNextTag only grows.
     */
    private final SparseArray<Task> mTasks = new SparseArray<>();
    private int mNextTag = 0;

    public interface TimeoutCallback {
        /**
         * @param tag the task's tag, as addTask returned it
         */
        void onTimeout(int tag);
    }

    /**
     * The thread is started here and never quit, and every callback runs on its looper.
     */
    private TimeoutManager() {
        HandlerThread thread = new HandlerThread("TimeoutManager");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new TimeoutManager();
        }
    }

    public static TimeoutManager getInstance() {
        return sInstance;
    }

    /**
     * Adds a one-shot task; it starts with {@link #doTask}.
     *
     * @return the task's tag
     */
    public int addTask(long timeoutMillis, TimeoutCallback callback) {
        return addTask(timeoutMillis, MODE_ONCE, callback);
    }

    /**
     * Adds a task of the mode ({@link #MODE_ONCE}, {@link #MODE_REPEAT}); it starts with
     * {@link #doTask}.
     *
     * @return the task's tag
     */
    public synchronized int addTask(long timeoutMillis, int mode, TimeoutCallback callback) {
        // Tags count up from 0: the first task gets 0, the next one 1.
        int tag = mNextTag++;
        mTasks.put(tag, new Task(tag, timeoutMillis, mode == MODE_REPEAT, callback));
        return tag;
    }

    /**
     * Starts the task's time again from now.
     */
    public synchronized void doTask(int tag) {
        Task task = mTasks.get(tag);
        if (task == null) {
            return;
        }
        // Removing the pending post first makes doTask a restart; calling it every 2 s on a 5 s
        // task keeps the task from ever firing.
        mHandler.removeCallbacks(task);
        task.active = true;
        mHandler.postDelayed(task, task.timeout);
    }

    /**
     * Stops the task's time; it stays for a later doTask.
     */
    public synchronized void cancelTask(int tag) {
        Task task = mTasks.get(tag);
        if (task != null) {
            task.active = false;
            mHandler.removeCallbacks(task);
        }
    }

    /**
     * Stops and forgets the task.
     */
    public synchronized void removeTask(int tag) {
        cancelTask(tag);
        mTasks.remove(tag);
    }

    private class Task implements Runnable {
        final int tag;
        final long timeout;
        final boolean repeat;
        final TimeoutCallback callback;
        /** Guarded by the manager's lock; false once the task is cancelled or removed. */
        boolean active;

        Task(int tag, long timeout, boolean repeat, TimeoutCallback callback) {
            this.tag = tag;
            this.timeout = timeout;
            this.repeat = repeat;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The repeat is posted before the callback runs, so the interval counts from the start
            // of each run; the callback is called outside the lock so a slow callback does not
            // hold up other threads calling the manager.
            synchronized (TimeoutManager.this) {
                if (repeat && active) {
                    mHandler.postDelayed(this, timeout);
                }
            }
            callback.onTimeout(tag);
        }
    }
}
