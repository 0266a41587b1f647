/*
 * Holds the application context for the list module and passes it on to DeviceListManager.
 * initialize must run before anything calls getContext, because GroupListManager reads and writes
 * its preferences through it.
 */
package com.dalvafen.modulelist;

import android.content.Context;

import com.dalvafen.modulelist.manager.DeviceListManager;

/**
 * 设备列表模块入口，应用启动时初始化
 */
public class ModuleList {

    private static Context sContext;

    public static void initialize(Context context) {
        // The application context keeps an Activity out of this static field and is also what
        // DeviceListManager receives.
        sContext = context.getApplicationContext();
        DeviceListManager.initialize(sContext);
    }

    /**
     * 模块保存数据用的应用上下文，初始化前为 null
     */
    public static Context getContext() {
        return sContext;
    }
}
