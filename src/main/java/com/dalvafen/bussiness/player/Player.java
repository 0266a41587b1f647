package com.dalvafen.bussiness.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.listener.CaptureCallback;
import com.dalvafen.bussiness.player.listener.FrameResultListener;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.bussiness.player.listener.OnRenderedFirstFrameListener;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays a device's video into a surface through a {@link RenderPipe}. Its type says what it
 * plays: {@link #TYPE_LIVE}, {@link #TYPE_PLAYBACK} (the device's recordings) or
 * {@link #TYPE_CLOUD}. The transport hands it frames ({@link #onFrame}) and errors
 * ({@link #onStreamError}); it draws them and tells its listeners.
 */
public class Player {

    public static final int TYPE_LIVE = 0;
    public static final int TYPE_PLAYBACK = 1;
    public static final int TYPE_CLOUD = 3;

    protected final MonitorDevice mDevice;
    protected final PlayProperty mProperty = new PlayProperty(this);
    protected RenderPipe mRenderPipe;
    protected OnPlayErrorListener mErrorListener;
    protected OnRenderedFirstFrameListener mFirstFrameListener;
    protected FrameResultListener mFrameListener;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final int mType;
    /**
     * Starts true, so stop() before any start() returns false and onFrame drops every frame.
     */
    private volatile boolean mStopped = true;
    private volatile boolean mPaused;
    private int mReplayMode;
    private long mStreamBytes;
    /**
     * Channels that have drawn a frame since start() or since their stream closed. Its lock also
     * guards mToldSeconds.
     */
    private final Set<Integer> mRendered = new HashSet<>();
    /** The second of stream time (time / 1000) each channel's frame listener was told last. */
    private final Map<Integer, Long> mToldSeconds = new HashMap<>();
    private final List<CaptureCallback> mCaptureCallbacks = new ArrayList<>();

    public Player(MonitorDevice device, int type) {
        mDevice = device;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public MonitorDevice getDevice() {
        return mDevice;
    }

    public PlayProperty getProperty() {
        return mProperty;
    }

    public RenderPipe bindSurfaceView(GLSurfaceViewOrg view) {
        if (mRenderPipe != null) {
            mRenderPipe.destroy();
        }
        mRenderPipe = new RenderPipe(this, view);
        return mRenderPipe;
    }

    public RenderPipe getCurrentRender() {
        return mRenderPipe;
    }

    public void setOnPlayErrorListener(OnPlayErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderedFirstFrameListener(OnRenderedFirstFrameListener listener) {
        mFirstFrameListener = listener;
    }

    public void setFrameResultListener(FrameResultListener listener) {
        mFrameListener = listener;
    }

    public void addCaptureCallback(CaptureCallback callback) {
        synchronized (mCaptureCallbacks) {
            if (callback != null && !mCaptureCallbacks.contains(callback)) {
                mCaptureCallbacks.add(callback);
            }
        }
    }

    // ------------------------------------------------------------------ state

    /** Starts (or restarts) playing; true once the start is under way. */
    public boolean start() {
        // The flags are set before onStart(), so frames that arrive while a subclass starts the
        // transport are not dropped.
        mStopped = false;
        mPaused = false;
        // Clearing makes every channel report its first frame again after a restart.
        synchronized (mRendered) {
            mRendered.clear();
        }
        onStart();
        return true;
    }

    /** Stops playing; false when it was already stopped. */
    public boolean stop() {
        if (mStopped) {
            return false;
        }
        mStopped = true;
        mPaused = false;
        onStop();
        return true;
    }

    public boolean pause() {
        if (mStopped || mPaused) {
            return false;
        }
        mPaused = true;
        onPause();
        return true;
    }

    public boolean resume() {
        if (mStopped || !mPaused) {
            return false;
        }
        mPaused = false;
        onResume();
        return true;
    }

    /** Takes up a player that was kept for its surface (after the screen came back). */
    public void reuse() {
        if (mRenderPipe != null) {
            mRenderPipe.reuse();
        }
    }

    public void release() {
        // Stopping first makes onStop() run before onRelease(). The pipe is destroyed last, and
        // that also closes any recording.
        stop();
        onRelease();
        if (mDevice != null) {
            mDevice.detachPlayer(this);
        }
        if (mRenderPipe != null) {
            mRenderPipe.destroy();
        }
    }

    public boolean isStopped() {
        return mStopped;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Whether that channel is drawing frames now. */
    public boolean isPlaying(int channel) {
        synchronized (mRendered) {
            return !mStopped && !mPaused && mRendered.contains(channel);
        }
    }

    public boolean isHardwareOn() {
        // Anything but a Boolean true, including no value, counts as off.
        Object on = mProperty.get("PROP_HARDWARE_ON");
        return on instanceof Boolean && (Boolean) on;
    }

    /** 0 normal speed, other values faster replay. */
    public void setReplayMode(int mode) {
        mReplayMode = mode;
    }

    public int getCurrentReplayMode() {
        return mReplayMode;
    }

    /** Bytes received since the last call. */
    public synchronized int getAllStreamSpeed() {
        // Reading resets the count, so two callers split the bytes between them.
        int bytes = (int) mStreamBytes;
        mStreamBytes = 0;
        return bytes;
    }

    public Size getFrameSize(int channel) {
        return mRenderPipe == null ? null : mRenderPipe.getFrameSize(channel);
    }

    public boolean isRecording(int channel) {
        return mRenderPipe != null && mRenderPipe.isRecording(channel);
    }

    public void stopRecording(int channel, boolean complete) {
        if (mRenderPipe != null && mRenderPipe.isRecording(channel)) {
            mRenderPipe.stopRecording(complete);
        }
    }

    /** Saves the picture of that channel as a JPEG; the capture callbacks hear the result with code. */
    public void capture(final String path, final int code, final int channel) {
        boolean success = false;
        // With no pipe or no known frame size there is no bitmap, and the callbacks hear false.
        Bitmap bitmap = mRenderPipe == null ? null : mRenderPipe.capture(channel);
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(path)) {
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                success = false;
            }
        }
        final boolean result = success;
        // Results are always posted to the main thread, failures too. The copy lets a callback add
        // callbacks while the list is walked.
        mMainHandler.post(() -> {
            List<CaptureCallback> callbacks;
            synchronized (mCaptureCallbacks) {
                callbacks = new ArrayList<>(mCaptureCallbacks);
            }
            for (CaptureCallback callback : callbacks) {
                callback.onCapture(result, channel, code);
            }
        });
    }

    // ------------------------------------------------------------------ from the transport

    /** A frame of a channel: its time (milliseconds, UTC), size and length in bytes. */
    public void onFrame(int channel, long time, int width, int height, int bytes) {
        // Frames while stopped or paused are not counted or drawn, and do not count as a first
        // frame.
        if (mStopped || mPaused) {
            return;
        }
        synchronized (this) {
            mStreamBytes += bytes;
        }
        boolean first;
        Long told;
        synchronized (mRendered) {
            // add() is true only for a channel's first frame since start() or since its stream
            // closed.
            first = mRendered.add(channel);
            // Stream second of this frame, e.g. 12345 ms gives 12. Frames at 12345 and 12999 tell
            // the listener once; 13000 tells it again.
            told = mToldSeconds.put(channel, time / 1000);
        }
        if (mRenderPipe != null) {
            mRenderPipe.onFrame(channel, width, height, bytes);
        }
        // Listeners are called on the thread that delivered the frame, not posted.
        if (first && mFirstFrameListener != null) {
            mFirstFrameListener.onRenderedFirstFrame(mDevice, channel);
        }
        if (mFrameListener != null && (told == null || told != time / 1000)) {
            mFrameListener.onFrame(time, 0, channel);
        }
    }

    public void onStreamError(int channel, int error) {
        // The channel is closed first, so its next frame is reported as a first frame again.
        onStreamClosed(channel);
        if (mErrorListener != null) {
            mErrorListener.onPlayError(mDevice, error, channel);
        }
    }

    // ------------------------------------------------------------------ for subclasses

    /** A channel's stream has ended; the next stream on it tells its first frame again. */
    protected void onStreamClosed(int channel) {
        synchronized (mRendered) {
            mRendered.remove(channel);
        }
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onRelease() {
    }

    /** Staged settings were committed; the values are already in the property. */
    protected void onPropertyChanged(Map<String, Object> changed) {
    }
}
