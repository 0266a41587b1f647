/*
 * Serializable, mutable record of per-device connection data: a connect key, serial id, device
 * type, firmware version, channel count, push node with its timestamp, and a connected flag. Every
 * field has both a getter and a setter, and no method changes more than one field.
 */
package com.dalvafen.http.pojo.device.database;

import java.io.Serializable;

public class GlobalDeviceInfo implements Serializable {
    private String connectkey;
    private String serial_id;
    /**
     * A String here, while DeviceInfo keeps devicetype as an int, so copying between them needs
     * Integer.parseInt or String.valueOf.
     */
    private String devicetype;
    private String fwversion;
    /**
     * A primitive int that defaults to 0 until setChannel_count is called.
     */
    private int channel_count;
    private String pushNode;
    /**
     * setPushNode does not touch this timestamp, so a caller that changes the node must call
     * setPnTimestamp as well or the two will disagree.
     */
    private long pnTimestamp;
    /**
     * A primitive boolean, false until set, and read back through getConnectedFlag.
     */
    private boolean connectedFlag;

    public String getConnectkey() {
        return connectkey;
    }

    public void setConnectkey(String connectkey) {
        this.connectkey = connectkey;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getFwversion() {
        return fwversion;
    }

    public void setFwversion(String fwversion) {
        this.fwversion = fwversion;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getPushNode() {
        return pushNode;
    }

    public void setPushNode(String pushNode) {
        this.pushNode = pushNode;
    }

    public long getPnTimestamp() {
        return pnTimestamp;
    }

    public void setPnTimestamp(long pnTimestamp) {
        this.pnTimestamp = pnTimestamp;
    }

    public boolean getConnectedFlag() {
        return connectedFlag;
    }

    public void setConnectedFlag(boolean connectedFlag) {
        this.connectedFlag = connectedFlag;
    }
}
