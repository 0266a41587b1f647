/*
 * Lists the kinds of device the add flow works with. Only NVR, GATEWAY and TABLENVR are built with
 * a label, so getName returns null for every other constant.
 */
package com.dalvafen.device.dev;

import java.io.Serializable;

public enum DeviceType implements Serializable {
    WIRELESS,
    BLUETOOTH,
    NVR("NVR"),
    GATEWAY("GATEWAY"),
    TABLENVR("TABLET_NVR"),
    WIRELINE,
    WIRELESS_V2,
    ID,
    LAN,
    MULTIPLE,
    MULTIPLE_HUAYI,
    MULTIPLE_INTEGRATION,
    CONTENT_TIP,
    SHARE_DEVICE,
    SCAN_DEVICE,
    TUYA_DEVICE;

    private String name;

    DeviceType() {

    }

    DeviceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
