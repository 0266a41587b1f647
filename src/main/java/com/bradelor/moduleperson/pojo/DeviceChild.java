/*
 * One device under a support-centre company: the company's numeric id, the device's id and its
 * name. All three are set and read through plain accessors with no checks.
 */
package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：支持中心分组下的设备</p>
 */
public class DeviceChild {

    /**
     * 0 until set.
     */
    private int companyId;
    private String deviceId;
    private String deviceName;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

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

}
