/*
 * One camera channel record: eseeid, channel, name, verify and port have getters and setters,
 * while camera_id, remark and the cloud values are read-only. tutkid has only a setter, so it can
 * be set but not read back through this class.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class CameraInfo extends BaseInfo {
    private String eseeid;
    private int channel;
    private String name;
    private String verify;
    /**
     * Held as text, so callers parse it when they need a number.
     */
    private String port;
    /**
     * A long, unlike the int cloud_id.
     */
    private long camera_id;
    private String remark;
    private String tutkid;
    private int cloud_id;
    private int cloud_status;
    private int endtime;

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public long getCamera_id() {
        return camera_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public int getCloud_id() {
        return cloud_id;
    }

    public int getCloud_status() {
        return cloud_status;
    }

    public int getEndtime() {
        return endtime;
    }
}
