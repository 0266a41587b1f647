// Stand-in for the camera SDK com.app.jagles (SimLink), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.sim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the camera SDK's connection layer (the P2P/LAN link to a camera). Links go to the
 * cameras held in {@link SimCameras}, never to a network address. Every answer is posted to the
 * main looper, as the SDK's callbacks arrive later than the call that caused them.
 *
 * Connect states, as the app reads them: 0 connecting, 2 connect failed (no such camera or
 * offline), 3 linked, 4 logging in, 6 logged in, 9 disconnected, 10 user or password refused,
 * 15 stream opened. Each state also goes out as the LocalBroadcastManager broadcast
 * "ja_result_connect" with the extras "ja_key_connect_message" (connect key) and
 * "ja_key_connect_state".
 */
public final class SimLink {

    public interface StateListener {
        void onState(String connectKey, int state, int channel);
    }

    public interface ReplyListener {
        /** code 0 with the camera's reply; 3 when the link is down. */
        void onReply(int code, String reply);
    }

    public interface RecordListener {
        void onRecord(int start, int end, int type);

        /** The search ended: 0 when it ran, 3 when the channel was not linked. */
        void onEnd(int code);
    }

    public interface CallListener {
        void onCallResult(boolean accepted);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sConnected = new HashSet<>();
    private static final Set<String> sOpened = new HashSet<>();
    private static final List<StateListener> sListeners = new ArrayList<>();
    private static Context sContext;

    private SimLink() {
    }

    static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void initialize(Context context) {
        setContext(context);
    }

    /** Drops every link; each linked channel reports state 9. */
    public static void dropAll() {
        List<String> linked;
        synchronized (SimLink.class) {
            linked = new ArrayList<>(sConnected);
        }
        for (String k : linked) {
            int cut = k.lastIndexOf('#');
            disconnect(k.substring(0, cut), Integer.parseInt(k.substring(cut + 1)));
        }
    }

    static synchronized void reset() {
        sConnected.clear();
        sOpened.clear();
    }

    public static synchronized void addListener(StateListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeListener(StateListener listener) {
        sListeners.remove(listener);
    }

    /** Links channel of the camera named by connectKey; with checkLogin the user and password must match. */
    public static void connect(final String connectKey, final String user, final String password,
                               final boolean checkLogin, final int channel) {
        post(() -> {
            report(connectKey, 0, channel);
            SimCamera camera = SimCameras.get(connectKey);
            if (camera == null || !camera.isOnline() || channel < 0 || channel >= camera.getChannelCount()) {
                report(connectKey, 2, channel);
                return;
            }
            report(connectKey, 3, channel);
            report(connectKey, 4, channel);
            if (checkLogin && !camera.checkLogin(user, password)) {
                synchronized (SimLink.class) {
                    sConnected.remove(key(connectKey, channel));
                }
                report(connectKey, 10, channel);
                return;
            }
            synchronized (SimLink.class) {
                sConnected.add(key(connectKey, channel));
            }
            report(connectKey, 6, channel);
        });
    }

    public static void disconnect(final String connectKey, final int channel) {
        boolean was;
        synchronized (SimLink.class) {
            was = sConnected.remove(key(connectKey, channel));
            sOpened.remove(key(connectKey, channel));
        }
        if (was) {
            post(() -> report(connectKey, 9, channel));
        }
    }

    public static synchronized boolean isConnected(String connectKey, int channel) {
        return sConnected.contains(key(connectKey, channel));
    }

    /** Opens the stream of a linked channel: state 15 and then onOpened, or onFailed when not linked. */
    public static void open(final String connectKey, final int channel, final Runnable onOpened, final Runnable onFailed) {
        post(() -> {
            boolean linked;
            synchronized (SimLink.class) {
                linked = sConnected.contains(key(connectKey, channel));
                if (linked) {
                    sOpened.add(key(connectKey, channel));
                }
            }
            if (linked) {
                report(connectKey, 15, channel);
                if (onOpened != null) {
                    onOpened.run();
                }
            } else if (onFailed != null) {
                onFailed.run();
            }
        });
    }

    public static synchronized void close(String connectKey, int channel) {
        sOpened.remove(key(connectKey, channel));
    }

    public static synchronized boolean isOpened(String connectKey, int channel) {
        return sOpened.contains(key(connectKey, channel));
    }

    /** Sends an option request over the link of channel 0 of the camera. */
    public static void request(final String connectKey, final String request, final ReplyListener listener) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera == null || !isConnected(connectKey, 0)) {
                listener.onReply(3, null);
                return;
            }
            listener.onReply(0, camera.handleOption(request));
        });
    }

    /** Sends a remote command; the reply goes out as the "ja_result_remote_data" broadcast. */
    public static void remote(final String connectKey, final String user, final String password, final RemoteCommand command) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera == null || !camera.isOnline()) {
                return;
            }
            String message;
            try {
                if (!camera.checkLogin(user, password)) {
                    message = "{\"Result\":2}";
                } else {
                    message = command.run(camera);
                }
            } catch (JSONException e) {
                message = "{\"Result\":1}";
            }
            if (sContext != null) {
                Intent intent = new Intent("ja_result_remote_data");
                intent.putExtra("ja_key_remote_device", connectKey);
                intent.putExtra("ja_key_remote_message", message);
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
            }
        });
    }

    public interface RemoteCommand {
        String run(SimCamera camera) throws JSONException;
    }

    /** Searches the recordings of a linked channel that overlap [from, to]. */
    public static void searchRecords(final String connectKey, final int channel, final int from, final int to,
                                     final RecordListener listener) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera == null || channel < 0 || channel >= camera.getChannelCount()
                    || !(isConnected(connectKey, channel) || isConnected(connectKey, 0))) {
                listener.onEnd(3);
                return;
            }
            for (SimCamera.Record record : new ArrayList<>(camera.getRecords(channel))) {
                if (record.end >= from && record.start <= to) {
                    listener.onRecord(record.start, record.end, record.type);
                }
            }
            listener.onEnd(0);
        });
    }

    /** Hands a whole file to the camera (what a virtual channel sends). */
    public static void sendFile(final String connectKey, final byte[] data, final Runnable done) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera != null && isConnected(connectKey, 0)) {
                camera.receiveFile(data);
                done.run();
            }
        });
    }

    /** Opens a call on a linked channel; accepted tells whether the camera took it. */
    public static void openCall(final String connectKey, final int channel, final CallListener listener) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            listener.onCallResult(camera != null && isConnected(connectKey, channel) && camera.openCall(channel));
        });
    }

    /** Hands a frame of talk audio to the camera over the link of the channel. */
    public static void sendAudio(final String connectKey, final int channel, final byte[] data) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera != null && isConnected(connectKey, channel)) {
                camera.receiveAudio(channel, data);
            }
        });
    }

    public static void closeCall(final String connectKey, final int channel) {
        post(() -> {
            SimCamera camera = SimCameras.get(connectKey);
            if (camera != null) {
                camera.closeCall(channel);
            }
        });
    }

    static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    /** Runs later on the main looper, as the camera's answers do. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    /** Tells the listeners and the "ja_result_connect" broadcast a state of a camera's channel. */
    public static void report(String connectKey, int state, int channel) {
        List<StateListener> listeners;
        synchronized (SimLink.class) {
            listeners = new ArrayList<>(sListeners);
        }
        for (StateListener listener : listeners) {
            listener.onState(connectKey, state, channel);
        }
        if (sContext != null) {
            Intent intent = new Intent("ja_result_connect");
            intent.putExtra("ja_key_connect_message", connectKey);
            intent.putExtra("ja_key_connect_state", state);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }

    private static String key(String connectKey, int channel) {
        return connectKey + "#" + channel;
    }
}
