/*
 * Decodes a barcode or QR code from one bitmap on its own thread. The caller must set the bitmap
 * and listener before start(). run() delivers one result or null through onResultCallback on this
 * background thread, and skips the callback when the thread has been interrupted.
 */
package com.dalvafen.device.activity.scan;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 在后台线程识别一张图片中的二维码/条码，结果（识别不到时为 null）在该线程回调
 */
public class StaticPictureScanner extends Thread {

    public interface OnResultCallbackListener {
        void onResultCallback(Result result);

        void onPreviewCallback(Bitmap bitmap, Bitmap zoomBitmap);
    }

    private Bitmap mBitmap;
    private OnResultCallbackListener mListener;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCallbackListener(OnResultCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        // Runs on this thread, so a large bitmap does not block the caller.
        Result result = decode(mBitmap);
        // Read once into a local variable so the check and the call below use the same listener.
        OnResultCallbackListener listener = mListener;
        // Interrupting the thread before decoding ends suppresses the callback, which lets a
        // caller drop an unwanted result.
        if (!isInterrupted() && listener != null) {
            listener.onResultCallback(result);
        }
    }

    /**
     * 先按原图识别，识别不到时换一种二值化方式再试
     */
    static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, read row by row with stride = width; a 100×50 bitmap needs 5000
        // ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader search more thoroughly, and CHARACTER_SET gives UTF-8 as the
        // text encoding.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // Resets the reader's state before the second attempt on the same source.
            reader.reset();
        }
        try {
            // The global histogram binarizer thresholds the whole image at once, which can succeed
            // where the local hybrid method failed.
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
