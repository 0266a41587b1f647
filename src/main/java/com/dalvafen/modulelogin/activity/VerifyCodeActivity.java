/*
 * Drives the last step of account setup: the user enters the verification code sent to their
 * account name and types a new password twice, and the screen submits either a registration
 * password or a forgotten-password reset, chosen by a boolean extra. onCreate reads the extras,
 * fills the texts and starts a 60-second countdown that locks the resend link. Text watchers
 * enable the confirm button once field lengths fit; confirm validates locally, shows spinning
 * icons and calls the server. Server callbacks hand results to mHandler or runOnUiThread so views
 * change on the main thread, and success routes on after two seconds.
 */
package com.dalvafen.modulelogin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.log.RegisterLogCollector;
import com.dalvafen.modulelogin.log.RegisterLogger;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.Locale;

public class VerifyCodeActivity extends BaseActivity {
    private static final String TAG = "VerifyCodeActivity";

    /**
     * Message "what" codes handled by mHandler; both failure codes carry the server error code,
     * boxed as an Integer, in Message.obj.
     */
    private static final int SEND_VERIFY_CODE_FAILURE = 0x00;
    private static final int SET_PWD_FAILURE = 0x01;
    private static final int SET_PWD_SUCCESS = 0x02;

    @BindView(R2.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;
    @BindView(R2.id.content_tv)
    TextView mContentTv;

    @BindView(R2.id.verify_code_edt)
    EditText mVerifyCodeEdt;
    @BindView(R2.id.re_get_verify_code_tv)
    TextView mReGetVerifyCodeTv;
    @BindView(R2.id.re_get_verify_code_line)
    View mReGetVerifyCodeLine;

    @BindView(R2.id.confirm_btn)
    Button mConfirmBtn;

    @BindView(R2.id.tips_ll)
    LinearLayout mTipsLl;
    @BindView(R2.id.tips_tv)
    TextView mTipsTv;

    @BindView(R2.id.loading_verify_code)
    ImageView mVerifyCodeIv;

    @BindView(R2.id.set_pwd_tip_tv)
    TextView mSetPwdTipTv;

    @BindView(R2.id.pwd_iv)
    ImageView mPwdIv;
    @BindView(R2.id.pwd_edt)
    EditText mPwdEdt;
    @BindView(R2.id.ensure_pwd_edt)
    EditText mEnsurePwdEdt;
    @BindView(R2.id.ensure_pwd_iv)
    ImageView mEnsurePwdIv;

    @BindView(R2.id.eye_iv)
    ImageView mPasswordEyeIv;
    @BindView(R2.id.ensure_eye_iv)
    ImageView mEnsurePasswordEyeIv;
    @BindView(R2.id.now_login_tv)
    TextView mNowLoginTv;
    @BindView(R2.id.now_login_view)
    View mNowLoginView;

    @BindView(R2.id.pwd_tips_ll)
    LinearLayout mPwdTipsLl;
    @BindView(R2.id.pwd_tips_tv)
    TextView mPwdTipsTv;
    @BindView(R2.id.pwd_strength_tv)
    TextView passwordTipsTv;
    /**
     * Intent extra keys read in initView; getIntent().getExtras() must be non-null, and when the
     * boolean under BUNDLE_KEY_IS_FORGET_ACT is true the register endpoints are used, otherwise
     * the reset endpoints.
     */
    public static final String BUNDLE_KEY_USER_NAME = "user_name";
    public static final String BUNDLE_KEY_IS_FORGET_ACT = "forget_pwd_act";

    private String mUserName;
    /**
     * mIsEnable is written only by MyTextWatcher and gates onClickConfirm; mIsTimeOver becomes
     * true when the countdown finishes and is cleared again when a resend is requested.
     */
    private boolean mIsEnable;
    private boolean mIsTimeOver;

    /**
     * Chooses the endpoints used for submit and resend, the title, and where the success path
     * navigates.
     */
    private boolean isRegisterAct;

    /**
     * Created once in showTimeDown and restarted on each resend rather than rebuilt.
     */
    private VerifyCodeCountDown mTimeDown;
    /**
     * One animation instance is attached to all three status icons, so they spin in step.
     */
    private RotateAnimation mAnimation;

    private UserCache mUserCache;
    private LoadingDialog mLoadingDialog;

    /**
     * Receives the registration progress step after a successful register password call.
     */
    private RegisterLogCollector collector = RegisterLogger.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar setting is in place before the window
        // content is created.
        StatusBarCompatUtil.setNoSystemStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_verify_code);
        ButterKnife.bind(this);
        mUserCache = UserCache.getInstance();
        initView();
        initAnimator();
        // The countdown starts at once, so the resend link stays disabled for the first 60 seconds
        // on this screen.
        showTimeDown();

    }

    private void initView() {
        // A layout direction of 1 is right-to-left, in which case the back arrow is turned 180
        // degrees to point the other way.
        boolean res = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        if (res) {
            findViewById(R.id.arrow_iv).setRotation(180f);
        }
        Bundle bundle = getIntent().getExtras();
        mUserName = bundle.getString(BUNDLE_KEY_USER_NAME);
        isRegisterAct = bundle.getBoolean(BUNDLE_KEY_IS_FORGET_ACT, false);

        // Register flow shows the set-password title, reset flow the reset-password title.
        String title = getString(isRegisterAct ? SrcStringManager.SRC_setting_password : SrcStringManager.SRC_reset_password);
        mTitleTv.setText(title);

        String userNameTips = getResources().getString(SrcStringManager.SRC_verify_code_sentAndChect);

        // If the localized text's placeholders do not fit the single user name argument, the
        // exception is caught and the unformatted text is shown.
        try {
            userNameTips = String.format(userNameTips, mUserName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContentTv.setText(userNameTips);

        mVerifyCodeEdt.setHint(getSourceString(SrcStringManager.SRC_enter_verify_code));
        mReGetVerifyCodeTv.setText(getSourceString(SrcStringManager.SRC_verify_obtain_again));

        mPwdEdt.setHint(getSourceString(SrcStringManager.SRC_enter_your_password));
        mEnsurePwdEdt.setHint(getSourceString(SrcStringManager.SRC_enter_password_confirm));
        mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        // Starts dimmed to match mIsEnable being false until the watcher finds valid lengths.
        mConfirmBtn.setAlpha(0.3f);
        mSetPwdTipTv.setText(getSourceString(SrcStringManager.SRC_register_password_tips));
        mNowLoginTv.setText(getSourceString(SrcStringManager.SRC_existing_account_now_login));

        // The theme color string comes from the config and is parsed each time; Color.parseColor
        // throws IllegalArgumentException if the string is not a recognised color.
        mReGetVerifyCodeTv.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mReGetVerifyCodeLine.setBackgroundColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mNowLoginTv.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mNowLoginView.setBackgroundColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

        // Each field gets its own watcher, but every watcher re-reads all three fields, so an edit
        // in any field re-evaluates the button state.
        mVerifyCodeEdt.addTextChangedListener(new MyTextWatcher());
        mPwdEdt.addTextChangedListener(new MyTextWatcher());
        mEnsurePwdEdt.addTextChangedListener(new MyTextWatcher());

        // Both password fields start masked; setSelection keeps the cursor at the end of any
        // existing text.
        mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPwdEdt.setSelection(mPwdEdt.getText().toString().length());

        mEnsurePwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEnsurePwdEdt.setSelection(mEnsurePwdEdt.getText().toString().length());

        mLoadingDialog = new LoadingDialog(this);

    }

    private void initAnimator() {
        // Spins 0 to 359 degrees around the view's center, one turn per 5 seconds, forever, at
        // constant speed.
        mAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setInterpolator(new LinearInterpolator());
    }

    private void showTimeDown() {
        // CountDownTimer.start restarts from the full 60 seconds with 1-second ticks, so the same
        // instance serves every resend.
        if (mTimeDown == null) {
            mTimeDown = new VerifyCodeCountDown(60 * 1000, 1000);
        }
        mTimeDown.start();
    }

    @OnClick(R2.id.confirm_btn)
    void onClickConfirm(View v) {
        // Taps are ignored until the watcher has found a code of at least 6 characters and two
        // passwords of 6 to 20.
        if (!mIsEnable) {
            return;
        }
        final String code = mVerifyCodeEdt.getText().toString();
        final String password = mPwdEdt.getText().toString();
        String ensurePassword = mEnsurePwdEdt.getText().toString();
        // Clears earlier tips and icons first, then turns all three icons into spinners while the
        // request runs.
        handleHide();
        mVerifyCodeIv.setImageResource(R.mipmap.icon_login_loading);
        mVerifyCodeIv.setAnimation(mAnimation);
        mVerifyCodeIv.getAnimation().start();
        mVerifyCodeIv.setVisibility(View.VISIBLE);
        mPwdIv.setImageResource(R.mipmap.icon_login_loading);
        mPwdIv.setAnimation(mAnimation);
        mPwdIv.getAnimation().start();
        mPwdIv.setVisibility(View.VISIBLE);

        mEnsurePwdIv.setImageResource(R.mipmap.icon_login_loading);
        mEnsurePwdIv.setAnimation(mAnimation);
        mEnsurePwdIv.getAnimation().start();
        mEnsurePwdIv.setVisibility(View.VISIBLE);
        // Checks run in order and the first failure wins: mismatch, then Chinese characters, then
        // blank, space or special characters; each failure stops the spinners through
        // showPwdErrorTip and skips the request.
        if (!password.equals(ensurePassword)) {
            showPwdErrorTip(getString(SrcStringManager.SRC_password_not_agree));
            // Posted so the scroll happens after the newly shown tip has been laid out, bringing
            // it into view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                }
            });
            return;
        } else if (RegularUtil.isContainChinese(password) || RegularUtil.isContainChinese(ensurePassword)) {
            showPwdErrorTip(getSourceString(SrcStringManager.SRC_cannot_contain_chinese));

            return;
        } else if (password.trim().length() == 0 || ensurePassword.trim().length() == 0 ||
                RegularUtil.isContainSpace(password) || RegularUtil.isContainSpace(ensurePassword) ||
                RegularUtil.isContainSpecialChar(password) || RegularUtil.isContainSpecialChar(ensurePassword)) {
            showPwdErrorTip(getSourceString(SrcStringManager.SRC_password_format_wrong));
            return;
        }
        // Only input that passed every local check reaches the server.
        if (isRegisterAct) {
            registerSetPwd(code, password);
        } else {
            resetPwd(code, password);
        }

    }

    @OnClick(R2.id.re_get_verify_code_ll)
    void onClickVerifyCodeAgain(View v) {
        // Resend works only after the countdown has finished.
        if (!mIsTimeOver) {
            return;
        }
        // The timer restarts and the flag is cleared before the request, so repeated taps are
        // ignored until the next 60 seconds pass.
        showTimeDown();
        mIsTimeOver = false;
        if (isRegisterAct) {
            getRegisterCode();
        } else {
            getResetPwdCode();
        }
    }
    @OnClick(R2.id.eye_iv)
    void onClickPasswordEye() {
        // Compares against the shared singleton instance to tell whether the field is masked, then
        // switches to the other mode and swaps the eye icon; the cursor is moved back to the end.
        if (mPwdEdt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdEdt.setSelection(mPwdEdt.getText().toString().length());
            mPasswordEyeIv.setImageResource(R.mipmap.icon_login_show);
        } else {
            mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdEdt.setSelection(mPwdEdt.getText().toString().length());
            mPasswordEyeIv.setImageResource(R.mipmap.icon_login_hide);

        }
    }

    @OnClick(R2.id.ensure_eye_iv)
    void onClickEnsurePasswordEye() {
        // Same toggle as onClickPasswordEye, applied to the confirmation field and its eye icon.
        if (mEnsurePwdEdt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            mEnsurePwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEnsurePwdEdt.setSelection(mEnsurePwdEdt.getText().toString().length());
            mEnsurePasswordEyeIv.setImageResource(R.mipmap.icon_login_show);
        } else {
            mEnsurePwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEnsurePwdEdt.setSelection(mEnsurePwdEdt.getText().toString().length());
            mEnsurePasswordEyeIv.setImageResource(R.mipmap.icon_login_hide);
        }
    }

    /**
     * Result code 1 stores the name and new password in UserCache and posts SET_PWD_SUCCESS; -2
     * posts SET_PWD_FAILURE with the server error code, only when an error description is present;
     * any other code shows a network toast on the UI thread.
     */
    private void resetPwd(final String verifyCode, final String password) {
        OpenAPIManager.getInstance().getUserController().resetPwdByVerifyCode(mUserName, verifyCode, password, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (code == 1) {
                    mUserCache.setUserName(mUserName);
                    mUserCache.setUserPassword(password);
                    mHandler.sendEmptyMessage(SET_PWD_SUCCESS);
                } else if (code == -2) {
                    if (null != userInfo.getError_description()) {
                        Message msg = new Message();
                        msg.obj = userInfo.getError();
                        msg.what = SET_PWD_FAILURE;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VerifyCodeActivity.this, getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void registerSetPwd(final String verifyCode, final String password) {
        // Same result handling as resetPwd, except that success also stores the access token and
        // expiry, adds the login user, and reports progress, while other codes also stop the
        // spinners before the toast.
        OpenAPIManager.getInstance().getUserController().setUserPassword(mUserName, password, verifyCode, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (code == 1) {
                    mUserCache.setUserName(mUserName);
                    mUserCache.setUserPassword(password);
                    mUserCache.setAccessToken(userInfo.getAccess_token());
                    // expire_in is relative seconds and is turned into an absolute epoch-second
                    // time; for example, 7200 returned at 1,000,000 s stores 1,007,200.
                    mUserCache.setExpireIn(userInfo.getExpire_in() + System.currentTimeMillis() / 1000);
                    // Called with a null listener, so its result is not awaited or checked before
                    // moving on.
                    OpenAPIManager.getInstance().getUserController().addLoginUser(mUserName, null, 7, BaseInfo.class, null);
                    mHandler.sendEmptyMessage(SET_PWD_SUCCESS);
                    collector.Step(2);
                } else if (code == -2) {
                    if (null != userInfo.getError_description()) {
                        Message msg = new Message();
                        msg.obj = userInfo.getError();
                        msg.what = SET_PWD_FAILURE;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopViewLoading();
                            Toast.makeText(VerifyCodeActivity.this, getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * A successful resend is only logged; -2 with an error description posts
     * SEND_VERIFY_CODE_FAILURE; other codes are ignored, and the countdown has already been
     * restarted either way.
     */
    private void getRegisterCode() {

        OpenAPIManager.getInstance().getUserController().resendRegisterVerifyCode(mUserName, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (code == 1) {
                    Log.i(TAG, "onResultBack: ---------> 重新获取注册验证码");

                } else if (code == -2) {
                    if (userInfo != null && null != userInfo.getError_description()) {
                        Message msg = new Message();
                        msg.obj = userInfo.getError();
                        msg.what = SEND_VERIFY_CODE_FAILURE;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    private void getResetPwdCode() {
        // Whether the user name matches the mobile number pattern is passed along with the name to
        // the reset-code request.
        boolean isPhone = RegularUtil.isMobilePhoneNumber(mUserName);

        OpenAPIManager.getInstance().getUserController().getResetPwdVerifyCode(mUserName, isPhone, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (code == 1) {
                    Log.i(TAG, "onResultBack: -----------> 重置密码");
                } else if (code == -2) {
                    if (userInfo != null && null != userInfo.getError_description()) {
                        Message msg = new Message();
                        msg.obj = userInfo.getError();
                        msg.what = SEND_VERIFY_CODE_FAILURE;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Returns the screen to its idle state: icons stopped and hidden, and both tip areas hidden.
     */
    private void handleHide() {
        mVerifyCodeIv.clearAnimation();
        mVerifyCodeIv.setVisibility(View.INVISIBLE);
        mPwdIv.clearAnimation();
        mPwdIv.setVisibility(View.INVISIBLE);
        mEnsurePwdIv.clearAnimation();
        mEnsurePwdIv.setVisibility(View.INVISIBLE);
        mTipsLl.setVisibility(View.INVISIBLE);
        mPwdTipsLl.setVisibility(View.INVISIBLE);
    }

    /**
     * Created on the activity's thread with the no-argument constructor, so messages from server
     * callbacks are handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_VERIFY_CODE_FAILURE:
                    // The cast unboxes the Integer placed in obj by the callbacks.
                    int code = (int) msg.obj;
                    handleErrorCode(code);
                    break;
                case SET_PWD_FAILURE:
                    int code2 = (int) msg.obj;
                    handleErrorCode(code2);
                    break;
                case SET_PWD_SUCCESS:
                    // On success the spinners are replaced by check marks and the loading dialog
                    // is shown for the 2-second delay before navigation.
                    handleHide();
                    mPwdIv.setImageResource(R.mipmap.icon_login_agree);
                    mVerifyCodeIv.setImageResource(R.mipmap.icon_login_agree);
                    mEnsurePwdIv.setImageResource(R.mipmap.icon_login_agree);

                    mPwdIv.setVisibility(View.VISIBLE);
                    mVerifyCodeIv.setVisibility(View.VISIBLE);
                    mEnsurePwdIv.setVisibility(View.VISIBLE);
                    mLoadingDialog.show();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegisterAct) {
                                // Register flow turns off the local API and opens the main screen.
                                OpenAPIManager.getInstance().enableLocalAPI(false);
                                Router.build("com.bravora.modulemain.activity.MainActivity").go(VerifyCodeActivity.this);
                            } else {
                                // Reset flow closes every activity first and opens the login
                                // screen in a new task, so the user signs in with the new
                                // password.
                                ApplicationHelper.getInstance().finishAllActivity();
                                Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(VerifyCodeActivity.this);
                            }
                        }
                    }, 2000);
                    break;
            }
        }
    };

    /**
     * Turns the numeric server code into a localized message and shows it in the general tip area.
     */
    private void handleErrorCode(int errorCode) {
        Log.i(TAG, "hanldeErrorCode: --------->" + errorCode);
        String str = ServerErrorCodeToString.getBackString(this,errorCode);
        showErrorTip(str);
    }

    /**
     * The password tip and the general tip share space: each show method hides the other area and
     * stops the spinners first.
     */
    private void showPwdErrorTip(String str) {
        stopViewLoading();
        mTipsLl.setVisibility(View.INVISIBLE);
        mPwdTipsTv.setText(str);
        mPwdTipsLl.setVisibility(View.VISIBLE);
    }

    private void showErrorTip(String str) {
        mPwdTipsLl.setVisibility(View.INVISIBLE);
        stopViewLoading();
        mTipsTv.setText(str);
        mTipsLl.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike handleHide, leaves the tip areas as they are.
     */
    private void stopViewLoading() {
        mPwdIv.clearAnimation();
        mEnsurePwdIv.clearAnimation();
        mVerifyCodeIv.clearAnimation();
        mPwdIv.setVisibility(View.INVISIBLE);
        mEnsurePwdIv.setVisibility(View.INVISIBLE);
        mVerifyCodeIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Enable rule: code length at least 6 and both passwords 6 to 20 characters; for example code
     * "12345" keeps the button dimmed, while "123456" with passwords "abcdef" and "abcdeg" enables
     * it, since equality is checked only on confirm.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int sta, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int sta, int before, int count) {
            // Lengths are measured untrimmed here, so spaces count toward the 6 to 20 range.
            String code = mVerifyCodeEdt.getText().toString();
            String password = mPwdEdt.getText().toString();
            String ensurePassword = mEnsurePwdEdt.getText().toString();
            if (code.length() >= 6 && 6 <= password.length() && password.length() <= 20 &&
                    6 <= ensurePassword.length() && ensurePassword.length() <= 20) {
                mConfirmBtn.setAlpha(1);
                mIsEnable = true;
            }else {
                mIsEnable = false;
                mConfirmBtn.setAlpha(0.3f);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Repeats the enable check from onTextChanged, then refreshes the strength meter.
            String code = mVerifyCodeEdt.getText().toString();
            String password = mPwdEdt.getText().toString();
            String ensurePassword = mEnsurePwdEdt.getText().toString();
            if (code.length() >= 6 && 6 <= password.length() && password.length() <= 20 &&
                    6 <= ensurePassword.length() && ensurePassword.length() <= 20) {
                mConfirmBtn.setAlpha(1);
                mIsEnable = true;
            }else {
                mIsEnable = false;
                mConfirmBtn.setAlpha(0.3f);
            }
            // Strength is always computed from the first password field, trimmed, whichever field
            // changed.
            handlePasswordStrong(password.trim());

        }
    }

    /**
     * Drives the resend link label; after onFinish has set mIsTimeOver, onClickVerifyCodeAgain is
     * allowed to resend.
     */
    private class VerifyCodeCountDown extends CountDownTimer {
        public VerifyCodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example 59,400 ms shows 59s.
            mReGetVerifyCodeTv.setText(getResources().getString(SrcStringManager.SRC_verify_obtain_again) + "(" + millisUntilFinished / 1000 + "s)");
            mReGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.src_text_c3));
            mReGetVerifyCodeLine.setBackgroundColor(getResources().getColor(R.color.src_text_c3));
        }

        @Override
        public void onFinish() {
            // The link regains the theme color and becomes usable only when it has not already
            // finished and the label still ends the count at 0s or 1s.
            if (!mIsTimeOver && (mReGetVerifyCodeTv.getText().toString().contains("0s") ||
                    mReGetVerifyCodeTv.getText().toString().contains("1s"))) {
                mReGetVerifyCodeTv.setText(getSourceString(SrcStringManager.SRC_verify_obtain_again));
                mReGetVerifyCodeTv.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

                mReGetVerifyCodeLine.setBackgroundColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
                mIsTimeOver = true;
            }

        }
    }


    /**
     * Closes this screen without clearing any state.
     */
    @OnClick(R2.id.back_iv)
    void onClickBack(View view) {
        finish();
    }

    @OnClick(R2.id.now_login_ll)
    void onClickGoLogin(View view) {
        startUserLoginAct();
    }

    /**
     * Opens the login screen on top of the current stack, unlike the success path, which clears
     * activities first.
     */
    private void startUserLoginAct() {
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").go(this);
    }

    /**
     * Starts with the weak label and color, and each level from passwordStrong replaces them;
     * levels 1 and 2 share one color, level 3 uses another.
     */
    private void handlePasswordStrong(String password) {
        String strong = getSourceString(SrcStringManager.SRC_weak);
        int color = getResources().getColor(R.color.src_c11);
        switch (passwordStrong(password)) {
            case 1:
                strong = getSourceString(SrcStringManager.SRC_weak);
                color = getResources().getColor(R.color.src_c11);
                break;
            case 2:
                strong = getSourceString(SrcStringManager.SRC_centre);
                color = getResources().getColor(R.color.src_c11);
                break;
            case 3:
                strong = getSourceString(SrcStringManager.SRC_strong);
                color = getResources().getColor(R.color.src_c46);

                break;
        }
        String wholeSentence = getSourceString(SrcStringManager.SRC_Registered_password_strength) + strong;
        SpannableString spannableString = new SpannableString(wholeSentence);
        // Only the strength word is colored: the span starts at the prefix length, so a
        // 10-character prefix plus "X" colors characters 10 to 11.
        spannableString.setSpan(new ForegroundColorSpan(color), getSourceString(SrcStringManager.SRC_Registered_password_strength).length(), wholeSentence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordTipsTv.setText(spannableString);
    }

    /**
     * Besides rating, shows the meter only when the trimmed password has at least 6 characters.
     */
    private int passwordStrong(String password) {
        int level = 0;
        if (password.length() >= 6) {
            passwordTipsTv.setVisibility(View.VISIBLE);
        } else {
            passwordTipsTv.setVisibility(View.INVISIBLE);

        }
        // First match wins. Level 1 is a single class of characters: digits only, uppercase only,
        // lowercase only, or symbols only; the empty string matches \d* and rates 1; for example
        // "123456" rates 1.
        if (password.matches("\\d*") || password.matches("[A-Z]+") || password.matches("[a-z]+") || password.matches("\\W+$")) {
            level = 1;
        } else if (password.matches("[a-zA-Z]+") || password.matches("[\\d\\W]*") ||
                password.matches("[a-z0-9]+") || password.matches("[A-Z0-9]+") ||
                password.matches("[a-z\\W]+") || password.matches("[A-Z\\W]+")) {
            // Level 2 is two classes, such as letters of both cases or lowercase with digits; for
            // example "abc123" rates 2.
            level = 2;
        } else if (password.matches("\\D*") || password.matches("\\w*") || password.matches("[\\w\\W]*")) {
            level = 3;
        }

        return level;
    }

}
