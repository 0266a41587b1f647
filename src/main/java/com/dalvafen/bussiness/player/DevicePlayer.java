/*
 * Keeps mOpen, the set of channels it asked the device to open, in step with the channels it
 * wants. wanted() derives that list from the properties, openWanted opens missing ones on
 * connected channels, and close closes open ones. Syncing runs on start and resume, on every
 * committed property change and on connect events from the callback registered at start. Channels
 * leave mOpen on close, on stream error and on a lost connection, so a later sync can reopen them.
 * Audio goes to one lazily built AudioTrack.
 */
package com.dalvafen.bussiness.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A player of a device's own streams: live video of the channels whose "PROP_STREAM_STATE" is
 * on, or (type {@link #TYPE_PLAYBACK}) the recordings of "PROP_CHANNEL" from
 * "PROP_PLAYBACK_TIME" while "PROP_PLAYBACK_STATE" is true. It opens a channel's stream once it
 * is started and the channel is connected, so it may be started before the device connects. A
 * live player passes the connect states of its channels to its error listener, and plays the
 * sound of the selected screen's channel while "PROP_AUDIO_ON" is true.
 */
public class DevicePlayer extends Player {

    /**
     * Guarded by this; it holds channels asked to open, not streams confirmed playing.
     */
    private final Set<Integer> mOpen = new HashSet<>();
    private final Map<Integer, Boolean> mStreamState = new HashMap<>();
    /**
     * True when PROP_STREAM_STATE was committed as a plain Boolean true, meaning every channel is
     * wanted.
     */
    private boolean mAllStreams;
    private AudioTrack mAudioTrack;

    private final DeviceEventCallback mCallback = new DeviceEventCallback() {
        @Override
        public int onRegisterParamGet() {
            return EVENT_CONNECT;
        }

        @Override
        public void onConnectChanged(MonitorDevice device, int status, int channel) {
            handleConnect(status, channel);
        }
    };

    public DevicePlayer(MonitorDevice device) {
        this(device, TYPE_LIVE);
    }

    public DevicePlayer(MonitorDevice device, int type) {
        super(device, type);
        // Defaults go in through set, so they do not trigger onPropertyChanged.
        mProperty.set("PROP_CHANNEL", 0);
        if (type == TYPE_LIVE) {
            mProperty.set("PROP_STREAM_STATE", false);
            mProperty.set("PROP_STREAM_TYPE", 0);
        } else {
            mProperty.set("PROP_PLAYBACK_STATE", false);
            mProperty.set("PROP_PLAYBACK_TIME", 0);
        }
    }

    private boolean isLive() {
        return getType() == TYPE_LIVE;
    }

    /**
     * A missing or non-Integer value reads as 0; a Long time, for example, becomes 0.
     */
    private int intProp(String key) {
        Object v = mProperty.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    /**
     * A live player with all streams on wants channels 0 to count − 1, and at least channel 0
     * (count 4 gives [0,1,2,3]). A playback player wants only PROP_CHANNEL, and only while
     * PROP_PLAYBACK_STATE is Boolean true.
     */
    private synchronized List<Integer> wanted() {
        List<Integer> list = new ArrayList<>();
        if (isLive()) {
            if (mAllStreams) {
                for (int ch = 0; ch < Math.max(1, mDevice.getChannelCount()); ch++) {
                    list.add(ch);
                }
            } else {
                for (Map.Entry<Integer, Boolean> e : mStreamState.entrySet()) {
                    if (Boolean.TRUE.equals(e.getValue())) {
                        list.add(e.getKey());
                    }
                }
            }
        } else if (Boolean.TRUE.equals(mProperty.get("PROP_PLAYBACK_STATE"))) {
            list.add(intProp("PROP_CHANNEL"));
        }
        return list;
    }

    private void openWanted() {
        // Nothing opens while stopped or paused; onResume syncs again.
        if (isStopped() || isPaused()) {
            return;
        }
        for (int channel : wanted()) {
            boolean open;
            synchronized (this) {
                open = mOpen.contains(channel);
            }
            // Disconnected channels are skipped here; handleConnect calls openWanted when one
            // connects.
            if (!open && mDevice.isConnected(channel)) {
                synchronized (this) {
                    mOpen.add(channel);
                }
                if (isLive()) {
                    mDevice.openStream(this, channel, intProp("PROP_STREAM_TYPE"));
                } else {
                    mDevice.openPlayback(this, channel, intProp("PROP_PLAYBACK_TIME"));
                }
            }
        }
    }

    /**
     * With onlyUnwanted false every open channel is closed, otherwise only those no longer wanted.
     * Working on a copy keeps device calls outside the lock and lets mOpen change during the loop.
     */
    private void close(boolean onlyUnwanted) {
        List<Integer> wanted = wanted();
        List<Integer> open;
        synchronized (this) {
            open = new ArrayList<>(mOpen);
        }
        for (int channel : open) {
            if (!onlyUnwanted || !wanted.contains(channel)) {
                synchronized (this) {
                    mOpen.remove(channel);
                }
                mDevice.closeStream(this, channel);
                onStreamClosed(channel);
            }
        }
    }

    private void handleConnect(int status, int channel) {
        // Events for channels that are not wanted are ignored, and the error listener does not
        // hear of them either.
        if (isStopped() || !wanted().contains(channel)) {
            return;
        }
        if (status == MonitorDevice.STATE_CONNECTED) {
            openWanted();
        } else if (!mDevice.isConnected(channel) && !mDevice.isConnecting(channel)) {
            synchronized (this) {
                mOpen.remove(channel);
            }
        }
        // Every status of a wanted channel, STATE_CONNECTED included, goes to the error listener
        // of a live player.
        if (isLive() && mErrorListener != null) {
            mErrorListener.onPlayError(mDevice, status, channel);
        }
    }

    @Override
    protected void onStart() {
        // Registering before openWanted means a channel that connects after openWanted skipped it
        // is still opened by handleConnect.
        mDevice.registerEventCallback(mCallback);
        openWanted();
    }

    @Override
    protected void onStop() {
        mDevice.unregisterEventCallback(mCallback);
        close(false);
        stopAudio();
    }

    @Override
    protected void onPause() {
        // The callback stays registered while paused; handleConnect's call to openWanted then
        // returns at once.
        close(false);
    }

    @Override
    protected void onResume() {
        openWanted();
    }

    @Override
    protected void onRelease() {
        mDevice.unregisterEventCallback(mCallback);
    }

    @Override
    protected void onPropertyChanged(Map<String, Object> changed) {
        // Only an explicit false stops the sound; true just lets onAudio build a track when data
        // comes.
        if (Boolean.FALSE.equals(changed.get("PROP_AUDIO_ON"))) {
            stopAudio();
        }
        // A committed Map such as {0:true,1:false} fills mStreamState and gives any = true. A
        // Boolean true wants every channel; any other value turns all streams off. Map entries
        // with non-Integer keys are dropped.
        if (changed.containsKey("PROP_STREAM_STATE")) {
            Object state = changed.get("PROP_STREAM_STATE");
            boolean any;
            synchronized (this) {
                mStreamState.clear();
                mAllStreams = false;
                if (state instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) state).entrySet()) {
                        if (e.getKey() instanceof Integer) {
                            mStreamState.put((Integer) e.getKey(), Boolean.TRUE.equals(e.getValue()));
                        }
                    }
                    any = mStreamState.containsValue(Boolean.TRUE);
                } else {
                    mAllStreams = Boolean.TRUE.equals(state);
                    any = mAllStreams;
                }
            }
            // Overwrites the committed value, so reading PROP_STREAM_STATE afterwards gives this
            // Boolean.
            mProperty.set("PROP_STREAM_STATE", any);
        }
        // A new playback time or channel, or a new stream type, closes everything so the streams
        // reopen with the new value; other changes close only unwanted channels.
        if (!isLive() && (changed.containsKey("PROP_PLAYBACK_TIME") || changed.containsKey("PROP_CHANNEL"))) {
            // a new time or channel restarts the playback from there
            close(false);
        } else if (changed.containsKey("PROP_STREAM_TYPE")) {
            close(false);
        } else {
            close(true);
        }
        openWanted();
    }

    @Override
    public void onFrame(int channel, long time, int width, int height, int bytes) {
        if (!isLive() && !isStopped() && !isPaused()) {
            // Keeps PROP_PLAYBACK_TIME at the last frame, so a reopen after a change or resume
            // starts near there. The time is divided by 1000 and truncated: 95432 becomes 95.
            mProperty.set("PROP_PLAYBACK_TIME", (int) (time / 1000));
        }
        super.onFrame(channel, time, width, height, bytes);
    }

    @Override
    public void onStreamError(int channel, int error) {
        synchronized (this) {
            // Forgetting the channel lets the next sync reopen it.
            mOpen.remove(channel);
        }
        super.onStreamError(channel, error);
    }

    /** Sound of a channel's stream: length bytes of 16-bit mono PCM at that sample rate. */
    public void onAudio(int channel, byte[] data, int length, int sampleRate) {
        // Only the selected channel of the render pipe is heard, and only while PROP_AUDIO_ON is
        // true.
        if (isStopped() || isPaused() || !Boolean.TRUE.equals(mProperty.get("PROP_AUDIO_ON"))
                || mRenderPipe == null || mRenderPipe.getSelected() != channel) {
            return;
        }
        synchronized (this) {
            // A change of sample rate rebuilds the track; its buffer is the larger of the minimum
            // size and this chunk's length.
            if (mAudioTrack == null || mAudioTrack.getSampleRate() != sampleRate) {
                stopAudio();
                int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, length), AudioTrack.MODE_STREAM);
                mAudioTrack.play();
            }
            // Runs under the lock, so stopAudio waits until the write has returned.
            mAudioTrack.write(data, 0, length);
        }
    }

    private synchronized void stopAudio() {
        if (mAudioTrack != null) {
            // Released and nulled so the next onAudio builds a new track.
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
