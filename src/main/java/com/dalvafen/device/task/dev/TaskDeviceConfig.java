/*
 * Reads or writes device options over P2P, depending on the task tag, and stores the outcome in
 * the setup info. GENERATE_DEVICE_DETAIL_INFO is handled locally by genDetail. The other tags
 * create a temporary device and call send, which commits one options session and moves its
 * callback onto the main-thread handler. A result code of 0 goes to onDone and 2 fails with -24;
 * anything else resends after RETRY_DELAY in the same session, so only the task timeout ends
 * repeated failures.
 */
package com.dalvafen.device.task.dev;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.JAGson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * 通过P2P通道读写设备配置
 * GET_DEVICE_SETUP_INFO：读取设备信息（型号、固件版本）存为远程配置
 * SET_TIMEZONE_FOR_DEVICE：把手机的时区和时间写给设备，成功后记入 detail
 * GENERATE_DEVICE_DETAIL_INFO：由远程配置生成设备详细信息（detail）
 * 参数：DeviceSetupInfo；结果：DeviceSetupInfo；错误：-24 设备拒绝用户名或密码
 * 设备未连接或超时时稍后重试，由超时回调决定何时放弃
 */
public class TaskDeviceConfig extends BaseTask {

    private static final long RETRY_DELAY = 2000;
    /**
     * Timeout given to each options session: 10 s, in milliseconds.
     */
    private static final int SESSION_TIMEOUT = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceSetupInfo mSetupInfo;
    private MonitorDevice mDevice;

    public TaskDeviceConfig(Context context, DeviceSetupTag featureTag, int timeout) {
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
        setLastData(mSetupInfo);
        // Detail generation needs no device, because it only reads the stored detail and the
        // remote config.
        if (mTaskTag == DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO) {
            mSetupInfo.setDetail(genDetail(null));
            requestComplete(mSetupInfo, true);
            return;
        }
        mDevice = SetupDevice.create(mContext, mSetupInfo);
        if (mDevice == null) {
            requestError(-25);
            return;
        }
        send(currentSession());
    }

    private void send(final int session) {
        // Options for channel 0. The same object is read again in onDone after the session
        // succeeds.
        final Options options = mDevice.getOptions(0);
        OptionSessionCallback callback = new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, final int code, int kind, int failed) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replies whose session is no longer alive are dropped, including ones
                        // that arrive after onTaskStop.
                        if (!isAlive(session)) {
                            return;
                        }
                        if (code == 0) {
                            onDone(options);
                        } else if (code == 2) {
                            requestError(-24);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAlive(session)) {
                                        send(session);
                                    }
                                }
                            }, RETRY_DELAY);
                        }
                    }
                });
            }
        };
        if (mTaskTag == DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE) {
            // The set session writes the zone from timezone() and the current time in epoch
            // seconds; the get session asks for device info. Both sessions use the password and
            // close when finished.
            options.newSetSession().usePassword().closeAfterFinish().setTimeout(SESSION_TIMEOUT)
                    .setTimezone(timezone())
                    .synchronisedTime((int) (System.currentTimeMillis() / 1000))
                    .addListener(callback).commit();
        } else {
            options.newGetSession().usePassword().closeAfterFinish().setTimeout(SESSION_TIMEOUT)
                    .appendDeviceInfo().addListener(callback).commit();
        }
    }

    private void onDone(Options options) {
        if (mTaskTag == DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE) {
            mSetupInfo.setDetail(genDetail(timezone()));
        } else {
            // JSONObject.quote escapes and quotes each value, and null values become empty
            // strings, so the text parsed into VConInfo stays valid JSON.
            String json = "{\"IPCam\":{\"DeviceInfo\":{\"FWVersion\":" + JSONObject.quote(nonNull(options.getChannelFWVersion(-1)))
                    + ",\"Model\":" + JSONObject.quote(nonNull(options.getChannelModel(-1))) + "}}}";
            mSetupInfo.setVconInfo(JAGson.getInstance().fromJson(json, VConInfo.class));
            String version = options.getChannelFWVersion(-1);
            // The firmware version is copied only when it is non-empty, so an empty reply keeps
            // any earlier value.
            if (!TextUtils.isEmpty(version)) {
                mSetupInfo.setCorseeVersion(version);
            }
        }
        requestComplete(mSetupInfo, true);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 手机当前时区，格式为 hhmm，如东八区为 800
     */
    private static int timezone() {
        // The offset is taken in whole minutes and turned into hours times 100 plus minutes. For
        // example, +8:00 is 480 and gives 800, and +5:30 is 330 and gives 530. For -3:30, -210
        // gives sign -1, then 210 becomes 330, so the result is -330.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int sign = minutes < 0 ? -1 : 1;
        minutes = Math.abs(minutes);
        return sign * (minutes / 60 * 100 + minutes % 60);
    }

    /**
     * 设备详细信息（JSON）：型号、固件版本，以及设置过的时区
     */
    private String genDetail(Integer timezone) {
        JSONObject detail = new JSONObject();
        try {
            // Existing detail keys are kept and merged with the new ones. Model and FWVersion are
            // written only when the remote config has device info, and TimeZone only when a zone
            // is passed.
            if (!TextUtils.isEmpty(mSetupInfo.getDetail())) {
                detail = new JSONObject(mSetupInfo.getDetail());
            }
            VConInfo vcon = mSetupInfo.getVconInfo();
            if (vcon != null && vcon.getIPCam() != null && vcon.getIPCam().getDeviceInfo() != null) {
                detail.put("Model", vcon.getIPCam().getDeviceInfo().getModel());
                detail.put("FWVersion", vcon.getIPCam().getDeviceInfo().getFWVersion());
            }
            if (timezone != null) {
                detail.put("TimeZone", timezone);
            }
        } catch (JSONException e) {
            // If the stored detail is not valid JSON, it is returned unchanged instead of being
            // replaced.
            return mSetupInfo.getDetail();
        }
        return detail.toString();
    }

    @Override
    protected void onTaskStop() {
        // Cancels pending resends and any posted replies not yet run.
        mHandler.removeCallbacksAndMessages(null);
        mDevice = null;
    }
}
