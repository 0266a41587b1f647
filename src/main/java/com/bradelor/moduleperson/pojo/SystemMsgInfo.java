package com.bradelor.moduleperson.pojo;

import java.io.Serializable;

/**
 * <p>文件描述：系统消息详情</p>
 * What the detail screen opens: the page of a message, handed on under SYSTEM_MSG_INFO.
 */
public class SystemMsgInfo implements Serializable {

    /**
     * Set only by the constructor; Serializable so it can be handed on under SYSTEM_MSG_INFO.
     */
    private String goParamUrl;

    public SystemMsgInfo(String goParamUrl) {
        this.goParamUrl = goParamUrl;
    }

    public String getGoParamUrl() {
        return goParamUrl;
    }

}
