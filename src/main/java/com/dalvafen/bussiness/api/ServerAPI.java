package com.dalvafen.bussiness.api;

import com.dalvafen.bussiness.listener.CommandResultListener;

/**
 * What a device asks of its platform's server: whether the server sees it online, and the alarm
 * push mapping of the device to this phone. Each platform's module implements it.
 */
public interface ServerAPI {

    /** The listener hears (device id, online state or a negative error, 0). */
    void getDeviceServerOnlineStatus(String masterKey, String deviceId, CommandResultListener listener);

    /** Maps the device's alarm pushes to this phone. */
    void mapping(String deviceId, int type, CommandResultListener listener);

    /**
     * Undoes mapping for the device. The answer comes through the listener, like the other calls.
     */
    void unMapping(String deviceId, CommandResultListener listener);

    /**
     * Asks whether the device's alarm pushes are mapped to this phone now.
     */
    void checkMappingStatus(String deviceId, CommandResultListener listener);
}
