/*
 * Mutable bean with no logic: eseeid ties the cached ssid and pwd to one device, and each field
 * has its own getter and setter.
 */
package com.dalvafen.modulelist.pojo.list;

/**
 * 设备热点（AP）信息缓存：添加设备时记下的热点名与密码
 */
public class ApInfo {
    private String eseeid;
    private String ssid;
    /**
     * Held as plain text in this object.
     */
    private String pwd;

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
