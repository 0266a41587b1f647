/*
 * Keeps the set of channels that should stream and commits it to the live player as a property
 * map, next to the stream type. In init the player is either reused from those attached to the
 * surface or created and bound to it. Start, stop and reconnect all walk that same set: they
 * connect channels that are neither connected nor connecting, and show or dismiss loading on the
 * render pipe. Player callbacks reach the view through postToView. Talking needs an accepted call:
 * call records the call channel, then talk pumps the microphone every 40 ms until releaseTalk or
 * hangup.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.mvpdisplay.contact.LiveControlContact;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 直播控制
 * Drives the live player of the play screen: which channels stream (the visible ones), the
 * stream type, start/stop and reconnect, calls and talk (the microphone sent to the device), and
 * reports first frames and play errors to the view.
 */
public class LiveControlPresenter extends BaseDisplayPresenter<LiveControlContact.IView> implements LiveControlContact.Presenter,
        OnPlayErrorListener {

    private static final String TAG = "LiveControlPresenter";

    /**
     * 正在显示(需要出流)的通道
     */
    private final Set<Integer> mOpenChannels = new LinkedHashSet<>();
    /**
     * The stream type stays 1 until init reads a type stored on the player.
     */
    private int mStreamType = 1;

    /**
     * 对讲: 每40ms把麦克风读到的声音(8000Hz, 16位单声道)发给设备
     */
    private static final int TALK_SAMPLE_RATE = 8000;
    private static final int TALK_FRAME_MS = 40;
    private final Handler mTalkHandler = new Handler(Looper.getMainLooper());
    /**
     * One 40 ms frame is 8000 samples/s × 2 bytes × 40 / 1000 = 640 bytes.
     */
    private final byte[] mTalkBuffer = new byte[TALK_SAMPLE_RATE * 2 * TALK_FRAME_MS / 1000];
    private AudioRecord mRecorder;
    /**
     * -1 means there is no accepted call, and talk refuses to start until call sets a channel.
     */
    private int mCallChannel = -1;
    private final Runnable mTalkReader = new Runnable() {
        @Override
        public void run() {
            // The handler runs on the main looper, so the read is non-blocking. A result of 0 or a
            // negative error sends nothing, but the reader still schedules itself again.
            int read = mRecorder.read(mTalkBuffer, 0, mTalkBuffer.length, AudioRecord.READ_NON_BLOCKING);
            if (read > 0) {
                mDevice.sendTalkAudio(mCallChannel, mTalkBuffer, read);
            }
            mTalkHandler.postDelayed(this, TALK_FRAME_MS);
        }
    };

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mOpenChannels.add(bundle.getInt("channel", 0));
        }
    }

    @Override
    protected void init() {
        // The surface's hashCode is the key under which players are attached to the device, so a
        // recreated page finds the same player.
        GLSurfaceViewOrg surface = getView().getGLSurfaceView();
        int code = surface.hashCode();
        // 页面重建时沿用保存在设备上的直播播放器
        for (Player player : mDevice.getAttachPlayers(code)) {
            if (player.getType() == Player.TYPE_LIVE) {
                mPlayer = (DevicePlayer) player;
                mRenderPipe = mPlayer.getCurrentRender();
                mPlayer.reuse();
                break;
            }
        }
        if (mPlayer == null) {
            mPlayer = (DevicePlayer) mDevice.createLivePlayer(code);
            mRenderPipe = mPlayer.bindSurfaceView(surface);
        }
        // A stream type stored on a reused player replaces the default; a missing or non-Integer
        // value keeps 1.
        Object type = mPlayer.getProperty().get("PROP_STREAM_TYPE");
        if (type instanceof Integer) {
            mStreamType = (Integer) type;
        }
        getView().showStreamState(mStreamType);
        getView().onRenderInit(mRenderPipe);
    }

    @Override
    public void onDetach() {
        if (mPlayer != null) {
            // Both listeners are cleared so the player stops calling back into this presenter
            // after detach.
            mPlayer.setOnPlayErrorListener(null);
            mPlayer.setOnRenderedFirstFrameListener(null);
        }
        super.onDetach();
    }

    @Override
    public void setEnabled(boolean enable, boolean resetPlayer) {
        super.setEnabled(enable, resetPlayer);
        if (mPlayer == null) {
            return;
        }
        if (enable) {
            // The error listener is set only when enabling. setEnabled(false) leaves it in place,
            // and only onDetach clears it.
            mPlayer.setOnPlayErrorListener(this);
            if (resetPlayer) {
                mWrapper.getDisplay().getCache().setPlayType(0);
                startPlay();
            }
        } else if (resetPlayer) {
            stopPlay();
        }
    }

    @Override
    public void onPause() {
        if (getView() != null && mPlayer != null) {
            getView().getLogger().setCodec(mPlayer.isHardwareOn());
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void selectChannel(int channel) {
        super.selectChannel(channel);
        // In split mode 0, moving to a channel that is not streaming yet replaces the whole set
        // with that channel. In split modes the set is left to changeScreenVisibility.
        if (mRenderPipe != null && mRenderPipe.getSplitMode() == 0 && !mOpenChannels.contains(channel)) {
            // 单屏时只播放选中的通道
            mOpenChannels.clear();
            mOpenChannels.add(channel);
            commitStreamState();
        }
    }

    /**
     * @return false 时没有开始播放(未启用、休眠、电量低、直播关闭)
     */
    @Override
    public boolean startPlay() {
        if (!isEnabled() || mPlayer == null || getView() == null) {
            return false;
        }
        // Dormancy is checked before live-enabled, so a dormant device reports -60 even when live
        // is also off.
        if (mWrapper.getDisplay().getCache().isDormancy()) {
            getView().showPlayError(-60, mChannel);
            return false;
        }
        if (!mWrapper.getDisplay().isLiveEnabled()) {
            getView().showPlayError(-40, mChannel);
            return false;
        }
        // An empty set falls back to the current channel, so at least one channel streams.
        if (mOpenChannels.isEmpty()) {
            mOpenChannels.add(mChannel);
        }
        for (int channel : mOpenChannels) {
            // Only channels that are neither connected nor connecting get connect, so a repeated
            // start does not reconnect live links.
            if (!mDevice.isConnected(channel) && !mDevice.isConnecting(channel)) {
                getView().getLogger().connect();
                mDevice.connect(channel);
            }
            // Relies on init having set mRenderPipe.
            mRenderPipe.showLoading(channel);
        }
        getView().getLogger().startStream();
        // The channel set is committed before start, so the player starts with the current open
        // channels.
        commitStreamState();
        mPlayer.start();
        return true;
    }

    @Override
    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        stopAllRecord();
        mPlayer.stop();
        if (mRenderPipe != null) {
            for (int channel : mOpenChannels) {
                mRenderPipe.dismissLoading(channel);
            }
        }
    }

    @Override
    public void reconnectAndPlay() {
        if (mDevice == null) {
            return;
        }
        // Every open channel is disconnected between stop and start, so startPlay finds them
        // disconnected and connects them afresh.
        stopPlay();
        for (int channel : mOpenChannels) {
            mDevice.disconnect(channel);
        }
        startPlay();
    }

    /**
     * The visible and partly visible channels stream; the invisible ones stop. A null array leaves
     * that part as it was.
     */
    @Override
    public void changeScreenVisibility(int[] visibleChannels, int[] partVisibleChannels, int[] invisibleChannels) {
        // Order matters: visible replaces the set, part-visible adds, invisible removes last. For
        // example, visible {0,1}, part {2} and invisible {1} leave {0,2}.
        if (visibleChannels != null) {
            mOpenChannels.clear();
            for (int channel : visibleChannels) {
                mOpenChannels.add(channel);
            }
        }
        if (partVisibleChannels != null) {
            for (int channel : partVisibleChannels) {
                mOpenChannels.add(channel);
            }
        }
        if (invisibleChannels != null) {
            for (int channel : invisibleChannels) {
                // Set.remove takes an Object, so the int is boxed and the element itself is
                // removed.
                mOpenChannels.remove(channel);
            }
        }
        commitStreamState();
        // New channels are connected only while the player runs; while it is stopped, startPlay
        // connects them later.
        if (isEnabled() && mPlayer != null && !mPlayer.isStopped()) {
            for (int channel : mOpenChannels) {
                if (!mDevice.isConnected(channel) && !mDevice.isConnecting(channel)) {
                    mDevice.connect(channel);
                }
            }
        }
    }

    private void commitStreamState() {
        if (mPlayer == null) {
            return;
        }
        // Only open channels go in, each mapped to true. A channel that is no longer open is left
        // out of the map rather than set to false.
        Map<Integer, Boolean> state = new HashMap<>();
        for (int channel : mOpenChannels) {
            state.put(channel, true);
        }
        mPlayer.getProperty().put("PROP_STREAM_STATE", state).commit();
    }

    /**
     * @param streamType 0 高清, 1 标清
     */
    @Override
    public boolean changeStream(int streamType) {
        // Returns false without touching the player when there is no player or the type is
        // unchanged.
        if (mPlayer == null || streamType == mStreamType) {
            return false;
        }
        mStreamType = streamType;
        mPlayer.getProperty().put("PROP_STREAM_TYPE", streamType).commit();
        if (getView() != null) {
            getView().showStreamState(streamType);
        }
        return true;
    }

    @Override
    public int getStreamType() {
        return mStreamType;
    }

    /**
     * HLS直播流只在支持它的设备上有, 这里的设备都由设备直连出流
     */
    @Override
    public boolean isPlayHlsLiveStream() {
        return false;
    }

    @Override
    public boolean isBatteryDev() {
        return mWrapper != null && mWrapper.isBatteryDev();
    }

    /**
     * 开始说话: 读麦克风并发给通话中的设备
     * @param duplex true for a two-way call (phone mode), false for hold-to-talk
     */
    @Override
    public void talk(boolean duplex) {
        // Needs an accepted call and no recorder already running, so a second talk call is
        // ignored.
        if (mCallChannel < 0 || mRecorder != null) {
            return;
        }
        int size = AudioRecord.getMinBufferSize(TALK_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The record buffer holds at least two frames (1280 bytes), or the platform minimum if
        // that is larger.
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, TALK_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, mTalkBuffer.length * 2));
        mRecorder.startRecording();
        mTalkHandler.post(mTalkReader);
    }

    /**
     * 停止说话
     */
    @Override
    public void releaseTalk() {
        if (mRecorder != null) {
            // The reader is removed before mRecorder is set to null, because a later run would
            // dereference it.
            mTalkHandler.removeCallbacks(mTalkReader);
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void call() {
        // The channel is captured when the call is made, so changing channels before the answer
        // still records the one that was called.
        final int channel = mChannel;
        mDevice.openCall(channel, new MonitorDevice.CallCallback() {
            @Override
            public void onCallResult(boolean accepted) {
                if (accepted) {
                    // A rejected call leaves mCallChannel unchanged, and the view is told the
                    // result either way.
                    mCallChannel = channel;
                }
                if (getView() != null) {
                    getView().showCallResult(accepted, true);
                }
            }
        });
    }

    @Override
    public void hangup() {
        // Talking stops before the call closes, and the view is told the hangup succeeded even
        // when no call was open.
        releaseTalk();
        if (mCallChannel >= 0) {
            mDevice.closeCall(mCallChannel);
            mCallChannel = -1;
        }
        if (getView() != null) {
            getView().showHangupResult(true);
        }
    }

    @Override
    public void screenOrientationChange(int orientation) {
        // Only multi-channel, non-demo devices scroll. Landscape turns scrolling off, and portrait
        // turns it back on unless the current channel is recording.
        if (mRenderPipe == null || mWrapper.isDemo() || mWrapper.getChannelCount() <= 1) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRenderPipe.enableScroll(false);
        } else if (!isRecording(mChannel)) {
            mRenderPipe.enableScroll(true);
        }
    }

    @Override
    public void startRecord() {
        super.startRecord();
        // Scrolling is off while recording on multi-channel devices. stopRecord turns it back on
        // only in portrait.
        if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
            mRenderPipe.enableScroll(false);
        }
    }

    @Override
    public void stopRecord(boolean complete) {
        super.stopRecord(complete);
        if (getContext() != null && mRenderPipe != null && !mWrapper.isDemo() && mWrapper.getChannelCount() > 1
                && getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mRenderPipe.enableScroll(true);
        }
    }

    // ---------------------------------------------------------------- player

    @Override
    public void onPlayError(MonitorDevice device, final int state, final int channel) {
        // These states mean progress, not failure: they never reach the view, and only CONNECTED
        // logs that the connection finished.
        if (state == MonitorDevice.STATE_CONNECTED || state == MonitorDevice.STATE_CONNECTING
                || state == MonitorDevice.STATE_LINKED || state == MonitorDevice.STATE_LOGGING_IN
                || state == MonitorDevice.STATE_STREAM_OPENED) {
            if (state == MonitorDevice.STATE_CONNECTED && getView() != null) {
                getView().getLogger().connectFinish();
            }
            return;
        }
        postToView(new Runnable() {
            @Override
            public void run() {
                // Any other state clears that channel's loading and shows the error.
                mRenderPipe.dismissLoading(channel);
                getView().showPlayError(state, channel);
            }
        });
    }

    @Override
    public void onRenderedFirstFrame(MonitorDevice device, final int channel) {
        postToView(new Runnable() {
            @Override
            public void run() {
                // The first frame ends loading for its channel and logs a successful stream.
                mRenderPipe.dismissLoading(channel);
                getView().getLogger().streamSuccess();
                getView().show4FirstFrame(channel);
            }
        });
    }
}
