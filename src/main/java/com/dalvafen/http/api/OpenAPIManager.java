/*
 * Hands out one shared controller per API area from a lazily created singleton. Every controller
 * is built once with the manager and reused. Only the device controller changes:
 * getDeviceController picks the local or server implementation on each call, based on the mode
 * flag. A reference fetched before a mode switch keeps pointing at the previous implementation.
 */
package com.dalvafen.http.api;

import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.api.controller.CloudController;
import com.dalvafen.http.api.controller.IOTController;
import com.dalvafen.http.api.controller.NetworkMapController;
import com.dalvafen.http.api.controller.OAuthController;
import com.dalvafen.http.api.controller.ShareController;
import com.dalvafen.http.api.controller.UserController;
import com.dalvafen.http.api.local.LocalDeviceController;

/**
 * 接口入口：按模块给出控制器。
 * <p>
 * 本地模式（{@link #enableLocalAPI(boolean)}）下设备控制器换成本机实现，设备列表保存在本机，
 * 无需账号即可添加与打开设备。
 */
public class OpenAPIManager {

    private static volatile OpenAPIManager sManager;

    /**
     * Both device controllers exist from construction, so switching mode only changes which
     * existing instance is returned and never creates one.
     */
    private final BaseDeviceController mServerDeviceController = new BaseDeviceController();
    private final BaseDeviceController mLocalDeviceController = new LocalDeviceController();
    private final UserController mUserController = new UserController();
    private final CloudController mCloudController = new CloudController();
    private final ShareController mShareController = new ShareController();
    private final IOTController mIOTController = new IOTController();
    private final NetworkMapController mNetworkMapController = new NetworkMapController();
    private final OAuthController mOAuthController = new OAuthController();

    /**
     * volatile so a switch made on one thread is seen by the next getDeviceController call on any
     * other thread.
     */
    private volatile boolean mLocalMode;

    public static OpenAPIManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second null check inside the lock stops two threads that both saw
        // null from creating two managers.
        if (sManager == null) {
            synchronized (OpenAPIManager.class) {
                if (sManager == null) {
                    sManager = new OpenAPIManager();
                }
            }
        }
        return sManager;
    }

    private OpenAPIManager() {
    }

    /**
     * 切换本地模式
     */
    public void enableLocalAPI(boolean enable) {
        mLocalMode = enable;
    }

    public boolean isLocalMode() {
        return mLocalMode;
    }

    public BaseDeviceController getDeviceController() {
        return mLocalMode ? mLocalDeviceController : mServerDeviceController;
    }

    public UserController getUserController() {
        return mUserController;
    }

    public CloudController getCloudController() {
        return mCloudController;
    }

    public ShareController getShareController() {
        return mShareController;
    }

    public IOTController getIOTController() {
        return mIOTController;
    }

    public NetworkMapController getNetworkMapController() {
        return mNetworkMapController;
    }

    public OAuthController getOAuthController() {
        return mOAuthController;
    }
}
