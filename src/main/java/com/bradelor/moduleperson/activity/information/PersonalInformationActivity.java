/*
 * Shows the signed-in account's private information: the account name, the bound email, mobile,
 * WeChat and Line, plus entries for the login log, password change and the Line alarm-push switch.
 * onCreate binds views, then initData creates the shared state, then initView lays out rows by
 * login type and starts the fetch chain getUserBindInformation → getLineInfo → isBindLineLogin or
 * getLineAlarmStatus. Network callbacks write results into both mBindInfo (this page's copy) and
 * UserCache (kept across screens), then post view changes with runOnUiThread. Click handlers read
 * mBindInfo to choose between opening a bind screen and showing an unbind dialog. Results from
 * those screens come back through onActivityResult by request code.
 */
package com.bradelor.moduleperson.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.dialog.ShareUIDDialog;
import com.bradelor.moduleperson.pojo.BindInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.UrlInfo;
import com.dalvafen.modulelogin.event.WXLoginEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.Locale;

/**
 * 私密信息设置页面
 */
public class PersonalInformationActivity extends BaseActivity implements WXLoginEvent.WXLoginListener, SwitchButton.OnCheckedChangeListener {
    private static final String TAG = "PersonalInformationAct";
    /**
     * Request codes for screens started from here. The switch in onActivityResult has cases only
     * for REQUEST_BIND_MAIL, REQUEST_BIND_MOBILE and REQUEST_UNBIND_MOBILE. WEBVIEW_RESULT_CODE is
     * used when LineOAuthActivity is started, and REQUEST_MODIFY_PASSWORD when the password screen
     * is opened.
     */
    private static final int REQUEST_BIND_MAIL = 547;
    private static final int REQUEST_BIND_MOBILE = 548;
    private static final int REQUEST_UNBIND_MOBILE = 549;
    private static final int WEBVIEW_RESULT_CODE = 550;
    private static final int LINE_REQUEST_CODE = 551;
    private static final int REQUEST_MODIFY_PASSWORD = 546;

    private static final int COL_RED = R.color.src_text_c5;
    private static final int COL_GREY = R.color.src_text_c3;
    private static final int DIMEN_TEXT_SIZE = R.dimen.src_font_14;

    @BindView(R.id.account_line)
    View account_line;

    @BindView(R.id.account_setting_line)
    View accountSettingLine;

    @BindView(R.id.qr_code_ll)
    RelativeLayout qrCodeLl;

    @BindView(R.id.qr_code_line)
    View qrCodeLine;

    @BindView(R.id.qr_code_iv)
    ImageView qrCodeIv;

    @BindView(R.id.login_log_ll)
    LinearLayout loginRecordLl;

    @BindView(R.id.title_account_tv)
    TextView mTitleAccountTv;

    @BindView(R.id.split_log)
    View splitLog;

    @BindView(R.id.account_ll)
    LinearLayout account_ll;

    @BindView(R.id.account_tv)
    TextView mAccountTv;

    @BindView(R.id.mail_ll)
    LinearLayout mMailLl;

    @BindView(R.id.mail_line)
    View mail_line;

    @BindView(R.id.mail_tv)
    TextView mMailTv;

    @BindView(R.id.mobile_ll)
    LinearLayout mMobileLl;

    @BindView(R.id.mobile_tv)
    TextView mMobileTv;

    @BindView(R.id.wechat_line)
    View wechat_line;

    @BindView(R.id.wechat_ll)
    LinearLayout mWechatLl;

    @BindView(R.id.wechat_tv)
    TextView mWechatTv;

    @BindView(R.id.line_ll)
    LinearLayout mLineLl;

    @BindView(R.id.line_tv)
    TextView mLineTv;

    @BindView(R.id.other_setting_ll)
    LinearLayout mOtherSettingLl;
    @BindView(R.id.modify_password_ll)
    LinearLayout modifyPasswordLl;

    @BindView(R.id.mail_divider)
    View mMailDivider;
    @BindView(R.id.mobile_next_iv)
    ImageView mMobileNextIv;
    @BindView(R.id.mail_next_iv)
    ImageView mMailNextIv;
    @BindView(R.id.wechat_next_iv)
    ImageView mWechatNextIv;
    @BindView(R.id.line_next_iv)
    ImageView mLineNextIv;
    @BindView(R.id.login_log_next_iv)
    ImageView loginLogNextIv;
    @BindView(R.id.ai_voice_next_iv)
    ImageView aiVoiceNextIv;
    @BindView(R.id.title_ai_voice_tv)
    TextView titleEditAiVoiceTv;
    @BindView(2131429161)
    TextView titleSupportAiVoiceTv;
    @BindView(R.id.support_ai_line)
    View mLineAvVoice;
    @BindView(R.id.layout_ai_voice)
    LinearLayout layoutAiVoice;

    @BindView(R.id.line_register_ll)
    LinearLayout lineLoginLl;
    @BindView(R.id.line_user_name)
    TextView lineLoginTv;
    @BindView(R.id.line_line)
    View lineLine;
    @BindView(R.id.linealarm_line)
    View linealarm_line;
    @BindView(R.id.linealarm_ll)
    LinearLayout linealarm_ll;
    @BindView(R.id.linealarm_tv)
    TextView linealarm_tv;
    @BindView(R.id.line_switchButton)
    SwitchButton lineSwitchButton;
    @BindView(R.id.linealarm_title)
    TextView linealarm_title;
    @BindView(R.id.line_switch_tx)
    TextView lineSwitchTx;

    @BindView(R.id.title_line_tv)
    TextView mTitleLineTv;

    @BindView(R.id.title_info_tv)
    TextView mTitleInfoTv;

    @BindView(R.id.title_edit_tv)
    TextView mTitleEditTv;

    @BindView(R.id.edit_tv)
    TextView qrCodeTv;

    @BindView(2131429157)
    TextView titleLoginLogTv;

    @BindView(R.id.title_other_tv)
    TextView mTitleOtherTv;

    @BindView(R.id.title_mobile_tv)
    TextView mTitleMobileTv;

    @BindView(R.id.title_email_tv)
    TextView mTitleEmailTv;

    @BindView(R.id.title_wechat_tv)
    TextView mTitleWechatTv;

    private UserCache mUserCache;
    /**
     * Its mail, mobile and WeChat "init" flags start unset. Until a cached value or a server reply
     * sets them, the mail, mobile and WeChat row taps do nothing.
     */
    private BindInfo mBindInfo;//   对应修改的信息
    private ShareUIDDialog shareUIDDialog;
    private boolean isbind;
    /**
     * Set to true in OAuth2Url just before the Line authorization page opens, and not reset
     * anywhere in this class. From then on, every onActivityResult call re-queries the Line bind
     * status.
     */
    private boolean isGotoLineBind;

    private static final int REQUEST_LOGIN_LOG = 552;

    private AlertDialog mAlertDialog;
    /**
     * Built and styled only on its first use in showUnbindMobileDialog; later calls just re-show
     * the same instance.
     */
    private AlertDialog mUnbindMobileDialog;//解绑手机弹窗

    private static final String INTENT_TOKEN_RESULT = "intent_token_result";
    private static final String LINE_CHANNEL_ID = "";

    /**
     * Created lazily in onLineClicked. Its text, colours and click listeners are applied again
     * each time it is shown.
     */
    private AlertDialog unBindLineDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_personal_information);
        // Binding has to follow setContentView so the @BindView fields resolve against the
        // inflated layout. initData must run before initView, because initView reads mUserCache
        // and mBindInfo.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * Sets fixed texts, then chooses which rows to show by UserCache login type. Type 0 gets the
     * account, mail, mobile and WeChat rows. Type 3 gets the Line login row only. Any other type
     * gets the account row plus the other-settings section. It then starts the server fetch, and
     * finally hides rows that the app's ODM config does not support.
     */
    private void initView() {
        // In right-to-left locales the "next" arrows are turned 180 degrees so they point toward
        // the end of the reading direction.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mMailNextIv.setRotation(180);
            mMobileNextIv.setRotation(180);
            mWechatNextIv.setRotation(180);
            findViewById(R.id.password_next_iv).setRotation(180);
            if (aiVoiceNextIv != null) {
                aiVoiceNextIv.setRotation(180);
            }
            mLineNextIv.setRotation(180);
            loginLogNextIv.setRotation(180);
        }
        setThemeTitle(getSourceString(SrcStringManager.SRC_userInfo));
        bindBack();
        // Registers this activity so that a WeChat authorization started in onWeChatClicked
        // reports back through wxLoginSuccessCallback or wxLoginFailCallback.
        WXLoginEvent.getInstance().setWXLoginListener(this);
        mTitleInfoTv.setText(getSourceString(SrcStringManager.SRC_userInfo_generalInfo));
        mTitleAccountTv.setText(getSourceString(SrcStringManager.SRC_account));
        mTitleEmailTv.setText(getSourceString(SrcStringManager.SRC_email));
        mTitleMobileTv.setText(getSourceString(SrcStringManager.SRC_phone_number));
        mTitleWechatTv.setText(getSourceString(SrcStringManager.SRC_wechat));
        //check是不是显示line登录注册
        if (JAODMManager.mJAODMManager.getLineLogin() == null) {
            // With no Line login config, the Line row, its dividers and the section title are
            // hidden. getLineInfo checks the same condition and then skips every Line request.
            mLineLl.setVisibility(View.GONE);
            lineLine.setVisibility(View.GONE);
            linealarm_line.setVisibility(View.GONE);
            mTitleLineTv.setVisibility(View.GONE);
        }
        mTitleLineTv.setText(SrcStringManager.SRC_person_Binding_Authorization);
        linealarm_title.setText(SrcStringManager.SRC_alarm_line_push);
        linealarm_tv.setText(SrcStringManager.SRC_alarm_line_push_prompt);
        lineSwitchTx.setText(SrcStringManager.SRC_alarm_message_push);

        mTitleOtherTv.setText(SrcStringManager.SRC_person_Account_security);
        mTitleEditTv.setText(getSourceString(SrcStringManager.SRC_userInfo_change_password));
        //天猫精灵
        titleEditAiVoiceTv.setText(SrcStringManager.SRC_person_Tmall_Sprite);
        // From here on, each user or programmatic change to the switch goes through
        // onCheckedChanged and sends 1 or 0 to the server.
        lineSwitchButton.setOnCheckedChangeListener(this);

        String userName = mUserCache.getUserName();
        mAccountTv.setText(userName);

        // Type 0 fills the rows from cached values. A bound mail hides its arrow because
        // onMailClicked does nothing for a non-empty email. The mobile arrow is hidden only when
        // the number equals the username exactly; for example, username 5551234 with mobile
        // 5551234 hides it.
        if (mUserCache.getLoginType() == 0) {
            String bindMail = mUserCache.getBindMail();
            String bindMobile = mUserCache.getBindMobile();
            // The values are copied into mBindInfo, and the init flags set, only when the cached
            // mail is non-null. Otherwise the flags wait for the getUserBindInformation reply.
            if (bindMail != null) {
                if (!TextUtils.isEmpty(bindMail)) {
                    mMailTv.setText(bindMail);
                    mMailNextIv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bindMobile)) {
                    mMobileTv.setText(bindMobile);
                    if (bindMobile.equals(userName)) {
                        mMobileNextIv.setVisibility(View.GONE);
                    }
                }
                mBindInfo.setMailInit(true);
                mBindInfo.setEmail(bindMail);
                mBindInfo.setMobileInit(true);
                mBindInfo.setMobile(bindMobile);
            }

            int weChatBindState = mUserCache.getWeChatBindState();
            // A cached state of -1 forces a server query. checkWeChatBindStatus writes -1 back
            // after a failed query, so the next opening queries again. Any other value is used
            // directly, and only 1 counts as bound.
            if (weChatBindState == -1) {
                checkWeChatBindStatus();
            } else {
                mBindInfo.setWeChatInit(true);
                mBindInfo.setWeChatBond(weChatBindState == 1);
                if (mBindInfo.isWeChatBond()) {
                    mWechatTv.setText(mUserCache.getWeChatNickname());
                    mWechatNextIv.setVisibility(View.GONE);
                } else {
                    mWechatTv.setText(getSourceString(SrcStringManager.SRC_binding));
                }
            }

        } else if (mUserCache.getLoginType() == 3) {
            // Line-login accounts have no account, mail, mobile, WeChat or password rows. The Line
            // login row shows the cached user name instead.
            mail_line.setVisibility(View.GONE);
            wechat_line.setVisibility(View.GONE);
            account_line.setVisibility(View.GONE);
            account_ll.setVisibility(View.GONE);
            mMobileLl.setVisibility(View.GONE);
            mMailLl.setVisibility(View.GONE);
            mMailDivider.setVisibility(View.GONE);
            mWechatLl.setVisibility(View.GONE);

            mOtherSettingLl.setVisibility(View.VISIBLE);
            modifyPasswordLl.setVisibility(View.GONE);
            splitLog.setVisibility(View.GONE);
            accountSettingLine.setVisibility(View.GONE);
            lineLoginLl.setVisibility(View.VISIBLE);
            lineLoginTv.setText(mUserCache.getUserName());

        } else {
            // Types 1 and 2 replace the account text with the WeChat nickname or the username. Any
            // other type keeps the username already set above.
            if (mUserCache.getLoginType() == 1) {
                mAccountTv.setText(mUserCache.getWeChatNickname());
            } else if (mUserCache.getLoginType() == 2) {
                mAccountTv.setText(mUserCache.getUserName());
            }
            mMobileLl.setVisibility(View.GONE);
            mMailLl.setVisibility(View.GONE);
            mMailDivider.setVisibility(View.GONE);
            mWechatLl.setVisibility(View.GONE);
            mOtherSettingLl.setVisibility(View.VISIBLE);
            modifyPasswordLl.setVisibility(View.GONE);
            splitLog.setVisibility(View.GONE);
        }

        // Starts the network chain before the config checks below. Those checks only change
        // visibility, so the order does not affect the fetched data.
        getUserBindInformation();

        //判断是否显示微信绑定
        if (mODMManager.getJaodmConfigInfo().getThirdpartyLogin() != null
                && mODMManager.getJaodmConfigInfo().getThirdpartyLogin().get(0).getKey().isEmpty()) {
            mWechatLl.setVisibility(View.GONE);
            // The sibling just before the row is treated as its divider. It is hidden only when
            // its index is above 0. For a row at index 3, child 2 is hidden; for a row at index 1,
            // child 0 stays visible.
            ViewGroup parent = (ViewGroup) mWechatLl.getParent();
            int index = parent.indexOfChild(mWechatLl);
            View divider = parent.getChildAt(index - 1);
            if (index - 1 > 0 && index - 1 < parent.getChildCount()) {
                divider.setVisibility(View.GONE);
            }
        }
        //判断是否显示邮箱和手机号绑定
        JALoginRegisterForgot mJaLoginRegisterForgot = mODMManager.getJaLoginRegisterForgot();
        // This early return also skips setting the login-log title at the end of the method.
        if (mJaLoginRegisterForgot == null) {
            return;
        }
        JALoginRegisterForgot.RegisterBean registerBean = mJaLoginRegisterForgot.getRegister();
        if (registerBean != null) {
            // A register type of 0 skips the checks and leaves both rows visible. Otherwise
            // positions 0 and 1 of the type are read through RegularUtil.binaryValue, as phone and
            // email registration respectively. A row whose flag is off is hidden along with its
            // preceding divider, using the same index rule as the WeChat row.
            if (registerBean.getRegiesterType() != 0) {
                boolean isPhone = RegularUtil.binaryValue(registerBean.getRegiesterType(), 0);// 手机号注册
                boolean isEmail = RegularUtil.binaryValue(registerBean.getRegiesterType(), 1);// 邮箱注册
                if (!isEmail) {
                    mMailLl.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) mMailLl.getParent();
                    int index = parent.indexOfChild(mMailLl);
                    View divider = parent.getChildAt(index - 1);
                    if (index - 1 > 0 && index - 1 < parent.getChildCount()) {
                        divider.setVisibility(View.GONE);
                    }
                }
                if (!isPhone) {
                    mMobileLl.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) mMobileLl.getParent();
                    int index = parent.indexOfChild(mMobileLl);
                    View divider = parent.getChildAt(index - 1);
                    if (index - 1 > 0 && index - 1 < parent.getChildCount()) {
                        divider.setVisibility(View.GONE);
                    }
                }

            }
        }
        titleLoginLogTv.setText(getSourceString(SrcStringManager.SRC_person_login_log));
    }

    private void initData() {
        mUserCache = UserCache.getInstance();
        mBindInfo = new BindInfo();

    }


    @OnClick(R.id.qr_code_ll)
    void qrCodeClick(View view) {
        showShareDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check runs before resultCode is tested, so a cancelled or failed return from any
        // screen still triggers the Line status query once isGotoLineBind is set.
        if (isGotoLineBind) {
            isBindLineLogin(mUserCache.getAccessToken(), 1);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BIND_MAIL:
                    // The new address is read from UserCache, not from the returned Intent. The
                    // arrow is then hidden because a bound mail row has no action.
                    String bindMail = mUserCache.getBindMail();
                    mMailTv.setText(bindMail);
                    mMailNextIv.setVisibility(View.GONE);

                    mBindInfo.setMailInit(true);
                    mBindInfo.setEmail(bindMail);
                    break;
                case REQUEST_BIND_MOBILE:
                    String bindMobile = mUserCache.getBindMobile();
                    mMobileTv.setText(bindMobile);
                    mMobileNextIv.setVisibility(View.GONE);

                    mBindInfo.setMobileInit(true);
                    mBindInfo.setMobile(bindMobile);
                    break;
                case REQUEST_UNBIND_MOBILE:
                    // Clearing the mobile in the cache, the text and mBindInfo, while the mobile
                    // init flag stays set, makes the next mobile tap open the bind screen again.
                    mUserCache.setBindMobile(null);
                    mMobileTv.setText("");
                    mBindInfo.setMobile(null);
                    Toast.makeText(this, SrcStringManager.SRC_person_unbundle_success, Toast.LENGTH_LONG).show();

                    break;
            }
        }
    }

    /**
     * Only type 0 accounts fetch mail and mobile. Every path ends in getLineInfo, which is what
     * eventually dismisses the loading indicator started here, either directly or through a Line
     * request callback.
     */
    private void getUserBindInformation() {
        showLoading();
        if (mUserCache.getLoginType() == 0) {
            mHttpTag = OpenAPIManager.getInstance().getUserController().getBindInformation(mUserCache.getAccessToken(), LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                @Override
                public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException exception) {
                    mHttpTag = 0L;
                    // A server value fills a field only when mBindInfo's copy is still empty. A
                    // value already taken from the cache or from a bind result is never
                    // overwritten. The server value is also stored in UserCache for the next
                    // opening.
                    if (resultCode == 1 && loginUserInfo != null) {
                        mBindInfo.setMailInit(true);
                        if (TextUtils.isEmpty(mBindInfo.getEmail())) {
                            mBindInfo.setEmail(loginUserInfo.getEmail());
                            mUserCache.setBindMail(loginUserInfo.getEmail());
                        }
                        mBindInfo.setMobileInit(true);
                        if (TextUtils.isEmpty(mBindInfo.getMobile())) {
                            mBindInfo.setMobile(loginUserInfo.getMobile());
                            mUserCache.setBindMobile(loginUserInfo.getMobile());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMailTv.setText(mBindInfo.getEmail());
                                if (!TextUtils.isEmpty(mBindInfo.getEmail())) {
                                    mMailNextIv.setVisibility(View.GONE);
                                }
                                mMobileTv.setText(mBindInfo.getMobile());
                                // The arrow test here is the looser isUserNameEqualPhoneNumber,
                                // where either string containing the other counts as equal.
                                // initView used exact equality.
                                if (!TextUtils.isEmpty(mBindInfo.getMobile()) && isUserNameEqualPhoneNumber()) {
                                    mMobileNextIv.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                    // The Line step runs whatever the reply was, so a failed bind-info request
                    // still loads the Line state. It is posted to the UI thread because it touches
                    // views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLineInfo();
                        }
                    });
                }
            });

        } else {
            getLineInfo();
        }
    }

    /**
     * When Line is not cached as bound, the row first shows the go-to-bind text and the server is
     * then asked, since the cache may be stale. When it is cached as bound, the alarm switch state
     * is fetched and the stored Line name is shown.
     */
    private void getLineInfo() {
        //判断是不是支持Line登录
        if (JAODMManager.mJAODMManager.getLineLogin() == null) {
            dismissLoading();
            return;
        }
        //如果line未绑定,去查询line是否已经绑定
        if (!mUserCache.getLineBindState()) {
            mLineTv.setText(SrcStringManager.SRC_alarm_go_to_bind);
            mLineNextIv.setVisibility(View.VISIBLE);
            isBindLineLogin(mUserCache.getAccessToken(), 1);
        } else {
            mBindInfo.setLineBond(true);
            getLineAlarmStatus();
            if (mBindInfo.isLineBond()) {
                // An empty stored name falls back to the generic "bound" string, so the row is
                // never blank.
                if (mUserCache.getLineBindName().equals("")) {
                    mLineTv.setText(getSourceString(R.string.me_binding));
                } else {
                    mLineTv.setText(mUserCache.getLineBindName());
                }
                mLineNextIv.setVisibility(View.GONE);
            } else {
                mLineTv.setText(SrcStringManager.SRC_alarm_go_to_bind);
                mLineNextIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查询微信绑定状态
     */
    private void checkWeChatBindStatus() {
        // The status is saved in UserCache, so later openings read it in initView without another
        // request. The nickname is cached only when status is 1. A failed query stores -1, which
        // makes initView query again next time.
        showLoading();

        mHttpTag = OpenAPIManager.getInstance().getUserController().getWeChatBindStatus(mUserCache.getAccessToken(), LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException exception) {
                mHttpTag = 0L;
                dismissLoading();
                if (resultCode == 1 && loginUserInfo != null) {
                    mBindInfo.setWeChatInit(true);
                    mBindInfo.setWeChatBond(loginUserInfo.getStatus() == 1);

                    mUserCache.setWeChatBindState(loginUserInfo.getStatus());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBindInfo.isWeChatBond()) {
                                mWechatTv.setText(loginUserInfo.getNickname());
                                mUserCache.setWeChatNickname(loginUserInfo.getNickname());
                                mWechatNextIv.setVisibility(View.GONE);
                            } else {
                                mWechatTv.setText(getSourceString(SrcStringManager.SRC_binding));
                            }

                        }
                    });

                } else {
                    mUserCache.setWeChatBindState(-1);
                }
            }
        });
    }

    /**
     * Runs after WeChat authorization succeeds. It sends the cached WeChat open id with the bind
     * flag true. A result of 1 marks WeChat bound in both mBindInfo and the cache, and shows the
     * cached nickname. A -2 result with error 3662 gets its own failure message, and every other
     * result gets the generic binding-failure toast.
     */
    private void bindWeChat() {
        showLoading();

        mHttpTag = OpenAPIManager.getInstance().getUserController().weChatOperation(mUserCache.getAccessToken(), mUserCache.getWeChatOpenId(),
                true, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException exception) {
                        mHttpTag = 0L;
                        dismissLoading();

                        if (resultCode == 1) {
                            mBindInfo.setWeChatBond(true);
                            mUserCache.setWeChatBindState(resultCode);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWechatTv.setText(mUserCache.getWeChatNickname());
                                    mWechatNextIv.setVisibility(View.GONE);

                                    Toast.makeText(PersonalInformationActivity.this, getSourceString(SrcStringManager.SRC_binding_success), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (resultCode == -2 && loginUserInfo.getError() == 3662) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonalInformationActivity.this, getSourceString(SrcStringManager.SRC_password_bindingFailed_wechat), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonalInformationActivity.this, getSourceString(SrcStringManager.SRC_binding_failure), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

    }


    /**
     * 获取Line登录的授权地址
     *
     * @param view
     */
    private void OAuth2Url(final View view) {
        // Requests the Line authorization URL for platform 1 and parses the reply's toString() as
        // JSON. An "ack" of "302" shows the token-invalid dialog. Otherwise data.url opens
        // LineOAuthActivity, and isGotoLineBind is set so the return is followed by a bind-status
        // check. Malformed JSON is only printed.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().
                getOAuth2Url(mUserCache.getAccessToken(), 1, UrlInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, final BaseInfo baseInfo, IOException exception) {
                        dismissLoading();
                        if (resultCode == 1 && baseInfo != null) {
                            try {
                                JsonParser parser = new JsonParser();
                                JsonObject object = (JsonObject) parser.parse(baseInfo.toString());
                                //ack为302时提示登录失效
                                if ("302".equals(object.get("ack").getAsString())) {
                                    if (view != null) {
                                        // view.post puts the dialog on the UI thread, because the
                                        // callback is not assumed to run there. With a null view,
                                        // no dialog appears and the method just returns.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPromptDialog();
                                            }
                                        });
                                    }
                                    return;
                                }
                                JsonObject data = object.getAsJsonObject("data");
                                Intent intent = new Intent(PersonalInformationActivity.this, LineOAuthActivity.class);
                                intent.putExtra("url", data.get("url").getAsString());
                                isGotoLineBind = true;
                                startActivityForResult(intent, WEBVIEW_RESULT_CODE);
                            } catch (JsonSyntaxException E) {
                                E.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 解绑Line登录
     */
    private void unBindLineLogin() {
        // On success both bind flags are cleared before the UI update. The state check inside the
        // posted runnable therefore always finds false, so the alarm row and its divider are
        // hidden and the row returns to go-to-bind.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().
                lineUnBind(mUserCache.getAccessToken(), 1, UrlInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException exception) {
                        dismissLoading();
                        if (resultCode == 1) {
                            mBindInfo.setLineBond(false);
                            mUserCache.setLineBindState(false);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mUserCache.getLineBindState()) {
                                        linealarm_ll.setVisibility(View.GONE);
                                        linealarm_line.setVisibility(View.GONE);
                                    }
                                    mLineTv.setText(SrcStringManager.SRC_alarm_go_to_bind);
                                    mLineNextIv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 是否已经绑定
     *
     * @param acessToken
     */
    private void isBindLineLogin(String acessToken, int platform) {
        // Reads data.status and data.userName from the reply. The user name is stored on every
        // successful reply, whatever the status. Status 1 marks Line bound and updates the row.
        // Any other status clears both flags without touching the views, which keep the go-to-bind
        // text set by getLineInfo. A failed reply shows a toast only when a body came back.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().
                getLineBindStatus(acessToken, platform, UrlInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, final BaseInfo baseInfo, IOException exception) {
                        mHttpTag = 0L;
                        dismissLoading();
                        if (resultCode == 1 && baseInfo != null) {
                            JsonParser parser = new JsonParser();
                            JsonObject data = (JsonObject) parser.parse(baseInfo.toString());
                            JsonObject Rdata = data.getAsJsonObject("data");
                            final int status = Rdata.get("status").getAsInt();
                            String userName = Rdata.get("userName").getAsString();
                            mUserCache.setLineBindName(userName);
                            if (status == 1) {
                                mBindInfo.setLineBond(true);
                                mUserCache.setLineBindState(true);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUserCache.getLoginType() != 3) {
                                            mLineLl.setVerticalGravity(View.GONE);
                                            mLineLl.setVerticalGravity(View.GONE);

                                        } else {
                                            mLineLl.setVerticalGravity(View.VISIBLE);
                                            mLineLl.setVerticalGravity(View.VISIBLE);

                                        }
                                        //先显示line通知
                                        if (mBindInfo.isLineBond()) {
                                            // Whenever a bound status is read, the alarm row is
                                            // shown and the server is told to turn Line push on
                                            // (1), whatever the switch currently shows. The switch
                                            // itself is not changed here.
                                            linealarm_ll.setVisibility(View.VISIBLE);
                                            linealarm_line.setVisibility(View.VISIBLE);
                                            setLineAlarmStatus(1);
                                            if (mUserCache.getLineBindName().equals("")) {
                                                mLineTv.setText(getSourceString(R.string.me_binding));
                                            } else {
                                                mLineTv.setText(mUserCache.getLineBindName());
                                            }
                                            mLineNextIv.setVisibility(View.GONE);
                                        } else {
                                            if (!mUserCache.getLineBindState()) {
                                                linealarm_line.setVisibility(View.GONE);
                                                linealarm_ll.setVisibility(View.GONE);
                                            }
                                            mLineTv.setText(SrcStringManager.SRC_alarm_go_to_bind);
                                            mLineNextIv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                mUserCache.setLineBindState(false);
                                mBindInfo.setLineBond(false);
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseInfo != null) {
                                        Toast.makeText(PersonalInformationActivity.this, getSourceString(SrcStringManager.SRC_person_query_fails), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        }

                    }
                });
    }

    /**
     * 查询line消息推送状态
     */
    private void getLineAlarmStatus() {
        // The server's alarmSwitch value 1 means on, and any other value means off. The alarm row
        // is shown only if Line is still cached as bound when the runnable runs.
        showLoading();

        mHttpTag = OpenAPIManager.getInstance().getUserController().getLineAlarmStatus(mUserCache.getAccessToken(), 1, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException exception) {
                        mHttpTag = 0L;
                        dismissLoading();
                        if (resultCode == 1) {
                            JsonParser parser = new JsonParser();
                            JsonObject data = (JsonObject) parser.parse(baseInfo.toString());
                            JsonObject Rdata = data.getAsJsonObject("data");
                            final int alarmSwitch = Rdata.get("alarmSwitch").getAsInt();
                            final boolean checked = alarmSwitch == 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUserCache.getLineBindState()) {
                                        linealarm_ll.setVisibility(View.VISIBLE);
                                        linealarm_line.setVisibility(View.VISIBLE);
                                    }
                                    // The switch is changed only when it differs from the server
                                    // value. Its listener sends any change back through
                                    // setLineAlarmStatus.
                                    if (lineSwitchButton.isChecked() != checked) lineSwitchButton.setChecked(checked);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 设置line消息推送状态
     *
     * @param statues
     */
    private void setLineAlarmStatus(int statues) {
        // Sends 1 (on) or 0 (off) for platform 1, as chosen in onCheckedChanged. The reply only
        // ends the loading state; the switch is not reverted on failure.
        showLoading();

        mHttpTag = OpenAPIManager.getInstance().getUserController().setLineAlarmStatus(mUserCache.getAccessToken(), 1, statues, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException exception) {
                        mHttpTag = 0L;
                        dismissLoading();
                        if (resultCode == 1) {
                            lineSwitchButton.isChecked();
                        }
                    }
                });
    }

    /**
     * 发送解绑邮箱验证码
     */
    private void sendVerify4UnbindMail() {

        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4UnbindMail(mUserCache.getAccessToken(), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException exception) {
                mHttpTag = 0L;

            }
        });


    }

    /**
     * 提交解绑邮箱
     */
    private void unbindMail() {

        mHttpTag = OpenAPIManager.getInstance().getUserController().unbindMail(mUserCache.getAccessToken(), "123456", BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer resultCode, BaseInfo baseInfo, IOException exception) {
                mHttpTag = 0L;

            }
        });


    }

    @OnClick(R.id.login_log_ll)
    public void onClick() {
        // The network state is passed to the login record screen as the string "true" or "false"
        // under the key "status".
        String status = NetworkUtil.isNetworkConnected(this) ? "true" : "false";
        Router.build("com.bradelor.moduleperson.activity.information.LoginRecordActivity").with("status", status).go(this);
    }

    @OnClick(R.id.mail_ll)
    public void onMailClicked(View view) {
        // Only an account whose mail state is known and empty can open the bind screen. A bound
        // mail row has no action.
        if (mBindInfo.isMailInit() && TextUtils.isEmpty(mBindInfo.getEmail())) {
            Router.build("com.bradelor.moduleperson.activity.information.BindMailActivity").requestCode(REQUEST_BIND_MAIL).go(this);
        }

    }

    @OnClick(R.id.mobile_ll)
    public void onMobileClicked(View view) {
        // There are three cases. A known but empty mobile opens the bind screen. A mobile
        // unrelated to the username opens the unbind dialog. A mobile that matches the username
        // does nothing, because that number serves as the account itself.
        if (mBindInfo.isMobileInit() && TextUtils.isEmpty(mBindInfo.getMobile())) {
            Router.build("com.bradelor.moduleperson.activity.information.BindMobileActivity").requestCode(REQUEST_BIND_MOBILE).go(this);
        } else if (!TextUtils.isEmpty(mBindInfo.getMobile()) && !isUserNameEqualPhoneNumber()) {
            showUnbindMobileDialog();
        }
    }

    private void showUnbindMobileDialog() {
        if (mUnbindMobileDialog == null) {
            mUnbindMobileDialog = new AlertDialog(this);
            // show() is called before the title, content and buttons are styled, the same order
            // the other dialogs in this class use.
            mUnbindMobileDialog.show();
            mUnbindMobileDialog.titleTv.setVisibility(View.VISIBLE);
            mUnbindMobileDialog.titleTv.setText(SrcStringManager.SRC_person_unbundle_phone_number);
            mUnbindMobileDialog.contentTv.setText(SrcStringManager.SRC_person_unbundle_phone_number_description);
            mUnbindMobileDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mUnbindMobileDialog.confirmBtn.setText(SrcStringManager.SRC_person_unbundle);
            mUnbindMobileDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_text_c2));
            mUnbindMobileDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c32));
            mUnbindMobileDialog.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.src_font_17));
            mUnbindMobileDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.src_font_15));
            mUnbindMobileDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.src_font_16));
            mUnbindMobileDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.src_font_16));

            mUnbindMobileDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnbindMobileDialog.dismiss();
                    // The mobile number is read from mBindInfo when confirm is tapped. The
                    // verification screen's OK result lands in the REQUEST_UNBIND_MOBILE case of
                    // onActivityResult.
                    Router.build("com.bradelor.moduleperson.activity.information.InputVerifyCodeActivity")
                            .with("intent_mobile", mBindInfo.getMobile())
                            .requestCode(REQUEST_UNBIND_MOBILE)
                            .go(PersonalInformationActivity.this);
                }
            });
        }

        // The first call has already shown the dialog while building it, so this guard avoids a
        // second show().
        if (!mUnbindMobileDialog.isShowing()) {
            mUnbindMobileDialog.show();
        }
    }

    @OnClick(R.id.wechat_ll)
    public void onWeChatClicked(View view) {
        // Runs only once the WeChat state is known and unbound, and only if the WeChat app is
        // installed. The binding flag is set in UserCache before the SendAuth request with scope
        // snsapi_userinfo is sent. The reply comes back through WXLoginEvent to
        // wxLoginSuccessCallback.
        if (mBindInfo.isWeChatInit() && !mBindInfo.isWeChatBond()) {
            if (!ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_test_noInstallation_Wechat), Toast.LENGTH_SHORT).show();
                return;
            }
            mUserCache.setWeChatBinding(true);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.dalvafen.eseecloud30";
            ApplicationHelper.getInstance().getWXApi().sendReq(req);
        }
    }

    @OnClick(R.id.line_ll)
    public void onLineClicked(View view) {
        // A Line account cached as bound gets a confirm dialog, and confirming calls
        // unBindLineLogin. An unbound one starts the authorization URL request, passing the tapped
        // view for posting any dialog.
        if (mUserCache.getLineBindState()) {
            if (unBindLineDialog == null) {
                unBindLineDialog = new AlertDialog(this);
            }
            if (!unBindLineDialog.isShowing()) {
                unBindLineDialog.show();
                unBindLineDialog.setCanceledOnTouchOutside(false);
                unBindLineDialog.cancelBtn.setVisibility(View.VISIBLE);
                unBindLineDialog.confirmBtn.setVisibility(View.VISIBLE);
                unBindLineDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
                unBindLineDialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.common_utils_black_50_transparent));
                unBindLineDialog.alertRootLayout.setBackgroundResource(R.drawable.common_utils_shape15_dialog_white_bg);
                unBindLineDialog.line.setVisibility(View.VISIBLE);
                unBindLineDialog.dividerLine.setVisibility(View.VISIBLE);
                unBindLineDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
                unBindLineDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
                unBindLineDialog.contentTv.setText(SrcStringManager.SRC_alarm_unbind_prompt);
                unBindLineDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBindLineDialog.dismiss();
                    }
                });
                unBindLineDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBindLineDialog.dismiss();
                        unBindLineLogin();
                    }
                });
            }
        } else {
            OAuth2Url(view);
        }
    }

    /**
     * 点击修改密码跳转到修改密码页
     */
    @OnClick(R.id.modify_password_ll)
    void OnClickChangePassword(View view) {
        // REQUEST_MODIFY_PASSWORD has no case in onActivityResult, so nothing on this page is
        // refreshed when the password screen returns.
        Router.build("com.bradelor.moduleperson.activity.information.modifyPasswordActivity").requestCode(REQUEST_MODIFY_PASSWORD).go(this);
    }


    @Override
    public void wxLoginSuccessCallback(int loginMode) {
        // The login mode reported by WeChat is stored before the bind request, which uses the open
        // id kept in UserCache.
        UserCache.getInstance().setUserLoginMode(loginMode);

        bindWeChat();
    }

    @Override
    public void wxLoginFailCallback(String cancelString) {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Checked sends 1 and unchecked sends 0.
        if (isChecked) {
            setLineAlarmStatus(1);
        } else {
            setLineAlarmStatus(0);
        }
    }

    private void showPromptDialog() {
        // The dialog cannot be dismissed by back or an outside tap. Its only button closes every
        // activity and opens the login screen in a new task, with intent_invalid_token set to
        // true.
        AlertDialog dialog = new AlertDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.contentTv.setText(SrcStringManager.SRC_myDevice_error_alert_userTonkenInvalid);
        dialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        dialog.confirmBtn.setTextColor(getResources().getColor(com.dalvafen.juanhttp.R.color.src_c11));
        dialog.cancelBtn.setVisibility(View.GONE);
        dialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                ApplicationHelper.getInstance().finishAllActivity();
                Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .with("intent_invalid_token", true).go(PersonalInformationActivity.this);
            }
        });
    }

    /**
     * Returns true when either the username or the bound mobile contains the other; lastIndexOf
     * returns -1 only when the substring is absent. For example, username 445551234 and mobile
     * 5551234 give true. An empty mobile is found in any string, so callers check for emptiness
     * first. A null value throws, the exception is caught and printed, and the result is false.
     */
    private boolean isUserNameEqualPhoneNumber() {
        boolean flag = false;
        try {
            String String_user_name = mUserCache.getUserName();
            String String_mobile = mBindInfo.getMobile();
            if (String_user_name.lastIndexOf(String_mobile) != -1 || String_mobile.lastIndexOf(String_user_name) != -1) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    private void showShareDialog(){

    }
    private enum IOTREQUESTTYPE {
        BIND, UNBIND, ISTBIND
    }
}
