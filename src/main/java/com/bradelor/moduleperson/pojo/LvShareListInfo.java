/*
 * Holds the device-share list the platform returns, read through getData.
 */
package com.bradelor.moduleperson.pojo;

import java.util.List;

/**
 * <p>文件描述：物联网平台设备分享列表</p>
 */
public class LvShareListInfo {

    private List<LvShareInfo> data;

    public List<LvShareInfo> getData() {
        return data;
    }

}
