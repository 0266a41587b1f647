/*
 * Installs a process-wide default handler for uncaught exceptions. It writes each crash to its own
 * file under files/crash, then passes the exception to whichever handler was installed before.
 * Each call to handleCrash wraps the handler current at that time.
 */
package com.dalvafen.eseecloud30.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入应用目录下的 crash 文件夹（每次崩溃一个文件），再交给原来的处理器
 */
public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";
    private static final String CRASH_DIR = "crash";

    public static void handleCrash(Context context) {
        // The directory is resolved at install time, so the Context is not kept.
        final File dir = new File(context.getFilesDir(), CRASH_DIR);
        // Captured so the earlier handling still runs after the file is written.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrashLog(dir, thread, throwable);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private static void writeCrashLog(File dir, Thread thread, Throwable throwable) {
        // If the directory cannot be made nothing is written, but the earlier handler is still
        // called.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Millisecond-precision names give crashes that happen close together separate files.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.ENGLISH).format(now) + ".txt";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(now));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            // Writes the full stack trace, including causes.
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "writeCrashLog: " + e.getMessage());
        }
    }
}
