/*
 * Mutable status record for one device update: a string id, a string name and an integer status,
 * each with a getter and a setter.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceNvrUpdateInfo extends BaseInfo {
    private String deviceId;
    private String deviceName;
    /**
     * A primitive int, so a record that was never given a status reports 0.
     */
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
