/*
 * Plain holder of the account's bindings, filled through setters. Each getter returns whatever was
 * last set. Email and mobile are strings, while WeChat and LINE only have a bound flag. Every flag
 * starts false and the strings start null. LINE has a bound flag but no matching Init flag.
 */
package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：账号绑定信息</p>
 * What the account is bound to: e-mail, phone, WeChat, LINE; the *Init flags say whether the
 * binding state has been read from the server yet.
 */
public class BindInfo {

    private String email;
    /**
     * Read together with email: while this is false, a null email does not tell whether an address
     * is bound.
     */
    private boolean mailInit;
    private String mobile;
    private boolean mobileInit;
    private boolean weChatBond;
    private boolean weChatInit;
    private boolean lineBond;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isMailInit() {
        return mailInit;
    }

    public void setMailInit(boolean mailInit) {
        this.mailInit = mailInit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileInit() {
        return mobileInit;
    }

    public void setMobileInit(boolean mobileInit) {
        this.mobileInit = mobileInit;
    }

    /**
     * Starts false like weChatInit, so check isWeChatInit before treating false as unbound.
     */
    public boolean isWeChatBond() {
        return weChatBond;
    }

    public void setWeChatBond(boolean weChatBond) {
        this.weChatBond = weChatBond;
    }

    public boolean isWeChatInit() {
        return weChatInit;
    }

    public void setWeChatInit(boolean weChatInit) {
        this.weChatInit = weChatInit;
    }

    /**
     * Only a bound flag, with no Init companion, so false here cannot be told apart from not yet
     * loaded.
     */
    public boolean isLineBond() {
        return lineBond;
    }

    public void setLineBond(boolean lineBond) {
        this.lineBond = lineBond;
    }

}
