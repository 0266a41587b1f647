/*
 * Counts Wi-Fi switches under source ChangeWifi; each Change call stores the running total, so the
 * third call writes Change = 3.
 */
package com.dalvafen.http.log.collector;

public class ChangeWifiLogger extends ChangeWifiLogCollector {

    private static final String SOURCE = "ChangeWifi";

    private int mChangeCnt;

    @Override
    public void Change() {
        put("Change", ++mChangeCnt);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
