package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 修改设备密码
 * The new device password is typed twice; when both agree it is sent to the device with the
 * device's user name, and on success the stored device info takes the new password so the next
 * connection uses it.
 */
public class DeviceModifyPasswordActivity extends BaseSettingActivity {

    private static final String TAG = "DeviceModifyPassword";

    @BindView(R2.id.modify_password_new_et)
    EditText mNewPasswordEt;
    @BindView(R2.id.modify_password_confirm_et)
    EditText mConfirmPasswordEt;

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
        final String password = mNewPasswordEt.getText().toString();
        String confirm = mConfirmPasswordEt.getText().toString();
        if (!password.equals(confirm)) {
            JAToast.show(this, SrcStringManager.SRC_password_not_agree);
            return;
        }
        String user = mDeviceWrapper.getInfo().getDevice_user();
        if (TextUtils.isEmpty(user)) {
            user = "admin";
        }
        mSettingLoadingDialog.show();
        mDeviceOption.newSetSession().modifyPassword(user, password).closeAfterFinish().setTimeout(15000).usePassword()
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int code, int kind, int failed) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                mSettingLoadingDialog.dismiss();
                                if (code != 0) {
                                    JAToast.show(DeviceModifyPasswordActivity.this, SrcStringManager.SRC_password_change_failure);
                                    return;
                                }
                                mDeviceWrapper.getInfo().setDevice_password(password);
                                JAToast.show(DeviceModifyPasswordActivity.this, SrcStringManager.SRC_save_success);
                                finish();
                            }
                        });
                    }
                }).commit();
    }
}
