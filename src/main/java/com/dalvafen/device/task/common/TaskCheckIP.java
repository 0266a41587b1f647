/*
 * Validates the address, port, user name and password of an IP or domain device, or checks that
 * the address and port are not already used by the account's IP devices; the tag given to the
 * constructor picks which. Both checks run synchronously in onTaskStart and end the task at once:
 * zero completes with the same DeviceSetupInfo, any other value is reported as an Integer error
 * code. The format check also writes the trimmed values back and stores the address as the eseeId.
 */
package com.dalvafen.device.task.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.bravora.commonutils.utils.RegularUtil;

import java.util.regex.Pattern;

/**
 * IP/DDNS设备的校验
 * CHECK_IP_FORMAT：地址 -10 为空、-11 格式错误，端口 -12，用户名 -8/-9，密码 -6/-7/-21；
 * 通过后以 "地址" 作为设备ID，结果为 DeviceSetupInfo
 * CHECK_IP_EXIST：同一地址和端口已在账户的IP设备中时 -13（编辑时不与自己比较）
 * 参数：DeviceSetupInfo（IPSetupInfo），是否编辑
 */
public class TaskCheckIP extends BaseTask {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Host name of at most 253 characters: dot-separated labels of up to 63 letters, digits or
     * inner hyphens, ending in a 2 to 63 letter suffix, so cam.home.net passes and a single label
     * like camera fails.
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}$");

    private DeviceSetupInfo mSetupInfo;
    private boolean mEditMode;

    public TaskCheckIP(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        // Edit mode applies only when a second parameter is Boolean true; anything else means
        // adding.
        mEditMode = param.length > 1 && param[1] instanceof Boolean && (Boolean) param[1];
        return true;
    }

    @Override
    protected void onTaskStart() {
        int result = mTaskTag == DeviceSetupTag.CHECK_IP_EXIST ? checkExist() : checkFormat();
        if (result == 0) {
            requestComplete(mSetupInfo, true);
        } else {
            requestError(result);
        }
    }

    private String address() {
        String ip = mSetupInfo instanceof IPSetupInfo ? ((IPSetupInfo) mSetupInfo).getIpAddr() : mSetupInfo.getIpAddr();
        return ip == null ? null : ip.trim();
    }

    private int checkFormat() {
        String ip = address();
        if (TextUtils.isEmpty(ip)) {
            return -10;
        }
        // The address must match at least one of the two patterns.
        if (!IPV4.matcher(ip).matches() && !DOMAIN.matcher(ip).matches()) {
            return -11;
        }
        // A null port becomes empty and fails parsing; after trimming, 8080 passes while 0, 65536
        // or abc give -12.
        String port = mSetupInfo.getPort() == null ? "" : mSetupInfo.getPort().trim();
        try {
            int value = Integer.parseInt(port);
            if (value <= 0 || value > 65535) {
                return -12;
            }
        } catch (NumberFormatException e) {
            return -12;
        }
        String user = mSetupInfo.getDeviceUser() == null ? "" : mSetupInfo.getDeviceUser().trim();
        // The user name length is counted after trimming and must be 1 to 20 characters.
        if (user.length() == 0 || user.length() > 20) {
            return -8;
        }
        if (RegularUtil.isContainSpecialChar(user)) {
            return -9;
        }
        // The password is not trimmed and may be empty, in which case its checks are skipped.
        String pwd = mSetupInfo.getDevicePassword();
        if (pwd != null && pwd.length() > 0) {
            if (pwd.length() > 20) {
                return -6;
            }
            if (RegularUtil.isContainUnsupportedSpecialChar(pwd)) {
                return -7;
            }
            if (!RegularUtil.isURLEncodeSupport(pwd) || !RegularUtil.isDevPwdMatchCorrect(pwd)) {
                return -21;
            }
        }
        // Only fully valid input is written back, in trimmed form.
        mSetupInfo.setIpAddr(ip);
        mSetupInfo.setPort(port);
        mSetupInfo.setDeviceUser(user);
        mSetupInfo.setEseeId(ip);
        return 0;
    }

    private int checkExist() {
        // Without a cached IP device list there is nothing to collide with, so the check passes.
        if (mSetupInfo.getPrivateInfo() == null || mSetupInfo.getPrivateInfo().getIpList() == null) {
            return 0;
        }
        String ip = address();
        for (IPDeviceInfo device : mSetupInfo.getPrivateInfo().getIpList()) {
            // When editing, the entry with this device's own ID is skipped so saving unchanged
            // values is not a duplicate.
            if (mEditMode && device.getDevice_id() != null && device.getDevice_id().equals(mSetupInfo.getDeviceId())) {
                continue;
            }
            // Addresses compare ignoring case and ports as exact strings, so 80 and 080 count as
            // different.
            if (ip != null && ip.equalsIgnoreCase(device.getEseeid())
                    && TextUtils.equals(mSetupInfo.getPort(), device.getPort())) {
                return -13;
            }
        }
        return 0;
    }

    @Override
    protected void onTaskStop() {
    }
}
