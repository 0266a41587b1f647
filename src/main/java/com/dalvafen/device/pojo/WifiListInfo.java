/*
 * Holds scan results in a final list with no setter, so callers clear and fill the same list in
 * place.
 */
package com.dalvafen.device.pojo;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机扫描到的用户wifi列表
 */
public class WifiListInfo {

    private final List<ScanResult> userWifiList = new ArrayList<>();

    public List<ScanResult> getUserWifiList() {
        return userWifiList;
    }
}
