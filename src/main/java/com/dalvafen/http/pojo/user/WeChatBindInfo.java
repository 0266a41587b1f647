/*
 * Bind query response: an ack string plus a BindDataInfo object holding the bound account details.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

public class WeChatBindInfo extends BaseInfo {
    private String ack;
    private BindDataInfo data;

    public String getAck() {
        return ack;
    }

    public BindDataInfo getData() {
        return data;
    }
}
