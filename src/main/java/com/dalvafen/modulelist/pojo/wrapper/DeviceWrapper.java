/*
 * Wraps a MonitorDevice whose property extra holds its DeviceInfo. It answers identity and
 * category questions from the serial ID prefix, the channel count and info fields, and it lazily
 * creates one helper of each kind (display, cloud, LTE, alarm, AP, share) bound to this wrapper.
 * Connection state comes in through setConnectDescription and checkOnlineStatus, which share
 * mOnlineStatusTime and mOnlineState so that a server online query runs at most once a minute.
 * Server calls go through the ServerAPI passed to bindServerAPI and are skipped while none is
 * bound. Battery handling posts to a main-thread handler that release clears and nulls, so
 * setBatteryBusyStatus must not run after release.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.jagles.realDevice.JADevice;
import com.dalvafen.bussiness.api.ServerAPI;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.absInterface.AlarmMessageAPI;
import com.dalvafen.modulelist.absInterface.ApAPI;
import com.dalvafen.modulelist.absInterface.CloudAPI;
import com.dalvafen.modulelist.absInterface.DisplayAPI;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.helper.wrapper.AlarmHelper;
import com.dalvafen.modulelist.helper.wrapper.ApHelper;
import com.dalvafen.modulelist.helper.wrapper.CloudHelper;
import com.dalvafen.modulelist.helper.wrapper.DeviceSharePermissionHelper;
import com.dalvafen.modulelist.helper.wrapper.DisplayHelper;
import com.dalvafen.modulelist.helper.wrapper.LTEHelper;
import com.dalvafen.modulelist.helper.wrapper.LvCloudHelper;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceWrapper extends BaseDevWrapper {

    /**
     * 检测在线时间间隔：1分钟
     */
    public static final int MILLISECOND_INTERVAL_OF_CHECK_ONLINE = 1 * 60 * 1000;
    /**
     * Set on the first getOfflineTime call and replaced by refreshOfflineTime.
     */
    private Date mOfflineTime;
    protected DisplayAPI mDisplay;
    private CloudAPI mCloud;
    private LTEAPI mLTE;
    private AlarmMessageAPI mAlarm;
    private DeviceSharePermissionHelper mShareHelper;

    private boolean mIsNew;
    /**
     * Decides how hasConnectedBefore and isLookAsOffline read the connection state.
     */
    private boolean mIsPreConnect;

    private boolean supportServiceSdk = false;

    public DeviceWrapper(MonitorDevice device) {
        super(device);
    }

    /**************************************
     *             Self Data              *
     **************************************/
    private int mConnectDescriptionId;

    /**
     * Three states: null means unknown. setConnectDescription flips it to true or false, and
     * setConnectedFlag only fills it while it is null.
     */
    private Boolean mConnectedBefore;
    /**
     * Null until a mapping, unMapping or checkMappingStatus callback sets it.
     */
    private Boolean mIsMapped;
    /**
     * Time in ms of the last server online result that was not negative; 0 forces the next
     * checkOnlineStatus to query again.
     */
    private long mOnlineStatusTime;
    /**
     * Last server online result. It starts at 0, and only 1 counts as online in isLookAsOffline.
     */
    private int mOnlineState;
    private String mModel, mFwVersion;
    private boolean mIsNVRFixFailed;
    /**
     * Shared throttle stamp for mapping and unMapping.
     */
    private Long mMappingOperationTime;

    /**
     * Makes saveDeviceInfo save only once per wrapper, and only after a save has actually gone
     * out.
     */
    private boolean mHasBeenSaved = false;

    /**************************************
     *               Bundle               *
     **************************************/
    private ServerAPI sServerAPI;

    public void bindServerAPI(ServerAPI serverAPI) {
        sServerAPI = serverAPI;
    }

    @Override
    public DeviceInfo getInfo() {
        // Almost every query below goes through this cast, so the device's property extra must
        // hold a DeviceInfo.
        return (DeviceInfo) mDevice.getProperty().getExtra();
    }

    @Override
    public int getChannelCount() {
        return getInfo().getChannel_count();
    }

    public String getUID() {
        return getInfo().getEseeid();
    }

    public String getNickname() {
        return getInfo().getNickname();
    }

    public String getMediaKey(int channel) {
        // IPDDNS devices key media by their numeric device id; all others use the UID.
        if (isIPDDNSDev()) {
            return String.valueOf(getInfo().getDevice_id());
        }
        return getUID();
    }

    public String getSerialID() {
        return getInfo().getSerial_id();
    }

    public int getPort() {
        return mDevice.getProperty().getPort();
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getModel() {
        // Cached once the lookup is not null; a null result is looked up again on the next call.
        if (mModel == null) {
            mModel = mDevice.getOptions().getChannelModel(-1);
        }
        return mModel;
    }

    public String getFwVersion() {
        // Builds the version by turning each dot-separated decimal part into hex padded to at
        // least two digits, so "1.2.10" gives "01" "02" "0a", which makes "01020a". A part above
        // 255 gives three or more digits. A part that is not numeric caches "", which counts as
        // empty, so the next call tries again. A null channel version leaves the field unchanged.
        if (TextUtils.isEmpty(mFwVersion)) {
            String version = mDevice.getOptions().getChannelFWVersion(-1);
            if (version != null) {
                String[] arrays = version.split("\\.");
                try {
                    StringBuilder builder = new StringBuilder();
                    for (String array : arrays) {
                        String hexString = Integer.toHexString(Integer.parseInt(array));
                        if (hexString.length() == 1) {
                            builder.append("0").append(hexString);
                        } else {
                            builder.append(hexString);
                        }
                    }

                    mFwVersion = builder.toString();
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    mFwVersion = "";
                }
            }
        }
        return mFwVersion;
    }

    public void setFwVersion(String version) {
        mFwVersion = version;
    }

    public boolean isGreaterOrEqualVersion(String version) {
        // Returns false when either side is empty. Otherwise both strings get an odd length padded
        // with a leading "0", are lowercased, and the shorter one is right-padded with "0" before
        // a plain string comparison. For example, fw "01020a" against "0102" becomes "01020a"
        // against "010200", which gives true.
        String fw = TextUtils.isEmpty(version) ? null : !TextUtils.isEmpty(getFwVersion()) ? getFwVersion() : null;
        if (fw == null) {
            return false;
        }

        if (fw.length() % 2 != 0) {
            fw = "0" + fw;
        }

        String ver = version.length() % 2 != 0 ? "0" + version : version;
        fw = fw.toLowerCase();
        ver = ver.toLowerCase();

        if (ver.length() > fw.length()) {
            int len = ver.length() - fw.length();
            StringBuilder builder = new StringBuilder(fw);
            for (int i = 0; i < len; i++) {
                builder.append("0");
            }
            fw = builder.toString();
        } else if (ver.length() < fw.length()) {
            int len = fw.length() - ver.length();
            StringBuilder builder = new StringBuilder(ver);
            for (int i = 0; i < len; i++) {
                builder.append("0");
            }
            ver = builder.toString();
        }
        return fw.compareTo(ver) >= 0;
    }

    /**************************************
     *                API                 *
     **************************************/
    public DisplayAPI getDisplay() {
        // Each helper is created on first use and reused, so all callers share its state.
        if (mDisplay == null) {
            mDisplay = new DisplayHelper(this);
        }
        return mDisplay;
    }

    public CloudAPI getCloud() {
        if (mCloud == null) {
            // isLvDevice returns false in this class, so only a subclass that overrides it gets an
            // LvCloudHelper.
            if (isLvDevice()) {
                mCloud = new LvCloudHelper(this);
            } else {
                mCloud = new CloudHelper(this);
            }
        }

        return mCloud;
    }

    public LTEAPI getLTE() {
        if (mLTE == null) {
            mLTE = new LTEHelper(this);
        }
        return mLTE;
    }

    public AlarmMessageAPI getAlarm() {
        if (mAlarm == null) {
            mAlarm = new AlarmHelper(this);
        }
        return mAlarm;
    }

    /**************************************
     *                连接                *
     **************************************/
    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }

    public boolean isNew() {
        return mIsNew;
    }

    @Override
    public Boolean isPreConnect() {
        return mIsPreConnect;
    }

    public void setPreConnect(boolean isPre) {
        mIsPreConnect = isPre;
    }

    public int getConnectDescription() {
        return mConnectDescriptionId;
    }

    public void setConnectDescription(int descriptionId) {
        mConnectDescriptionId = descriptionId;

        // 重置设备在线状态检测时间
        mOnlineStatusTime = 0;

        if (mConnectDescriptionId == SrcStringManager.SRC_myDevice_online) {
            // Reports the connection (DataBus request 32 with true) once, on the first online
            // description where any camera is connected. It does not report again until a
            // wrong-password description resets the flag.
            if (mConnectedBefore == null || !mConnectedBefore.booleanValue()) {
                for (int i = 0; i < getChannelCount(); i++) {
                    MonitorCamera camera = mDevice.getCamera(i);
                    if (camera != null && camera.isConnected()) {
                        mConnectedBefore = true;

                        DataBus.request(32, getUID(), null, null, null, 0, null, true);
                        break;
                    }
                }
            }

            // A battery device that is not busy gets a channel 0 disconnect scheduled
            // DELAY_TO_OPERATE_BATTERY later.
            if (isBatteryDev()) {
                if (!mIsBusy) {
                    setBatteryBusyStatus(false);
                }
            }
        } else if (mConnectDescriptionId == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
            // Reports false only when the state was unknown or true, so repeated wrong-password
            // descriptions send one request.
            if (mConnectedBefore == null || mConnectedBefore.booleanValue()) {
                mConnectedBefore = false;

                DataBus.request(32, getUID(), null, null, null, 0, null, false);
            }
        } else if (mConnectDescriptionId == SrcStringManager.SRC_myDevice_offline) {
            if (isBatteryDev()) {
                // Marking the device busy cancels any pending disconnect and schedules nothing.
                if (!mIsBusy) {
                    setBatteryBusyStatus(true);
                }
            }
        }
    }

    public boolean isSupportServiceSdk() {
        return supportServiceSdk;
    }

    public void setSupportServiceSdk(boolean supportServiceSdk) {
        this.supportServiceSdk = supportServiceSdk;
    }

    public Date getOfflineTime() {
        // Never refreshed, this returns the time of the first call.
        if (mOfflineTime == null) {
            mOfflineTime = new Date();
        }

        return mOfflineTime;
    }

    public void refreshOfflineTime() {
        mOfflineTime = new Date();
    }

    /**************************************
     *              Category              *
     **************************************/
    public boolean isDemo() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isSingleDev() {
        String serialId = getSerialID();
        // Prefixes "JAS", "JAF" and "JAZ" count as single devices; isStandaloneDevMaybe below
        // leaves "JAF" out.
        return serialId != null && (serialId.startsWith("JAS") || serialId.startsWith("JAF") || serialId.startsWith("JAZ"));
    }

    public boolean isStandaloneDev() {
        String serialId = getSerialID();
        return serialId != null && serialId.startsWith("JAS");
    }

    public boolean isStandaloneDevMaybe() {
        String serialId = getSerialID();
        if (TextUtils.isEmpty(serialId)) {
            // Without a serial ID, a device with exactly one channel is treated as standalone.
            return getChannelCount() == 1;
        }

        return serialId.startsWith("JAS") || serialId.startsWith("JAZ");
    }

    public boolean isBatteryDev() {
        String serialId = getSerialID();
        return !TextUtils.isEmpty(serialId) && serialId.startsWith("JAB");
    }

    public boolean isGateway() {
        String serialId = getSerialID();
        return serialId != null && (serialId.startsWith("JAG") || serialId.startsWith("JAR"));
    }

    public boolean isNVR() {
        String serialId = getSerialID();

        // Checks run in this order: with no serial, more than one channel means NVR; a "JAN" or
        // "JAD" prefix always means NVR; otherwise it needs several channels and must not be a
        // gateway or a "JAT" device. A "JAG" device with 4 channels gives false.
        if (TextUtils.isEmpty(serialId)) {
            return getChannelCount() > 1;
        }

        if (serialId.startsWith("JAN") || serialId.startsWith("JAD")) {
            return true;
        }

        return !isGateway() && !isTouchNVR() && getChannelCount() > 1;
    }

    public boolean isTouchNVR() {
        String serialId = getSerialID();
        return serialId != null && serialId.startsWith("JAT");
    }

    public boolean isPanoramaDev() {
        // JAF设备
        String serialId = getSerialID();
        boolean isPanorama = serialId != null && serialId.startsWith("JAF");

        // 单通道且 DeviceType 为 46 的 IPDDNS 设备
        if (!isPanorama) {
            // The IPDDNS, single-channel and devicetype 46 test runs only when the serial check
            // fails.
            isPanorama = isIPDDNSDev() && getChannelCount() == 1 && getInfo().getDevicetype() == 46;
        }

        return isPanorama;
    }

    public boolean isPanoramaDev(int channel) {
        if (isGateway() && !ListConstants.ODM_GW_USE_AS_NVR) {
            // A gateway not used as an NVR decides per channel from the cached scene, where a
            // value above 0 means panorama.
            return getDisplay().getCache().getScene(channel) > 0;
        } else {
            return isPanoramaDev();
        }
    }

    public boolean isIPDDNSDev() {
        // A device counts as IPDDNS when its info carries a non-empty port.
        return !TextUtils.isEmpty(getInfo().getPort());
    }

    public boolean isTutkDev() {
        return "TUTK".equals(getInfo().getSystem());
    }

    public boolean isTemporaryDev() {
        return getInfo().isTemp();
    }

    public boolean isHasLvCapabilities() {
        List<Integer> capabilities = getInfo().getCapabilities();
        return capabilities != null && capabilities.contains(15);
    }

    public boolean isLvDevice() {
        return false;
    }

    public boolean isOneNetDevice() {
        return getInfo().getThirdDeviceInfo() != null && "3".equals(getInfo().getThirdDeviceInfo().getThirdChannel());
    }

    public boolean isTuyaDevice() {
        return getInfo().isTuyaDevice();
    }

    public boolean isThirdDevice() {
        return isLvDevice() || isOneNetDevice();
    }

    public boolean isMultiOnSingle() {
        // With && binding tighter than ||, this reads (gateways not used as NVR) or (JAT devices
        // when the NVR-as-gateway option is on).
        return !ListConstants.ODM_GW_USE_AS_NVR && isGateway() || (ListConstants.ODM_NVR_USE_AS_GW && isTouchNVR());
    }

    public boolean hasConnectedBefore() {
        // 非预连接设备默认视为已连接过
        if (!mIsPreConnect) {
            return true;
        }

        // 预连接设备视情况而定
        if (mConnectedBefore != null) {
            return mConnectedBefore;
        } else {
            // A pre-connect device with an unknown state counts as never connected.
            return false;
        }
    }

    public void setConnectedFlag(boolean connected) {
        // Only fills an unknown value; later changes come from setConnectDescription.
        if (mConnectedBefore == null) {
            mConnectedBefore = connected;
        }
    }

    private boolean mLookAsOffline;

    /**
     * 设备状态，逻辑与 UI 的不相关，请不要用于显示
     * 预连接设备以通道 0 的连接状态为准，其它设备以最近一次查询的在线状态为准
     *
     * @return true: 离线
     */
    public boolean isLookAsOffline() {
        // 预连接设备以通道 0 的连接状态为准
        if (isPreConnect()) {
            return !mDevice.isConnected(0);
        }

        // Non-pre-connect devices read as offline until a server query stores 1.
        return mOnlineState != 1;
    }

    private boolean mLookAsOnline;

    public boolean isLookAsOnline() {
        return mLookAsOnline;
    }

    /**
     * Main-looper handler, so the battery disconnect runnable runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void checkOnlineStatus(final CommandResultListener listener) {
        // 在线状态与真实状态可能不一致
        if (isIPDDNSDev()) {
            // IPDDNS devices always report online (1) without a query and without touching the
            // cached state or timestamp.
            mConnectDescriptionId = SrcStringManager.SRC_myDevice_online;

            if (listener != null) {
                listener.onCommandResult(mDevice.getConnectKey(), 1, 0);
            }
            return;
        }

        // 未达到一分钟，暂不检测在线状态
        if ((System.currentTimeMillis() - mOnlineStatusTime) <= MILLISECOND_INTERVAL_OF_CHECK_ONLINE) {
            if (listener != null) {
                listener.onCommandResult(mDevice.getConnectKey(), mOnlineState, 0);
            }
            return;
        }

        // Connect keys of 20 or more characters are queried locally with a 10000 timeout. The
        // result is passed on without being cached, so these keys are queried on every call.
        if (mDevice.getConnectKey().length() >= 20) {
            // 本地查询
            JADevice.getTutkOnlineStatus(mDevice.getConnectKey(), 10000, new CommandResultListener() {
                @Override
                public void onCommandResult(String deviceID, int result, int cmd) {
                    if (listener != null) {
                        listener.onCommandResult(mDevice.getConnectKey(), result, 0);
                    }
                }
            });
            return;
        }

        // 远程查询
        if (sServerAPI != null) {
            Map<String, String> thirdProperty = mDevice.getProperty().getThirdProperty();
            String masterKey = "";
            String devID = "";

            // OneNet devices send their master key and OneNet id from the third-party properties,
            // Lv devices send an empty id, and all others send the connect key.
            if (isOneNetDevice()) {
                masterKey = thirdProperty.get("key_master_key");
                devID = thirdProperty.get("key_onenet_id");
            } else if (!isLvDevice()) {
                devID = mDevice.getConnectKey();
            }

            sServerAPI.getDeviceServerOnlineStatus(masterKey, devID, new CommandResultListener() {
                @Override
                public void onCommandResult(String connectKey, int result, int cmd) {
                    // A negative result leaves the cache and timestamp untouched, so the next call
                    // queries again. Any result other than 1, negative ones included, still sets
                    // the offline description.
                    if (result >= 0) {
                        mOnlineStatusTime = System.currentTimeMillis();
                        mOnlineState = result;
                    }
                    if (result == 1) {
                        // Battery devices that report online get the dormancy description instead
                        // of the online one.
                        mConnectDescriptionId = isBatteryDev() ? SrcStringManager.SRC_devicelist_dormancy : SrcStringManager.SRC_myDevice_online;
                    } else {
                        mConnectDescriptionId = SrcStringManager.SRC_myDevice_offline;
                    }

                    if (listener != null) {
                        listener.onCommandResult(mDevice.getConnectKey(), result, 0);
                    }
                }
            });
        }
    }

    /**************************************
     *               Share                *
     **************************************/
    public boolean isFromShare() {
        // A null or non-numeric share ID makes Long.parseLong throw NumberFormatException, which
        // falls through to false; "0" also gives false.
        try {
            long shareId = Long.parseLong(getInfo().getShare_id());
            return shareId != 0;
        } catch (NumberFormatException e) {
            // 无法解析的分享 ID 视为非分享设备
        }
        return false;
    }

    public DeviceSharePermissionHelper getShare() {
        // A single helper is kept, and its permission is synced from the current info on every
        // call.
        int permission = getInfo().getShare_status();

        if (mShareHelper == null) {
            mShareHelper = new DeviceSharePermissionHelper();
            mShareHelper.setPermission(permission);
        }
        if (mShareHelper.getPermission() != permission) {
            mShareHelper.setPermission(permission);
        }
        return mShareHelper;
    }

    /**************************************
     *                NVR                 *
     **************************************/
    public boolean isNVRFixFailed() {
        return mIsNVRFixFailed;
    }

    public void setNVRFixFailed(boolean failed) {
        mIsNVRFixFailed = failed;
    }

    /**************************************
     *                P2P                 *
     **************************************/
    public boolean mapping(final CommandResultListener listener) {
        // A second mapping or unMapping call within 1000 ms of the previous one returns false and
        // sends nothing. The stamp is shared, so unMapping right after mapping is refused too. It
        // returns true even when no ServerAPI is bound.
        if (mMappingOperationTime != null && (System.currentTimeMillis() - mMappingOperationTime) < 1000) {
            return false;
        }

        mMappingOperationTime = System.currentTimeMillis();

        if (sServerAPI != null) {
            sServerAPI.mapping(getInfo().getEseeid(), 0, new CommandResultListener() {
                @Override
                public void onCommandResult(String connectKey, int result, int cmd) {
                    // Only a result of 1 updates the flag; other results leave it unchanged.
                    if (result == 1) {
                        mIsMapped = true;
                    }
                    if (listener != null) {
                        listener.onCommandResult(connectKey, result, cmd);
                    }
                }
            });
        }
        return true;
    }

    public boolean unMapping(final CommandResultListener listener) {
        if (mMappingOperationTime != null && (System.currentTimeMillis() - mMappingOperationTime) < 1000) {
            return false;
        }

        mMappingOperationTime = System.currentTimeMillis();

        if (sServerAPI != null) {
            sServerAPI.unMapping(getInfo().getEseeid(), new CommandResultListener() {
                @Override
                public void onCommandResult(String connectKey, int result, int cmd) {
                    if (result == 1) {
                        mIsMapped = false;
                    }
                    if (listener != null) {
                        listener.onCommandResult(connectKey, result, cmd);
                    }
                }
            });
        }
        return true;
    }

    public Boolean isMapped() {
        return mIsMapped;
    }

    public void checkMappingStatus(final CommandResultListener listener) {
        if (sServerAPI != null) {
            sServerAPI.checkMappingStatus(getInfo().getEseeid(), new CommandResultListener() {
                @Override
                public void onCommandResult(String connectKey, int result, int cmd) {
                    // A result of 0 means unmapped and 1 means mapped. Any other result sets
                    // mapped only while the state is unknown and keeps a known value.
                    if (result == 0) {
                        mIsMapped = false;
                    } else if (result == 1) {
                        mIsMapped = true;
                    } else if (mIsMapped == null) {
                        mIsMapped = true;
                    }
                    if (listener != null) {
                        listener.onCommandResult(connectKey, result, cmd);
                    }
                }
            });
        }
    }

    /**************************************
     *                Bat                 *
     **************************************/
    private static final long DELAY_TO_OPERATE_BATTERY = 20 * 1000;
    private Boolean mIsBusy = false;

    public Boolean isBatteryBusy() {
        return mIsBusy;
    }

    public void setBatteryBusyStatus(boolean isBusy) {
        // Pending disconnects are removed first, so at most one is ever queued. The runnable is
        // created once and reused, so removeCallbacks can find the posted instance.
        mIsBusy = isBusy;

        if (mCheckBatteryBusyStatusRunnable != null) {
            mHandler.removeCallbacks(mCheckBatteryBusyStatusRunnable);
        }

        if (!mIsBusy) {
            if (mCheckBatteryBusyStatusRunnable == null) {
                mCheckBatteryBusyStatusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getDevice().disconnect(0);
                    }
                };
            }

            mHandler.postDelayed(mCheckBatteryBusyStatusRunnable, DELAY_TO_OPERATE_BATTERY);
        }
    }

    private Runnable mCheckBatteryBusyStatusRunnable;

    /**************************************
     *                DB                  *
     **************************************/
    public String saveDeviceInfo(boolean force) {
        // Returns null when a save has already gone out. The empty-eseeId return below leaves the
        // flag false, so a later call tries again.
        if (mHasBeenSaved) {
            return null;
        }
        // Runs on every call that gets this far, even when the save is then skipped for lack of an
        // eseeId.
        getLTE().trySaveData();

        String eseeId = null;
        String serialId = null;
        String fwVersion;
        String model;
        int channels = 0;

        String deviceId = mDevice.getOptions().getDeviceId();

        if (isIPDDNSDev()) {
            // IPDDNS devices derive the eseeId from the device ID and save no serial ID, with
            // channels left at 0.
            eseeId = DeviceTool.getEseeIdFromSSID(deviceId);
        } else {
            eseeId = getInfo().getEseeid();

            // TUTK devices save no serial ID. With force, the serial falls back to "JA" plus the
            // device ID while channels stay 0. Without force, temporary devices save neither
            // serial nor channels.
            if (!isTutkDev()) {
                if (force) {
                    serialId = getSerialID();

                    if (TextUtils.isEmpty(serialId) && !TextUtils.isEmpty(deviceId)) {
                        serialId = "JA" + deviceId;
                    }
                } else if (!isTemporaryDev()) {
                    channels = getChannelCount();
                    serialId = getSerialID();
                }
            }
        }

        if (TextUtils.isEmpty(eseeId)) {
            return null;
        }

        if (serialId != null) {
            // Any serial ID that is not exactly 16 characters is sent as null; "JA" plus a
            // 14-character device ID passes.
            if (serialId.length() != 16) {
                serialId = null;
            }
        }

        model = getModel();
        fwVersion = getFwVersion();

        OpenAPIManager.getInstance().getDeviceController().saveGlobalDeviceInfo(eseeId, serialId, model, fwVersion, channels, null);

        mHasBeenSaved = true;
        return eseeId;
    }

    /**************************************
     *             AP Config              *
     **************************************/
    private ApAPI mAp;

    public ApAPI getAp() {
        if (mAp == null) {
            mAp = new ApHelper(this);
        }
        return mAp;
    }

    /**************************************
     *              Common                *
     **************************************/
    public void release() {
        if (mHandler != null) {
            // Also drops a pending battery disconnect. After this the handler is null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
