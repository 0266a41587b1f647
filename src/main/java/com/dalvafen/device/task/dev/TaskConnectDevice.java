/*
 * Logs in to the device over P2P and keeps trying until it connects, runs out of allowed password
 * failures, or loses the network. onTaskStart builds a temporary device, registers a connect-event
 * callback and forces a fresh connect. The callback passes channel-0 status changes to
 * handleStatus, which completes, fails, or schedules a reconnect on the main-thread handler. Each
 * reconnect captures the current session, and onTaskStop removes pending reconnects and
 * unregisters the callback.
 */
package com.dalvafen.device.task.dev;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.NetworkUtil;

/**
 * 通过P2P连接设备（用添加信息中的用户名和密码登录）
 * 参数：DeviceSetupInfo，[本地模式]，[保留]
 * 结果：连接成功后完成，结果为 DeviceSetupInfo（预连接记为成功）；
 * 错误：-24 密码错误（达到允许的次数），-25 手机没有网络；连接失败时继续重试，由超时回调决定何时放弃
 */
public class TaskConnectDevice extends BaseTask {

    private static final long RETRY_DELAY = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceSetupInfo mSetupInfo;
    private MonitorDevice mDevice;
    /**
     * Allowed password failures. The default of 1 means the first authentication failure ends the
     * task.
     */
    private int mAuthFailedCount = 1;
    /**
     * Failures counted in the current run; onTaskInit resets it so a reused task starts from zero.
     */
    private int mAuthFailed;

    private final DeviceEventCallback mCallback = new DeviceEventCallback() {
        @Override
        public int onRegisterParamGet() {
            return EVENT_CONNECT;
        }

        @Override
        public void onConnectChanged(MonitorDevice device, int status, int channel) {
            // Events for other channels, or ones that arrive when the task is not running, are
            // ignored.
            if (channel != 0 || !isRunning()) {
                return;
            }
            handleStatus(status);
        }
    };

    public TaskConnectDevice(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    /**
     * 允许的密码错误次数，达到后以 -24 失败
     */
    public void setAuthFailedCount(int count) {
        // Values below 1 are raised to 1, so 0 or a negative count still allows one attempt.
        mAuthFailedCount = Math.max(count, 1);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        mAuthFailed = 0;
        return true;
    }

    @Override
    protected void onTaskStart() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            requestError(-25);
            return;
        }
        mDevice = SetupDevice.create(mContext, mSetupInfo);
        if (mDevice == null) {
            requestError(-25);
            return;
        }
        mDevice.registerEventCallback(mCallback);
        setLastData(mSetupInfo);
        // Disconnecting first makes the following connect start from a closed link.
        mDevice.disconnect(0);
        mDevice.connect(0);
    }

    private void handleStatus(int status) {
        switch (status) {
            case MonitorDevice.STATE_CONNECTED:
                mSetupInfo.getConnectHelper().setPreConnected(true);
                requestComplete(mSetupInfo, true);
                break;
            case MonitorDevice.STATE_AUTH_FAILED:
                // The count is incremented before the comparison. With a count of 3, failures 1
                // and 2 retry and the third ends the task with -24.
                if (++mAuthFailed >= mAuthFailedCount) {
                    requestError(-24);
                } else {
                    retry();
                }
                break;
            case MonitorDevice.STATE_FAILED:
            case MonitorDevice.STATE_TIMEOUT:
            case MonitorDevice.STATE_DISCONNECTED:
                // Link failures retry only while the phone has a network; without one the task
                // fails with -25 instead of looping.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    requestError(-25);
                } else {
                    retry();
                }
                break;
            default:
                break;
        }
    }

    private void retry() {
        // The session is captured now, so a reconnect posted before a stop or restart does nothing
        // when it fires 2 s later.
        final int session = currentSession();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive(session) && mDevice != null) {
                    mDevice.connect(0);
                }
            }
        }, RETRY_DELAY);
    }

    @Override
    protected void onTaskStop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDevice != null) {
            mDevice.unregisterEventCallback(mCallback);
            mDevice = null;
        }
    }
}
