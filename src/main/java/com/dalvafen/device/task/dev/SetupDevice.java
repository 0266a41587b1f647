/*
 * Builds a temporary MonitorDevice for a device that is still being added, so the setup tasks can
 * open P2P connections and options sessions to it. It fills a DeviceInfo from the DeviceSetupInfo
 * and adds one CameraInfo per channel. It then asks the DeviceListManager to wrap the result as a
 * temporary device.
 */
package com.dalvafen.device.task.dev;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 为正在添加的设备生成一个临时设备对象，用于P2P连接和读写设备配置
 */
final class SetupDevice {

    private SetupDevice() {
    }

    /**
     * Returns null when the connect ID is empty or when the manager creates no wrapper. The
     * manager is initialized first because its default instance is used at the end.
     */
    static MonitorDevice create(Context context, DeviceSetupInfo setupInfo) {
        if (DeviceListManager.getDefault() == null) {
            DeviceListManager.initialize(context);
        }
        String connectId = setupInfo.getConnectId();
        if (TextUtils.isEmpty(connectId)) {
            return null;
        }
        DeviceInfo device = new DeviceInfo();
        device.setEseeid(connectId);
        device.setDevice_user(setupInfo.getDeviceUser());
        // A null password is sent as an empty string.
        device.setDevice_password(setupInfo.getDevicePassword() == null ? "" : setupInfo.getDevicePassword());
        device.setTutkid(setupInfo.getTutkId());
        device.setVerify("");
        // There is always at least one channel, and each camera carries the same connect ID and
        // TUTK ID. For example, a count of 0 still yields camera channel 0, and a count of 4
        // yields cameras 0 to 3.
        int channelCount = Math.max(setupInfo.getChannelCount(), 1);
        device.setChannel_count(channelCount);
        List<CameraInfo> cameras = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            CameraInfo camera = new CameraInfo();
            camera.setChannel(i);
            camera.setEseeid(connectId);
            camera.setTutkid(setupInfo.getTutkId());
            camera.setVerify("");
            cameras.add(camera);
        }
        device.setCameralist(cameras);
        if (setupInfo.getThirdDeviceInfo() != null) {
            device.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        }
        DeviceWrapper wrapper = DeviceListManager.getDefault().createTemporaryDevice(device);
        return wrapper == null ? null : wrapper.getDevice();
    }
}
