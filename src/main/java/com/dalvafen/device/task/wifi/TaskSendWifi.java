/*
 * Sends the user's Wi-Fi SSID and password to the device over multicast, and completes with the
 * DeviceSetupInfo once the device answers. The listener is registered first; then a background
 * thread repeats the same message every second while the flag and session stay valid. A reply
 * counts when it is not marked fromApp and carries REQUEST_SEND_WIFI under requestID, or under id
 * when requestID is absent. onTaskStop clears the flag to end the loop and releases the helper.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.api.VRCamOpenApi;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;

import org.json.JSONObject;

/**
 * 把用户的wifi发给设备（组播协议），设备回复后完成
 * 参数：DeviceSetupInfo，[保留]；结果：DeviceSetupInfo
 */
public class TaskSendWifi extends BaseTask {

    /**
     * Request ID embedded in the outgoing message and matched against the device's reply.
     */
    public static final int REQUEST_SEND_WIFI = 134489351;
    private static final long SEND_INTERVAL = 1000;

    private DeviceSetupInfo mSetupInfo;
    private MulticastHelper mHelper;
    /**
     * Volatile because onTaskStop writes it and the sender thread reads it.
     */
    private volatile boolean mSending;

    public TaskSendWifi(Context context, DeviceSetupTag featureTag, int timeout) {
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
        final int session = currentSession();
        // The setup info is recorded as last data before any reply arrives.
        setLastData(mSetupInfo);
        mHelper = new MulticastHelper(mContext);
        mHelper.registerReceiveListener(new MulticastHelper.OnMultiCastCallbackListener() {
            @Override
            public boolean onMultiCastCallback(String result) {
                if (!isAlive(session)) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // When requestID is present it takes precedence: a reply whose requestID
                    // matches completes the task even if its id field holds another value.
                    int id = json.has("requestID") ? json.optInt("requestID") : json.optInt("id");
                    if (!json.optBoolean("fromApp") && id == REQUEST_SEND_WIFI) {
                        requestComplete(mSetupInfo, true);
                        return true;
                    }
                } catch (Exception e) {
                    // 非JSON内容忽略
                }
                return false;
            }
        }, false, true);
        String ssid = mSetupInfo.getUserWifi().getSSID();
        // The SSID is Base64-encoded only when the setup says so; DeviceHelper copies this flag
        // from the multicast search reply.
        if (mSetupInfo.isSSIDNeedEncrypt()) {
            ssid = EncryptionUtil.encodeBase64(ssid);
        }
        final String msg = DeviceProtocolUtil.getString(DeviceProtocolUtil.CMD_SEND_WIFI, REQUEST_SEND_WIFI,
                mSetupInfo.getDeviceId(), ssid, mSetupInfo.getUserWifi().getPassword(), VRCamOpenApi.REAL_APP_BUNDLE);
        // A local copy, so the thread keeps its helper reference after onTaskStop nulls the field.
        final MulticastHelper helper = mHelper;
        mSending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSending && isAlive(session)) {
                    helper.postData(msg, MulticastHelper.MULTICAST_PORT);
                    try {
                        Thread.sleep(SEND_INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "TaskSendWifi").start();
    }

    @Override
    protected void onTaskStop() {
        mSending = false;
        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }
    }
}
