/*
 * A plain mutable holder for one device's row in the home/away switch list: its title, item and
 * home type, progress, check mark, connection key and verify fields, device ids and login, and the
 * step its switch has reached. The getters and setters store and return values with no checks, so
 * null strings and any int value are kept exactly as given.
 */
package com.bravora.modulemain.pojo;

/**
 * One device in the home / away switch list, with the state of its switch.
 */
public class ChangingHomeItemInfo {

    /**
     * Where the switch of one device stands: started, retrying the connection, done or failed.
     */
    public enum Procedure {
        Start, ConnectAgain, Success, Fail
    }

    private String title;
    private int itemType;
    private int homeType;
    private int progress;
    /**
     * This is false until setCheck is called.
     */
    private boolean check;
    private String connectKey;
    private String verify;
    private String deviceEseeId;
    private String deviceTutkId;
    private String deviceUser;
    private String devicePwd;
    /**
     * A new item starts at Start. setProcedure moves it to any step, and nothing here enforces an
     * order between the steps.
     */
    private Procedure procedure = Procedure.Start;
    /**
     * This is false on a new item and changes only through setHasDoNext.
     */
    private boolean hasDoNext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getHomeType() {
        return homeType;
    }

    public void setHomeType(int homeType) {
        this.homeType = homeType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public void setDeviceEseeId(String deviceEseeId) {
        this.deviceEseeId = deviceEseeId;
    }

    public String getDeviceTutkId() {
        return deviceTutkId;
    }

    public void setDeviceTutkId(String deviceTutkId) {
        this.deviceTutkId = deviceTutkId;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public Procedure getProcedure() {
        return procedure;
    }

    public void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }

    public boolean isHasDoNext() {
        return hasDoNext;
    }

    public void setHasDoNext(boolean hasDoNext) {
        this.hasDoNext = hasDoNext;
    }
}
