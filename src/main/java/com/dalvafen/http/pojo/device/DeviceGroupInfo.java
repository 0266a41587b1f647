/*
 * Read-only group entry with a numeric id, a display name and a camera count; none of the fields
 * has a setter.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceGroupInfo extends BaseInfo {
    private long group_id;
    private String name;
    private int camera_count;

    public long getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public int getCamera_count() {
        return camera_count;
    }
}
