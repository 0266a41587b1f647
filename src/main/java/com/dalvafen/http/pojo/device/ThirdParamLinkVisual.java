/*
 * Read-only holder of a single masterKey string; ThirdDeviceInfo.thirdParam has this type.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class ThirdParamLinkVisual extends BaseInfo {
    private String masterKey;

    public String getMasterKey() {
        return masterKey;
    }
}
