/*
 * Finishes a WeChat sign-in: it reads the authorization result delivered to this activity, trades
 * the returned code for WeChat account data through OpenAPIManager and stores that data in
 * UserCache. If the cache says WeChat is already bound it stops there; otherwise it logs into the
 * app account with the cached WeChat tokens and stores the session. Network callbacks report to
 * mHandler with one of the WECHAT_* codes, and the handler ends the flow by notifying the
 * WXLoginEvent listener with 4, or by showing an error toast, and then finishing. The
 * isActivityKill flag, set on back press or destroy, makes late callbacks do nothing.
 */
package com.dalvafen.EseeNetProj.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.event.WXLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final String OS_TYPE_ANDROID = "1";
    private static final String IOT_CHANNEL_NUM_LV = "2";
    /**
     * These are the message codes for mHandler, and each value is printed at the start of the
     * error toast, so a toast opening with 0 comes from the token step and one opening with 3
     * comes from the account login.
     */
    private static final int WECHAT_GET_TOKEN_ERROR = 0;
    private static final int WECHAT_GET_TOKEN_SUCCESS = 1;
    private static final int WECHAT_USER_LOGIN_SUCCESS = 2;
    private static final int WECHAT_USER_LOGIN_ERROR = 3;

    private UserCache mUserCache;
    private LoadingDialog mLoadingDialog;
    /**
     * This flag is set by onKeyDown and onDestroy and read by both network callbacks, which return
     * at once when it is true.
     */
    private boolean isActivityKill;
    /**
     * The handler is built during construction on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT_GET_TOKEN_SUCCESS:
                    // When the cache says the account is already bound to WeChat, the OAuth login
                    // is skipped and the flow ends on the stored WeChat data alone.
                    if (mUserCache.isWeChatBinding()) {
                        // The listener is called and the activity finishes 3000 ms later, with the
                        // loading dialog still up until then; onDestroy drops this runnable if the
                        // activity dies first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WXLoginEvent.WXLoginListener listener = WXLoginEvent.getInstance().getWXLoginListener();
                                if (listener != null) {
                                    listener.wxLoginSuccessCallback(4);
                                }
                                mLoadingDialog.dismiss();
                                finish();
                            }
                        }, 3000);
                    } else {
                        // This reads the token, open id and union id that getWXAccessToken wrote
                        // to the cache just before it sent this message.
                        LoginByWeChat();
                    }
                    break;
                case WECHAT_USER_LOGIN_SUCCESS:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WXLoginEvent.WXLoginListener listener = WXLoginEvent.getInstance().getWXLoginListener();
                            if (listener != null) {
                                listener.wxLoginSuccessCallback(4);
                            }
                            mLoadingDialog.dismiss();
                            finish();
                        }
                    }, 3000);
                    break;
                case WECHAT_GET_TOKEN_ERROR:
                // Both failures share one toast with the suffix "(what-arg1-obj)". For example, a
                // login error with no body gives "(3-0-)", because arg1 falls back to 0 and obj is
                // an empty string.
                case WECHAT_USER_LOGIN_ERROR:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Toast.makeText(WXEntryActivity.this, getSourceString(SrcStringManager.SRC_login_error_wechat_fail) + "("
                            + msg.what + "-" + msg.arg1 + "-" + msg.obj + ")", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_wxentry);
        ButterKnife.bind(this);
        // The cache must be set before initData, because the callbacks started from there use it.
        mUserCache = UserCache.getInstance();
        // onResp dismisses the dialog without a null check, so initView has to create it before
        // initData hands the intent to the SDK.
        initView();
        initData();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initData() {
        Log.i(TAG, "initData: ------>");
        // The SDK reads the launching intent and reports the result to this activity's onReq or
        // onResp.
        ApplicationHelper.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored; this activity only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // On the listed error codes the flow stops quietly. Codes outside this list fall to
        // default, which leaves the dialog showing and the activity open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_COMM:
                mLoadingDialog.dismiss();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success the response is treated as an auth response, and its code is the
                // one-time value that gets exchanged for account data.
                SendAuth.Resp res = (SendAuth.Resp) resp;
                final String code = res.code;
                getWXAccessToken(code);
                break;
            default:
                break;
        }
    }

    private void getWXAccessToken(final String code) {
        Log.i(TAG, "getWXAccessToken: 获取微信Token");
        OpenAPIManager.getInstance().getUserController().getWeChatInfo(code, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {

            @Override
            public void onResultBack(Integer errorCode, LoginUserInfo data, IOException ex) {
                // isActivityKill is set when the back key goes down or the activity is destroyed. Once it is set, late
                // network results are dropped without touching the cache, the handler or the UI.
                if (isActivityKill) {
                    return;
                }
                // An errorCode of 1 means success and -2 means a reported failure; any other value
                // is treated as a network problem.
                if (errorCode == 1) {
                    // These cache fields are the inputs that LoginByWeChat sends to loginByOAuth.
                    mUserCache.setWeChatToken(data.getWechat_open_access_token());
                    mUserCache.setWeChatOpenId(data.getOpenid());
                    mUserCache.setWeChatUnionId(data.getUnionid());

                    mUserCache.setWeChatNickname(data.getNickname());
                    mUserCache.setWeChatHeadUrl(data.getHeadimgurl());

                    mHandler.sendEmptyMessage(WECHAT_GET_TOKEN_SUCCESS);
                } else if (errorCode == -2) {
                    // The failure is reported with or without a description. arg1 carries the
                    // server error number (0 without a body) and obj carries the auth code, and
                    // both end up in the toast.
                    Message message = Message.obtain();
                    message.what = WECHAT_GET_TOKEN_ERROR;
                    message.arg1 = data != null ? data.getError() : 0;
                    message.obj = code;
                    mHandler.sendMessage(message);
                } else {
                    // The UI work is posted with runOnUiThread so the dialog and toast are handled
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            Toast.makeText(WXEntryActivity.this, getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void LoginByWeChat() {
        // The refresh token is read from the cache as stored; getWXAccessToken does not set it.
        OpenAPIManager.getInstance().getUserController().loginByOAuth(mUserCache.getWeChatToken(),
                mUserCache.getWeChatRefreshToken(),
                mUserCache.getWeChatUnionId(),
                mUserCache.getWeChatOpenId(),
                LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {

                    @Override
                    public void onResultBack(Integer errorCode, LoginUserInfo data, IOException ex) {
                        if (isActivityKill) {
                            return;
                        }
                        // Success is reported even when data is null. In that case no session
                        // fields are stored.
                        if (errorCode == 1) {
                            if (data != null) {
                                mUserCache.setUserName(data.getEsee_user());
                                mUserCache.setAccessToken(data.getAccess_token());
                                // The login type is recorded as 1.
                                mUserCache.setLoginType(1);
                                mUserCache.setLoginTime(System.currentTimeMillis());
                                // The expiry is stored as an absolute time in epoch seconds. For
                                // example, expires_in 7200 with a current time of 1,000,000,000 s
                                // gives 1,000,007,200.
                                mUserCache.setExpireIn(data.getExpires_in() + (System.currentTimeMillis() / 1000));
                                mHandler.sendEmptyMessage(WECHAT_USER_LOGIN_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(WECHAT_USER_LOGIN_SUCCESS);
                            }
                        } else if (errorCode == -2) {
                            Message message = Message.obtain();
                            message.what = WECHAT_USER_LOGIN_ERROR;
                            message.arg1 = data != null ? data.getError() : 0;
                            // obj is empty here because no auth code is involved, so the toast
                            // suffix ends in "-)".
                            message.obj = "";
                            mHandler.sendMessage(message);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    Toast.makeText(WXEntryActivity.this, getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The flag is set before finish so that any network result still pending is
                // dropped.
                isActivityKill = true;
                finish();
            }
        }
        // The event is still passed to super whether or not it was the back key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so that a callback arriving during teardown returns before it
        // touches the handler.
        isActivityKill = true;
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and delayed runnable. This stops the 3000
            // ms runnables from calling the listener or finish after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The dialog is dismissed only if it is still showing, so it does not outlive the
        // activity's window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
