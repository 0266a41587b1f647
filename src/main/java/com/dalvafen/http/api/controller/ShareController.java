/*
 * Wraps the server's "share" module. Each method passes an action name, the result type, the
 * listener and alternating parameter names and values to the inherited post, and returns what post
 * returns. A share starts as a QR code whose share token another account redeems through
 * use_qrcode. The list and delete actions then act on the shares this produces.
 */
package com.dalvafen.http.api.controller;

import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.response.JAResultListener;

import java.lang.reflect.Type;

/**
 * 分享接口：生成分享二维码、使用分享、查看与取消分享
 */
public class ShareController extends BaseController {

    private static final String MODULE = "share";

    /** 删除分享的对象：分享者取消分享给他人 */
    public static final int DELETE_BY_OWNER = 1;
    /** 删除分享的对象：被分享者删除收到的设备 */
    public static final int DELETE_BY_RECEIVER = 2;

    /**
     * 生成分享二维码
     *
     * @param permission 分享权限位
     * @param life       二维码有效时长（秒）
     * @param expire     分享有效时长（秒），0 为永久
     */
    public <T> long getQRCode(String accessToken, String eseeId, int permission, long life, long expire, Type type,
                              JAResultListener<Integer, T> listener) {
        // Both durations are sent in seconds exactly as given; an expire of 0 asks for a share
        // with no end.
        return post(MODULE, "qrcode", type, listener, "access_token", accessToken, "eseeid", eseeId,
                "permission", permission, "life", life, "expire", expire);
    }

    /** 使用分享二维码中的令牌，把设备加入自己的列表 */
    public <T> long useQRCodeNew(String shareToken, String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "use_qrcode", type, listener, "share_token", shareToken, "access_token", accessToken);
    }

    /** 我分享出去的设备及分享对象 */
    public <T> long getDeviceList(String accessToken, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "list", type, listener, "access_token", accessToken);
    }

    /**
     * 删除分享
     *
     * @param shareIds 分享 ID，或分享 ID 的 JSON 数组
     * @param by       {@link #DELETE_BY_OWNER} 或 {@link #DELETE_BY_RECEIVER}
     */
    public <T> long deleteDevice(String accessToken, String shareIds, int by, Type type,
                                 JAResultListener<Integer, T> listener) {
        // by must be one of the two DELETE_BY constants, so one action serves both the sharer and
        // the receiver.
        return post(MODULE, "delete", type, listener, "access_token", accessToken, "share_ids", shareIds, "by", by);
    }
}
