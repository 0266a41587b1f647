/*
 * Account login screen: it fills the fields from UserCache, validates the input and calls the user
 * controller's login; on success it writes the session into UserCache, moves the user name to the
 * front of the usual-user list and routes to the main screen. Third-party entries from the brand
 * configuration either send a WeChat auth request or open the web login route, and their success
 * arrives through WXLoginEvent, which this activity registers for in onCreate and unregisters in
 * onDestroy. A flag blocks overlapping login requests, and results are handled on the UI thread
 * only while the activity is not finishing. The experience entry switches the API to local mode
 * instead.
 */
package com.dalvafen.modulelogin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.event.WXLoginEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录
 * <p>
 * 登录成功后会话（令牌、有效期）写入 UserCache，启动页据此免登录；勾选记住密码时保存密码。
 * 登录过的账号按最近使用的顺序记为常用账号，可在账号框右侧的下拉列表中选择。
 */
public class UserLoginActivity extends BaseActivity implements WXLoginEvent.WXLoginListener {

    private static final String TAG = "UserLoginActivity";

    /**
     * Router paths written as class names; every successful exit goes through the main route in
     * startMainAct.
     */
    private static final String ROUTE_MAIN = "com.bravora.modulemain.activity.MainActivity";
    private static final String ROUTE_REGISTER = "com.dalvafen.modulelogin.activity.RegisterActivity";
    private static final String ROUTE_THIRD_LOGIN = "com.dalvafen.modulelogin.activity.ThirdLoginActivity";

    /**
     * 登录记录的登录方式：账号密码登录
     */
    private static final int LOGIN_USER_TYPE = 7;
    /**
     * 常用账号最多保留的个数
     */
    private static final int MAX_USUAL_USER = 5;

    /**
     * 第三方登录方式（品牌配置中的类型）：微信、网页登录
     */
    private static final int THIRD_TYPE_WECHAT = 0;
    private static final int THIRD_TYPE_WEB = 2;

    RelativeLayout mLoginRl;
    TextView mRegisterTv;
    TextView mPwdTipsTv;
    EditText mUserNameEdt;
    EditText mUserPwdEdt;
    FrameLayout mRegisterFl;
    FrameLayout mPwdEyeFl;
    ImageView mPwdEyeIv;
    Button mLoginBtn;
    LinearLayout mRememberPasswordLl;
    ImageView mRememberPasswordIv;
    TextView mRememberPasswordTv;
    TextView mExperienceTv;
    FrameLayout mDeleteUserFl;
    FrameLayout mUsualUserFl;
    ImageView mUsualUserIv;
    FrameLayout mDeletePwdFl;
    TextView mLoginTitleTv;
    ImageView mLoginLogoIv;
    TextView mLoginForgetPwdTv;
    TextView mLoginRegisterTv;
    TextView mOtherTypeLoginTv;
    LinearLayout mOtherLoginLl;
    JARecyclerView mThirdRecyclerView;
    LinearLayout mTryOneDownLl;

    private UserCache mUserCache;
    /**
     * Created in initView, so it is non-null once onCreate has run.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Created on the first tap of the usual-user button and reused afterwards.
     */
    private ListPopupWindow mUsualUserPopup;
    /**
     * The toggle state is loaded from UserCache, but it is saved back only on a successful login.
     */
    private boolean mRememberPassword;
    /**
     * True while a login request is in flight; the result callback resets it before checking
     * whether the screen is finishing.
     */
    private boolean mIsLogging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_user_login);
        // Runs before initView and initThirdLogin, which read the view fields.
        ButterKnife.bind(this);
        mUserCache = UserCache.getInstance();
        initView();
        initThirdLogin();
        // onDestroy clears this registration only if no other screen has replaced it since.
        WXLoginEvent.getInstance().setWXLoginListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener only while it still points at this activity, so a newer screen that
        // registered itself keeps its registration.
        if (WXLoginEvent.getInstance().getWXLoginListener() == this) {
            WXLoginEvent.getInstance().setWXLoginListener(null);
        }
        // Dismissing here avoids a leaked window when the activity is destroyed while the dialog
        // or popup is still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mUsualUserPopup != null && mUsualUserPopup.isShowing()) {
            mUsualUserPopup.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);

        // Each field gets its own watcher bound to its own clear button.
        mUserNameEdt.addTextChangedListener(new ClearWatcher(mDeleteUserFl));
        mUserPwdEdt.addTextChangedListener(new ClearWatcher(mDeletePwdFl));
        // Starts masked; onClickPwdEyeIv toggles by comparing the field's method with this same
        // shared instance.
        mUserPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 上次登录的账号；记住密码时一并填入密码
        mRememberPassword = mUserCache.isUserRememberPassword();
        String userName = mUserCache.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            mUserNameEdt.setText(userName);
            mUserNameEdt.setSelection(userName.length());
            // The password is filled only for the last user and only when remembering was on;
            // otherwise the field stays empty.
            if (mRememberPassword && !TextUtils.isEmpty(mUserCache.getUserPassword())) {
                mUserPwdEdt.setText(mUserCache.getUserPassword());
            }
        }
        updateRememberView();
        // Also hides the drop-down button when the stored usual-user JSON cannot be parsed,
        // because the list then comes back empty.
        mUsualUserFl.setVisibility(getUsualUsers().isEmpty() ? View.GONE : View.VISIBLE);
        // 无账号体验入口：启动页从品牌配置取得并记下是否显示
        mTryOneDownLl.setVisibility(mUserCache.IsShowExperienceMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * 第三方登录入口来自品牌配置：微信、网页登录；没有可用入口时隐藏整块
     */
    private void initThirdLogin() {
        // Final so the anonymous adapter can read it; it holds at most two types.
        final List<Integer> types = new ArrayList<>();
        JAGeneral general = mODMManager.getJaGeneral();
        if (general != null && general.getUserSettings() != null && general.getUserSettings().getThirdparty() != null) {
            for (JAGeneral.UserSettingsBean.ThirdpartyBean bean : general.getUserSettings().getThirdparty()) {
                // Other types are ignored and duplicates skipped, so configured types [0, 2, 0, 5]
                // give [0, 2] in that order.
                if ((bean.getType() == THIRD_TYPE_WECHAT || bean.getType() == THIRD_TYPE_WEB) && !types.contains(bean.getType())) {
                    types.add(bean.getType());
                }
            }
        }
        // The block is also hidden when the config, its user settings or its third-party list is
        // null.
        if (types.isEmpty()) {
            mOtherLoginLl.setVisibility(View.GONE);
            return;
        }
        mOtherLoginLl.setVisibility(View.VISIBLE);
        mThirdRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThirdRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The cast holds because simple_list_item_1 has a TextView as its root.
                TextView itemView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                itemView.setTextColor(getResources().getColor(R.color.src_c1));
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                // position indexes types, so the configured order decides the button order.
                final int type = types.get(position);
                ((TextView) holder.itemView).setText(type == THIRD_TYPE_WECHAT ? R.string.login_wechat : R.string.login_web);
                // The listener is replaced on every bind, so a recycled view always fires the type
                // of its current position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickThirdLogin(type);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return types.size();
            }
        });
    }

    private void onClickThirdLogin(int type) {
        // Any type other than WeChat opens the web login route.
        if (type == THIRD_TYPE_WECHAT) {
            IWXAPI api = ApplicationHelper.getInstance().getWXApi();
            // Without an API object or the installed app, the user sees a toast and no request is
            // sent.
            if (api == null || !api.isWXAppInstalled()) {
                JAToast.show(this, getSourceString(R.string.login_wechat_not_installed));
                return;
            }
            // The outcome is reported through wxLoginSuccessCallback or wxLoginFailCallback, not
            // here.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        } else {
            Router.build(ROUTE_THIRD_LOGIN).go(this);
        }
    }

    /**
     * 微信或网页登录完成，会话已由登录界面保存
     */
    @Override
    public void wxLoginSuccessCallback(final int type) {
        // The mode change and navigation are posted to the UI thread, since the thread this
        // callback runs on is not assumed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores type as the login mode, while onClickExperience stores 0.
                mUserCache.setUserLoginMode(type);
                // Cloud API mode, the same as after an account login.
                OpenAPIManager.getInstance().enableLocalAPI(false);
                startMainAct();
            }
        });
    }

    @Override
    public void wxLoginFailCallback(String cancelString) {
        // The user stays on the login screen.
    }

    void onClickLogin(View view) {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        final String userName = mUserNameEdt.getText().toString().trim();
        final String password = mUserPwdEdt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showTips(getSourceString(SrcStringManager.SRC_enter_your_email_number));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTips(getSourceString(SrcStringManager.SRC_enter_your_password));
            return;
        }
        // Checked after validation, so an empty-field tip still shows while a request is pending,
        // and a second tap during a request does nothing.
        if (mIsLogging) {
            return;
        }
        mIsLogging = true;
        mPwdTipsTv.setVisibility(View.INVISIBLE);
        mLoadingDialog.show();
        // The result is handled on the UI thread, whatever thread calls onResultBack.
        OpenAPIManager.getInstance().getUserController().login(userName, password, LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(final Integer code, final LoginUserInfo info, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset before the finishing check, so the flag is cleared even
                                // when the screen is closing.
                                mIsLogging = false;
                                // A finishing activity skips everything below, including
                                // handleLoginSuccess, so no session is saved in that case.
                                if (isFinishing()) {
                                    return;
                                }
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                // 1 成功；-2 服务器返回错误；其余为网络问题
                                if (code == 1 && info != null) {
                                    // Success needs both code 1 and a parsed body; code 1 with a
                                    // null info falls through to the network tip.
                                    handleLoginSuccess(userName, password, info);
                                } else if (code == -2 && info != null) {
                                    // Maps the server's error field to a localized message.
                                    showTips(ServerErrorCodeToString.getBackString(UserLoginActivity.this, info.getError()));
                                } else {
                                    showTips(getSourceString(SrcStringManager.SRC_network_anomalies));
                                }
                            }
                        });
                    }
                });
    }

    private void handleLoginSuccess(String userName, String password, LoginUserInfo info) {
        // All session fields are written to UserCache before navigating, so the main screen reads
        // the new session.
        mUserCache.setUserName(userName);
        mUserCache.setAccessToken(info.getAccess_token());
        // 有效期保存为绝对时间（秒）
        mUserCache.setExpireIn(info.getExpire_in() + System.currentTimeMillis() / 1000);
        mUserCache.setLoginType(UserCache.NORMAL_TYPE_LOGIN);
        mUserCache.setLoginTime(System.currentTimeMillis());
        mUserCache.setUserRememberPassword(mRememberPassword);
        // With the box unchecked, an empty password is stored, so the next launch fills nothing
        // into the field.
        mUserCache.setUserPassword(mRememberPassword ? password : "");
        // Puts this user at the front of the usual-user list.
        saveUsualUser(userName);
        // Reports this login to the server with LOGIN_USER_TYPE, sending the password only when it
        // is remembered; no listener waits for the result, so navigation does not depend on it.
        OpenAPIManager.getInstance().getUserController().addLoginUser(userName, mRememberPassword ? password : null,
                LOGIN_USER_TYPE, BaseInfo.class, null);
        // Switches the API back to cloud mode, the reverse of onClickExperience.
        OpenAPIManager.getInstance().enableLocalAPI(false);
        startMainAct();
    }

    private void startMainAct() {
        Router.build(ROUTE_MAIN).go(this);
        // finish removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    /**
     * 无账号体验：进入局域网模式
     */
    void onClickExperience() {
        // Records a login time but no token or user name, and mode 0 marks this session.
        mUserCache.setLoginTime(System.currentTimeMillis());
        OpenAPIManager.getInstance().enableLocalAPI(true);
        mUserCache.setUserLoginMode(0);
        startMainAct();
    }

    void onClickRegister(View view) {
        // Register and forgot-password use the same route; this passes true for the register flag,
        // and onClickForgetPwd passes false.
        Router.build(ROUTE_REGISTER).with(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, true).go(this);
    }

    void onClickForgetPwd(View view) {
        Router.build(ROUTE_REGISTER).with(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, false).go(this);
    }

    void onRememberClicked() {
        // Only the in-memory state and the icon change here; UserCache is updated on the next
        // successful login.
        mRememberPassword = !mRememberPassword;
        updateRememberView();
    }

    void onClickPwdEyeIv(View view) {
        // Compares by identity with the shared instance set in initView; any other method counts
        // as shown, so the next tap masks the field again.
        if (mUserPwdEdt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            mUserPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdEyeIv.setImageResource(R.mipmap.icon_login_show);
        } else {
            mUserPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdEyeIv.setImageResource(R.mipmap.icon_login_hide);
        }
        // Keeps the cursor at the end after the switch.
        mUserPwdEdt.setSelection(mUserPwdEdt.getText().length());
    }

    void onClickDeleteUserText(View view) {
        mUserNameEdt.setText("");
    }

    void onClickDeletePwdText(View view) {
        mUserPwdEdt.setText("");
    }

    /**
     * 常用账号下拉列表：选中上次登录且记住密码的账号时填入密码，其余账号清空密码
     */
    void onClickUsualUser(View view) {
        // Read fresh on each open, so a user saved since the last open appears.
        final List<String> users = getUsualUsers();
        if (users.isEmpty()) {
            return;
        }
        // The popup and its dismiss listener are built once; the adapter and item listener are
        // reset on every open to match the fresh list.
        if (mUsualUserPopup == null) {
            mUsualUserPopup = new ListPopupWindow(this);
            mUsualUserPopup.setAnchorView(mUserNameEdt);
            mUsualUserPopup.setModal(true);
            mUsualUserPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mUsualUserIv.setImageResource(R.mipmap.login_usual_user_down);
                }
            });
        }
        mUsualUserPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, users));
        mUsualUserPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String user = users.get(position);
                mUserNameEdt.setText(user);
                mUserNameEdt.setSelection(user.length());
                // Example: if user A logged in last with remembering on, choosing A fills the
                // saved password, while choosing any other entry clears the field.
                if (mUserCache.isUserRememberPassword() && user.equals(mUserCache.getUserName())) {
                    mUserPwdEdt.setText(mUserCache.getUserPassword());
                } else {
                    mUserPwdEdt.setText("");
                }
                mUsualUserPopup.dismiss();
            }
        });
        // The arrow points up while the popup is open, and the dismiss listener turns it back
        // down.
        mUsualUserIv.setImageResource(R.mipmap.login_usual_user_up);
        mUsualUserPopup.show();
    }

    private void updateRememberView() {
        // Only the icon reflects mRememberPassword; the text is not changed here.
        mRememberPasswordIv.setImageResource(mRememberPassword ? R.mipmap.icon_login_agree : R.mipmap.icon_logo_agree_pre);
    }

    private void showTips(String tips) {
        mPwdTipsTv.setText(tips);
        mPwdTipsTv.setVisibility(View.VISIBLE);
    }

    /**
     * 常用账号，最近登录的在前
     */
    private List<String> getUsualUsers() {
        // Parses a JSON string array from UserCache; an empty value gives an empty list, and on a
        // parse error the entries read before it are kept.
        List<String> users = new ArrayList<>();
        String json = mUserCache.getUsualLoginName();
        if (TextUtils.isEmpty(json)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                users.add(array.getString(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    private void saveUsualUser(String userName) {
        List<String> users = getUsualUsers();
        // Removing the name first prevents duplicates, and the list is then cut to MAX_USUAL_USER.
        // Example: [b, a, c, d, e] with a logging in becomes [a, b, c, d, e], and a new user f
        // gives [f, b, a, c, d].
        users.remove(userName);
        users.add(0, userName);
        while (users.size() > MAX_USUAL_USER) {
            users.remove(users.size() - 1);
        }
        mUserCache.setUsualLoginName(new JSONArray(users).toString());
    }

    /**
     * 输入框有内容时显示清除按钮
     */
    private class ClearWatcher implements TextWatcher {
        /**
         * The clear button that this watcher shows or hides.
         */
        private final View mClearView;

        ClearWatcher(View clearView) {
            mClearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            mClearView.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            // Any edit in either field also hides the current tip.
            mPwdTipsTv.setVisibility(View.INVISIBLE);
        }
    }
}
