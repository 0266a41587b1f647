/*
 * Shows a non-cancelable password dialog from an Activity and, once the entry passes the local
 * checks, writes it to the device found by connect ID. A rejected entry is reported as an
 * unfinished result carrying the error code, leaving the dialog open for another try. The cancel
 * button, hidden when the password is forced, finishes with an empty passwordNeedToSet. The write
 * result comes back through an option session callback, which checks the captured session before
 * completing the task.
 */
package com.dalvafen.device.task.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 请用户为设备设置密码
 * 参数：DeviceSetupInfo，是否必须设置
 * 输入不合规时报告错误码（未完成，输入框保留）：-23 必须设置却为空，-6 超过20位，-7 含不支持的特殊字符，
 * -21 含不能编码的字符；输入合规后把密码写给设备，结果为 DeviceSetupInfo（passwordNeedToSet 为输入的密码，
 * 写入成功时 devicePassword 也更新）；不必设置时用户可跳过，passwordNeedToSet 为空字符串
 */
public class TaskInputPassword extends BaseTask implements InputAlertDialog.OnDialogClickedListener {

    private static final int MAX_PASSWORD_LENGTH = 20;

    private DeviceSetupInfo mSetupInfo;
    private boolean mForce;
    private InputAlertDialog mDialog;

    public TaskInputPassword(Context context, DeviceSetupTag featureTag, int timeout) {
        super(context, featureTag, timeout);
    }

    @Override
    protected boolean onTaskInit(Object... param) {
        // An Activity context is required because the task shows a dialog and checks isFinishing.
        if (param.length < 1 || !(param[0] instanceof DeviceSetupInfo) || !(mContext instanceof Activity)) {
            return false;
        }
        mSetupInfo = (DeviceSetupInfo) param[0];
        mForce = param.length > 1 && param[1] instanceof Boolean && (Boolean) param[1];
        return true;
    }

    @Override
    protected void onTaskStart() {
        // With the Activity finishing no dialog is shown and nothing is reported, so the task
        // stays running until stopped or timed out.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog = new InputAlertDialog(mContext);
        mDialog.setOnClickListener(this);
        // The dialog closes only through its buttons or onTaskStop.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setTitle(SrcStringManager.SRC_adddevice_Wireless_add_mode_wired_device_password);
        mDialog.setEditHint(SrcStringManager.SRC_enter_your_password);
        mDialog.setEditMaxLine(1);
        mDialog.setPositiveButton(SrcStringManager.SRC_confirm, mContext.getResources().getColor(R.color.src_c1));
        if (mForce) {
            mDialog.setNegativeButtonVisibility(View.GONE);
        } else {
            mDialog.setNegativeButton(SrcStringManager.SRC_cancel, mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        }
    }

    @Override
    public boolean onDialogClicked(View v) {
        // Cancel skips setting a password; the dialog is dismissed before the task completes.
        if (v.getId() == CommonDialog.NEGATIVE_ID) {
            mDialog.dismiss();
            mSetupInfo.setPasswordNeedToSet("");
            requestComplete(mSetupInfo, true);
            return true;
        }
        String pwd = mDialog.getEditText();
        int check = check(pwd);
        // finished is false, so the task keeps running and the code also becomes the data passed
        // to onTaskTimeout.
        if (check != 0) {
            requestComplete(check, false);
            return true;
        }
        mDialog.dismiss();
        mSetupInfo.setPasswordNeedToSet(pwd);
        writeToDevice(pwd);
        return true;
    }

    private int check(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            // An empty entry fails only when forced; otherwise it passes and writeToDevice
            // completes without writing.
            return mForce ? -23 : 0;
        }
        if (pwd.length() > MAX_PASSWORD_LENGTH) {
            return -6;
        }
        if (RegularUtil.isContainUnsupportedSpecialChar(pwd)) {
            return -7;
        }
        if (!RegularUtil.isURLEncodeSupport(pwd) || !RegularUtil.isDevPwdMatchCorrect(pwd)) {
            return -21;
        }
        return 0;
    }

    private void writeToDevice(final String pwd) {
        DeviceListManager manager = DeviceListManager.getDefault();
        // With no device list manager or no device for this connect ID, the task completes without
        // writing and devicePassword stays unchanged.
        DeviceWrapper wrapper = manager == null ? null : manager.findDevice(mSetupInfo.getConnectId());
        if (TextUtils.isEmpty(pwd) || wrapper == null) {
            requestComplete(mSetupInfo, true);
            return;
        }
        // The callback may arrive after a stop or a new exec; comparing this captured session
        // drops it then.
        final int session = currentSession();
        wrapper.getDevice().getOptions(0).newSetSession().usePassword().closeAfterFinish()
                .modifyPassword(mSetupInfo.getDeviceUser(), pwd)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int code, int kind, int failed) {
                        if (!isAlive(session)) {
                            return;
                        }
                        // On a failed write the task still completes, with only passwordNeedToSet
                        // holding the new password.
                        if (code == 0 && failed == 0) {
                            mSetupInfo.setDevicePassword(pwd);
                        }
                        requestComplete(mSetupInfo, true);
                    }
                }).commit();
    }

    @Override
    protected void onTaskStop() {
        // Runs on stop, on a handled timeout and on restart, so no dialog outlives its run.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
