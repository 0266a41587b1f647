/*
 * Read-only holder for one device's firmware check result: a serial string and the integer values
 * newFirmware and forceUpdate.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceCheckFWInfo extends BaseInfo {
    private String deviceSN;
    private int newFirmware;
    private int forceUpdate;

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getNewFirmware() {
        return newFirmware;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
