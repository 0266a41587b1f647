/*
 * Payment parameters returned inside CloudSignInfo: app, prepay and partner ids, package name,
 * nonce, signature and a timestamp, all read-only.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class SignDataInfo extends BaseInfo {
    private String appid;
    private String prepayid;
    private String partnerid;
    private String packageName;
    private String noncestr;
    /**
     * A long, unlike the String timestamp in CloudWeChatInfo.
     */
    private long timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
