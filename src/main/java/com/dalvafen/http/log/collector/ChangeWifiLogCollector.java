package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 设备切换 Wi-Fi 日志
 */
public abstract class ChangeWifiLogCollector extends CommonStsLog {

    /** 记一次切换 */
    public abstract void Change();
}
