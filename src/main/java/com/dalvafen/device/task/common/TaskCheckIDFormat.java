/*
 * Checks a device's setup info before it is added and normalises it. The device ID and user name
 * are trimmed in place. onTaskInit takes the info from the first parameter and onTaskStart runs
 * the check. A result of 0 completes the task with the updated info; any other result is passed as
 * the error code.
 */
package com.dalvafen.device.task.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.RegularUtil;

public class TaskCheckIDFormat extends BaseTask {

    private DeviceSetupInfo mSetupInfo;

    public TaskCheckIDFormat(Context context, DeviceSetupTag featureTag, int taskType) {
        super(context, featureTag, taskType);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        try {
            mSetupInfo = (DeviceSetupInfo) param[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null != mSetupInfo;
    }

    @Override
    protected void onTaskStart() {
        checkFormat();
    }

    @Override
    protected void onTaskStop() {

    }

    private void checkFormat() {
        int result = checkIDFormat();
        if (result == 0) {
            requestComplete(mSetupInfo, true);
        } else {
            requestError(result);
        }
    }

    /**
     * Returns the first failing code: -4 empty ID, -5 ID not in the accepted format, -6 password
     * over 20 characters, -7 unsupported special characters, -21 password not URL-encodable or not
     * matching the device pattern, -8 user blank or over 20 after trimming, -9 user with special
     * characters. A null password or user skips that group of checks.
     */
    private int checkIDFormat() {
        // An ID made only of spaces passes this test, is trimmed to empty, and is then judged by
        // the format check.
        if (TextUtils.isEmpty(mSetupInfo.getEseeId())) {
            return -4;
        } else {
            String deviceID = mSetupInfo.getEseeId();
            deviceID = deviceID.trim();
            mSetupInfo.setEseeId(deviceID);
        }

        //判断ID合法性
        if (!DeviceTool.isConformToAnEseeId(mSetupInfo.getEseeId())) {
            return -5;
        }
        // The password is checked as given and not trimmed, unlike the ID and user name.
        if (null != mSetupInfo.getDevicePassword()) {
            String temPwd = mSetupInfo.getDevicePassword();
            if (temPwd.length() > 20) {
                return -6;
            }
            if (RegularUtil.isContainUnsupportedSpecialChar(temPwd)) {
                return -7;
            }
            if (!RegularUtil.isURLEncodeSupport(temPwd) || !RegularUtil.isDevPwdMatchCorrect(temPwd)) {
                return -21;
            } else {
                mSetupInfo.setDevicePassword(temPwd);
            }
        }

        if (null != mSetupInfo.getDeviceUser()) {
            // For example, " bob " is stored back as "bob", and a user of only spaces returns -8.
            String user = mSetupInfo.getDeviceUser().trim();
            if ((user.length() == 0) || (user.length() > 20)) {
                return -8;
            }
            if (RegularUtil.isContainSpecialChar(user)) {
                return -9;
            }
            mSetupInfo.setDeviceUser(user);
        }
        return 0;
    }

}
