/*
 * Waits for the phone to be on the right Wi-Fi network for the current tag, and completes with the
 * DeviceSetupInfo as soon as the current SSID matches. onTaskStart checks at once and returns if
 * the phone is already connected; otherwise it registers for network-state broadcasts and checks
 * again on each one. For CONNECT_DEVICE_AP and CONNECT_USER_WIFI it also asks the system to join
 * the target network, while other tags only wait. onTaskStop unregisters the receiver.
 */
package com.dalvafen.device.task.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.NetworkUtil;

/**
 * 手机的wifi连接
 * CONNECT_DEVICE_AP：连接设备热点（IPC + 设备ID）
 * CONNECT_USER_WIFI：重新连接用户的wifi
 * WAIT_FOR_CONNECT_WIFI_AUTO：等待手机自动连上设备热点以外的wifi
 * SHOW_CONNECT_WIFI：等待用户手动连接设备热点
 * 参数：[access token，] DeviceSetupInfo；结果：连上目标wifi后以 DeviceSetupInfo 完成；错误：-22 wifi未开启
 */
public class TaskWifiConnect extends BaseTask {

    /**
     * Prefix of a device hotspot SSID; with the EseeId appended it names the hotspot to join.
     */
    private static final String DEVICE_AP_PREFIX = "IPC";

    private DeviceSetupInfo mSetupInfo;
    private BroadcastReceiver mReceiver;

    public TaskWifiConnect(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // Reset so a failed init leaves no info from an earlier run. If several DeviceSetupInfo
        // arguments are given, the last one wins, and other arguments such as the token are
        // ignored.
        mSetupInfo = null;
        for (Object p : param) {
            if (p instanceof DeviceSetupInfo) {
                mSetupInfo = (DeviceSetupInfo) p;
            }
        }
        return mSetupInfo != null;
    }

    @Override
    protected void onTaskStart() {
        Context app = mContext.getApplicationContext();
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (manager == null || !manager.isWifiEnabled()) {
            // Wi-Fi being off is reported as -22 here, unlike the -1 that WifiPrecondition
            // returns.
            requestError(-22);
            return;
        }
        setLastData(mSetupInfo);
        // Checking before registering lets a phone that is already connected complete without a
        // receiver or a join request.
        if (check()) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive after completion or stop are ignored.
                if (isRunning()) {
                    check();
                }
            }
        };
        app.registerReceiver(mReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        String target = target();
        if (!TextUtils.isEmpty(target)) {
            join(manager, target);
        }
    }

    private String target() {
        if (mTaskTag == DeviceSetupTag.CONNECT_DEVICE_AP) {
            // Example: EseeId 123 gives the target "IPC123".
            return DEVICE_AP_PREFIX + mSetupInfo.getEseeId();
        }
        if (mTaskTag == DeviceSetupTag.CONNECT_USER_WIFI) {
            return mSetupInfo.getUserWifi().getSSID();
        }
        // Other tags have no target, so no join is attempted and the task only waits.
        return null;
    }

    /**
     * @return 是否已连上目标wifi（已完成）
     */
    private boolean check() {
        Object[] wifi = NetworkUtil.getCurrentConnectWifi(mContext);
        String ssid = wifi == null ? null : (String) wifi[0];
        if (ssid == null) {
            return false;
        }
        // A network counts as a device hotspot if DeviceTool recognises the SSID or it starts with
        // IPC.
        boolean onDeviceAp = DeviceTool.isEseeDevice(ssid) || ssid.startsWith(DEVICE_AP_PREFIX);
        boolean done;
        switch (mTaskTag) {
            case CONNECT_DEVICE_AP:
            case SHOW_CONNECT_WIFI:
                done = onDeviceAp;
                break;
            case CONNECT_USER_WIFI:
                // Matching the user's network goes through NetworkUtil.isLookAsLanNetwork instead
                // of string equality.
                done = NetworkUtil.isLookAsLanNetwork(mSetupInfo.getUserWifi().getSSID(), ssid);
                break;
            default:
                // Any other tag, such as WAIT_FOR_CONNECT_WIFI_AUTO, is done on any network that
                // is not a device hotspot.
                done = !onDeviceAp;
                break;
        }
        if (done) {
            requestComplete(mSetupInfo, true);
        }
        return done;
    }

    /**
     * 请求系统连接已保存或开放的wifi；系统不允许应用切换wifi时只能等待用户或系统连接
     */
    @SuppressWarnings("deprecation")
    private void join(WifiManager manager, String ssid) {
        try {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects the SSID and key in double quotes: ssid abc becomes "abc".
            config.SSID = "\"" + ssid + "\"";
            String password = mTaskTag == DeviceSetupTag.CONNECT_USER_WIFI ? mSetupInfo.getUserWifi().getPassword() : null;
            // Only the user network carries a password; the device hotspot is added as an open
            // network.
            if (TextUtils.isEmpty(password)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + password + "\"";
            }
            int id = manager.addNetwork(config);
            // A negative ID means the system rejected the network, so it is not enabled and the
            // task keeps waiting for a broadcast.
            if (id >= 0) {
                manager.enableNetwork(id, true);
            }
        } catch (SecurityException e) {
            // 没有权限切换wifi，等待连接
        }
    }

    @Override
    protected void onTaskStop() {
        if (mReceiver != null) {
            try {
                mContext.getApplicationContext().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // 已注销
            }
            mReceiver = null;
        }
    }
}
