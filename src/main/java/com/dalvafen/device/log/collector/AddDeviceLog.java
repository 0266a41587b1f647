/*
 * Stores the details of one add-device attempt as keyed entries in the log record. These include
 * the add type, device type, device ID, steps and result. Just before the content is generated,
 * the step and AP-step entries are replaced with snapshots from AddDeviceLogManage. The record
 * reports itself under the AddDeviceV2 source.
 */
package com.dalvafen.device.log.collector;

import com.dalvafen.modulelist.manager.AddDeviceLogManage;

/**
 * 添加设备日志
 */
public class AddDeviceLog extends AddDeviceLogCollector {

    public static final String LOG_MODULE_ADD_DEVICE = "AddDeviceV2";

    public static final String LOG_KEY_ADD_TYPE = "AddType";
    public static final String LOG_KEY_DEVICE_TYPE = "DeviceType";
    public static final String LOG_KEY_THIRD_TYPE = "ThirdType";
    public static final String LOG_KEY_SCAN_ADD_TYPE = "ScanAddType";
    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_STEP = "Step";
    public static final String LOG_KEY_AP_STEP = "APStep";
    public static final String LOG_KEY_RESULT = "Result";

    @Override
    public void type(int addType) {
        put(LOG_KEY_ADD_TYPE, addType);
    }

    @Override
    public int getType() {
        // Returns -1 when no add type has been recorded; otherwise the stored value is unboxed as
        // the int put by type.
        Object type = get(LOG_KEY_ADD_TYPE);
        if (type == null) {
            return -1;
        }
        return (int) type;
    }

    @Override
    public void deviceType(int deviceType) {
        put(LOG_KEY_DEVICE_TYPE, deviceType);
    }

    @Override
    public void thirdType(int thirdType) {
        put(LOG_KEY_THIRD_TYPE, thirdType);
    }

    @Override
    public void deviceId(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void step(Object step) {
        put(LOG_KEY_STEP, step);
    }

    @Override
    public void apsStep(Object step) {
        put(LOG_KEY_AP_STEP, step);
    }

    @Override
    public void result(int result) {
        put(LOG_KEY_RESULT, result);
    }

    @Override
    public Object getResult() {
        return get(LOG_KEY_RESULT);
    }

    @Override
    public void fromScan() {
        // The value 5 acts only as a marker: isFromScan checks whether the key is present, not
        // what it holds.
        put(LOG_KEY_SCAN_ADD_TYPE, 5);
    }

    @Override
    public boolean isFromScan() {
        return get(LOG_KEY_SCAN_ADD_TYPE) != null;
    }

    @Override
    public boolean isUploaded() {
        // Always reports that the record has not been uploaded.
        return false;
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    /**
     * Overwrites anything passed to step or apsStep, so the uploaded step data always comes from
     * the manager at the moment the content is generated.
     */
    @Override
    protected void beforeGenContent() {
        put(LOG_KEY_STEP, AddDeviceLogManage.getInstance().getPageJson());
        put(LOG_KEY_AP_STEP, AddDeviceLogManage.getInstance().getApStepJsonArray());
    }

    @Override
    public String getSource() {
        return LOG_MODULE_ADD_DEVICE;
    }
}
