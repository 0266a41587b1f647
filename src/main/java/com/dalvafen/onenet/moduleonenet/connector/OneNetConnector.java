/*
 * Process-wide gateway to the OneNet cloud. initialize creates the single instance once, and
 * getInstance returns it, or null before that. Each query, session or alarm subscription call
 * forwards straight to OneNetCloud's shared instance.
 */
package com.dalvafen.onenet.moduleonenet.connector;

import standin.onenet.OneNetCloud;

/**
 * OneNet 连接器：OneNet 设备经 OneNet 平台查询在线状态、建立连接、订阅报警
 */
public class OneNetConnector {

    private static volatile OneNetConnector sInstance;

    /**
     * Double-checked locking on the volatile field means concurrent callers create one instance,
     * and calls after creation change nothing.
     */
    public static void initialize() {
        if (sInstance == null) {
            synchronized (OneNetConnector.class) {
                if (sInstance == null) {
                    sInstance = new OneNetConnector();
                }
            }
        }
    }

    /**
     * 初始化前返回 null
     */
    public static OneNetConnector getInstance() {
        return sInstance;
    }

    /**
     * @return 1 在线，0 离线
     */
    public int getOnlineStatus(String masterKey, String deviceId) {
        return OneNetCloud.getInstance().queryOnlineStatus(masterKey, deviceId);
    }

    /**
     * 连接设备
     *
     * @return true，连接成功
     */
    public boolean connect(String masterKey, String deviceId) {
        return OneNetCloud.getInstance().openSession(masterKey, deviceId);
    }

    /**
     * 订阅 / 取消订阅设备报警，返回 1 成功
     */
    public int subscribeAlarm(String deviceId, boolean subscribe) {
        // The flag picks the call: true subscribes and false unsubscribes, and both return the
        // cloud's code.
        return subscribe ? OneNetCloud.getInstance().subscribe(deviceId) : OneNetCloud.getInstance().unsubscribe(deviceId);
    }

    /**
     * @return 1 已订阅，0 未订阅
     */
    public int isAlarmSubscribed(String deviceId) {
        return OneNetCloud.getInstance().isSubscribed(deviceId);
    }
}
