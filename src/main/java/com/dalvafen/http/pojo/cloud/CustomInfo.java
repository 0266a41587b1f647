/*
 * Settings response: display text, an IOT4G int, the real IP, an untyped cloud_pay value and a
 * list of ad entries.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.List;

public class CustomInfo extends BaseInfo {
    private String custom_display;
    private int IOT4G;
    private String realIp;
    /**
     * Typed Object, so its runtime shape depends on what was assigned; callers must check it
     * before use.
     */
    private Object cloud_pay;
    private List<AdvInfo> app_adv;

    public String getCustom_display() {
        return custom_display;
    }

    public int getIOT4G() {
        return IOT4G;
    }

    public String getRealIp() {
        return realIp;
    }

    public Object getCloud_pay() {
        return cloud_pay;
    }

    public List<AdvInfo> getApp_adv() {
        return app_adv;
    }
}
