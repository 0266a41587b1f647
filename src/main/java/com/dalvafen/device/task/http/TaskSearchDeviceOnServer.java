/*
 * Polls the account's temporary device list until the device being set up appears, then copies the
 * server's fields into the DeviceSetupInfo and completes with it. Each poll is one HTTP request.
 * When the device is not yet listed, the reply schedules the next poll on the main thread after
 * mInterval milliseconds, so only one request is outstanding at a time. The session captured at
 * start is rechecked in the reply and in the delayed runnable, so a stopped or restarted task
 * drops stale replies and stops rescheduling. onTaskStop clears pending runnables and cancels an
 * in-flight request.
 */
package com.dalvafen.device.task.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.cache.UserCache;

import java.io.IOException;
import java.util.List;

/**
 * 配网后等待设备上线：轮询账户的临时设备列表，直到出现要添加的设备
 * （ID未知时取第一个临时设备）；设备已被他人绑定时服务器返回3803，以错误码3803结束
 * 参数：access token，DeviceSetupInfo，[轮询间隔（毫秒），默认3000]；结果：DeviceSetupInfo
 */
public class TaskSearchDeviceOnServer extends BaseTask {

    /**
     * This server error means the device is already bound to someone else. It ends polling at once
     * instead of retrying.
     */
    private static final int ERROR_MONOPOLIZED = 3803;

    /**
     * Bound to the main looper, so delayed polls run on the UI thread whichever thread delivered
     * the HTTP reply.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;
    /**
     * The default is 3000 ms. Only a Long third argument replaces it, so an Integer such as 5000
     * is ignored and 3000 stays.
     */
    private long mInterval = 3000;
    private long mHttpTag;

    public TaskSearchDeviceOnServer(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 2 || !(param[1] instanceof DeviceSetupInfo)) {
            return false;
        }
        mAccessToken = (String) param[0];
        mSetupInfo = (DeviceSetupInfo) param[1];
        if (param.length > 2 && param[2] instanceof Long) {
            mInterval = (Long) param[2];
        }
        return true;
    }

    @Override
    protected void onTaskStart() {
        poll(currentSession());
    }

    private void poll(final int session) {
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getTempDeviceList(mAccessToken,
                UserCache.getInstance().getUserName(), DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceListInfo info, IOException e) {
                        mHttpTag = 0;
                        // Replies from an earlier session are dropped; mHttpTag has already been
                        // zeroed above.
                        if (!isAlive(session)) {
                            return;
                        }
                        if (info != null && info.getError() == ERROR_MONOPOLIZED) {
                            requestError(ERROR_MONOPOLIZED);
                            return;
                        }
                        // A failed request or an empty list is not an error here. It falls through
                        // to another poll, so within this class only a 3803 reply, a match or
                        // stopping the task ends the wait.
                        DeviceInfo found = HttpResult.ok(code) && info != null ? find(info.getList()) : null;
                        if (found != null) {
                            fill(found);
                            requestComplete(mSetupInfo, true);
                            return;
                        }
                        // The unchanged setup info is stored through setLastData before the next
                        // round is scheduled.
                        setLastData(mSetupInfo);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive(session)) {
                                    poll(session);
                                }
                            }
                        }, mInterval);
                    }
                });
    }

    /**
     * Without a known EseeId, the first listed temporary device is taken. With one, only an exact
     * match on getEseeid counts, and no match returns null so polling continues.
     */
    private DeviceInfo find(List<DeviceInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(mSetupInfo.getEseeId())) {
            return list.get(0);
        }
        for (DeviceInfo device : list) {
            if (mSetupInfo.getEseeId().equals(device.getEseeid())) {
                return device;
            }
        }
        return null;
    }

    /**
     * EseeId, server device ID and device type are always overwritten. Channel count, serial,
     * TutkId and third-party info are replaced only when the server supplies a positive or
     * non-empty value; otherwise the setup keeps what it had.
     */
    private void fill(DeviceInfo device) {
        mSetupInfo.setEseeId(device.getEseeid());
        mSetupInfo.setlDeviceId(device.getDevice_id());
        if (device.getChannel_count() > 0) {
            mSetupInfo.setChannelCount(device.getChannel_count());
        }
        mSetupInfo.setDeviceType(device.getDevicetype());
        if (!TextUtils.isEmpty(device.getSerial_id())) {
            mSetupInfo.setSerialId(device.getSerial_id());
        }
        if (!TextUtils.isEmpty(device.getTutkid())) {
            mSetupInfo.setTutkId(device.getTutkid());
        }
        if (device.getThirdDeviceInfo() != null) {
            mSetupInfo.setThirdDeviceInfo(device.getThirdDeviceInfo());
        }
    }

    @Override
    protected void onTaskStop() {
        // Removing all callbacks cancels a scheduled poll before it fires; the session check
        // covers one that is already running.
        mHandler.removeCallbacksAndMessages(null);
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }
}
