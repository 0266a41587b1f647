/*
 * Tracks the name of the Wi-Fi the phone is on and relays scan results to local listeners. init
 * reads the connection through NetworkUtil, and the connect/disconnect callbacks keep
 * mConnectedSSID current. startScan registers a one-shot system receiver before triggering the
 * scan. That receiver re-sends the result intent through LocalBroadcastManager.
 */
package com.dalvafen.device.receiver.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravora.commonutils.utils.NetworkUtil;

/**
 * 带上下文的wifi事件监听：记下当前连接的wifi，并能发起一次wifi扫描
 * 扫描结果由系统广播送达后转发为本地广播，供注册在 LocalBroadcastManager 上的 WifiEventReceiver 接收
 */
public abstract class WifiConnectReceive extends JAWifiReceiverAbs {

    protected final Context mContext;
    /** 当前连接的wifi名称，未连接为null */
    protected String mConnectedSSID;

    private BroadcastReceiver mScanRelay;

    public WifiConnectReceive(Context context) {
        mContext = context;
    }

    /**
     * 读取当前的连接状态
     */
    public void init() {
        Object[] wifi = NetworkUtil.getCurrentConnectWifi(mContext);
        // Takes the first element of the returned array as the SSID; a null result is treated as
        // not connected.
        mConnectedSSID = wifi == null ? null : (String) wifi[0];
    }

    public String getConnectedSSID() {
        return mConnectedSSID;
    }

    @Override
    public void onWifiConnected(Intent intent, NetworkInfo info) {
        // Re-reads the connection through NetworkUtil rather than using the NetworkInfo passed in.
        init();
    }

    @Override
    public void onWifiDisconnected(Intent intent, NetworkInfo info) {
        mConnectedSSID = null;
    }

    /**
     * 发起wifi扫描，结果到达时以本地广播转发一次
     */
    public void startScan() {
        // The application context keeps the registration independent of any activity, and the
        // relay later unregisters from this same context.
        final Context app = mContext.getApplicationContext();
        // Only one relay is registered at a time; repeated calls before results arrive just
        // trigger another scan.
        if (mScanRelay == null) {
            mScanRelay = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Removes itself on the first result, so each relay forwards exactly once;
                        // IllegalArgumentException from a receiver already removed is ignored.
                        app.unregisterReceiver(this);
                    } catch (IllegalArgumentException e) {
                        // 已注销
                    }
                    mScanRelay = null;
                    // Sends a copy with the same action and extras, so WifiEventReceiver's scan
                    // case can handle it.
                    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(intent));
                }
            };
            // Registered before startScan is called, so a result that arrives quickly is not
            // missed.
            app.registerReceiver(mScanRelay, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            manager.startScan();
        }
    }
}
