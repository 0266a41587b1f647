/*
 * Keeps the in-memory device list for the current account and rebuilds it from several sources
 * through a chain of asynchronous callbacks. A refresh fetches IP/DDNS devices from the private
 * store, then (when online) the temporary device list, then the UID device list, then the locally
 * saved global device records, and passes them to mergeDeviceList. The first refresh after a clear
 * also loads the saved JSON list, which shows the cached devices early. mergeDeviceList reconciles
 * the new entries with mMap and the IP and ID write lists, and reports added, removed and changed
 * devices to the listener. refreshDeviceData then sorts the devices, assigns pre-connect flags and
 * view types, and starts the push-node and firmware lookups. performComplete publishes the result
 * as mReadList and ends the refresh. mIsClear is shared by every callback, so responses that
 * arrive after clear() are dropped.
 */
package com.dalvafen.modulelist.manager;

import android.content.Context;
import android.text.TextUtils;

import com.app.jagles.realDevice.JACamera;
import com.app.jagles.realDevice.JADevProperty;
import com.app.jagles.realDevice.JADevice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.base.MonitorDeviceBuilder;
import com.dalvafen.bussiness.device.common.CamProperty;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceThirdParamInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.device.PushNodeInfo;
import com.dalvafen.http.pojo.device.ThirdParamLinkVisual;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.http.pojo.user.ConvenientStatusInfo;
import com.dalvafen.http.pojo.user.DeviceVersionInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.modulelist.helper.ServerAPIHelper;
import com.dalvafen.modulelist.helper.SettingTopHelper;
import com.dalvafen.modulelist.helper.wrapper.CloudHelper;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.onenet.moduleonenet.api.OneNetServerAPIHelper;
import com.dalvafen.onenet.moduleonenet.device.OneNetCamera;
import com.dalvafen.onenet.moduleonenet.device.OneNetDevProperty;
import com.dalvafen.onenet.moduleonenet.device.OneNetDevice;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：设备管理器
 */
public class DeviceListManager {

    private static final String TAG = "ListManagerV21";

    /**
     * Volatile so the double-checked locking in initialize publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DeviceListManager sManager;

    /**
     * Bit flags that select which device types a refresh fetches and reconciles. ALL is 1 | 2 | 4
     * = 7; for example (7 & IP) = 2 > 0, so a full refresh takes the IP/DDNS path first and keeps
     * ID for the next step.
     */
    public static final int ID = 1;
    public static final int IP = 1 << 1;
    public static final int TUYA = 1 << 2;
    public static final int ALL = ID | IP | TUYA;

    /**
     * Created on the first getDemo call; findDevice asks it only when mMap has no entry for the
     * UID.
     */
    private DemoListManager mDemoManager;
    /**
     * Recomputed on every merge: it is reset to false, then set to true if any entry in that merge
     * reports exactly one channel.
     */
    private boolean mContainSingleDevice = false;

    /**
     * 查找设备集合
     */
    private List<DeviceWrapper> mFindList = new ArrayList<>();

    /**
     * 标记列表是否已清空
     */
    private volatile boolean mIsClear = false;

    /**
     * 拉取列表时，临时放置的集合，用于过渡
     */
    private List<DeviceWrapper> mReadList = new ArrayList<>();
    /**
     * IP/DDNS设备列表缓存
     */
    private final List<DeviceWrapper> mIPWriteList = new ArrayList<>();
    /**
     * UID设备列表缓存
     */
    private final List<DeviceWrapper> mIDWriteList = new ArrayList<>();
    /**
     * 设备连接通道的句柄关联表，存储的时原始设备数据
     */
    private final ConcurrentHashMap<String, DeviceWrapper> mMap = new ConcurrentHashMap<>();
    /**
     * 当前在更新的设备信息
     */
    private DeviceWrapper mTemporaryDevice = null;

    private volatile boolean mIsRefreshing = false;
    private boolean mHasRefreshFromCache = false;

    private AtomicBoolean mAsyncThirdDev = new AtomicBoolean(false);

    private static final int MAX_MULTI_CONNECTION = 3;
    private static final int MAX_SINGLE_CONNECTION = 8;

    /**
     * Orders the displayed list. If either device has a top priority other than -1, the higher
     * priority sorts first. Otherwise devices keep their merge index in ascending order. For
     * example, with A at priority 2 and B at -1, compare(-1, 2) is negative, so A comes first. Two
     * untopped devices with indexes 0 and 3 stay in that order.
     */
    private final Comparator<DeviceWrapper> mComparator = (first, second) -> {
        if (second.getSettingTopPriority() != -1 || first.getSettingTopPriority() != -1) {
            return Integer.compare(second.getSettingTopPriority(), first.getSettingTopPriority());
        } else {
            return Integer.compare(first.getIndex(), second.getIndex());
        }
    };

    /**
     * Application context kept for the life of the singleton; requestPushNode uses it to read the
     * MAC address.
     */
    private Context mContext;

    /**
     * 获取DeviceListManager单例
     *
     * @param context 实例化 DeviceListManager 对象的必备参数：用于获取MAC地址
     * @return 返回单例 DeviceListManager 实例
     */
    public static DeviceListManager initialize(Context context) {
        // Double-checked locking: only the first call creates the instance, and any later context
        // argument is ignored.
        if (sManager == null) {
            synchronized (DeviceListManager.class) {
                if (sManager == null) {
                    sManager = new DeviceListManager(context);
                }
            }
        }
        return sManager;
    }

    /**
     * 获取DeviceListManager单例
     *
     * @return 返回单例 DeviceListManager 实例
     */
    public static DeviceListManager getDefault() {
        // Returns null until initialize has been called once.
        return sManager;
    }

    /**
     * 创建 DeviceListManager 对象
     *
     * @param context 用于获取MAC地址
     */
    private DeviceListManager(Context context) {
        // Holds the application context rather than the caller's context, so the singleton does
        // not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * 清空设备列表
     */
    public void clear() {
        // Set first so that any in-flight network callback sees the flag and returns before it can
        // refill the collections cleared below.
        mIsClear = true;

        mTemporaryDevice = null;
        mReadList.clear();
        mIDWriteList.clear();
        mIPWriteList.clear();
        mMap.clear();

        // Resetting this flag makes the next refresh reload the top list and the saved JSON list,
        // just as the first refresh did.
        mHasRefreshFromCache = false;
        mIsRefreshing = false;

        //清空设备列表缓存
        HabitCache.setDeviceListCache("");
        SettingTopHelper.getInstance().clearData();
        CloudHelper.clearServicesAndGoods();
    }

    /**
     * 是否包含单通道设备
     *
     * @return true，包含单通道设备；反之，不包含
     */
    public boolean containSingleDevice() {
        return mContainSingleDevice;
    }

    /**
     * 判断是否正处于刷新状态
     *
     * @return true，处于刷新状态；false，不处于刷新状态
     */
    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * 根据UID获取已缓存的设备数据
     *
     * @param eseeId 设备UID
     * @return 返回设备对象
     */
    public DeviceWrapper findDevice(String eseeId) {
        // Looks in the live map first and falls back to the demo manager only when the map has no
        // entry and demo mode has been opened.
        DeviceWrapper wrapper = mMap.get(eseeId);
        if (wrapper == null && mDemoManager != null) {
            return mDemoManager.findDevice(eseeId);
        }
        return wrapper;
    }

    /**
     * 根据关键字和别名查找设备
     *
     * @param keyword 关键字
     * @return 查找到的设备列表
     */
    public List<DeviceWrapper> findDevices(String keyword) {
        // The same list object is reused and returned, so each call replaces the contents a
        // previous caller received.
        mFindList.clear();
        keyword = keyword.toLowerCase();
        // Searches only the last published list (mReadList), not mMap. The match is a
        // case-insensitive substring on the UID or the nickname; for example, keyword "cam"
        // matches the nickname "Front Camera".
        for (DeviceWrapper wrapper : mReadList) {
            if (wrapper.getUID().toLowerCase().contains(keyword) ||
                    wrapper.getInfo().getNickname().toLowerCase().contains(keyword)) {
                mFindList.add(wrapper);
            }
        }
        return mFindList;
    }

    /**
     * 生成一个临时设备对象
     *
     * @param info 设备信息
     * @return 待添加的设备对象
     */
    public DeviceWrapper createTemporaryDevice(DeviceInfo info) {
        // Returns the live wrapper when the UID is already known. Otherwise it builds a new
        // wrapper that is not added to mMap or to either write list.
        DeviceWrapper wrapper = mMap.get(info.getEseeid());
        if (wrapper == null) {
            wrapper = createDeviceWrapper(info);
        }
        return wrapper;
    }

    public void set2Top(DeviceWrapper wrapper, OnListChangedListener listener) {
        // Saves the top setting under the current user and mode, then reads back the stored
        // priority so the comparator sees the new value right away. The refresh call that follows
        // only re-sorts and republishes the existing lists; it makes no network request.
        boolean localMode = OpenAPIManager.getInstance().isLocalMode();
        //保存设备置顶
        SettingTopHelper.getInstance().settingTop(localMode, UserCache.getInstance().getUserName(), wrapper.getDevice().getConnectKey());
        wrapper.setSettingTopPriority(SettingTopHelper.getInstance().getSettingTopPriority(wrapper.getDevice().getConnectKey()));
        refreshDeviceData(ALL, false, null, null, listener);
    }

    public void cancelTop(DeviceWrapper wrapper, OnListChangedListener listener) {
        boolean localMode = OpenAPIManager.getInstance().isLocalMode();
        SettingTopHelper.getInstance().cancelSettingTop(localMode, UserCache.getInstance().getUserName(), wrapper.getDevice().getConnectKey());
        // -1 means not topped, so the comparator falls back to the merge index for this device.
        wrapper.setSettingTopPriority(-1);
        refreshDeviceData(ALL, false, null, null, listener);
    }

    public void delete(DeviceWrapper wrapper, OnListChangedListener listener) {
        // The order of the checks decides the path. An IP/DDNS device always goes to the
        // private-store path, even if it is also shared; the share path is used only when none of
        // the earlier types match.
        if (wrapper.isIPDDNSDev()) {
            deleteIPOrDDNSDevice(wrapper, listener);
        } else if (wrapper.isLvDevice()) {
            deleteLvDevice(wrapper, listener);
        } else if (wrapper.isTuyaDevice()) {
            deleteTuYaDevice(wrapper, listener);
        } else if (wrapper.isFromShare()) {
            deleteShareDevice(wrapper, listener);
        } else {
            deleteCommonDevice(wrapper, listener);
        }
    }

    /**
     * 删除分享设备
     */
    private void deleteShareDevice(DeviceWrapper wrapper, OnListChangedListener listener) {
        // Deletes through the share controller using the share id. A result code of 1 counts as
        // success, and any other result is reported as a failure.
        OpenAPIManager.getInstance().getShareController().deleteDevice(UserCache.getInstance().getAccessToken(),
                wrapper.getInfo().getShare_id(), 2, BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException e) {
                        handleDeleteDevice(wrapper, resultCode == 1,
                                listener);
                    }
                });
    }

    /**
     * 删除联通常规设备
     */
    private void deleteCommonDevice(DeviceWrapper wrapper, OnListChangedListener listener) {
        // Passes whether the wrapper is a temporary device, so the server can tell a temporary
        // binding from a normal one.
        OpenAPIManager.getInstance().getDeviceController().deleteDevice(UserCache.getInstance().getAccessToken(),
                wrapper.getInfo().getDevice_id(), wrapper.isTemporaryDev(), BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException e) {
                        //删除临时设备被提示不存在，也视为删除成功
                        if (resultCode == -2 && baseInfo != null
                                && baseInfo.getError() == 3301) {
                            resultCode = 1;
                        }
                        handleDeleteDevice(wrapper, resultCode == 1,
                                listener);
                    }
                });
    }

    /**
     * 删除泛移动设备
     * <p>
     * 泛移动设备属于服务端保存的信息，没有全局唯一设备信息缓存。可直接向服务端发送删除请求，删除服务端信息
     */
    private void deleteIPOrDDNSDevice(DeviceWrapper wrapper, OnListChangedListener listener) {
        // Device ids in the private store are strings, so the numeric id is converted before it is
        // compared with entries in order, convenient and ipList.
        String deviceId = "" + wrapper.getInfo().getDevice_id();
        // Read-modify-write of the whole private store: fetch it, drop every reference to this
        // device id, and upload the result. The upload runs only if something was actually
        // removed.
        OpenAPIManager.getInstance().getDeviceController().getPrivateStore(UserCache.getInstance().getAccessToken(),
                false, PrivateStoreInfo.class, new JAResultListener<Integer, PrivateStoreInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, PrivateStoreInfo resultInfo, IOException e) {
                        if (resultCode == 1 && resultInfo != null) {
                            //从存储列表中删除设备
                            boolean success = false;
                            //删除Order中的id
                            success = resultInfo.getOrder().remove(deviceId) || success;
                            //删除Convenient中的设备
                            for (ConvenientStatusInfo item : resultInfo.getConvenient()) {
                                if (item.getDevice_id() != null && item.getDevice_id().equals(deviceId)) {
                                    success = resultInfo.getConvenient().remove(item) || success;
                                    // The loop breaks right after the removal; continuing to
                                    // iterate a list changed during a for-each would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                            //删除设备IP列表中的设备
                            for (IPDeviceInfo item : resultInfo.getIpList()) {
                                if (item.getDevice_id().equals(deviceId)) {
                                    success = resultInfo.getIpList().remove(item) || success;
                                    break;
                                }
                            }
                            if (success) {//删除成功，重新上传数据列表
                                // Fields with the protected modifier are left out of the uploaded
                                // JSON.
                                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                                String infoString = gson.toJson(resultInfo);
                                //重新设置云端存储数据
                                OpenAPIManager.getInstance().getDeviceController().setPrivateStore(
                                        UserCache.getInstance().getAccessToken(), infoString, BaseInfo.class,
                                        new JAResultListener<Integer, BaseInfo>() {
                                            @Override
                                            public void onResultBack(Integer resultCode, BaseInfo resultInfo, IOException e) {
                                                handleDeleteDevice(wrapper,
                                                        resultCode == 1, listener);
                                            }
                                        });
                            } else {//不存在服务端，也视为删除成功
                                handleDeleteDevice(wrapper,
                                        true, listener);
                            }
                        } else {
                            // The store could not be read, so nothing was changed and the delete
                            // is reported as failed.
                            handleDeleteDevice(wrapper,
                                    false, listener);
                        }
                    }
                });
    }

    /**
     * 删除Lv设备
     */
    private void deleteLvDevice(DeviceWrapper wrapper, OnListChangedListener listener) {
    }

    /**
     * 删除涂鸦设备
     */
    private void deleteTuYaDevice(DeviceWrapper wrapper, OnListChangedListener listener) {

    }

    /**
     * 从缓存中删除设备
     *
     * @param eseeId 设备UID
     */
    public void removeDevice(String eseeId) {
        // Removes the device from the map and from both write lists, then disconnects it if
        // channel 0 is still connected and releases it. mReadList is not touched, so the device
        // stays in the list returned by getList until the next merge publishes a new one.
        if (mMap != null) {
            //从缓存列表中删除，并获取设备数据
            DeviceWrapper wrapper = mMap.remove(eseeId);
            //从缓存列表中删除设备数据
            mIDWriteList.remove(wrapper);
            mIPWriteList.remove(wrapper);
            if (wrapper != null) {
                if (!wrapper.getDevice().isDisconnected(0)) {
                    wrapper.getDevice().disconnect();
                }
                wrapper.getDevice().release();
            }
        }
    }

    /**
     * 处理删除设备结果回调
     *
     * @param wrapper      设备对象
     * @param deleteResult 删除结果，true，删除成功；false，删除失败
     * @param listener     结果监听
     */
    private void handleDeleteDevice(DeviceWrapper wrapper, boolean deleteResult, OnListChangedListener listener) {
        // Runs only local cleanup on success. The device stays in mMap; it is dropped later, when
        // a refresh no longer returns it and the leftover step of mergeDeviceList removes it.
        if (deleteResult) {
            try {
                // Unbinds the third-party status only for Lv devices that are owned rather than
                // shared. The response is ignored, and any exception is caught, so this step
                // cannot block the delete result.
                if (wrapper.isLvDevice() && !wrapper.isFromShare()) {
                    OpenAPIManager.getInstance().getDeviceController().updateThirdBindStatus(wrapper.getUID(), false,
                            DeviceThirdParamInfo.class, new JAResultListener<Integer, DeviceThirdParamInfo>() {
                                @Override
                                public void onResultBack(Integer resultCode, DeviceThirdParamInfo baseInfo, IOException e) {
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //取消设备置顶
            SettingTopHelper.getInstance().cancelSettingTop(OpenAPIManager.getInstance().isLocalMode(), UserCache.getInstance().getUserName(), wrapper.getDevice().getConnectKey());
            // The AP data is cleared only when the wrapper reports it as enabled.
            if (wrapper.getAp().isEnable()) {
                wrapper.getAp().clear();
            }
        }
        // The listener gets 0 on success and -1 on failure; the listener must not be null here.
        listener.onCommandResult(deleteResult ? 0 : -1);
    }

    /**
     * 获取Demo数据源的入口
     *
     * @return DemoListManager 对象
     */
    public DemoListManager getDemo() {
        // Created on the first call and then reused, so findDevice can fall back to it.
        if (mDemoManager == null) {
            mDemoManager = new DemoListManager();
        }
        return mDemoManager;
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    public List<DeviceWrapper> getList() {
        // Returns a new list so callers cannot reorder or resize mReadList; the wrapper objects
        // themselves are shared.
        return new ArrayList<>(mReadList);
    }

    /**
     * 获取设备列表的长度
     *
     * @return 设备列表长度
     */
    public int getListSize() {
        return mReadList.size();
    }

    public boolean refresh(OnListChangedListener listener) {
        // Convenience overload that refreshes every device type.
        return refresh(ALL, listener);
    }

    /**
     * 处理设备请求更新逻辑
     *
     * @param param    请求更新参数：
     *                 {@link DeviceListManager#ALL},
     *                 {@link DeviceListManager#ID},
     *                 {@link DeviceListManager#IP},
     *                 {@link DeviceListManager#TUYA}
     * @param listener 更新监听器
     * @return true，请求成功；false，请求失败
     */
    public boolean refresh(int param, OnListChangedListener listener) {
        // Clears the flag that clear() set, so the callbacks of this new refresh are accepted
        // again.
        if (mIsClear) {//清空标记还原
            mIsClear = false;
        }
        // Only one refresh chain may run at a time. The flag is cleared in performComplete when a
        // non-local completion arrives, and also by clear().
        if (mIsRefreshing) {
            return false;
        }
        mIsRefreshing = true;
        //获取当前是否处于局域网模式
        boolean localMode = OpenAPIManager.getInstance().isLocalMode();

        // Runs once after each clear. It loads the top list, and when online it also starts the
        // cached-list load, which completes on its own fromLocal path while the network chain
        // below continues.
        if (!mHasRefreshFromCache) {
            SettingTopHelper.getInstance().getSettingTopList(OpenAPIManager.getInstance().isLocalMode(),
                    UserCache.getInstance().getUserName());
            //局域网模式不从缓存列表加载，直接从本地拉取
            if (!localMode) {
                //从缓存中获取设备列表
                refreshCacheList(listener);
            }
            mHasRefreshFromCache = true;
        }

        // One accumulator shared by the whole callback chain. Each step appends its entries, and
        // mergeDeviceList finally sees the combined list.
        List<DeviceInfo> tmpList = new ArrayList<>();

        // The IP path goes on to the ID sources itself afterwards. Only a request without the IP
        // bit starts directly with the UID sources: online it goes through the temporary list, and
        // in local mode it goes straight to the UID list.
        if ((param & IP) > 0) {
            //刷新泛移动设备
            getIPOrDDNSDeviceList(tmpList, param, localMode, listener);
        } else if ((param & ID) > 0) {
            if (localMode) {
                //局域网模式，从局域网获取设备列表
                getCommonDeviceListV3(tmpList, param, true, listener);
            } else {
                //拉取临时设备列表
                getTempDeviceList(tmpList, param, false, listener);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取UID类型设备列表
     */
    private void getCommonList(int param, OnListChangedListener listener, boolean localMode, List<DeviceInfo> tmpList) {
        // Repeats the IP/ID dispatch of refresh, without the busy guard and without the cache
        // load.
        if ((param & IP) > 0) {
            //刷新泛移动设备
            getIPOrDDNSDeviceList(tmpList, param, localMode, listener);
        } else if ((param & ID) > 0) {
            if (localMode) {
                //局域网模式，从局域网获取设备列表
                getCommonDeviceListV3(tmpList, param, true, listener);
            } else {
                //拉取临时设备列表
                getTempDeviceList(tmpList, param, false, listener);
            }
        }
    }

    /**
     * 从缓存中获取设备列表
     */
    private void refreshCacheList(OnListChangedListener listener) {
        // An empty or missing cache means nothing is shown early; the network chain still fills
        // the list.
        String cachedString = HabitCache.getDeviceListCache();
        if (TextUtils.isEmpty(cachedString)) {
            return;
        }
        // The saved JSON is what save2Cache wrote after the last full online merge.
        List<DeviceInfo> cachedList = JAGson.getInstance().fromJson(cachedString,
                new TypeToken<List<DeviceInfo>>() {
                }.getType());
        if (cachedList.isEmpty()) {
            return;
        }
        // Uses ALL with fromLocal set to true. mergeDeviceList therefore neither saves the cache
        // again nor queues push-node or firmware requests, and performComplete leaves the refresh
        // flag set for the network chain to clear.
        getLocalPropertyData(cachedList, ALL, true, false, listener);
    }

    /**
     * 通过云端代理获取IP/DDNS设备列表
     */
    private void getIPOrDDNSDeviceList(List<DeviceInfo> tmpList, int param, boolean localMode,
                                       OnListChangedListener listener) {
        //代理方式获取IP/DDNS设备数据
        BaseDeviceController deviceController = OpenAPIManager.getInstance().getDeviceController();
        // The store is read with the same access token as the other requests in the chain.
        String accessToken = UserCache.getInstance().getAccessToken();
        deviceController.getPrivateStore(accessToken, false, PrivateStoreInfo.class,
                new JAResultListener<Integer, PrivateStoreInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, PrivateStoreInfo resultInfo, IOException e) {
                        // A response that arrives after clear() is dropped, so the chain stops
                        // here and no merge runs.
                        if (mIsClear) {
                            return;
                        }
                        // Errors 3002 and 3003 end the chain and report completion with no type
                        // bits, so mIsRefreshing is cleared.
                        if (resultCode == -2 && resultInfo != null &&
                                (resultInfo.getError() == 3002 || resultInfo.getError() == 3003)) {
                            //无权限获取IP/DDNS设备，直接返回
                            performComplete(0, false, null, listener);
                            return;
                        }

                        // A null store or a null ipList adds nothing, but the chain still
                        // continues below.
                        if (resultInfo != null && resultInfo.getIpList() != null) {
                            for (IPDeviceInfo item : resultInfo.getIpList()) {
                                // IP/DDNS entries are keyed as "host:port"; for example, host
                                // "abc" with port "80" gives the key "abc:80". This key is what
                                // mMap and the cameras use.
                                String ddnsEseeId = item.getEseeid() + ":" + item.getPort();
                                List<CameraInfo> cameraList = new ArrayList<>();
                                DeviceInfo info = new DeviceInfo();
                                // The stored device_id is parsed into the numeric id, so it must
                                // hold only digits.
                                info.setDevice_id(Long.parseLong(item.getDevice_id()));
                                info.setChannel_count(item.getChannel_count());
                                info.setDevicetype(item.getDevicetype());
                                info.setEseeid(ddnsEseeId);

                                info.setNickname(item.getNickname());
                                info.setDevice_user(item.getUser());
                                info.setDevice_password(item.getPwd());

                                info.setPort(item.getPort());
                                // The verify value is generated from the current time and the
                                // stored user and password, so it differs on each refresh.
                                long timeStamp = System.currentTimeMillis();
                                String verify = DeviceDBDataServer.genDeviceVerify(timeStamp, item.getUser(), item.getPwd());
                                info.setVerify(verify);
                                info.setCameralist(cameraList);

                                // Builds one CameraInfo for each channel from 0 to channel_count -
                                // 1. All of them share the device key, verify and port; a count of
                                // 0 leaves the camera list empty.
                                for (int channel = 0; channel < item.getChannel_count(); channel++) {
                                    CameraInfo cameraInfo = new CameraInfo();
                                    cameraInfo.setEseeid(ddnsEseeId);
                                    cameraInfo.setVerify(info.getVerify());
                                    cameraInfo.setPort(info.getPort());
                                    cameraInfo.setChannel(channel);
                                    cameraList.add(cameraInfo);
                                }

                                tmpList.add(info);
                            }
                        }
                        // On any result other than 1 or 2, only the ID bit is kept. For example, 7
                        // becomes 7 & 1 = 1, so the merge will not remove IP devices just because
                        // this fetch failed.
                        int nextParam = param;
                        if (resultCode != 1 &&
                                resultCode != 2) {
                            nextParam = (param & ID); //继续获取常规设备
                        }
                        // Without the ID bit, the merge runs right away with null global records,
                        // so no fields are filled in from the local cache.
                        if ((nextParam & ID) > 0) {
                            if (localMode) {
                                getCommonDeviceListV3(tmpList, nextParam, true, listener);
                            } else {
                                getTempDeviceList(tmpList, nextParam, false, listener);
                            }
                        } else {
                            mergeDeviceList(tmpList, null, nextParam,
                                    false, localMode, listener);
                        }
                    }
                });
    }

    /**
     * 获取临时设备列表
     */
    private void getTempDeviceList(List<DeviceInfo> tmpList, int param, boolean localMode,
                                   OnListChangedListener listener) {
        // Fetches the temporary bindings for the current user; every entry returned is marked as
        // temporary before it is appended.
        BaseDeviceController deviceController = OpenAPIManager.getInstance().getDeviceController();
        deviceController.getTempDeviceList(UserCache.getInstance().getAccessToken(), UserCache.getInstance().
                        getUserName(), DeviceListInfo.class,
                new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, DeviceListInfo deviceListInfo, IOException e) {
                        if (mIsClear) {
                            return;
                        }

                        if (deviceListInfo != null && deviceListInfo.getList() != null) {
                            for (DeviceInfo item : deviceListInfo.getList()) {
                                item.setTemp(true);
                            }
                            tmpList.addAll(deviceListInfo.getList());
                        }
                        int nextParam = param;
                        // Always moves on to the UID list, even when this request failed. It
                        // passes false for local mode because this path is used only online.
                        getCommonDeviceListV3(tmpList, nextParam, false, listener);
                    }
                });
    }

    /**
     * 获取UID类型设备列表
     */
    private void getCommonDeviceListV3(List<DeviceInfo> tmpList, int param, boolean localMode,
                                       OnListChangedListener listener) {
        // Requests the UID device list with the access token; the other arguments are fixed for
        // every refresh.
        OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(UserCache.getInstance().getAccessToken(), "", 1,
                true, false, DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, DeviceListInfo deviceListInfo, IOException e) {
                        if (mIsClear) {
                            return;
                        }

                        if (resultCode == -2 && deviceListInfo != null &&
                                (deviceListInfo.getError() == 3002 || deviceListInfo.getError() == 3003)) {
                            //无权限获取UID设备，直接返回
                            performComplete(0, false, null, listener);
                            return;
                        }

                        // Starts an independent request that updates the push-alarm switch; its
                        // result does not affect the list.
                        asyccAlarmSwitch();

                        int nextParam = param;
                        // A missing list keeps only the IP bit. For example, 7 becomes 7 & 2 = 2,
                        // so the merge keeps the existing UID devices instead of treating them as
                        // deleted; because the value is no longer ALL, the cache is not saved.
                        if (deviceListInfo == null || deviceListInfo.getList() == null) {
                            nextParam = (nextParam & IP);
                        } else {
                            List<DeviceInfo> list = deviceListInfo.getList();
                            // The server list is reversed before it is appended after any IP and
                            // temporary entries, and merge indexes follow this combined order.
                            Collections.reverse(list);
                            tmpList.addAll(list);
                        }

                        getLocalPropertyData(tmpList, nextParam, false, localMode, listener);
                    }
                });
    }

    /**
     * 获取增强属性的本地缓存
     */
    private void getLocalPropertyData(List<DeviceInfo> tmpList, int param, boolean fromLocal,
                                      boolean localMode, OnListChangedListener listener) {
        // Reads every saved global device record so that mergeDeviceList can fill in model,
        // firmware, push node and serial values.
        OpenAPIManager.getInstance().getDeviceController().readAllGlobalDeviceInfo(
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo baseInfo, IOException e) {
                        List<GlobalDeviceInfo> globalInfos = new ArrayList<>();
                        // On failure the list stays empty rather than null. The merge still runs,
                        // with lookup enabled but nothing to match.
                        if (result == 1) {
                            // The records arrive as JSON text in the result's string form and are
                            // parsed into a list.
                            List<GlobalDeviceInfo> infos = JAGson.getInstance().fromJson(baseInfo.toString(),
                                    new TypeToken<List<GlobalDeviceInfo>>() {
                                    }.getType());

                            if (infos != null) {
                                globalInfos.addAll(infos);
                            }
                        }
                        mergeDeviceList(tmpList, globalInfos, param, fromLocal, localMode, listener);
                    }
                });
    }

    /**
     * 更新设备列表
     *
     * @param tmpList     待更新列表
     * @param globalInfos 本地缓存数据列表
     * @param param       更新参数
     * @param fromLocal   来自本地的更新，不需要重新更新到缓存
     * @param listener    监听
     */
    private void mergeDeviceList(List<DeviceInfo> tmpList, List<GlobalDeviceInfo> globalInfos, int param,
                                 boolean fromLocal, boolean localMode, OnListChangedListener listener) {
        // A value with no type bits (for example 0 from an error path) skips reconciliation.
        // performComplete gets a null list and leaves mReadList as it was.
        if ((param & ALL) <= 0) {//不需要更新，直接返回不继续向下执行
            performComplete(param, fromLocal, null, listener);
            return;
        }

        // Only a full online fetch is saved, so the cache never holds a partial list. Cached and
        // local-mode merges do not overwrite it.
        if (param == ALL && !fromLocal && !localMode) {//缓存必须是获取到所有类型设备，才进行保存
            save2Cache(tmpList);
        }

        List<String> PMNodeList = new ArrayList<>();
        List<String> fwVersionList = new ArrayList<>();
        // A copy of the live map; entries are removed as devices are seen, so whatever is left
        // afterwards is a device that this fetch no longer returned.
        HashMap<String, DeviceWrapper> tmpMap = new HashMap<>(mMap);

        mContainSingleDevice = false;

        List<String> duplicateRemovalList = new ArrayList<>();
        for (int index = 0; index < tmpList.size(); index++) {
            DeviceInfo info = tmpList.get(index);
            // The first entry for a UID wins and later duplicates are skipped. The loop index
            // still advances, so merge indexes can have gaps.
            if (duplicateRemovalList.contains(info.getEseeid())) {
                continue;
            } else {
                duplicateRemovalList.add(info.getEseeid());
            }
            if (info.getChannel_count() == 1) {//发现单通道，更新单通道标记
                mContainSingleDevice = true;
            }

            // Marks the device as still present before the new/existing branch decides how to
            // handle it.
            tmpMap.remove(info.getEseeid());
            DeviceWrapper wrapper = mMap.get(info.getEseeid());
            // A UID that is not in the map is new. It is placed in the IP or ID write list by its
            // type and reported through onDeviceAdded.
            if (wrapper == null) {//新添加的设备
                // A pending temporary wrapper with the same UID is reused and updated instead of
                // creating a second object for the same device.
                if (mTemporaryDevice != null && mTemporaryDevice.getInfo().getEseeid().equals(info.getEseeid())) {
                    wrapper = mTemporaryDevice;
                    updateDeviceWrapper(wrapper, info, listener);
                } else {
                    wrapper = createDeviceWrapper(info);
                }
                if (wrapper.isIPDDNSDev()) {
                    mIPWriteList.add(wrapper);
                } else {
                    mIDWriteList.add(wrapper);
                }
                mMap.put(info.getEseeid(), wrapper);
                if (listener != null) {
                    listener.onDeviceAdded(wrapper);
                }
            } else {
                // When the wrapper cannot be updated in place (OneNet failure, third channel "2",
                // or a null camera list), the old device is released and a fresh wrapper replaces
                // it in the map and in the ID list.
                if (!updateDeviceWrapper(wrapper, info, listener)) {
                    //更新设备选项，刷新单元体数据
                    mIDWriteList.remove(wrapper);
                    wrapper.getDevice().release();
                    wrapper = createDeviceWrapper(info);
                    mMap.put(info.getEseeid(), wrapper);
                    mIDWriteList.add(wrapper);
                    if (listener != null) {
                        listener.onDeviceAdded(wrapper);
                    }
                }
            }
            // The index is the position in the combined fetch list; the comparator uses it for
            // devices that are not topped.
            wrapper.setIndex(index);
            // The priority is read again on every merge, so changes to the top list take effect on
            // the next merge.
            wrapper.setSettingTopPriority(SettingTopHelper.getInstance().getSettingTopPriority(wrapper.getDevice().getConnectKey()));
            // Tuya devices skip the global-record fill and the network follow-ups below.
            if (wrapper.isTuyaDevice()) { //涂鸦设备不需要从本地读取缓存
                continue;
            }

            // Firmware is looked up only for NVR or gateway devices, and never for IP/DDNS or TUTK
            // devices.
            boolean updateNVRAsIPC = wrapper.isNVR() || wrapper.isGateway();
            if (wrapper.isIPDDNSDev() || wrapper.isTutkDev()) {
                updateNVRAsIPC = false;
            }

            //设备信息有缺失，从全局缓存中补充
            boolean updateRemote = (globalInfos != null) &&
                    (wrapper.getModel() == null ||
                            (TextUtils.isEmpty(wrapper.getFwVersion()) && updateNVRAsIPC) ||
                            (wrapper.getAlarm().getPMNode() == null && wrapper.getAlarm().isSupport()));


            // In local mode a missing serial id also triggers the lookup.
            boolean updateSerialID = OpenAPIManager.getInstance().isLocalMode() && wrapper.getSerialID() == null;
            if (updateRemote || updateSerialID) {
                if (globalInfos != null) {
                    for (GlobalDeviceInfo data : globalInfos) {
                        // Records are matched by connect key against the UID, and the first match
                        // fills in only the fields that are still empty. The connected flag,
                        // however, is always copied from the record.
                        if (!data.getConnectkey().equals(info.getEseeid())) {
                            continue;
                        }
                        if (wrapper.getModel() == null) {
                            wrapper.setModel(data.getDevicetype());
                        }
                        if (TextUtils.isEmpty(wrapper.getFwVersion())) {
                            wrapper.setFwVersion(data.getFwversion());
                        }
                        if (wrapper.getAlarm().getPMNode() == null) {
                            wrapper.getAlarm().setPMNode(data.getPushNode());
                            wrapper.getAlarm().setPMTimestamp(data.getPnTimestamp());
                        }

                        if (wrapper.getSerialID() == null && data.getSerial_id() != null) {
                            wrapper.getInfo().setSerial_id(data.getSerial_id());
                        }
                        wrapper.setConnectedFlag(data.getConnectedFlag());
                        break;
                    }
                }
            }

            // Cached-list merges stop here, so no push-node or firmware requests are queued from
            // stale data.
            if (fromLocal) {
                continue;
            }
            //需要向云端请求的数据，首次生成，或发生设备信息更新

            if (!localMode && wrapper.getAlarm().getPMNode() == null && wrapper.getAlarm().isSupport()) {
                PMNodeList.add(info.getEseeid());
            }
            if (TextUtils.isEmpty(wrapper.getFwVersion()) && updateNVRAsIPC) {
                fwVersionList.add(info.getEseeid());
            }
        }
        duplicateRemovalList.clear();
        //未发现的设备
        if (!tmpMap.isEmpty()) {
            for (String eseeId : tmpMap.keySet()) {
                DeviceWrapper wrapper = mMap.get(eseeId);
                if (wrapper.isIPDDNSDev()) {
                    if ((param & IP) > 0) {
                        mMap.remove(eseeId);
                        mIPWriteList.remove(wrapper);
                        if (listener != null) {
                            listener.onDeviceRemoved(wrapper);
                        }
                        wrapper.getDevice().release();
                    }
                } else {
                    if ((param & ID) > 0) {
                        mMap.remove(eseeId);
                        mIDWriteList.remove(wrapper);
                        if (listener != null) {
                            listener.onDeviceRemoved(wrapper);
                        }
                        wrapper.getDevice().release();
                        // Devices that are not IP/DDNS also have the wrapper itself released after
                        // the device is released.
                        wrapper.release();
                    }
                }
            }
        }

        // Passes the queued UIDs on; refreshDeviceData sorts, sends the requests and publishes the
        // list.
        refreshDeviceData(param, fromLocal, PMNodeList, fwVersionList, listener);
    }

    /**
     * 保存设备数据到缓存中
     *
     * @param infoList 待写入的信息集合
     */
    private void save2Cache(List<DeviceInfo> infoList) {
        // Stores the raw merged DeviceInfo list as JSON; refreshCacheList reads it back on the
        // first refresh after a clear.
        HabitCache.setDeviceListCache(JAGson.getInstance().toJson(infoList));
    }

    /**
     * 创建一个设备单元
     *
     * @param info 设备信息
     * @return 设备数据单元
     */
    DeviceWrapper createDeviceWrapper(DeviceInfo info) {
        // Entries whose third channel is "3" are built as OneNet devices; all other entries are
        // built as JA devices below.
        if (info.getThirdDeviceInfo() != null && "3".equals(info.getThirdDeviceInfo().getThirdChannel())) {
            return createOneNetDeviceWrapper(info);
        }

        String eseeId = info.getEseeid();
        JADevProperty DevProperty = new JADevProperty();
        // A port marks an IP/DDNS entry keyed "host:port"; the host is the part before the first
        // colon.
        if (!TextUtils.isEmpty(info.getPort())) {
            String ddns = eseeId.split(":")[0];
            // A host that is not purely numeric is resolved with InetAddress.getByName, which may
            // do a blocking DNS lookup. The device then connects to "resolvedIP:port" while ddns
            // keeps the host name; if resolution fails, the original key is used.
            if (!RegularUtil.isNumberPure(ddns.replace("\\.", ""))) {
                try {
                    InetAddress address = InetAddress.getByName(ddns);
                    eseeId = address.getHostAddress() + ":" + info.getPort();
                } catch (Exception e) {
                    //解析失败时保留原地址
                }
            }
            DevProperty.ddns = ddns;
            // The port string must be numeric, or parseInt throws.
            DevProperty.port = Integer.parseInt(info.getPort());
        }
        DevProperty.eseeId = eseeId;
        DevProperty.tutkId = info.getTutkid();
        DevProperty.system = info.getSystem();
        DevProperty.user = info.getDevice_user();
        DevProperty.password = info.getDevice_password();

        DevProperty.verify = info.getVerify();
        boolean monopoly = false;
        // For monopoly "1", a login password is derived from the UID and the stored password, and
        // a fresh verify is built for user "admin". Both are written back into info, so later
        // comparisons in updateDeviceWrapper see the derived values.
        if ("1".equals(info.getMonopoly())) {
            monopoly = true;
            String loginPsw = DeviceTool.calcDevicePassword(info.getEseeid(), info.getDevice_password());
            String verify = DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(),
                    "admin", loginPsw);
            info.setVerify(verify);
            info.setDevice_password(loginPsw);
            DevProperty.password = info.getDevice_password();
            DevProperty.verify = info.getVerify();
        }
        DevProperty.setExtra(info);

        MonitorDeviceBuilder builder = new MonitorDeviceBuilder();
        builder.setProperty(DevProperty);

        List<CameraInfo> cameralist = info.getCameralist();
        // When a camera list is present, one camera is built per entry. Monopoly cameras get the
        // new verify, and entries with an empty key get the device key, which may be the resolved
        // address.
        if (cameralist != null && cameralist.size() != 0) {
            for (int index = 0; index < cameralist.size(); index++) {
                CameraInfo cameraInfo = cameralist.get(index);
                if (monopoly) {
                    cameraInfo.setVerify(info.getVerify());
                }
                if (TextUtils.isEmpty(cameraInfo.getEseeid())) {
                    cameraInfo.setEseeid(eseeId);
                }

                CamProperty camera = new CamProperty();
                camera.channel = cameraInfo.getChannel();
                camera.setExtra(cameraInfo);
                builder.add(new JACamera(camera));
            }
        } else {
            // Without a camera list, plain cameras are built for channels 0 to channel_count - 1.
            for (int channel = 0; channel < info.getChannel_count(); channel++) {
                builder.add(new JACamera(channel));
            }
        }
        DeviceWrapper wrapper = new DeviceWrapper(new JADevice(builder));
        // Each JA wrapper gets its own ServerAPIHelper; OneNet wrappers get the OneNet helper
        // instead.
        wrapper.bindServerAPI(new ServerAPIHelper());
        return wrapper;
    }

    /**
     * 设备数据更新
     *
     * @param wrapper  设备对象
     * @param info     待更新信息
     * @param listener 刷新监听
     * @return true，更新分组内的通道信息成功；false，更新分组内的通道信息失败
     */
    public boolean updateDeviceWrapper(DeviceWrapper wrapper, DeviceInfo info, OnListChangedListener listener) {
        // Exceptions from the OneNet update are caught and turned into false, so mergeDeviceList
        // rebuilds the wrapper instead of failing the merge.
        try {
            if (wrapper.isOneNetDevice()) {
                updateOneNetDeviceProperty(wrapper, info, listener);
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        // Third channel "2" always reports false, so every merge rebuilds such devices from
        // scratch.
        if (info.getThirdDeviceInfo() != null && "2".equals(info.getThirdDeviceInfo().getThirdChannel())) {
            return false;
        }

        wrapper.setNew(false);
        MonitorDevice device = wrapper.getDevice();
        DeviceInfo oldInfo = wrapper.getInfo();
        List<CameraInfo> cameraList = info.getCameralist();
        // A null camera list cannot be applied in place, so the caller rebuilds the wrapper.
        if (cameraList == null) {
            return false;
        }
        // The listener hears the old and new counts before any change. Channels are added at the
        // end or removed from the end; for example, going from 4 to 2 removes index 3 and then
        // index 2.
        if (wrapper.getChannelCount() != cameraList.size()) {
            //设备通道数有变化，需要增删通道
            if (listener != null) {
                listener.onCameraCountChanged(wrapper, wrapper.getChannelCount(), cameraList.size());
            }
            if (cameraList.size() > wrapper.getChannelCount()) {
                for (int index = wrapper.getChannelCount(); index < cameraList.size(); index++) {
                    CameraInfo cameraInfo = cameraList.get(index);
                    JACamera camera = new JACamera(cameraInfo.getChannel());
                    camera.bind(device);
                    device.addCamera(camera);
                }
            } else {
                for (int index = wrapper.getChannelCount() - 1; index >= cameraList.size(); index--) {
                    MonitorCamera camera = device.getCamera(index);
                    device.removeCamera(camera);
                }
            }
        }

        // The monopoly password and verify are derived again on each update, matching what
        // createDeviceWrapper produced.
        if ("1".equals(info.getMonopoly())) {
            String loginPsw = DeviceTool.calcDevicePassword(info.getEseeid(), info.getDevice_password());
            String verify = DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(),
                    "admin", loginPsw);
            info.setVerify(verify);
            info.setDevice_password(loginPsw);
        }

        if (oldInfo != null) {
            // A change in temporary status refreshes the AP data and clears a pending removing
            // mark.
            if (info.isTemp() != oldInfo.isTemp()) {
                oldInfo.setTemp(info.isTemp());
                wrapper.getAp().refresh();
                if (wrapper.isRemoving()) {
                    wrapper.setRemoving(false);
                }
            }
            // Null monopoly values count as empty strings. When the value changes, the new
            // password and verify are copied into the old info and every camera.
            String newMonopoly = info.getMonopoly() == null ? "" : info.getMonopoly();
            String oldMonopoly = oldInfo.getMonopoly() == null ? "" : oldInfo.getMonopoly();
            if (!newMonopoly.equals(oldMonopoly)) {
                oldInfo.setVerify(info.getVerify());
                oldInfo.setDevice_password(info.getDevice_password());
                for (CameraInfo cameraInfo : cameraList) {
                    cameraInfo.setVerify(oldInfo.getVerify());
                }
            }
        }
        // Camera extras are replaced by position; a missing camera at an index is skipped.
        for (int index = 0; index < cameraList.size(); index++) {
            CameraInfo cameraInfo = cameraList.get(index);
            MonitorCamera camera = device.getCamera(index);
            if (camera != null) {
                camera.getProperty().setExtra(cameraInfo);
            }
        }

        JADevProperty property = (JADevProperty) device.getProperty();
        // IP/DDNS path: a change of port, host, user or password is reported once through
        // onDeviceInfoChanged.
        if (!TextUtils.isEmpty(info.getPort())) {
            String ddns = info.getEseeid().split(":")[0];
            int port = Integer.parseInt(info.getPort());
            if (property.port != port ||
                    !property.ddns.equals(ddns) ||
                    !property.user.equals(info.getDevice_user()) ||
                    !property.password.equals(info.getDevice_password())) {
                if (listener != null) {
                    listener.onDeviceInfoChanged(wrapper);
                }
            }
            // The host is resolved again only when it changed, and the connect key is rebuilt as
            // "host:port", using the resolved address when resolution succeeds.
            if (!property.ddns.equals(ddns)) {
                property.ddns = ddns;
                if (!RegularUtil.isNumberPure(ddns.replace("\\.", ""))) {
                    try {
                        InetAddress address = InetAddress.getByName(ddns);
                        ddns = address.getHostAddress();
                    } catch (Exception e) {
                        //解析失败时保留原地址
                    }
                }
                property.eseeId = ddns + ":" + port;
            }
            property.port = port;
        } else {
            // Non-IP path: TextUtils.equals compares the passwords without failing on null.
            if (!property.eseeId.equals(info.getEseeid()) || !property.user.equals(info.getDevice_user()) ||
                    !TextUtils.equals(property.password, info.getDevice_password())) {
                if (listener != null) {
                    listener.onDeviceInfoChanged(wrapper);
                }
            }
            property.eseeId = info.getEseeid();
        }
        // Credentials, verify and extra data are overwritten on every successful update, even if
        // nothing changed.
        property.user = info.getDevice_user();
        property.password = info.getDevice_password();
        property.verify = info.getVerify();
        property.setExtra(info);

        return true;
    }

    /**
     * OneNet devices always use user "admin" with an empty password, and their verify is derived
     * from those two values.
     */
    private DeviceWrapper createOneNetDeviceWrapper(DeviceInfo info) {
        OneNetDevProperty DevProperty = new OneNetDevProperty();
        ThirdParamLinkVisual linkVisual = info.getThirdDeviceInfo().getThirdParam();
        if (linkVisual != null) {
            // A missing master key is stored as an empty string, so the key is always present in
            // the third-party map.
            String masterKey = linkVisual.getMasterKey() == null ? "" : linkVisual.getMasterKey();
            DevProperty.getThirdProperty().put("key_master_key", masterKey);
        }

        DevProperty.getThirdProperty().put("key_onenet_id", info.getThirdDeviceInfo().getThirdDeviceId());

        DevProperty.eseeId = info.getEseeid();
        DevProperty.tutkId = info.getTutkid();
        DevProperty.system = info.getSystem();
        DevProperty.user = "admin";
        DevProperty.password = "";
        DevProperty.verify = DeviceDBDataServer.genDeviceVerify(System.currentTimeMillis(), "admin", "");

        // The port is set only when given; OneNet devices are not resolved through DNS.
        if (!TextUtils.isEmpty(info.getPort())) {
            DevProperty.port = Integer.parseInt(info.getPort());
        }
        DevProperty.setExtra(info);

        MonitorDeviceBuilder builder = new MonitorDeviceBuilder();
        builder.setProperty(DevProperty);

        // Builds OneNet cameras either from the camera entries or from the channel count,
        // mirroring createDeviceWrapper.
        List<CameraInfo> cameralist = info.getCameralist();
        if (cameralist != null && cameralist.size() != 0) {
            for (CameraInfo cameraInfo : cameralist) {
                CamProperty camera = new CamProperty();
                camera.channel = cameraInfo.getChannel();
                camera.setExtra(cameraInfo);
                builder.add(new OneNetCamera(camera));
            }
        } else {
            for (int channel = 0; channel < info.getChannel_count(); channel++) {
                builder.add(new OneNetCamera(channel));
            }
        }
        DeviceWrapper wrapper = new DeviceWrapper(new OneNetDevice(builder));
        wrapper.bindServerAPI(new OneNetServerAPIHelper());
        return wrapper;
    }

    /**
     * 更新OneNet设备数据
     *
     * @param wrapper  设备对象
     * @param info     设备数据
     * @param listener 刷新监听
     */
    public void updateOneNetDeviceProperty(DeviceWrapper wrapper, DeviceInfo info,
                                           OnListChangedListener listener) {
        // A null camera list throws here. updateDeviceWrapper catches the exception and returns
        // false, which rebuilds the wrapper.
        wrapper.setNew(false);
        MonitorDevice device = wrapper.getDevice();
        List<CameraInfo> cameraList = info.getCameralist();
        // Channel count changes are reported first, then cameras are added or removed to match the
        // new count.
        if (wrapper.getChannelCount() != cameraList.size()) {
            //设备通道数有变化，需要增删通道
            if (listener != null) {
                listener.onCameraCountChanged(wrapper, wrapper.getChannelCount(), cameraList.size());
            }
            if (cameraList.size() > wrapper.getChannelCount()) {
                for (int index = wrapper.getChannelCount(); index < cameraList.size(); index++) {
                    CameraInfo cameraInfo = cameraList.get(index);
                    device.addCamera(new OneNetCamera(cameraInfo.getChannel()));
                }
            } else {
                for (int index = cameraList.size(); index < wrapper.getChannelCount(); index++) {
                    MonitorCamera camera = device.getCamera(index);
                    device.removeCamera(camera);
                }
            }
        }

        // Camera extras are replaced by position; a missing camera at an index is skipped.
        for (int index = 0; index < cameraList.size(); index++) {
            CameraInfo cameraInfo = cameraList.get(index);
            MonitorCamera camera = device.getCamera(index);
            if (camera != null) {
                camera.getProperty().setExtra(cameraInfo);
            }
        }

        OneNetDevProperty property = (OneNetDevProperty) device.getProperty();
        // Only a change of UID is reported; the OneNet id and the extra data are always
        // overwritten.
        if (!property.eseeId.equals(info.getEseeid())) {
            if (listener != null) {
                listener.onDeviceInfoChanged(wrapper);
            }
        }
        property.getThirdProperty().put("key_onenet_id", info.getThirdDeviceInfo().getThirdDeviceId());
        property.eseeId = info.getEseeid();
        property.setExtra(info);
    }

    /**
     * 刷新设备数据列表
     *
     * @param param       设备类型参数
     * @param fromLocal   来自本地的刷新
     * @param PMNodeList  获取PushNode节点的设备列表
     * @param fwVersionList   获取固件版本的设备列表
     * @param listener      数据刷新监听
     */
    private void refreshDeviceData(int param, boolean fromLocal, List<String> PMNodeList,
                                   List<String> fwVersionList, OnListChangedListener listener) {
        // A fresh list with IP devices first and ID devices second, which the comparator then
        // re-sorts; the write lists themselves are not reordered.
        List<DeviceWrapper> readList = new ArrayList<>();
        readList.addAll(mIPWriteList);
        readList.addAll(mIDWriteList);

        //按自定义规则为设备列表排序
        Collections.sort(readList, mComparator);

        //更新设备重连规则
        updateDeviceData(readList);

        // The push-node and firmware requests are sent but not awaited; their results update
        // wrappers and the global records later.
        if (PMNodeList != null && !PMNodeList.isEmpty()) {
            //通过云端获取pushNode信息
            requestPushNode(PMNodeList);
        }

        if (fwVersionList != null && !fwVersionList.isEmpty()) {
            requestDevFW(fwVersionList);
        }

        // Checked again because the merge may have run after clear(); completion is then not
        // reported.
        if (mIsClear) {
            return;
        }
        performComplete(param, fromLocal, readList, listener);
    }

    /**
     * 刷新完成
     *
     * @param param     设备类型参数
     * @param fromLocal 来自本地的刷新
     * @param readList  刷新后的结果
     * @param listener  数据刷新监听
     */
    private void performComplete(int param, boolean fromLocal, List<DeviceWrapper> readList, OnListChangedListener listener) {
        // The published list is replaced only when type bits are set; error paths that pass 0 keep
        // the previous list.
        if ((param & ALL) > 0) {
            mReadList = readList;
        }
        // Cached results are reported only when the list is not empty. The refresh flag stays set,
        // because the network chain is still running and clears it later.
        if (fromLocal) {
            if (!mReadList.isEmpty() && listener != null) {
                listener.onRefreshCompleted(param, fromLocal);
            }
        } else {
            //更新数据回调刷新完成
            if (listener != null) {
                listener.onRefreshCompleted(param, fromLocal);
            }
            // Only non-local completions end the refresh, which lets the next refresh call
            // proceed.
            mIsRefreshing = false;
        }
    }

    /**
     * 更新设备数据
     *
     * @param readList 数据列表
     */
    private void updateDeviceData(List<DeviceWrapper> readList) {
        for (int index = 0; index < readList.size(); index++) {
            DeviceWrapper wrapper = readList.get(index);
            // Sorted positions 0-2 always pre-connect, positions 3-7 pre-connect only when the
            // device has one channel, and later positions never do. For example, a 4-channel
            // device at index 5 gets false.
            boolean preConnect = (index < MAX_MULTI_CONNECTION) ||
                    (index < MAX_SINGLE_CONNECTION && wrapper.getChannelCount() == 1);
            wrapper.setPreConnect(preConnect);
            // 0 means no status text has been set yet, so the default connecting text is used.
            if (wrapper.getConnectDescription() == 0) {
                wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_connection);
            }
            // A new wrapper whose channel 0 is already connected shows the online text.
            if (wrapper.isNew() && wrapper.getDevice().isConnected(0)) {
                wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_online);
            }
            updateDeviceType(wrapper);
        }
    }

    /**
     * 更新设备的View显示类型
     *
     * @param wrapper 待更新的设备对象
     */
    private void updateDeviceType(DeviceWrapper wrapper) {
        // Maps the channel count to a view type: 1 gives 0; up to 4 gives 1; 5-6 give 2; 7-8 give
        // 3; 9 gives 4; 10-12 give 7; more than 12 gives 6. For example, 16 channels give 6.
        int type = -1;

        int channelCount = wrapper.getChannelCount();

        if (channelCount == 1) {
            type = 0;
        } else if (channelCount == 4) {
            // && binds tighter than ||, so a 4-channel device gets type 8 when it is a gateway not
            // shown as an NVR, or a touch NVR shown as a gateway.
            if (!ListConstants.ODM_GW_USE_AS_NVR && wrapper.isGateway() ||
                    ListConstants.ODM_NVR_USE_AS_GW && wrapper.isTouchNVR()) {
                type = 8;
            }
        }

        if (type == -1) {
            if (channelCount <= 4) {
                type = 1;
            } else if (channelCount <= 6) {
                type = 2;
            } else if (channelCount <= 8) {
                type = 3;
            } else if (channelCount <= 9) {
                type = 4;
            } else if (channelCount <= 12) {
                type = 7;
            } else {
                type = 6;
            }
        }

        // Tuya devices get type 12 whatever their channel count.
        if (wrapper.isTuyaDevice()) {
            type = 12;
        }
        wrapper.setViewType(type);
    }

    /**
     * 请求PushNode节点
     *
     * @param list PushNode数据列表
     */
    private void requestPushNode(List<String> list) {
        // A fixed MAC is sent if the lookup throws.
        String mac = "02:00:00:00:00:00";
        try {
            mac = NetworkUtil.getAddressMAC(mContext);
        } catch (Exception e) {
            //获取失败时使用默认MAC
        }
        OpenAPIManager.getInstance().getDeviceController().getPushNodeServer(
                list.toArray(new String[0]), mac, PushNodeInfo.class,
                new JAResultListener<Integer, PushNodeInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, PushNodeInfo pushNodeInfo, IOException e) {
                        if (mIsClear) {
                            return;
                        }

                        // Non-success results change nothing, so those devices are requested again
                        // on the next online merge.
                        if (resultCode == 1) {
                            List<PushNodeInfo.ListBean> pnodeList = pushNodeInfo.getList();
                            if (pnodeList == null) {
                                return;
                            }
                            for (PushNodeInfo.ListBean data : pnodeList) {
                                // Each UID that got an answer is removed from the request list,
                                // its wrapper gets the node, and the node is saved to the global
                                // record.
                                list.remove(data.getEseeid());
                                DeviceWrapper wrapper = findDevice(data.getEseeid());
                                if (wrapper != null) {
                                    wrapper.getAlarm().setPMNode(data.getPmnode());
                                }
                                OpenAPIManager.getInstance().getDeviceController().saveGlobalDeviceInfo(
                                        data.getEseeid(), null, null, null, 0, data.getPmnode());
                            }

                            // UIDs the server did not answer get an empty node. Because the next
                            // merge only requests nodes that are null, they are not asked for
                            // again.
                            for (String eseeId : list) {
                                DeviceWrapper wrapper = findDevice(eseeId);
                                if (wrapper != null) {
                                    wrapper.getAlarm().setPMNode("");
                                }
                                OpenAPIManager.getInstance().getDeviceController().saveGlobalDeviceInfo(
                                        eseeId, null, null, null, 0, "");
                            }
                        }
                    }
                });
    }

    /**
     * 请求设备固件版本
     *
     * @param fwVersionList 请求列表
     */
    private void requestDevFW(List<String> fwVersionList) {
        OpenAPIManager.getInstance().getDeviceController().getDeviceVersion(fwVersionList, BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                        // A null result is ignored, and those devices are requested again on the
                        // next merge.
                        if (baseInfo == null) {
                            return;
                        }
                        // The result's string form is parsed as a JSON array with one version
                        // record per device.
                        JsonElement je = new JsonParser().parse(baseInfo.toString());
                        for (JsonElement element : je.getAsJsonArray()) {
                            DeviceVersionInfo data = JAGson.getInstance().fromJson(element, DeviceVersionInfo.class);
                            DeviceWrapper wrapper = findDevice(data.getEseeid());

                            String serialId = null;
                            if (wrapper != null) {
                                wrapper.setFwVersion(data.getFwversion());
                                if (!OpenAPIManager.getInstance().isLocalMode()) {
                                    serialId = wrapper.getSerialID();
                                    // The serial id is saved only when online and exactly 16
                                    // characters long; otherwise null is passed.
                                    if ((serialId != null) && (serialId.length() != 16)) {
                                        serialId = null;
                                    }
                                }
                            }

                            // The firmware and channel count are saved to the global record even
                            // when no wrapper matches the UID.
                            OpenAPIManager.getInstance().getDeviceController().saveGlobalDeviceInfo(
                                    data.getEseeid(), serialId, null, data.getFwversion(),
                                    data.getCh_count(), null);
                        }
                    }
                });
    }

    /**
     * 异步获取云端推送总开关值<br/>
     * 更新设备列表成功后，异步通知获取到配置
     */
    private void asyccAlarmSwitch() {
        OpenAPIManager.getInstance().getUserController().optionOperation(UserCache.getInstance().getAccessToken(),
                false, false, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer result, LoginUserInfo userInfo, IOException e) {
                        if (result == 1) {
                            // An alarm switch value of 1 enables receiving push notifications; any
                            // other value disables it.
                            UserCache.getInstance().enableReceivePush(userInfo.getAlarmswitch() == 1);
                        }
                    }
                });

    }
}
