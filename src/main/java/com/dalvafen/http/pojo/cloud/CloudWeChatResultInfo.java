/*
 * Payment result with an int msg code and an error message text, both read-only.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class CloudWeChatResultInfo extends BaseInfo {
    private int msg;
    private String errMsg;

    public int getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
