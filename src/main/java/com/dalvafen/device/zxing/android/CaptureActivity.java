/*
 * Base screen for scanning codes with the camera. When the SurfaceView's surface exists, the
 * camera opens with this class as its preview callback; onPreviewFrame hands one frame at a time
 * to a background HandlerThread that decodes a centre square with ZXing. The volatile mDecoding
 * flag is the gate: it is cleared when a frame is taken, set again when nothing is found, and left
 * cleared after a hit until restartPreviewAndDecode. onResume creates the decode thread and opens
 * the camera, either at once or when the surface appears; onPause stops decoding, releases the
 * camera and quits the thread.
 */
package com.dalvafen.device.zxing.android;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页面的基类：打开后置摄像头预览，在扫描框内识别二维码/条码
 * <p>
 * 识别到一个结果后暂停识别，交给 {@link #handleDecode(Result, android.graphics.Bitmap, float, boolean)}；
 * 子类处理完后用 {@link #restartPreviewAndDecode()} 继续。摄像头打不开时回调 {@link #onCameraError()}。
 * 布局中需有 SurfaceView（device_capture_surface）和功能按钮栏（function_btn_ll）。
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    /** 扫描框边长占预览较短边的比例 */
    private static final float FRAME_RATIO = 0.65f;

    /**
     * Button bar looked up by id in onCreate so subclasses can adjust it.
     */
    protected LinearLayout mFunctionBtnLl;
    /** 扫描框确定后，子类是否已经按扫描框调整过布局 */
    protected boolean mRelayoutView;

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether the camera can be
     * opened at once.
     */
    private boolean mSurfaceCreated;
    /**
     * Volatile because it is cleared and set on the decode thread and read where preview frames
     * arrive.
     */
    private volatile boolean mDecoding;
    /**
     * Reset whenever the camera is released, since the torch goes off with it.
     */
    private boolean mTorchOn;
    /**
     * Computed in surfaceCreated, in SurfaceView coordinates.
     */
    private final Rect mFramingRect = new Rect();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Single reader reused for every frame; only the decode thread uses it.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    protected abstract int getLayoutId();

    /**
     * 摄像头打开失败
     */
    protected abstract void onCameraError();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mFunctionBtnLl = findViewById(R.id.function_btn_ll);
        mSurfaceView = findViewById(R.id.device_capture_surface);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Byte content inside codes is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is created on each resume because onPause quits the old one, and a quit
        // HandlerThread cannot be restarted.
        mDecodeThread = new HandlerThread("CaptureDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        mDecoding = true;
        // After a pause the surface can still exist, and surfaceCreated will not fire again, so
        // the camera is opened here.
        if (mSurfaceCreated) {
            openCamera(mSurfaceView.getHolder());
        } else if (mSurfaceView != null) {
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDecoding = false;
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        // If the surface never appeared, the callback is removed so onResume does not add it a
        // second time.
        if (!mSurfaceCreated && mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeated creation while the surface is already marked as present.
        if (mSurfaceCreated) {
            return;
        }
        mSurfaceCreated = true;
        boolean opened = openCamera(holder);
        computeFramingRect();
        Rect screen = new Rect(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
        // Passes copies, so subclasses cannot change mFramingRect.
        onSurfaceCreated(opened, new Rect(mFramingRect), screen);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only marks the surface as gone; the camera is released in onPause.
        mSurfaceCreated = false;
    }

    /**
     * 扫描框确定后回调，子类按扫描框调整其他控件的位置
     *
     * @param isCreate    摄像头是否已打开
     * @param framingRect 扫描框（在预览控件中的坐标）
     * @param screenRect  预览控件的范围
     */
    protected void onSurfaceCreated(boolean isCreate, Rect framingRect, Rect screenRect) {
    }

    /**
     * 扫描框上下（x:y 为框上方与下方留白之比）的位置比例，默认居中
     */
    protected Point getFrameOffsetRatio() {
        // A 1:1 ratio gives equal space above and below the frame.
        return new Point(1, 1);
    }

    private void computeFramingRect() {
        int width = mSurfaceView.getWidth();
        int height = mSurfaceView.getHeight();
        // Example: a 1080x1920 view gives size 702. With ratio 1:1, top is (1920 - 702) * 1 / 2 =
        // 609; with ratio 1:2, top is 1218 / 3 = 406.
        int size = (int) (Math.min(width, height) * FRAME_RATIO);
        Point ratio = getFrameOffsetRatio();
        // At least 1, so a 0:0 ratio does not divide by zero.
        int parts = Math.max(ratio.x + ratio.y, 1);
        int left = (width - size) / 2;
        int top = (height - size) * Math.max(ratio.x, 0) / parts;
        mFramingRect.set(left, top, left + size, top + size);
    }

    private boolean openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            // Already open, so this reports success without reopening.
            return true;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (mCamera == null) {
                onCameraError();
                return false;
            }
            // Rotates only the on-screen preview for portrait; the frame bytes keep the sensor
            // orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "openCamera: " + e);
            closeCamera();
            onCameraError();
            return false;
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared first, so no frame arrives during stop and release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mTorchOn = false;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are dropped while a decode is pending or scanning is paused.
        if (!mDecoding || mDecodeHandler == null || data == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw if the camera is released in the meantime; that frame is
            // then skipped.
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Closing the gate before posting means only one frame is queued at a time.
        mDecoding = false;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * 在预览帧中央的正方形内识别（预览帧为横向，取较短边的比例）
     */
    private void decode(byte[] data, int width, int height) {
        // The decode square comes from the frame size, not from mFramingRect. Example: a 1920x1080
        // frame gives size 702, left 609 and top 189.
        int size = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, size, size, false);
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧没有识别到
        } finally {
            // Clears the reader state that decodeWithState keeps, so each frame is decoded fresh.
            mReader.reset();
        }
        if (result == null) {
            // Nothing found, so the gate reopens and the next frame is taken.
            mDecoding = true;
            return;
        }
        final Result found = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is delivered on the main thread and skipped if the screen is
                // finishing; the gate stays closed either way.
                if (!isFinishing()) {
                    handleDecode(found, null, 1f, true);
                }
            }
        });
    }

    /**
     * 识别到结果；识别暂停，处理完后调用 {@link #restartPreviewAndDecode()} 继续
     *
     * @param rawResult  识别结果
     * @param barcode    识别用的图片（预览识别时为 null）
     * @param fromCamera 是否来自摄像头预览
     */
    public void handleDecode(Result rawResult, android.graphics.Bitmap barcode, float scaleFactor, boolean fromCamera) {
        // The default keeps the gate closed, so scanning stays paused until
        // restartPreviewAndDecode is called.
        mDecoding = false;
    }

    /**
     * 继续识别
     */
    protected void restartPreviewAndDecode() {
        // Reopens the camera if it was released while the surface still exists.
        if (mCamera == null && mSurfaceCreated) {
            openCamera(mSurfaceView.getHolder());
        }
        mDecoding = true;
    }

    /**
     * 切换闪光灯
     *
     * @return 1 已打开，0 已关闭，-1 不支持
     */
    protected int toggleFlash() {
        if (mCamera == null) {
            return -1;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // A null list means the camera has no flash modes.
            if (parameters.getSupportedFlashModes() == null
                    || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return -1;
            }
            // Flips the state only after torch support is confirmed.
            mTorchOn = !mTorchOn;
            parameters.setFlashMode(mTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            return mTorchOn ? 1 : 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
