/*
 * Declares a single setter taking the whole text of a device connection log.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 设备连接（P2P）日志
 */
public abstract class P2PLogCollector extends CommonStsLog {

    public abstract void content(String content);
}
