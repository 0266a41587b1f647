/*
 * Mutable record of one device: its ids, name, type and channel count, login fields, sharing
 * state, several boolean flags, a capability list, its cameras, the users it is shared with, and
 * an optional ThirdDeviceInfo link. Most fields have a getter and a setter. canModifyName,
 * tuyaDevice, capabilities and target_user have getters only, so nothing outside the class can
 * change them through its public methods. DeviceListInfo holds lists of these, and IPDeviceInfo
 * carries a smaller set of overlapping fields with different types.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;
import java.util.List;

public class DeviceInfo extends BaseInfo {
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null, and 0 cannot be
     * told apart from a real zero id.
     */
    private long device_id;
    private String eseeid;
    private String nickname;
    /**
     * A plain int here, while GlobalDeviceInfo keeps devicetype as a String, so copying between
     * the two needs a conversion.
     */
    private int devicetype;
    private int channel_count;
    private String device_user;
    private String device_password;
    /**
     * Kept as a String, so no numeric parse or range check happens in this class.
     */
    private String port;
    private String verify;
    private String system;
    private String tutkid;
    private String serial_id;
    private String share_id;
    /**
     * Defaults to 0 when never set; the class gives no meaning to any particular value.
     */
    private int share_status;
    private String monopoly;
    private String detail;
    /**
     * temp, canModifyName and tuyaDevice are primitives and read false until assigned.
     */
    private boolean temp;
    private boolean canModifyName;
    private boolean tuyaDevice;
    /**
     * These lists stay null unless assigned. The getters return the stored list itself rather than
     * a copy, so a caller that edits the returned list changes this object.
     */
    private List<Integer> capabilities;
    private List<CameraInfo> cameralist;
    private List<ShareUserInfo> target_user;
    /**
     * Stays null until setThirdDeviceInfo is called, so check for null before calling
     * getThirdParam on it.
     */
    private ThirdDeviceInfo thirdDeviceInfo;

    public long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getDevice_user() {
        return device_user;
    }

    public void setDevice_user(String device_user) {
        this.device_user = device_user;
    }

    public String getDevice_password() {
        return device_password;
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getTutkid() {
        return tutkid;
    }

    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public int getShare_status() {
        return share_status;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

    public String getMonopoly() {
        return monopoly;
    }

    public void setMonopoly(String monopoly) {
        this.monopoly = monopoly;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isCanModifyName() {
        return canModifyName;
    }

    public boolean isTuyaDevice() {
        return tuyaDevice;
    }

    public List<Integer> getCapabilities() {
        return capabilities;
    }

    public List<CameraInfo> getCameralist() {
        return cameralist;
    }

    /**
     * Stores the given reference without copying, so later changes to that list are visible
     * through getCameralist.
     */
    public void setCameralist(List<CameraInfo> cameralist) {
        this.cameralist = cameralist;
    }

    public List<ShareUserInfo> getTarget_user() {
        return target_user;
    }

    public ThirdDeviceInfo getThirdDeviceInfo() {
        return thirdDeviceInfo;
    }

    public void setThirdDeviceInfo(ThirdDeviceInfo thirdDeviceInfo) {
        this.thirdDeviceInfo = thirdDeviceInfo;
    }
}
