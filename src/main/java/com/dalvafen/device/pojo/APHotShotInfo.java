/*
 * Plain holder for one scanned hotspot, with no validation. The encryption name and encryptFlag
 * are set separately, so nothing here keeps them consistent.
 */
package com.dalvafen.device.pojo;

/**
 * 设备或手机扫描到的一个wifi热点
 */
public class APHotShotInfo {

    private String ssid;
    private String encrypt;
    /**
     * Signal strength as given by whoever fills the object; no unit or range is enforced here.
     */
    private int rssi;
    private boolean encryptFlag;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(boolean encryptFlag) {
        this.encryptFlag = encryptFlag;
    }
}
