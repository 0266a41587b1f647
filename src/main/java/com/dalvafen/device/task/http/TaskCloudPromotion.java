/*
 * Checks whether a just-added device is offered a cloud storage promotion and, if so, stores the
 * cloud mall address from VRCamOpenApi in the setup info. Neither path reports an error: a device
 * not found in the list, or a failed check, completes with cloudUrl left null.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;

/**
 * 新添加的设备是否有云存储推广套餐可买：有时把云商城地址写入 cloudUrl
 * 参数：DeviceSetupInfo；结果：DeviceSetupInfo
 */
public class TaskCloudPromotion extends BaseTask {

    private DeviceSetupInfo mSetupInfo;

    public TaskCloudPromotion(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        return true;
    }

    @Override
    protected void onTaskStart() {
        // Cleared first so a URL from an earlier run does not survive a failed or empty check.
        mSetupInfo.setCloudUrl(null);
        DeviceListManager manager = DeviceListManager.getDefault();
        // A missing manager is treated the same as a device not yet in the list.
        DeviceWrapper wrapper = manager == null ? null : manager.findDevice(mSetupInfo.getEseeId());
        if (wrapper == null) {
            // 设备还不在列表中，无法查询
            requestComplete(mSetupInfo, true);
            return;
        }
        wrapper.getCloud().checkWhetherCanBuyPromotionOrNot(new JAResultListener<Integer, Object>() {
            @Override
            public void onResultBack(Integer code, Object goods, IOException e) {
                // The check passes only with code 1 and a non-null goods object; the goods content
                // itself is not read.
                if (code != null && code == 1 && goods != null) {
                    mSetupInfo.setCloudUrl(VRCamOpenApi.getHostName() + VRCamOpenApi.getCloudStorage());
                }
                requestComplete(mSetupInfo, true);
            }
        });
    }

    @Override
    protected void onTaskStop() {
    }
}
