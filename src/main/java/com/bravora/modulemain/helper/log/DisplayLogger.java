/*
 * Builds the live view and playback log over CommonStsLog. The constructor stores the network
 * type, setters put values, action methods call count, and three start/finish pairs time
 * connection, first stream and playback with elapsedRealtime. The connection and stream durations
 * keep only the latest completed pair, while playback time adds up across pairs. beforeGenContent
 * closes any open playback interval before content is generated, and verifySelf requires a device
 * id.
 */
package com.bravora.modulemain.helper.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Log of one visit of the live view / playback screen. Times are measured from the start of each
 * step in milliseconds; counters count how often something was done. The log is uploaded when the
 * screen closes.
 */
public class DisplayLogger extends DisplayLogCollector {

    public static final String LOG_MODULE_DISPLAY = "Display";

    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_NETWORK = "Network";
    public static final String LOG_KEY_CHANNEL_COUNT = "ChannelCount";
    public static final String LOG_KEY_CHANNEL_STATUS = "ChannelStatus";
    public static final String LOG_KEY_CHANNEL_CHANGE = "ChannelChange";
    public static final String LOG_KEY_CODEC = "HardwareCodec";
    public static final String LOG_KEY_TF_STATUS = "TFStatus";
    public static final String LOG_KEY_CONNECT_DUR = "ConnectDur";
    public static final String LOG_KEY_STREAM_DUR = "StreamDur";
    public static final String LOG_KEY_PLAYBACK_DUR = "PlaybackDur";
    public static final String LOG_KEY_RECORD_FOUND = "RecordFound";
    public static final String LOG_KEY_RECORD = "Record";
    public static final String LOG_KEY_BATTERY = "Battery";
    public static final String LOG_KEY_BATTERY_SLEEP = "BatterySleep";
    public static final String LOG_KEY_BATTERY_WAKE = "BatteryWake";
    public static final String LOG_KEY_PTZ = "PTZControl";
    public static final String LOG_KEY_PTZ_RATE = "PTZRate";
    public static final String LOG_KEY_CRUISE = "Cruise";
    public static final String LOG_KEY_GESTURE = "Gesture";
    public static final String LOG_KEY_SELF_CHECK = "SelfCheck";
    public static final String LOG_KEY_LIGHT = "LightControl";
    public static final String LOG_KEY_SPLIT = "Split";
    public static final String LOG_KEY_INSTALL = "Install";

    /**
     * Start stamps in elapsedRealtime milliseconds; 0 means no interval is open.
     */
    private long mConnectStart;
    private long mStreamStart;
    private long mPlaybackStart;
    /**
     * Playback milliseconds summed over all closed intervals.
     */
    private long mPlaybackDur;

    public DisplayLogger(Context context) {
        // Read once at construction; later network changes are not recorded.
        put(LOG_KEY_NETWORK, networkType(context));
    }

    private static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    @Override
    public void setDeviceId(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void setChannelCount(int count) {
        put(LOG_KEY_CHANNEL_COUNT, count);
    }

    @Override
    public void setChannelStatus(int channel, int status) {
        putPerChannel(LOG_KEY_CHANNEL_STATUS, channel, status);
    }

    @Override
    public void setChannelChangeStatus(int channel, int status) {
        putPerChannel(LOG_KEY_CHANNEL_CHANGE, channel, status);
    }

    @Override
    public void setCodec(boolean hardware) {
        // Stored as 1 or 0.
        put(LOG_KEY_CODEC, hardware ? 1 : 0);
    }

    @Override
    public void setTfCardStatus(String status) {
        put(LOG_KEY_TF_STATUS, status);
    }

    @Override
    public void connect() {
        mConnectStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectFinish() {
        // A finish without a start is ignored. Clearing the start stops a second finish from
        // overwriting the value. For example, connect at 12 000 and finish at 13 500 store 1 500.
        if (mConnectStart > 0) {
            put(LOG_KEY_CONNECT_DUR, SystemClock.elapsedRealtime() - mConnectStart);
            mConnectStart = 0;
        }
    }

    @Override
    public void startStream() {
        mStreamStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void streamSuccess() {
        // Same rule as connectFinish: only the first success after a startStream is timed.
        if (mStreamStart > 0) {
            put(LOG_KEY_STREAM_DUR, SystemClock.elapsedRealtime() - mStreamStart);
            mStreamStart = 0;
        }
    }

    @Override
    public void startPlayback() {
        // A second start while an interval is open restarts it, and the open time is lost.
        mPlaybackStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void stopPlayback() {
        if (mPlaybackStart > 0) {
            // Adds the interval to the total. For example, intervals of 4 000 and 6 000 ms give 10
            // 000.
            mPlaybackDur += SystemClock.elapsedRealtime() - mPlaybackStart;
            mPlaybackStart = 0;
            put(LOG_KEY_PLAYBACK_DUR, mPlaybackDur);
        }
    }

    @Override
    public void recordFound(boolean found) {
        put(LOG_KEY_RECORD_FOUND, found ? 1 : 0);
    }

    @Override
    public void record() {
        count(LOG_KEY_RECORD);
    }

    @Override
    public void battery(int battery) {
        put(LOG_KEY_BATTERY, battery);
    }

    @Override
    public void batterySleep() {
        count(LOG_KEY_BATTERY_SLEEP);
    }

    @Override
    public void batteryWake() {
        count(LOG_KEY_BATTERY_WAKE);
    }

    @Override
    public void ptzControl() {
        count(LOG_KEY_PTZ);
    }

    @Override
    public void pTZRate(int rate) {
        put(LOG_KEY_PTZ_RATE, rate);
    }

    @Override
    public void criuseOn(int state) {
        put(LOG_KEY_CRUISE, state);
    }

    @Override
    public void gestureOn(int on) {
        put(LOG_KEY_GESTURE, on);
    }

    @Override
    public void selfCheck() {
        count(LOG_KEY_SELF_CHECK);
    }

    @Override
    public void lightCtrl() {
        count(LOG_KEY_LIGHT);
    }

    @Override
    public void spilt(int splitMode) {
        put(LOG_KEY_SPLIT, splitMode);
    }

    @Override
    public void install(int mode) {
        put(LOG_KEY_INSTALL, mode);
    }

    @Override
    protected boolean verifySelf() {
        // A log without a device id fails the check.
        return get(LOG_KEY_DEVICE_ID) != null;
    }

    @Override
    protected void beforeGenContent() {
        // Counts playback still running when the content is generated. If no interval is open,
        // stopPlayback does nothing.
        stopPlayback();
    }

    @Override
    public String getSource() {
        return LOG_MODULE_DISPLAY;
    }
}
