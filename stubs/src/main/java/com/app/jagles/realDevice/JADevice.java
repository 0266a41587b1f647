// Stand-in for the camera SDK com.app.jagles (JADevice), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.realDevice;

import com.app.jagles.player.JALivePlayer;
import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.sim.SimLink;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.base.MonitorDeviceBuilder;
import com.dalvafen.bussiness.device.common.DevProperty;
import com.dalvafen.bussiness.device.ptz.PTZ;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera SDK's device. It reaches the simulated cameras of
 * {@link SimCameras} through {@link SimLink}: connects with the property's user and password
 * (a wrong one gets state 10), sends option requests, opens streams that deliver plain frames
 * every 200 ms (live: now; playback: the recordings' times), searches recordings and passes PTZ
 * commands, carries calls (talk audio to the camera) and the streams' sound (the
 * camera's {@link SimCamera#audioFrame}). A channel whose camera belongs to another device (a
 * group's) goes through that device's camera: its connect key, user, password and own channel.
 * It never reaches a network address.
 */
public class JADevice extends MonitorDevice {

    static final int FRAME_INTERVAL = 200;
    static final int FRAME_WIDTH = 1280;
    static final int FRAME_HEIGHT = 720;
    static final int FRAME_BYTES = 4096;

    private final Map<String, Runnable> mPumps = new HashMap<>();

    private final SimLink.StateListener mStateListener = (connectKey, state, channel) -> {
        if (connectKey != null && connectKey.equals(getConnectKey())) {
            dispatchConnectChanged(state, channel);
        }
        for (int index = 0; connectKey != null && index < getChannelCount(); index++) {
            if (borrowed(index) != null && connectKey.equals(keyOf(index)) && channelOf(index) == channel) {
                dispatchConnectChanged(state, index);
            }
        }
    };

    public JADevice(MonitorDeviceBuilder builder) {
        super(builder);
    }

    /**
     * Whether a TUTK device is online; the listener hears (connect key, 1 online or 0 offline, 0).
     */
    public static void getTutkOnlineStatus(final String connectKey, int timeout, final CommandResultListener listener) {
        SimLink.postDelayed(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            listener.onCommandResult(connectKey, camera != null && camera.isOnline() ? 1 : 0, 0);
        }, 0);
    }

    /** The camera of that channel when it belongs to another device, else null. */
    private MonitorCamera borrowed(int channel) {
        MonitorCamera camera = getCamera(channel);
        return camera != null && camera.getParentDevice() != null && camera.getParentDevice() != this ? camera : null;
    }

    private String keyOf(int channel) {
        MonitorCamera camera = borrowed(channel);
        return camera == null ? getConnectKey() : camera.getConnectKey();
    }

    private int channelOf(int channel) {
        MonitorCamera camera = borrowed(channel);
        return camera == null ? channel : camera.getChannel();
    }

    @Override
    protected void onConnect(int channel) {
        SimLink.addListener(mStateListener);
        MonitorCamera camera = borrowed(channel);
        DevProperty property = camera == null ? getProperty() : camera.getParentDevice().getProperty();
        SimLink.connect(keyOf(channel), property.user, property.password, true, channelOf(channel));
    }

    @Override
    protected void onDisconnect(int channel) {
        SimLink.disconnect(keyOf(channel), channelOf(channel));
    }

    @Override
    public void release() {
        super.release();
        SimLink.removeListener(mStateListener);
    }

    @Override
    public void sendOptionRequest(String request, RequestCallback callback) {
        SimLink.request(getConnectKey(), request, callback::onReply);
    }

    @Override
    protected Player onCreatePlayer(int type) {
        return type == Player.TYPE_LIVE ? new JALivePlayer(this) : new DevicePlayer(this, type);
    }

    @Override
    public void openStream(DevicePlayer player, int channel, int streamType) {
        open(player, channel, -1);
    }

    @Override
    public void openPlayback(DevicePlayer player, int channel, int time) {
        open(player, channel, time);
    }

    private void open(final DevicePlayer player, final int channel, final int time) {
        final String key = keyOf(channel);
        final int linked = channelOf(channel);
        final String id = System.identityHashCode(player) + "#" + channel;
        final Runnable pump = new Runnable() {
            private long mTime = time * 1000L;

            @Override
            public void run() {
                synchronized (mPumps) {
                    if (mPumps.get(id) != this) {
                        return;
                    }
                }
                if (!SimLink.isOpened(key, linked)) {
                    return;
                }
                long frameTime;
                if (time < 0) {
                    frameTime = System.currentTimeMillis();
                } else {
                    Long next = nextRecordedTime(key, linked, mTime);
                    if (next == null) {
                        synchronized (mPumps) {
                            mPumps.remove(id);
                        }
                        return;
                    }
                    frameTime = next;
                    mTime = next + FRAME_INTERVAL;
                }
                player.onFrame(channel, frameTime, FRAME_WIDTH, FRAME_HEIGHT, FRAME_BYTES);
                SimCamera camera = SimCameras.get(key);
                byte[] sound = camera == null ? null : camera.audioFrame(linked, FRAME_INTERVAL);
                if (sound != null) {
                    player.onAudio(channel, sound, sound.length, camera.getAudioSampleRate(linked));
                }
                SimLink.postDelayed(this, FRAME_INTERVAL);
            }
        };
        synchronized (mPumps) {
            mPumps.put(id, pump);
        }
        SimLink.open(key, linked, pump, () -> player.onStreamError(channel, -1));
    }

    /** The first recorded moment at or after time (ms), or null when the recordings ended. */
    private static Long nextRecordedTime(String key, int channel, long time) {
        SimCamera camera = SimCameras.get(key);
        if (camera == null) {
            return null;
        }
        Long best = null;
        for (SimCamera.Record record : camera.getRecords(channel)) {
            long start = record.start * 1000L;
            long end = record.end * 1000L;
            if (time >= start && time <= end) {
                return time;
            }
            if (start > time && (best == null || start < best)) {
                best = start;
            }
        }
        return best;
    }

    @Override
    public void closeStream(DevicePlayer player, int channel) {
        synchronized (mPumps) {
            mPumps.remove(System.identityHashCode(player) + "#" + channel);
        }
        SimLink.close(keyOf(channel), channelOf(channel));
    }

    @Override
    public void searchRecords(int channel, int from, int to, final RecordReceiver receiver) {
        SimLink.searchRecords(keyOf(channel), channelOf(channel), from, to, new SimLink.RecordListener() {
            @Override
            public void onRecord(int start, int end, int type) {
                receiver.onRecord(start, end, type);
            }

            @Override
            public void onEnd(int code) {
                receiver.onFinish(code);
            }
        });
    }

    @Override
    public void openCall(int channel, CallCallback callback) {
        SimLink.openCall(keyOf(channel), channelOf(channel), callback::onCallResult);
    }

    @Override
    public void sendTalkAudio(int channel, byte[] data, int length) {
        SimLink.sendAudio(keyOf(channel), channelOf(channel), Arrays.copyOf(data, length));
    }

    @Override
    public void closeCall(int channel) {
        SimLink.closeCall(keyOf(channel), channelOf(channel));
    }

    @Override
    public void sendPTZCommand(final int channel, final int command, int value, String name) {
        if (!isConnected(channel)) {
            return;
        }
        try {
            JSONObject action = new JSONObject().put("Name", "PTZ").put("Command", command)
                    .put("Value", value).put("PresetName", name == null ? "" : name);
            JSONObject request = new JSONObject().put("Method", "set").put("Channel", channel)
                    .put("Options", new JSONObject()).put("Action", new JSONArray().put(action));
            SimLink.request(getConnectKey(), request.toString(), (code, reply) -> {
                if (command == PTZ.CMD_SELF_CHECK) {
                    dispatchPTZSelfCheck(channel, code);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
