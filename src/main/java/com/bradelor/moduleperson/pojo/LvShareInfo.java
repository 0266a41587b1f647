package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：物联网平台上设备的一个分享绑定</p>
 * Parsed from the platform's listBindingByDev answer.
 */
public class LvShareInfo {

    /**
     * There are no setters, and both fields stay null until something fills them.
     */
    private String identityId;
    private String identityAlias;

    public String getIdentityId() {
        return identityId;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

}
