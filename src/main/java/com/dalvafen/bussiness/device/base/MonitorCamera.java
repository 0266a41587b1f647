package com.dalvafen.bussiness.device.base;

import com.dalvafen.bussiness.device.common.CamProperty;
import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.ptz.PTZ;

/**
 * One camera of a device: a channel, with its recordings ({@link Events}), its cloud recordings
 * and its {@link PTZ}. Everything it does goes through its parent device.
 */
public abstract class MonitorCamera {

    protected CamProperty mProperty;
    protected MonitorDevice mDevice;

    private final Events mEvents = new Events();
    private Events mCloudEvent;
    private PTZ mPTZ;

    protected MonitorCamera(int channel) {
        mProperty = new CamProperty();
        mProperty.channel = channel;
        // Both constructors bind the local event list to this camera. The cloud list is bound only
        // when set.
        mEvents.bind(this);
    }

    protected MonitorCamera(CamProperty property) {
        mProperty = property;
        mEvents.bind(this);
    }

    public void bind(MonitorDevice device) {
        mDevice = device;
    }

    public MonitorDevice getParentDevice() {
        return mDevice;
    }

    public CamProperty getProperty() {
        return mProperty;
    }

    public int getChannel() {
        return mProperty.channel;
    }

    public String getConnectKey() {
        return mDevice == null ? null : mDevice.getConnectKey();
    }

    public Options getOptions() {
        // Needs a bound device. Unlike getConnectKey, this does not check for one.
        return mDevice.getOptions(getChannel());
    }

    public boolean isConnected() {
        return mDevice != null && mDevice.isConnected(getChannel());
    }

    public boolean isConnecting() {
        return mDevice != null && mDevice.isConnecting(getChannel());
    }

    public void connect() {
        // Needs a bound device, as getOptions does.
        mDevice.connect(getChannel());
    }

    public synchronized PTZ getPTZ() {
        // Made on first use and kept, so every caller shares one PTZ. Synchronized so two threads
        // do not make two.
        if (mPTZ == null) {
            mPTZ = new PTZ(this);
        }
        return mPTZ;
    }

    /** The recordings on the device's storage. */
    public Events getEvents() {
        return mEvents;
    }

    /** The recordings in the cloud, once a cloud event list was bound. */
    public Events getCloudEvent() {
        return mCloudEvent;
    }

    public void bindCloudEvent(Events events) {
        // Null clears the cloud list. A list that is set is bound to this camera.
        mCloudEvent = events;
        if (events != null) {
            events.bind(this);
        }
    }
}
