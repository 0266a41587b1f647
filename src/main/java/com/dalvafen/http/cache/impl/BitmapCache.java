/*
 * Writes a bitmap to its cache file as a JPEG at quality 90 when LocalCacheManager runs the queued
 * write.
 */
package com.dalvafen.http.cache.impl;

import android.graphics.Bitmap;

import com.dalvafen.http.cache.LocalCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片缓存，以 JPEG 保存
 */
public class BitmapCache implements LocalCacheManager.Cache<BitmapCache.BitmapSource> {

    private static final int QUALITY = 90;

    @Override
    public void write(BitmapSource source) throws IOException {
        if (source.mBitmap == null || source.mBitmap.isRecycled()) {
            // Throwing an IOException makes LocalCacheManager log the failure and skip the index
            // entry.
            throw new IOException("bitmap is not available");
        }
        try (OutputStream out = new FileOutputStream(source.getFile())) {
            source.mBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
    }

    public static class BitmapSource extends LocalCacheManager.Source {
        private final Bitmap mBitmap;

        public BitmapSource(File file, Bitmap bitmap) {
            // overwrite is fixed to true, and write opens the file fresh in any case.
            super(file, true);
            mBitmap = bitmap;
        }
    }
}
