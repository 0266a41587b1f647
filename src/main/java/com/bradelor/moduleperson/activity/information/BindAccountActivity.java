/*
 * Shows which phone, email and WeChat identities are bound to the signed-in account, and holds the
 * network calls to bind or unbind them. Creation starts a chain: the bind-information request
 * fills mBindInfo, then the WeChat status request runs on the main thread. That second response
 * dismisses the loading indicator and refreshes the view. Each request stores its tag in mHttpTag
 * and resets it to 0 when the response arrives. Unbind confirmations go through a single, lazily
 * created alert dialog.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.BindInfo;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.helper.ApplicationHelper;

import java.io.IOException;

public class BindAccountActivity extends BaseActivity {

    private static final String INTENT_TOKEN_RESULT = "intent_token_result";

    @BindView(R2.id.bind_weChat_ll)
    LinearLayout mBindWeChatLl;
    @BindView(R2.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R2.id.email_tv)
    TextView mEmailTv;
    @BindView(R2.id.we_chat_tv)
    TextView mWeChatTv;

    private AlertDialog mAlertDialog;
    /**
     * Holds the bound phone and email, plus init flags that are set only after the
     * bind-information request succeeds.
     */
    private BindInfo mBindInfo;
    private UserCache mUserCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_bind_account);
        ButterKnife.bind(this);

        bindBack();

        initData();
        initView();
    }

    private void initView() {
        boolean isValidLoginType;
        // Only a cached login type of 0 keeps the WeChat row; any other value hides it even when
        // the WeChat app is installed.
        isValidLoginType = UserCache.getInstance().getLoginType() == 0;

        if (!isValidLoginType || !ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
            mBindWeChatLl.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mBindInfo = new BindInfo();
        mUserCache = UserCache.getInstance();
        // Starts the two-request chain; mUserCache must already be set because the request reads
        // its access token.
        getUserBindInformation();
    }

    @OnClick(R2.id.phone_ll)
    void onPhoneClicked(View view) {
        if (!mBindInfo.isMobileInit()) {
        }
    }

    @OnClick(R2.id.email_ll)
    void onEmailClicked(View view) {
        if (!mBindInfo.isMailInit()) {
        }
    }

    @OnClick(R2.id.bind_weChat_ll)
    void onWeChatClicked(View view) {

    }


    //----------------------- Network -----------------------//

    private void getUserBindInformation() {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().getBindInformation(mUserCache.getAccessToken(), LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer what, LoginUserInfo loginUserInfo, IOException e) {
                mHttpTag = 0;
                // A result of 1 with a non-null body is the success case; otherwise mBindInfo
                // keeps its defaults and both init flags stay false.
                if (what == 1 && loginUserInfo != null) {
                    mBindInfo.setMobileInit(true);
                    mBindInfo.setMobile(loginUserInfo.getMobile());
                    mBindInfo.setMailInit(true);
                    mBindInfo.setEmail(loginUserInfo.getEmail());
                }
                // The WeChat check is posted to the main thread whatever the first result was, so
                // the chain always reaches the second request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkWeChatBindStatus();
                    }
                });
            }
        });
    }

    private void checkWeChatBindStatus() {
        // Both this loading indicator and the one shown by the first request are dismissed only in
        // this response.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().getWeChatBindStatus(mUserCache.getAccessToken(), DeviceInfo.class, new JAResultListener<Integer, DeviceInfo>() {
            @Override
            public void onResultBack(Integer what, DeviceInfo deviceInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
                // Both branches refresh the view, so the outcome of the status check does not
                // change what follows.
                switch (what) {
                    case 1:
                        updateView();
                        break;
                    default:
                        updateView();
                }
            }
        });
    }

    /**
     * 发送验证码至当前绑定的邮箱中
     */
    private void sendVerify4UnbindMail() {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4UnbindMail(mUserCache.getAccessToken(), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo qrCodeInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
            }
        });
    }

    /**
     * 解除邮箱绑定。
     */
    private void unbindMail(String verify) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().unbindMail(mUserCache.getAccessToken(), verify, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo mBaseInfo, IOException e) {
                mHttpTag = 0;
                if (what == 1) {
                    // On success the email is cleared before refreshing, so the view reflects the
                    // unbound state.
                    mBindInfo.setEmail(null);
                    updateView();
                }
            }
        });
    }

    /**
     * 发送验证码到已有手机号
     */
    private void sendVerify4UnbindPhone() {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4UnbindPhone(mUserCache.getAccessToken(), BaseInfo.class, new JAResultListener<Integer, ShareQRCodeInfo>() {
            @Override
            public void onResultBack(Integer what, ShareQRCodeInfo qrCodeInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
            }
        });
    }

    /**
     * 发送验证码到新绑定的手机号
     */
    private void sendVerify4BindPhone(String phone) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4BindPhone(mUserCache.getAccessToken(), phone, BaseInfo.class, new JAResultListener<Integer, ShareQRCodeInfo>() {
            @Override
            public void onResultBack(Integer what, ShareQRCodeInfo qrCodeInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
            }
        });
    }

    /**
     * isBind为true表示执行绑定手机号操作；false表示执行解绑手机号的操作
     */
    private void phoneOperation(String phone, String verify, boolean isBind) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().phoneOperation(mUserCache.getAccessToken(), phone, verify, isBind, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo mBaseInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
                if (what == 1) {
                    // A successful bind leaves the stored mobile unchanged; only an unbind clears
                    // it.
                    if (!isBind) {
                        mBindInfo.setMobile(null);
                    }
                    updateView();
                }
            }
        });
    }

    private void bindWeChat() {
        showLoading();
        // The cached WeChat open id is sent together with the true flag; unbindWechat passes null
        // and false instead.
        mHttpTag = OpenAPIManager.getInstance().getUserController().weChatOperation(mUserCache.getAccessToken(), mUserCache.getWeChatOpenId(), true, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo mBaseInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
                if (what == 1) {
                    updateView();
                }
            }
        });
    }

    private void unbindWechat() {
        mHttpTag = OpenAPIManager.getInstance().getUserController().weChatOperation(mUserCache.getAccessToken(), null, false, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo baseInfo, IOException e) {
                mHttpTag = 0;
            }
        });
    }

    private void showUnbindDialog(String context, AlertDialog.OnAlertDialogClickListener listener) {
        showAlertDialog(context, listener);
        // showAlertDialog has already made mAlertDialog non-null, so its buttons can be recoloured
        // here: cancel gets the accent colour and confirm the faded one.
        mAlertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.src_c1));
        mAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
    }

    private void showAlertDialog(String contextString,
                                 AlertDialog.OnAlertDialogClickListener listener) {
        // The dialog is built only once, and the listener is attached only on this first call, so
        // a listener passed on a later call is not installed.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(BindAccountActivity.this);
            mAlertDialog.show();
            mAlertDialog.cancelBtn.setText("取消");
            mAlertDialog.confirmBtn.setText("确定");
            mAlertDialog.setOnAlertDialogClickListener(listener);
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
        // The message is replaced on every call, so the one dialog serves different prompts.
        mAlertDialog.contentTv.setText(contextString);
    }


    private void updateView() {
    }
}
