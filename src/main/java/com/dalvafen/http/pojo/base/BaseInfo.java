/*
 * Base for the response types: error code, description and change value are read-only, while
 * setRaw stores text that toString then returns.
 */
package com.dalvafen.http.pojo.base;

import java.io.Serializable;

/**
 * 所有接口返回数据的基类：服务端出错时返回 error 与 error_description。
 * <p>
 * 字段为 protected，上传私有存储时可按修饰符排除；toString 返回接口的原始 JSON 内容。
 */
public class BaseInfo implements Serializable {
    protected int error;
    protected String error_description;
    protected int change;
    /** 接口返回的原始内容 */
    protected transient String raw;

    public int getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public int getChange() {
        return change;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return raw == null ? super.toString() : raw;
    }
}
