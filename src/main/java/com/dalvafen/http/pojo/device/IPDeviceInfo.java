/*
 * Device connection entry with an id, eseeid, port, nickname, login user and pwd, device type and
 * channel count. device_id and nickname have getters only; the other fields can also be changed
 * through setters. Compared with DeviceInfo, the id here is a String rather than a long, and the
 * login fields are named user and pwd.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class IPDeviceInfo extends BaseInfo {
    /**
     * A String id, unlike the long device_id in DeviceInfo, so moving a value between the two
     * needs Long.parseLong or String.valueOf.
     */
    private String device_id;
    private String eseeid;
    /**
     * Kept as a String, so no numeric parse or range check happens in this class.
     */
    private String port;
    private String nickname;
    private String user;
    private String pwd;
    /**
     * These two ints default to 0 until their setters are called.
     */
    private int devicetype;
    private int channel_count;

    public String getDevice_id() {
        return device_id;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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
}
