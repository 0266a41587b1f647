package com.dalvafen.bussiness.device.common;

/**
 * What a camera (one channel of a device) is: its channel, and the app's own record of it.
 */
public class CamProperty {

    /**
     * Set by the MonitorCamera(int) constructor and read through getChannel.
     */
    public int channel;

    private Object mExtra;

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    public Object getExtra() {
        return mExtra;
    }
}
