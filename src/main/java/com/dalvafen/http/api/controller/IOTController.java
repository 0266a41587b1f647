/*
 * Sends IoT card and service-platform queries through the shared signed-form helper. It also
 * builds raw requests for addresses given from outside: the mall login and requests passed on for
 * the help page. Those raw requests skip the nonce, sign and app_bundle fields and go straight to
 * the HTTP manager. absolute turns a relative address into one on the cloud host.
 */
package com.dalvafen.http.api.controller;

import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.HelpRequestInfo;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 物联网卡、商城与帮助页的接口
 */
public class IOTController extends BaseController {

    private static final String MODULE = "iot";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    /** 获取商家的服务平台 */
    public <T> long getAppServices(String accessToken, int companyId, String country, Type type,
                                   JAResultListener<Integer, T> listener) {
        return post(MODULE, "app_services", type, listener, "access_token", accessToken, "company_id", companyId,
                "country", country);
    }

    /**
     * 登录商城平台，url 由商城的平台配置给出
     */
    public <T> long loginDianJiang(String url, String token, String accountType, String account, String nickname,
                                   Type type, JAResultListener<Integer, T> listener) {
        // A raw request is used because the address and the Authorization header come from
        // outside. A null token sends an empty header, and a null account or nickname is sent as
        // an empty value.
        Request request = new Request.Builder()
                .url(absolute(url))
                .header("Authorization", token == null ? "" : token)
                .post(new FormBody.Builder()
                        .add("type", accountType)
                        .add("account", account == null ? "" : account)
                        .add("nickname", nickname == null ? "" : nickname)
                        .build())
                .build();
        return HTTP.doRequest(request, type, listener);
    }

    /** 第三方物联网卡的说明图片 */
    public <T> long getOtherCardImg(String action, String appBundle, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "other_card_img", type, listener, "action", action, "bundle", appBundle);
    }

    /** 物联网卡的状态、号码、运营商、流量与充值权限 */
    public <T> long getCardInfo(String iccid, String eseeId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "card_info", type, listener, "iccid", iccid, "eseeid", eseeId);
    }

    /** 物联网卡的流量套餐 */
    public <T> long getCardPackages(String iccid, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "card_packages", type, listener, "iccid", iccid);
    }

    /** 解锁设备上的物联网卡 */
    public <T> long unLockCard(String iccid, String eseeId, Type type, JAResultListener<Integer, T> listener) {
        return post(MODULE, "unlock_card", type, listener, "iccid", iccid, "eseeid", eseeId);
    }

    /**
     * 代帮助页发出请求：地址取 info 的 url（相对地址接在云服务地址之后），
     * 上传时以 multipart 发送图片，其余以 JSON 发送 info 的 data
     *
     * @param method get、post 或 put
     */
    public <T> long sendRequest(HelpRequestInfo info, String fileName, boolean upload, String method, byte[] data,
                                Type type, JAResultListener<Integer, T> listener) {
        Request.Builder builder = new Request.Builder().url(absolute(info.getUrl()));
        // Missing data becomes an empty JSON object, so every branch that carries a body sends
        // JSON text.
        String body = info.getData() == null ? "{}" : info.getData();
        // Branch order matters here. get and put are checked before upload, so upload is ignored
        // for those methods. Any other method name, e.g. "delete", falls through to a POST.
        if ("get".equalsIgnoreCase(method)) {
            builder.get();
        } else if ("put".equalsIgnoreCase(method)) {
            builder.put(RequestBody.create(JSON, body));
        } else if (upload) {
            // The multipart form carries the JSON as a text part named data and the bytes as a
            // JPEG part named file; null data sends an empty file.
            builder.post(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("data", body)
                    .addFormDataPart("file", fileName, RequestBody.create(JPEG, data == null ? new byte[0] : data))
                    .build());
        } else {
            builder.post(RequestBody.create(JSON, body));
        }
        return HTTP.doRequest(builder.build(), type, listener);
    }

    private static String absolute(String url) {
        if (url == null) {
            url = "";
        }
        // Full http or https addresses are used as they are. Anything else, including null turned
        // empty, is joined to the host with exactly one slash, so "a/b" and "/a/b" both give host
        // + "/a/b".
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return VRCamOpenApi.getHostName() + (url.startsWith("/") ? url : "/" + url);
    }
}
