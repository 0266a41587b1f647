/*
 * Base for list items that wrap a MonitorDevice; the constructor links the device back to its
 * wrapper through setExtra. Subclasses supply the device info, channel count and pre-connect
 * state, and getCameraInfo resolves one channel's info from the camera or from the device info. A
 * removing flag and the group info are kept for the list.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.bravora.modulesrc.R;

/**
 * 设备包裹基类：持有设备对象，列表中的一项
 * <p>
 * 设备对象的 extra 指回包裹本身，收到设备事件时可由设备找到对应的包裹。
 */
public abstract class BaseDevWrapper extends ListItemInfo {

    /**
     * Set in the constructor and never reassigned in this class, though subclasses can reach it.
     */
    protected MonitorDevice mDevice;

    /**
     * 分组信息，只有分组包裹才有
     */
    protected DeviceGroupInfo mGroupInfo;

    /**
     * 正在删除中的设备不再响应操作
     */
    private boolean mIsRemoving;

    public BaseDevWrapper(MonitorDevice device) {
        mDevice = device;
        // Replaces any extra already on the device, so the wrapper built last for a device is the
        // one found from it.
        mDevice.setExtra(this);
    }

    public MonitorDevice getDevice() {
        return mDevice;
    }

    public abstract DeviceInfo getInfo();

    public abstract int getChannelCount();

    /**
     * Boxed, so null is a possible answer besides true and false.
     */
    public abstract Boolean isPreConnect();

    public boolean isRemoving() {
        return mIsRemoving;
    }

    public void setRemoving(boolean removing) {
        mIsRemoving = removing;
    }

    public DeviceGroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    /**
     * 获取通道信息：优先取通道自身携带的信息，没有时按通道号从设备信息的通道列表中查找
     *
     * @param channel 通道号
     * @return 通道信息，找不到时返回 null
     */
    public CameraInfo getCameraInfo(int channel) {
        MonitorCamera camera = mDevice.getCamera(channel);
        // Example: if channel 2's property extra is a CameraInfo, that object is returned first.
        if (camera != null && camera.getProperty() != null && camera.getProperty().getExtra() instanceof CameraInfo) {
            return (CameraInfo) camera.getProperty().getExtra();
        }
        // Falls back to the device info when the camera is missing or has no CameraInfo extra; a
        // null info or camera list gives null.
        DeviceInfo info = getInfo();
        if (info != null && info.getCameralist() != null) {
            // Linear scan; if a channel number appears twice, the first match wins.
            for (CameraInfo cameraInfo : info.getCameralist()) {
                if (cameraInfo.getChannel() == channel) {
                    return cameraInfo;
                }
            }
        }
        return null;
    }

    /**
     * 没有缩略图时显示的默认图
     */
    public int getDefaultThumbId() {
        // Every wrapper shows the same default thumbnail unless a subclass overrides this.
        return R.mipmap.modulelist_default_thumb;
    }
}
