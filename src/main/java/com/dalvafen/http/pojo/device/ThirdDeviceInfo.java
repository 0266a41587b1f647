/*
 * Read-only link from a device to an outside record: an integer bind value, channel and device id
 * strings, and a nested ThirdParamLinkVisual that holds a masterKey.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class ThirdDeviceInfo extends BaseInfo {
    private int bind;
    private String thirdChannel;
    private String thirdDeviceId;
    private ThirdParamLinkVisual thirdParam;

    public int getBind() {
        return bind;
    }

    public String getThirdChannel() {
        return thirdChannel;
    }

    public String getThirdDeviceId() {
        return thirdDeviceId;
    }

    public ThirdParamLinkVisual getThirdParam() {
        return thirdParam;
    }
}
