/*
 * Channel of a OneNet device, built from a camera property or a channel number, and adding nothing
 * to MonitorCamera beyond these two constructors.
 */
package com.dalvafen.onenet.moduleonenet.device;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.common.CamProperty;

/**
 * OneNet 设备的通道
 */
public class OneNetCamera extends MonitorCamera {

    public OneNetCamera(CamProperty property) {
        super(property);
    }

    public OneNetCamera(int channel) {
        super(channel);
    }
}
