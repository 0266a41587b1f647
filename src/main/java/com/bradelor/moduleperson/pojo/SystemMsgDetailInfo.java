package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：一条系统消息</p>
 * A system message as a row shows it: title, content, time, and where a tap leads (goType 1 a web
 * link, 2 a screen of the app named by goParamUrl, for eseeid).
 */
public class SystemMsgDetailInfo {

    private String systemMsgTitle;
    private String systemMsgContent;
    /**
     * Kept as the text it arrives in, not parsed into a date.
     */
    private String creatTime;
    /**
     * 1 opens goParamUrl as a web link, 2 the app screen it names; values start at 0.
     */
    private int goType;
    /**
     * Read by the meaning of goType, so the two must be set together.
     */
    private String goParamUrl;
    private String pushType;
    /**
     * The device the message is about, used when goType is 2.
     */
    private String eseeid;

    public String getSystemMsgTitle() {
        return systemMsgTitle;
    }

    public void setSystemMsgTitle(String systemMsgTitle) {
        this.systemMsgTitle = systemMsgTitle;
    }

    public String getSystemMsgContent() {
        return systemMsgContent;
    }

    public void setSystemMsgContent(String systemMsgContent) {
        this.systemMsgContent = systemMsgContent;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public int getGoType() {
        return goType;
    }

    public void setGoType(int goType) {
        this.goType = goType;
    }

    public String getGoParamUrl() {
        return goParamUrl;
    }

    public void setGoParamUrl(String goParamUrl) {
        this.goParamUrl = goParamUrl;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

}
