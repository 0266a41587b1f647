/*
 * Adds read-only ack and msg strings to the BaseInfo error fields.
 */
package com.dalvafen.http.pojo.base;

public class BaseBeen extends BaseInfo {
    private String ack;
    private String msg;

    public String getAck() {
        return ack;
    }

    public String getMsg() {
        return msg;
    }
}
