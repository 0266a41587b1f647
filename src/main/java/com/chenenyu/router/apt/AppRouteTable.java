/*
 * Puts three route keys into the caller's map, each key equal to the full class name of the
 * activity it maps to.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.talrebex.haishiyun.wxapi.WXEntryActivity;

import java.util.Map;

/**
 * 路由表
 */
public class AppRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("com.talrebex.haishiyun.wxapi.WXEntryActivity", WXEntryActivity.class);
        // Written fully qualified because the import already binds this simple name to another
        // package's class.
        table.put("com.dalvafen.EseeNetProj.wxapi.WXEntryActivity",
                com.dalvafen.EseeNetProj.wxapi.WXEntryActivity.class);
        table.put("com.kf5.sdk.im.ui.KF5ChatActivity", com.kf5.sdk.im.ui.KF5ChatActivity.class);
    }
}
