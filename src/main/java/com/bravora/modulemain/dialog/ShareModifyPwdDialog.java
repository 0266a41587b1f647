/*
 * Asks the user for a new share password in a single text field and passes it to a listener only
 * after it passes a series of format checks. Title, content and button text can be set after
 * creation; each setter is skipped while the views are unbound. Showing the dialog clears the
 * field, and dismissing it first hides the soft keyboard.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class ShareModifyPwdDialog extends CommonDialog{
    @BindView(R2.id.share_dialog_title)
    TextView mTitle;
    @BindView(R2.id.share_modifypwd_edt)
    EditText mSharePwdEdt;
    @BindView(R2.id.share_dialog_conmit_btn)
    TextView mCommitBtn;
    @BindView(R2.id.share_dialog_content)
    TextView mContent;
    private static final int MAX_PASSWORD_LENGTH = 20;
    private OnSharePwdModifyClickListener sharePwdModifyClickListener;

    public void setSharePwdModifyClickListener(OnSharePwdModifyClickListener sharePwdModifyClickListener) {
        this.sharePwdModifyClickListener = sharePwdModifyClickListener;
    }

    public ShareModifyPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_modifypwd_dialog);
        ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        if (window != null) {
            View currentFocus = window.getCurrentFocus();
            if (currentFocus != null && currentFocus.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Views are bound in onCreate, which runs during the first show, so the field is cleared
        // only after super.show(); each reopening starts empty.
        super.show();
        if (null != mSharePwdEdt){
            mSharePwdEdt.setText("");
        }
    }

    @Override
    public void setTitle(int titleId){
        if (null != mTitle){
            mTitle.setText(titleId);
        }
    }

    public void setContent(int contentId){
        if (null != mContent){
            mContent.setText(contentId);
        }
    }

    public void setCommitBtn(int conmmitButtonId){
        if (null != mCommitBtn){
            mCommitBtn.setText(conmmitButtonId);
        }
    }

    public interface OnSharePwdModifyClickListener {
        void modifyClick(View view, String password);
    }

    @OnClick(R2.id.share_dialog_conmit_btn)
    public void commit(View view){
        // With no listener set nothing happens, not even a validation message.
        if (null != sharePwdModifyClickListener && null != mSharePwdEdt){
            String password = mSharePwdEdt.getText().toString();
            // Checks run in order and the first failure shows its toast and returns. An empty
            // password is rejected before any others, a 21-character one fails the length check at
            // most 20, and several character-rule failures share one message.
            if (TextUtils.isEmpty(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_adddevice_Wireless_add_mode_wired_device_password);
                return;
            }

            if (password.length() > MAX_PASSWORD_LENGTH) {
                JAToast.show(getContext(), SrcStringManager.SRC_password_tips_length);
                return;
            }

            if (RegularUtil.isContainChinese(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_cannot_contain_chinese);
                return;
            }

            if (RegularUtil.isContainAngle(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                return;
            }

            if (RegularUtil.isContainUnsupportedSpecialChar(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                return;
            }

            if (!RegularUtil.isDevPwdMatchCorrect(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                return;
            }

            if (!RegularUtil.isURLEncodeSupport(password)) {
                JAToast.show(getContext(), SrcStringManager.SRC_login_password_contains_unsupportrd_character);
                return;
            }

            // The dialog stays open; closing it after a successful change is left to the listener.
            sharePwdModifyClickListener.modifyClick(view,password);
        }
    }
}
