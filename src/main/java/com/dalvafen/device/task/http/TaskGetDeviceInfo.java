/*
 * Fetches the device's static record from the server by EseeId and merges it into the setup info.
 * The listener of one getDeviceInfo call either fails the task through HttpResult or updates
 * fields according to the tag, then completes with the setup info. The HTTP tag is held until the
 * reply so onTaskStop can cancel a pending call.
 */
package com.dalvafen.device.task.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;

import java.io.IOException;

/**
 * 向服务器查询设备的静态信息（序列号、通道数）
 * GET_DEVICE_INFO：补全序列号和通道数；GET_TUTK_BOND：记下设备绑定的序列号
 * 参数：DeviceSetupInfo；结果：DeviceSetupInfo
 */
public class TaskGetDeviceInfo extends BaseTask {

    private DeviceSetupInfo mSetupInfo;
    private long mHttpTag;

    public TaskGetDeviceInfo(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        // Init fails for an empty EseeId, because it is the only lookup key sent to the server.
        return !TextUtils.isEmpty(mSetupInfo.getEseeId());
    }

    @Override
    protected void onTaskStart() {
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getDeviceInfo(mSetupInfo.getEseeId(),
                DeviceStaticInfo.class, new JAResultListener<Integer, DeviceStaticInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceStaticInfo info, IOException e) {
                        mHttpTag = 0;
                        // Code 1 with a null body also fails. HttpResult.error then falls back to
                        // the exception or the code.
                        if (!HttpResult.ok(code) || info == null) {
                            requestError(HttpResult.error(code, info, e));
                            return;
                        }
                        if (mTaskTag == DeviceSetupTag.GET_TUTK_BOND) {
                            // The bond tag stores the server serial number as both the TUTK ID and
                            // the written TUTK ID, even when it is empty.
                            mSetupInfo.setTutkId(info.getSn());
                            mSetupInfo.setTutkIdWritten(info.getSn());
                        } else {
                            // Only a non-empty serial and a positive channel count overwrite
                            // earlier values; for example, a reply with channel_count 0 keeps the
                            // stored count.
                            if (!TextUtils.isEmpty(info.getSn())) {
                                mSetupInfo.setSerialId(info.getSn());
                            }
                            if (info.getChannel_count() > 0) {
                                mSetupInfo.setChannelCount(info.getChannel_count());
                            }
                        }
                        requestComplete(mSetupInfo, true);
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
