/*
 * Builds and sends the signed form POST that every API controller method goes through. Parameters
 * arrive as alternating name/value pairs. Then the shared app bundle and a fresh nonce with its
 * signature are appended, and the request is handed to the shared HTTP manager, whose returned id
 * is passed back to the caller.
 */
package com.dalvafen.http.api.base;

import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.nonce.ConfusionManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 接口控制器基类：按 "模块/方法" 组成地址 {host}/{module}/{module}?method={method}，
 * 以表单 POST 发出参数（值为 null 的参数不发送），每个请求都带 app_bundle、nonce 与 sign。
 */
public abstract class BaseController {

    protected static final JAHttpManager HTTP = JAHttpManager.getInstance();

    /**
     * @param keyValues 参数名与参数值交替排列
     */
    protected <T> long post(String module, String method, Type type, JAResultListener<Integer, T> listener,
                            Object... keyValues) {
        FormBody.Builder body = new FormBody.Builder();
        // Stepping by two while requiring i + 1 to be in range means a trailing name without a
        // value is ignored. Values become text through String.valueOf, so 1 is sent as "1" and
        // true as "true".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                body.add(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        String nonce = ConfusionManager.createNonce();
        body.add("app_bundle", VRCamOpenApi.APP_BUNDLE == null ? "" : VRCamOpenApi.APP_BUNDLE);
        body.add("nonce", nonce);
        body.add("sign", ConfusionManager.sign(nonce));
        Request request = new Request.Builder()
                .url(url(module, method))
                .post(body.build())
                .build();
        return HTTP.doRequest(request, type, listener);
    }

    public static String url(String module, String method) {
        return VRCamOpenApi.getHostName() + "/" + module + "/" + module + "?method=" + method;
    }
}
