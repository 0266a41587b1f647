/*
 * Carries what the add-device pages learn about one device as they hand it on, and is Serializable
 * for that handoff. Most members are plain properties. getConnectId picks between the LAN/P2P ID
 * and the cloud ID. The nested UserWifi and the PreConnectHelper are created with the instance and
 * changed in place through their getters. The four static fields are shared by every instance and
 * every flow in the process. Java serialization does not write static fields, so a receiving page
 * sees only the process-wide values, never per-instance ones.
 */
package com.dalvafen.device.pojo;

import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;

import java.io.Serializable;

/**
 * 添加设备过程中的设备信息，在添加流程的各个页面之间传递
 */
public class DeviceSetupInfo implements Serializable {

    /** 生成的默认昵称，所有添加流程共用 */
    public static String defaultNick;
    /** 默认昵称是否已生成 */
    public static boolean hasNickSet;
    /** 是否为本地（局域网）模式 */
    public static boolean isLocalAPI;
    /** 设备密码的配置方式，由ODM配置决定 */
    public static PasswordSetupType passwordSetupType = PasswordSetupType.NONE;

    /**
     * Defaults to AP until a flow sets another type; LanDeviceSetupInfo copies whatever value the
     * source holds.
     */
    private DeviceSetupType type = DeviceSetupType.AP;
    /**
     * Cloud-side ID; getConnectId returns it whenever deviceId is null or empty.
     */
    private String eseeId;
    /** 设备在局域网或P2P中的ID（连接用） */
    private String deviceId;
    /** 设备在服务器上的ID */
    private long lDeviceId;
    private String serialId;
    private String tutkId;
    private String tutkIdWritten;
    /**
     * Starts as "admin", so getDeviceUser returns null only after a caller explicitly sets null.
     */
    private String deviceUser = "admin";
    /**
     * The password in use now, kept apart from passwordNeedToSet; nothing in this class copies one
     * into the other.
     */
    private String devicePassword;
    /** 需要给设备设置的密码 */
    private String passwordNeedToSet;
    private String deviceNick;
    private int deviceType;
    private int channelCount;
    private String ipAddr;
    private String port;
    private String model;
    private String corseeVersion;
    /** 设备详细信息（时区等配置结果） */
    private String detail;
    /** 蓝牙设备地址 */
    private String deviceAddress;
    private String shareId;
    private String cloudUrl;
    private String qrSession;
    /**
     * These four flags start false and are independent of each other; of them, only temp is
     * carried over by LanDeviceSetupInfo.
     */
    private boolean temp;
    private boolean infoChanged;
    private boolean linkVisual;
    private boolean SSIDNeedEncrypt;
    /** 配置结果码 */
    private int code;
    /**
     * Stored and returned as given; nothing else in this class reads it.
     */
    private String testStr;

    /**
     * Created with the instance and given no setter, so pages fill in the user's Wi-Fi through
     * getUserWifi(), and every holder of this instance sees the same object.
     */
    private UserWifi userWifi = new UserWifi();
    /**
     * Also created per instance, so each new DeviceSetupInfo, a LanDeviceSetupInfo copy included,
     * starts at zero recorded attempts.
     */
    private PreConnectHelper connectHelper = new PreConnectHelper();
    /**
     * The object fields from here on stay null until their setters are called, so readers must
     * check before use.
     */
    private VConInfo vconInfo;
    private CodeExtra codeExtra;
    private ThirdDeviceInfo thirdDeviceInfo;
    /** 私有存储信息，传给下一页面前需置空 */
    private PrivateStoreInfo privateInfo;
    /** 缓存的设备列表，传给下一页面前需置空 */
    private DeviceTempListInfo deviceList;

    public DeviceSetupType getType() {
        return type;
    }

    public void setType(DeviceSetupType type) {
        this.type = type;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 连接设备使用的ID：有局域网/P2P ID时用它，否则用云ID
     */
    public String getConnectId() {
        // TextUtils.isEmpty treats an empty string the same as null. So deviceId "" with eseeId
        // "A1" returns "A1", and when both are empty the result is eseeId, which may itself be
        // null.
        return TextUtils.isEmpty(deviceId) ? eseeId : deviceId;
    }

    public long getlDeviceId() {
        return lDeviceId;
    }

    public void setlDeviceId(long lDeviceId) {
        this.lDeviceId = lDeviceId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getTutkId() {
        return tutkId;
    }

    public void setTutkId(String tutkId) {
        this.tutkId = tutkId;
    }

    public String getTutkIdWritten() {
        return tutkIdWritten;
    }

    public void setTutkIdWritten(String tutkIdWritten) {
        this.tutkIdWritten = tutkIdWritten;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getPasswordNeedToSet() {
        return passwordNeedToSet;
    }

    public void setPasswordNeedToSet(String passwordNeedToSet) {
        this.passwordNeedToSet = passwordNeedToSet;
    }

    public String getDeviceNick() {
        return deviceNick;
    }

    public void setDeviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCorseeVersion() {
        return corseeVersion;
    }

    public void setCorseeVersion(String corseeVersion) {
        this.corseeVersion = corseeVersion;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getQrSession() {
        return qrSession;
    }

    public void setQrSession(String qrSession) {
        this.qrSession = qrSession;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isInfoChanged() {
        return infoChanged;
    }

    public void setInfoChanged(boolean infoChanged) {
        this.infoChanged = infoChanged;
    }

    public boolean isLinkVisual() {
        return linkVisual;
    }

    public void setLinkVisual(boolean linkVisual) {
        this.linkVisual = linkVisual;
    }

    public boolean isSSIDNeedEncrypt() {
        return SSIDNeedEncrypt;
    }

    public void setSSIDNeedEncrypt(boolean SSIDNeedEncrypt) {
        this.SSIDNeedEncrypt = SSIDNeedEncrypt;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTestStr() {
        return testStr;
    }

    public void setTestStr(String testStr) {
        this.testStr = testStr;
    }

    /**
     * Returns the live object, not a copy, so changes made through it are part of this instance.
     */
    public UserWifi getUserWifi() {
        return userWifi;
    }

    public PreConnectHelper getConnectHelper() {
        return connectHelper;
    }

    public VConInfo getVconInfo() {
        return vconInfo;
    }

    public void setVconInfo(VConInfo vconInfo) {
        this.vconInfo = vconInfo;
    }

    public CodeExtra getCodeExtra() {
        return codeExtra;
    }

    public void setCodeExtra(CodeExtra codeExtra) {
        this.codeExtra = codeExtra;
    }

    public ThirdDeviceInfo getThirdDeviceInfo() {
        return thirdDeviceInfo;
    }

    public void setThirdDeviceInfo(ThirdDeviceInfo thirdDeviceInfo) {
        this.thirdDeviceInfo = thirdDeviceInfo;
    }

    public PrivateStoreInfo getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(PrivateStoreInfo privateInfo) {
        this.privateInfo = privateInfo;
    }

    public DeviceTempListInfo getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(DeviceTempListInfo deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        // Prints only the type, the three IDs and two counts; passwords, nickname, Wi-Fi data and
        // the nested objects are left out of the text.
        return "DeviceSetupInfo{type=" + type + ", eseeId=" + eseeId + ", deviceId=" + deviceId
                + ", lDeviceId=" + lDeviceId + ", channelCount=" + channelCount + ", deviceType=" + deviceType + "}";
    }

    /**
     * 用户要让设备连接的wifi
     */
    public static class UserWifi implements Serializable {
        /**
         * All four values start null and are stored exactly as given; nothing here checks them
         * against each other.
         */
        private String SSID;
        private String password;
        private String BSSID;
        private String capabilities;

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public String getCapabilities() {
            return capabilities;
        }

        public void setCapabilities(String capabilities) {
            this.capabilities = capabilities;
        }
    }
}
