package com.dalvafen.http;

import android.content.Context;

import com.dalvafen.http.api.OpenAPIManager;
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
    }

    public static Context getContext() {
        return sContext;
    }
}
