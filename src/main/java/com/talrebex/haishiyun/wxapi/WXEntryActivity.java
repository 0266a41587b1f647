/*
 * Receives the WeChat SDK's authorization response and turns it into an app login, with a loading
 * dialog shown for the whole time. A successful auth code is exchanged with the server for WeChat
 * tokens, which are stored in UserCache. After that the activity either stops, in binding mode, or
 * logs in with those tokens. Every network callback posts a message to mHandler, which shows the
 * error toast or waits 3 s, notifies the WXLoginEvent listener and finishes. isActivityKill makes
 * callbacks that arrive after Back or onDestroy do nothing.
 */
package com.talrebex.haishiyun.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talrebex.haishiyun.R;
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
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * Not read by any code shown in this class.
     */
    private static final String OS_TYPE_ANDROID = "1";

    private static final String IOT_CHANNEL_NUM_LV = "2";

    /**
     * Message codes for mHandler; error codes also show up in the toast text.
     */
    private static final int WECHAT_GET_TOKEN_ERROR = 0;
    private static final int WECHAT_GET_TOKEN_SUCCESS = 1;

    private static final int WECHAT_USER_LOGIN_SUCCESS = 2;
    private static final int WECHAT_USER_LOGIN_ERROR = 3;

    private LoadingDialog mLoadingDialog;
    private UserCache mUserCache;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so toasts and finish run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT_USER_LOGIN_ERROR:
                case WECHAT_GET_TOKEN_ERROR:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    // The toast ends in what-arg1-obj, for example a login error with no response
                    // body shows "(3-0-)".
                    Toast.makeText(WXEntryActivity.this, getSourceString(SrcStringManager.SRC_login_error_wechat_fail) +
                            "(" + msg.what + "-" + msg.arg1 + "-" + msg.obj + ")", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case WECHAT_GET_TOKEN_SUCCESS:
                    //针对绑定微信的逻辑处理，绑定成功后直接回退到上一页面
                    if (mUserCache.isWeChatBinding()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WXLoginEvent.WXLoginListener wxLoginListener = WXLoginEvent.getInstance().getWXLoginListener();
                                if (null != wxLoginListener) {
                                    // Both success paths report the same code 4 to the listener,
                                    // whether this was a binding or a login.
                                    wxLoginListener.wxLoginSuccessCallback(4);
                                }
                                mLoadingDialog.dismiss();
                                finish();
                            }
                        }, 3000);
                    } else {
                        LoginByWeChat();
                    }
                    break;

                case WECHAT_USER_LOGIN_SUCCESS:
                    // The 3000 ms delay keeps the loading dialog up before the listener is told
                    // and the activity closes; onDestroy removes these runnables if they are still
                    // pending.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WXLoginEvent.WXLoginListener wxLoginListener = WXLoginEvent.getInstance().getWXLoginListener();
                            if (null != wxLoginListener) {
                                wxLoginListener.wxLoginSuccessCallback(4);
                            }
                            mLoadingDialog.dismiss();
                            finish();
                        }
                    }, 3000);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set when Back is pressed or the activity is destroyed, so network callbacks that arrive afterwards return before touching
     * the cache or the UI.
     */
    private boolean isActivityKill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_wxentry);
        ButterKnife.bind(this);

        mUserCache = UserCache.getInstance();

        initView();
        initData();
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initData() {
        Log.i(TAG, "initData: ------>");
        // The SDK parses the launching intent and calls onReq or onResp on this activity.
        ApplicationHelper.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            // An error code of 0 is treated as a SendAuth response, and its code is exchanged for
            // tokens.
            case 0:
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;
                getWXAccessToken(code);
                break;
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                // Cancelled or failed requests close the dialog and the activity, then fall
                // through to the empty default; other error codes leave both open.
                mLoadingDialog.dismiss();
                finish();
            default:
                break;
        }

    }

    private void getWXAccessToken(final String code) {
        Log.i(TAG, "getWXAccessToken: 获取微信Token");

        OpenAPIManager.getInstance().getUserController().getWeChatInfo(code, LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer requestId, final LoginUserInfo loginUserInfo, IOException exception) {
                        // Stops once the activity is finishing, so the cache is not written for a
                        // screen the user has left.
                        if (isActivityKill) return;
                        // Request id 1 means success, -2 means the server answered with an error,
                        // and any other id is treated as a network failure.
                        if (requestId == 1) {
                            mUserCache.setWeChatToken(loginUserInfo.getWechat_open_access_token());
                            mUserCache.setWeChatOpenId(loginUserInfo.getOpenid());
                            mUserCache.setWeChatUnionId(loginUserInfo.getUnionid());
                            mUserCache.setWeChatNickname(loginUserInfo.getNickname());
                            mUserCache.setWeChatHeadUrl(loginUserInfo.getHeadimgurl());
                            // The cached token, union id and open id are what LoginByWeChat later
                            // sends to loginByOAuth.
                            mHandler.sendEmptyMessage(WECHAT_GET_TOKEN_SUCCESS);
                        } else if (requestId == -2) {
                            // A -2 result always sends the error message, so the loading dialog
                            // is dismissed and the activity closes.
                            Message message = Message.obtain();
                            message.what = WECHAT_GET_TOKEN_ERROR;
                            message.arg1 = loginUserInfo != null ? loginUserInfo.getError() : 0;
                            // The auth code travels as msg.obj, so it appears in the error toast.
                            message.obj = code;
                            mHandler.sendMessage(message);
                        } else {
                            // runOnUiThread runs the toast and finish on the main thread, whatever
                            // thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    Toast.makeText(WXEntryActivity.this,
                                            getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    private void LoginByWeChat() {
        // Sends the WeChat credentials cached by getWXAccessToken to the app server, which answers
        // with the app account and access token.
        OpenAPIManager.getInstance().getUserController().loginByOAuth(mUserCache.getWeChatToken(),
                mUserCache.getWeChatRefreshToken(), mUserCache.getWeChatUnionId(),
                mUserCache.getWeChatOpenId(), LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer requestId, LoginUserInfo loginUserInfo, IOException exception) {
                        if (isActivityKill) return;
                        if (requestId == 1) {
                            if (loginUserInfo != null) {
                                mUserCache.setUserName(loginUserInfo.getEsee_user());
                                mUserCache.setAccessToken(loginUserInfo.getAccess_token());
                                // Login time is stored in milliseconds, but the expiry below is
                                // stored in seconds.
                                mUserCache.setLoginType(1);
                                mUserCache.setLoginTime(System.currentTimeMillis());
                                // Turns the relative lifetime into an absolute second count, for
                                // example expires_in 7200 at 1,000,000 ms gives 1000 + 7200 =
                                // 8200.
                                mUserCache.setExpireIn(loginUserInfo.getExpires_in() +
                                        System.currentTimeMillis() / 1000);
                                mHandler.sendEmptyMessage(WECHAT_USER_LOGIN_SUCCESS);
                            } else {
                                // A success id without a body still reports success, leaving the
                                // cached user fields unchanged.
                                mHandler.sendEmptyMessage(WECHAT_USER_LOGIN_SUCCESS);
                            }
                        } else if (requestId == -2) {
                            Message message = Message.obtain();
                            message.what = WECHAT_USER_LOGIN_ERROR;
                            message.arg1 = loginUserInfo != null ? loginUserInfo.getError() : 0;
                            // An empty obj makes the toast end in a trailing dash, since login
                            // errors carry no auth code.
                            message.obj = "";
                            mHandler.sendMessage(message);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    Toast.makeText(WXEntryActivity.this,
                                            getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The flag is set before finishing so that callbacks still in flight skip their work.
            isActivityKill = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityKill = true;
        if (mHandler != null) {
            // Clears the pending 3 s finish runnables and queued messages. After this mHandler is
            // null, so late callbacks return early on the flag set above.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Dismisses a dialog that is still showing, so it does not outlive its activity.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
