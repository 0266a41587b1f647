/*
 * Sends cloud storage and payment requests through the shared signed-form helper under the cloud
 * module. It also builds short-lived signed links for cloud recording snapshots with the OSS
 * client library. Channel and package lists arrive as JSON text and are sent unchanged. Several
 * order methods send a caller-given bundle field in addition to the app_bundle that every request
 * carries.
 */
package com.dalvafen.http.api.controller;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.lang.reflect.Type;

/**
 * 云存储与支付接口：云存储套餐、通道绑定、试用、下单与订单查询
 */
public class CloudController extends BaseController {

    private static final String TAG = "CloudController";
    private static final String MODULE = "cloud";
    /** 云录像截图链接的有效期（秒） */
    private static final long SNAPSHOT_URL_EXPIRE = 30 * 60;

    /** 获取云存储套餐列表，cloudIds 为 JSON 数组，空为全部 */
    public <T> long getCloudList(String accessToken, String cloudIds, Type type, JAResultListener<Integer, T> listener) {
        // cloudIds is sent as given, so it must already be JSON text; null leaves the field out.
        return post(MODULE, "list", type, listener, "access_token", accessToken, "cloud_ids", cloudIds);
    }

    /** 查询（或开启，enable 为 true）设备通道的云存储状态，channels 为 JSON 数组 */
    public <T> long operate(String accessToken, String eseeId, String channels, boolean enable, Type type,
                            JAResultListener<Integer, T> listener) {
        // enable is always sent, so a plain query sends enable=0 explicitly rather than omitting
        // it.
        return post(MODULE, "operate", type, listener, "access_token", accessToken, "eseeid", eseeId,
                "channels", channels, "enable", enable ? 1 : 0);
    }

    /** 把套餐绑定到设备通道，cloudList 为 JSON 数组 */
    public <T> long cloudBind(String accessToken, String eseeId, String cloudList, Type type,
                              JAResultListener<Integer, T> listener) {
        return post(MODULE, "bind", type, listener, "access_token", accessToken, "eseeid", eseeId,
                "cloud_list", cloudList);
    }

    /** 解除设备通道上的套餐，channels 为 JSON 数组 */
    public <T> long cloudUnBind(String appBundle, String accessToken, String eseeId, String channels, Type type,
                                JAResultListener<Integer, T> listener) {
        // bundle comes from the caller and can differ from the app_bundle that post appends from
        // VRCamOpenApi.
        return post(MODULE, "unbind", type, listener, "bundle", appBundle, "access_token", accessToken,
                "eseeid", eseeId, "channels", channels);
    }

    /** 客户功能开关 */
    public <T> long customApp(String appBundle, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "custom", type, listener, "bundle", appBundle);
    }

    /** 申请试用套餐 */
    public <T> long trialDevice(String accessToken, String eseeId, String channels, Type type,
                                JAResultListener<Integer, T> listener) {
        return post(MODULE, "trial", type, listener, "access_token", accessToken, "eseeid", eseeId,
                "channels", channels);
    }

    /** 支付宝下单签名 */
    public <T> long getAliSignOrder(String appBundle, String orderId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "ali_sign", type, listener, "bundle", appBundle, "order_id", orderId);
    }

    /** 校验支付宝支付结果 */
    public <T> long validateAliOrder(String appBundle, String accessToken, String orderId, String result,
                                     int resultStatus, Type type, JAResultListener<Integer, T> listener) {
        // resultStatus is always sent as an int, while a null result string is omitted.
        return post(MODULE, "ali_validate", type, listener, "bundle", appBundle, "access_token", accessToken,
                "order_id", orderId, "result", result, "result_status", resultStatus);
    }

    /** 微信下单签名 */
    public <T> long getWeChatSignOrder(String appBundle, String orderId, Type type,
                                       JAResultListener<Integer, T> listener) {
        return post(MODULE, "wechat_sign", type, listener, "bundle", appBundle, "order_id", orderId);
    }

    /** 查询微信订单 */
    public <T> long queryWeChatOrder(String appBundle, String orderId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "wechat_query", type, listener, "bundle", appBundle, "order_id", orderId);
    }

    /** 通用下单签名 */
    public <T> long getPaySignOrder(String orderId, int platform, int renew, Type type,
                                    JAResultListener<Integer, T> listener) {
        // platform and renew are sent as decimal text with no range check here.
        return post(MODULE, "pay_sign", type, listener, "order_id", orderId, "platform", platform, "renew", renew);
    }

    /** 第三方平台设备下单签名 */
    public <T> long getLinkVisualSignOrder(String orderId, int payMethod, Type type,
                                           JAResultListener<Integer, T> listener) {
        return post(MODULE, "third_sign", type, listener, "order_id", orderId, "pay_method", payMethod);
    }

    /** 查询第三方平台设备订单 */
    public <T> long queryLinkVisualOrder(String accessToken, String orderId, int platform, Type type,
                                         JAResultListener<Integer, T> listener) {
        // Unlike the matching sign call, this one also sends the access token and platform.
        return post(MODULE, "third_query", type, listener, "access_token", accessToken, "order_id", orderId,
                "platform", platform);
    }

    /**
     * 云录像截图的临时访问链接，签名失败时返回 null
     */
    public String getVideoSpanShot(Context context, StsChannelInfo stsInfo, String objectKey) {
        // A new client is created on each call from the endpoint and temporary keys in stsInfo.
        // Nothing is cached between calls, and stsInfo must not be null.
        OSS oss = new OSSClient(context, stsInfo.getEndpoint(), new OSSStsTokenCredentialProvider(
                stsInfo.getAccess_key_id(), stsInfo.getAccess_key_secret(), stsInfo.getSecurity_token()));
        try {
            // The link is signed from the credentials with an expiry 1800 seconds from now. The
            // object key is used exactly as given, so it must be the object's full name in the
            // bucket.
            return oss.presignConstrainedObjectURL(stsInfo.getBucket(), objectKey, SNAPSHOT_URL_EXPIRE);
        } catch (ClientException e) {
            // Only ClientException is caught and logged; callers must treat null as meaning no
            // link.
            Log.w(TAG, "getVideoSpanShot: " + e);
            return null;
        }
    }
}
