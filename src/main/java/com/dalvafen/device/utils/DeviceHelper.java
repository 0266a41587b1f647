/*
 * Copies device details found on the local network into a DeviceSetupInfo, and looks devices up in
 * the account list. Both handleMulticastData overloads follow one pattern: the device ID is
 * replaced when present, the EseeId only fills an empty slot, and apply copies network and model
 * fields only when they carry a value. newLanSetupInfo builds a fresh setup from a LAN entry with
 * default credentials. getDeviceIDByEseeID encodes ownership in the sign of its return value.
 */
package com.dalvafen.device.utils;

import android.text.TextUtils;

import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;

import java.util.List;

/**
 * 添加设备的公共处理
 */
public class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * 把局域网搜索到的设备信息写入添加信息
     */
    public static void handleMulticastData(MultiCastResponseInfo info, DeviceSetupInfo setupInfo) {
        if (info == null || setupInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getDeviceID())) {
            setupInfo.setDeviceId(info.getDeviceID());
        }
        // An EseeId that is already set is kept in preference to the one the device reports.
        if (TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(info.getEseeID())) {
            setupInfo.setEseeId(info.getEseeID());
        }
        apply(setupInfo, info.getIp(), info.getPort(), info.getModel(), info.getVersion(),
                info.getChannelCount(), info.getDeviceType());
        // Unlike the other fields, the encrypt flag is always overwritten, even with false.
        setupInfo.setSSIDNeedEncrypt(info.isSsidEncrypt());
    }

    /**
     * 把局域网设备列表中的一项写入添加信息
     */
    public static void handleMulticastData(LanDeviceInfo info, DeviceSetupInfo setupInfo) {
        if (info == null || setupInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getDeviceID())) {
            setupInfo.setDeviceId(info.getDeviceID());
        }
        if (TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(info.getEseeId())) {
            setupInfo.setEseeId(info.getEseeId());
        }
        apply(setupInfo, info.getIp(), info.getPort(), info.getModel(), info.getVersion(),
                info.getChannelCount(), info.getDeviceType());
    }

    /**
     * 局域网搜索到的设备的添加信息，用户admin、空密码
     */
    public static DeviceSetupInfo newLanSetupInfo(LanDeviceInfo dev) {
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(dev.getEseeId());
        setupInfo.setChannelCount(dev.getChannelCount());
        setupInfo.setDeviceType(dev.getDeviceType());
        setupInfo.setDeviceId(dev.getDeviceID());
        // The serial is the device ID with JA in front: ID 123 gives "JA123".
        setupInfo.setSerialId("JA" + dev.getDeviceID());
        // The fields set above are written again here, but only with non-empty or positive values,
        // and the EseeId set above is kept.
        handleMulticastData(dev, setupInfo);
        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");
        return setupInfo;
    }

    /**
     * Empty strings and zero or negative numbers count as absent and leave the existing field
     * unchanged. The port is stored as text, so 80 becomes "80".
     */
    private static void apply(DeviceSetupInfo setupInfo, String ip, int port, String model, String version,
                              int channelCount, int deviceType) {
        if (!TextUtils.isEmpty(ip)) {
            setupInfo.setIpAddr(ip);
        }
        if (port > 0) {
            setupInfo.setPort(String.valueOf(port));
        }
        if (!TextUtils.isEmpty(model)) {
            setupInfo.setModel(model);
        }
        if (!TextUtils.isEmpty(version)) {
            setupInfo.setCorseeVersion(version);
        }
        if (channelCount > 0) {
            setupInfo.setChannelCount(channelCount);
        }
        if (deviceType > 0) {
            setupInfo.setDeviceType(deviceType);
        }
    }

    /**
     * 在账户的设备列表中查找设备
     *
     * @return 自己的设备返回其服务器ID（正数）；别人分享来的返回分享ID的相反数；不在列表中返回0
     */
    public static long getDeviceIDByEseeID(List<DeviceInfo> list, String eseeId) {
        if (list == null || TextUtils.isEmpty(eseeId)) {
            return 0;
        }
        for (DeviceInfo info : list) {
            if (!eseeId.equals(info.getEseeid())) {
                continue;
            }
            if (!TextUtils.isEmpty(info.getShare_id())) {
                try {
                    // Example: share ID "42" returns -42, and "-42" also returns -42, so any
                    // nonzero share gives a negative result. A share ID that is not a number
                    // returns 0, the same as not found.
                    return -Math.abs(Long.parseLong(info.getShare_id()));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            // The first entry with a matching EseeId decides; later duplicates are not examined.
            return info.getDevice_id();
        }
        return 0;
    }
}
