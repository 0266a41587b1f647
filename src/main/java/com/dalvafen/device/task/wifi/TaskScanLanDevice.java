/*
 * Searches the local network for devices by sending a search request to the multicast group and
 * parsing the JSON replies. onTaskInit reads the parameters, and onTaskStart checks the Wi-Fi
 * preconditions, starts receiving on the helper's thread, then sends the request once or every
 * SEND_INTERVAL from a separate thread. handle filters each reply and reports it; its return value
 * tells the helper whether to stop receiving. onTaskStop ends sending and releases the socket. A
 * session number taken at start makes callbacks left over from an earlier run stop themselves.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.utils.DeviceHelper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 在局域网中搜索设备（组播搜索协议）
 * 参数：[0] 要找的设备（DeviceSetupInfo 或设备ID），null 时搜索所有设备；[1] 是否循环发送搜索协议；
 * [2] 是否只报告通道数变化的设备；[3] 找到目标设备时是否更新其IP；[4] 保留
 * 结果：找目标设备时，找到后以更新过的 DeviceSetupInfo 完成；搜索所有设备时每发现一台新设备
 * 报告一次 MultiCastResponseInfo（未完成）
 * 错误：-1 wifi未开启，-2 没有定位权限，-3 定位服务未开启
 */
public class TaskScanLanDevice extends BaseTask {

    public static final int REQUEST_SEARCH_DEVICE = 134489421;
    /**
     * Milliseconds between search requests when mRecycle is set.
     */
    private static final long SEND_INTERVAL = 1500;

    private MulticastHelper mHelper;
    private DeviceSetupInfo mTarget;
    private String mTargetId;
    private boolean mRecycle;
    private boolean mOnlyChannelUpdate;
    private boolean mUpdateIp;
    /**
     * Device IDs already reported in this run, so each device is reported at most once; locked
     * because it is filled on the receive thread and cleared in onTaskInit.
     */
    private final Set<String> mFound = new HashSet<>();
    /**
     * Volatile because onTaskStop clears it on a different thread from the one running the send
     * loop.
     */
    private volatile boolean mSending;

    public TaskScanLanDevice(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // Both target fields are reset first, so a parameter that is neither a DeviceSetupInfo nor
        // a String means searching for every device.
        mTarget = null;
        mTargetId = null;
        Object target = param.length > 0 ? param[0] : null;
        if (target instanceof DeviceSetupInfo) {
            mTarget = (DeviceSetupInfo) target;
        } else if (target instanceof String) {
            mTargetId = (String) target;
        }
        // A missing or non-Boolean entry counts as false.
        mRecycle = param.length > 1 && param[1] instanceof Boolean && (Boolean) param[1];
        mOnlyChannelUpdate = param.length > 2 && param[2] instanceof Boolean && (Boolean) param[2];
        mUpdateIp = param.length > 3 && param[3] instanceof Boolean && (Boolean) param[3];
        mFound.clear();
        return true;
    }

    @Override
    protected void onTaskStart() {
        int check = WifiPrecondition.check(mContext);
        if (check != 0) {
            requestError(check);
            return;
        }
        // Captured so that the callbacks and the send loop of this run stop once the task has
        // moved on to a later session.
        final int session = currentSession();
        mHelper = new MulticastHelper(mContext);
        mHelper.registerReceiveListener(new MulticastHelper.OnMultiCastCallbackListener() {
            @Override
            public boolean onMultiCastCallback(String result) {
                // Returning true stops the receiver, so a stale session shuts down its own
                // receiver.
                return !isAlive(session) || handle(result);
            }
        }, false, true);
        // Copied to a final local so the sender thread keeps its helper even after onTaskStop sets
        // the field to null.
        final MulticastHelper helper = mHelper;
        final String msg = DeviceProtocolUtil.getString(DeviceProtocolUtil.CMD_SEARCH_DEVICE, REQUEST_SEARCH_DEVICE);
        mSending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Being a do-while, the request is always sent at least once; with mRecycle off,
                // the thread exits after one send and one 1500 ms pause.
                do {
                    helper.postData(msg, MulticastHelper.MULTICAST_PORT);
                    try {
                        Thread.sleep(SEND_INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                } while (mRecycle && mSending && isAlive(session));
            }
        }, "TaskScanLanDevice").start();
    }

    /**
     * @return 是否停止接收
     */
    private boolean handle(String result) {
        MultiCastResponseInfo info;
        try {
            info = JAGson.getInstance().fromJson(result, MultiCastResponseInfo.class);
        } catch (Exception e) {
            // Unparsable packets are ignored, and receiving continues.
            return false;
        }
        // Skips requests from apps echoed on the group, replies to other request IDs and replies
        // without a device ID.
        if (info == null || info.isFromApp() || info.getRequestID() != REQUEST_SEARCH_DEVICE
                || TextUtils.isEmpty(info.getDeviceID())) {
            return false;
        }
        if (mTarget != null) {
            if (!matches(info, mTarget.getDeviceId()) && !matches(info, mTarget.getEseeId())) {
                return false;
            }
            // The known IP is saved before handleMulticastData overwrites the target, and is put
            // back unless mUpdateIp is set or no IP was known.
            String ip = mTarget.getIpAddr();
            DeviceHelper.handleMulticastData(info, mTarget);
            if (!mUpdateIp && !TextUtils.isEmpty(ip)) {
                mTarget.setIpAddr(ip);
            }
            requestComplete(mTarget, true);
            return true;
        }
        if (mTargetId != null && !matches(info, mTargetId)) {
            return false;
        }
        // With mOnlyChannelUpdate set, replies reporting zero or fewer channels are skipped.
        if (mOnlyChannelUpdate && info.getChannelCount() <= 0) {
            return false;
        }
        synchronized (mFound) {
            if (!mFound.add(info.getDeviceID())) {
                return false;
            }
        }
        // The flag is true only when searching for one ID, and the same flag is returned: an ID
        // search stops receiving at its first match, while an open search keeps reporting each new
        // device.
        requestComplete(info, mTargetId != null);
        return mTargetId != null;
    }

    private static boolean matches(MultiCastResponseInfo info, String id) {
        // A null or empty id never matches; otherwise either of the reply's two IDs may equal it.
        return !TextUtils.isEmpty(id) && (id.equals(info.getDeviceID()) || id.equals(info.getEseeID()));
    }

    @Override
    protected void onTaskStop() {
        // Stops the send loop at its next check; release then closes the socket, which ends the
        // receive thread.
        mSending = false;
        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }
    }
}
