/*
 * Builds a separate setup object from an existing one, so one device can be edited in a list
 * without changing the original's plain fields.
 */
package com.dalvafen.device.pojo;

/**
 * 局域网批量添加中的一台设备，复制了搜索结果中的信息，在列表中编辑
 */
public class LanDeviceSetupInfo extends DeviceSetupInfo {

    /**
     * Copies only the properties listed below. Wi-Fi data, the pre-connect record, tutkIdWritten,
     * passwordNeedToSet, share, cloud and QR fields, the flags other than temp, the result code
     * and the cached lists all start fresh. codeExtra and thirdDeviceInfo are assigned by
     * reference, so changes to them also show in the source.
     */
    public LanDeviceSetupInfo(DeviceSetupInfo source) {
        setType(source.getType());
        setEseeId(source.getEseeId());
        setDeviceId(source.getDeviceId());
        setlDeviceId(source.getlDeviceId());
        setSerialId(source.getSerialId());
        setTutkId(source.getTutkId());
        setDeviceUser(source.getDeviceUser());
        setDevicePassword(source.getDevicePassword());
        setDeviceNick(source.getDeviceNick());
        setDeviceType(source.getDeviceType());
        setChannelCount(source.getChannelCount());
        setIpAddr(source.getIpAddr());
        setPort(source.getPort());
        setModel(source.getModel());
        setCorseeVersion(source.getCorseeVersion());
        setDetail(source.getDetail());
        setTemp(source.isTemp());
        setCodeExtra(source.getCodeExtra());
        setThirdDeviceInfo(source.getThirdDeviceInfo());
    }
}
