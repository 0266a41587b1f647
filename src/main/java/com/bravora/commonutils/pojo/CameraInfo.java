package com.bravora.commonutils.pojo;

import java.io.Serializable;

/**
 * One camera (channel) of a device, for the video backup screens.
 */
public class CameraInfo implements Serializable {

    /**
     * The class is Serializable, and DeviceInfo is too, so the parent travels with the camera.
     */
    private DeviceInfo parent;
    private DeviceInfo.BaseDeviceType baseDeviceType;
    private String connectKey;
    private String verify;
    private int channel;
    private String port;

    public CameraInfo(DeviceInfo parent, DeviceInfo.BaseDeviceType baseDeviceType, int channel, String port) {
        this.parent = parent;
        this.baseDeviceType = baseDeviceType;
        // The connect key and login are copied from the device at construction, so later reads of
        // the device are not reflected here.
        this.connectKey = parent.getDeviceConnectKey();
        // A null user or password becomes the text "null", e.g. "admin:null".
        this.verify = parent.getDeviceUser() + ":" + parent.getDevicePwd();
        this.channel = channel;
        this.port = port;
    }

    /** The device the camera belongs to. */
    public DeviceInfo getParent() {
        return parent;
    }

    public DeviceInfo.BaseDeviceType getBaseDeviceType() {
        return baseDeviceType;
    }

    public String getConnectKey() {
        return connectKey;
    }

    /** The login, as "user:password". */
    public String getVerify() {
        return verify;
    }

    public int getChannel() {
        return channel;
    }

    /** The port of an IP/DDNS device; empty for an id device. */
    public String getPort() {
        return port;
    }
}
