/*
 * Records one device's connection from the device list. Identity setters put values, startConnect
 * stamps elapsedRealtime, and connectSuccess stores the elapsed milliseconds.
 */
package com.bravora.modulemain.helper.log;

import android.os.SystemClock;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 设备列表连接日志：一台设备从开始连接到连接成功用了多久
 */
public class DeviceListLogger extends CommonStsLog {

    public static final String LOG_MODULE_DEVICE_LIST = "DeviceList";

    public static final String LOG_KEY_DEVICE_CNT = "DeviceCnt";
    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_MODEL = "Model";
    public static final String LOG_KEY_CHANNEL_COUNT = "ChannelCount";
    public static final String LOG_KEY_CONNECT_DUR = "ConnectDur";

    /**
     * elapsedRealtime at startConnect; 0 until it is called.
     */
    private long mConnectStart;

    public void deviceCnt(int count) {
        put(LOG_KEY_DEVICE_CNT, count);
    }

    public void id(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    public void model(String model) {
        put(LOG_KEY_MODEL, model);
    }

    public void channelCount(int count) {
        put(LOG_KEY_CHANNEL_COUNT, count);
    }

    public void startConnect() {
        mConnectStart = SystemClock.elapsedRealtime();
    }

    public void connectSuccess() {
        // Without a start nothing is stored, so verifySelf fails.
        if (mConnectStart > 0) {
            // The start is not cleared, so a later success overwrites the value with time from the
            // same start. For example, start 5 000 and success at 7 300 store 2 300.
            put(LOG_KEY_CONNECT_DUR, SystemClock.elapsedRealtime() - mConnectStart);
        }
    }

    @Override
    protected boolean verifySelf() {
        // A connection seen only from its end has no start time and is not worth a record.
        return get(LOG_KEY_CONNECT_DUR) != null;
    }

    @Override
    public String getSource() {
        return LOG_MODULE_DEVICE_LIST;
    }
}
