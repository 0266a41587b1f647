/*
 * Hosts a web store page inside a WebView, signed in automatically with a session cookie fetched
 * for the current user. onCreate loads a list of country dialling prefixes from an XML resource
 * and binds and configures the views. It then asks the service API for the store's platform entry
 * and logs in with a normalised user name. The returned cookie is stored for the store URL before
 * the page loads. WebViewClient and WebChromeClient callbacks share the isError flag and the
 * loading, error and page layouts, and switch between them as a load starts, finishes or fails.
 */
package com.bradelor.moduleperson.activity.help;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.CookieInfo;
import com.dalvafen.http.pojo.GetServiceInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParserException;

/***
 电匠云商城
 **/
public class DianJiangStoreActivity extends BaseActivity {
    private static final String TAG = "WebViewCookiekActivity";

    @BindView(R2.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R2.id.horizontal_view)
    HorizontalProgressBar horizontalView;
    @BindView(R2.id.error_tv)
    TextView errorTv;
    @BindView(R2.id.reload_tv)
    TextView reloadTv;
    @BindView(R2.id.webView_error_ll)
    LinearLayout webViewErrorLl;
    @BindView(R2.id.mWebView)
    WebView mWebView;
    @BindView(R2.id.back)
    ImageView mBack;

    @BindView(R2.id.progress)
    ProgressBar mProgress;
    @BindView(R2.id.layout_load)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.common_title_bottom_line)
    View mTitleLine;

    /**
     * Holds the login cookie as "key=value", for example key sid and value abc give "sid=abc". It
     * is set together with mStoreUrl on the UI thread once login succeeds, and stays null until
     * then.
     */
    private String CooKieStr;
    private String mStoreUrl;
    /**
     * isError is cleared when a page starts loading and set by the error callbacks. onPageFinished
     * reads it to decide whether the page may be shown.
     */
    private boolean isError,isReload;
    /**
     * Drives the simulated progress bar during a page load; each new load cancels and replaces it.
     */
    private ValueAnimator mLoadAnimator;

    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;

    /**
     * Filled once in onCreate by initPhoneOfArea and read by the login callback in initDate to
     * prefix phone numbers.
     */
    private List<CountryInfo> mCountryInfoList = new ArrayList<>();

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

    private static final int ACTIVITY_FINISH = 17;
    private final Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVITY_FINISH:
                    dismissLoading();
                    finish();
                    break;
            }
        }

        ;
    };

    /**
     * Shut down in onDestroy.
     */
    private final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_and_feed_back);
        // Runs before initDate so the country list is complete before the service callback reads
        // it.
        this.initPhoneOfArea();

        // Binding must come before initView and initDate, because both use the injected views.
        ButterKnife.bind(this);
        // initView installs the WebView clients before initDate can call loadUrl, so the first
        // page load is already tracked.
        initView();
        initDate();
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    /**
     * Walks every parse event in the country XML. For each country_info start tag it stores
     * attribute 0 as the id and turns attribute 1 into a dialling prefix. A parse or read failure
     * is only printed and leaves the list partly filled.
     */
    private void initPhoneOfArea() {
        XmlResourceParser parser = getResources().getXml(com.dalvafen.modulelogin.R.xml.country);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equals("country_info"))
                {
                    CountryInfo ci = new CountryInfo();
                    // Attribute 1 must contain a dot: only the digits before the first dot are
                    // kept, so a value "44.x" becomes "+44". With no dot, indexOf returns -1 and
                    // substring throws.
                    String namecode = parser.getAttributeValue(1);
                    int index = namecode.indexOf(".");
                    String number = "+" + namecode.substring(0, index);
                    ci.setId(parser.getAttributeValue(0));
                    ci.setNumber(number);
                    mCountryInfoList.add(ci);
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

     /**
      * Fetches the service list, picks the store entry, logs in with the normalised user name and
      * loads the store with the returned cookie. Every early return leaves the WebView blank and
      * adds no error layout.
      */
     void initDate() {
        OpenAPIManager.getInstance().getIOTController().getAppServices(UserCache.getInstance().getAccessToken(), 339,
                "CN", GetServiceInfo.class, new JAResultListener<Integer, GetServiceInfo>() {
                    @Override
                    public void onResultBack(Integer aInteger, GetServiceInfo baseResult, IOException exception) {
                        if (baseResult == null || baseResult.getData() == null || baseResult.getData().size() == 0) return;
                        int index = -1;
                        for (int i = 0; i < baseResult.getData().size(); i++) {
                            GetServiceInfo.Data data = baseResult.getData().get(i);
                            // The loop does not break, so when several entries match, the last one
                            // wins.
                            if (data.getPlatform_type() == 2 && data.getPlatform_source() == 3) {
                                index = i;
                            }
                        }
                        if (index == -1) return;
                        final GetServiceInfo.Data data = baseResult.getData().get(index);
                        final String url = data.getPlatform_config().getReqUrl();
                        String userName = UserCache.getInstance().getUserName();
                        boolean isPhone = RegularUtil.isMobilePhoneNumber(userName);
                        // A phone number that already carries "+" is passed on unchanged.
                        // Otherwise the prefix whose id equals the locale's country code is added,
                        // again with the last match winning. "+86" is used when no id matches.
                        if(isPhone && !userName.contains("+")){
                            String prefix = "";
                            for(int i=0;i<mCountryInfoList.size();i++){
                                if(mCountryInfoList.get(i).getId().equals(getResources().getConfiguration().locale.getCountry())){
                                    prefix = mCountryInfoList.get(i).getNumber();
                                }
                            }
                            if(!TextUtils.isEmpty(prefix)){
                                userName = prefix + userName;
                            } else {
                                userName = "+86" + userName;
                            }
                        }
                        // A name that is neither a phone number nor contains "@" is Base64-encoded
                        // and given a fixed mail-style suffix, so the login always receives either
                        // a phone number or an email-shaped value.
                        if (!isPhone && !userName.contains("@")) {
                            userName = EncryptionUtil.encodeBase64(userName) + "@account.example";
                        }
                        final String token = data.getPlatform_config().getRestfulToken();
                        OpenAPIManager.getInstance().getIOTController().loginDianJiang(url, token, isPhone ? "phone" : "email",
                                userName, userName, CookieInfo.class, new JAResultListener<Integer, CookieInfo>() {
                                    @Override
                                    public void onResultBack(Integer aInteger, final CookieInfo baseResult, IOException exception) {
                                        // Only result code 1 counts as success. Any other code
                                        // leaves the page unloaded.
                                        if (aInteger == 1) {
                                            // Runs on the UI thread so the WebView and cookie
                                            // calls happen on the main thread, whatever thread
                                            // delivers the callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // onDestroy nulls mWebView, so a login answer that
                                                    // arrives after the activity is gone does nothing.
                                                    if (mWebView == null) return;
                                                    CooKieStr = baseResult.getCookie_key() + "=" + baseResult.getCookie_value();
                                                    mStoreUrl = url;
                                                    CookieSyncManager.createInstance(DianJiangStoreActivity.this);
                                                    CookieManager cm = CookieManager.getInstance();
                                                    // The cookie is stored for the store URL and synced
                                                    // before loadUrl, so the very first request already
                                                    // carries it.
                                                    cm.setCookie(url, CooKieStr);
                                                    CookieSyncManager.getInstance().sync();
                                                    mWebView.loadUrl(url);
                                                    Log.i(TAG, "initView: url-->" + url);
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
    }

    private void initView() {
        bindBack();
        setActionBarColor(themeColorId);
        setThemeTitle("");
        isError = false;
        reloadTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_reload));

        //处理阿拉伯适配
        if (View.LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
            mBack.setRotation(180);
        }

        horizontalView.setProgressColor(getResources().getColor(R.color.src_c1));
        mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_theme));

        WebSettings webSettings = mWebView.getSettings();
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //可执行网页脚本
        webSettings.setJavaScriptEnabled(true);
        //加载网络图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        // 设置字体大小
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode only exists from API 21, hence the version guard.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // Remote debugging of the WebView contents is switched on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());//设置Web视图
    }


    /**
     * Does nothing unless both url and cookie are non-empty. Otherwise it first removes every
     * existing session and persistent cookie, so afterwards only the given cookie remains for that
     * URL.
     */
    public static void synchronousWebCookies(Context context, String url, String cookie) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            // Below API 21 CookieSyncManager must be created before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(url, "" + cookie);
            CookieSyncManager.getInstance().sync();
            cookieManager.getCookie(url);
        }
    }

    /**
     * Compares only the hosts and ignores letter case, so two URLs whose hosts differ only in case
     * match. It returns false when either URL is null or the first has no host.
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) return false;
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    @OnClick(R2.id.back)
    public void onClick() {
        goBack();
    }

    /**
     * Shared by the title-bar back arrow and the system back key. It steps back through the
     * WebView history and closes the activity only when there is no earlier page.
     */
    private void goBack() {
        // 返回 WebView 的上一页面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    //自定义WebViewClient
    private class MyWebViewClient extends WebViewClient {
        /**
         * Resets the error flag for the new load. It shows the loading layout unless the error
         * layout is already up, and hides the WebView until onPageFinished decides.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            if (isFinishing()) {
                return;
            }
            if (webViewErrorLl.getVisibility() != View.VISIBLE) {
                mLayoutLoad.setVisibility(View.VISIBLE);
            }
            // Listeners are removed before cancelling, so ticks from a previous load cannot update
            // views after a new load begins.
            if (mLoadAnimator != null) {
                mLoadAnimator.removeAllUpdateListeners();
                mLoadAnimator.cancel();
            }
            // The bar moves from 10 to 90 over 15 seconds regardless of real progress. Each tick
            // also checks connectivity and switches to the network error layout when the
            // connection is lost.
            mLoadAnimator = ValueAnimator.ofInt(10, 90);
            mLoadAnimator.setDuration(15000);
            mLoadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (DianJiangStoreActivity.this.isFinishing()) {
                        return;
                    }
                    int value = (int) animation.getAnimatedValue();
                    mProgress.setProgress(value);
                    if (!NetworkUtil.isNetworkConnected(DianJiangStoreActivity.this)) {
                        mWebView.setVisibility(View.GONE);
                        mLayoutLoad.setVisibility(View.GONE);
                        webViewErrorLl.setVisibility(View.VISIBLE);
                        errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                    }
                }
            });
            mLoadAnimator.start();
            mWebView.setVisibility(View.GONE);
            webViewErrorLl.setVisibility(View.GONE);
            Log.d(TAG, "onPageStarted: url-->" + url);
        }

        /**
         * Hides the loading layout and stops the simulated progress. The page is revealed only if
         * no error callback set isError during this load and the network is still connected.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + url);
            if (DianJiangStoreActivity.this.isFinishing()) {
                return;
            }
            mLayoutLoad.setVisibility(View.GONE);
            if (mLoadAnimator != null) {
                mLoadAnimator.cancel();
            }
            if (!isError) {
                if (NetworkUtil.isNetworkConnected(DianJiangStoreActivity.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    webViewErrorLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                    webViewErrorLl.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Re-attaches the login cookie to navigations within the store's host, so links on the
            // same host keep the session.
            if (isSameHost(url, mStoreUrl) && !TextUtils.isEmpty(CooKieStr)) {
                CookieManager.getInstance().setCookie(url, CooKieStr);
            }
            Log.d(TAG, "Gray url is  " + url);
            if (url == null) return false;
            mWebView.loadUrl(url);
            return false;
        }

        /**
         * Used from API 21. It answers favicon requests from sub-resources with a bundled asset
         * image. Returning null lets the WebView fetch every other request itself, and also a
         * favicon if the asset cannot be opened.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // favicon 请求替换为本地图片
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(
                            view.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Older overload, matched anywhere in the lower-cased URL instead of only at the end of a
         * sub-resource path.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(

                            view.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Setting isError here stops the following onPageFinished from revealing the WebView over
         * the error layout. Other error codes are ignored and the page is shown as usual.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 仅处理主机查找失败、连接失败和超时
            switch (errorCode) {
                case -2:
                case -6:
                case -8:
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    webViewErrorLl.setVisibility(View.VISIBLE);
                    errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                    reloadTv.setVisibility(View.VISIBLE);
                    isError = true;
                    break;
            }
        }

        /**
         * Only a 404 response switches to the error layout, with the reload button hidden. A 404
         * for a sub-resource favicon is skipped, so a missing icon does not hide a working page.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            if (404 == statusCode) {
                // 子资源 favicon 的 404 不当作错误页面
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                webViewErrorLl.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_1));
                if (404 == statusCode) {
                    reloadTv.setVisibility(View.GONE);
                } else {
                    reloadTv.setVisibility(View.VISIBLE);
                }
                isError = true;
            }
        }
    }

    /**
     * With no network a toast is shown and nothing loads. If there is history, the page's
     * Disconnected script function is called and isReload is set; otherwise the current page is
     * reloaded.
     */
    @OnClick(R2.id.reload_tv)
    void onClickReload(View view) {
        if(!NetworkUtil.isNetworkConnected(this)){
            JAToast.show(this,getResources().getString(R.string.network_anomalies));
            return;
        }
        if (mWebView.canGoBack()) {
            isReload = true;
            mWebView.loadUrl("javascript:Disconnected()");
        } else {
            mWebView.reload();
        }
    }

    //自定义 WebChromeClient
    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        /**
         * 监听“百分比”的变化
         *
         */
        public void onProgressChanged(WebView view, int newProgress) {
            if (webViewErrorLl.getVisibility() == View.VISIBLE) {
                if (newProgress == 100) {
                    // 网页加载完成
                    horizontalView.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    // 网页加载中
                    horizontalView.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    horizontalView.setProgressValue(newProgress);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        /**
         * Below API 23 onReceivedHttpError is not called, so error pages are recognised by their
         * title. A "404" title hides the reload button, while "500" or "Error" keeps it visible.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // android 6.0 以下通过标题判断错误页面
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404")|| title.contains("500") || title.contains("Error")) {
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    webViewErrorLl.setVisibility(View.VISIBLE);
                    errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_1));
                    if (title.contains("404")) {
                        reloadTv.setVisibility(View.GONE);
                    } else {
                        reloadTv.setVisibility(View.VISIBLE);
                    }
                    isError = true;
                }
            }
        }
    }

    /**
     * When the detect interceptor reports that it should intercept, its flag is cleared with 0 as
     * soon as this screen is back in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    /**
     * Tears the WebView down in order: it calls the page's removelocs function, blanks the
     * content, clears history and cache, and detaches it from its parent before destroy(). Nulling
     * the field makes a late login callback return early.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:removelocs()");
            mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        CookieSyncManager.createInstance(this);
        // All cookies are removed, so the next time the screen opens it must log in again.
        CookieManager.getInstance().removeAllCookie();

        dismissLoading();

        // Listeners are removed so a running animator cannot touch views after destruction.
        if (mLoadAnimator != null) {
            mLoadAnimator.removeAllUpdateListeners();
            mLoadAnimator.cancel();
            mLoadAnimator = null;
        }
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Overrides the base styling with a white title bar, the title text colour, a left-arrow back
     * icon and a visible bottom line.
     */
    @Override
    public void setODMColor(View layout) {
        super.setODMColor(layout);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = (TextView) layout.findViewById(R.id.common_title_tv);
        ImageView back_iv = (ImageView) layout.findViewById(R.id.common_title_back_iv);
        titleView.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        back_iv.setImageResource(R.mipmap.arrow_left);
        findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);
    }
}
