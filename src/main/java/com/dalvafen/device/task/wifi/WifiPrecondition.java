/*
 * Checks in a fixed order that Wi-Fi is on, location permission is held and location services are
 * enabled, and returns the first failing code, or 0 if all pass. Because of this order, a phone
 * with Wi-Fi off reports -1 even if location is also missing.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.PermissionUtil;

/**
 * 扫描wifi或局域网前的检查：-1 wifi未开启，-2 没有定位权限，-3 定位服务未开启，0 可以进行
 */
final class WifiPrecondition {

    private WifiPrecondition() {
    }

    static int check(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || !manager.isWifiEnabled()) {
            return -1;
        }
        if (!PermissionUtil.isHasLocationPermission(context)) {
            return -2;
        }
        if (!GPSUtil.isEnabled(context)) {
            return -3;
        }
        return 0;
    }
}
