/*
 * Collects one device property and an ordered list of cameras through chained setters, and hands
 * both back to code in the same package through the getters.
 */
package com.dalvafen.bussiness.device.base;

import com.dalvafen.bussiness.device.common.DevProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers a device's property and cameras before the device is made from them.
 */
public class MonitorDeviceBuilder {

    private DevProperty mProperty;
    private final List<MonitorCamera> mCameras = new ArrayList<>();

    public MonitorDeviceBuilder setProperty(DevProperty property) {
        mProperty = property;
        return this;
    }

    public MonitorDeviceBuilder add(MonitorCamera camera) {
        mCameras.add(camera);
        return this;
    }

    DevProperty getProperty() {
        return mProperty;
    }

    /**
     * Returns the live list rather than a copy, so cameras added later also show in it.
     */
    List<MonitorCamera> getCameras() {
        return mCameras;
    }
}
