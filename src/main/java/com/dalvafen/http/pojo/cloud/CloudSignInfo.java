/*
 * Signing response: an ack string and a nested SignDataInfo with the payment parameters.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class CloudSignInfo extends BaseInfo {
    private String ack;
    private SignDataInfo data;

    public String getAck() {
        return ack;
    }

    public SignDataInfo getData() {
        return data;
    }
}
