package com.dalvafen.bussiness.device.dispatcher;

import com.dalvafen.bussiness.device.base.MonitorDevice;

/**
 * Hears what happens to a device once registered with
 * {@link MonitorDevice#registerEventCallback(DeviceEventCallback)}.
 *
 * {@link #onRegisterParamGet()} says which events to hear, as bits: {@link #EVENT_CONNECT}
 * (connect states 0 to 11, per channel), {@link #EVENT_STREAM} (stream states 12 and above, such
 * as 15 when a channel's stream opened) and {@link #EVENT_PTZ} (PTZ self-check results).
 *
 * Connect states: 0 connecting, 2 connect failed, 3 linked, 4 logging in, 6 connected,
 * 9 disconnected, 10 user or password refused, 11 timed out. The third argument of
 * onConnectChanged is the channel.
 */
public abstract class DeviceEventCallback {

    /**
     * Bits that may be combined. For example, 1|2 = 3 hears both connect and stream states.
     */
    public static final int EVENT_CONNECT = 1;
    public static final int EVENT_STREAM = 2;
    public static final int EVENT_PTZ = 8;

    /**
     * Read at every dispatch, not only at registration.
     */
    public abstract int onRegisterParamGet();

    public void onConnectChanged(MonitorDevice device, int status, int channel) {
    }

    /**
     * Called before onConnectChanged when a channel went offline (states 2, 9 and 11); returning
     * true consumes the event, so onConnectChanged is not called for it.
     */
    public boolean onDisconnected(MonitorDevice device, int status, int channel) {
        // False by default, so onConnectChanged still hears offline states.
        return false;
    }

    public void onPTZSelfCheckBack(String connectKey, int channel, int result) {
    }
}
