/*
 * Fetches merchant help-center data for devices and decides whether a device supports the platform
 * SDK. A single-device lookup runs two chained asynchronous steps. getCompanyInfo first resolves
 * the device's company id from HelpCenterInfoCache or the device-belong request. getAppServiceInfo
 * then gets that company's platform list for the locale's country, again cache first, and the
 * result reaches caller callbacks. getAndCheckSupportSdk filters out special devices, runs this
 * chain, and posts a boolean to the main thread. The class also fills a Bundle with device model,
 * nickname and version, and keeps a small token-scoped list of recent device messages for spotting
 * repeats.
 */
package com.dalvafen.modulelist.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo.DataBean.DeviceBelongListBean;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商家帮助中心需要、使用工具类
 */
public class HelpCenterUtils {

    private static final String TAG = "HelpCenterUtils";
    private static HelpCenterUtils instance;

    /**
     * Bound to the main looper, so postCheck delivers results on the UI thread whatever thread the
     * network callback ran on.
     */
    private Handler mHandler;



    private HelpCenterUtils() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HelpCenterUtils getInstance() {
        if (instance == null) {
            synchronized (HelpCenterUtils.class) {
                if (instance == null) {
                    instance = new HelpCenterUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 方法说明：获取指定设备的商家信息
     * esee_id：
     */
    public void getCompanyInfo(Context context, String eseeId, CompanySuccess onSuccess){
        // With no failure callback, every failure of this lookup is dropped without notice.
        getCompanyInfo(context, eseeId, onSuccess, null);
    }

    /**
     * 方法说明：获取指定设备的商家信息
     * esee_id：
     */
    public void getCompanyInfo(Context context, String eseeId, CompanySuccess onSuccess, CompanyFail onFail){
        Log.i(TAG, "getCompanyInfo() called with: context = [" + context + "], eseeId = [" + eseeId + "], onSuccess = [" + onSuccess + "], onFail = [" + onFail + "]");
        // 公共帮助中心的eseeId固定为1000000000
        final String finalEseeId = TextUtils.isEmpty(eseeId) ? "1000000000" : eseeId;

        // Read once and captured by the callback, so both chained requests use the same token.
        final String accessToken = UserCache.getInstance().getAccessToken();
        // 先尝试从缓存中获取
        DeviceBelongListBean deviceBelongInfo = HelpCenterInfoCache.getInstance().memory().getSingleDeviceCompanyInfo(finalEseeId);
        // A cache hit skips the device-belong request and goes straight to the platform step with
        // the cached company id.
        if (deviceBelongInfo != null) {
            // 直接调用获取支持平台接口
            getAppServiceInfo(context, finalEseeId, accessToken, deviceBelongInfo.getCompany_id(), onSuccess, onFail);
            return;
        }
        Log.i(TAG, "getCompanyInfo: 11111");
        List<String> collection = new ArrayList<>();
        // The single id is wrapped in a list before serializing, the same list form that
        // getAllCompanyIds sends for many ids.
        collection.add(finalEseeId);

        String strEseeIds = JAGson.getInstance().toJson(collection);
        JAResultListener<Integer, SupportCenterInfo> companyInfoResult = new JAResultListener<Integer, SupportCenterInfo>() {
            @Override
            public void onResultBack(Integer responseCode, SupportCenterInfo deviceBelongInfo, IOException ex) {
                // Success needs a positive response code, ack "200" and non-null data. Anything
                // else reports code 2 with the network-anomaly string.
                if (responseCode > 0 && deviceBelongInfo != null && "200".equals(deviceBelongInfo.getAck()) &&
                    deviceBelongInfo.getData() != null){
                    // Cached under the device id even when the list is empty. A later lookup then
                    // falls back to the whole-list data and requests again if the device is not
                    // found there.
                    HelpCenterInfoCache.getInstance().memory().setDeviceCompanyInfo(finalEseeId, deviceBelongInfo.getData());
                    List<DeviceBelongListBean> deviceBelongList = deviceBelongInfo.getData().getDeviceBelongList();
                    if (deviceBelongList == null || deviceBelongList.isEmpty()) {
                        if (onFail != null) {
                            // Code 1 means the server answered but returned no company for the
                            // device.
                            onFail.onFail(1, "没有支持的商家服务");
                        }
                        return;
                    }
                    // Only the first listed owner is used for the platform request.
                    int companyId = deviceBelongList.get(0).getCompany_id();
                    // 获取指定商家支持的平台
                    getAppServiceInfo(context, finalEseeId, accessToken, companyId, onSuccess, onFail);
                } else {
                    if (onFail != null) {
                        onFail.onFail(2, context.getResources().getString(SrcStringManager.SRC_network_anomalies));
                    }
                }
            }
        };
        // Asynchronous: the method returns before either callback runs.
        OpenAPIManager.getInstance().getDeviceController().getDeviceBelong(accessToken, strEseeIds, SupportCenterInfo.class, companyInfoResult);
    }

    /**
     * 获取所有商家信息后回调成功，没有就回调失败
     */
    @FunctionalInterface
    public interface CompanyAllSuccess {
        void onSuccess(List<DeviceBelongListBean> deviceBelongList);
    }
    /**
     * 方法说明：获取设备列表中所有设备的商家信息
     */
    public void getAllCompanyIds(Context context, CompanyAllSuccess onSuccess, CompanyFail onFail){
        // Uses the same request and success test as getCompanyInfo, but for every eligible listed
        // device. The result replaces the whole-list cache entry (null key), and the full list
        // goes to onSuccess without the platform step.
        final String accessToken = UserCache.getInstance().getAccessToken();
        String collection = JAGson.getInstance().toJson(getIDCollection());

        JAResultListener<Integer, SupportCenterInfo> companyInfoResult = new JAResultListener<Integer, SupportCenterInfo>() {
            @Override
            public void onResultBack(Integer responseCode, SupportCenterInfo deviceBelongInfo, IOException ex) {
                if (responseCode > 0 && deviceBelongInfo != null && "200".equals(deviceBelongInfo.getAck()) &&
                    deviceBelongInfo.getData() != null){
                    HelpCenterInfoCache.getInstance().memory().setDeviceCompanyInfo(null, deviceBelongInfo.getData());
                    List<DeviceBelongListBean> deviceBelongList = deviceBelongInfo.getData().getDeviceBelongList();
                    if (deviceBelongList == null || deviceBelongList.isEmpty()) {
                        if (onFail != null) {
                            onFail.onFail(1, "没有支持的商家服务");
                        }
                        return;
                    }

                    if (onSuccess != null) {
                        onSuccess.onSuccess(deviceBelongList);
                    }
                } else {
                    if (onFail != null) {
                        onFail.onFail(2, context.getResources().getString(SrcStringManager.SRC_network_anomalies));
                    }
                }
            }
        };
        OpenAPIManager.getInstance().getDeviceController().getDeviceBelong(accessToken, collection, SupportCenterInfo.class, companyInfoResult);
    }


    @FunctionalInterface
    public interface CompanySuccess {
        /**
         * companyId arrives as a decimal string, and country is the locale country code that also
         * served as the cache area.
         */
        void onSuccess(String eseeId, String companyId, String country, List<AppServiceInfo.DataBean> dataList);
    }

    @FunctionalInterface
    public interface CompanyFail {
        /**
         * Codes used by this class: 1 no company found, 2 failed belong request or non-numeric
         * ack, 404 failed platform request, or the numeric ack itself.
         */
        void onFail(int code, String msg);
    }

    /**
     * 获取指定商家支持平台
     * @param context
     * @param eseeId
     * @param accessToken
     * @param companyId
     */
    private void getAppServiceInfo(Context context, String eseeId, String accessToken, int companyId, CompanySuccess onSuccess, CompanyFail onFail) {
        Log.i(TAG, "getAppServiceInfo() called with: context = [" + context + "], eseeId = [" + eseeId + "], companyId = [" + companyId + "], onSuccess = [" + onSuccess + "], onFail = [" + onFail + "]");
        // 获取国家
        String country = context.getResources().getConfiguration().locale.getCountry();
        AppServiceInfo appServiceInfo = HelpCenterInfoCache.getInstance().memory().getAppServiceInfo(country, String.valueOf(companyId));
        // A cached hit is used only when onSuccess is non-null; with a null onSuccess the request
        // is sent anyway.
        if (appServiceInfo != null && appServiceInfo.getData() != null && onSuccess != null) {
            onSuccess.onSuccess(eseeId, String.valueOf(companyId), country, appServiceInfo.getData());
            return;
        }
        Log.i(TAG, "getAppServiceInfo: 22222");
        JAResultListener<Integer, AppServiceInfo> listener = new JAResultListener<Integer, AppServiceInfo>() {
            @Override
            public void onResultBack(Integer responseCode, AppServiceInfo appServiceInfo, IOException ex) {
                // Any transport failure, meaning a non-positive code or a missing body, is
                // reported as 404.
                if (responseCode <= 0 || appServiceInfo == null) {
                    if (onFail != null) {
                        onFail.onFail(404, context.getResources().getString(SrcStringManager.SRC_network_anomalies));
                    }
                    return;
                }
                if ("200".equals(appServiceInfo.getAck()) && appServiceInfo.getData() != null) {
                    // Only successful responses are cached, so a failed lookup is retried on the
                    // next call.
                    HelpCenterInfoCache.getInstance().memory().saveAppServiceInfo(country, String.valueOf(companyId), appServiceInfo);
                    if (onSuccess != null) {
                        onSuccess.onSuccess(eseeId, String.valueOf(companyId), country, appServiceInfo.getData());
                    }
                } else {
                    if (onFail != null) {
                        // A non-200 ack is passed on as the code when it is a numeric string;
                        // otherwise code 2 marks the ack as failed.
                        int code;
                        try {
                            // A null ack also throws NumberFormatException and maps to 2. For
                            // example, ack "500" gives code 500 and "error" gives 2.
                            code = Integer.parseInt(appServiceInfo.getAck());
                        } catch (NumberFormatException e) {
                            code = 2;
                        }
                        onFail.onFail(code, appServiceInfo.getMsg());
                    }
                }
            }
        };
        // Asynchronous; the outcome arrives through listener.
        OpenAPIManager.getInstance().getDeviceController().getAppService(accessToken, companyId, country, AppServiceInfo.class, listener);
    }

    /**
     * 检查是否支持ToC SDK
     * @return
     */
    public boolean checkSupportSdk(List<AppServiceInfo.DataBean> dataList) {
        // Returns true as soon as any entry has platform type 1, platform source 1 and a non-null
        // config. An empty list gives false.
        for (AppServiceInfo.DataBean dataBean : dataList) {
            if (dataBean.getPlatform_type() == 1 &&
                    dataBean.getPlatform_source() == 1 &&
                dataBean.getPlatform_config() != null) {
                return true;
            }
        }
        return false;
    }

    public void getAndCheckSupportSdk(Context context, String eseeId, SupportSdkCheck check) {
        // 特殊设备直接返回false
        if (!TextUtils.isEmpty(eseeId)) {
            // Listed devices of the excluded kinds, and unlisted ids that DeviceTool rejects, both
            // report false without any request.
            DeviceWrapper device = DeviceListManager.getDefault().findDevice(eseeId);
            if (device != null) {
                // 涂鸦设备、Demo设备、IP设备、设备分组
                if (device.isTuyaDevice() || device.isDemo() || device.isIPDDNSDev() || device.isGroup()) {
                    postCheck(check, false);
                    return;
                }
            } else if (!DeviceTool.isEseeId(eseeId)){
                // 非eseeID设备，不做处理
                postCheck(check, false);
                return;
            }
        }

        // 获取指定设备支持平台
        getCompanyInfo(context, eseeId,
                /* success */
                (eseeId1, companyId, country, dataList) -> {
                    // A failure in either request step reports false, the same as a company
                    // without SDK support.
                    postCheck(check, checkSupportSdk(dataList));
                },
                /* fail */
                (code, msg) -> postCheck(check, false));
    }

    private void postCheck(SupportSdkCheck check, boolean isTrue) {
        if (check != null) {
            // Posted even when already on the main thread, so check runs after this call returns.
            // A null check means nothing is delivered.
            mHandler.post(() -> check.check(isTrue));
        }
    }

    public interface SupportSdkCheck {
        void check(boolean support);
    }

    /**
     * 获取指定设备列表的esee集合
     * @return
     */
    private List<String> getIDCollection() {
        // Skips the same device kinds as getAndCheckSupportSdk and also devices without info. An
        // exception while reading the list returns the ids gathered so far.
        List<String> eseeIds = new ArrayList<>();
        try {
            List<DeviceWrapper> list = DeviceListManager.getDefault().getList();
            if (list != null && list.size() > 0) {
                for (DeviceWrapper device : list) {
                    if (device != null && !device.isIPDDNSDev() && !device.isTuyaDevice() && !device.isDemo() && !device.isGroup()) {
                        DeviceInfo deviceInfo = device.getInfo();
                        if (null == deviceInfo) {
                            continue;
                        }
                        eseeIds.add(deviceInfo.getEseeid());
                    }
                }
            }
        } catch (Exception e) {
        }
        return eseeIds;
    }

    /**
     * 拼接功能设备消息数据
     * 设备型号、设备nick、版本号
     *
     * @param esseId
     * @param data
     * @return
     */
    public Bundle jointChatDevMessage(String esseId, Bundle data) {
        // A null data argument gets a new Bundle; a given Bundle is filled in place and returned.
        if (data == null) {
            data = new Bundle();
        }
        DeviceWrapper device = TextUtils.isEmpty(esseId) ? null : DeviceListManager.getDefault().findDevice(esseId);
        String model = null;
        String nick = null;
        String version = null;
        // Model is taken from the device, then the options channel model, then the parsed detail
        // JSON. Version is taken from options, then the detail JSON, then the decoded fwVersion.
        // An unlisted id leaves model, nick and version null.
        if (device != null) {
            model = device.getModel();
            String fwVersion = device.getFwVersion();
            if (device.getInfo() != null) {
                nick = device.getNickname();
            }
            if (device.getDevice() != null && device.getDevice().getOptions() != null) {
                Options options = device.getDevice().getOptions();
                version = options.getChannelFWVersion(-1);
                if (model == null) {
                    model = options.getChannelModel(-1);
                }
            }
            // The detail JSON is parsed only when model or version is still missing.
            if (version == null || model == null) {
                if (device.getInfo() != null && !TextUtils.isEmpty(device.getInfo().getDetail())) {
                    DeviceDetailInfoCopy deviceInfo = JAGson.getInstance().fromJson(device.getInfo().getDetail(), DeviceDetailInfoCopy.class);
                    if (version == null) {
                        version = deviceInfo.getVersion();
                    }
                    if (model == null && deviceInfo.getDeviceInfo() != null) {
                        model = deviceInfo.getDeviceInfo().getModel();
                    }
                }
            }
            if (version == null) {
                version = fwVersion2Version(fwVersion);
            }
        }

        // All four keys are written even when their value is null, so any earlier values under
        // these keys in a passed Bundle are overwritten.
        data.putString("esee_id", esseId);
        data.putString("model", model);
        data.putString("nick_name", nick);
        data.putString("version", version);

        return data;
    }


    /**
     * Parse target for the device detail JSON; this class reads only version and deviceInfo.model
     * from it.
     */
    private static class DeviceDetailInfoCopy implements Serializable {
        private DeviceInfoClass deviceInfo;
        private String version;

        public DeviceInfoClass getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(DeviceInfoClass deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public static class DeviceInfoClass implements Serializable {

            private String model;
            private String serial;
            private int scene;
            private String mode;

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getSerial() {
                return serial;
            }

            public void setSerial(String serial) {
                this.serial = serial;
            }

            public int getScene() {
                return scene;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

        }
    }


    private DeviceMessageLRU msgLru;

    public DeviceMessageLRU deviceMessageLru() {
        if (msgLru == null) {
            // Created on first use with room for 5 messages and shared afterwards.
            msgLru = new DeviceMessageLRU(5);
        }
        return msgLru;
    }

    /**
     * 设备id去重的最简易实现
     */
    public static class DeviceMessageLRU{
        /**
         * The stored messages belong to this token; contains clears them whenever a different
         * token is passed.
         */
        private String lastToken;
        private final List<String> msgs;
        private final int size;

        public DeviceMessageLRU(int size) {
            // A capacity of zero or less is rejected with IndexOutOfBoundsException.
            if (size <= 0) {
                throw new IndexOutOfBoundsException("must size > 0");
            }
            msgs = new LinkedList<>();
            this.size = size;
        }

        public void addOrRefresh(String msg) {
            // Moves msg to the tail and evicts the head when full. Example with size 5: [a,b,c]
            // plus a gives [b,c,a], and [a,b,c,d,e] plus f gives [b,c,d,e,f]. A message already in
            // the last slot of a full list is left as is.
            int index = msgs.indexOf(msg);
            if (index == size - 1) {
                return;
            }
            if (index != -1) {
                msgs.remove(index);
            }
            // After an existing copy is removed the size is already below capacity, so refreshing
            // a message never evicts another.
            if (msgs.size() >= size) {
                msgs.remove(0);
            }
            msgs.add(msg);
        }

        public boolean contains(String token, String msg) {
            // A token different from the last one clears the list, records the new token and
            // returns false even if msg had been stored. The first call with a null token matches
            // the initial null.
            if (!TextUtils.equals(lastToken,token)) {
                msgs.clear();
                lastToken = token;
                return false;
            }
            return msgs.contains(msg);
        }
    }

    /**
     * fwVersion转成具体版本号，每两位十六进制转为一段十进制
     */
    private String fwVersion2Version(String fwVersion) {
        // Null or empty input gives null, and odd-length input is returned unchanged. Otherwise
        // each pair of hex digits becomes one decimal segment, e.g. "010A03" becomes "1.10.3".
        if (fwVersion == null || fwVersion.length() == 0) {
            return null;
        }

        if (fwVersion.length() % 2 != 0) {
            return fwVersion;
        }
        char[] chars = fwVersion.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < chars.length / 2; i++) {
            Integer integer = Integer.parseInt(chars[i * 2] + "" + chars[i * 2 + 1], 16);
            stringBuilder.append(integer);
            stringBuilder.append(".");
        }
        // Removes the dot appended after the last segment.
        return stringBuilder.length() == 0 ? null : stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length()).toString();
    }



}
