/*
 * Holds a cached copy of the account's device list, with the time it was fetched and a count. The
 * count is set on its own and is never derived from the list's size. The list is stored by
 * reference as given.
 */
package com.dalvafen.device.pojo;

import com.dalvafen.http.pojo.device.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 添加流程中缓存的账户设备列表及其获取时间
 */
public class DeviceTempListInfo implements Serializable {

    private long gotTime;
    private int count;
    private List<DeviceInfo> list;

    public long getGotTime() {
        return gotTime;
    }

    public void setGotTime(long gotTime) {
        this.gotTime = gotTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DeviceInfo> getList() {
        return list;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }
}
