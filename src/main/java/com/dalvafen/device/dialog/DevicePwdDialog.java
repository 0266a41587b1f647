/*
 * Shows a modal dialog that asks for a device password and checks it against length and character
 * rules before handing a user and password to a listener. onCreate binds the views and initView
 * reshapes a shared layout into a password-only form. The confirm click runs the checks; on
 * success it calls OnClickBtnListener and dismisses the dialog. show clears both fields and
 * applies any dim amount set through setDim. setListener and setDim only take effect at the next
 * confirm or show.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.utils.LimitStringTool;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

public class DevicePwdDialog extends CommonDialog {

    private static final String TAG = DevicePwdDialog.class.getSimpleName();

    //账户允许的最大长度
    private static final int MAX_USER_NAME_LENGTH = 25;
    //密码允许的最大长度
    private static final int MAX_PASSWORD_LENGTH = 20;
    @BindView(R2.id.tv_title)
    public TextView mTitleTv;
    @BindView(R2.id.tv_sub_title)
    TextView mSubTitleTv;
    @BindView(R2.id.et_user)
    EditText mUserEt;
    @BindView(R2.id.et_pwd)
    public EditText mPwdEt;
    @BindView(R2.id.btn_cancel)
    public Button mCancelBtn;
    @BindView(R2.id.btn_confirm)
    public Button mCommitBtn;

    private OnClickBtnListener mListener;

    /**
     * Holds -1 until setDim is called; while it is -1, show leaves the window's default dim
     * untouched.
     */
    private float mDim = -1;

    public DevicePwdDialog(Context context) {
        super(context);
    }

    public DevicePwdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_device_pwd_layout);

        ButterKnife.bind(this);

        // The cancel button is hidden in initView and outside taps and back are blocked, so the
        // dialog only closes through a confirm that passes validation or a dismiss called from
        // outside.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    /**
     * Reuses a general credential layout. It hides the subtitle, user field and cancel button,
     * leaving a centred title, the password field with adjusted margins, and a single confirm
     * button.
     */
    private void initView() {
        LinearLayout.LayoutParams tipLp = (LinearLayout.LayoutParams) mTitleTv.getLayoutParams();
        if (null != tipLp) {
            tipLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        }
        mTitleTv.setText(SrcStringManager.SRC_addDevice_enter_password);
        mSubTitleTv.setVisibility(View.GONE);
        mUserEt.setVisibility(View.GONE);
        mPwdEt.setHint(SrcStringManager.SRC_devicesetting_please_enter);
        ViewGroup.MarginLayoutParams pwdLp = (ViewGroup.MarginLayoutParams) mPwdEt.getLayoutParams();
        if (null != pwdLp) {
            pwdLp.topMargin = (int) DisplayUtil.dip2px(mContext, 31);
            pwdLp.bottomMargin = (int) DisplayUtil.dip2px(mContext, 22);
        }
        mCancelBtn.setVisibility(View.GONE);
        mCommitBtn.setBackgroundResource(R.drawable.device_seletor_button_bottom_cor);
        mCommitBtn.setText(SrcStringManager.SRC_confirm);
    }

    /**
     * Caps the user name at MAX_USER_NAME_LENGTH by byte count rather than character count. A null
     * result from the limiter leaves the text as typed; otherwise the trimmed text is written back
     * and the cursor restored.
     */
    @OnTextChanged(R2.id.et_user)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LimitStringTool.LimitString limitString = LimitStringTool.limitByteCount(s.toString(), start, before, count, MAX_USER_NAME_LENGTH);
        if (null == limitString) return;
        String content = limitString.toString();

        mUserEt.setText(content);
        mUserEt.setSelection(limitString.getSelectPosition());
    }

    /**
     * Runs the password checks in order and stops at the first failure, showing a toast and
     * keeping the dialog open. An empty password skips every check and is passed on as an empty
     * string.
     */
    @OnClick(R2.id.btn_confirm)
    public void OnClickConfirm(View v) {
        String user = mUserEt.getText().toString();
        String password = mPwdEt.getText().toString();

        if (!TextUtils.isEmpty(password)) {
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
        }
        // The user field is hidden and cleared on each show, so the listener normally receives
        // "admin" here.
        if (TextUtils.isEmpty(user)) {
            user = "admin";
        }
        if (mListener != null) {
            mListener.OnClickConfirm(user, password);
        }
        dismiss();
    }

    /**
     * Clears both fields on every show, so an earlier entry never carries over.
     */
    @Override
    public void show() {
        super.show();
        mUserEt.setText("");
        mPwdEt.setText("");
        //动态设置背景透明度
        Window window = getWindow();
        if ((null != window) && (-1 != mDim)) {
            // Clamps the dim into 0..1 and stores the clamped value: for example, 1.5 becomes 1
            // and -0.3 becomes 0. Only the exact value -1 skips this step.
            if (mDim < 0) mDim = 0;
            else if (mDim > 1) mDim = 1;
            window.setDimAmount(mDim);
        }
    }

    public void setDim(float dim) {
        this.mDim = dim;
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.mListener = listener;
    }

    public interface OnClickBtnListener {
        void OnClickConfirm(String user, String password);
    }

    /**
     * mUserEt is bound in onCreate, so calling this before the dialog is first shown does nothing.
     * The hint colour is greyed when the field is disabled.
     */
    public void setUserEnable(boolean enable) {
        if (null != mUserEt) {
            mUserEt.setEnabled(enable);
            if (enable) {
                mUserEt.setHintTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            } else {
                mUserEt.setHintTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
            }
        }
    }
}
