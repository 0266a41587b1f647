package com.dalvafen.bussiness.device.base;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dalvafen.bussiness.device.common.DevProperty;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * A device (camera, NVR or gateway) and its cameras, one per channel. It keeps each channel's
 * connect state, hands connect events to the registered {@link DeviceEventCallback}s, holds the
 * {@link Options} of each channel and the players attached to each surface.
 *
 * How the device is reached is up to the subclass of the camera SDK or platform: it overrides
 * {@link #onConnect(int)}, {@link #onDisconnect(int)} and the transport methods below, and
 * reports states with {@link #dispatchConnectChanged(int, int)}. This base reaches nothing: a
 * connect fails (state 2), requests find no link (code 3) and calls are refused.
 */
public abstract class MonitorDevice {

    /** Answer to an option request: code 0 with the device's reply, or 3 (no link) / 4 (timeout). */
    public interface RequestCallback {
        void onReply(int code, String reply);
    }

    /** Recordings found by a search; onFinish(0) ends a search that could run. */
    public interface RecordReceiver {
        void onRecord(int start, int end, int type);

        void onFinish(int code);
    }

    /** Answer to a call: whether the device took it. */
    public interface CallCallback {
        void onCallResult(boolean accepted);
    }

    /**
     * Values below 12 are the connect states stored per channel. Dispatch never stores 12 and
     * above.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LINKED = 3;
    public static final int STATE_LOGGING_IN = 4;
    public static final int STATE_CONNECTED = 6;
    public static final int STATE_DISCONNECTED = 9;
    public static final int STATE_AUTH_FAILED = 10;
    public static final int STATE_TIMEOUT = 11;
    public static final int STATE_STREAM_OPENED = 15;

    protected DevProperty mProperty;
    protected final List<MonitorCamera> mCameras = new ArrayList<>();
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Object mExtra;
    /**
     * Channel to its last state. A channel never set reads as -1, which counts as disconnected.
     */
    private final SparseArray<Integer> mStates = new SparseArray<>();
    private final SparseArray<Options> mOptions = new SparseArray<>();
    private final SparseArray<Integer> mTimezones = new SparseArray<>();
    private final SparseArray<Integer> mOSDFormats = new SparseArray<>();
    private final List<DeviceEventCallback> mCallbacks = new ArrayList<>();
    private final SparseArray<List<Player>> mPlayers = new SparseArray<>();

    protected MonitorDevice() {
    }

    protected MonitorDevice(MonitorDeviceBuilder builder) {
        mProperty = builder.getProperty();
        // Goes through addCamera, so null and repeated cameras are dropped and each camera is
        // bound to this device.
        for (MonitorCamera camera : builder.getCameras()) {
            addCamera(camera);
        }
    }

    public DevProperty getProperty() {
        return mProperty;
    }

    /** The id the device is reached by: its id, or "host:port" for IP/DDNS devices. */
    public String getConnectKey() {
        return mProperty == null ? null : mProperty.eseeId;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    // ------------------------------------------------------------------ cameras

    public int getChannelCount() {
        return mCameras.size();
    }

    public MonitorCamera getCamera(int index) {
        // Takes an index into the camera list, not a channel number. Out of range gives null.
        return index >= 0 && index < mCameras.size() ? mCameras.get(index) : null;
    }

    public int indexOf(MonitorCamera camera) {
        return mCameras.indexOf(camera);
    }

    public void addCamera(MonitorCamera camera) {
        if (camera != null && !mCameras.contains(camera)) {
            camera.bind(this);
            mCameras.add(camera);
        }
    }

    public void removeCamera(MonitorCamera camera) {
        if (camera != null && mCameras.remove(camera)) {
            // Only a camera that was in the list gets its channel disconnected.
            disconnect(camera.getChannel());
        }
    }

    // ------------------------------------------------------------------ options

    public Options getOptions() {
        return getOptions(0);
    }

    public synchronized Options getOptions(int channel) {
        // One Options per channel, made on first request. Synchronized so concurrent callers get
        // the same object.
        Options options = mOptions.get(channel);
        if (options == null) {
            options = new Options(this, channel);
            mOptions.put(channel, options);
        }
        return options;
    }

    /** Time zone (seconds east of UTC) that playback of that channel shows its time in. */
    public void setTimezone(int timezone, int channel) {
        mTimezones.put(channel, timezone);
    }

    /** Date format of the time shown on playback: 0 YYYYMMDD, 1 MMDDYYYY, 2 DDMMYYYY. */
    public void setOSDFormat(int format, int channel) {
        mOSDFormats.put(channel, format);
    }

    // ------------------------------------------------------------------ connection

    /** Connects every channel. */
    public void connect() {
        // Iterates a copy, so a callback that changes the camera list does not break the loop. A
        // device without cameras still connects channel 0.
        for (MonitorCamera camera : new ArrayList<>(mCameras)) {
            connect(camera.getChannel());
        }
        if (mCameras.isEmpty()) {
            connect(0);
        }
    }

    public void connect(int channel) {
        // A channel with an attempt under way is left alone, so repeated calls start no second
        // attempt.
        if (isConnecting(channel)) {
            return;
        }
        if (isConnected(channel)) {
            // Dispatched again so the caller's callbacks hear the connected state. No new connect
            // starts.
            dispatchConnectChanged(STATE_CONNECTED, channel);
            return;
        }
        // Set before onConnect, so a connect(channel) made from inside onConnect returns at once.
        setState(channel, STATE_CONNECTING);
        onConnect(channel);
    }

    /** Connects the channels from first to last, both included. */
    public void connect(int first, int last) {
        for (int channel = first; channel <= last; channel++) {
            connect(channel);
        }
    }

    public void disconnect() {
        for (MonitorCamera camera : new ArrayList<>(mCameras)) {
            disconnect(camera.getChannel());
        }
        if (mCameras.isEmpty()) {
            disconnect(0);
        }
    }

    public void disconnect(int channel) {
        if (!isDisconnected(channel)) {
            // The subclass tears down first, then the state becomes 9. No event is dispatched for
            // this.
            onDisconnect(channel);
            setState(channel, STATE_DISCONNECTED);
        }
    }

    /** Disconnects the channels from first to last, both included. */
    public void disconnect(int first, int last) {
        for (int channel = first; channel <= last; channel++) {
            disconnect(channel);
        }
    }

    public boolean isConnected(int channel) {
        return state(channel) == STATE_CONNECTED || state(channel) == STATE_STREAM_OPENED;
    }

    public boolean isConnecting(int channel) {
        int s = state(channel);
        // Any of these states means an attempt is under way and blocks a new connect.
        return s == STATE_CONNECTING || s == 1 || s == STATE_LINKED || s == STATE_LOGGING_IN;
    }

    public boolean isDisconnected(int channel) {
        return !isConnected(channel) && !isConnecting(channel);
    }

    public boolean isAuthFailed(int channel) {
        return state(channel) == STATE_AUTH_FAILED;
    }

    private synchronized int state(int channel) {
        return mStates.get(channel, -1);
    }

    private synchronized void setState(int channel, int state) {
        mStates.put(channel, state);
    }

    public void registerEventCallback(DeviceEventCallback callback) {
        synchronized (mCallbacks) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void unregisterEventCallback(DeviceEventCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Records a channel's new state and hands it to the callbacks that asked for it: states below
     * 12 to those with {@link DeviceEventCallback#EVENT_CONNECT}, the others (stream states) to
     * those with {@link DeviceEventCallback#EVENT_STREAM}.
     */
    protected void dispatchConnectChanged(int status, int channel) {
        // Only connect states are stored. A stream state leaves the channel's connect state as it
        // was.
        if (status < 12) {
            setState(channel, status);
        }
        List<DeviceEventCallback> callbacks;
        synchronized (mCallbacks) {
            // Copied under the lock and called outside it, so a callback may unregister itself
            // during dispatch.
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (DeviceEventCallback callback : callbacks) {
            // The mask is read at each dispatch, so a callback may change what it hears after
            // registering.
            int mask = callback.onRegisterParamGet();
            if (status < 12) {
                if ((mask & DeviceEventCallback.EVENT_CONNECT) == 0) {
                    continue;
                }
                // Offline states go to onDisconnected first. Returning true there skips
                // onConnectChanged for that callback only.
                boolean offline = status == STATE_FAILED || status == STATE_DISCONNECTED || status == STATE_TIMEOUT;
                if (offline && callback.onDisconnected(this, status, channel)) {
                    continue;
                }
                callback.onConnectChanged(this, status, channel);
            } else if ((mask & DeviceEventCallback.EVENT_STREAM) != 0) {
                callback.onConnectChanged(this, status, channel);
            }
        }
    }

    protected void dispatchPTZSelfCheck(int channel, int result) {
        List<DeviceEventCallback> callbacks;
        synchronized (mCallbacks) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (DeviceEventCallback callback : callbacks) {
            if ((callback.onRegisterParamGet() & DeviceEventCallback.EVENT_PTZ) != 0) {
                // Reports the connect key, not the device as the connect events do.
                callback.onPTZSelfCheckBack(getConnectKey(), channel, result);
            }
        }
    }

    // ------------------------------------------------------------------ players

    /** A live player for the surface with that id (the surface's hash code). */
    public Player createLivePlayer(int surfaceId) {
        // Type 0 is live. The playback player uses 1.
        Player player = onCreatePlayer(0);
        attachPlayer(surfaceId, player);
        return player;
    }

    /** A player of the device's recordings for the surface with that id. */
    public Player createPlaybackPlayer(int surfaceId) {
        Player player = onCreatePlayer(1);
        attachPlayer(surfaceId, player);
        return player;
    }

    /**
     * Subclasses override this to make their own player. The base makes a DevicePlayer of that
     * type.
     */
    protected Player onCreatePlayer(int type) {
        return new DevicePlayer(this, type);
    }

    public synchronized void attachPlayer(int surfaceId, Player player) {
        if (player == null) {
            return;
        }
        List<Player> list = mPlayers.get(surfaceId);
        if (list == null) {
            list = new ArrayList<>();
            mPlayers.put(surfaceId, list);
        }
        // A player is listed once per surface, but may be listed under several surfaces.
        if (!list.contains(player)) {
            list.add(player);
        }
    }

    public synchronized void detachPlayer(Player player) {
        for (int i = 0; i < mPlayers.size(); i++) {
            // Removes the player from every surface. Lists it empties stay in the map.
            mPlayers.valueAt(i).remove(player);
        }
    }

    public synchronized List<Player> getAttachPlayers(int surfaceId) {
        List<Player> list = mPlayers.get(surfaceId);
        // Always a new list, never null, so the caller may iterate while players are attached or
        // detached.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Disconnects, drops the callbacks and releases every player. */
    public void release() {
        // Disconnects before the callbacks are dropped.
        disconnect();
        synchronized (mCallbacks) {
            mCallbacks.clear();
        }
        // Players are gathered under the lock and released outside it, so a player's release may
        // call into this device.
        List<Player> players = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < mPlayers.size(); i++) {
                players.addAll(mPlayers.valueAt(i));
            }
            mPlayers.clear();
        }
        for (Player player : players) {
            player.release();
        }
    }

    // ------------------------------------------------------------------ transport

    protected void onConnect(final int channel) {
        // Posted, not called, so the failure arrives after connect() returned with the channel
        // marked connecting.
        mMainHandler.post(() -> dispatchConnectChanged(STATE_FAILED, channel));
    }

    protected void onDisconnect(int channel) {
    }

    /** Sends an option request (see {@link Options}); the reply comes back through the callback. */
    public void sendOptionRequest(String request, final RequestCallback callback) {
        // The callback must not be null. The base always answers 3 on the main thread.
        mMainHandler.post(() -> callback.onReply(3, null));
    }

    /** Opens the live stream of a channel for the player (0 main stream, 1 sub stream). */
    public void openStream(DevicePlayer player, int channel, int streamType) {
        // Fails at once on the caller's thread, unlike the posted answers of the other transport
        // methods.
        player.onStreamError(channel, STATE_FAILED);
    }

    /** Opens the playback of a channel's recordings from that time (seconds, UTC). */
    public void openPlayback(DevicePlayer player, int channel, int time) {
        player.onStreamError(channel, STATE_FAILED);
    }

    public void closeStream(DevicePlayer player, int channel) {
    }

    /** Looks for a channel's recordings between from and to (seconds, UTC). */
    public void searchRecords(int channel, int from, int to, final RecordReceiver receiver) {
        // No records come, only onFinish(3) on the main thread.
        mMainHandler.post(() -> receiver.onFinish(3));
    }

    /**
     * Sends a PTZ command (see {@link com.dalvafen.bussiness.device.ptz.PTZ}) to a channel; value
     * is the speed of a move or the position of a preset, name the name of a preset being saved.
     */
    public void sendPTZCommand(int channel, int command, int value, String name) {
    }

    /** Opens a call (talk to the device) on a channel; the callback hears whether it was taken. */
    public void openCall(int channel, final CallCallback callback) {
        mMainHandler.post(() -> callback.onCallResult(false));
    }

    /** Sends length bytes of talk audio (16-bit mono PCM, 8000 Hz) over the channel's open call. */
    public void sendTalkAudio(int channel, byte[] data, int length) {
    }

    public void closeCall(int channel) {
    }
}
