/*
 * Holds one device's reply to the LAN multicast search. It has getters only and no constructor
 * arguments, so every field is filled by reflective deserialization and keeps its Java default
 * when absent from the reply. It carries the same kinds of values LanDeviceInfo stores, with port
 * and channel count as ints.
 */
package com.dalvafen.device.pojo;

/**
 * 设备对局域网组播协议（端口12306）的回复
 */
public class MultiCastResponseInfo {

    private int requestID;
    private boolean fromApp;
    private String deviceID;
    private String eseeID;
    private String version;
    private String model;
    private String ip;
    private int port;
    private int channelCount;
    private int deviceType;
    private int wired;
    private boolean ssidEncrypt;

    public int getRequestID() {
        return requestID;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEseeID() {
        return eseeID;
    }

    public String getVersion() {
        return version;
    }

    public String getModel() {
        return model;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getWired() {
        return wired;
    }

    public boolean isSsidEncrypt() {
        return ssidEncrypt;
    }
}
