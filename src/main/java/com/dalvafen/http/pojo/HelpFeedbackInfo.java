/*
 * name and result are write-only here, while data is read-only and typed Object, so callers must
 * check its runtime type.
 */
package com.dalvafen.http.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

public class HelpFeedbackInfo extends BaseInfo {
    private String name;
    private String result;
    private Object data;

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }
}
