/*
 * DeviceWrapper for a group: isGroup returns true, and the group info is set after the base
 * constructor has linked the device to this wrapper; GroupListManager creates one for each stored
 * group.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;

/**
 * 分组包裹：分组的设备对象由组内各设备的通道组成，通道仍属于原设备
 */
public class GroupWrapper extends DeviceWrapper {

    public GroupWrapper(MonitorDevice device, DeviceGroupInfo groupInfo) {
        super(device);
        // Set after super, because the base constructor takes only the device.
        mGroupInfo = groupInfo;
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
