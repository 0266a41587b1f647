/*
 * Serializable per-device version record with the device id, the firmware version string and the
 * channel count, all read-only.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;

public class DeviceVersionInfo implements Serializable {
    private String eseeid;
    private String fwversion;
    private int ch_count;

    public String getEseeid() {
        return eseeid;
    }

    public String getFwversion() {
        return fwversion;
    }

    public int getCh_count() {
        return ch_count;
    }
}
