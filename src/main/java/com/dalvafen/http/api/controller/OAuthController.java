/*
 * Builds the request that asks the server's "oauth" module for a WeChat account's details, sending
 * the WeChat token and open ID as named values through the inherited post.
 */
package com.dalvafen.http.api.controller;

import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.response.JAResultListener;

import java.lang.reflect.Type;

/**
 * 第三方账号信息接口
 */
public class OAuthController extends BaseController {

    private static final String MODULE = "oauth";

    /** 获取微信账号的昵称与头像 */
    public <T> long getInfo(String weChatToken, String openId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "info", type, listener, "wechat_token", weChatToken, "openid", openId);
    }
}
