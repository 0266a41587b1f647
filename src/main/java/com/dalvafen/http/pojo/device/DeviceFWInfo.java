/*
 * Serializable record of a device's firmware details, filled in through setters. Only deviceSn has
 * a getter; the other four fields are reached through setters alone.
 */
package com.dalvafen.http.pojo.device;

import java.io.Serializable;

public class DeviceFWInfo implements Serializable {
    private String deviceSn;
    private String firmwareMagic;
    private String swVersion;
    private String odmNum;
    /**
     * A primitive int, so a record whose setRelease was never called holds 0.
     */
    private int release;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setFirmwareMagic(String firmwareMagic) {
        this.firmwareMagic = firmwareMagic;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public void setOdmNum(String odmNum) {
        this.odmNum = odmNum;
    }

    public void setRelease(int release) {
        this.release = release;
    }
}
