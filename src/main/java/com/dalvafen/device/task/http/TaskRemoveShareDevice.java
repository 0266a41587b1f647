/*
 * Removes a device share on the server, acting as the receiver, and completes the task with the
 * same DeviceSetupInfo it was given. onTaskInit stores the token and setup info, onTaskStart sends
 * one delete request through the share controller and keeps its call tag, and onTaskStop cancels
 * that call if it is still pending. The callback clears the tag first, so a stop after the reply
 * has arrived does not try to remove a finished call.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.controller.ShareController;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

/**
 * 要添加的设备是别人分享来的：先以接收者身份删除该分享，再作为自己的设备添加
 * 参数：access token，DeviceSetupInfo（shareId）；结果：DeviceSetupInfo
 */
public class TaskRemoveShareDevice extends BaseTask {

    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;
    private long mHttpTag;

    public TaskRemoveShareDevice(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // Only the second argument is type-checked; param[0] is cast to String without a check.
        if (param.length < 2 || !(param[1] instanceof DeviceSetupInfo)) {
            return false;
        }
        mAccessToken = (String) param[0];
        mSetupInfo = (DeviceSetupInfo) param[1];
        return true;
    }

    @Override
    protected void onTaskStart() {
        mHttpTag = OpenAPIManager.getInstance().getShareController().deleteDevice(mAccessToken, mSetupInfo.getShareId(),
                ShareController.DELETE_BY_RECEIVER, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        mHttpTag = 0;
                        if (HttpResult.ok(code)) {
                            requestComplete(mSetupInfo, true);
                        } else {
                            requestError(HttpResult.error(code, info, e));
                        }
                    }
                });
    }

    @Override
    protected void onTaskStop() {
        // Zero means no request is in flight: it is the initial value, and both the callback and
        // this method reset it.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }
}
