/*
 * Copies a text stream line by line into a file, appending to what is there and flushing after
 * every line so the file stays current. The loop ends at end of stream, on an I/O error, or when
 * the thread is interrupted between lines. try-with-resources closes both the reader and the
 * writer.
 */
package com.dalvafen.eseecloud30.thread;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 把日志输出流逐行写入文件，直到流结束或线程被中断
 */
public class LogReadThread extends Thread {

    private static final String TAG = "LogReadThread";

    private final InputStream mInputStream;
    private final String mPath;

    public LogReadThread(String name, InputStream inputStream, String path) {
        super(name);
        mInputStream = inputStream;
        mPath = path;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream));
             FileWriter writer = new FileWriter(mPath, true)) {
            String line;
            // The interrupt flag is checked only between lines; a readLine blocked on the stream
            // is not woken by it.
            while (!isInterrupted() && (line = reader.readLine()) != null) {
                writer.write(line);
                writer.write("\n");
                writer.flush();
            }
        } catch (IOException e) {
            // On an error, the message is logged and the thread ends.
            Log.e(TAG, "run: " + e.getMessage());
        }
    }
}
