/*
 * Abstract camera screen that opens the camera behind a SurfaceView, starts a CaptureHandler for
 * QR and industrial barcode formats, and lays out the prompt, flash icon and button row around the
 * camera's framing rectangle. The camera can only start once the surface exists, so onResume
 * either starts it at once or registers this activity as the SurfaceHolder callback and lets
 * surfaceCreated do it. mIsSurfaceCreated is shared state between the lifecycle methods and the
 * surface callbacks, and onPause undoes what onResume set up. Subclasses supply onCameraError and
 * can use restartPreviewAndDecode and toggleFlash.
 */
package com.bradelor.moduleperson.zxing.android;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.zxing.camera.CameraManager;
import com.bradelor.moduleperson.zxing.decode.DecodeFormatManager;
import com.bradelor.moduleperson.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

/**
 * This activity opens the camera and does the scanning.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        ResultPointCallback, ViewfinderView.OnFrameTapListener
{

    private static final String TAG = "CaptureActivity";
    @BindView(R.id.common_title_bg_fl)
    FrameLayout mCommonTitlBgFl;
    @BindView(R.id.viewfinder_view)
    ViewfinderView mFinderView;
    @BindView(R.id.function_btn_ll)
    LinearLayout mFunctionBtnLl;
    @BindView(R.id.surface)
    SurfaceView mSurface;
    @BindView(R.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R.id.light_iv)
    ImageView mLightIv;
    /**
     * Created in initCamera and set back to null in onPause, so it is non-null only while the
     * camera session is running.
     */
    private CaptureHandler mCaptureHandler;
    private InactivityTimer mInactivityTimer;
    /**
     * Replaced with a new instance on every onResume, so it stays null until the first resume.
     */
    private CameraManager mCameraManager;

    /**
     * True from surfaceCreated until surfaceDestroyed; it decides whether onResume can open the
     * camera directly.
     */
    private boolean mIsSurfaceCreated;

    public void drawViewfinder() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_device_activity_capture);
        ButterKnife.bind(this);
        // The timer must exist before onResume, onPause and onDestroy call it, so it is created
        // here.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

        mCameraManager = new CameraManager(getApplication());

        // If the surface survived the pause, no surfaceCreated callback will come, so the camera
        // has to be opened here.
        if (mIsSurfaceCreated) {
            if (!initCamera(mSurface.getHolder())) {
                onCameraError();
            }
        } else {
            // Otherwise surfaceCreated opens the camera once the surface is ready.
            mSurface.getHolder().addCallback(this);
        }
        mInactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        if (mCaptureHandler != null) {
            // Stops decoding before the driver is closed below, so no frame is requested from a
            // closed camera.
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
        mInactivityTimer.onPause();
        mCameraManager.closeDriver();
        // The callback is removed only when it was never used, so a pending surfaceCreated does
        // not start a camera after the pause.
        if (!mIsSurfaceCreated) {
            mSurface.getHolder().removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInactivityTimer.shutdown();
        mFinderView.release();
    }

    private void initData() {
        mInactivityTimer = new InactivityTimer(this);
    }

    private void initView() {
        // The flash icon is set to GONE here, and surfaceCreated then leaves its visibility alone.
        if (!isSupportFlash()) {
            mLightIv.setVisibility(View.GONE);
        }

        mFinderView.setOnFrameTapListener(this);

        if (mIsSurfaceCreated) {
            mSurface.post(new Runnable() {

                @Override
                public void run() {
                    if (!mCameraManager.isOpen()) {
                        onCameraError();
                    }
                }
            });
        }
    }

    @Override
    public void onFrameTap(Point touchPoint) {
        Log.d(TAG, "onFrameTap() called with: touchPoint = [" + touchPoint + "]");
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }

    private boolean initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A camera that is already open counts as success, so calling this twice does not reopen
        // it.
        if (mCameraManager.isOpen()) {
            return true;
        }
        try {


            // Bottom space reserved below the preview, for example 0 px own padding plus 2 × 16 px
            // default padding gives 32.
            int bottomPadding = mSurface.getPaddingBottom() +
                    getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding) * 2;

            mCameraManager.openDriver(surfaceHolder, bottomPadding);

            // Portrait passes the CAMERA_FACING_BACK constant and any other orientation passes
            // CAMERA_FACING_FRONT.
            mCameraManager.setCameraOrientation(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                            CameraInfo.CAMERA_FACING_BACK : CameraInfo.CAMERA_FACING_FRONT);
            if (mCaptureHandler == null) {
                // The EnumSet holds the union of both format groups, so a format listed in both
                // appears once.
                Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
                decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                mCaptureHandler = new CaptureHandler(this, decodeFormats, null, null, mCameraManager);
            }
            return true;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
        // Layout runs only on the first callback for a surface; surfaceDestroyed clears the flag
        // for the next one.
        if (!mIsSurfaceCreated) {
            mIsSurfaceCreated = true;
            boolean cameraOpen = initCamera(holder);
            if (!cameraOpen) {
                onCameraError();
            }

            // The layout below runs even when the camera failed to open.
            Rect framingRect = mCameraManager.getFramingRect(true);
            Rect framingRectPreview = mCameraManager.getFramingRectInPreview();

            int padding = getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding);
            FrameLayout.LayoutParams promptLayoutParams = (FrameLayout.LayoutParams) mPromptTv.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The prompt is placed above the frame, for example top 400 and padding 16 give
                // 358 in landscape and 400 − 64 = 336 in portrait.
                promptLayoutParams.topMargin = framingRect.top - (padding * 2 + 10);
            } else {
                promptLayoutParams.topMargin = framingRect.top - (padding * 4);
            }
            mPromptTv.setLayoutParams(promptLayoutParams);

            FrameLayout.LayoutParams flashLightParams = (FrameLayout.LayoutParams) mLightIv.getLayoutParams();
            // The icon's bottom sits one padding above the frame's bottom edge, measured with the
            // icon's current height.
            flashLightParams.topMargin = framingRect.bottom - mLightIv.getHeight() - padding;
            mLightIv.setLayoutParams(flashLightParams);
            // INVISIBLE keeps the icon's space in the layout when the camera failed, while a GONE
            // icon on a device without flash stays GONE.
            if (mLightIv.getVisibility() != View.GONE) {
                mLightIv.setVisibility(cameraOpen ? View.VISIBLE : View.INVISIBLE);
            }

            FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) mFunctionBtnLl.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The button row starts below the frame, 2 paddings down in landscape and 4 in
                // portrait.
                buttonLayoutParams.topMargin = framingRect.bottom + padding * 2;
            } else {
                buttonLayoutParams.topMargin = framingRect.bottom + padding * 4;
            }
            mFunctionBtnLl.setLayoutParams(buttonLayoutParams);

            // The viewfinder receives both the screen-space frame and the matching rectangle in
            // preview coordinates.
            mFinderView.setFrame(framingRect);
            mFinderView.setPreviewFrame(framingRectPreview);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ");
        mIsSurfaceCreated = false;
    }

    /**
     * Called when a barcode has been decoded.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor, boolean fromLiveScan) {
        // The base version only reports activity to the inactivity timer and does nothing with the
        // result.
        mInactivityTimer.onActivity();
    }

    /**
     * Called when the camera cannot be opened, from onResume, surfaceCreated or the check posted
     * in initView.
     */
    protected abstract void onCameraError();

    /**
     * 连续扫码
     */
    protected void restartPreviewAndDecode() {
        if (mCaptureHandler != null) {
            // Sends message code 3 to CaptureHandler after 4000 ms, and does nothing while no
            // handler exists, for example after onPause.
            mCaptureHandler.sendEmptyMessageDelayed(3, 4000L);
        }
    }

    /**
     * 闪光灯
     */
    protected void toggleFlash() {
        // Guards against calls made before the first onResume has created the manager.
        if (mCameraManager != null) {
            mCameraManager.toggleFlash();
        }
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public CaptureHandler getCaptureHandler() {
        return mCaptureHandler;
    }

    private boolean isSupportFlash() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
