package com.bravora.modulemain.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool of this module's screens: the person module's pool, which logs the exception a
 * task ended with.
 */
public class LogThreadPoolExecutor extends com.bradelor.moduleperson.base.LogThreadPoolExecutor {

    /**
     * Passes every argument unchanged to the person module's pool of the same name.
     */
    public LogThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
