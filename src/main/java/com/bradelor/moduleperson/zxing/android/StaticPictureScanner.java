/*
 * Callers set the bitmap and the listener, then call start. The worker thread reads both fields
 * only when it runs, so they should be set before start. decode reads the bitmap into ARGB ints
 * and hands them to a new MultiFormatReader with TRY_HARDER.
 */
package com.bradelor.moduleperson.zxing.android;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>文件描述：识别图片中的二维码</p>
 * Decodes a code in a picture (e.g. one from the album) on a background thread and reports the
 * result, or null when the picture holds none, from that thread.
 */
public class StaticPictureScanner {

    private Bitmap mBitmap;
    private OnResultCallbackListener mCallbackListener;

    public interface OnResultCallbackListener {
        void onResultCallback(Result result);

        void onPreviewCallback(Bitmap srcBitmap, Bitmap binaryBitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCallbackListener(OnResultCallbackListener listener) {
        mCallbackListener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result means no code was found in the picture.
                Result result = decode(mBitmap);
                if (mCallbackListener != null) {
                    mCallbackListener.onResultCallback(result);
                }
            }
        }, "StaticPictureScanner").start();
    }

    static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000 x 1000 picture takes 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // A new reader on each call, so calls on different threads share no state.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a bad checksum, becomes null.
            return null;
        }
    }
}
