/*
 * Declares the setters for a cloud storage payment log: device and order identifiers, the order
 * and payment results with free-text detail, and the renewal status.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 云存储支付日志
 */
public abstract class CloudPayLogCollector extends CommonStsLog {

    public abstract void deviceID(String deviceId);

    public abstract void orderID(String orderId);

    /** 下单结果 */
    public abstract void orderResult(int result);

    /** 支付结果 */
    public abstract void payResult(int result);

    public abstract void payDetail(String detail);

    /** 是否续费 */
    public abstract void renewStatus(int status);
}
