/*
 * Hosts a web LTE data recharge store in a WebView and connects its payment requests to the Alipay
 * and WeChat Pay SDKs. The page URL carries the user's access token and, when a device uid is
 * passed in, that device's ICCID, id and encoded name. Page JavaScript calls the androidNative
 * bridge, which fetches a signed order from the cloud API, launches the payment app on a worker
 * pool, and reports the outcome by running payment_failed or orderPaycall in the page. A WeChat
 * result arrives either through the WeChatPayResultEvent listener or, if the user comes back
 * without one, through a server order query started in onResume. Any confirmed success sets
 * mPaySuccess, which is returned to the caller as BUNDLE_RECHARGE_RESULT on every exit path.
 */
package com.bravora.modulemain.activity.lte;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.base.LogThreadPoolExecutor;
import com.bradelor.moduleperson.event.WeChatPayResultEvent;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatResultInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import static com.bravora.modulesrc.SrcStringManager.SRC_cancel;
import static com.bravora.modulesrc.SrcStringManager.SRC_cloud_network_weakness_prompt;
import static com.bravora.modulesrc.SrcStringManager.SRC_cloud_phone_status;
import static com.bravora.modulesrc.SrcStringManager.SRC_cloud_purchase_go_to;
import static com.bravora.modulesrc.SrcStringManager.SRC_cloud_purchase_payment_fail_network;
import static com.bravora.modulesrc.SrcStringManager.SRC_confirm;
import static com.bravora.modulesrc.SrcStringManager.SRC_install_Wechat;
import static com.bravora.modulesrc.SrcStringManager.SRC_me_cloudStore_error_network;
import static com.bravora.modulesrc.SrcStringManager.SRC_me_cloudStore_reload;

public class LteRechargeActivity extends BaseActivity implements WeChatPayResultEvent.OnWeChatPayResultListener {

    private static final String TAG = LteRechargeActivity.class.getSimpleName();

    @BindView(R2.id.lte_recharge_web_view)
    WebView mWebView;
    @BindView(R2.id.main_lte_web_view_error)
    TextView mErrorTv;
    @BindView(R2.id.main_lte_reload)
    TextView mReloadTv;
    @BindView(R2.id.lte_recharge_loading_bar)
    HorizontalProgressBar mProgressBar;
    @BindView(R2.id.main_lte_web_view_error_ll)
    LinearLayout mWebViewErrorLl;
    @BindView(R2.id.lte_recharge_bar_load_ll)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.lte_recharge_back_black)
    ImageView mBack;
    @BindView(R2.id.lte_recharge_back_black_fl)
    FrameLayout mBackFl;
    @BindView(R2.id.lte_recharge_progress)
    ProgressBar mProgress;
    /**
     * Stays null when there is no "uid_key" extra or the device list has no match; in that case
     * the store URL carries no device parameters.
     */
    private DeviceWrapper mDeviceWrapper;
    private AlertDialog mAlertDialog;
    private CommonTipDialog mPhoneDialog;
    /**
     * Signed WeChat order returned by the server. It is kept between the sign request and
     * evocateWeChat so the permission callback can resume the launch, and it is cleared once a
     * result arrives.
     */
    private CloudWeChatInfo mCloudWeChatInfo;
    /**
     * Set to true by any confirmed payment path and never set back to false in this class, so one
     * success anywhere in the session is reported on exit.
     */
    private boolean mPaySuccess;
    /**
     * Payment id of the WeChat order in flight. It is set before the sign request and cleared on
     * sign failure, after onWeChatPayResult or after verifyWeChatPay, so a non-empty value means
     * an order still waits for its result.
     */
    private String mWechatOrderId;
    /**
     * Main-thread handler created in initData and set to null in onDestroy; callbacks from
     * background threads test it for null to detect that the activity is gone.
     */
    private Handler mHandler;
    /**
     * Runs the blocking SDK calls off the main thread. It is created in initData and shut down in
     * onDestroy, and every execute call first checks isShutdown.
     */
    private ExecutorService mCachedThreadPool;
    /**
     * Set by the error callbacks during a load and reset in onPageStarted; onPageFinished reads it
     * to choose between the page and the error view.
     */
    private boolean isError = false;
    /**
     * True from the moment the WeChat request is queued until onWeChatPayResult or the delayed
     * onResume check consumes it, so the server is queried at most once per launch.
     */
    private boolean mWeChatPaying;
    private static final String HOST_SUFFIX = "/iotshopapp/";
    /**
     * Key of the boolean extra in the result intent that tells the caller whether a recharge
     * succeeded.
     */
    public static final String BUNDLE_RECHARGE_RESULT = "bundle_recharge_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife must bind before initView touches the views, and initData must run before
        // initView because the URL built there reads mDeviceWrapper.
        setContentView(R.layout.main_activity_lte_recharge);
        ButterKnife.bind(this);
        initODMActionBar();
        initData();
        initView();
    }


    /**
     * Tints the status bar with the Head_Bg colour from the ODM LTE store JSON. It returns early,
     * leaving the default bar, when status bar tinting is disabled, the JSON or colour is empty,
     * or the colour already equals themeColorId.
     */
    private void initODMActionBar() {
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        String lteStoreStr = ODMUtil.getJaLteStoreStr();
        if (TextUtils.isEmpty(lteStoreStr)){
            return;
        }
        JACloudStore store = JAGson.getInstance().fromJson(lteStoreStr, JACloudStore.class);
        if (store == null || TextUtils.isEmpty(store.getHead_Bg())) {
            return;
        }
        String colorStr = store.getHead_Bg();
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        // Adds a leading '#' so that both "FF8800" and "#FF8800" reach Color.parseColor in the
        // form it accepts.
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }
        // Color.parseColor throws IllegalArgumentException on an unknown colour string; the catch
        // leaves the bar untouched when the configuration is malformed.
        try{
            int color = Color.parseColor(colorStr);
            if (color == themeColorId) {
                return;
            }
            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarColor(this, color);

            //设置顶部状态栏黑色字体
            StatusBarUtils.setStatusBarDarkTheme(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        mHandler = new Handler();
        // The pool lives as long as the activity; onDestroy shuts it down, and tasks submitted
        // after that are skipped by the isShutdown checks.
        mCachedThreadPool = new LogThreadPoolExecutor(0, 250, 30L, TimeUnit.SECONDS, new SynchronousQueue<>());

        //监听微信支付结果
        WeChatPayResultEvent.getInstance().setmOnWeChatPayResultListener(this);
        // The device is looked up by the uid passed in the "uid_key" extra; a missing extra or an
        // unknown uid leaves mDeviceWrapper null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String uid = extras.getString("uid_key");
            if (uid != null) {
                mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
            }
        }
    }

    /**
     * Sets up the WebView and its bridge, then builds and loads the store URL. With no device the
     * URL has the form host +
     * "/iotshopapp/index.html#/?access_token=...&app_bundle=...&goods_language=...&version_number=...&isIOS=false",
     * so the whole query sits after the '#' and is read by the page's hash route, not by the
     * server.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initView() {
        // In right-to-left locales the back arrow and its frame are turned 180 degrees so that the
        // arrow points toward the start side.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL) {
            mBack.setRotation(180);
            mBackFl.setRotation(180);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);// 解决图片不显示
        webSettings.setUseWideViewPort(true);//设置默认为屏幕宽度
        webSettings.setLoadWithOverviewMode(true);//设置内容自适应屏幕宽度
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some plain HTTP resources, such as
            // images, instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //添加js监听 这里是java桥
        mWebView.addJavascriptInterface(new JSBridge(), "androidNative");
        // 不使用缓存，只从网络获取数据.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持远程web调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote debugging of the page is turned on only when the app is built as debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The clients are set before loadUrl so that the progress and error callbacks of the first
        // page load are caught.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(VRCamOpenApi.getHostName());
        urlBuilder.append(HOST_SUFFIX);
        urlBuilder.append("index.html#/");
        urlBuilder.append("?access_token=");
        urlBuilder.append(UserCache.getInstance().getAccessToken());
        urlBuilder.append("&app_bundle=");
        urlBuilder.append(VRCamOpenApi.REAL_APP_BUNDLE);
        urlBuilder.append("&goods_language=");
        urlBuilder.append(LanguageUtil.getCloudLanguage());
        urlBuilder.append("&version_number=");
        urlBuilder.append(AppVersionUtil.getAppVersionName(this));
        //标记客户端为安卓
        urlBuilder.append("&isIOS=false");
        // Device parameters are appended only when a device was found; the page then receives the
        // iccid, eseeid and device_name values.
        if (mDeviceWrapper != null) {
            String deviceName = mDeviceWrapper.getInfo().getNickname();
            try {
                //解决设备名称带空格问题
                deviceName = URLEncoder.encode(deviceName, "UTF-8");
                // URLEncoder uses form encoding, which turns spaces into '+'. Replacing '+' with
                // %20 makes "Front Door" become "Front%20Door". A literal '+' in the name was
                // already encoded as %2B, so this replacement does not touch it.
                deviceName = deviceName.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LTEAPI ltedApi = mDeviceWrapper.getLTE();
            urlBuilder.append("&iccid=");
            urlBuilder.append(ltedApi.getICCID());
            urlBuilder.append("&eseeid=");
            urlBuilder.append(mDeviceWrapper.getInfo().getEseeid());
            urlBuilder.append("&device_name=");
            urlBuilder.append(deviceName);
        }

        String url = urlBuilder.toString();
        mWebView.loadUrl(url);

        mReloadTv.setText(getSourceString(SRC_me_cloudStore_reload));
        mReloadTv.setBackground(getResources().getDrawable(com.bradelor.moduleperson.R.drawable.person_shape_gradient));
        mReloadTv.setTextColor(getResources().getColor(com.bradelor.moduleperson.R.color.src_white));

        // Hides the shared title text, because the web page draws its own header.
        TextView titleTv = findViewById(com.bravora.commonutils.R.id.common_title_tv);
        titleTv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the user returns from the WeChat app while an order is still marked as paying, the
        // server is asked for the order state after 1.5 s. If onWeChatPayResult has already run,
        // it has cleared both the id and the flag, so nothing is posted. If the result arrives
        // during the delay, verifyWeChatPay finds an empty id and only closes the spinner.
        if (mHandler != null && !TextUtils.isEmpty(mWechatOrderId) && mWeChatPaying) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before the query so a later onResume does not start a
                    // second check for the same launch.
                    mWeChatPaying = false;
                    verifyWeChatPay();
                }
            }, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending posts are removed and the handler is set to null first; late network and SDK
        // callbacks test mHandler and then return without touching the torn-down views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mCachedThreadPool != null) {
            mCachedThreadPool.shutdown();
            mCachedThreadPool = null;
        }

        /**
         * 销毁WebView并清空所有Cookie
         */
        if (mWebView != null) {
            // Loading an empty document stops the current page before the WebView is cleared,
            // detached from its parent and destroyed, in that order.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            mWebView.clearHistory();
            mWebView.clearCache(true);
            //移除当前webView
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // CookieManager is shared by the whole app, so removing all cookies clears them for every
        // WebView in the process, not just this page.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }
        if (mPhoneDialog != null) {
            if (mPhoneDialog.isShowing()) {
                mPhoneDialog.dismiss();
            }
            mPhoneDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it. This runs only when the WebView has no page history, because
        // onKeyDown consumes Back while history exists.
        setResultCallback();

        super.onBackPressed();
    }

    /**
     * 充值状态回调
     */
    private void setResultCallback() {
        // The result code is always RESULT_OK; whether the recharge succeeded travels only in the
        // BUNDLE_RECHARGE_RESULT extra.
        Intent intent = new Intent();
        //充值是否成功
        intent.putExtra(BUNDLE_RECHARGE_RESULT, mPaySuccess);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 105 is the only one handled here. On a grant, and only while a signed order
        // and its id are still held, this resumes the WeChat launch that checkReadPhonePermission
        // paused. A denial, or a grant after those fields were cleared, shows the dialog that
        // leads to the settings page.
        if (grantResults.length > 0 && requestCode == 105) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && !TextUtils.isEmpty(mWechatOrderId) && mCloudWeChatInfo != null) {
                showLoading();
                evocateWeChat();
            } else {
                showReadPhoneStateDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's own history; only at the first page does it fall
        // through to the default handling and onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is created once and reused, and a second call while it is showing does nothing.
     * It shows only a confirm button with the payment network failure text; destroyed activities
     * are skipped.
     */
    private void showAlertDialog() {
        if (isDestroyed()) {
            return;
        }
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
            mAlertDialog.contentTv.setText(getSourceString(SRC_cloud_purchase_payment_fail_network));
            mAlertDialog.confirmBtn.setText(getSourceString(SRC_confirm));
            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 判断是否存在READ_PHONE_STATE权限
     */
    private void checkReadPhonePermission() {
        // The spinner is closed before the system permission prompt appears;
        // onRequestPermissionsResult shows it again if the user grants access.
        if (!PermissionUtil.isHasReadPhonePermission(this)) {
            dismissLoading();
            PermissionUtil.requestReadPhonePermission(this);
        } else {
            evocateWeChat();
        }
    }

    /**
     * 判断设备是否安装支付宝
     */
    private boolean isAlipayInstalled() {
        // Alipay counts as installed when some activity can handle the alipays scheme URI.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(getPackageManager()) != null;
    }

    /**
     * 请求拿到支付宝签名订单
     */
    private void requestAlipay(String ltePaymentId) {
        // Fetches the signed Alipay order for this payment id. The reply is handled on the main
        // thread through mHandler and ignored once the activity is destroyed.
        mHttpTag = OpenAPIManager.getInstance().getCloudController()
                .getAliSignOrder(VRCamOpenApi.REAL_APP_BUNDLE, ltePaymentId, CloudResultStatusInfo.class,
                        new JAResultListener<Integer, CloudResultStatusInfo>() {
                            @Override
                            public void onResultBack(Integer integer, CloudResultStatusInfo cloudPayStatusInfo, IOException e) {
                                if (mHandler == null || isDestroyed()) {
                                    return;
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHttpTag = 0;
                                        // Only a status of 1 with no error description counts as a
                                        // signed order. Otherwise a reply body is shown as a toast
                                        // with the server error mapped to text, and a missing body
                                        // shows the network failure dialog unless the activity is
                                        // finishing.
                                        if (integer == 1
                                                && TextUtils.isEmpty(cloudPayStatusInfo.getError_description())) {
                                            evocateToAliPay(cloudPayStatusInfo.getOrder_sign(), ltePaymentId);
                                        } else {
                                            dismissLoading();
                                            if (cloudPayStatusInfo != null) {
                                                JAToast.show(LteRechargeActivity.this, ServerErrorCodeToString.getBackString(LteRechargeActivity.this, cloudPayStatusInfo.getError()));
                                            } else if (!isFinishing()){
                                                showAlertDialog();
                                            }
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * 调起支付宝支付
     */
    public void evocateToAliPay(final String orderSign, final String ltePaymentId) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LteRechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderSign, true);
                //使用Handler回到主线线程去改变WebView的显示
                if (mHandler == null || isDestroyed()) {
                    return;
                }
                if (TextUtils.isEmpty(result.get("result"))) {//支付失败的情况
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            mWebView.loadUrl("javascript:payment_failed(" + toJsString(ltePaymentId) + ")");
                        }
                    });
                } else {
                    try {
                        // The sleep runs on the pool thread, so the 2 s wait does not block the
                        // UI.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Checked again after the wait, because the activity may have been destroyed
                    // during the sleep.
                    if (mHandler == null || isDestroyed()) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // The status string is parsed here on the main thread; its value
                            // decides whether the page is told that the order was paid.
                            int resultStatus = Integer.parseInt(result.get("resultStatus"));
                            if (resultStatus == 9000) {
                                mWebView.loadUrl("javascript:orderPaycall(" + toJsString(ltePaymentId) + ")");
                                mPaySuccess = true;
                            }
                        }
                    });
                }
            }
        };
        // If the pool has already been shut down, the payment never starts and the page gets no
        // callback.
        if (mCachedThreadPool != null && !mCachedThreadPool.isShutdown()) {
            mCachedThreadPool.execute(payRunnable);
        }
    }

    /**
     * 请求拿到微信签名订单
     */
    private void requestWeChatPay(String ltePaymentId) {
        // The id is stored before the request so that the result listener, the permission callback
        // and onResume can all tell which order is pending.
        mWechatOrderId = ltePaymentId;
        mHttpTag = OpenAPIManager.getInstance().getCloudController()
                .getWeChatSignOrder(VRCamOpenApi.REAL_APP_BUNDLE, ltePaymentId, CloudWeChatInfo.class,
                        new JAResultListener<Integer, CloudWeChatInfo>() {
                            @Override
                            public void onResultBack(Integer integer, CloudWeChatInfo cloudWeChatInfo, IOException e) {
                                if (mHandler == null || isDestroyed()) {
                                    return;
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHttpTag = 0;
                                        if (integer == 1
                                                && TextUtils.isEmpty(cloudWeChatInfo.getError_description())) {

                                            // The signed order is kept so that the launch can
                                            // resume from onRequestPermissionsResult if
                                            // READ_PHONE_STATE must be requested first.
                                            mCloudWeChatInfo = cloudWeChatInfo;
                                            checkReadPhonePermission();
                                        } else {
                                            dismissLoading();
                                            // Clearing the id here stops onResume from querying an
                                            // order that was never sent to WeChat.
                                            mWechatOrderId = null;
                                            if (cloudWeChatInfo != null) {
                                                JAToast.show(LteRechargeActivity.this, ServerErrorCodeToString.getBackString(LteRechargeActivity.this, cloudWeChatInfo.getError()));
                                            } else if (!isFinishing()){
                                                showAlertDialog();
                                            }
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * 调起微信
     */
    private void evocateWeChat() {
        if (mCloudWeChatInfo == null) {
            dismissLoading();
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(LteRechargeActivity.this, null); //初始化微信api
                iwxapi.registerApp(mCloudWeChatInfo.getAppid()); //注册appid

                PayReq payReq = new PayReq();
                payReq.appId = mCloudWeChatInfo.getAppid();//应用id
                payReq.partnerId = mCloudWeChatInfo.getPartnerid();//商户号
                payReq.prepayId = mCloudWeChatInfo.getPrepayid();//预付单
                // The package field is a fixed value, while all other fields come from the
                // server-signed order.
                payReq.packageValue = "Sign=WXPay";//扩展字段,暂填写固定值Sign=WXPay
                payReq.nonceStr = mCloudWeChatInfo.getNonce_str();//随机字符串
                payReq.timeStamp = mCloudWeChatInfo.getTimestamp();//时间戳
                payReq.sign = mCloudWeChatInfo.getSign();//签名

                boolean isPayAPiInvoked = iwxapi.sendReq(payReq); //发送调起微信的请求
                //如果sendReq不成功，关闭加载框
                if (!isPayAPiInvoked) {
                    dismissLoading();
                }
            }
        };
        if (mCachedThreadPool != null && !mCachedThreadPool.isShutdown()) {
            // The flag is set before the task is queued so that onResume, after the user comes
            // back from WeChat, sees a launch in progress.
            mWeChatPaying = true;
            mCachedThreadPool.execute(payRunnable);
        }
    }

    /**
     * 微信返回结果
     */
    @Override
    public void onWeChatPayResult(int state) {
        mCloudWeChatInfo = null;
        if (state == 0) {//成功
            weChatBackDelay("javascript:orderPaycall(" + toJsString(mWechatOrderId) + ")");
            mPaySuccess = true;
        } else if (state == -1) {//错误
            weChatBackDelay("javascript:payment_failed(" + toJsString(mWechatOrderId) + ")");
        } else if (state == -2) {//取消
            weChatBackDelay("javascript:payment_failed(" + toJsString(mWechatOrderId) + ")");
        }

        mWechatOrderId = null;
        mWeChatPaying = false;
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Runs the page callback and closes the spinner after 2 s; with no URL or no handler it only
     * closes the spinner.
     */
    private void weChatBackDelay(final String url) {
        if (url == null || mHandler == null) {
            dismissLoading();
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
                dismissLoading();
            }
        }, 2000);
    }

    /**
     * Asks the server for the state of the pending WeChat order. A status of 1 with an error
     * description, or with msg 0, gives payment_failed. A status of 1 with msg 1 gives
     * orderPaycall and sets mPaySuccess. Any other msg makes no page call. A non-1 status gives
     * payment_failed.
     */
    private void verifyWeChatPay() {
        if (TextUtils.isEmpty(mWechatOrderId)) {
            dismissLoading();
            return;
        }
        //向后台查询微信订单支付结果
        mHttpTag = OpenAPIManager.getInstance().getCloudController()
                .queryWeChatOrder(VRCamOpenApi.REAL_APP_BUNDLE, mWechatOrderId, CloudWeChatResultInfo.class,
                new JAResultListener<Integer, CloudWeChatResultInfo>() {
                    @Override
                    public void onResultBack(Integer integer, CloudWeChatResultInfo cloudWeChatResultInfo, IOException e) {
                        if (mHandler == null || isDestroyed()) {
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHttpTag = 0;
                                dismissLoading();
                                if (integer == 1) {
                                    if (cloudWeChatResultInfo.getError_description() != null) {
                                        mWebView.loadUrl("javascript:payment_failed(" + toJsString(mWechatOrderId) + ")");
                                    } else if (cloudWeChatResultInfo.getMsg() == 1) {
                                        mWebView.loadUrl("javascript:orderPaycall(" + toJsString(mWechatOrderId) + ")");
                                        mPaySuccess = true;
                                    } else if (cloudWeChatResultInfo.getMsg() == 0) {
                                        mWebView.loadUrl("javascript:payment_failed(" + toJsString(mWechatOrderId) + ")");
                                    }
                                } else {
                                    mWebView.loadUrl("javascript:payment_failed(" + toJsString(mWechatOrderId) + ")");
                                }
                                // These fields are cleared only after the JavaScript strings above
                                // have read mWechatOrderId.
                                mWechatOrderId = null;
                                mCloudWeChatInfo = null;
                            }
                        });
                    }
                });
    }

    /**
     * The dialog is built once; on first use it is shown inside the creation block, and later
     * calls show it only when hidden. Confirm opens the app's permission page, while cancel and
     * dismiss need no action.
     */
    private void showReadPhoneStateDialog() {
        if (mPhoneDialog == null) {
            mPhoneDialog = new CommonTipDialog(this);
            mPhoneDialog.show();
            mPhoneDialog.mContentTv.setText(SRC_cloud_phone_status);
            mPhoneDialog.setContentMargins(11, 38, 11, 27);
            mPhoneDialog.mCancelBtn.setText(SRC_cancel);
            mPhoneDialog.mConfirmBtn.setText(SRC_cloud_purchase_go_to);
            mPhoneDialog.mConfirmBtn.setTextColor(getResources().getColor(com.bradelor.moduleperson.R.color.src_c1));
            mPhoneDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    PermissionUtil.gotoPermissionPage(LteRechargeActivity.this);
                }


                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean cancel) {

                }
            });
        }
        if (!mPhoneDialog.isShowing()) {
            mPhoneDialog.show();
        }

    }

    @OnClick({R2.id.lte_recharge_back_black, R2.id.lte_recharge_back_black_fl})
    public void onClick() {
        // Both the arrow and its surrounding frame set the result before finishing, just as the
        // system Back path does.
        setResultCallback();
        finish();
    }

    @OnClick(R2.id.main_lte_reload)
    public void onReload() {
        // Reloads the current page; onPageStarted resets isError and the load view again.
        mWebView.reload();
    }

    /**
     * 改变滚动条值
     */
    public void initProgress() {
        new Thread() {
            public void run() {
                for (int i = 1; i <= 80; i++) {
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mProgress.setProgress(i);
                }
            }
        }.start();
    }

    /**
     * js与java 交互类
     */
    private class JSBridge {

        @JavascriptInterface
        public void getODMData() {
            if (mHandler == null || isDestroyed()) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String lteStoreStr = ODMUtil.getJaLteStoreStr();
                    // The ODM JSON is inserted unquoted, so the page receives it as an object
                    // literal; an empty string yields the call getODM() with no argument.
                    mWebView.loadUrl("javascript:getODM(" + lteStoreStr + ")");
                }
            });
        }

        @JavascriptInterface
        public void nativeShowLoading() {
            showLoading();
        }

        @JavascriptInterface
        public void nativeDismissLoading() {
            dismissLoading();
        }

        @JavascriptInterface
        public void evocateAliPay(final String ltePaymentId) {
            // Without Alipay the page is told through withoutAlipay, so it can react; otherwise
            // the spinner opens and the sign request starts.
            if (!isAlipayInstalled()) {
                if (mHandler == null || isDestroyed()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:withoutAlipay(" + toJsString(ltePaymentId) + ")");
                        dismissLoading();
                    }
                });
            } else {
                showLoading();
                requestAlipay(ltePaymentId);
            }
        }

        @JavascriptInterface
        public void evocateWeChatPay(final String ltePaymentId) {
            // Uses the app-wide WeChat API to check installation; when it is missing, a toast asks
            // the user to install WeChat.
            if (!ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
                dismissLoading();
                JAToast.show(LteRechargeActivity.this, SRC_install_Wechat);
            } else {
                showLoading();
                requestWeChatPay(ltePaymentId);
            }
        }

        /**
         * js充值成功，返回到原生，记录状态
         *
         */
        @JavascriptInterface
        public void nativePaySuccess() {
            // Lets the page record a success it confirmed itself, so the caller still gets a true
            // result even when no native payment callback fired.
            mPaySuccess = true;
        }
    }

    /**
     * 显示网页加载进度
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar hides at 100 and otherwise becomes visible again with the new value, so a
            // later navigation shows it again.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgressValue(newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * 为webView设置响应逻辑和回调
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The error flag is reset at every page start, so one failed load does not hide the
            // next successful one.
            isError = false;
            mLayoutLoad.setVisibility(View.VISIBLE);

            initProgress();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Even with no reported error, a lost connection at finish time swaps in the network
            // error text. After an error the page stays hidden, and the text set by the error
            // callback is kept.
            if (!isError) {
                mLayoutLoad.setVisibility(View.GONE);

                if (NetworkUtil.isNetworkConnected(LteRechargeActivity.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mWebViewErrorLl.setVisibility(View.GONE);

                } else {
                    mWebView.setVisibility(View.GONE);
                    mWebViewErrorLl.setVisibility(View.VISIBLE);
                    mErrorTv.setText(getSourceString(SRC_me_cloudStore_error_network));
                }
            } else {
                mLayoutLoad.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mWebViewErrorLl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "iosnavgoback" is the page's request to leave: it is consumed,
            // the result is set, and the activity finishes.
            if (!TextUtils.isEmpty(url) && url.contains("iosnavgoback")) {
                setResultCallback();
                finish();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        //SSL证书错误回调
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient implementation cancels the request, so the page is not
            // loaded; the error view with a reload button is shown instead.
            super.onReceivedSslError(view, handler, error);
            mLayoutLoad.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mWebViewErrorLl.setVisibility(View.VISIBLE);
            mErrorTv.setText(getSourceString(SRC_cloud_network_weakness_prompt));
            mReloadTv.setVisibility(View.VISIBLE);

            isError = true;
        }

        //加载出错回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 断网或者网络连接超时
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT) {
                Log.i(TAG, "onReceivedError: ");
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mWebViewErrorLl.setVisibility(View.VISIBLE);
                mErrorTv.setText(getSourceString(SRC_me_cloudStore_error_network));
                mReloadTv.setVisibility(View.VISIBLE);
                isError = true;
            }
        }

    }

}
