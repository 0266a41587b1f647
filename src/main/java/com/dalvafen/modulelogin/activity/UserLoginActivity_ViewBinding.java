/*
 * Looks up the login screen's views under a root view, stores them in the activity's fields and
 * attaches click listeners that forward taps to the activity's handler methods. The constructor
 * does all the binding in one pass, and unbind undoes it. Between the two, the bound activity and
 * one retained reference per clickable view are the shared state, so unbind can detach each
 * listener it added. unbind may run only once per instance, and only after construction has
 * succeeded.
 */
package com.dalvafen.modulelogin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class UserLoginActivity_ViewBinding implements Unbinder {

    /**
     * Holds the bound activity until unbind; a null here marks the bindings as already cleared.
     */
    private UserLoginActivity target;

    /**
     * Each of the nine View fields keeps one clickable view so that unbind can remove the listener
     * set on it, including views that have no matching field in the activity.
     */
    private View view7f0b0188;

    private View view7f0b01b3;

    private View view7f0b00b4;

    private View view7f0b009d;

    private View view7f0b0230;

    private View view7f0b0245;

    private View view7f0b00b5;

    private View view7f0b01ae;

    private View view7f0b00f6;


    /**
     * Uses the window's decor view as the root, so every id is searched across the whole window.
     * The activity's content view must already be set, or the required lookups fail.
     */
    public UserLoginActivity_ViewBinding(UserLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binding is all or nothing: each required lookup throws when its id is missing, and the
     * quoted text names the field or method that needed it. Views bound earlier in this
     * constructor stay assigned when a later lookup throws.
     */
    public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
        this.target = target;

        View view;
        target.mLoginRl = Utils.findRequiredViewAsType(source, R.id.login_rl, "field 'mLoginRl'", RelativeLayout.class);
        target.mRegisterTv = Utils.findRequiredViewAsType(source, R.id.user_register_tv, "field 'mRegisterTv'", TextView.class);
        target.mPwdTipsTv = Utils.findRequiredViewAsType(source, R.id.pwd_tips_tv, "field 'mPwdTipsTv'", TextView.class);
        target.mUserNameEdt = Utils.findRequiredViewAsType(source, R.id.user_name_edt, "field 'mUserNameEdt'", EditText.class);
        target.mUserPwdEdt = Utils.findRequiredViewAsType(source, R.id.user_pwd_edt, "field 'mUserPwdEdt'", EditText.class);
        target.mRegisterFl = Utils.findRequiredViewAsType(source, R.id.register_fl, "field 'mRegisterFl'", FrameLayout.class);
        // Views that are both a field and a click target are found once and then cast to the
        // field's type with the same id. The untyped view is what gets the listener and is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.password_eye_fl, "field 'mPwdEyeFl' and method 'onClickPwdEyeIv'");
        target.mPwdEyeFl = Utils.castView(view, R.id.password_eye_fl, "field 'mPwdEyeFl'", FrameLayout.class);
        view7f0b0188 = view;
        // The debouncing listener drops a tap that arrives while an earlier debounced click is
        // still being handled, so a quick double tap calls the handler once. The anonymous class
        // captures target, which is why unbind must clear it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPwdEyeIv(v);
            }
        });
        target.mPwdEyeIv = Utils.findRequiredViewAsType(source, R.id.password_eye_iv, "field 'mPwdEyeIv'", ImageView.class);
        // The login button's field is named mLoginBtn, but its layout id is confirm_btn.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mLoginBtn' and method 'onClickLogin'");
        target.mLoginBtn = Utils.castView(view, R.id.confirm_btn, "field 'mLoginBtn'", Button.class);
        view7f0b009d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLogin(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.remember_password_ll, "field 'mRememberPasswordLl' and method 'onRememberClicked'");
        target.mRememberPasswordLl = Utils.castView(view, R.id.remember_password_ll, "field 'mRememberPasswordLl'", LinearLayout.class);
        view7f0b01b3 = view;
        // Unlike the other handlers, onRememberClicked takes no View argument, so the clicked view
        // is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRememberClicked();
            }
        });
        target.mRememberPasswordIv = Utils.findRequiredViewAsType(source, R.id.remember_password_iv, "field 'mRememberPasswordIv'", ImageView.class);
        target.mRememberPasswordTv = Utils.findRequiredViewAsType(source, R.id.remember_password_tv, "field 'mRememberPasswordTv'", TextView.class);
        // try_one_down_tv is bound as both a field and a click target. The enclosing
        // try_one_down_ll is bound further down as a plain field with no listener.
        view = Utils.findRequiredView(source, R.id.try_one_down_tv, "field 'mExperienceTv' and method 'onClickExperience'");
        target.mExperienceTv = Utils.castView(view, R.id.try_one_down_tv, "field 'mExperienceTv'", TextView.class);
        view7f0b0230 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickExperience();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_user_fl, "field 'mDeleteUserFl' and method 'onClickDeleteUserText'");
        target.mDeleteUserFl = Utils.castView(view, R.id.delete_user_fl, "field 'mDeleteUserFl'", FrameLayout.class);
        view7f0b00b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeleteUserText(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.usual_user_fl, "field 'mUsualUserFl' and method 'onClickUsualUser'");
        target.mUsualUserFl = Utils.castView(view, R.id.usual_user_fl, "field 'mUsualUserFl'", FrameLayout.class);
        view7f0b0245 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUsualUser(v);
            }
        });
        // mUsualUserIv is a field only; taps reach onClickUsualUser through the usual_user_fl view
        // that wraps it.
        target.mUsualUserIv = Utils.findRequiredViewAsType(source, R.id.usual_user_iv, "field 'mUsualUserIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.delete_pwd_fl, "field 'mDeletePwdFl' and method 'onClickDeletePwdText'");
        target.mDeletePwdFl = Utils.castView(view, R.id.delete_pwd_fl, "field 'mDeletePwdFl'", FrameLayout.class);
        view7f0b00b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeletePwdText(v);
            }
        });
        target.mLoginTitleTv = Utils.findRequiredViewAsType(source, R.id.user_login_title_tv, "field 'mLoginTitleTv'", TextView.class);
        target.mLoginLogoIv = Utils.findRequiredViewAsType(source, R.id.user_login_logo_iv, "field 'mLoginLogoIv'", ImageView.class);
        target.mLoginForgetPwdTv = Utils.findRequiredViewAsType(source, R.id.user_login_forget_pwd_tv, "field 'mLoginForgetPwdTv'", TextView.class);
        target.mLoginRegisterTv = Utils.findRequiredViewAsType(source, R.id.user_login_register_tv, "field 'mLoginRegisterTv'", TextView.class);
        target.mOtherTypeLoginTv = Utils.findRequiredViewAsType(source, R.id.user_login_type_other_login_tv, "field 'mOtherTypeLoginTv'", TextView.class);
        target.mOtherLoginLl = Utils.findRequiredViewAsType(source, R.id.other_login_ll, "field 'mOtherLoginLl'", LinearLayout.class);
        target.mThirdRecyclerView = Utils.findRequiredViewAsType(source, R.id.third_login_recycler_view, "field 'mThirdRecyclerView'", JARecyclerView.class);
        target.mTryOneDownLl = Utils.findRequiredViewAsType(source, R.id.try_one_down_ll, "field 'mTryOneDownLl'", LinearLayout.class);
        // register_ll and forget_password_ll are bound only for their click handlers, with no
        // activity field. The View field here is the only reference this class keeps to each of
        // them.
        view = Utils.findRequiredView(source, R.id.register_ll, "method 'onClickRegister'");
        view7f0b01ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRegister(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password_ll, "method 'onClickForgetPwd'");
        view7f0b00f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickForgetPwd(v);
            }
        });
    }

    /**
     * Call this once the views are no longer needed so the activity's fields and listeners stop
     * holding them.
     */
    @Override
    public void unbind() {
        UserLoginActivity target = this.target;
        // A second call finds target already null and throws, rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so a later call sees the cleared state
        // even though the local copy is still in use here.
        this.target = null;

        // Nulls every view field the constructor assigned, 25 in all, so the activity no longer
        // refers to them after unbinding.
        target.mLoginRl = null;
        target.mRegisterTv = null;
        target.mPwdTipsTv = null;
        target.mUserNameEdt = null;
        target.mUserPwdEdt = null;
        target.mRegisterFl = null;
        target.mPwdEyeFl = null;
        target.mPwdEyeIv = null;
        target.mLoginBtn = null;
        target.mRememberPasswordLl = null;
        target.mRememberPasswordIv = null;
        target.mRememberPasswordTv = null;
        target.mExperienceTv = null;
        target.mDeleteUserFl = null;
        target.mUsualUserFl = null;
        target.mUsualUserIv = null;
        target.mDeletePwdFl = null;
        target.mLoginTitleTv = null;
        target.mLoginLogoIv = null;
        target.mLoginForgetPwdTv = null;
        target.mLoginRegisterTv = null;
        target.mOtherTypeLoginTv = null;
        target.mOtherLoginLl = null;
        target.mThirdRecyclerView = null;
        target.mTryOneDownLl = null;

        // Removing each listener breaks the reference from the view back to the activity, which
        // the listener holds through its captured target. The stored reference is then dropped as
        // well, which covers the two views with no activity field.
        view7f0b0188.setOnClickListener(null);
        view7f0b0188 = null;
        view7f0b009d.setOnClickListener(null);
        view7f0b009d = null;
        view7f0b01b3.setOnClickListener(null);
        view7f0b01b3 = null;
        view7f0b0230.setOnClickListener(null);
        view7f0b0230 = null;
        view7f0b00b5.setOnClickListener(null);
        view7f0b00b5 = null;
        view7f0b0245.setOnClickListener(null);
        view7f0b0245 = null;
        view7f0b00b4.setOnClickListener(null);
        view7f0b00b4 = null;
        view7f0b01ae.setOnClickListener(null);
        view7f0b01ae = null;
        view7f0b00f6.setOnClickListener(null);
        view7f0b00f6 = null;
    }
}
