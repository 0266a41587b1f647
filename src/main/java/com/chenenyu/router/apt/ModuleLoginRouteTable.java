/*
 * Registers six login-module route keys into the caller's map; five keys equal their activity's
 * full class name, and one is an alias.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.dalvafen.modulelogin.activity.ProtocalActivity;
import com.dalvafen.modulelogin.activity.RegisterActivity;
import com.dalvafen.modulelogin.activity.SplashActivity;
import com.dalvafen.modulelogin.activity.ThirdLoginActivity;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.dalvafen.modulelogin.activity.VerifyCodeActivity;

import java.util.Map;

/**
 * 路由表
 */
public class ModuleLoginRouteTable implements RouteTable {
    /**
     * The six keys are distinct, so put order does not matter, and a null map fails at the first
     * put.
     */
    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("com.dalvafen.modulelogin.activity.RegisterActivity", RegisterActivity.class);
        table.put("com.dalvafen.modulelogin.activity.UserLoginActivity", UserLoginActivity.class);
        // The key is MySplashActivity but the class is SplashActivity, so a lookup by
        // SplashActivity's own full name finds nothing from this table.
        table.put("com.dalvafen.modulelogin.activity.MySplashActivity", SplashActivity.class);
        table.put("com.dalvafen.modulelogin.activity.ProtocalActivity", ProtocalActivity.class);
        table.put("com.dalvafen.modulelogin.activity.VerifyCodeActivity", VerifyCodeActivity.class);
        table.put("com.dalvafen.modulelogin.activity.ThirdLoginActivity", ThirdLoginActivity.class);
    }
}
