/*
 * One demo entry: identifiers, a description, play and preview URLs, a share id, a device login,
 * channel id and count, two mode ints and a play count. Every field is read-only except playcount,
 * which alone has a setter.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DemosInfo extends BaseInfo {
    private String eseeid;
    /**
     * A separate identifier alongside eseeid; either may be null when unset.
     */
    private String UID;
    private String desc;
    private String url;
    private String previewUrl;
    private String shareid;
    private String device_user;
    private String device_password;
    private int channelid;
    private int channelCount;
    private int ddns_mode;
    private int demo_mode;
    /**
     * A long, so large totals do not wrap at the int limit.
     */
    private long playcount;

    public String getEseeid() {
        return eseeid;
    }

    public String getUID() {
        return UID;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getShareid() {
        return shareid;
    }

    public String getDevice_user() {
        return device_user;
    }

    public String getDevice_password() {
        return device_password;
    }

    public int getChannelid() {
        return channelid;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getDdns_mode() {
        return ddns_mode;
    }

    public int getDemo_mode() {
        return demo_mode;
    }

    public long getPlaycount() {
        return playcount;
    }

    public void setPlaycount(long playcount) {
        this.playcount = playcount;
    }
}
