/*
 * Sets up the network module once at start-up: keeps the application context for later lookups,
 * creates the HTTP manager and API manager singletons ahead of first use, and registers data-bus
 * handlers that answer requests from the local device database. getContext returns null until
 * initialize has run.
 */
package com.dalvafen.http;

import android.content.Context;

import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.JAHttpManager;

/**
 * 网络模块入口：在 Application 中初始化一次
 */
public class ModuleHttp {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        JAHttpManager.getInstance();
        OpenAPIManager.getInstance();
        // 数据总线上由本机数据库回答的请求：设备登录结果（32），设备铃音的保存（37）与读取（38）
        DataBus.register(32, (code, p) -> {
            // Each handler takes its arguments from p by position with unchecked casts, so the
            // sender must pass exactly this order and these types; a shorter array or another type
            // throws at the index or cast.
            DeviceDBDataServer.getInstance().saveGlobalDeviceInfo((String) p[0], (String) p[1], (String) p[2],
                    (String) p[3], (Integer) p[4], (String) p[5], (Boolean) p[6]);
            return null;
        });
        DataBus.register(37, (code, p) -> {
            DeviceDBDataServer.getInstance().saveTone((String) p[0], (Integer) p[1], (String) p[2], (String) p[3],
                    (String) p[4], (Boolean) p[5]);
            return null;
        });
        DataBus.register(38, (code, p) -> DeviceDBDataServer.getInstance().readTones((String) p[0]));
    }

    public static Context getContext() {
        return sContext;
    }
}
