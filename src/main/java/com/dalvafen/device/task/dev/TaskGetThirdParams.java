/*
 * Asks the device, through an options request, which third-party platform parameters it holds.
 * onTaskStart skips the query when the setup info already has third-party info. Otherwise query
 * sends a get request for ThirdParam and arms a giveUp timer on the main-thread handler. A reply
 * cancels the timer and is parsed on the main thread; a failed reply or no reply runs giveUp,
 * which resends while retries remain and otherwise ends with -32.
 */
package com.dalvafen.device.task.dev;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.bravora.commonutils.utils.JAGson;

import org.json.JSONObject;

/**
 * 向设备查询它所在的三方平台参数
 * 参数：DeviceSetupInfo，[保留]，[等待设备回复的时长（毫秒）]，[重试次数]
 * 结果：有三方参数时为写入了三方信息的 DeviceSetupInfo；设备回复没有三方参数时为 -37；
 * 查询不到（设备未连接或未回复）时为 -32
 */
public class TaskGetThirdParams extends BaseTask {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceSetupInfo mSetupInfo;
    /**
     * Time in milliseconds to wait for a reply on each attempt.
     */
    private long mWait = 5000;
    /**
     * Extra attempts after the first. For example, 2 allows up to three requests.
     */
    private int mRetry;

    public TaskGetThirdParams(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        // The wait is taken only from a Long; an Integer in that slot is ignored and 5000 is used.
        mWait = param.length > 2 && param[2] instanceof Long ? (Long) param[2] : 5000;
        mRetry = param.length > 3 && param[3] instanceof Integer ? (Integer) param[3] : 0;
        return true;
    }

    @Override
    protected void onTaskStart() {
        // Third-party info that is already known completes successfully without contacting the
        // device.
        if (mSetupInfo.getThirdDeviceInfo() != null) {
            requestComplete(mSetupInfo, true);
            return;
        }
        final MonitorDevice device = SetupDevice.create(mContext, mSetupInfo);
        if (device == null) {
            requestComplete(-32, true);
            return;
        }
        query(device, currentSession(), mRetry);
    }

    private void query(final MonitorDevice device, final int session, final int retryLeft) {
        String request;
        try {
            // The request body is {"Method":"get","Options":{"ThirdParam":[]}}.
            request = new JSONObject().put("Method", "get")
                    .put("Options", new JSONObject().put("ThirdParam", new org.json.JSONArray())).toString();
        } catch (Exception e) {
            requestComplete(-32, true);
            return;
        }
        final Runnable giveUp = new Runnable() {
            @Override
            public void run() {
                if (!isAlive(session)) {
                    return;
                }
                if (retryLeft > 0) {
                    query(device, session, retryLeft - 1);
                } else {
                    requestComplete(-32, true);
                }
            }
        };
        // The timer runs giveUp after mWait if no reply comes. Retries count down through the
        // recursive call: with retryLeft 1 there is one more query with 0, then -32.
        mHandler.postDelayed(giveUp, mWait);
        device.sendOptionRequest(request, new MonitorDevice.RequestCallback() {
            @Override
            public void onReply(final int code, final String reply) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive(session)) {
                            return;
                        }
                        // This attempt's timer is cancelled before the reply is handled, so giveUp
                        // cannot also fire on its own.
                        mHandler.removeCallbacks(giveUp);
                        if (code != 0 || reply == null) {
                            // A non-zero code or a null reply is treated like a timeout, retrying
                            // or ending with -32 at once without waiting.
                            giveUp.run();
                            return;
                        }
                        ThirdDeviceInfo third = null;
                        try {
                            JSONObject options = new JSONObject(reply).optJSONObject("Options");
                            JSONObject param = options == null ? null : options.optJSONObject("ThirdParam");
                            if (param != null) {
                                third = JAGson.getInstance().fromJson(param.toString(), ThirdDeviceInfo.class);
                            }
                        } catch (Exception e) {
                            third = null;
                        }
                        // A reply with no Options.ThirdParam, or one that fails to parse, ends
                        // with -37 and is not retried.
                        if (third == null) {
                            requestComplete(-37, true);
                        } else {
                            mSetupInfo.setThirdDeviceInfo(third);
                            requestComplete(mSetupInfo, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onTaskStop() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
