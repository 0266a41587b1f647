package com.bradelor.moduleperson.pojo;

import com.dalvafen.http.pojo.device.DeviceInfo;

/**
 * <p>文件描述：分享设备列表项</p>
 * A device of the shared-devices list with its check state.
 */
public class ShareItemInfo {

    /**
     * Null until setDeviceInfo is called.
     */
    private DeviceInfo deviceInfo;
    /**
     * The check state lives here, not on DeviceInfo; it starts false.
     */
    private boolean checked;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
