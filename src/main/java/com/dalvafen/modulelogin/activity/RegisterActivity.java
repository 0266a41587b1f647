/*
 * Collects an account name (an email address or a phone number) for either registration or
 * password reset, checks it against the sign-up modes allowed by configuration, and asks the
 * server to send a verification code. onCreate reads that configuration before building the views,
 * then loads country dialing codes from an XML resource; those codes are used to prefix bare phone
 * numbers. The confirm button is gated by mIsEnable, which the text watcher and the agreement
 * checkbox set. onClickRegister validates the input, starts a spinning icon and calls one of two
 * server requests, whose results reach the UI through mHandler. On success the handler waits two
 * seconds and then opens the verification-code screen; errors appear as an inline tip.
 */
package com.dalvafen.modulelogin.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.log.RegisterLogCollector;
import com.dalvafen.modulelogin.log.RegisterLogger;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Dialog clicks arrive through onAlertDialogClick, which is empty, so the alert dialog's button
 * only closes it, if the dialog does that itself.
 */
public class RegisterActivity extends BaseActivity implements AlertDialog.OnAlertDialogClickListener {
    private static final String TAG = "RegisterActivity";
    /**
     * What values mHandler handles: GET_VERIFY_SUCCESS follows a server marker of 1, and
     * VERIFY_USER_ERROR carries the server error code in msg.obj.
     */
    private static final int GET_VERIFY_SUCCESS = 0x00;
    private static final int VERIFY_USER_ERROR = 0x01;
    private static final String BUNDLE_KEY_EMAIL = "key_email";
    /**
     * The launching intent must put this boolean in its extras: true runs the registration flow
     * and false runs password reset. Without any extras, getExtras() in initView returns null.
     */
    public static final String BUNDLE_KEY_IS_REGISTER_ACT = "register_act";
    private static final String BUNDLE_KEY_TOKEN = "key_access_token";


    @BindView(R2.id.tv_user_name)
    EditText mUserNameEdt;

    @BindView(R2.id.linear_tips)
    LinearLayout mTipsLl;
    @BindView(R2.id.tv_tips)
    TextView mTipsTv;

    @BindView(R2.id.btn_register)
    Button mRegisterBtn;

    @BindView(R2.id.iv_user_protocol)
    ImageView mUserProtocolIv;
    @BindView(R2.id.tv_protocol)
    TextView mUserProtocolTv;
    @BindView(R2.id.linear_protocol)
    LinearLayout mUserProtocolLl;
    @BindView(R2.id.wb_register)
    WebView mWebView;

    /**
     * Set only after validation passes; the delayed navigation and the log collector in mHandler
     * read it later.
     */
    private  String mCurrentName;
    /**
     * Because the field is static, the checkbox state outlives this activity instance within the
     * process, and initView uses it to pick the starting icon.
     */
    public  static  boolean mIsUserPro;//判断用户协议是否勾选
    /**
     * Gates onClickRegister. The button alpha mirrors it: 0.3 when false and 1.0 when true.
     */
    private boolean mIsEnable;//判断注册按钮是否可以点击

    @BindView(R2.id.iv_tips)
    ImageView mCheckTipIv;

    @BindView(R2.id.linear_login_now)
    LinearLayout mLoginNowLl;//是否显示登录，区分注册和忘记密码

    @BindView(R2.id.iv_delete)
    FrameLayout mDeleteFl;
    @BindView(R2.id.tv_title)
    TextView mTitleTv;

    private AlertDialog mDialog;

    private LoadingDialog mLoadingDialog;

    /**
     * Set just before a request is sent and cleared on every callback path, so taps made while a
     * request is pending stop before a second request goes out.
     */
    private boolean mIsConfirming;
    private String mUserAgreenMent ;

    @BindView(R2.id.tv_new_login)
    TextView mNewLoginTv;
    /**
     * Built in initView and attached to mCheckTipIv as a spinner while a request is in flight.
     */
    private RotateAnimation mAnimation;
    /**
     * Read from the intent extras. It picks the title, which sections are visible, which server
     * request is made, and whether the collector uploads in onDestroy.
     */
    private boolean mIsRegisterAct;

    /**
     * Filled by initPhoneOfArea and searched by handlePhoneNumber. Each entry pairs a country id
     * with a "+"-prefixed dialing code.
     */
    private List<CountryInfo> mCountryInfoList = new ArrayList<>();
    @BindView(R2.id.linear_register_content)
    LinearLayout mRegisterContentLl;
    @BindView(R2.id.linear_register_bottom)
    LinearLayout mRegisterBottomLl;

    /**
     * Receives the step, account and account type on a successful registration request; it uploads
     * in onDestroy only in the registration flow.
     */
    private RegisterLogCollector collector = RegisterLogger.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompatUtil.setNoSystemStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register);
        ButterKnife.bind(this);
        // Must run before initView, which reads mHintString to choose the input hint.
        initODMInfo();
        initView();
        initPhoneOfArea();
    }
    @Override
    protected void onDestroy() {
        if (mWebView != null){
            // Blanking the page and clearing history comes before destroy() so that the WebView
            // lets go of its content first.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        // Drops the pending two-second navigation runnable, so it cannot start the verification
        // screen after this activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIsRegisterAct) {
            collector.upload();
        }
        super.onDestroy();
    }

    /**
     * 初始化views
     */
    private void initView() {
        // In right-to-left locales the arrow is turned 180 degrees so it points the mirrored way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            findViewById(R.id.arrow_iv).setRotation(180);
        }
        mLoadingDialog = new LoadingDialog(this);
        mDialog = new AlertDialog(this);
        mDialog.setOnAlertDialogClickListener(this);

        mUserNameEdt.addTextChangedListener(new MyEditWatcherListener());
        // mHintString stays 0 when there is no configured hint or when getIdentifier found no
        // matching string, and then the default email/number prompt is used.
        mUserNameEdt.setHint(mHintString <= 0 ? SrcStringManager.SRC_enter_your_email_number : mHintString);
        mRegisterBtn.setText(SrcStringManager.SRC_confirm);
        // Starts dimmed to match mIsEnable's default of false; the text watcher raises it once
        // input is acceptable.
        mRegisterBtn.setAlpha(0.3f);
        mNewLoginTv.setText(SrcStringManager.SRC_existing_account_now_login);
        // mIsUserPro may already be true from an earlier instance, because it is static.
        if (mIsUserPro) {
            mUserProtocolIv.setImageResource(R.mipmap.icon_login_agree);
        } else {
            mUserProtocolIv.setImageResource(R.mipmap.icon_logo_agree_pre);
        }
        mUserProtocolIv.setColorFilter(getResources().getColor(R.color.src_c1));
        initProtocalClick();
        mIsRegisterAct = getIntent().getExtras().getBoolean(BUNDLE_KEY_IS_REGISTER_ACT,false);
        mTitleTv.setText(getString(mIsRegisterAct?SrcStringManager.SRC_register:SrcStringManager.SRC_reset_password));
        mLoginNowLl.setVisibility(mIsRegisterAct?View.VISIBLE:View.GONE);
        mUserProtocolLl.setVisibility(mIsRegisterAct?View.VISIBLE:View.GONE);
        // One full turn about the view's centre every 1000 ms, repeated forever at constant speed,
        // makes a loading spinner.
        mAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setInterpolator(new LinearInterpolator());
        // The configured theme color must be a format Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        mNewLoginTv.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mCheckTipIv.setColorFilter(getResources().getColor(R.color.src_c1));
        mNewLoginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        showSystemStatus(true);
    }
    /**
     * 初始化odm数据
     */
    private boolean mIsSupportEmail = true;//是否可以使用邮箱
    private boolean mIsSupportMobile = true;//是否可以使用手机号
    private boolean mIsSupportCustom = false;
    /**
     * A string resource id for a custom input hint; 0 means none was configured or found.
     */
    private int mHintString;
    private void initODMInfo() {
        // Each step of the chain is null-checked; if any part is missing, the default fields above
        // stay.
        if (mODMManager != null&& mODMManager.getJaLoginRegisterForgot() != null && mODMManager.getJaLoginRegisterForgot()
                .getRegister() != null) {
            JALoginRegisterForgot.RegisterBean register = mODMManager.getJaLoginRegisterForgot().getRegister();
            // Type 0 allows both modes. Any other value is read bit by bit through
            // RegularUtil.binaryValue: position 0 decides mobile and position 1 decides email. A
            // custom hint is looked up only in this branch.
            if (register.getRegiesterType() == 0){
                mIsSupportEmail = true;
                mIsSupportMobile = true;
            }else {
                mIsSupportMobile = RegularUtil.binaryValue(register.getRegiesterType(),0);
                mIsSupportEmail = RegularUtil.binaryValue(register.getRegiesterType(),1);
                if (!TextUtils.isEmpty(register.getRegisterHint())){
                    // getIdentifier returns 0 when the name does not match a string resource,
                    // which leaves the default hint in use.
                    mHintString = getResources().getIdentifier(register.getRegisterHint(),"string",getPackageName());
                }
            }
        }
    }
    private void initPhoneOfArea() {
        // The parser walks events until END_DOCUMENT. Each country_info start tag adds one entry:
        // attribute 0 is the country id and attribute 1 is a numeric string. The attributes are
        // read by index, so their order in the XML matters.
        XmlResourceParser parser = getResources().getXml(R.xml.country);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (parser.getName().equals("country_info")) {//读取country_info标签
                        CountryInfo countryInfo = new CountryInfo();
                        String s = parser.getAttributeValue(1);
                        // Keeps only the text before the first "." and prefixes "+", so "7.0"
                        // becomes "+7". The value must contain a "."; otherwise substring gets an
                        // end index of -1 and throws.
                        String number = "+" + s.substring(0,s.indexOf("."));
                        countryInfo.setId(parser.getAttributeValue(0));
                        countryInfo.setNumber(number);
                        Log.i(TAG, "initPhoneOfArea: ------>"+parser.getAttributeValue(0)+"--"+number);
                        mCountryInfoList.add(countryInfo);
                    }
                }
                // Advancing on every event, not only on matches, is what moves the loop toward
                // END_DOCUMENT. A parse exception ends the loop and leaves any entries already
                // read in the list.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initProtocalClick() {
        // The agreement sentence is built by joining four strings. The two policy names are then
        // found inside it by indexOf, so each span covers the first place its name appears in the
        // sentence.
        mUserAgreenMent = getSourceString(SrcStringManager.SRC_register_agreement)+
                getSourceString(SrcStringManager.SRC_person_userPolicy) +
                getSourceString(SrcStringManager.SRC_register_agreementAnd) +
                getSourceString(SrcStringManager.SRC_person_privacyPolicy);

        SpannableStringBuilder builder = new SpannableStringBuilder(mUserAgreenMent);
        int userIndex = mUserAgreenMent.indexOf(getSourceString(SrcStringManager.SRC_person_userPolicy));
        int privateIndex = mUserAgreenMent.indexOf(getSourceString(SrcStringManager.SRC_person_privacyPolicy));

        // Opens the protocol screen with type 0 for the user policy; the privacy span below passes
        // type 1.
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity").with("intent_protocal_type", 0).go(RegisterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(RegisterActivity.this.getResources().getColor(R.color.src_c1));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.build("com.dalvafen.modulelogin.activity.ProtocalActivity").with("intent_protocal_type", 1).go(RegisterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(RegisterActivity.this.getResources().getColor(R.color.src_c1));
                ds.setUnderlineText(true);
            }
        };

        builder.setSpan(userPolicySpan, userIndex , userIndex+getSourceString(SrcStringManager.SRC_person_userPolicy).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(privacySpan, privateIndex ,privateIndex+getSourceString(SrcStringManager.SRC_person_privacyPolicy).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE );

        mUserProtocolTv.setText(builder);
        // A transparent highlight hides the tap background. LinkMovementMethod is needed for the
        // ClickableSpans to receive touches.
        mUserProtocolTv.setHighlightColor(getResources().getColor(R.color.src_trans));
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R2.id.btn_register)
    void onClickRegister(View view) {
        // The tap is ignored when the button is dimmed, or when registering without the agreement
        // checked.
        if (!mIsEnable) return;
        if (!mIsUserPro && mIsRegisterAct){
            return;
        }
        // Clears any spinner or icon left over from an earlier attempt before the new validation.
        mCheckTipIv.clearAnimation();
        mCheckTipIv.setVisibility(View.INVISIBLE);
        String userName = mUserNameEdt.getText().toString();
        if (RegularUtil.isContainChinese(userName)) {
            showErrorTip(getResources().getString(SrcStringManager.SRC_cannot_contain_chinese));
            return;
        }

        // Rejects any space and also input that is blank after trim, both with the same tip.
        if (RegularUtil.isContainSpace(userName) || userName.trim().length() == 0) {//判断用户名是否存在空格
            showErrorTip(getResources().getString(SrcStringManager.SRC_contain_space));
            return;
        }
        // When both modes are allowed, a valid email passes straight through. Bare digits are
        // rewritten with the local dialing code, and an already prefixed number is accepted.
        // Either phone form needs a second tap: the first tap only sets mIsCheckNumber and shows a
        // toast. Anything else gets the email/number prompt.
        if (mIsSupportMobile && mIsSupportEmail) {
            if (RegularUtil.checkMailFormat(userName)) {
            }else if (RegularUtil.isNumberPure(userName)) {
                // setText fires the text watcher, which resets mIsCheckNumber to false, so the
                // check below always stops the first tap. Example: "5551234" becomes "+75551234"
                // when the locale's country maps to "+7". The next tap no longer sees pure digits
                // and takes the area-number branch with the flag still true.
                mUserNameEdt.setText(handlePhoneNumber(userName));
                mUserNameEdt.setSelection(mUserNameEdt.getText().length());
                if (!mIsCheckNumber) {
                    mIsCheckNumber = true;
                    JAToast.show(RegisterActivity.this,getSourceString(SrcStringManager.SRC_log_make_sure_phone_number));
                    return;
                }
            } else if (RegularUtil.isAreaPhoneNumber(userName)) {
                if (!mIsCheckNumber) {
                    mIsCheckNumber = true;
                    JAToast.show(RegisterActivity.this,getSourceString(SrcStringManager.SRC_log_make_sure_phone_number));
                    return;
                }
            } else if (!RegularUtil.checkMailFormat(userName)){
                showErrorTip(getSourceString(SrcStringManager.SRC_enter_your_email_number));
                return;
            }
        }else if (mIsSupportMobile){
            if (RegularUtil.isNumberPure(userName)) {
                mUserNameEdt.setText(handlePhoneNumber(userName));
                mUserNameEdt.setSelection(mUserNameEdt.getText().length());
                if (!mIsCheckNumber) {
                    mIsCheckNumber = true;
                    JAToast.show(RegisterActivity.this,getSourceString(SrcStringManager.SRC_log_make_sure_phone_number));
                    return;
                }
            } else if (RegularUtil.isAreaPhoneNumber(userName)) {
                if (!mIsCheckNumber) {
                    mIsCheckNumber = true;
                    JAToast.show(RegisterActivity.this,getSourceString(SrcStringManager.SRC_log_make_sure_phone_number));
                    return;
                }
            }else {
                showErrorTip( getSourceString(mHintString <= 0 ? SrcStringManager.SRC_enter_your_email_number : mHintString));
                return;
            }
        }else if (mIsSupportEmail){
            if (RegularUtil.checkMailFormat(userName)) {
                 } else {
                showErrorTip( getSourceString(mHintString <= 0 ? SrcStringManager.SRC_enter_your_email_number : mHintString));
                return;
            }
        }else {
            //暂时不走这
            return;
        }

        // The spinner starts before the mIsConfirming check, so a repeat tap during a pending
        // request restarts the animation but sends nothing.
        mCurrentName = userName;
        mTipsLl.setVisibility(View.INVISIBLE);
        mCheckTipIv.setImageResource(R.mipmap.icon_login_loading);
        mCheckTipIv.setAnimation(mAnimation);
        mCheckTipIv.getAnimation().start();
        mCheckTipIv.setVisibility(View.VISIBLE);
        if (mIsConfirming) {
            return;
        } else {
            mIsConfirming = true;

        }
        if (mIsRegisterAct){//注册
            userNameRegister(userName);
        }else {
            resetPwdVerifyCode(userName);
        }
    }
    /**
     * 用户注册逻辑
     * @param userName
     */
    private void userNameRegister(String userName) {
        // The callback's marker decides the outcome: 1 is success and goes to mHandler, -2 is a
        // server error carrying a model, and any other value shows a network toast.
        OpenAPIManager.getInstance().getUserController().registerByUserName(userName, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer marker, LoginUserInfo userModel, IOException e) {
                if (marker==1) {
                    // mIsConfirming stays true here; the handler clears it once the message is
                    // processed.
                    mHandler.sendEmptyMessage(GET_VERIFY_SUCCESS);
                } else if (marker == -2) {
                    // The handler casts message.obj to int, so getError() must supply an Integer.
                    // When error_description is null no message is sent, and only the flag is
                    // cleared.
                    if (userModel != null && userModel.getError_description() != null) {
                        Message message = new Message();
                        message.obj = userModel.getError();
                        message.what = VERIFY_USER_ERROR;
                        mHandler.sendMessage(message);
                    }
                    mIsConfirming  = false;
                }else {
                    // runOnUiThread makes sure the toast is posted on the main thread, whatever
                    // thread the callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,getSourceString(SrcStringManager.SRC_network_anomalies),Toast.LENGTH_SHORT).show();
                        }
                    });
                    mIsConfirming  = false;

                }
            }
        });

    }
    /**
     * 重置密码的验证码
     * @param userName
     */
    private void resetPwdVerifyCode(String userName) {
        // Tells the server whether the reset code goes to a phone number or to an email address.
        boolean isMobileNumber = RegularUtil.isMobilePhoneNumber(userName);
        OpenAPIManager.getInstance().getUserController().getResetPwdVerifyCode(userName, isMobileNumber, LoginUserInfo.class
                , new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer marker, LoginUserInfo serverErrorModel, IOException e) {
                        if (marker == 1) {
                            mHandler.sendEmptyMessage(GET_VERIFY_SUCCESS);
                        } else if (marker == -2) {
                            if (serverErrorModel != null && serverErrorModel.getError_description() != null) {
                                Message message = new Message();
                                message.obj = serverErrorModel.getError();
                                message.what = VERIFY_USER_ERROR;
                                mHandler.sendMessage(message);
                            }
                            mIsConfirming  = false;
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this,getSourceString(SrcStringManager.SRC_network_anomalies),Toast.LENGTH_SHORT).show();
                                }
                            });
                            mIsConfirming  = false;
                        }
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * uses the main looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VERIFY_SUCCESS:
                    mCheckTipIv.clearAnimation();
                    mCheckTipIv.setImageResource(R.mipmap.icon_login_agree);
                    // If the window is no longer valid, show() throws BadTokenException; it is
                    // caught so the navigation is still scheduled.
                    try {
                        mLoadingDialog.show();

                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    // After 2000 ms the loading dialog closes and the verification screen opens
                    // with CLEAR_TOP. It receives the flow flag under "forget_pwd_act" (true for
                    // registration) and the validated name under "user_name".
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("forget_pwd_act",mIsRegisterAct);
                            bundle.putString("user_name",mCurrentName);

                            Router.build("com.dalvafen.modulelogin.activity.VerifyCodeActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .with(bundle).go(RegisterActivity.this);
                        }
                    }, 2000);
                    // Only the registration flow logs: step 1, the account name, and the type, 1
                    // for an email-format name and 0 otherwise.
                    if (mIsRegisterAct) {
                        collector.Step(1); //进行了第一步操作
                        collector.Account(mCurrentName); //账号名称
                        if (RegularUtil.checkMailFormat(mCurrentName)){
                            collector.AccountType(1); //1:email 0:phone
                        }else{
                            collector.AccountType(0); //1:email 0:phone
                        }
                    }
                    // Cleared right away, not when the delayed navigation runs.
                    mIsConfirming  = false;
                    break;
                case VERIFY_USER_ERROR:
                    int code = (int) msg.obj;
                    handleErrorCode(code);

                    break;
            }
        }
    };
    /**
     * Makes phone numbers need two taps. The first confirm sets it, and every edit in the text
     * watcher clears it.
     */
    private boolean mIsCheckNumber;

    private void handleErrorCode(int code) {
        showErrorTip(ServerErrorCodeToString.getBackString(this, code));
    }

    /**
     * Looks for the entry whose id equals the locale's country code and puts that entry's
     * "+"-prefixed code in front of the digits. If no entry matches, or if an exception occurs,
     * the prefix "+86" is used instead.
     */
    private String handlePhoneNumber(String number) {

        int length = mCountryInfoList.size();
        try {
            for (int i = 0; i < length; i++) {
                if (mCountryInfoList.get(i).getId().equals(getResources().getConfiguration().locale.getCountry())){//匹配当前地区
                    return mCountryInfoList.get(i).getNumber()+number;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "+86"+number;
    }

    @OnClick(R2.id.fl_user_protocol)
    void onClickUserPro(View view) {
        // Unchecking always dims and disables the button. Checking enables it only when the input
        // is not empty; it does not check the length.
        if (mIsUserPro) {
            mUserProtocolIv.setImageResource(R.mipmap.icon_logo_agree_pre);
            mIsUserPro = false;
            mRegisterBtn.setAlpha(0.3f);
            mIsEnable = false;
        } else {
            mUserProtocolIv.setImageResource(R.mipmap.icon_login_agree);
            mIsUserPro = true;
            if (!TextUtils.isEmpty(mUserNameEdt.getText().toString())){
                mRegisterBtn.setAlpha(1.0f);
                mIsEnable = true;
            }

        }
    }

    @OnClick(R2.id.iv_delete)
    void onClickDelete(View view) {
        // Clearing the field fires the text watcher, which dims the button and hides this delete
        // control, unless registering without the agreement checked.
        mUserNameEdt.setText("");
    }

    @OnClick(R2.id.iv_back)
    void onClickBack(View view) {
        startUserLoginAct();
    }

    @OnClick(R2.id.linear_login_now)
    void onClickGoLogin(View view) {
        startUserLoginAct();
    }

    private void startUserLoginAct() {
        // Finishes every activity tracked by ApplicationHelper, including this one, and then
        // starts the login screen in a new task.
        ApplicationHelper.getInstance().finishAllActivity();
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(this);
    }

    /**
     * 展示错误提示语
     *
     * @param tip
     */
    private void showErrorTip(String tip) {
        // Shows the tip row, stops the spinner and swaps the status icon for the error image.
        mTipsTv.setText(tip);
        mTipsLl.setVisibility(View.VISIBLE);
        mCheckTipIv.clearAnimation();
        mCheckTipIv.setImageResource(com.bravora.modulesrc.R.mipmap.icon_login_no);
    }

    /**
     * 展示一个提示框
     */
    private void showTipDialog(String message) {
        // Closes the loading dialog first so it does not stay under the alert. The alert is shown
        // before its text is set, with only a Confirm button.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mDialog == null) {
            mDialog = new AlertDialog(this);
        }
        mDialog.show();
        mDialog.contentTv.setText(message);
        mDialog.cancelBtn.setVisibility(View.GONE);
        mDialog.confirmBtn.setText("Confirm");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the WebView is showing hides it and restores the form, without leaving the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN && mWebView.getVisibility() == View.VISIBLE){
            mWebView.setVisibility(View.GONE);
            mRegisterContentLl.setVisibility(View.VISIBLE);
            mRegisterBottomLl.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAlertDialogClick(View view) {

    }

    /**
     * Only afterTextChanged acts; it updates the button gate and the delete control after each
     * edit.
     */
    private class MyEditWatcherListener implements TextWatcher {

        /**
         * 输入框即将改变时调用
         *
         * @param charSequence
         * @param i
         * @param i1
         * @param i2
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * 输入框正在改变时调用
         *
         * @param charSequence
         * @param i
         * @param i1
         * @param i2
         */
        @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * 输入框改变完成之后调用
         *
         * @param editable
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs before the agreement check below, so any edit means a new phone number must be
            // confirmed again.
            mIsCheckNumber = false;
            String userName = mUserNameEdt.getText().toString();
            // When registering without the agreement, the button state is left alone, so it stays
            // dimmed from the checkbox handler.
            if (!mIsUserPro && mIsRegisterAct){ //说明是注册，需要用户协议
                return;
            }
            Log.i(TAG, "initView: ---->"+getResources().getConfiguration().locale.getCountry());
            //判断是否可以点击
            if (TextUtils.isEmpty(userName)) {
                mRegisterBtn.setAlpha(0.3f);
                mIsEnable = false;
                mDeleteFl.setVisibility(View.GONE);
            } else {
                // The limit is strict: 99 characters enable the button and show the delete
                // control, while 100 or more disable it and hide the control.
                if (userName.length()<100) {
                    mRegisterBtn.setAlpha(1.0f);
                    mIsEnable = true;
                    mDeleteFl.setVisibility(View.VISIBLE);
                } else {
                    mRegisterBtn.setAlpha(0.3f);
                    mIsEnable = false;
                    mDeleteFl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds one country_info record: the id is compared with the locale's country code, and the
     * number is the "+"-prefixed dialing code.
     */
    private class CountryInfo {
        private String id;
        private String number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }


}
