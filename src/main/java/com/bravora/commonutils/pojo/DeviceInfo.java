package com.bravora.commonutils.pojo;

import java.io.Serializable;

/**
 * A device as the LAN and backup screens reach it: how to connect and log in.
 */
public class DeviceInfo implements Serializable {

    /**
     * The kinds of device, by how their channels are reached.
     */
    public enum BaseDeviceType {
        Single, NVR, Gateway
    }

    private int deviceID;
    private String deviceEseeId;
    private String deviceConnectKey;
    private String deviceUser;
    private String devicePwd;
    private int currentChannel;
    private boolean needPreConnect;

    public DeviceInfo(int deviceID, String deviceEseeId, String deviceConnectKey, String deviceUser, String devicePwd) {
        this.deviceID = deviceID;
        this.deviceEseeId = deviceEseeId;
        this.deviceConnectKey = deviceConnectKey;
        this.deviceUser = deviceUser;
        this.devicePwd = devicePwd;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    /** The id, or address and port, the connector connects to. */
    public String getDeviceConnectKey() {
        return deviceConnectKey;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    /** Whether the device must be connected before it can be set. */
    public boolean isNeedPreConnect() {
        return needPreConnect;
    }
}
