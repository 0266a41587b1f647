/*
 * Links this device's push registration to the logged-in account. bindPush registers with the push
 * channel, stores the registration ID in UserCache and asks the server to bind it. unBindPush asks
 * the server to unbind the stored ID for a given token. Server replies arrive through listeners,
 * and only a result of 1 changes the cached bound state.
 */
package com.dalvafen.eseecloud30.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.cache.UserCache;

import java.io.IOException;

import standin.push.PushChannel;

/**
 * 报警推送：向推送服务注册本机，再把注册 ID 绑定到账号；退出登录时解绑
 */
public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * 账号绑定推送时上报的推送平台
     */
    public static final String PUSH_PLATFORM = "jpush_android";

    /**
     * Null until assigned; bindPush passes the first two to registration.
     */
    public static String MIPUSH_APP_ID;
    public static String MIPUSH_APP_KEY;
    public static String FLYME_PUSH_APP_ID;
    public static String FLYME_PUSH_APP_KEY;

    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * 注册推送并绑定到当前账号；没有登录账号时不绑定
     */
    public void bindPush(Context context) {
        final String token = UserCache.getInstance().getAccessToken();
        // Does nothing when no one is logged in or the app is in local mode.
        if (TextUtils.isEmpty(token) || OpenAPIManager.getInstance().isLocalMode()) {
            return;
        }
        // register returns the ID directly, so it runs on the caller's thread; PushIntentService
        // calls bindPush from its worker thread.
        final String registrationId = PushChannel.register(context, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        // Stored before the server replies, so unBindPush can find the ID even if binding fails.
        UserCache.getInstance().setJPushRegisterID(registrationId);
        OpenAPIManager.getInstance().getUserController().pushOperation(token, true, PUSH_PLATFORM, registrationId,
                BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        Log.d(TAG, "bindPush: " + result);
                        // 1 marks success; any other result leaves the cached state as it was.
                        if (result == 1) {
                            UserCache.getInstance().setBindPush(true);
                            UserCache.getInstance().setPushPlatform(PUSH_PLATFORM);
                        }
                    }
                });
    }

    /**
     * 解除账号与本机推送的绑定
     *
     * @param token 要解绑的账号令牌
     */
    public void unBindPush(String token) {
        // Reuses the stored ID instead of registering again; nothing is sent if no ID was stored.
        String registrationId = UserCache.getInstance().getJPushRegisterID();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(registrationId)) {
            return;
        }
        OpenAPIManager.getInstance().getUserController().pushOperation(token, false, PUSH_PLATFORM, registrationId,
                BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        Log.d(TAG, "unBindPush: " + result);
                        if (result == 1) {
                            // Only the bound flag is cleared; the registration ID and platform
                            // stay cached.
                            UserCache.getInstance().setBindPush(false);
                        }
                    }
                });
    }
}
