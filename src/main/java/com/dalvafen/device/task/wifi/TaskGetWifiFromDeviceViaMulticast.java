/*
 * Asks a device over multicast to report the Wi-Fi networks it can see, and completes with them as
 * a list that leaves out SSIDs starting with IPC or NOIP. A listener on the MulticastHelper is
 * registered before a background thread starts resending the same request every mInterval
 * milliseconds. The first reply that parses and carries the matching request ID completes the
 * task. onTaskStop ends the sender loop through the volatile flag and releases the helper. The
 * listener and the loop both check the captured session, so they stop acting after a stop or
 * restart.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过组播让设备报告它附近的wifi
 * 参数：设备ID，[保留]，[发送间隔毫秒]；结果：List&lt;APHotShotInfo&gt;（已过滤设备热点）
 */
public class TaskGetWifiFromDeviceViaMulticast extends BaseTask {

    /**
     * This ID is sent with the command and expected back in the reply's id field; replies with any
     * other id are ignored.
     */
    public static final int REQUEST_DEVICE_LOCAL_WIFI = 1473433684;

    private String mDeviceId;
    private long mInterval = 1000;
    private MulticastHelper mHelper;
    /**
     * Volatile because onTaskStop clears it on the caller's thread while the sender thread reads
     * it on every loop.
     */
    private volatile boolean mSending;

    public TaskGetWifiFromDeviceViaMulticast(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof String)) {
            return false;
        }
        mDeviceId = (String) param[0];
        if (param.length > 2 && param[2] instanceof Number) {
            // Clamped to 500 to 3000 ms: 100 becomes 500, 5000 becomes 3000, and 1500 stays. Only
            // the third argument is read; the second is not used.
            mInterval = Math.max(500, Math.min(((Number) param[2]).longValue(), 3000));
        }
        return true;
    }

    @Override
    protected void onTaskStart() {
        final int session = currentSession();
        mHelper = new MulticastHelper(mContext);
        mHelper.registerReceiveListener(new MulticastHelper.OnMultiCastCallbackListener() {
            @Override
            public boolean onMultiCastCallback(String result) {
                // For a stale session the message is not parsed, and true is returned, the same
                // value handle gives for a consumed reply.
                return !isAlive(session) || handle(result);
            }
        }, false, true);
        // The loop uses this local copy, so clearing mHelper in onTaskStop does not null the
        // reference under the running thread.
        final MulticastHelper helper = mHelper;
        final String msg = DeviceProtocolUtil.getString(DeviceProtocolUtil.CMD_DEVICE_LOCAL_WIFI, mDeviceId, REQUEST_DEVICE_LOCAL_WIFI);
        mSending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSending && isAlive(session)) {
                    helper.postData(msg, MulticastHelper.MULTICAST_PORT);
                    try {
                        Thread.sleep(mInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "TaskGetWifiFromDevice").start();
    }

    private boolean handle(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Echoes of the app's own request (fromApp true) and replies to other requests are
            // skipped, and the listener keeps waiting.
            if (json.optBoolean("fromApp") || json.optInt("id") != REQUEST_DEVICE_LOCAL_WIFI) {
                return false;
            }
            JSONObject info = json.optJSONObject("result");
            JSONArray aps = info == null ? null : info.optJSONArray("APs");
            List<APHotShotInfo> list = new ArrayList<>();
            if (aps != null) {
                for (int i = 0; i < aps.length(); i++) {
                    JSONObject ap = aps.getJSONObject(i);
                    String ssid = EncryptionUtil.decodeBase64(ap.optString("ssid"));
                    // A null decoded SSID, or one starting with IPC or NOIP, is dropped from the
                    // list.
                    if (ssid == null || ssid.startsWith("IPC") || ssid.startsWith("NOIP")) {
                        continue;
                    }
                    APHotShotInfo item = new APHotShotInfo();
                    item.setSsid(ssid);
                    item.setRssi(ap.optInt("rssi"));
                    item.setEncrypt(ap.optString("encrypt"));
                    list.add(item);
                }
            }
            // A matching reply with no result or no APs array still completes, with an empty list.
            requestComplete(list, true);
            return true;
        } catch (Exception e) {
            return false;
        }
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
