package com.dalvafen.modulelist.helper.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.PushNodeInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.absInterface.AlarmMessageAPI;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.NetworkUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 设备报警消息
 * <p>
 * 未读数 = 服务器上今天的消息总数 - 用户上次查看消息时的总数；查看时的总数按设备和日期保存在本地。
 */
public class AlarmHelper implements AlarmMessageAPI {

    private static final String SP_NAME = "module_list_alarm";
    /**
     * 推送节点的有效期（秒）
     */
    private static final long PM_NODE_VALID_SECONDS = 24 * 60 * 60;

    private final DeviceWrapper mWrapper;
    private String mPMNode;
    private long mPMTimestamp;
    private int mTotalCount = -1;
    private int mUnreadCount;

    public AlarmHelper(DeviceWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public boolean isSupport() {
        return !mWrapper.isIPDDNSDev() && !mWrapper.isTuyaDevice() && !mWrapper.isDemo() && !mWrapper.isGroup();
    }

    @Override
    public String getPMNode() {
        return mPMNode;
    }

    @Override
    public void setPMNode(String node) {
        mPMNode = node;
    }

    @Override
    public void setPMTimestamp(long timestamp) {
        mPMTimestamp = timestamp;
    }

    @Override
    public void updatePMNodeIfNeed() {
        long now = System.currentTimeMillis() / 1000;
        if (!TextUtils.isEmpty(mPMNode) && now - mPMTimestamp < PM_NODE_VALID_SECONDS) {
            return;
        }
        final String eseeId = mWrapper.getUID();
        String mac = "02:00:00:00:00:00";
        try {
            mac = NetworkUtil.getAddressMAC(ModuleList.getContext());
        } catch (Exception e) {
            //获取失败时使用默认MAC
        }
        OpenAPIManager.getInstance().getDeviceController().getPushNodeServer(new String[]{eseeId}, mac,
                PushNodeInfo.class, new JAResultListener<Integer, PushNodeInfo>() {
                    @Override
                    public void onResultBack(Integer result, PushNodeInfo info, IOException e) {
                        if (result != 1 || info == null || info.getList() == null) {
                            return;
                        }
                        for (PushNodeInfo.ListBean data : info.getList()) {
                            if (eseeId.equals(data.getEseeid())) {
                                mPMNode = data.getPmnode();
                                mPMTimestamp = System.currentTimeMillis() / 1000;
                                OpenAPIManager.getInstance().getDeviceController().saveGlobalDeviceInfo(
                                        eseeId, null, null, null, 0, data.getPmnode());
                            }
                        }
                    }
                });
    }

    @Override
    public void checkUnreadCount(final CommandResultListener listener) {
        final String date = today();
        OpenAPIManager.getInstance().getDeviceController().getAlertMessages(UserCache.getInstance().getAccessToken(),
                mWrapper.getUID(), 0, 1, date + " " + gmtOffset(),
                new TypeToken<AlertMessageList>() {
                }.getType(), new JAResultListener<Integer, AlertMessageList>() {
                    @Override
                    public void onResultBack(Integer result, AlertMessageList list, IOException e) {
                        if (result == 1 && list != null) {
                            mTotalCount = list.getCount();
                            int read = getPreferences().getInt(readKey(date), 0);
                            // 消息被清除后总数会小于已读数，此时没有未读
                            mUnreadCount = Math.max(0, mTotalCount - read);
                        }
                        if (listener != null) {
                            listener.onCommandResult(mWrapper.getUID(), result, mUnreadCount);
                        }
                    }
                });
    }

    @Override
    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    public String getUnreadCountString() {
        return mUnreadCount > 99 ? "99+" : String.valueOf(mUnreadCount);
    }

    @Override
    public void updateUnreadCount() {
        if (mTotalCount >= 0) {
            getPreferences().edit().putInt(readKey(today()), mTotalCount).apply();
        }
        mUnreadCount = 0;
    }

    private String readKey(String date) {
        return UserCache.getInstance().getUserName() + "#" + mWrapper.getUID() + "#" + date;
    }

    private static SharedPreferences getPreferences() {
        return ModuleList.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * 与 UTC 相差的整小时数，东八区为 8
     */
    private static int gmtOffset() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / (60 * 60 * 1000);
    }
}
