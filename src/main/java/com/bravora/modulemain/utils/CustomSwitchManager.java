/*
 * Fetches customer-control settings from the cloud API and stores them in HabitCache, refreshing
 * at most once an hour. controlCustom decides from the stored fetch time whether a request is due,
 * and initCustom sends it with an anonymous listener that writes the results. The location
 * argument passes through to that listener: 0 also applies payment settings and the beta-host
 * override, and 1 notifies the cloud refresh listener.
 */
package com.bravora.modulemain.utils;

import android.text.TextUtils;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.AdvInfo;
import com.dalvafen.http.pojo.cloud.CustomInfo;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulemain.event.CloudRefreshEvent;

import java.io.IOException;
import java.util.List;

public class CustomSwitchManager {
    private CustomSwitchManager(){}

    /**
     * The instance is created when this holder class is first initialized by getInstance, which
     * the JVM does once.
     */
    public static class SingletonManager {
        private static final CustomSwitchManager instance = new CustomSwitchManager();
    }

    public static CustomSwitchManager getInstance(){
        return SingletonManager.instance;
    }

    public void controlCustom(int location) {
        long customTime = HabitCache.getCustomTime();
        if (customTime == 0) { //为0说明客户控制配置没获取过，需要重新获取
            initCustom(location);
        } else {
            //如果距离上次获取配置的时间大于1小时，则认为超时，也需要重新获取
            if (System.currentTimeMillis() - customTime > 3600000) {
                initCustom(location);
            }
        }
    }

    /**
     * 请求客户配置状态
     */
    private void initCustom(int location) {
        OpenAPIManager.getInstance().getCloudController().customApp(VRCamOpenApi.REAL_APP_BUNDLE, CustomInfo.class, new JAResultListener<Integer, CustomInfo>() {
            @Override
            public void onResultBack(Integer statusCode, CustomInfo datas, IOException error) {
                if (statusCode == 1 && datas != null) {
                    // The fetch time is stored only on a successful response, so a failed request
                    // is retried on the next controlCustom call.
                    HabitCache.setCustomTime(System.currentTimeMillis());
                    // This is a substring test, so any display string containing "cloud" turns
                    // cloud storage on.
                    if (datas.getCustom_display().contains("cloud")) {
                        HabitCache.setEnableCloudStore(true);
                        if (location == 1 && CloudRefreshEvent.getInstance().getOnResourceRefreshListener() != null) {
                            CloudRefreshEvent.getInstance().getOnResourceRefreshListener().onCloudRefresh();
                        }
                    } else {
                        HabitCache.setEnableCloudStore(false);
                    }
                    HabitCache.setIOT4G(datas.getIOT4G());
                    if(!TextUtils.isEmpty(datas.getRealIp())) {
                        HabitCache.setIpaddr(datas.getRealIp());
                    }

                    //设置是否支付开关
                    if (location == 0) {
                        if (datas.getCloud_pay() != null) {
                            HabitCache.setPayWay(datas.getCloud_pay().toString());
                        }
                        //当连接beta域名时开启云存
                        if (VRCamOpenApi.USE_BETA_HOST)
                            HabitCache.setEnableCloudStore(true);
                    }
                }
            }
        });

        // This runs as soon as customApp returns, without waiting for the listener.
        HabitCache.setCheckFWVersion(true);
    }

    private void getAdInfo(CustomInfo datas) {
        List<AdvInfo> info = datas.getApp_adv();
        if (info != null && info.size() > 0) {
            for (int i = 0; i < info.size(); i ++) {
                // Every channel 3 entry overwrites the advert cache, so the last one in the list
                // is kept.
                if (info.get(i).getChannel() == 3) {
                    AdvInfo advInfo = info.get(i);
                    HabitCache.setAdvertCache(JAGson.getInstance().toJson(advInfo));
                }
            }
        }
    }
}
