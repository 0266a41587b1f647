/*
 * Runs jobs on one shared four-thread pool, built along with the lazily created single instance;
 * jobs beyond four wait in the queue.
 */
package com.bravora.commonutils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work of the screens (uploads, logs).
 */
public class ThreadManager {

    private static final int POOL_SIZE = 4;

    private static ThreadManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Synchronized so that simultaneous first calls can't each build an instance with its own
     * pool.
     */
    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
