/*
 * Fetches the account's device list from the server and completes with the DeviceListInfo. The
 * optional filter and camera flag are read leniently: a missing or wrong-typed extra argument
 * falls back to null or false instead of failing init. The request tag is kept so onTaskStop can
 * cancel the call, and the callback zeroes it once a reply arrives.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceListInfo;

import java.io.IOException;

/**
 * 获取账户的设备列表
 * 参数：access token，[按ID过滤，为null时全部]，[是否带通道列表]
 * 结果：DeviceListInfo
 */
public class TaskRequestDeviceList extends BaseTask {

    private String mAccessToken;
    private String mFilter;
    private boolean mWithCamera;
    private long mHttpTag;

    public TaskRequestDeviceList(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof String)) {
            return false;
        }
        mAccessToken = (String) param[0];
        // Example: (token, null, true) gives filter null, meaning all devices, with cameras;
        // (token, 5) also gives filter null, because 5 is not a String.
        mFilter = param.length > 1 && param[1] instanceof String ? (String) param[1] : null;
        mWithCamera = param.length > 2 && param[2] instanceof Boolean && (Boolean) param[2];
        return true;
    }

    @Override
    protected void onTaskStart() {
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(mAccessToken, mFilter, 1,
                mWithCamera, false, DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceListInfo info, IOException e) {
                        mHttpTag = 0;
                        // Success needs a code of exactly 1 and a body. Otherwise the error
                        // carries the most specific thing available: the response body, then the
                        // IOException, then the bare code, which may be null.
                        if (code != null && code == 1 && info != null) {
                            requestComplete(info, true);
                        } else if (info != null) {
                            requestError(info);
                        } else {
                            requestError(e != null ? e : code);
                        }
                    }
                });
    }

    @Override
    protected void onTaskStop() {
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }
}
