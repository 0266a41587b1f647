/*
 * Logs device-setup messages. Every call goes to logcat; while a file writer is open, the same
 * line, prefixed with a timestamp and the tag, is also appended to a timestamped file under
 * files/device_setup. openFileOutput and closeFileOutput manage the single shared writer, and
 * every use of it is synchronized on the class.
 */
package com.dalvafen.device.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 添加设备流程的日志：总是输出到logcat；开启文件输出后同时写入应用目录下的日志文件
 */
public class LogcatUtil {

    /**
     * Shared writer; null means file output is off. Guarded by the class lock.
     */
    private static FileWriter sWriter;
    /**
     * SimpleDateFormat is not thread-safe, so this is only used inside the class lock.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LogcatUtil() {
    }

    /**
     * 开启文件输出：files/device_setup/yyyyMMdd_HHmmss.log
     */
    public static synchronized void openFileOutput(Context context) {
        // Closes any earlier writer first, so reopening does not leave the previous file open.
        closeFileOutput();
        File dir = new File(context.getFilesDir(), "device_setup");
        // If the directory cannot be created, file output simply stays off.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            sWriter = new FileWriter(new File(dir, name), true);
        } catch (IOException e) {
            sWriter = null;
        }
    }

    public static synchronized void closeFileOutput() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                // ignore
            }
            sWriter = null;
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    /**
     * @param important 重要日志：未开启文件输出时也以 info 级别输出
     */
    public static void d(String tag, String msg, boolean important) {
        if (important) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
        synchronized (LogcatUtil.class) {
            if (sWriter != null) {
                try {
                    sWriter.write(FORMAT.format(new Date()) + " " + tag + ": " + msg + "\n");
                    sWriter.flush();
                } catch (IOException e) {
                    // A failed write turns file output off instead of failing on every later call.
                    // closeFileOutput re-enters the same lock, which Java allows.
                    closeFileOutput();
                }
            }
        }
    }
}
