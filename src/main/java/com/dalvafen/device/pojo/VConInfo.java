/*
 * Gson maps the configuration JSON onto the nested path IPCam, then DeviceInfo, then FWVersion and
 * Model. The alternate names also accept the lower-case keys fwVersion and model. Each level is
 * null when its key is absent, so callers must check every step of the path.
 */
package com.dalvafen.device.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备的远程配置（VCON）中添加流程用到的部分
 */
public class VConInfo implements Serializable {

    @SerializedName("IPCam")
    private IPCamClass IPCam;

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public static class IPCamClass implements Serializable {
        @SerializedName("DeviceInfo")
        private DeviceInfoClass DeviceInfo;

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }
    }

    public static class DeviceInfoClass implements Serializable {
        @SerializedName(value = "FWVersion", alternate = {"fwVersion"})
        private String FWVersion;
        @SerializedName(value = "Model", alternate = {"model"})
        private String Model;

        public String getFWVersion() {
            return FWVersion;
        }

        public String getModel() {
            return Model;
        }
    }
}
