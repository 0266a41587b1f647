/*
 * Fills the cloud service page log. The device id and channel count go under single keys, while
 * each channel's upload status and switch result go through putPerChannel under their own key.
 * verifySelf requires a device id, so a log never given one fails its check.
 */
package com.bravora.modulemain.helper.log;

/**
 * Log of one visit of the cloud service page, uploaded when the page closes.
 */
public class CloudServicesLogger extends CloudServicesLogCollector {

    public static final String LOG_MODULE_CLOUD_SERVICES = "CloudServices";

    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_CHANNEL_COUNT = "ChannelCount";
    public static final String LOG_KEY_CHANNEL_STATUS = "ChannelStatus";
    public static final String LOG_KEY_CHANNEL_CHANGE = "ChannelChange";

    @Override
    public void setDeviceId(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void setChannelCount(int count) {
        put(LOG_KEY_CHANNEL_COUNT, count);
    }

    @Override
    public void setChannelStatus(int channel, int status) {
        putPerChannel(LOG_KEY_CHANNEL_STATUS, channel, status);
    }

    @Override
    public void setChannelChangeStatus(int channel, int status) {
        putPerChannel(LOG_KEY_CHANNEL_CHANGE, channel, status);
    }

    @Override
    protected boolean verifySelf() {
        return get(LOG_KEY_DEVICE_ID) != null;
    }

    @Override
    public String getSource() {
        return LOG_MODULE_CLOUD_SERVICES;
    }
}
