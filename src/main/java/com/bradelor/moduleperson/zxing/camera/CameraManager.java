package com.bradelor.moduleperson.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * <p>文件描述：扫码相机</p>
 * Opens the back camera into a SurfaceHolder, runs its preview, hands preview frames to a decode
 * handler one at a time, switches the torch and works out the scan frame: a centred square of
 * 5/8 of the screen's shorter side, kept clear of the bottomPadding reserved under it, and the
 * same square in preview-frame coordinates.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Smallest scan square side in pixels, used when 5/8 of the short side is less.
     */
    private static final int MIN_FRAME = 240;

    private final Context mContext;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mPreviewing;
    private int mBottomPadding;
    private int mDisplayOrientation;
    private Rect mFramingRect;
    private Rect mFramingRectInPreview;

    public CameraManager(Context context) {
        mContext = context;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder, int bottomPadding) throws IOException {
        // Kept before the camera opens, so getFramingRect uses it even when opening fails.
        mBottomPadding = bottomPadding;
        // Returns null when there is no back camera and throws RuntimeException when it can't be
        // opened.
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("Camera.open() failed to return object from driver");
        }
        // Stored before the calls below, so closeDriver still releases the camera if one of them
        // throws.
        mCamera = camera;
        Camera.Parameters parameters = camera.getParameters();
        Point screen = getScreenSize();
        // Long side first, because preview sizes are given in landscape.
        mPreviewSize = findPreviewSize(parameters.getSupportedPreviewSizes(), Math.max(screen.x, screen.y),
                Math.min(screen.x, screen.y));
        // With no size found the camera keeps its default, and the framing rect falls back to
        // screen coordinates.
        if (mPreviewSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Only set when supported, as setParameters rejects an unsupported mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        // Cleared so both rects are worked out again for this camera.
        mFramingRect = null;
        mFramingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mFramingRect = null;
        mFramingRectInPreview = null;
    }

    /**
     * Turns the preview to match the screen: facing says which camera's orientation to use.
     */
    public synchronized void setCameraOrientation(int facing) {
        if (mCamera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int orientation = info.orientation;
        mDisplayOrientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - orientation % 360) % 360 : orientation;
        mCamera.setDisplayOrientation(mDisplayOrientation);
    }

    public synchronized void startPreview() {
        // mPreviewing makes a repeated start or stop do nothing.
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // Drops a pending one-shot request so no frame arrives after stop.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame bytes as obj and
     * its width and height as arg1 / arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            // One frame per request; the decode loop asks again after each try.
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public synchronized void toggleFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Without torch support nothing changes and no error is raised.
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        // Decided from the camera's current mode, not from a stored flag.
        boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
    }

    /**
     * The scan square on screen. It is worked out from the screen size alone, so it is there even
     * when the camera did not open; refresh recomputes it.
     */
    public synchronized Rect getFramingRect(boolean refresh) {
        if (mFramingRect == null || refresh) {
            Point screen = getScreenSize();
            // E.g. 1080x1920 with bottomPadding 200: side 1080*5/8 = 675, left (1080-675)/2 = 202,
            // top (1920-200-675)/2 = 522.
            int side = Math.max(MIN_FRAME, Math.min(screen.x, screen.y) * 5 / 8);
            int left = (screen.x - side) / 2;
            // Never above the top of the screen, even when bottomPadding leaves too little room.
            int top = Math.max(0, (screen.y - mBottomPadding - side) / 2);
            mFramingRect = new Rect(left, top, left + side, top + side);
            // The preview rect is derived from this one, so it is rebuilt on next use.
            mFramingRectInPreview = null;
        }
        return mFramingRect;
    }

    /**
     * The scan square in preview-frame coordinates (the frame is landscape; the screen usually
     * portrait).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (mFramingRectInPreview == null) {
            Rect frame = getFramingRect(false);
            Point screen = getScreenSize();
            if (mPreviewSize == null) {
                // Screen coordinates are used unchanged.
                mFramingRectInPreview = new Rect(frame);
                return mFramingRectInPreview;
            }
            boolean portrait = screen.x < screen.y;
            int previewW = portrait ? mPreviewSize.height : mPreviewSize.width;
            int previewH = portrait ? mPreviewSize.width : mPreviewSize.height;
            // E.g. preview 1920x1080 on a 1080x1920 portrait screen: previewW 1080 and previewH
            // 1920, so (202,522,877,1197) keeps the same numbers.
            Rect rect = new Rect(frame.left * previewW / screen.x, frame.top * previewH / screen.y,
                    frame.right * previewW / screen.x, frame.bottom * previewH / screen.y);
            // Continuing the example: (202,522,877,1197) becomes (522,203,1197,878), since screen
            // y is sensor x and sensor y counts from the screen's right edge.
            if (portrait) {
                // Back to the sensor's landscape coordinates.
                rect = new Rect(rect.top, previewW - rect.right, rect.bottom, previewW - rect.left);
            }
            mFramingRectInPreview = rect;
        }
        return mFramingRectInPreview;
    }

    /**
     * The part of a preview frame under the scan square, for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Called on the decode thread; only getFramingRectInPreview takes the lock.
        Rect rect = getFramingRectInPreview();
        // Clipped to the frame; a rect wholly outside it falls back to the whole frame.
        Rect bounded = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(width, rect.right), Math.min(height, rect.bottom));
        if (bounded.width() <= 0 || bounded.height() <= 0) {
            bounded = new Rect(0, 0, width, height);
        }
        // false: the crop is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, bounded.left, bounded.top,
                bounded.width(), bounded.height(), false);
    }

    private Point getScreenSize() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Follows the current orientation, so width and height swap on rotation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private static Camera.Size findPreviewSize(List<Camera.Size> sizes, int longSide, int shortSide) {
        // null leaves the camera on its default preview size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The closest pixel count wins and aspect ratio is not weighed; ties keep the earlier
        // size. Products are in long, e.g. 1920x1080 against a 1920x1080 screen gives diff 0.
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) longSide * shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
