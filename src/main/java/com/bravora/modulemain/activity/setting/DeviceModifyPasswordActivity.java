/*
 * Changes a device's password from two text fields. onClickSave requires a device wrapper and two
 * exactly matching entries, then shows the loading dialog and passes the password to
 * DeviceListHelper.modifyDevicePassword. The helper's callback is posted to the main thread
 * through mHandler. There, a result of 1 writes the password into both the device info and the
 * device property and closes the screen, while any other result shows a failure toast.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.helper.DeviceListHelper;
import com.bravora.modulemain.listenner.ListViewListener;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 修改设备密码
 * The new device password is typed twice; when both agree it is sent to the device with the
 * device's user name and then stored on the server, and on success the stored device info and
 * the open connection take the new password.
 */
public class DeviceModifyPasswordActivity extends BaseSettingActivity {

    private static final String TAG = "DeviceModifyPassword";

    @BindView(R2.id.modify_password_new_et)
    EditText mNewPasswordEt;
    @BindView(R2.id.modify_password_confirm_et)
    EditText mConfirmPasswordEt;

    /**
     * Bound to the main looper so the helper's callback, whatever thread it arrives on, touches
     * the dialog and views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_device_modify_password_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_setting_password));
        mNewPasswordEt.setHint(getSourceString(SrcStringManager.SRC_enter_your_password));
        mConfirmPasswordEt.setHint(getSourceString(SrcStringManager.SRC_enter_password_confirm));
    }

    @OnClick(R2.id.modify_password_save_tv)
    void onClickSave() {
        if (mDeviceWrapper == null) {
            return;
        }
        // Neither entry is trimmed, so spaces count as part of the password and must match in both
        // fields.
        final String password = mNewPasswordEt.getText().toString();
        String confirm = mConfirmPasswordEt.getText().toString();
        // The comparison is exact and case-sensitive; two empty entries also pass it.
        if (!password.equals(confirm)) {
            JAToast.show(this, SrcStringManager.SRC_password_not_agree);
            return;
        }
        mSettingLoadingDialog.show();
        // the camera takes the password first, then the cloud keeps it for the next connection
        new DeviceListHelper().modifyDevicePassword(mDeviceWrapper, password, new ListViewListener() {
            @Override
            public void onListViewCallback(final ViewCommand command) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog and toasts are skipped if the screen is already closing when
                        // the answer arrives.
                        if (isFinishing()) {
                            return;
                        }
                        mSettingLoadingDialog.dismiss();
                        // Only 1 counts as success; on any other value the in-memory passwords
                        // stay unchanged.
                        if (command.result != 1) {
                            JAToast.show(DeviceModifyPasswordActivity.this, SrcStringManager.SRC_password_change_failure);
                            return;
                        }
                        // Both copies are updated so that later reads from either the stored info
                        // or the live device object see the new password.
                        mDeviceWrapper.getInfo().setDevice_password(password);
                        mDevice.getProperty().password = password;
                        JAToast.show(DeviceModifyPasswordActivity.this, SrcStringManager.SRC_save_success);
                        finish();
                    }
                });
            }
        });
    }
}
