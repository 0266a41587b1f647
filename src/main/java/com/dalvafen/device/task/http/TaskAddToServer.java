/*
 * Sends the setup info to the account's device list through the device controller. It uses
 * modifyDevice for MODIFY_ON_SERVER and addDeviceWithType for every other tag. Both calls share
 * one listener, which completes with the setup info on result code 1 and otherwise fails with
 * HttpResult.error. The returned HTTP tag is kept so onTaskStop can cancel a call still in flight.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.cache.UserCache;

import java.io.IOException;

/**
 * ADD_TO_SERVER：把设备添加到账户（已在列表中时覆盖）
 * MODIFY_ON_SERVER：设备已在账户中时修改其信息
 * 参数：access token，DeviceSetupInfo；结果：DeviceSetupInfo
 */
public class TaskAddToServer extends BaseTask {

    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;
    /**
     * Non-zero while a request is pending. The listener clears it so a later stop does not try to
     * cancel a finished call.
     */
    private long mHttpTag;

    public TaskAddToServer(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // Only the type of the setup info is checked; the first parameter is cast to String as
        // given.
        if (param.length < 2 || !(param[1] instanceof DeviceSetupInfo)) {
            return false;
        }
        mAccessToken = (String) param[0];
        mSetupInfo = (DeviceSetupInfo) param[1];
        return true;
    }

    @Override
    protected void onTaskStart() {
        BaseDeviceController controller = OpenAPIManager.getInstance().getDeviceController();
        JAResultListener<Integer, BaseInfo> listener = new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo info, IOException e) {
                mHttpTag = 0;
                if (HttpResult.ok(code)) {
                    requestComplete(mSetupInfo, true);
                } else {
                    requestError(HttpResult.error(code, info, e));
                }
            }
        };
        DeviceSetupInfo info = mSetupInfo;
        // Modify identifies the device by the ID from getlDeviceId and sends no TUTK or serial ID.
        // Add sends the TUTK ID, serial ID and cached user name, and passes the temp flag as 1 or
        // 0.
        if (mTaskTag == DeviceSetupTag.MODIFY_ON_SERVER) {
            mHttpTag = controller.modifyDevice(mAccessToken, info.getlDeviceId(), info.getEseeId(),
                    info.getDeviceUser(), info.getDevicePassword(), info.getDeviceNick(), info.getDeviceType(),
                    info.getChannelCount(), info.getDetail(), info.isTemp(), BaseInfo.class, listener);
        } else {
            mHttpTag = controller.addDeviceWithType(mAccessToken, info.getEseeId(), info.getTutkId(),
                    info.getDeviceUser(), info.getDevicePassword(), info.getDeviceNick(), info.getDeviceType(),
                    info.getChannelCount(), info.getDetail(), info.getSerialId(), info.isTemp() ? 1 : 0, null,
                    true, UserCache.getInstance().getUserName(), BaseInfo.class, listener);
        }
    }

    @Override
    protected void onTaskStop() {
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }
}
