/*
 * Declares the three fields a failure log takes; AddLogger stores each under its own key.
 */
package com.dalvafen.device.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 二维码配网失败的日志：设备ID、添加方式和失败结果（错误码与耗时）
 */
public abstract class AddLogCollector extends CommonStsLog {

    public abstract void deviceId(String deviceId);

    public abstract void type(int addType);

    public abstract void result(Object result);
}
