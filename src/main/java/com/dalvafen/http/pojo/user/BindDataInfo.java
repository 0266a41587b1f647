/*
 * Binding details carried in WeChatBindInfo.data: an integer status, the account nickname and
 * avatar URL, and the WeChat name, avatar URL and QR code string, all read-only after parsing.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

public class BindDataInfo extends BaseInfo {
    private int status;
    private String nickname;
    private String userimgurl;
    private String wechatimgurl;
    private String wechatname;
    private String wechatqrcode;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserimgurl() {
        return userimgurl;
    }

    public String getWechatimgurl() {
        return wechatimgurl;
    }

    public String getWechatname() {
        return wechatname;
    }

    public String getWechatqrcode() {
        return wechatqrcode;
    }
}
