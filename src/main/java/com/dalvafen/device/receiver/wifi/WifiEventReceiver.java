/*
 * Turns Wi-Fi system broadcasts into calls on a single JAWifiReceiverAbs listener, which
 * setListener can swap at any time. onReceive switches on the action. Network-state changes become
 * connect or disconnect calls, Wi-Fi on/off changes pass their state value, and scan-result
 * broadcasts pass straight through.
 */
package com.dalvafen.device.receiver.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 接收wifi相关广播并分发给监听者
 */
public class WifiEventReceiver extends BroadcastReceiver {

    private JAWifiReceiverAbs mListener;

    public void setListener(JAWifiReceiverAbs listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once, so every call in this dispatch goes to the same listener even if setListener
        // runs meanwhile.
        JAWifiReceiverAbs listener = mListener;
        if (listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                // Only CONNECTED and DISCONNECTED are passed on; intermediate states such as
                // CONNECTING are dropped.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    listener.onWifiConnected(intent, info);
                } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                    listener.onWifiDisconnected(intent, info);
                }
                break;
            }
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                listener.onWifiStateChanged(intent,
                        intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                listener.onWifiScan(intent);
                break;
            default:
                break;
        }
    }
}
