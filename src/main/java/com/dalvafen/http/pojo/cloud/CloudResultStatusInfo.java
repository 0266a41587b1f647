/*
 * Status result with an int msg code, an open status and an order sign string, all read-only.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class CloudResultStatusInfo extends BaseInfo {
    private int msg;
    private int open_status;
    private String order_sign;

    public int getMsg() {
        return msg;
    }

    public int getOpen_status() {
        return open_status;
    }

    public String getOrder_sign() {
        return order_sign;
    }
}
