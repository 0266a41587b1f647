/*
 * Immutable pair of a title and a description; both fields are final, set only in the constructor,
 * and stay null if null is passed in.
 */
package com.dalvafen.http.pojo.networkmap;

import java.io.Serializable;

/**
 * 服务商入驻类型的介绍条目
 */
public class ProviderRegContentInfo implements Serializable {
    private final String regContentTitle;
    private final String regContentDesp;

    public ProviderRegContentInfo(String regContentTitle, String regContentDesp) {
        this.regContentTitle = regContentTitle;
        this.regContentDesp = regContentDesp;
    }

    public String getRegContentTitle() {
        return regContentTitle;
    }

    public String getRegContentDesp() {
        return regContentDesp;
    }
}
