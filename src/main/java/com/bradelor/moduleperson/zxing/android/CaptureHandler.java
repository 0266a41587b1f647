/*
 * Two threads share the work: this handler runs on the main looper and keeps the scan state, while
 * mDecodeHandler runs on its own HandlerThread and only decodes. The camera's one-shot callback
 * posts a frame to the decode thread as MSG_DECODE. decode posts MSG_DECODE_SUCCEEDED or
 * MSG_DECODE_FAILED back here, and a failure asks for the next frame, so one frame is in flight at
 * a time. mRunning stops a restart request while a round is already running. quitSynchronously
 * must be called before the camera closes.
 */
package com.bradelor.moduleperson.zxing.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bradelor.moduleperson.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * <p>文件描述：扫码流程</p>
 * Starts the preview and keeps asking the camera for a frame, decoding each on a background
 * thread, until one holds a code: that result goes to the activity's handleDecode and scanning
 * stops until restartPreviewAndDecode (message MSG_RESTART_PREVIEW) asks for more.
 */
public final class CaptureHandler extends Handler {

    /**
     * MSG_DECODE goes to the decode thread; the other codes come back to this handler.
     */
    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 4;
    /**
     * Sent by the activity to scan again after a result.
     */
    public static final int MSG_RESTART_PREVIEW = 3;

    private final CaptureActivity mActivity;
    private final CameraManager mCameraManager;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    /**
     * Used only on the decode thread, so its state is never touched by two threads.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Read and written on the main thread only.
     */
    private boolean mRunning;

    public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                          Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        // The main looper makes handleMessage, and so the calls into the activity, run on the UI
        // thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        mCameraManager = cameraManager;
        // baseHints go in first, so the formats, character set and callback put after them replace
        // any of the same keys.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The activity is given as the result-point callback, so the reader reports points it
        // finds while decoding.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, activity);
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("CaptureDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Starts the preview; the startPreview inside restartPreviewAndDecode then does nothing,
        // because CameraManager skips it while already previewing.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case MSG_DECODE_SUCCEEDED:
                // No next frame is requested here, so scanning stays idle until
                // MSG_RESTART_PREVIEW; clearing mRunning lets that restart go through.
                mRunning = false;
                Object[] decoded = (Object[]) msg.obj;
                mActivity.handleDecode((Result) decoded[0], (Bitmap) decoded[1], 1f, true);
                break;
            case MSG_DECODE_FAILED:
                // No code in that frame: ask for the next one.
                mCameraManager.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (!mRunning) {
            mRunning = true;
            mCameraManager.startPreview();
            // The first frame of a new round; later frames are requested only after a failed
            // decode.
            mCameraManager.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
            mActivity.drawViewfinder();
        }
    }

    /**
     * Runs on the decode thread with the full frame, which buildLuminanceSource crops to the scan
     * square.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(data, width, height);
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Reset after every attempt, found or not, since decodeWithState keeps reader state
            // between calls.
            mReader.reset();
        }
        if (result != null) {
            // The thumbnail shows only the cropped scan area, not the whole frame.
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            // obtainMessage on this handler sends the result back to the main looper.
            obtainMessage(MSG_DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * Stops the preview and the decode thread, and drops pending messages; called before the
     * camera closes.
     */
    public void quitSynchronously() {
        mRunning = false;
        mCameraManager.stopPreview();
        // quit drops frames still queued on the decode thread; join then waits up to 500 ms for a
        // decode already running.
        mDecodeThread.quit();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // A decode that finished before quit may already have posted a result; removing it keeps
        // handleDecode from running after shutdown.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_RESTART_PREVIEW);
    }
}
