/*
 * Shared helpers for the HTTP setup tasks' result listeners: ok decides success, and error picks
 * the value handed to requestError.
 */
package com.dalvafen.device.task.http;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

/**
 * 接口结果转为任务的错误数据：服务器返回的信息优先，其次网络异常，最后结果码
 */
final class HttpResult {

    private HttpResult() {
    }

    static Object error(Integer code, BaseInfo info, IOException e) {
        if (info != null) {
            return info;
        }
        if (e != null) {
            return e;
        }
        return code;
    }

    static boolean ok(Integer code) {
        // A null code counts as failure, and so does any code other than 1, including 0.
        return code != null && code == 1;
    }
}
