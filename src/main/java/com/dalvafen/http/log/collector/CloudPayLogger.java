/*
 * Stores each cloud payment field under its own content key with source CloudPay; setters
 * overwrite, so only the last value of each kind is uploaded.
 */
package com.dalvafen.http.log.collector;

public class CloudPayLogger extends CloudPayLogCollector {

    private static final String SOURCE = "CloudPay";

    @Override
    public void deviceID(String deviceId) {
        put("DeviceID", deviceId);
    }

    @Override
    public void orderID(String orderId) {
        put("OrderID", orderId);
    }

    @Override
    public void orderResult(int result) {
        put("OrderResult", result);
    }

    @Override
    public void payResult(int result) {
        put("PayResult", result);
    }

    @Override
    public void payDetail(String detail) {
        // The detail text is stored exactly as given.
        put("PayDetail", detail);
    }

    @Override
    public void renewStatus(int status) {
        put("RenewStatus", status);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
