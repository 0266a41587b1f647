/*
 * Locates and reads per-channel device thumbnails in the cache directory. getThumbFile builds the
 * path, the synchronous getThumb checks that the file exists and reads only its image size, and
 * the callback overload runs that same read on one shared background thread, so queued reads
 * finish in the order submitted. The lazily created singleton owns that executor.
 */
package com.dalvafen.http.manager;

import android.graphics.BitmapFactory;

import com.bravora.commonutils.utils.FileUtil;
import com.dalvafen.http.pojo.device.ThumbInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备通道缩略图：每个通道一张，保存在 {缓存目录}/thumb/{设备标识}_{通道}.jpg
 */
public class ThumbManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThumbManager sManager;

    /**
     * One worker thread, so read tasks queue and run one at a time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public interface OnThumbCallback {
        /**
         * @param info 缩略图，没有时为 null；在后台线程回调
         */
        void onThumb(ThumbInfo info);
    }

    public static ThumbManager getInstance() {
        if (sManager == null) {
            synchronized (ThumbManager.class) {
                if (sManager == null) {
                    sManager = new ThumbManager();
                }
            }
        }
        return sManager;
    }

    private ThumbManager() {
    }

    /**
     * 缩略图文件的位置
     */
    public static File getThumbFile(String deviceKey, int channel) {
        return new File(FileUtil.getCacheDir("thumb"), deviceKey + "_" + channel + ".jpg");
    }

    /**
     * 读取缩略图，没有时返回 null
     */
    public ThumbInfo getThumb(String deviceKey, int channel) {
        // Returning here avoids building a path that would name a file "null_N.jpg".
        if (deviceKey == null) {
            return null;
        }
        File file = getThumbFile(deviceKey, channel);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded as an image, both stay -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new ThumbInfo(file.getAbsolutePath(), options.outWidth, options.outHeight);
    }

    /**
     * 在后台读取缩略图
     */
    public void getThumb(final String deviceKey, final int channel, final OnThumbCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onThumb(getThumb(deviceKey, channel));
            }
        });
    }
}
