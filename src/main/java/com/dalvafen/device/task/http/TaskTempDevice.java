/*
 * Runs one of two server calls on temporary devices, chosen by the task tag: deleting one by its
 * server ID, or fetching the user's temporary list and completing with its first entry. onTaskInit
 * and onTaskStart both branch on DELETE_TEMP_DEVICE, and every other tag takes the list path. The
 * pending call's tag is kept so onTaskStop can cancel it.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.cache.UserCache;

import java.io.IOException;

/**
 * 临时设备（配网时已上报服务器但尚未确认添加的设备）
 * GET_TEMP_DEVICE_LIST：参数 access token，用户名；结果：第一个临时设备（DeviceInfo），没有时报错
 * DELETE_TEMP_DEVICE：参数 设备在服务器上的ID（long）；结果：该ID
 */
public class TaskTempDevice extends BaseTask {

    private String mAccessToken;
    private String mUserName;
    private long mDeviceId;
    private long mHttpTag;

    public TaskTempDevice(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // The delete path takes only the ID; its token comes from the cached user session rather
        // than from the arguments.
        if (mTaskTag == DeviceSetupTag.DELETE_TEMP_DEVICE) {
            if (param.length < 1 || !(param[0] instanceof Long)) {
                return false;
            }
            // A boxed Long is required: an Integer argument fails the instanceof check, and init
            // returns false.
            mDeviceId = (Long) param[0];
            mAccessToken = UserCache.getInstance().getAccessToken();
            return true;
        }
        // The list path requires two arguments but casts them without a type check, so both are
        // expected to be Strings.
        if (param.length < 2) {
            return false;
        }
        mAccessToken = (String) param[0];
        mUserName = (String) param[1];
        return true;
    }

    @Override
    protected void onTaskStart() {
        if (mTaskTag == DeviceSetupTag.DELETE_TEMP_DEVICE) {
            mHttpTag = OpenAPIManager.getInstance().getDeviceController().deleteDevice(mAccessToken, mDeviceId, true,
                    BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo info, IOException e) {
                            mHttpTag = 0;
                            if (HttpResult.ok(code)) {
                                // On success the task completes with the deleted ID itself, boxed
                                // as a Long.
                                requestComplete(mDeviceId, true);
                            } else {
                                requestError(HttpResult.error(code, info, e));
                            }
                        }
                    });
            return;
        }
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getTempDeviceList(mAccessToken, mUserName,
                DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceListInfo info, IOException e) {
                        mHttpTag = 0;
                        // There are three outcomes. A failed call reports HttpResult.error. A
                        // successful call with a null or empty list reports error 0. Otherwise the
                        // first entry is the result, and any further entries are ignored.
                        if (!HttpResult.ok(code) || info == null) {
                            requestError(HttpResult.error(code, info, e));
                        } else if (info.getList() == null || info.getList().isEmpty()) {
                            // 没有待同步的临时设备
                            requestError(0);
                        } else {
                            requestComplete(info.getList().get(0), true);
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
