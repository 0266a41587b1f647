/*
 * Keeps process-wide in-memory caches of help-center lookups: the company-ownership result for the
 * whole device list, per-device ownership results keyed by device id, and app service info keyed
 * by area and company id. One lazily created singleton hands out one lazily created memory cache.
 * Callers store results with setDeviceCompanyInfo and saveAppServiceInfo and read them back with
 * getSingleDeviceCompanyInfo and getAppServiceInfo. A per-device lookup checks the per-device map
 * first and then scans the whole-list result. The shown code never removes entries.
 */
package com.dalvafen.modulelist.util;

import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo.DataBean;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo.DataBean.DeviceBelongListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用来缓存已经获取过的商家帮助中心信息
 */
public class HelpCenterInfoCache {

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private volatile static HelpCenterInfoCache instance;

    private volatile HelpInfoMemoryCache mMemoryCache;

    private HelpCenterInfoCache() {}

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static HelpCenterInfoCache getInstance() {
        if (instance == null) {
            synchronized (HelpCenterInfoCache.class) {
                if (instance == null) {
                    instance = new HelpCenterInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first call and returned on every later call, so cached contents last as long as
     * this singleton.
     */
    public HelpInfoMemoryCache memory() {
        if (mMemoryCache == null) {
            mMemoryCache = new HelpInfoMemoryCache();
        }
        return mMemoryCache;
    }

    public static class HelpInfoMemoryCache {

        /**
         * 获取商家信息时缓存
         * 仅在获取所有设备列表对应的商家id时使用
         */
        private DataBean deviceCompanyInfo;

        /**
         * 获取商家信息时缓存
         * 在获取指定设备所属商家id时使用
         */
        private final Map<String, DataBean> singleDeviceCompanyInfo = new HashMap<>();

        /**
         * 缓存商家Id和支持的平台列表
         */
        private final List<AppServiceInfoWrap> appServiceInfoList = new CopyOnWriteArrayList<>();


        public DataBean getAllDeviceCompanyInfo() {
            return deviceCompanyInfo;
        }

        /**
         * A null eseeId marks a whole-device-list result and replaces the previous one; any other
         * id stores or overwrites that single device's entry.
         */
        public void setDeviceCompanyInfo(String eseeId, DataBean deviceCompanyInfo) {
            if (eseeId == null) {
                this.deviceCompanyInfo = deviceCompanyInfo;
            } else {
                singleDeviceCompanyInfo.put(eseeId, deviceCompanyInfo);
            }
        }

        /**
         * Only the first entry of a per-device result is returned. Example: for "A" with no
         * per-device entry and whole-list data listing "B" then "A", the loop returns the "A"
         * bean. Returns null when neither source has the id.
         */
        public DeviceBelongListBean getSingleDeviceCompanyInfo(String eseeId) {
            if (eseeId == null) {
                return null;
            }
            DataBean dataBean = singleDeviceCompanyInfo.get(eseeId);

            if (dataBean != null) {
                List<DeviceBelongListBean> deviceBelongList = dataBean.getDeviceBelongList();
                // A per-device entry with a null or empty list does not end the lookup; it falls
                // through to the whole-list scan.
                if (deviceBelongList != null && !deviceBelongList.isEmpty()) {
                    return deviceBelongList.get(0);
                }
            }
            // 没有单独获取过，尝试获取全部里查找
            DataBean deviceCompanyInfo = this.deviceCompanyInfo;
            if (deviceCompanyInfo == null) {
                return null;
            }

            List<DeviceBelongListBean> deviceBelongList = deviceCompanyInfo.getDeviceBelongList();
            if (deviceBelongList == null) {
                return null;
            }
            for (DeviceBelongListBean bean : deviceBelongList) {
                if (TextUtils.equals(bean.getEseeid(), eseeId)) {
                    return bean;
                }
            }
            return null;
        }

        /**
         * Returns null when no (area, companyId) pair matches, and also when null info was saved
         * for that pair.
         */
        public AppServiceInfo getAppServiceInfo(String area, String companyId) {
            AppServiceInfoWrap appServiceInfoWrap = getAppServiceInfoWrap(area, companyId);
            return appServiceInfoWrap == null ? null : appServiceInfoWrap.appServiceInfo;
        }

        private AppServiceInfoWrap getAppServiceInfoWrap(String area, String companyId) {
            Log.i("TAG", "getAppServiceInfoWrap: " + area + "  " + companyId);
            // Linear scan. TextUtils.equals treats two nulls as equal, so a null area or company
            // id matches an entry saved with null.
            for (AppServiceInfoWrap appService : appServiceInfoList) {
                Log.i("TAG", "getAppServiceInfoWrap: --- " + appService.area + "  " + appService.companyId);
                if (TextUtils.equals(appService.area, area) && TextUtils.equals(appService.companyId, companyId)) {
                    return appService;
                }
            }
            return null;
        }

        /**
         * Upsert. Through this method each (area, companyId) pair gets at most one wrapper, and an
         * existing wrapper is updated in place.
         */
        public void saveAppServiceInfo(String area, String companyId, AppServiceInfo appServiceInfo) {
            AppServiceInfoWrap appServiceInfoWrap = getAppServiceInfoWrap(area, companyId);
            if (appServiceInfoWrap == null) {
                appServiceInfoList.add(new AppServiceInfoWrap(area, companyId, appServiceInfo));
            } else {
                appServiceInfoWrap.appServiceInfo = appServiceInfo;
            }

        }


        /**
         * Mutable holder pairing the lookup key (area, companyId) with its cached info; saving
         * again replaces only appServiceInfo.
         */
        public static class AppServiceInfoWrap {

            public String area;
            public String companyId;
            public AppServiceInfo appServiceInfo;

            public AppServiceInfoWrap(String area, String companyId, AppServiceInfo appServiceInfo) {
                this.area = area;
                this.companyId = companyId;
                this.appServiceInfo = appServiceInfo;
            }
        }


    }



}
