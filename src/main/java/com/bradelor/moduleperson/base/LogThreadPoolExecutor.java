/*
 * Runs tasks on a thread pool and, after each one, logs the failure it ended with. For a task
 * passed to submit, the failure sits inside its Future, so afterExecute pulls it out with get().
 */
package com.bradelor.moduleperson.base;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>文件描述：记录任务异常的线程池</p>
 * A ThreadPoolExecutor that logs what a task threw, which a plain pool would swallow silently
 * (a submitted task keeps its exception inside its Future).
 */
public class LogThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "LogThreadPoolExecutor";

    public LogThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is only non-null for a Runnable given to execute that threw. A Future wrapper catches
        // its own exception, so its outcome has to be read from the Future. isDone() keeps get()
        // from blocking the worker.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException e) {
                // A cancelled task is logged as well.
                t = e;
            } catch (ExecutionException e) {
                // Unwraps to the task's own exception, so the log shows the real cause.
                t = e.getCause();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the pool still sees it.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            Log.e(TAG, "task failed", t);
        }
    }
}
