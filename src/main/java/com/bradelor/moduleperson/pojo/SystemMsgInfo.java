package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：系统消息详情</p>
 */
public class SystemMsgInfo {

    private String goParamUrl;

    public String getGoParamUrl() {
        return goParamUrl;
    }

}
