/*
 * Reuses CloudHelper unchanged and only forwards the wrapper to its constructor.
 */
package com.dalvafen.modulelist.helper.wrapper;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * LinkVisual 设备的云存储，规则与普通设备相同
 */
public class LvCloudHelper extends CloudHelper {

    public LvCloudHelper(DeviceWrapper wrapper) {
        super(wrapper);
    }
}
