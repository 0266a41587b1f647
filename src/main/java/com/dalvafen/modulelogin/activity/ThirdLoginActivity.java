/*
 * Runs a web-based sign-in: it asks the cloud for a sign-in address for this app bundle and device
 * model, then loads that address in a WebView. When a page from the cloud host or from that
 * address finishes loading, its HTML is sent back through a JavaScript bridge. Text inside pre
 * tags is parsed as JSON login info and stored in UserCache. Every outcome goes through mHandler
 * on the main thread: success notifies the WXLoginEvent listener after three seconds, while
 * failure or a server error code shows a toast. In every case the activity then finishes.
 */
package com.dalvafen.modulelogin.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.event.WXLoginEvent;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.PhoneUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdLoginActivity extends BaseActivity {
    private static final String TAG = "ThirdLoginActivity";
    /**
     * Message codes understood by mHandler; WHAT_ERROR carries an int error code in obj.
     */
    private static final int WHAT_ERROR = 0;
    private static final int WHAT_FAILURE = 1;
    private static final int WHAT_SUCCESS = 2;

    @BindView(R.id.third_login_web_view)
    WebView mWebView;

    private LoadingDialog mLoadingDialog;//等待窗口
    /**
     * Volatile because onPageFinished writes it on the UI thread and the JavaScript bridge reads
     * it on its own thread.
     */
    private volatile String mCurrentUrl;
    /**
     * Stays null until showWebView runs, so until then isTrustedPage can only match the cloud
     * host.
     */
    private String mLoginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_third_login);
        ButterKnife.bind(this);

        init();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads a blank page and drops history before destroy, so the sign-in page is gone
            // before the view is torn down.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        // Until the first page finishes, dismissing the dialog (for example by cancelling it)
        // closes the activity; onPageFinished later swaps this for a no-op listener.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        String model = PhoneUtil.getModel();
        OpenAPIManager.getInstance().getUserController().getCognitoUrl(VRCamOpenApi.APP_BUNDLE, model, LoginUserInfo.class, new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer arg, LoginUserInfo result, IOException e) {
                // The reply can arrive after the user has left, so a finishing activity ignores
                // it.
                if (isFinishing()) {
                    return;
                }
                // 1 means success, -2 means a server error code, and anything else is a network
                // failure; a success with an empty point_url does nothing and leaves the dialog
                // showing.
                if (arg == 1) {
                    if (!TextUtils.isEmpty(result.getPoint_url())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWebView(result.getPoint_url());
                            }
                        });
                    }
                } else if (arg == -2) {
                    Message msg = new Message();
                    msg.obj = result.getError();
                    msg.what = WHAT_ERROR;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(WHAT_FAILURE);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebView(String url) {
        mLoginUrl = url;

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge as window.java_obj, which the script injected in onPageFinished
        // calls.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        // Removes the WebView marker from the default agent, so "(Linux; Android 10; Pixel; wv)"
        // becomes "(Linux; Android 10; Pixel)".
        String newUserAgent = defaultUserAgent.replace("; wv", "");
        mWebView.getSettings().setUserAgentString(newUserAgent);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http schemes are swallowed by returning true. Below Android O the app loads
                // the URL itself; from O on, returning false lets the WebView load it.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded before the trust check so getSource can test the same page again when
                // the bridge call arrives.
                mCurrentUrl = url;
                if (isTrustedPage(url)) {
                    // Runs on every trusted page that finishes, including intermediate ones; it
                    // hands the whole document HTML to getSource.
                    view.loadUrl("javascript:window.java_obj.getSource(document.documentElement.outerHTML);void(0)");
                }

                super.onPageFinished(view, url);
                // A no-op listener is set so that this dismissal does not finish the activity.
                mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                mLoadingDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.loadUrl(url);
    }

    /**
     * Only a page of the cloud host or of the sign-in address that the cloud gave may hand over the session.
     */
    private boolean isTrustedPage(String url) {
        return sameOrigin(url, VRCamOpenApi.getHostName()) || sameOrigin(url, mLoginUrl);
    }

    /**
     * Hosts compare case-insensitively, while scheme and port must match exactly. Uri gives -1
     * when no port is written, so an explicit port 443 and no port (443 vs -1) do not match.
     */
    private static boolean sameOrigin(String url, String base) {
        if (url == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && TextUtils.equals(page.getScheme(), origin.getScheme()) && page.getPort() == origin.getPort();
    }

    private void login(String result) {
        try {
            // A parse error or a null result makes the following calls throw, which ends in
            // WHAT_FAILURE.
            LoginUserInfo loginUserInfo = JAGson.getInstance().fromJson(result, LoginUserInfo.class);
            // Login type 2 marks this web sign-in in UserCache.
            UserCache.getInstance().setLoginType(2);
            UserCache.getInstance().setAccessToken(loginUserInfo.getAccess_token());
            UserCache.getInstance().setUserName(loginUserInfo.getEmail());
            UserCache.getInstance().setLoginTime(System.currentTimeMillis());
            // Stores the expiry as absolute epoch seconds: expire_in 3600 at a current time of
            // 1,000,000 s gives 1,003,600.
            UserCache.getInstance().setExpireIn(loginUserInfo.getExpire_in() + System.currentTimeMillis() / 1000);
            mHandler.sendEmptyMessage(WHAT_SUCCESS);
        } catch (Exception e) {
            Log.i(TAG, "onGetSource: ------->" + e.toString());
            mHandler.sendEmptyMessage(WHAT_FAILURE);
        }
    }

    /**
     * The no-arg Handler uses the looper of the thread that builds the activity, the main thread,
     * so toasts and finish run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SUCCESS:
                    // Waits 3 seconds before reporting success code 5 to the listener and closing;
                    // the WebView is already hidden by then.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WXLoginEvent.WXLoginListener listener = WXLoginEvent.getInstance().getWXLoginListener();
                            if (listener != null) {
                                listener.wxLoginSuccessCallback(5);
                            }
                            finish();
                        }
                    }, 3000);
                    break;
                case WHAT_FAILURE:
                    JAToast.show(ThirdLoginActivity.this, getSourceString(SrcStringManager.SRC_addDevice_network_failure));
                    finish();
                    break;
                case WHAT_ERROR:
                    // Unboxing here needs obj to be an Integer, as set by the -2 branch in init.
                    int error = (int) msg.obj;
                    JAToast.show(ThirdLoginActivity.this, ServerErrorCodeToString.getBackString(ThirdLoginActivity.this, error));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 在内存中拿到页面的html
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {
            // Any loaded page can call the bridge, so trust is checked again for the page current
            // at call time.
            if (!isTrustedPage(mCurrentUrl)) {
                return;
            }
            Log.d(TAG, "getSource: ---->" + html.length());
            // 解析，并显示结果
            Pattern p = Pattern.compile("<pre.*?>(.*?)</pre>");
            Matcher matcher = p.matcher(html);
            final StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                buffer.append(matcher.group(1));
            }
            Log.e(TAG, "onGetSource:" + buffer.length());
            String buffer_string = buffer.toString();
            // If no pre text is found, nothing happens and the page stays usable.
            if (!TextUtils.isEmpty(buffer_string)) {
                // Runs on the bridge thread, so the view change is posted to the main thread;
                // login itself runs here and reports back through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.INVISIBLE);
                    }
                });
                login(buffer_string);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes the activity directly, whether or not a web history exists.
        finish();
        super.onBackPressed();
    }
}
