/*
 * Read-only pair of a device serial string and its channel count, which defaults to 0.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceStaticInfo extends BaseInfo {
    private String sn;
    private int channel_count;

    public String getSn() {
        return sn;
    }

    public int getChannel_count() {
        return channel_count;
    }
}
