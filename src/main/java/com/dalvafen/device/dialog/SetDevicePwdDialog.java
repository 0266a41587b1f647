/*
 * Asks for a new device password in a dialog that back presses and outside touches cannot cancel.
 * The cancel button dismisses and reports OnClickCancel. Confirm validates the text and, only on
 * success, dismisses and passes it to OnClickConfirm. hideCancelButton may be called before or
 * after the views are created, because onCreate reads the stored flag.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvafen.device.R;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 给设备设置新密码的对话框；可跳过（取消）时由调用方决定是否隐藏取消按钮
 */
public class SetDevicePwdDialog extends CommonDialog {

    private static final int MAX_PASSWORD_LENGTH = 20;

    public interface OnClickBtnListener {
        void OnClickCancel();

        void OnClickConfirm(String pwd);
    }

    private EditText mPwdEt;
    private Button mCancelBtn;
    private OnClickBtnListener mListener;
    /**
     * Once set, nothing in this class clears it, so the cancel button stays hidden for this
     * dialog's lifetime.
     */
    private boolean mHideCancel;

    public SetDevicePwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_set_device_pwd);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView titleTv = findViewById(R.id.tv_title);
        mPwdEt = findViewById(R.id.device_et_pwd);
        mCancelBtn = findViewById(R.id.btn_cancel);
        Button confirmBtn = findViewById(R.id.btn_confirm);
        titleTv.setText(SrcStringManager.SRC_adddevice_set_device_password);
        mPwdEt.setHint(SrcStringManager.SRC_enter_your_password);
        mCancelBtn.setText(SrcStringManager.SRC_cancel);
        confirmBtn.setText(SrcStringManager.SRC_confirm);
        // Reads the flag that hideCancelButton set before creation, when mCancelBtn was still
        // null.
        mCancelBtn.setVisibility(mHideCancel ? View.GONE : View.VISIBLE);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.OnClickCancel();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // The password is used as typed; surrounding spaces are not trimmed.
        String pwd = mPwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            JAToast.show(getContext(), SrcStringManager.SRC_adddevice_device_password_cannot_be_empty);
            return;
        }
        // Length counts chars: 20 passes, while 21 is rejected with a toast and the dialog stays
        // open.
        if (pwd.length() > MAX_PASSWORD_LENGTH) {
            JAToast.show(getContext(), SrcStringManager.SRC_password_tips_length);
            return;
        }
        // The password is rejected if any of the three RegularUtil checks fails; they run in this
        // order and stop at the first failure.
        if (RegularUtil.isContainUnsupportedSpecialChar(pwd) || !RegularUtil.isDevPwdMatchCorrect(pwd)
                || !RegularUtil.isURLEncodeSupport(pwd)) {
            JAToast.show(getContext(), SrcStringManager.SRC_login_password_contains_unsupportrd_character);
            return;
        }
        // As with cancel, the dialog is dismissed before the listener is called.
        dismiss();
        if (mListener != null) {
            mListener.OnClickConfirm(pwd);
        }
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        mListener = listener;
    }

    public void hideCancelButton() {
        mHideCancel = true;
        if (mCancelBtn != null) {
            mCancelBtn.setVisibility(View.GONE);
        }
    }
}
