/*
 * Runs the background work behind the device list screen. When the list is refreshed or the
 * network changes, each device wrapper is connected or disconnected and its cloud storage,
 * firmware, alarm, LTE traffic and TF card state is checked. Each outcome becomes a ViewCommand,
 * tagged with one of the integer type constants, and is handed to the ListViewListener. Pending
 * per-device prompts live in WaitParam entries keyed by connect key: checkCloudList and the
 * connectAndWait4 methods set them, and handleConnectSuccess, handleConnectFailed and
 * handleOptionGot consume them, so the caller must feed connection and option results into the
 * public handle methods. Firmware checks collect in mCheckFWMap until every entry has a serial
 * number, and then one server query fills mUpgradeFWList. init must run before the other public
 * methods because they use the activity, listener and NVR helper it sets up.
 */
package com.bravora.modulemain.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.DeviceTaskManager;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.dev.TaskBindLinkVisual;
import com.dalvafen.device.task.dev.TaskGetThirdParams;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.helper.wrapper.CloudHelper;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulemain.helper.log.DeviceListLogger;
import com.bravora.modulemain.listenner.ListViewListener;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.pojo.WaitParam;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 在许多不同场景的切换都会有设备列表的刷新，该帮助类负责刷新增量处理、优化等工作。
 */
public class DeviceListHelper implements OnTaskChangedListener {

    /**
     * Values for ViewCommand.type that tell the listener which refresh or prompt to show. Every
     * callback in this class passes one of them through createViewCommand.
     */
    public static final int AD_AVAILABLE = 2;
    public static final int AD_EMPTY_OR_FAILED = 18;
    public static final int FOUND_A_DEVICE_NEED_TO_UPGRADE_FW = 14;
    public static final int HIDE_DEVICE_BIND_LV_LTE_UPDATE_PROMPT = 24;
    public static final int NOTIFY_LIST = 0;
    public static final int NOTIFY_LIST_ITEM = 1;
    public static final int SHOW_AUTO_BIND_CLOUD_FAILED_PROMPT = 8;
    public static final int SHOW_BIND_CLOUD_PROMPT = 12;
    public static final int SHOW_BUY_CLOUD_PROMPT = 4;
    public static final int SHOW_BUY_PROMOTION_CLOUD_PROMPT = 6;
    public static final int SHOW_BUY_PROMOTION_CLOUD_RESULT_PROMPT = 7;
    public static final int SHOW_DELETE_DEVICE_PROMPT = 13;
    public static final int SHOW_DEVICE_BIND_LV_LTE_UPDATE_PROMPT = 23;
    public static final int SHOW_DEVICE_BIND_LV_LTE_UPDATE_REFLESH = 25;
    public static final int SHOW_DEVICE_OFFLINE_CANNOT_BUY_CLOUD = 22;
    public static final int SHOW_ENABLE_CLOUD_UPLOAD_PROMPT = 3;
    public static final int SHOW_ENABLE_MOTION_PROMPT = 5;
    public static final int SHOW_LTE_GETTING_RESULT = 19;
    public static final int SHOW_LTE_LIMIT_TO_USE_OTHER_CARD_PROMPT = 26;
    public static final int SHOW_LTE_RECHARGE_PROMPT = 20;
    public static final int SHOW_LTE_USE_OTHER_CARD_PROMPT = 21;
    public static final int SHOW_MIGRATE_CLOUD_PROMPT = 9;
    public static final int SHOW_MIGRATE_OFFLINE_CLOUD_PROMPT = 10;
    public static final int SHOW_MODIFY_PASSWORD_PROMPT = 17;
    public static final int SHOW_SYNC_CLOUD_STATE_PROMPT = 11;
    public static final int SHOW_UPGRADE_FIRMWARE_PROMPT_OK = 15;

    private static final String TAG = "ListHelperV21";
    /**
     * Read once when the class loads. When it is true, alarm unread counts, cloud checks and the
     * motion recheck are skipped, and saveDeviceInfo receives it.
     */
    private static final boolean sLocalMode = OpenAPIManager.getInstance().isLocalMode();

    /**
     * Set by init. destroy and every server or option callback rely on it being non-null.
     */
    private Activity mActivity;
    private FragmentManager mFM;
    private ListViewListener mListener;
    /**
     * 获取第三方设备参数的任务
     */
    private BaseTask mThirdParamTask;
    private TaskBindLinkVisual mBindLvTask;
    /**
     * Kept so that execBindLvLteTask can refuse to start a second LinkVisual bind while one is
     * still running.
     */
    private TaskBindLinkVisual mBindLvLteTask;

    /**
     * 用于记录执行按需待数据处理的设备
     */
    private final List<DeviceWrapper> mAttachList = new ArrayList<>();

    /**
     * 当前广告 顶部
     */
    private List<ADInfo.DataBean> mTopAdList;
    /**
     * Top banner built from the first successful response. It stays null when that response had no
     * entries, and getAD then replays AD_EMPTY_OR_FAILED from the cache.
     */
    private ADInfo mAD1;
    /**
     * 主页广告 底部
     */
    private List<ADInfo.DataBean> mBottomAdList;
    /**
     * Bottom banner, built in the same way as mAD1 but only requested when getAD is called with
     * adHolder 2.
     */
    private ADInfo mAD2;
    /**
     * False until the first non-empty handleRefreshList finishes its loop. While false,
     * checkCloudList does its one-time prompt setup; once true, refreshes run recheckPromptMotion
     * instead. reset clears it.
     */
    private boolean mIsCloudChecked = false;
    /**
     * Becomes true once any pre-connect device that counts as offline, is not new and has bought
     * cloud channels is seen. It gates the offline migrate prompt in handleConnectSuccess.
     */
    private boolean mOfflineCloudDeviceExist;
    /**
     * 设置界面配置文件管理器
     */
    private SettingSharePreferencesManager mSpManager;
    /**
     * 是否获取顶部广告
     */
    private boolean mIsADGot = false;
    /**
     * Set only inside a response with code 1, so failed requests are retried on the next getAD
     * call.
     */
    private boolean mIsAD2Got = false;
    private boolean mIsADHubGot = false;
    /**
     * 主要用于许多消息处理逻辑上的等待判定处理
     */
    private final HashMap<String, WaitParam> mWaitMap = new HashMap<>();

    /**
     * Set after the first non-empty refresh, which turns checkFirmware into a no-op for later
     * refreshes.
     */
    private boolean mIsNVRFixChecked = false;
    /**
     * Holds one DeviceFWInfo per device awaiting the firmware check. The entry starts empty from
     * checkFirmware, handleOptionGot fills it, and the whole map is sent in one batch once every
     * entry has a serial number.
     */
    private final ConcurrentHashMap<String, DeviceFWInfo> mCheckFWMap = new ConcurrentHashMap<>();
    /**
     * Guards against a second upgrade starting while performUpgradeFW's session is still open.
     */
    private boolean mIsFWUpgrading = false;
    /**
     * SSIDs of devices the server marked as new and forced firmware. checkUpgradeFW drains it one
     * prompt at a time.
     */
    private List<String> mUpgradeFWList;
    /**
     * 记录上一次同步临时设备到服务器的时间戳，不能同步太频繁
     */
    private long mTimeOfLastSync;
    /**
     * Created lazily by startSyncTempDevice2Server and reused, so the same callback drives every
     * sync run.
     */
    private DeviceTaskManager mTaskManager;
    /**
     * Filled in by the GET_TEMP_DEVICE_LIST stage and then read by the ADD_TO_SERVER and
     * DELETE_TEMP_DEVICE stages. doTask therefore depends on the stages running in that order.
     */
    private DeviceSetupInfo mSetupInfo;
    private NvrUpdateHelper mNVRUpdateHelper;

    /**
     * Get-or-create, so callers can set or read flags without null checks. The first lookup for a
     * key stores a fresh WaitParam with that class's default values.
     */
    private WaitParam getWaitParam(String connectKey) {
        WaitParam waitParam = mWaitMap.get(connectKey);
        if (waitParam == null) {
            waitParam = new WaitParam();
            mWaitMap.put(connectKey, waitParam);
        }
        return waitParam;
    }

    /**
     * 建立设备连接时间点记录表
     */
    private final ConcurrentHashMap<String, DeviceListLogger> mDeviceListLoggerMap = new ConcurrentHashMap<>();

    /**
     * Get-or-create keyed by whatever string is passed; the callers here pass the device connect
     * key. handleConnectResult removes the entry after uploading it, so the next connection
     * attempt starts a fresh logger.
     */
    private DeviceListLogger getDeviceListLogger(String deviceId) {
        DeviceListLogger deviceListLogger = mDeviceListLoggerMap.get(deviceId);
        if (null == deviceListLogger) {
            deviceListLogger = new DeviceListLogger();
            mDeviceListLoggerMap.put(deviceId, deviceListLogger);
        }
        return deviceListLogger;
    }

    public DeviceListHelper() {
        mAttachList.add(null);
    }

    /**
     * Stores the screen references and builds the NVR update helper only if none exists, so
     * repeated init calls keep the helper created with the first activity and fragment manager.
     */
    public void init(Activity activity, FragmentManager fm, ListViewListener listener) {
        mActivity = activity;
        mFM = fm;
        mListener = listener;
        mSpManager = new SettingSharePreferencesManager(activity, "setting");

        /** update NVR begin*/
        if (mNVRUpdateHelper == null) {
            // For each failed id still in the device list, marks the wrapper as NVR-fix-failed.
            // One full-list NOTIFY_LIST is sent only if at least one wrapper was found, so a list
            // of unknown ids triggers no redraw.
            mNVRUpdateHelper = new NvrUpdateHelper(mActivity, mFM, new NvrUpdateHelper.CallBack() {
                @Override
                public void updateFailIds(List<String> ids) {
                    if (ids == null || ids.isEmpty()) {
                        return;
                    }

                    boolean needUpdate = false;
                    for (String id : ids) {
                        DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(id);
                        if (wrapper != null) {
                            wrapper.setNVRFixFailed(true);
                            needUpdate = true;
                        }
                    }

                    if (needUpdate) {
                        mListener.onListViewCallback(createViewCommand(null, 0, NOTIFY_LIST, 0));
                    }
                }
            });
        }
    }

    /**
     * Releases the NVR helper and the model upload helper and disconnects pre-connected devices.
     * It reads mActivity, so init must have run first.
     */
    public void destroy() {
        if (mNVRUpdateHelper != null) {
            mNVRUpdateHelper.release();
        }

        // 销毁前，断开以预连接方式连接的设备
        for (DeviceWrapper wrapper : DeviceListManager.getDefault().getList()) {
            if (wrapper.isPreConnect()) {
                wrapper.getDevice().disconnect();
            }
        }

        ModelUploadHelper.getInstance(mActivity.getApplicationContext()).release();

        mSpManager = null;
    }

    /**
     * Coming back to the foreground resumes any pending forced-firmware prompt through
     * checkUpgradeFW(null). Focus is forwarded to the NVR helper in both directions.
     */
    public void onActiveChanged(boolean isActive) {
        if (isActive) {
            checkUpgradeFW(null);
        }

        if (mNVRUpdateHelper != null) {
            mNVRUpdateHelper.setFocus(isActive);
        }
    }

    /**
     * 少量数据记录重置
     */
    public void reset() {
        mIsCloudChecked = false;
        mOfflineCloudDeviceExist = false;
    }

    /**
     * Runs the attach checks for a wrapper only if it is still listed in mAttachList, and removes
     * it first, so a second call for the same wrapper in the same refresh returns early. Up to
     * three independent asynchronous checks then each end in a NOTIFY_LIST_ITEM for this wrapper.
     */
    public void handleAttachList(DeviceWrapper wrapper) {
        if (!mAttachList.contains(wrapper)) {
            Log.d(TAG, "already attach: " + wrapper.getInfo().getEseeid());
            return;
        }

        mAttachList.remove(wrapper);
        Log.d(TAG, "Attach: " + wrapper.getInfo().getEseeid());

        // Unread alarm counts come from the server, so they are skipped in local mode and for
        // devices without alarm support.
        if (!sLocalMode) {
            if (wrapper.getAlarm().isSupport()) {
                wrapper.getAlarm().checkUnreadCount(new CommandResultListener() {
                    @Override
                    public void onCommandResult(String device_id, int event, int intValue) {
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
                    }
                });
            }
        }

        // 预连接（内网直连）方式不用检查在线状态
        if (!wrapper.isPreConnect()) {
            wrapper.checkOnlineStatus(new CommandResultListener() {
                @Override
                public void onCommandResult(String device_id, int event, int intValue) {
                    // If the online check gives an event of 0 or less and the LTE usage is still
                    // -1, the traffic query runs instead. checkLteTraffic(wrapper) itself sends
                    // NOTIFY_LIST_ITEM, so each branch redraws the item exactly once.
                    if (event <= 0 && wrapper.getLTE().isSupport() && wrapper.getLTE().getUsedFlow() == -1f) {
                        checkLteTraffic(wrapper);
                    } else {
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
                    }
                }
            });
        }

        // 非涂鸦设备、非IPDDNS设备且非演示设备，重新获取是否支持服务sdk
        if (!wrapper.isTuyaDevice() && !wrapper.isIPDDNSDev() && !wrapper.isDemo()) {
            // The result of the support check is stored on the wrapper before the redraw, so the
            // item can reflect whether the service SDK is available.
            HelpCenterUtils.getInstance().getAndCheckSupportSdk(mActivity.getApplicationContext(),
                    wrapper.getInfo().getEseeid(), isSupport -> {
                        Log.i(TAG, "handleAttachList: --- " + isSupport);
                        wrapper.setSupportServiceSdk(isSupport);
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
                    });
        }
    }

    /**
     * Applies only the connect-or-disconnect rule of connectDevice to each wrapper. Unlike
     * handleRefreshList, it leaves mAttachList, cloud and firmware checks untouched.
     */
    public void handleNetworkChanged(List<DeviceWrapper> wrappers, OptionSessionCallback callback) {
        for (DeviceWrapper wrapper : wrappers) {
            connectDevice(wrapper, callback);
        }
    }

    /**
     * Sets up prompts and connections for the wrappers currently on screen. Cloud and firmware
     * checks run before connectDevice for each wrapper because connectDevice can call
     * handleConnectSuccess synchronously for an already connected device, which consumes the
     * WaitParam flags that checkCloudList sets.
     */
    public void handleRefreshList(Context context, List<DeviceWrapper> wrappers, OptionSessionCallback callback) {
        /* 先获取可见列表 */
        {
            // Replaced before the empty check, so an empty refresh still cancels attach work
            // pending from the previous list.
            mAttachList.clear();
            mAttachList.addAll(wrappers);
        }

        // Returning here leaves mIsCloudChecked false, so the first non-empty refresh is the one
        // that gets the one-time checks.
        if (wrappers.isEmpty()) {
            return;
        }

        for (DeviceWrapper wrapper : wrappers) {
            if (!wrapper.isIPDDNSDev()) {
                checkCloudList(wrapper);
                checkFirmware(wrapper);
                // False for every wrapper during the first refresh, so the motion recheck only
                // happens on later refreshes.
                if (mIsCloudChecked) {
                    recheckPromptMotion(wrapper);
                }
            }
            connectDevice(wrapper, callback);
        }

        /* 云存储与固件检查只在首次刷新时进行 */
        mIsCloudChecked = true;
        mIsNVRFixChecked = true;

        // The NVR helper decides whether a check is due. The devices it checks were queued by
        // checkFirmware during the loop above.
        if (mNVRUpdateHelper.isShouldCheck()) {
            mNVRUpdateHelper.checkDeviceShouldUpdate(0);
        }

        /* 帮助中心 */
        HelpCenterUtils.getInstance().getAllCompanyIds(mActivity.getApplicationContext(), null, null);

        // Throttled to one start per 30 seconds inside the method, so frequent refreshes do not
        // each trigger a server sync.
        syncTempDeviceToServer();
    }

    /**
     * Delivers the top banner and, when adHolder is 2, the bottom banner. After the first response
     * with code 1, the result is cached and replayed with result 1 without a new request. If two
     * calls overlap, the second code-1 response finds the flag already set and returns silently,
     * so only one AD_AVAILABLE is sent.
     */
    public void getAD(Context context, int adHolder) {
        if (mIsADGot) {
            // Cached path: a null mAD1 here means the successful response had no entries.
            if (mAD1 == null) {
                mListener.onListViewCallback(createViewCommand(null, 1, AD_EMPTY_OR_FAILED, 0));
            } else {
                mListener.onListViewCallback(createViewCommand(null, 1, AD_AVAILABLE, 0, mAD1, "top"));
            }
        } else {
            OpenAPIManager.getInstance().getUserController().getAdvertisementUrl(
                    AppVersionUtil.getAppVersionName(context), "eseecloud_deviceList",
                    LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                        @Override
                        public void onResultBack(Integer code, LoginUserInfo objects, IOException volleyError) {
                            if (code == 1) {
                                if (mIsADGot) {
                                    return;
                                }
                                mIsADGot = true;
                                // Each server entry is turned into a DataBean from its load URL
                                // and skip URL, keeping the server's order.
                                if (objects != null && objects.getList() != null && objects.getList().size() > 0) {
                                    mTopAdList = new ArrayList<>();
                                    for (int index = 0; index < objects.getList().size(); index++) {
                                        ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                        dataBean.setADImageUrl(objects.getList().get(index).getImg_loadurl());
                                        dataBean.setADSkipUrl(objects.getList().get(index).getImg_skipurl());
                                        mTopAdList.add(dataBean);
                                    }

                                    mAD1 = new ADInfo();
                                    mAD1.setData(mTopAdList);
                                    mListener.onListViewCallback(createViewCommand(null, code, AD_AVAILABLE, 0, mAD1, "top"));
                                    return;
                                }
                            }
                            // Reached for any code other than 1 and for a code-1 response with no
                            // entries. In the second case mIsADGot is already true, so later calls
                            // replay AD_EMPTY_OR_FAILED.
                            mListener.onListViewCallback(createViewCommand(null, code, AD_EMPTY_OR_FAILED, 0));
                        }
                    });
        }

        if (adHolder == 2) {
            if (mIsAD2Got) {
                // mBottomAdList and mAD2 are set together, so testing the list is the same as
                // testing mAD2.
                if (mBottomAdList == null) {
                    mListener.onListViewCallback(createViewCommand(null, 1, AD_EMPTY_OR_FAILED, 0));
                } else {
                    mListener.onListViewCallback(createViewCommand(null, 1, AD_AVAILABLE, 0, mAD2, "bottom"));
                }
            } else {
                OpenAPIManager.getInstance().getUserController().getAdvertisementUrl(
                        AppVersionUtil.getAppVersionName(context), "eseecloud_deviceList2",
                        LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                            @Override
                            public void onResultBack(Integer code, LoginUserInfo objects, IOException volleyError) {
                                if (code == 1) {
                                    if (mIsAD2Got) {
                                        return;
                                    }
                                    mIsAD2Got = true;
                                    if (objects != null && objects.getList() != null && objects.getList().size() > 0) {
                                        mBottomAdList = new ArrayList<>();
                                        for (int index = 0; index < objects.getList().size(); index++) {
                                            ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                            dataBean.setADImageUrl(objects.getList().get(index).getImg_loadurl());
                                            dataBean.setADSkipUrl(objects.getList().get(index).getImg_skipurl());
                                            mBottomAdList.add(dataBean);
                                        }

                                        mAD2 = new ADInfo();
                                        mAD2.setData(mBottomAdList);
                                        mListener.onListViewCallback(createViewCommand(null, code, AD_AVAILABLE, 0, mAD2, "bottom"));
                                        return;
                                    }
                                }
                                mListener.onListViewCallback(createViewCommand(null, code, AD_EMPTY_OR_FAILED, 0));
                            }
                        });
            }
        }
    }

    /**
     * 判断当前线程是否为主线程
     * @return 是、不是
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Sets the per-device cloud flags that handleConnectSuccess and handleOptionGot consume later.
     * It only applies to pre-connect devices with cloud support outside local mode. The
     * bought-channel array is fetched at most once per call and shared by the three sections
     * below.
     */
    private void checkCloudList(DeviceWrapper wrapper) {
        if (sLocalMode) {
            return;
        }

        if (!wrapper.isPreConnect() || !wrapper.getCloud().isSupport()) {
            return;
        }

        JSONArray bought = null;
        // Once one offline device with bought channels has been seen, later wrappers skip this
        // lookup, since the flag cannot become false again until reset.
        if (!mOfflineCloudDeviceExist) {
            bought = wrapper.getCloud().getBoughtChannel(false);
            if (bought.length() > 0) {
                if (wrapper.isLookAsOffline() && !wrapper.isNew()) {
                    /* 只要检测到有已过期的云存储就记下来，之后用来提示自动同步云存储状态 */
                    mOfflineCloudDeviceExist = true;
                }
            }
        }

        /* 初始化待自动绑定云存储参数 */
        if (wrapper.isNew()) {
            // New devices with bought channels are bound automatically. Success arms autoBindCloud
            // so that handleOptionGot later syncs the server cloud status to the device, and
            // failure shows SHOW_AUTO_BIND_CLOUD_FAILED_PROMPT.
            if (bought == null) {
                bought = wrapper.getCloud().getBoughtChannel(false);
            }

            if (bought.length() > 0) {
                wrapper.getCloud().operate(true, false, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo objects, IOException volleyError) {
                        if (code == 1) {
                            getWaitParam(wrapper.getDevice().getConnectKey()).autoBindCloud = 0;
                        } else {
                            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_AUTO_BIND_CLOUD_FAILED_PROMPT, 0));
                        }
                    }
                }, null);
            }

            // 设备有多余通道未添加到服务器
            if (bought.length() < wrapper.getChannelCount()) {
                // Consumed on the next successful connection, where handleConnectSuccess asks the
                // server whether migration is possible.
                getWaitParam(wrapper.getDevice().getConnectKey()).promptMigrateCloud = 0;
            }
        }

        // First refresh only. It sets the motion and promotion flags that handleConnectSuccess and
        // handleOptionGot turn into prompts.
        if (!mIsCloudChecked) {
            WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());

            if (bought == null) {
                bought = wrapper.getCloud().getBoughtChannel(false);
            }

            if (bought.length() > 0) {
                /* 有已购买的通道才需要提示移动侦测 */
                waitParam.promptMotionStatus = 0;
            }

            //如果 用户选择 不再提醒 则相关信息永远不在提醒
            if (!HabitCache.getNotRemindPromo()) {
                // The promotion prompt is armed when no channel is bought or when at least two
                // channels are unbought. For example, 4 channels with 2 bought gives 2 < 3, so it
                // is armed; 4 channels with 3 bought gives 3 < 3, so it is not.
                if (bought.length() == 0 || bought.length() < wrapper.getChannelCount() - 1) {
                    waitParam.promptCloudPromotion = 1;
                }
            }
        }
    }

    /**
     * Queues firmware checks during the first refresh only. NVRs go to the NVR helper. Pre-connect
     * non-NVR devices get an empty DeviceFWInfo in mCheckFWMap, which handleOptionGot completes.
     * Devices in the user's no-remind list are skipped.
     */
    private void checkFirmware(DeviceWrapper wrapper) {
        if (mIsNVRFixChecked) {
            return;
        }

        /* 过滤不再提示的设备 */
        List<String> noRemindList = JAGson.getInstance().fromJson(
                HabitCache.getNoRemindFWUpgrade(), new TypeToken<List<String>>() {
                }.getType());

        if (wrapper.isNVR()) {
            // 跳过分享设备
            if (wrapper.isFromShare()) {
                return;
            }

            if (noRemindList == null || !noRemindList.contains(wrapper.getUID())) {
                DeviceNvrUpdateInfo info = new DeviceNvrUpdateInfo();
                info.setDeviceId(wrapper.getInfo().getEseeid());
                info.setDeviceName(wrapper.getInfo().getNickname());
                info.setStatus(-1);
                mNVRUpdateHelper.add2CheckList(info);
            }
        } else if (wrapper.isPreConnect()) {
            if (wrapper.isFromShare() && !wrapper.getShare().isAllow(8)) {
                return;
            }

            if (noRemindList == null || !noRemindList.contains(wrapper.getUID())) {
                mCheckFWMap.put(wrapper.getUID(), new DeviceFWInfo());
            }
        }
    }

    /**
     * For pre-connect devices, walks the first channels and connects any that are neither
     * connected nor connecting. Any count other than 1 is walked as 4, so a 16-channel device only
     * has channels 0 to 3 touched. Other devices are disconnected unless channel 0 is already
     * disconnected.
     */
    private void connectDevice(DeviceWrapper wrapper, OptionSessionCallback callback) {
        if (wrapper.isPreConnect()) {
            int channelCount = wrapper.getChannelCount();
            if (channelCount == 1) {
                channelCount = 1;
            } else {
                channelCount = 4;
            }

            for (int index = 0; index < channelCount; index++) {
                MonitorCamera camera = wrapper.getDevice().getCamera(index);
                if (camera == null) {
                    // A missing camera ends the whole method, so channels after it are neither
                    // checked nor connected.
                    return;
                }

                // If channel 0 is already connected, no new connect result will arrive, so options
                // and pending prompts are handled here directly.
                if (index == 0 && camera.isConnected()) {
                    getDeviceOptionsIfCan(wrapper, callback);
                    handleConnectSuccess(wrapper);
                }

                if (camera.isConnected()) {
                    // Only LinkVisual devices get their description forced to online here. A
                    // redraw is sent only when the text actually changes.
                    if (wrapper.getConnectDescription() != SrcStringManager.SRC_myDevice_online && wrapper.isLvDevice()) {
                        wrapper.setConnectDescription(SrcStringManager.SRC_myDevice_online);
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
                    }
                } else {
                    // 没有正在连接且未受他人卡限制时才进行连接
                    if (!camera.isConnecting() && !wrapper.getLTE().isLimitByUsingOtherCard()) {
                        camera.connect();
                    }
                }
            }
        } else {
            if (!wrapper.getDevice().isDisconnected(0)) {
                wrapper.getDevice().disconnect();
            }
        }
    }

    /**
     * Skips NVRs and IPDDNS devices on port 80, and only starts a fetch when options are neither
     * already fetched nor being fetched. This keeps repeated refreshes from stacking sessions.
     */
    private void getDeviceOptionsIfCan(DeviceWrapper wrapper, OptionSessionCallback callback) {
        if (wrapper.isNVR()
                || (wrapper.isIPDDNSDev() && wrapper.getPort() == 80)) {
            return;
        }

        Options options = wrapper.getDevice().getOptions();
        if (!options.isGot() && !options.isGetting()) {
            performGetDeviceOptions(wrapper, callback);
        }
    }

    /**
     * Turns a connection result code into a status text plus side effects, and ignores wrappers
     * that are no longer in the list. The text is applied only when it is non-zero and differs
     * from the current one. Example: result 6 with extra 0 for a pre-connect camera whose options
     * are already fetched sets the online text, runs handleConnectSuccess and uploads the
     * connection log.
     */
    public void handleConnectResult(DeviceWrapper wrapper, int result, int extra, OptionSessionCallback callback) {
        if (DeviceListManager.getDefault().findDevice(wrapper.getInfo().getEseeid()) == null) {
            return;
        }

        int text = 0;
        boolean getDeviceOption = false;
        MonitorDevice device = wrapper.getDevice();
        switch (result) {
            case 10:
                text = SrcStringManager.SRC_devicelist_wrong_user_name_password;
                handleConnectFailed(wrapper, result);
                break;

            // A non-zero extra leaves text at 0, so nothing below changes the item.
            case 6:
                if (extra != 0) {
                    break;
                }
                if (wrapper.isPreConnect() && !wrapper.isNVR()
                        && (!wrapper.isIPDDNSDev() || wrapper.getPort() != 80)) {
                    /* 预连接设备连接成功后先获取设备参数 */
                    getDeviceOption = true;
                } else {
                    text = SrcStringManager.SRC_myDevice_online;
                }

                if (wrapper.getCloud().getBoughtChannel(true).length() > 0) {
                    /* 连接成功之后即可尝试绑定已购买的云存储 */
                    getWaitParam(device.getConnectKey()).autoBindCloud = 0;
                    // NVRs normally skip the option fetch, but autoBindCloud is only consumed in
                    // handleOptionGot, so an NVR with bought channels needs options too.
                    if (wrapper.isNVR()) {
                        getDeviceOption = true;
                    }
                }

                // While the options are still loading, text stays 0 for pre-connect devices, so
                // the item keeps its old description until a later event sets it.
                if (getDeviceOption) {
                    Options options = device.getOptions();
                    if (options.isGot()) {
                        text = SrcStringManager.SRC_myDevice_online;
                    } else if (!options.isGetting()) {
                        performGetDeviceOptions(wrapper, callback);
                    }
                }

                handleConnectSuccess(wrapper);

                {
                    // The logger started at result 0 with extra 0 is completed and uploaded here,
                    // then dropped. getDeviceListLogger creates an empty one if no start was
                    // recorded.
                    DeviceListLogger deviceListLogger = getDeviceListLogger(wrapper.getDevice().getConnectKey());
                    deviceListLogger.connectSuccess();
                    deviceListLogger.upload();

                    mDeviceListLoggerMap.remove(wrapper.getDevice().getConnectKey());
                }

                break;

            case 0:
                if (extra == 0) {
                    // Only the first progress event, with extra 0, starts a logger and records the
                    // list size, id, model and channel count.
                    DeviceListLogger deviceListLogger = getDeviceListLogger(wrapper.getDevice().getConnectKey());
                    deviceListLogger.deviceCnt(DeviceListManager.getDefault().getListSize());
                    deviceListLogger.id(wrapper.getInfo().getEseeid());
                    deviceListLogger.model(wrapper.getModel());
                    deviceListLogger.channelCount(wrapper.getChannelCount());
                    deviceListLogger.startConnect();
                }
                text = SrcStringManager.SRC_myDevice_connection;
                break;

            case 1:
                text = SrcStringManager.SRC_myDevice_connection;
                break;

            case 2:
            case 9:
            case 11:
                // Battery devices reporting 9, unless restricted by another SIM card, show the
                // dormancy text and skip the offline time refresh and failure handling.
                if (wrapper.isBatteryDev() && result == 9 && !wrapper.getLTE().isLimitByUsingOtherCard()) {
                    text = SrcStringManager.SRC_devicelist_dormancy;
                } else {
                    text = SrcStringManager.SRC_myDevice_offline;
                    wrapper.refreshOfflineTime();

                    handleConnectFailed(wrapper, result);
                }
                break;
            default:
                break;
        }

        // For devices that are not pre-connected, results 0 and 9 leave the description unchanged.
        if (!wrapper.isPreConnect()) {
            if (result == 0 || result == 9) {
                return;
            }
        }

        if (text != 0 && text != wrapper.getConnectDescription()) {
            wrapper.setConnectDescription(text);
            mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
        }
    }

    /**
     * Consumes pending WaitParam prompts after a connection succeeds. Each flag is cleared before
     * its prompt or request, so a repeated success event cannot show the same prompt twice.
     * promptCloudPromotion uses 1 for pending, 0 for a request in flight and -1 for done.
     */
    private void handleConnectSuccess(DeviceWrapper wrapper) {
        WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());
        // 当检测到待提示无卡
        if (waitParam.promptCloudUploadStatus >= 0) {
            int cloudUploadStatus = waitParam.promptCloudUploadStatus;
            waitParam.promptCloudUploadStatus = -1; //即时清除，防止重复提示
            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_ENABLE_CLOUD_UPLOAD_PROMPT, cloudUploadStatus));
        }

        // 当检测到待提示购买空闲服务（含赠送）
        if (waitParam.promptBuyCloud >= 0) {
            // The stored value is passed on as the command's channel argument.
            int needUpgrade = waitParam.promptBuyCloud;
            waitParam.promptBuyCloud = -1;
            List<CloudServiceInfo> serviceInfos = wrapper.getCloud().getIdleServices();
            if (serviceInfos == null || serviceInfos.isEmpty()) {
                mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_BUY_CLOUD_PROMPT, needUpgrade));
            } else {
                // If idle services already exist, the migrate prompt is shown instead of the buy
                // prompt, and the new flag is cleared.
                if (wrapper.isNew()) {
                    wrapper.setNew(false);
                }
                mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_MIGRATE_CLOUD_PROMPT, 0));
            }
        }
        if (waitParam.promptCloudPromotion == 1) {
            // 如果云套餐促销不再提醒 则不会再弹 升级套餐的提示框
            if (HabitCache.getNotRemindPromo()) {
                waitParam.promptCloudPromotion = -1;
                return;
            }
            waitParam.promptCloudPromotion = 0;

            wrapper.getCloud().checkWhetherCanBuyPromotionOrNot(new JAResultListener<Integer, Object>() {
                @Override
                public void onResultBack(Integer code, Object objects, IOException volleyError) {
                    if (HabitCache.getNotRemindPromo()) {
                        waitParam.promptCloudPromotion = -1;
                        return;
                    }
                    if (code == 1) {
                        waitParam.promptCloudPromotion = -1;
                        if (objects instanceof GoodsInfo) {
                            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_BUY_PROMOTION_CLOUD_PROMPT, 0, objects));
                        }
                    } else {
                        // A failed check puts the flag back to 1, so the next successful
                        // connection asks again.
                        waitParam.promptCloudPromotion = 1;
                    }
                }
            });
        }

        if (waitParam.promptMigrateCloud >= 0) {
            waitParam.promptMigrateCloud = -1;
            wrapper.getCloud().checkWhetherCanMigrateCloudOrNot(new JAResultListener<Integer, Object>() {
                @Override
                public void onResultBack(Integer code, Object objects, IOException e) {
                    // Anything other than a Boolean true is ignored, and the flag stays cleared.
                    if (!(objects instanceof Boolean)) return;
                    if ((boolean) objects) {
                        List<CloudServiceInfo> serviceInfos = wrapper.getCloud().getIdleServices();
                        if (serviceInfos == null || serviceInfos.isEmpty()) {
                            // With no idle services, the offline migrate prompt is shown only when
                            // an offline cloud device was seen during checkCloudList, and never
                            // for LinkVisual devices.
                            if (mOfflineCloudDeviceExist && !wrapper.isLvDevice()) {
                                mListener.onListViewCallback(createViewCommand(wrapper, code, SHOW_MIGRATE_OFFLINE_CLOUD_PROMPT, 0));
                            }
                        } else {
                            if (wrapper.isNew()) {
                                wrapper.setNew(false);
                            }
                            mListener.onListViewCallback(createViewCommand(wrapper, code, SHOW_MIGRATE_CLOUD_PROMPT, 0));
                        }
                    }
                }
            });
        }

        // 没有mapping设备才mapping
        if (!wrapper.hasConnectedBefore()) {
            wrapper.mapping(null);
        }
    }

    /**
     * Cleans up pending work after a connection failure. Result 9 triggers the one-shot reconnect
     * armed by wait4Reconnect. A pending buy-cloud request turns into an offline notice. Result 10
     * unmaps the device, and other failures start an LTE traffic query if usage is still -1.
     */
    private void handleConnectFailed(DeviceWrapper wrapper, int result) {
        WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());

        switch (result) {
            case 9:
                if (waitParam.reconnect) {
                    waitParam.reconnect = false;
                    if (wrapper.getChannelCount() > 1) {
                        // Multi-channel devices reconnect with connect(0, 3), while single-channel
                        // devices use the default connect().
                        wrapper.getDevice().connect(0, 3);
                    } else {
                        wrapper.getDevice().connect();
                    }
                }
                break;
        }

        // handleReady2CheckFW waits until every entry has a serial number, so a device that failed
        // must be dropped, or the batch would never be sent.
        if (mCheckFWMap.containsKey(wrapper.getInfo().getEseeid())) {
            mCheckFWMap.remove(wrapper.getInfo().getEseeid());
            handleReady2CheckFW();
        }

        if (waitParam.autoBindCloud >= 0) {
            waitParam.autoBindCloud = -1;
        }

        // 购买服务 需要连接设备 失败后。。。
        if (waitParam.promptBuyCloud >= 0) {
            waitParam.promptBuyCloud = -1;
            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_DEVICE_OFFLINE_CANNOT_BUY_CLOUD, 0));
        }

        // 密码错误需要把设备移除映射关系
        if (result == 10) {
            Boolean mapped = wrapper.isMapped();
            // A null mapping state is treated as mapped, so the unmap is attempted.
            if (mapped == null || mapped) {
                wrapper.unMapping(null);
            }
        } else {
            if (wrapper.getLTE().isSupport() && wrapper.getLTE().getUsedFlow() == -1f) {
                checkLteTraffic(wrapper);
            }
        }
    }

    /**
     * Builds one option fetch whose contents depend on the device kind. NVRs get only device info
     * and OSS cloud settings, gateways also get LTE and channel data, touch NVRs get channel data,
     * and other devices get LTE, feature and capability data. The result goes to the supplied
     * callback.
     */
    private void performGetDeviceOptions(DeviceWrapper wrapper, OptionSessionCallback callback) {
        GetOptionSession session = wrapper.getDevice().getOptions().newGetSession()
                .usePassword()
                .closeAfterFinish()
                .appendDeviceInfo().appendOSSCloudSetting();
        if (!wrapper.isNVR()) {
            session.appendModeSetting().appendAlarmSetting();

            if (wrapper.isGateway()) {
                session.appendLTE()
                        .appendChannelStatus().appendChannelInfo();
            } else if (wrapper.isTouchNVR()) {
                session.appendChannelStatus().appendChannelInfo();
            } else {
                session.appendLTE().appendFeature().appendCapabilitySet();
            }
        }
        session.addListener(callback).commit();
    }

    /**
     * 获取TF卡信息
     *
     * @param wrapper 设备包裹实体
     */
    private void getDeviceTFcardInfo(DeviceWrapper wrapper) {
        // Only pre-connect devices that are neither NVR nor touch NVR. Any session event redraws
        // the item, whether the fetch succeeded or not.
        if (wrapper.isPreConnect() && !wrapper.isNVR() && !wrapper.isTouchNVR()) {
            wrapper.getDevice().getOptions().newGetSession()
                    .usePassword()
                    .closeAfterFinish()
                    .appendDeviceInfo()
                    .appendTFCardManager(false)
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int event, int extra, int resultCode) {
                            mListener.onListViewCallback(createViewCommand(wrapper, 0, NOTIFY_LIST_ITEM, 0));
                        }
                    }).commit();
        }
    }

    /**
     * Sends the firmware batch once every queued device has a serial number. It works on a
     * snapshot of the keys and skips entries removed in the meantime. For example, three entries
     * with two serials returns early; when the third is filled or removed, the query is sent.
     */
    private void handleReady2CheckFW() {
        if (mCheckFWMap.size() == 0) {
            return;
        }

        Set<String> keys = new HashSet<>(mCheckFWMap.keySet());
        int total = keys.size();
        int hasInfo = 0;
        for (String key : keys) {
            DeviceFWInfo value = mCheckFWMap.get(key);
            if (value == null) {
                total--;
                continue;
            }

            /* 判定条件：设备序列号已填充 */
            if (value.getDeviceSn() != null) {
                hasInfo++;
            }
        }

        if (hasInfo != total) {
            return;
        }

        /* 向服务器查询设备固件是否需要强制升级 */
        OpenAPIManager.getInstance().getDeviceController().checkFWVersion(mCheckFWMap.values()
                .toArray(new DeviceFWInfo[0]), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo objects, IOException volleyError) {
                if (code == 1 && objects != null && !TextUtils.isEmpty(objects.toString())) {
                    try {
                        List<DeviceCheckFWInfo> list = JAGson.getInstance().fromJson(objects.toString(),
                                new TypeToken<List<DeviceCheckFWInfo>>() {
                                }.getType());

                        if (list != null && !list.isEmpty()) {
                            List<String> ready2UpgradeFW = new ArrayList<>();
                            for (DeviceCheckFWInfo info : list) {
                                // A serial is queued only when the server reports both new
                                // firmware and forced update as 1, and each serial is added once.
                                if (info.getNewFirmware() == 1 && info.getForceUpdate() == 1 && !ready2UpgradeFW.contains(info.getDeviceSN())) {
                                    ready2UpgradeFW.add(info.getDeviceSN());
                                }
                            }

                            if (!ready2UpgradeFW.isEmpty()) {
                                // Replaces any earlier list and starts the prompt chain right
                                // away.
                                mUpgradeFWList = ready2UpgradeFW;
                                checkUpgradeFW(null);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The request array was already built above, so clearing here makes each batch go out
        // exactly once.
        mCheckFWMap.clear();
    }

    /**
     * Retries one NVR through the helper with a single-item list and status -1. It does nothing if
     * there is no helper or the device has no id.
     */
    public void upgradeNVRFirmwareAgain(DeviceWrapper wrapper) {
        if (mNVRUpdateHelper == null || TextUtils.isEmpty(wrapper.getInfo().getEseeid())) {
            return;
        }

        List<DeviceNvrUpdateInfo> deviceList = new ArrayList<>();
        DeviceNvrUpdateInfo info = new DeviceNvrUpdateInfo();
        info.setStatus(-1);
        info.setDeviceName(wrapper.getInfo().getNickname());
        info.setDeviceId(wrapper.getInfo().getEseeid());
        deviceList.add(info);
        mNVRUpdateHelper.updateNvrFw(deviceList, true, 0);
    }

    /**
     * Removes the SSID the caller passes, then walks the list. SSIDs whose device is no longer
     * listed are dropped, and the first device still present triggers
     * FOUND_A_DEVICE_NEED_TO_UPGRADE_FW with the SSID as extra, after which the method returns.
     * While performUpgradeFW holds mIsFWUpgrading, only the removal happens.
     */
    public void checkUpgradeFW(String withheldSSID) {
        if (mUpgradeFWList == null || mUpgradeFWList.isEmpty()) {
            return;
        }

        if (withheldSSID != null) {
            mUpgradeFWList.remove(withheldSSID);
        }

        if (mIsFWUpgrading) {
            return;
        }

        mIsFWUpgrading = true;
        Iterator<String> iterator = mUpgradeFWList.iterator();
        while (iterator.hasNext()) {
            String ssid = iterator.next();
            String deviceId = DeviceTool.getEseeIdFromSSID(ssid);
            DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(deviceId);
            if (wrapper != null) {
                mIsFWUpgrading = false;
                mListener.onListViewCallback(createViewCommand(wrapper, 0, FOUND_A_DEVICE_NEED_TO_UPGRADE_FW, 0, ssid));
                return;
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Starts one firmware upgrade and blocks others until its session reports back. Single-channel
     * devices use upgradeFirmware(), others upgradeFirmware(false), with a 30000 ms timeout. Any
     * session event removes deviceID from the list and passes the event as the result.
     */
    public void performUpgradeFW(DeviceWrapper wrapper, String deviceID) {
        if (mIsFWUpgrading) {
            return;
        }

        mIsFWUpgrading = true;
        SetOptionSession session = wrapper.getDevice().getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .setTimeout(30000);
        if (wrapper.getChannelCount() == 1) {
            session.upgradeFirmware();
        } else {
            session.upgradeFirmware(false);
        }
        session.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int event, int extra, int resultCode) {
                mUpgradeFWList.remove(deviceID);
                mIsFWUpgrading = false;
                mListener.onListViewCallback(createViewCommand(wrapper, event, SHOW_UPGRADE_FIRMWARE_PROMPT_OK, 0));
            }
        }).commit();
    }

    /**
     * Runs after a successful option fetch. It saves the device info, uploads the model when an
     * ICCID comes back, and shows the motion prompt, which needs the fetched options. It then
     * consumes autoBindCloud, completes this device's firmware entry, reports LTE state, and
     * fetches TF card info.
     */
    public void handleOptionGot(DeviceWrapper wrapper) {
        final Options options = wrapper.getDevice().getOptions();
        WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());
        final String iccid = wrapper.saveDeviceInfo(sLocalMode);
        if (iccid != null && !wrapper.isIPDDNSDev()) {
            ModelUploadHelper.getInstance(mActivity.getApplicationContext()).uploadDeviceModel(iccid, wrapper.getModel());
        }

        handlePromptMotion(wrapper);

        if (waitParam.autoBindCloud >= 0) {
            waitParam.autoBindCloud = -1;
            wrapper.getCloud().syncServerCloudStatus2Device(null);
        }

        if (mCheckFWMap.containsKey(wrapper.getInfo().getEseeid())) {
            // The channel -1 values are used. The entry is completed only when a firmware version
            // came back, otherwise it stays empty and keeps the batch waiting.
            String fwVersion = options.getChannelFWVersion(-1);
            if (!TextUtils.isEmpty(fwVersion)) {
                DeviceFWInfo deviceFWInfo = new DeviceFWInfo();
                deviceFWInfo.setFirmwareMagic(options.getChannelFWMagic(-1));
                deviceFWInfo.setDeviceSn(options.getDeviceId());
                deviceFWInfo.setOdmNum(options.getChannelODMNum(-1));
                deviceFWInfo.setSwVersion(fwVersion);
                deviceFWInfo.setRelease(1);
                mCheckFWMap.put(wrapper.getInfo().getEseeid(), deviceFWInfo);
                handleReady2CheckFW();
            }
        }
        LTEAPI lte = wrapper.getLTE();
        // When no traffic query is needed, SHOW_LTE_GETTING_RESULT is sent at once. Otherwise
        // checkLteTraffic(wrapper, true) sends it after the query, so the listener gets it once in
        // both cases.
        if (!lte.isSupport() || lte.getUsedFlow() != -1 || TextUtils.isEmpty(lte.getICCID())) {
            // 无需查询流量时直接通知结果
            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_LTE_GETTING_RESULT, 0));
        } else {
            checkLteTraffic(wrapper, true);
        }

        getDeviceTFcardInfo(wrapper);

        checkLVLteDevice(wrapper);
    }

    /**
     * Mirror of handleOptionGot for a failed fetch. It drops the firmware entry so the batch can
     * proceed and starts the traffic query without requiring an ICCID.
     */
    public void handleOptionFailed(DeviceWrapper wrapper) {
        if (mCheckFWMap.containsKey(wrapper.getInfo().getEseeid())) {
            mCheckFWMap.remove(wrapper.getInfo().getEseeid());
            handleReady2CheckFW();
        }

        LTEAPI lte = wrapper.getLTE();
        if (lte.isSupport() && lte.getUsedFlow() == -1) {
            checkLteTraffic(wrapper, true);
        } else {
            mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_LTE_GETTING_RESULT, 0));
        }

        checkLVLteDevice(wrapper);
    }

    private void sendWifiToDeviceByP2P(DeviceWrapper wrapper) {
        wrapper.getDevice().getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .modifyWifi("", "", VRCamOpenApi.REAL_APP_BUNDLE)
                .commit();
        execThirdParamTask(wrapper);
    }

    /**
     * Only one third-party parameter task runs at a time. Its result comes back through this
     * class's onTaskChanged with the THIRD_DEVICE_PARAMS tag.
     */
    private void execThirdParamTask(DeviceWrapper wrapper) {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setDeviceId(wrapper.getDevice().getConnectKey());
        info.setEseeId(wrapper.getUID());
        if (mThirdParamTask != null && mThirdParamTask.isRunning()) {
            return;
        }
        mThirdParamTask = new TaskGetThirdParams(mActivity, DeviceSetupTag.THIRD_DEVICE_PARAMS, 0);
        mThirdParamTask.setCallback(this);
        mThirdParamTask.exec(0L, info, 11, 5000L, 2);
    }

    /**
     * The bind result comes back through onTaskChanged with the LINKVISUAL_BIND tag.
     */
    private void execBindLvLteTask(DeviceSetupInfo deviceInfo) {
        if (mBindLvLteTask != null && mBindLvLteTask.isRunning()) {
            return;
        }
        mBindLvLteTask = new TaskBindLinkVisual(mActivity, DeviceSetupTag.LINKVISUAL_BIND, 0);
        mBindLvLteTask.setCallback(this);
        mBindLvLteTask.exec(0L, deviceInfo, true);
    }

    /**
     * Marks the wrapper as removing and then deletes it. For non-Tuya devices with a bought cloud
     * channel, non-LinkVisual devices first go through a cloud operate call: deletion follows only
     * on code 1 with a body, or directly if operate reports it did not start. The delete callback
     * maps result 0 to 1 and anything else to -1, and clears the removing mark on failure.
     */
    public void deleteDevice(DeviceWrapper wrapper) {
        ListChangedCallback callback = new ListChangedCallback() {
            @Override
            public void onCommandResult(int result) {
                if (result != 0) {
                    wrapper.setRemoving(false);
                }
                mListener.onListViewCallback(createViewCommand(wrapper, result == 0 ? 1 : -1, SHOW_DELETE_DEVICE_PROMPT, -1));
            }
        };

        wrapper.setRemoving(true);
        if (GroupListManager.getDefault() != null) {
            GroupListManager.getDefault().markDeleteWrapper(wrapper.getUID());
        }
        /* 非涂鸦设备且有已购买云存储的通道 */
        if (!wrapper.isTuyaDevice() && wrapper.getCloud().findFirstBoughtChannel() >= 0) {
            if (wrapper.isLvDevice()) {
                DeviceListManager.getDefault().delete(wrapper, callback);
            } else if (wrapper.getCloud().operate(false, true, new JAResultListener<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer code, BaseInfo objects, IOException volleyError) {
                    if (code == 1 && objects != null) {
                        DeviceListManager.getDefault().delete(wrapper, callback);
                    } else {
                        wrapper.setRemoving(false);
                        mListener.onListViewCallback(createViewCommand(wrapper, -1, SHOW_DELETE_DEVICE_PROMPT, -1));
                    }
                }
            }, null)) {
            } else {
                // 云存储操作未发起时直接删除
                DeviceListManager.getDefault().delete(wrapper, callback);
            }
            // Runs right after the cloud request is issued, not after it completes.
            CloudHelper.clearServicesAndGoods();
        } else {
            DeviceListManager.getDefault().delete(wrapper, callback);
        }
    }

    /**
     * Reports to the listener that is passed in, not to mListener. Server bind failures send
     * SHOW_BIND_CLOUD_PROMPT, and the device sync session reports SHOW_SYNC_CLOUD_STATE_PROMPT
     * with 0 mapped to 1 and anything else to -1.
     */
    public void bindCloud(DeviceWrapper wrapper, int enableUpload, ListViewListener listener) {
        wrapper.getCloud().operate(true, enableUpload, true, null, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo objects, IOException volleyError) {
                if (code != 1) {
                    listener.onListViewCallback(createViewCommand(wrapper, code, SHOW_BIND_CLOUD_PROMPT, -1, objects));
                }
            }
        }, new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int result, int extra, int completionPercent) {
                listener.onListViewCallback(createViewCommand(wrapper, result == 0 ? 1 : -1, SHOW_SYNC_CLOUD_STATE_PROMPT, -1));
            }
        });
    }

    public void bindPromotionCloud(DeviceWrapper wrapper, GoodsInfo goods, ListViewListener listener) {
        wrapper.getCloud().createPromotionService(goods, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo objects, IOException volleyError) {
                listener.onListViewCallback(createViewCommand(wrapper, code, SHOW_BUY_PROMOTION_CLOUD_RESULT_PROMPT, 0));
            }
        });
    }

    /**
     * 弹窗 修改设备密码
     *
     * @param wrapper     设备包裹实体
     * @param newPassword 欲修改的设备密码
     * @param listener    倾听器
     */
    public void modifyDevicePassword(DeviceWrapper wrapper, String newPassword, ListViewListener listener) {
        wrapper.getDevice().getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .modifyPassword(wrapper.getInfo().getDevice_user(), newPassword)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int event, int extra, int resultCode) {
                        if (event == 0) {
                            modifyServerPassword(wrapper, newPassword, 0, listener);
                        } else {
                            listener.onListViewCallback(createViewCommand(wrapper, -1, SHOW_MODIFY_PASSWORD_PROMPT, 0));
                        }
                    }
                }).commit();
    }

    /**
     * Retries once when the server returns -1. With count 0 the retry runs with count 1, and any
     * result of that retry is reported, so there are at most two requests.
     */
    private void modifyServerPassword(DeviceWrapper wrapper, String newPassword, int count, ListViewListener listener) {
        BaseDeviceController controller = OpenAPIManager.getInstance().getDeviceController();
        String accessToken = UserCache.getInstance().getAccessToken();
        long deviceID = wrapper.getInfo().getDevice_id();
        boolean isTemporary = wrapper.isTemporaryDev();
        JAResultListener callback = new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo result, IOException e) {
                if (code == -1 && count == 0) {
                    modifyServerPassword(wrapper, newPassword, count + 1, listener);
                } else {
                    listener.onListViewCallback(createViewCommand(wrapper, code, SHOW_MODIFY_PASSWORD_PROMPT, 0));
                }
            }
        };
        controller.modifyDevice(accessToken, deviceID, null, null, newPassword, null, -1, 0, null, isTemporary, BaseInfo.class, callback);
    }

    /**
     * Starts a connection and arms promptCloudUploadStatus. handleConnectSuccess turns it into
     * SHOW_ENABLE_CLOUD_UPLOAD_PROMPT.
     */
    public void connectAndWait4PromptCloudUploadStatus(DeviceWrapper wrapper, int cloudUploadStatus) {
        wrapper.getDevice().connect(0);
        getWaitParam(wrapper.getDevice().getConnectKey()).promptCloudUploadStatus = cloudUploadStatus;
    }

    /**
     * A successful connection shows the buy or migrate prompt, and a failure shows
     * SHOW_DEVICE_OFFLINE_CANNOT_BUY_CLOUD. Both paths clear the flag.
     */
    public void connectAndWait4PromptBuyCloud(DeviceWrapper wrapper, int promptBuyCloud) {
        wrapper.getDevice().connect(0);
        getWaitParam(wrapper.getDevice().getConnectKey()).promptBuyCloud = promptBuyCloud;
    }

    /**
     * One-shot flag consumed by handleConnectFailed for result 9, which reconnects once.
     */
    public void wait4Reconnect(DeviceWrapper wrapper) {
        getWaitParam(wrapper.getDevice().getConnectKey()).reconnect = true;
    }

    /**
     * Queries mobile traffic and always notifies first. If the result is non-negative, it may show
     * a recharge prompt and then one of the other-card prompts. A no-remind setting returns early
     * and skips everything after it.
     */
    private void checkLteTraffic(DeviceWrapper wrapper, boolean fromDeviceOption) {
        wrapper.getLTE().checkMobileTraffic(new CommandResultListener() {
            @Override
            public void onCommandResult(String s, int i, int i1) {
                mListener.onListViewCallback(createViewCommand(wrapper, 0, fromDeviceOption ? SHOW_LTE_GETTING_RESULT : NOTIFY_LIST_ITEM, 0));
                LTEAPI lteapi = wrapper.getLTE();
                if (i >= 0) {
                    // Days are rounded half-up from the absolute offset. For example, stop minus
                    // start equal to 1296000 + 43199 gives 43199 / 86400, which is about 0.49 and
                    // rounds to 0, while an offset of 43200 gives 0.5, which rounds to 1.
                    long consume = Math.abs(lteapi.getFlowStopTime() - lteapi.getFlowStartTime() - 1296000L);
                    int days = new BigDecimal(consume / 86400.0F).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    if (lteapi.getAllFlow() == 1024.0F && days == 0) {
                        // 提示充值
                        if (HabitCache.getNotRemindFourG(wrapper.getSerialID())) {
                            return;
                        }
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_LTE_RECHARGE_PROMPT, 0));
                    }
                    // 受他人卡限制时提示先使用原物联卡
                    if (lteapi.isLimitByUsingOtherCard()) {
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_LTE_LIMIT_TO_USE_OTHER_CARD_PROMPT, 0));
                    } else if (!lteapi.canRecharge()) {
                        // 如果用户选择了不再提醒, 则永后都不提醒了
                        if (HabitCache.getOtherFourGTips(wrapper.getSerialID())) {
                            return;
                        }
                        mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_LTE_USE_OTHER_CARD_PROMPT, 0));
                    }
                }
            }
        }, false);
    }

    private void checkLteTraffic(DeviceWrapper wrapper) {
        checkLteTraffic(wrapper, false);
    }

    private void updateTimezone(DeviceWrapper wrapper) {
        if(wrapper == null || wrapper.getDevice() == null) return;
        MonitorDevice device = wrapper.getDevice();
        /* 只对单通道设备进行这个操作 */
        if(device.getChannelCount() == 1 || wrapper.isMultiOnSingle()){
            Integer timezone = device.getOptions().getTimezone(false);
            if (timezone != null && timezone != 0) {
                wrapper.getDisplay().getCache().setTimezone(timezone);
            }
        }
    }

    /**
     * extras is set only when at least one extra is passed; otherwise it keeps ViewCommand's
     * default. For example, the motion prompt passes a name, a channel string and a Boolean, so
     * extras has length 3.
     */
    private static ViewCommand createViewCommand(DeviceWrapper wrapper, int result, int type, int channel, Object... extra) {
        ViewCommand viewCommand = new ViewCommand();
        viewCommand.wrapper = wrapper;
        viewCommand.result = result;
        viewCommand.type = type;
        viewCommand.channel = channel;
        if (extra.length > 0) {
            viewCommand.extras = extra;
        }
        return viewCommand;
    }

    /**
     * 重检查设备信息，主要用来弹窗移动侦测
     *
     * @param wrapper 设备包裹实体
     */
    private void recheckPromptMotion(DeviceWrapper wrapper) {
        if (mIsCloudChecked && wrapper != null) {
            if (wrapper.getDevice().getOptions() == null || !wrapper.getDevice().getOptions().isGot()) {
                return;
            }

            if (mListener == null || sLocalMode) {
                return;
            }

            if (!wrapper.isPreConnect() || !wrapper.getCloud().isSupport()) {
                return;
            }

            WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());
            if (waitParam.promptedMotion == 0) {
                return;
            }

            JSONArray bought = wrapper.getCloud().getBoughtChannel(false);
            if (bought != null && bought.length() > 0) {
                /* 有已购买的通道才需要提示移动侦测 */
                waitParam.promptMotionStatus = 0;
            }

            handlePromptMotion(wrapper);
        }
    }

    /**
     * 处理用户提示移动侦测
     *
     * @param wrapper 设备包裹实体
     */
    private void handlePromptMotion(DeviceWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        final WaitParam waitParam = getWaitParam(wrapper.getDevice().getConnectKey());
        if (waitParam.promptMotionStatus >= 0) {
            waitParam.promptMotionStatus = -1;
            final Options options = wrapper.getDevice().getOptions();
            final JSONArray motionChannels = new JSONArray();

            int channelCount = wrapper.getChannelCount();
            for (int loop = 0; loop < channelCount; loop++) {
                CameraInfo channel = wrapper.getCameraInfo(loop);
                // 云存储生效且云类型为 0 或 2 的通道
                if (channel.getCloud_id() > 0 && channel.getCloud_status() == 1
                        && options.getChannelCloudType(loop) != null && (options.getChannelCloudType(loop) == 0 || options.getChannelCloudType(loop) == 2)) {
                    if (channelCount == 1) {
                        Boolean motionEnabled = options.isMotionEnabled(false);
                        if (motionEnabled != null && !motionEnabled) {
                            motionChannels.put(loop + 1);
                        }
                    } else {
                        Integer motionEnabled = options.getChannelStatus(loop);
                        Integer pirStatus = options.getChannelPIRStatus(loop);
                        String devType = options.getChannelDevType(loop);

                        // Missing values default to 0 or an empty string, so a channel with
                        // unknown status is never listed.
                        if (motionEnabled == null) motionEnabled = 0;
                        if (pirStatus == null) pirStatus = 0;
                        if (devType == null) devType = "";

                        if (devType.contains("BATTERY_IPC") && (motionEnabled == 1 || motionEnabled == 3) && pirStatus == 1) {
                            motionChannels.put(loop + 1);
                        }
                    }
                }
            }

            if (motionChannels.length() > 0) {
                String channels = motionChannels.toString();
                // Strips the brackets from the JSON array, so [1,3] becomes "1,3" for display.
                channels = channels.substring(1, channels.length() - 1);
                mListener.onListViewCallback(createViewCommand(wrapper, 0, SHOW_ENABLE_MOTION_PROMPT, 0, wrapper.getInfo().getNickname(), channels, channelCount == 1));
                // Marked only when a prompt was actually sent, so recheckPromptMotion can still
                // try again for devices that had nothing to prompt.
                waitParam.promptedMotion = 0;
            }
        }
    }

    /**
     * 同步临时设备到服务器
     */
    private void syncTempDeviceToServer() {
        long now = System.currentTimeMillis();
        if (now - mTimeOfLastSync <= 30000) {
            return;
        }
        if (startSyncTempDevice2Server()) {
            mTimeOfLastSync = now;
        }
    }

    /**
     * 开始同步临时设备到服务器
     *
     * @return 是否已开始同步，任务正在执行或当前连接设备热点时不同步
     */
    private boolean startSyncTempDevice2Server() {
        if (mTaskManager == null) {
            mTaskManager = new DeviceTaskManager(mActivity);
            mTaskManager.setType(DeviceSetupType.SYNC_TEMP);
            mTaskManager.setCallback(new OnTaskChangedListener() {
                @Override
                public void onTaskChanged(DeviceSetupTag tag, Object task, boolean finished) {
                    // The temp device returned by the server is copied into the shared mSetupInfo,
                    // which the later stages read through doTask.
                    if (tag == DeviceSetupTag.GET_TEMP_DEVICE_LIST) {
                        DeviceInfo deviceInfo = (DeviceInfo) task;
                        if (mSetupInfo == null) {
                            mSetupInfo = new DeviceSetupInfo();
                        }
                        mSetupInfo.setEseeId(deviceInfo.getEseeid());
                        mSetupInfo.setDeviceUser(deviceInfo.getDevice_user());
                        mSetupInfo.setDevicePassword(deviceInfo.getDevice_password());
                        mSetupInfo.setDeviceNick(deviceInfo.getNickname());
                        mSetupInfo.setDeviceType(deviceInfo.getDevicetype());
                        mSetupInfo.setChannelCount(deviceInfo.getChannel_count());
                        mSetupInfo.setlDeviceId(deviceInfo.getDevice_id());
                    }
                    // Each finished stage advances the chain, so the stages run one after another
                    // without a loop.
                    if (finished) {
                        doNextTask();
                    }
                }

                @Override
                public boolean onTaskTimeout(DeviceSetupTag tag, Object task, long fromStage) {
                    // Stopping the chain and zeroing the timestamp lets the next refresh start a
                    // fresh sync without the 30-second wait.
                    if (tag == DeviceSetupTag.ADD_TO_SERVER) {
                        mTimeOfLastSync = 0;
                        mTaskManager.stopTask();
                    }
                    return false;
                }

                @Override
                public void onTaskError(DeviceSetupTag tag, Object error) {
                    if (tag == DeviceSetupTag.ADD_TO_SERVER) {
                        if (handleError(error)) {
                            doNextTask();
                        }
                    }
                }

                // Server errors 3001 to 3004 stop the chain. Any other error, including one that
                // is not a BaseInfo, moves on to the next stage.
                private boolean handleError(Object error) {
                    if (error instanceof BaseInfo) {
                        BaseInfo info = (BaseInfo) error;
                        switch (info.getError()) {
                            case 3001:
                            case 3002:
                            case 3003:
                            case 3004:
                                return false;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
        }

        if (mTaskManager.isRunning()) {
            return false;
        }

        Object[] ssid = NetworkUtil.getCurrentConnectWifi(mActivity);
        if (ssid != null) {
            String connected = (String) ssid[0];
            if (connected.startsWith("IPC")) {
                String eseeid = DeviceTool.getEseeIdFromSSID(connected);
                if (eseeid != null) {
                    Log.d(TAG, "doFirstTask: connect on ap, return");
                    return false;
                }
            }
        }

        mTaskManager.moveToFirst();
        doNextTask();
        return true;
    }

    /**
     * Returns false once the manager has no next stage, which ends the chain.
     */
    private boolean doNextTask() {
        DeviceSetupTag task = mTaskManager.nextTask();
        if (task == null) {
            Log.d(TAG, "doNextTask: 所有任务执行完毕");
            return false;
        }

        if (!doTask(task)) {
            doNextTask();
        }
        return true;
    }

    /**
     * Builds the parameters for each stage. GET_TEMP_DEVICE_LIST takes the token and user name,
     * ADD_TO_SERVER the token and mSetupInfo, and DELETE_TEMP_DEVICE the server device id from
     * mSetupInfo. Other tags run with null parameters.
     */
    private boolean doTask(DeviceSetupTag tag) {
        Object[] params = null;
        switch (tag) {
            case GET_TEMP_DEVICE_LIST:
                params = new Object[2];
                params[0] = UserCache.getInstance().getAccessToken();
                params[1] = UserCache.getInstance().getUserName();
                break;
            case ADD_TO_SERVER:
                params = new Object[2];
                params[0] = UserCache.getInstance().getAccessToken();
                params[1] = mSetupInfo;
                break;
            case DELETE_TEMP_DEVICE:
                params = new Object[1];
                params[0] = mSetupInfo.getlDeviceId();
                break;
            default:
                break;
        }
        mTaskManager.doTask(0L, params);
        return true;
    }

    /**
     * Results of the tasks this class starts with itself as callback. A third channel of "2"
     * starts the LinkVisual LTE bind, and a finished bind asks the list to refresh with a null
     * wrapper.
     */
    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object task, boolean finished) {
        switch (tag) {
            case THIRD_DEVICE_PARAMS:
                if (task instanceof DeviceSetupInfo) {
                    DeviceSetupInfo info = (DeviceSetupInfo) task;
                    if (info.getThirdDeviceInfo() != null) {
                        String type = info.getThirdDeviceInfo().getThirdChannel();

                        if (type.equals("2")) {
                            execBindLvLteTask(info);
                        }
                    }
                }
                break;
            case LINKVISUAL_BIND:
                if (task instanceof DeviceSetupInfo) {
                    mListener.onListViewCallback(createViewCommand(null, 0, SHOW_DEVICE_BIND_LV_LTE_UPDATE_REFLESH, 0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object extra) {

    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object task, long fromStage) {
        return false;
    }

    private void checkLVLteDevice(DeviceWrapper wrapper) {
    }
}
