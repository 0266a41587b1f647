// Stand-in for the camera SDK com.app.jagles (ThreadPool), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.helper.voice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the camera SDK's worker pool for audio work (tone upload, transcoding).
 */
public class ThreadPool {

    private static ExecutorService sExecutor;

    public static synchronized void initialize() {
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = Executors.newCachedThreadPool();
        }
    }

    public static synchronized void execute(Runnable runnable) {
        initialize();
        sExecutor.execute(runnable);
    }
}
