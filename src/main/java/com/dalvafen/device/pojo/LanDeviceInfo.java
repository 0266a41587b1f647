/*
 * Holds one device found by a LAN search: its IDs, address, counts, model and version. It also
 * holds two flags that a list can toggle. checked starts false and enabled starts true; all other
 * fields keep Java defaults until set.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * 局域网搜索到的设备
 */
public class LanDeviceInfo implements Serializable {

    /** 设备在局域网中的ID */
    private String deviceID;
    private String eseeId;
    private int channelCount;
    private int deviceType;
    private String model;
    /** 1：有线连接 */
    private int wired;
    private String ip;
    /**
     * Kept as an int here, while DeviceSetupInfo stores the port as a String, so moving a value
     * between the two needs a conversion.
     */
    private int port;
    private String version;
    private boolean checked;
    /**
     * New entries start enabled; only an explicit setEnabled(false) turns this off.
     */
    private boolean enabled = true;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWired() {
        return wired;
    }

    public void setWired(int wired) {
        this.wired = wired;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
