package com.dalvafen.device.receiver.wifi;

import android.content.Intent;
import android.net.NetworkInfo;

/**
 * wifi事件的回调，由 {@link WifiEventReceiver} 分发，按需覆盖
 */
public abstract class JAWifiReceiverAbs {

    /**
     * 手机连接上wifi
     */
    public void onWifiConnected(Intent intent, NetworkInfo info) {
    }

    /**
     * 手机断开wifi
     */
    public void onWifiDisconnected(Intent intent, NetworkInfo info) {
    }

    /**
     * wifi开关状态变化
     *
     * @param state WifiManager.WIFI_STATE_*
     */
    public void onWifiStateChanged(Intent intent, int state) {
    }

    /**
     * wifi扫描结果可用
     */
    public void onWifiScan(Intent intent) {
    }
}
