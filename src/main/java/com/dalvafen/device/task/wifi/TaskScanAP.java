/*
 * Has the phone scan for nearby Wi-Fi and completes with the scan results, optionally only those
 * whose SSID DeviceTool recognises as a device. Preconditions are checked first, and a nonzero
 * code becomes the error. A receiver for scan-result broadcasts is registered on the application
 * context before the scan is requested, so the first broadcast triggers delivery. If the system
 * refuses to scan, the cached results are delivered at once. onTaskStop unregisters the receiver.
 */
package com.dalvafen.device.task.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机扫描附近的wifi
 * 参数：[0] 是否只要设备热点
 * 结果：List&lt;ScanResult&gt;；错误：-1 wifi未开启，-2 没有定位权限，-3 定位服务未开启
 */
public class TaskScanAP extends BaseTask {

    private boolean mOnlyDevice;
    private BroadcastReceiver mReceiver;

    public TaskScanAP(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // A missing or non-Boolean argument means all networks are returned.
        mOnlyDevice = param.length > 0 && param[0] instanceof Boolean && (Boolean) param[0];
        return true;
    }

    @Override
    protected void onTaskStart() {
        int check = WifiPrecondition.check(mContext);
        if (check != 0) {
            requestError(check);
            return;
        }
        // The application context is used for both registering and unregistering, so the receiver
        // is removed from the same context it was added to.
        final Context app = mContext.getApplicationContext();
        final WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deliver(manager);
            }
        };
        app.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!manager.startScan()) {
            // 扫描过于频繁时系统拒绝，用上次的结果
            deliver(manager);
        }
    }

    private void deliver(WifiManager manager) {
        List<ScanResult> results;
        try {
            results = manager.getScanResults();
        } catch (SecurityException e) {
            requestError(-2);
            return;
        }
        List<ScanResult> list = new ArrayList<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (!mOnlyDevice || DeviceTool.isEseeDevice(result.SSID)) {
                    list.add(result);
                }
            }
        }
        // An empty list still completes the task; it is not treated as an error.
        requestComplete(list, true);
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
