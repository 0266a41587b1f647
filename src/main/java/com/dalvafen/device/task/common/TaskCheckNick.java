/*
 * Checks the nickname in a DeviceSetupInfo and ends the task synchronously in onTaskStart. A blank
 * nickname yields no error code: instead a free default name is built from the nicknames in the
 * cached account device list and private IP list, and sent as a String through onTaskError. A
 * present nickname is rejected with -14 or -15, or completed with the same DeviceSetupInfo.
 */
package com.dalvafen.device.task.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.device.utils.NickHandleTool;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 检查设备昵称
 * 没有昵称时生成一个账户中未用过的默认昵称，经错误回调以字符串返回（调用方用它继续）；
 * 有昵称时校验：含表情 -14，超过25字节 -15，通过后结果为 DeviceSetupInfo
 * 参数：DeviceSetupInfo（用到其缓存的设备列表和私有信息）
 */
public class TaskCheckNick extends BaseTask {

    private static final String DEFAULT_NICK_SINGLE = "IPC";
    private static final String DEFAULT_NICK_MULTI = "NVR";
    private static final int MAX_NICK_BYTES = 25;

    private DeviceSetupInfo mSetupInfo;

    public TaskCheckNick(Context context, DeviceSetupTag featureTag, int timeout) {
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
        String nick = mSetupInfo.getDeviceNick();
        // Whitespace-only nicknames are treated as missing.
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(nick.trim())) {
            requestError(genDefaultNick());
            return;
        }
        if (NickHandleTool.isContainEmoji(nick)) {
            requestError(-14);
        } else if (LimitStringTool.isMoreThanLimitCount(nick, MAX_NICK_BYTES)) {
            requestError(-15);
        } else {
            requestComplete(mSetupInfo, true);
        }
    }

    /**
     * 默认昵称：单通道设备为 IPC，多通道为 NVR；已被占用时依次加序号，如 IPC2、IPC3
     */
    private String genDefaultNick() {
        // Names are matched exactly, so differences in case or spacing count as unused.
        Set<String> used = new HashSet<>();
        if (mSetupInfo.getDeviceList() != null && mSetupInfo.getDeviceList().getList() != null) {
            for (DeviceInfo device : mSetupInfo.getDeviceList().getList()) {
                if (device.getNickname() != null) {
                    used.add(device.getNickname());
                }
            }
        }
        if (mSetupInfo.getPrivateInfo() != null && mSetupInfo.getPrivateInfo().getIpList() != null) {
            for (IPDeviceInfo device : mSetupInfo.getPrivateInfo().getIpList()) {
                if (device.getNickname() != null) {
                    used.add(device.getNickname());
                }
            }
        }
        // More than one channel picks the multi-channel base name; zero or one picks the
        // single-channel one.
        String base = mSetupInfo.getChannelCount() > 1 ? DEFAULT_NICK_MULTI : DEFAULT_NICK_SINGLE;
        String nick = base;
        // Numbering starts at 2: with IPC and IPC2 taken the result is IPC3, and IPC1 is never
        // produced.
        for (int i = 2; used.contains(nick); i++) {
            nick = base + i;
        }
        return nick;
    }

    @Override
    protected void onTaskStop() {
    }
}
