/*
 * Binds a device to the current LinkVisual account using the third-party device ID from the setup
 * info, the EseeId and the cached access token. onTaskInit stores the setup info and onTaskStart
 * sends one bind request. The callback then ends the task, either with the setup info marked as
 * LinkVisual or with a negative error code mapped from the platform reply.
 */
package com.dalvafen.device.task.dev;

import android.content.Context;

import com.dalvafen.bussiness.thirdService.ThirdServiceManager;
import com.dalvafen.bussiness.thirdService.listener.BindDeviceCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.bravora.commonutils.cache.UserCache;

/**
 * 把设备绑定到三方平台（LinkVisual）的当前账户
 * 参数：DeviceSetupInfo（带三方信息），[保留]
 * 结果：成功时为 DeviceSetupInfo；失败时为错误码：-33 请求未送达，-34 平台拒绝，
 * -36 缺少三方信息，-38 设备不在绑定窗口，-39 设备已被他人绑定
 */
public class TaskBindLinkVisual extends BaseTask {

    /** 平台返回：设备已被他人绑定 */
    private static final int PLATFORM_BOUND_BY_OTHER = 2064;
    /** 平台返回：设备不在可绑定时段 */
    private static final int PLATFORM_NOT_IN_WINDOW = 6618;

    private DeviceSetupInfo mSetupInfo;

    public TaskBindLinkVisual(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // Only the first parameter is read; the reserved second one is never used.
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        return true;
    }

    @Override
    protected void onTaskStart() {
        ThirdDeviceInfo third = mSetupInfo.getThirdDeviceInfo();
        // Both the third-party info and its third param must be present before any request is
        // sent; otherwise the task ends at once with -36.
        if (third == null || third.getThirdParam() == null) {
            requestComplete(-36, true);
            return;
        }
        ThirdServiceManager.getInstance().bindDevice(third.getThirdDeviceId(), mSetupInfo.getEseeId(),
                UserCache.getInstance().getAccessToken(), new BindDeviceCallback() {
                    @Override
                    public void onFailure() {
                        requestComplete(-33, true);
                    }

                    @Override
                    public void onResponseSuccess(int code, String data) {
                        // Any success response counts, whatever its code. The flag is set before
                        // completing so that the returned setup info already carries it.
                        mSetupInfo.setLinkVisual(true);
                        requestComplete(mSetupInfo, true);
                    }

                    @Override
                    public void onResponseFail(int code, String msg) {
                        // Only the two known platform codes get their own errors; every other
                        // failure code becomes -34.
                        if (code == PLATFORM_BOUND_BY_OTHER) {
                            requestComplete(-39, true);
                        } else if (code == PLATFORM_NOT_IN_WINDOW) {
                            requestComplete(-38, true);
                        } else {
                            requestComplete(-34, true);
                        }
                    }
                });
    }

    @Override
    protected void onTaskStop() {
    }
}
