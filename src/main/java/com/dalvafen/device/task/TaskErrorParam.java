/*
 * Holds an error code together with a BaseInfo for a failed task; both are plain get/set fields
 * with no checks.
 */
package com.dalvafen.device.task;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * 任务失败时由返回数据生成的异常码
 */
public class TaskErrorParam {

    private int code;
    private BaseInfo baseInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
