/*
 * Stores the device ID, add type and result under fixed keys through the base class's put, and
 * reports the add-device log module as its source.
 */
package com.dalvafen.device.log.collector;

/**
 * 二维码配网失败日志，与添加设备日志同一来源
 */
public class AddLogger extends AddLogCollector {

    private static final String LOG_KEY_DEVICE_ID = "DeviceID";
    private static final String LOG_KEY_ADD_TYPE = "AddType";
    private static final String LOG_KEY_RESULT = "Result";

    @Override
    public void deviceId(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void type(int addType) {
        put(LOG_KEY_ADD_TYPE, addType);
    }

    @Override
    public void result(Object result) {
        put(LOG_KEY_RESULT, result);
    }

    @Override
    protected boolean verifySelf() {
        // A log is valid only with both a device ID and a result; the add type is optional.
        return get(LOG_KEY_DEVICE_ID) != null && get(LOG_KEY_RESULT) != null;
    }

    @Override
    public String getSource() {
        return AddDeviceLog.LOG_MODULE_ADD_DEVICE;
    }
}
