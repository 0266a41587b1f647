/*
 * Holds per-player display state and bridges a GL surface view to the player's listeners. When the
 * view is a JAGLSurfaceView, one listener object is attached in the constructor, detached by
 * destroy and attached again by reuse; it records the surface size and turns taps, scrolls and
 * touch-up into listener calls for the selected screen. The player feeds each frame to onFrame,
 * which records the frame's size, clears the channel's loading mark, asks the view to draw,
 * appends to any recording of that channel and reports size changes. Many other setters only store
 * a value for their getters.
 */
package com.dalvafen.bussiness.player;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.dalvafen.bussiness.player.listener.OnRenderChangedListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * What a player draws into its surface and how: the screens (one per channel), their split, the
 * selected screen, loading marks, frame sizes, display and install ("wall") modes, zoom, and the
 * recording of a channel to a file. It passes the surface's size to its {@link SurfaceCallback}
 * and taps, scrolls and changes to its {@link OnRenderChangedListener}.
 */
public class RenderPipe {

    private final Player mPlayer;
    private final GLSurfaceViewOrg mView;
    private SurfaceCallback mSurfaceCallback;
    private OnRenderChangedListener mRenderListener;
    /**
     * Stays null when the view is not a JAGLSurfaceView; every use sits behind that same type
     * check.
     */
    private JAGLSurfaceView.Listener mViewListener;

    private final SparseArray<Size> mFrameSizes = new SparseArray<>();
    /**
     * Every access locks on the set itself.
     */
    private final Set<Integer> mLoading = new HashSet<>();
    private final SparseBooleanArray mKeepAspect = new SparseBooleanArray();
    private int mSplit;
    private int mDisplayMode;
    private int mSelected;
    private int mBorderColor;
    private boolean mWallMode = true;
    private boolean mScroll = true;
    private boolean mDoubleClick = true;
    private boolean mSingleScreen;
    private boolean mOSDTexture = true;
    private boolean mDestroyed;
    private float mScale = 1f;
    /**
     * 0 means no scroll is being reported; 1 to 4 are the directions onScroll derives.
     */
    private int mScrollDirection;
    private int mWidth;
    private int mHeight;

    private OutputStream mRecord;
    /**
     * -1 while nothing is recording.
     */
    private int mRecordChannel = -1;

    RenderPipe(Player player, GLSurfaceViewOrg view) {
        mPlayer = player;
        mView = view;
        if (view instanceof JAGLSurfaceView) {
            mViewListener = new JAGLSurfaceView.Listener() {
                @Override
                public void onSizeChanged(int width, int height) {
                    mWidth = width;
                    mHeight = height;
                    // The size is kept even after destroy, but the callback is only told while the
                    // pipe is live.
                    if (mSurfaceCallback != null && !mDestroyed) {
                        mSurfaceCallback.onSurfaceCreated(width, height);
                    }
                }

                @Override
                public void onSingleTap(float x, float y) {
                    if (mRenderListener != null) {
                        // The selected screen is passed for both screen arguments.
                        mRenderListener.onSingleClicked(mSelected, mSelected, (int) x, (int) y);
                    }
                }

                @Override
                public void onDoubleTap(float x, float y) {
                    if (mDoubleClick && mRenderListener != null) {
                        mRenderListener.onDoubleClicked(mSelected, mSelected, (int) x, (int) y);
                    }
                }

                @Override
                public void onScroll(float dx, float dy) {
                    if (!mScroll || mRenderListener == null) {
                        return;
                    }
                    // Horizontal wins ties; dx = 5, dy = -2 gives 1 (dx > 0), and dx = -1, dy = -3
                    // gives 4 (vertical, dy < 0).
                    int direction = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 1 : 2) : (dy > 0 ? 3 : 4);
                    // Only a change of direction is reported, so a long drag sends one call per
                    // direction rather than one per event.
                    if (direction != mScrollDirection) {
                        mScrollDirection = direction;
                        mRenderListener.onScroll(direction);
                    }
                }

                @Override
                public void onTouchUp() {
                    // Releasing after a reported scroll sends 0 once and resets the state for the
                    // next drag.
                    if (mScrollDirection != 0 && mRenderListener != null) {
                        mScrollDirection = 0;
                        mRenderListener.onScroll(0);
                    }
                }
            };
            ((JAGLSurfaceView) view).addListener(mViewListener);
        }
    }

    /** Called back when the surface has its size (at once if it has one already). */
    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
        // A view that is already laid out reports at once, so a callback set late still gets the
        // size.
        if (callback != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
            mWidth = mView.getWidth();
            mHeight = mView.getHeight();
            callback.onSurfaceCreated(mWidth, mHeight);
        }
    }

    public void setOnRenderChangedListener(OnRenderChangedListener listener) {
        mRenderListener = listener;
    }

    void reuse() {
        // The listener is re-added only when destroy removed it, so reuse on a live pipe never
        // registers it twice.
        if (mDestroyed && mView instanceof JAGLSurfaceView) {
            ((JAGLSurfaceView) mView).addListener(mViewListener);
        }
        mDestroyed = false;
    }

    void destroy() {
        mDestroyed = true;
        stopRecording(false);
        if (mView instanceof JAGLSurfaceView) {
            ((JAGLSurfaceView) mView).removeListener(mViewListener);
        }
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    // ------------------------------------------------------------------ frames

    void onFrame(int channel, int width, int height, int bytes) {
        if (mDestroyed) {
            return;
        }
        // The previous size is read before it is replaced so the change check below can compare
        // the two.
        Size old = mFrameSizes.get(channel);
        mFrameSizes.put(channel, new Size(width, height));
        synchronized (mLoading) {
            mLoading.remove(channel);
        }
        if (mView instanceof JAGLSurfaceView) {
            ((JAGLSurfaceView) mView).showFrame();
        }
        if (mRecord != null && mRecordChannel == channel) {
            try {
                mRecord.write(new byte[Math.max(0, bytes)]);
            } catch (IOException e) {
                // A failed write closes the file and ends the recording.
                stopRecording(false);
            }
        }
        // The first frame of a channel, which has no previous size, also counts as a change.
        if ((old == null || old.getWidth() != width || old.getHeight() != height) && mRenderListener != null) {
            mRenderListener.onFrameSizeChange(channel);
        }
    }

    public Size getFrameSize(int channel) {
        return mFrameSizes.get(channel);
    }

    Bitmap capture(int channel) {
        Size size = mFrameSizes.get(channel);
        // Without a frame size for the channel, or on another view type, nothing is captured.
        if (size == null || !(mView instanceof JAGLSurfaceView)) {
            return null;
        }
        return ((JAGLSurfaceView) mView).capture(size.getWidth(), size.getHeight());
    }

    /** Drops what is drawn (the next frame draws again). */
    public void cleanTexture() {
        // With the sizes gone, the next frame of every channel reports a size change again.
        mFrameSizes.clear();
        if (mView instanceof JAGLSurfaceView) {
            ((JAGLSurfaceView) mView).clearFrames();
        }
    }

    public void disableOSDTexture() {
        mOSDTexture = false;
    }

    // ------------------------------------------------------------------ screens

    public void showLoading(int channel) {
        synchronized (mLoading) {
            mLoading.add(channel);
        }
    }

    public void dismissLoading(int channel) {
        synchronized (mLoading) {
            mLoading.remove(channel);
        }
    }

    public void selectScreen(int channel) {
        // The listener is told even when the channel is already selected, with changed false.
        boolean changed = channel != mSelected;
        mSelected = channel;
        if (mRenderListener != null) {
            mRenderListener.onSelectScreenChanged(changed, channel, channel);
        }
    }

    int getSelected() {
        return mSelected;
    }

    /** Split of the surface: 0 one screen, 1 four, 2 nine, 3 sixteen. */
    public void setSplit(int split) {
        // Split 1 gives 4 screens; with 6 channels and screen 5 selected, page = 5 / 4 = 1, count
        // = (6 + 3) / 4 = 2 and visible = [4, 5].
        mSplit = split;
        if (mRenderListener != null) {
            int screens = (split + 1) * (split + 1);
            int page = mSelected / screens;
            // The page count is at least 1, even for a device with no channels.
            int count = Math.max(1, (mPlayer.getDevice().getChannelCount() + screens - 1) / screens);
            mRenderListener.onPageChanged(page, count, mSelected, mSelected);
            // A page past the last channel gives an empty array rather than a negative size.
            int[] visible = new int[Math.min(screens, Math.max(0, mPlayer.getDevice().getChannelCount() - page * screens))];
            for (int i = 0; i < visible.length; i++) {
                visible[i] = page * screens + i;
            }
            mRenderListener.onScreenVisibilityChanged(mSelected, visible, new int[0], new int[0]);
        }
    }

    public int getSplitMode() {
        return mSplit;
    }

    public void markSingleScreen(boolean single) {
        mSingleScreen = single;
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /** Wall (true) or ceiling/table install of a panorama camera. */
    public void setWallMode(boolean wall) {
        mWallMode = wall;
    }

    public boolean isWallMode() {
        return mWallMode;
    }

    public void enableKeepAspect(boolean keep, int channel) {
        mKeepAspect.put(channel, keep);
    }

    public void enableScroll(boolean enable) {
        mScroll = enable;
    }

    public void enableDoubleClick(boolean enable) {
        mDoubleClick = enable;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** Zooms: mode 0 by the given factors, 1 to them, -1 back to none. */
    public void scaleScreen(int mode, float[] scales) {
        if (scales != null && scales.length > 0) {
            // Only the first factor is used; mode 0 multiplies the current scale (2 × 1.5 = 3),
            // and any other mode sets it (1.5).
            mScale = mode == 0 ? mScale * scales[0] : scales[0];
        }
        if (mRenderListener != null) {
            // One scale serves all screens, and the offsets are always reported as 0.
            mRenderListener.onScaleZoomBack(mScale, 0f, 0f);
        }
    }

    public void scaleScreen(int mode) {
        // Modes of 0 or more leave the scale as it is but still report it.
        if (mode < 0) {
            mScale = 1f;
        }
        if (mRenderListener != null) {
            mRenderListener.onScaleZoomBack(mScale, 0f, 0f);
        }
    }

    /**
     * The single shared scale is reset, whatever the channel.
     */
    public void resetScaleScreen(int channel) {
        mScale = 1f;
    }

    public void resetPosition(boolean animate, int channel) {
        mScale = 1f;
    }

    // ------------------------------------------------------------------ recording

    /** Records what the channel plays into a file until {@link #stopRecording(boolean)}. */
    public boolean startRecording(String path, int channel) {
        // Any earlier recording is closed first, so at most one channel records at a time.
        stopRecording(false);
        try {
            mRecord = new FileOutputStream(path);
            mRecordChannel = channel;
            return true;
        } catch (IOException e) {
            // mRecord is still null from the stopRecording above, so isRecording reports false
            // after a failed open.
            return false;
        }
    }

    public void stopRecording(boolean complete) {
        if (mRecord != null) {
            try {
                mRecord.close();
            } catch (IOException ignored) {
            }
            mRecord = null;
            mRecordChannel = -1;
        }
    }

    public boolean isRecording() {
        return mRecord != null;
    }

    boolean isRecording(int channel) {
        return mRecord != null && mRecordChannel == channel;
    }
}
