/*
 * Hosts the cloud storage web shop in a WebView and connects it to native screens, payment flows
 * and device actions. init binds the views, applies ODM header colors, reads the intent extras
 * into fields and creates the presenter. It then builds the shop URL from the launch type and
 * cache flags and loads it. The page calls native code through JSBridge, registered as
 * "androidNative", and the presenter answers through the IView methods, which inject javascript:
 * calls back into the page. The fields isError, mPayCloudSuit and payResult are shared by the
 * bridge, the WebView clients and every exit path: isError picks between web content and the error
 * panel, and mPayCloudSuit decides whether leaving broadcasts CLOUD_STATE_CHANGED.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.help.CloudFunctionHelp;
import com.bradelor.moduleperson.log.CloudStoreCollector;
import com.bradelor.moduleperson.log.CloudStoreLogger;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.mvpdisplay.contact.CloudStoreContact;
import com.bravora.modulemain.mvpdisplay.presenter.CloudStorePresenter;
import com.bravora.modulesrc.SrcStringManager;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the presenter's view contract. mCloudStorePresenter is assigned only in initData, so
 * addPresenters registers whatever value the field holds when the base class calls it.
 */
public class CloudStoreActivity03 extends BaseMVPActivity implements CloudStoreContact.IView {

    private final static String TAG = "CloudStoreActivity03";

    /**
     * Type codes for showAlertDialog. Only TYPE_BIND_SUCCESS, TYPE_BIND_SUCCESS_MOTION_CLOUD,
     * TYPE_BIND_FAILURE and TYPE_NET_ERROR have a case in its switch. Any other value keeps the
     * empty content string and both default buttons.
     */
    public static final int TYPE_TRIAL_SUCCESS = 0;
    public static final int TYPE_BIND_SUCCESS = 1;
    public static final int TYPE_BIND_FAILURE = 2;
    public static final int TYPE_BIND_SUCCESS_MOTION_CLOUD = 4;
    public static final int TYPE_NET_ERROR = 6; //联网支付失败
    /**
     * Values written after "&shop=" when initView builds the store URL; which one is used depends
     * on the HabitCache cloud-store and IOT4G flags.
     */
    private static final String IOT_SHOP = "iot";
    private static final String CLOUD_SHOP = "cloud";
    /**
     * Request code for the exchange screen. onActivityResult matches it together with RESULT_OK
     * before forwarding the exchange result to the page.
     */
    private static final int REQUEST_EXCHANGE_CLOUD = 1;
    /**
     * Intent key for the order id. It is read in initData and appended as order_id only for launch
     * type 16.
     */
    private static final String INTENT_ORDER_ID = "INTENT_ORDER_ID";

    /**
     * These views are bound by ButterKnife.bind in init, so they are null until init runs.
     * mWebView and mErrorPageLl are toggled as a pair: one is VISIBLE while the other is GONE.
     */
    @BindView(R2.id.person_activity_cloud_store_webview) WebView mWebView;
    @BindView(R2.id.common_title_back_iv) ImageView mBack;
    @BindView(R2.id.common_title_bottom_line) View mTitleLine;
    @BindView(R2.id.person_activity_cloud_store_progressbar) HorizontalProgressBar mProgressBar;
    @BindView(R2.id.person_activity_cloud_store_error_place_holder_ll) LinearLayout mErrorPageLl;
    @BindView(R2.id.person_activity_cloud_store_error_desc_tv) TextView mErrorDesTv;
    @BindView(R2.id.person_activity_cloud_store_error_reload_tv) TextView mReloadTv;
    @BindView(R2.id.person_activity_cloud_store_load_ll) LinearLayout mLayoutLoad;
    @BindView(R2.id.person_activity_pro) ProgressBar mProgress;


    /**
     * mFromType comes from the "from" extra and selects the page path in initView. mChannelCount
     * stays 0 unless the device id resolves to a DeviceWrapper.
     */
    private int mFromType = -1, mChannel, mChannelCount;
    /**
     * Device id from the "uid_key" extra. It may be null; it is still concatenated into extraParam
     * for launch types 10, 13, 14 and 15.
     */
    private String mEseeIdFromMain;

    private LoadingDialog mLoadingDialog;
    /**
     * Drives the fake loading progress. onPageStarted recreates it for every page and cancels the
     * previous one first.
     */
    private ValueAnimator mLoadAnimator;

    private CloudStoreContact.Presenter mCloudStorePresenter;

    /** 提示是否开通云存弹窗 */
    private AlertDialog mAlertDialog;
    /**
     * These dialogs are created lazily on first use and then reused. Later calls only re-show
     * them, so listeners and labels are set once per instance.
     */
    private AlertDialog mCameraDialog, mPayResultDialog;
    private CommonTipDialog mPhoneDialog;
    /**
     * Collects pay and store log entries. The presenter reaches it through getLogger, and
     * onDestroy uploads it once the WebView is torn down.
     */
    private final CloudStoreCollector mStoreCollector = new CloudStoreLogger();

    /** 设备信息 */
    private DeviceWrapper wrapper;
    /**
     * Latches to true after any reported successful payment (Pay_status with result 0, or
     * loadJSPayCall). No code here resets it, so every later exit broadcasts CLOUD_STATE_CHANGED.
     */
    private boolean mPayCloudSuit;

    /**
     * Starts at 0. initData overwrites it only when the intent carries INTENT_ORDER_ID.
     */
    int orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.person_activity_cloud_store;
    }

    /*****
     * 获取ODM配置信息
     **/
    private void initODMActionBar() {
        // Reads the ODM store JSON. An empty string leaves the default status bar and reload
        // button untouched.
        String jaCloudStoreStr = ODMUtil.getJaCloudStoreStr();
        JACloudStore jaCloudStore;
        if (!TextUtils.isEmpty(jaCloudStoreStr)) {
            jaCloudStore = JAGson.getInstance().fromJson(jaCloudStoreStr, JACloudStore.class);
            // Nothing is styled unless Head_Bg is present, including the gradient, which does not
            // depend on Head_Bg itself.
            if (jaCloudStore != null && !TextUtils.isEmpty(jaCloudStore.getHead_Bg())) {
                String headColor = jaCloudStore.getHead_Bg();
                String toPrefix = jaCloudStore.getGradient_color();
                String toSuffix = jaCloudStore.getGradient_color2();

                try {
                    if (!TextUtils.isEmpty(headColor)) {
                        // Color.parseColor needs a leading '#'; for example a config value
                        // "FF0000" becomes "#FF0000" before parsing.
                        if (!headColor.startsWith("#")) {
                            headColor = "#" + headColor;
                        }

                        int topColor = Color.parseColor(headColor);

                        // The status bar is recolored only when the header color differs from the
                        // app theme color and the status bar is adjustable. With theme "#FF0000"
                        // and Head_Bg "FF0000", both parse to the same int and the bar is left
                        // alone.
                        if (topColor != Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor())
                                && StatusBarUtils.isStatusBarEnable(this)) {
                            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
                            StatusBarUtils.setTranslucentStatus(this);
                            StatusBarUtils.setStatusBarColor(this, topColor);
                            //设置状态栏字体
                            StatusBarUtils.setStatusBarDarkTheme(this, true);
                        }
                    }

                    // The gradient needs both ends. If only one is configured, the reload button
                    // keeps its layout background.
                    if (!TextUtils.isEmpty(toPrefix) && !TextUtils.isEmpty(toSuffix)) {
                        String startHtmlColor = toPrefix;
                        if (!startHtmlColor.startsWith("#")) {
                            startHtmlColor = "#" + startHtmlColor;
                        }

                        String endHtmlColor = toSuffix;
                        if (!endHtmlColor.startsWith("#")) {
                            endHtmlColor = "#" + endHtmlColor;
                        }

                        int startColor = Color.parseColor(startHtmlColor);
                        int endColor = Color.parseColor(endHtmlColor);
                        int rtWidth = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
                        if (rtWidth == View.LAYOUT_DIRECTION_RTL) {
                        }
                        GradientDrawable gradientDrawable;
                        // The array lists endColor first, so with LEFT_RIGHT the button fades from
                        // Gradient_color2 on the left to Gradient_color on the right.
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]
                                {endColor, startColor});
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(this, 15F));
                        mReloadTv.setBackground(gradientDrawable);
                        mReloadTv.setTextColor(getResources().getColor(R.color.src_text_c1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. The presenter decides whether a pending
        // payment needs confirming and calls showPayResult if it does.
        mCloudStorePresenter.checkShouldShowPayResult();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Teardown order matters. The page's removelocs hook runs first, then the page is
            // blanked and history and cache are cleared, and the view is detached from its parent
            // before destroy. Setting the field to null makes the null-guarded loadJSPay*
            // callbacks return early if the presenter answers late.
            mWebView.loadUrl("javascript:removelocs()");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // CookieSyncManager.createInstance is called before CookieManager so older platforms have
        // the sync manager set up. removeAllCookie clears every WebView cookie the app holds, not
        // only the store's.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        dismissLoading();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (mPayResultDialog != null && mPayResultDialog.isShowing()) {
            mPayResultDialog.dismiss();
        }
        if (null != mPhoneDialog) {
            if (mPhoneDialog.isShowing()) {
                mPhoneDialog.dismiss();
            }
            mPhoneDialog = null;
        }
        if (mLoadAnimator != null) {
            mLoadAnimator.removeAllUpdateListeners();
            mLoadAnimator.cancel();
            mLoadAnimator = null;
        }
        // Uploads the collected store log before the base class finishes destroying the activity.
        mStoreCollector.upload();
        super.onDestroy();
    }

    @Override
    protected void addPresenters() {
        addToPresenters(mCloudStorePresenter);
    }

    @Override
    protected void init() {
        // Binding must come first because initODMActionBar styles mReloadTv. initData must run
        // before initView, which reads mFromType, mChannelCount, wrapper and the presenter.
        ButterKnife.bind(this);
        Router.injectParams(this);
        initODMActionBar();
        initData();
        initView();
    }

    private void initData() {
        isError = false;
        Intent intent = getIntent();
        // A missing "from" extra gives 0, which matches no branch in initView. The path and extra
        // parameters then stay empty and the URL is just the host plus the common query.
        mFromType = intent.getIntExtra("from", 0);
        mChannel = intent.getIntExtra("channel", 0);
        mEseeIdFromMain = intent.getStringExtra("uid_key");
        // Passing the current field as the default keeps orderId at 0 when the extra is absent.
        orderId = intent.getIntExtra(INTENT_ORDER_ID, orderId);

        // The presenter receives only the device id and channel, through setArguments; it does not
        // read this activity's intent.
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mEseeIdFromMain);
        bundle.putInt("channel", mChannel);

        if (mEseeIdFromMain != null) {
            // Looks up the device in the shared list. When it is not found, mChannelCount stays 0
            // and the shared-device redirect in initView is skipped.
            wrapper = DeviceListManager.getDefault().findDevice(mEseeIdFromMain);
            if (null != wrapper) {
                mChannelCount = wrapper.getChannelCount();
            }
        }
        mCloudStorePresenter = new CloudStorePresenter();
        mCloudStorePresenter.setArguments(bundle);

    }

    private void initView() {
        bindBack();
        mReloadTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_reload));

        int rtWidth = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // In right-to-left locales the back arrow is flipped so it points toward the leading edge.
        if (rtWidth == View.LAYOUT_DIRECTION_RTL) {
            mBack.setRotation(180F);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The mixed-content mode API only exists from API 21, so older devices keep their platform
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            // Https 商城页面不加载 Http 资源(Android 5.0 起 WebView 的默认做法)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Every public @JavascriptInterface method of JSBridge becomes callable as androidNative.*
        // from any page loaded in this WebView.
        mWebView.addJavascriptInterface(new JSBridge(), "androidNative");
        // LOAD_NO_CACHE makes every load go to the network, so the shop always shows current
        // prices and orders.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is switched on only for builds whose
            // ApplicationInfo carries FLAG_DEBUGGABLE.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        //根据跳转参数判断跳转的页面和链接的地址
        String path = "";
        String extraParam = "";
        // Maps the launch type to a page. Types 12 and 24 open the cloud storage page with no
        // extras. Types 10, 14 and 13 add the device, channel and channel count, and 13 also adds
        // renewal_fee=true. Types 15 and 16 open the order list and order details pages, 18 and 22
        // open the shop index.
        if (mFromType == 12 || mFromType == 24) {
            path = VRCamOpenApi.getCloudStorage();
        } else if (mFromType == 10 || mFromType == 14) {
            path = VRCamOpenApi.getCloudStorage();
            // Every extraParam begins with '&' because it is appended after the query that starts
            // with "?access_token=". For example, device "A1", channel 2 and count 4 give
            // "&eseeid=A1&channel=2&channel_count=4".
            extraParam = "&eseeid=" + mEseeIdFromMain + "&channel=" + mChannel + "&channel_count=" + mChannelCount;
        } else if (mFromType == 15/*OrderList*/) {
            path = VRCamOpenApi.getCloudShop() + "src/OrderList/OrderList.html#/";
            extraParam = "&eseeid=" + mEseeIdFromMain + "&service_channel=" + mChannel;
        } else if (mFromType == 16/*OrderListDetails*/) {
            path = VRCamOpenApi.getCloudShop() + "src/OrderList/OrderListDetails.html#/";
            extraParam = "&order_id=" + orderId;
        } else if (mFromType == 13/*云存续费*/) {
            path = VRCamOpenApi.getCloudStorage();
            extraParam = "&eseeid=" + mEseeIdFromMain + "&channel=" + mChannel + "&channel_count=" + mChannelCount + "&renewal_fee=true";
        } else if (mFromType == 18) {
            path = VRCamOpenApi.getCloudShop() + "index.html#/";
            extraParam = "&CloudDescription=true";
        } else if (mFromType == 22) {
            path = VRCamOpenApi.getCloudShop() + "index.html#/";
            // For type 22 the LTE-specific query string comes entirely from the presenter and is
            // appended as is.
            extraParam = mCloudStorePresenter.getLteExtraParam();
        }

        StringBuilder sb = new StringBuilder();
        // Resulting shape: host + path +
        // "?access_token=…&app_bundle=…&goods_language=…&isIOS=false&version_number=…" +
        // extraParam, with shop parameters possibly appended below.
        sb.append(VRCamOpenApi.getHostName())
                .append(path)
                .append("?access_token=")
                .append(UserCache.getInstance().getAccessToken())
                .append("&app_bundle=")
                .append(VRCamOpenApi.REAL_APP_BUNDLE)
                .append(("&goods_language="))
                .append(LanguageUtil.getCloudLanguage())
                .append("&isIOS=false")
                .append("&version_number=")
                .append(AppVersionUtil.getAppVersionName(this))
                .append(extraParam);
        // 区分LTE 与 其他跳转后台的游客页面的区别(增加ShopType)
        if (HabitCache.enableCloudStore() && HabitCache.getIOT4G() == 1) {
            // 本用户既拥有LTE也绑定有云存设备
        } else {
            // With both cloud store and IOT4G enabled, no shop parameter is sent. Otherwise
            // "&shop=" is appended first and then completed or removed in the branches below.
            sb.append("&shop=");
            //进入main server页面(既有LTE又有云存储)
            if (HabitCache.enableCloudStore() && HabitCache.getIOT4G() != 1) {
                sb.append(CLOUD_SHOP);
            } else if (!HabitCache.enableCloudStore() && HabitCache.getIOT4G() == 1) {
                //进入iot服务器
                sb.append(IOT_SHOP);
            } else {
                //移除'&shop='参数
                int length = sb.length();
                // "&shop=" is exactly 6 characters. When neither flag is set, deleting the last 6
                // removes the key that was just appended, leaving the URL as it was before this
                // block.
                sb.delete(length - 6, length);
            }
        }
        // 设备分享 重定向通路
        if (HabitCache.getIOT4G() == 1 && null != wrapper && wrapper.isFromShare()) {
            int index  = sb.lastIndexOf("&shop=");
            if (index > 0) {
                int length = sb.length();
                sb.delete(length - 6, length);
            }
            // For a shared device on an IOT4G account, the URL ends with "&shop=iot" no matter
            // which shop the flags chose above.
            sb.append("&shop=").append("iot");
        }

        String url = sb.toString();
        // The final URL carries the access token in its query; every log line below passes URLs
        // through stripQuery first.
        mWebView.loadUrl(url);
    }

    /** 去掉 url 中的查询参数，避免 access_token 写入日志 */
    private static String stripQuery(String url) {
        // Null in gives null out, so callers can log WebView.getUrl() directly.
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** 判断 url 是否属于商城主机 */
    private static boolean isStoreHost(String url) {
        // Compares only the host, ignoring case, against the configured host name. URLs with no
        // parsable host, or a configured name with none, return false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(VRCamOpenApi.getHostName()).getHost());
    }

    @Override
    public void showPayResult() {
        // Can be called from onResume at any time, so it does nothing once the activity is going
        // away. Labels and listeners are set only when the dialog is not already up, so repeated
        // resumes don't restack it.
        if (!isDestroyed() && !isFinishing()) {
            if (mPayResultDialog == null) {
                mPayResultDialog = new AlertDialog(this);
            }

            if (!mPayResultDialog.isShowing()) {
                mPayResultDialog.show();
                Log.i(TAG, "showPayResult: ...............");
                mPayResultDialog.setCanceledOnTouchOutside(false);
                mPayResultDialog.cancelBtn.setVisibility(View.VISIBLE);
                mPayResultDialog.confirmBtn.setVisibility(View.VISIBLE);
                mPayResultDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this, R.color.src_c1));
                mPayResultDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this, R.color.common_utils_black_20_transparent));

                // ODM builds use the paid/unpaid labels and a WeChat-specific question. Other
                // builds ask a generic "payment completed?" with yes and no.
                if (ListConstants.ODM_STYLE) {
                    mPayResultDialog.alertRootLayout.setBackgroundResource(R.drawable.common_utils_shape15_dialog_white_bg);
                    mPayResultDialog.line.setVisibility(View.VISIBLE);
                    mPayResultDialog.dividerLine.setVisibility(View.VISIBLE);
                    int okBtnStr = SrcStringManager.SRC_cloud_payment_paid;
                    mPayResultDialog.confirmBtn.setText(okBtnStr);
                    mPayResultDialog.confirmBtn.setTextColor(getResources().getColor(R.color.wxpay_back));

                    int noPayStr = SrcStringManager.SRC_cloud_payment_unpaid;
                    mPayResultDialog.cancelBtn.setText(noPayStr);

                    int content = SrcStringManager.SRC_cloud_confirm_wechat_pay_question;
                    mPayResultDialog.contentTv.setText(content);
                } else {
                    String content = getSourceString(SrcStringManager.SRC_cloud_payment_be_completed);
                    String confirm = getSourceString(SrcStringManager.SRC_yes);
                    String cancel = getSourceString(SrcStringManager.SRC_no);

                    mPayResultDialog.confirmBtn.setText(confirm);
                    mPayResultDialog.cancelBtn.setText(cancel);

                    mPayResultDialog.contentTv.setText(content);
                }

                mPayResultDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPayResultDialog.dismiss();
                        // "Unpaid" reports order result 2 to the presenter; "Paid" asks the
                        // presenter to verify the payment with the server. Both close the dialog
                        // first.
                        mCloudStorePresenter.setOrderResult(2);
                    }
                });

                mPayResultDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPayResultDialog.dismiss();
                        mCloudStorePresenter.verifyWeChatPay();
                    }
                });
            }
        }

    }

    @Override
    public void showAlertDialog(int type) {
        // Passing null also clears any dismiss listener left on the shared mAlertDialog by an
        // earlier call.
        showAlertDialog(type, null);
    }

    @Override
    public void showBindFailureRetry() {
        showToast(getSourceString(SrcStringManager.SRC_binding_failure_retry));
    }

    @Override
    public void showBindCloudResult(boolean isResultSuccess) {
        // Success shows a toast. Failure shows the TYPE_BIND_FAILURE dialog, whose confirm button
        // retries through gotoCloudService.
        if (isResultSuccess) {
            // 开通云存成功
            showOpenSuccessToast();
        } else {
            showAlertDialog(TYPE_BIND_FAILURE, null);
        }
    }

    /**
     * 开通云存成功，显示Toast
     */
    public void showOpenSuccessToast() {
        // Closes any loading dialog first so the success toast is not left behind a spinner.
        dismissLoading();
        AlertToast alertToast = new AlertToast(this);
        alertToast.setImageResource(R.mipmap.icon_add_succeed_white);
        alertToast.setImageText(getSourceString(SrcStringManager.SRC_cloud_purchase_cloud_video_open_success));
        alertToast.show();
    }

    @Override
    public void showOpenMotionManually(boolean isResultSuccess) {
        // Shows the same motion-cloud dialog whatever isResultSuccess is.
        dismissLoading();
        showAlertDialog(TYPE_BIND_SUCCESS_MOTION_CLOUD);
    }

    @Override
    public void showOpenChannelPIRManually(int channel, boolean isResultSuccess) {
        // Shares mAlertDialog with showAlertDialog. If that dialog is already showing, this call
        // changes nothing and the per-channel message is not shown.
        dismissLoading();

        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }

        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
            // Only a confirm button is offered. The cancel label is still set but stays hidden.
            mAlertDialog.cancelBtn.setVisibility(View.GONE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this,
                    R.color.src_c1));

            // The channel number fills the format placeholder of the localized prompt; for example
            // channel 3 produces the prompt naming channel 3.
            String content = String.format(getSourceString(SrcStringManager.SRC_cloud_deployment_off_prompt), channel);
            String confirm = getSourceString(SrcStringManager.SRC_confirm);
            String cancel = getSourceString(SrcStringManager.SRC_cancel);

            mAlertDialog.contentTv.setText(content);
            mAlertDialog.confirmBtn.setText(confirm);
            mAlertDialog.cancelBtn.setText(cancel);

            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }

    }

    /**
     * 处理退出事件
     */
    private void goBack() {
        // 自定义网络异常页面显示状态，返回上一级界面
        if (mErrorPageLl.getVisibility() == View.VISIBLE) {
            // When the error panel is visible, back always leaves the activity, even if the
            // WebView has history, because the page behind the panel cannot be used.
            Log.i(TAG, "onBackPressed -->出错 ");
            if (mPayCloudSuit) {
                LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
            }
            finishWithResult();
        } else {
            if (mWebView.canGoBack()) {
                Log.i(TAG, "onBackPressed url --> " + stripQuery(mWebView.getUrl()));
                // js商城退出处理
                if (mWebView.getUrl().contains("src/Goods/Goods.html") || mWebView.getUrl().contains("GoodsDetailsFromDevice")) {
                    if (mPayCloudSuit) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                    }
                    finishWithResult();
                } else {
                    // These pages manage their own navigation: back calls a page-side JS function
                    // instead of WebView history. Only GoodsDetails also steps back in history
                    // after notifying the page.
                    if (mWebView.getUrl().contains("OrderDetails.html")) {
                        mWebView.loadUrl("javascript:goOrderPage()");
                    } else if (mWebView.getUrl().contains("OrderListDetails.html")) {
                        mWebView.loadUrl("javascript:baycall()");
                    } else if (mWebView.getUrl().contains("src/Appeal/AppealList.html")) {
                        mWebView.loadUrl("javascript:goBackGoods()");
                    } else if (mWebView.getUrl().contains("src/Appeal/AppealDetails.html")) {
                        mWebView.loadUrl("javascript:goBackOrderListDetails()");
                    } else if (mWebView.getUrl().contains("src/OrderList/OrderList.html")) {
                        mWebView.loadUrl("javascript:baycodey()");
                    } else if (mWebView.getUrl().contains("src/GoodsDetails/GoodsDetails.html")) {
                        mWebView.loadUrl("javascript:goMallPage()");
                        mWebView.goBack();
                    } else if (mWebView.getUrl().contains("src/Redemption/Redemption.html")) {
                        mWebView.loadUrl("javascript:showWin()");
                    } else if (mWebView.getUrl().contains("src/Appeal/AppealAdd.html")) {
                        mWebView.loadUrl("javascript:goAppealList()");
                    } else if (mWebView.getUrl().contains("src/Details/Details.html")) {
                        mWebView.loadUrl("javascript:backgoods()");
                    } else {
                        // Pages without a dedicated hook fall back to ordinary history navigation.
                        mWebView.goBack();
                    }
                }
            } else {
                // With no history left, back closes the store and broadcasts the state change if a
                // payment succeeded.
                if (mPayCloudSuit) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                finishWithResult();
            }
        }
    }

    private void finishWithResult() {
        // Only the goBack paths return these extras. The title back button, navGoBack and the
        // iosnavgoback URL call finish directly and return no Channel or PayResult.
        Intent intent = new Intent();
        intent.putExtra("Channel", mChannel);
        intent.putExtra("PayResult", payResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @OnClick({R2.id.person_activity_cloud_store_error_reload_tv})
    void onClickReload(View view) {
        // Offline, only a toast is shown. Online with history, the page's Disconnected hook
        // re-enters the shop; without history, the first page is reloaded.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_anomalies));
        } else {
            if (mWebView.canGoBack()) {
                //重新进入商城
                mWebView.loadUrl("javascript:Disconnected()");
            } else {
                mWebView.reload();
            }
        }
    }

    @OnClick({R2.id.common_title_back_iv})
    public void onClick() {
        // The title back button skips web history and closes straight away, still broadcasting if
        // a payment succeeded.
        if (mPayCloudSuit) {
            LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the exchange screen is forwarded. Posting to a Handler
        // runs the JS after this callback returns; for example, result "OK" becomes
        // javascript:redemption('OK').
        if (requestCode == REQUEST_EXCHANGE_CLOUD && resultCode == RESULT_OK) {
            String result = data.getStringExtra("ExchangeResult");
            Log.d(TAG, "exchange result: " + result);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:redemption('" + result + "')");
                }
            });
        }
    }

    ///页面加载失败，桥接数据通讯
    private boolean isError = false;
    /**
     * Set through setPayResult by the presenter and returned as the "PayResult" extra by
     * finishWithResult.
     */
    private boolean payResult = false;
    /**
     * WebView calls these methods on its own background thread, not the UI thread. Methods that
     * touch views or start screens post to runOnUiThread; presenter calls are made directly from
     * the bridge thread.
     */
    public class JSBridge {

        @JavascriptInterface
        public void jumpOutside(String outURL) {
            Uri uri = Uri.parse(outURL);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

        @JavascriptInterface
        public void CloudBuried_point(String jsonData) {
            // A null payload from the page is dropped instead of being passed to the presenter.
            if (jsonData == null) {
                return;
            }
            mCloudStorePresenter.cloudBuriedPoint(jsonData);
        }

        /** 记录支付结果以及支付路径 */
        @JavascriptInterface
        public void Pay_status(String pID, String payUrl, int result, int reason) {
            // Every status is logged. The first result of 0 latches mPayCloudSuit true, and later
            // non-zero results do not clear it.
            mCloudStorePresenter.recordLogAndUpload(pID, payUrl, result, reason);
            if (!mPayCloudSuit) {
                mPayCloudSuit = result == 0;
            }
        }

        /**
         * 连续包月支付
         *
         * @param goodsId 商品 ID
         * @param payWay  支付方式
         */
        @JavascriptInterface
        public void continuousPackagePay(String goodsId, int payMode, String payWay) {
            // payMode 0 and 1 select the two sign requests; any other payMode is ignored and no
            // request is made.
            if (payMode == 0) {
                // 支付宝支付
                mCloudStorePresenter.requestPaySign(goodsId, 1, 1, payWay);
            } else if (payMode == 1) {
                // 微信支付
                mCloudStorePresenter.requestPaySign(goodsId, 2, 1, payWay);
            }
        }

        @JavascriptInterface
        public void onClickBack() {
            // Gives the page the same back handling as the hardware back key, run on the UI thread
            // because goBack reads and drives the WebView.
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void goAppLogin() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order: local API access is turned off and every activity is finished before
                    // the login screen is started with FLAG_ACTIVITY_NEW_TASK.
                    OpenAPIManager.getInstance().enableLocalAPI(false);
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void addDeviceByScan() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The scan screen is chosen by DisplayUtil.USE_UNION_ENTRANCE. Unlike
                    // addDeviceByScanCode, the store stays open underneath.
                    Router.build(DisplayUtil.USE_UNION_ENTRANCE ? "com.dalvafen.device.activity.scan.CodeScanV5Activity" :
                            "com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                            .go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            // The page passes a path relative to the shop root. For example
            // "src/OrderList/OrderList.html#/" becomes host + cloud shop path + that string, with
            // no access token or other query added.
            url = VRCamOpenApi.getHostName() + VRCamOpenApi.getCloudShop() + url;
            final String finalUrl = url;
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bridge call can arrive after finish() has been requested; loading then
                    // would target a WebView that is being torn down.
                    if (isFinishing()) {
                        return;
                    }
                    Log.i(TAG, "run --url: " + finalUrl);
                    mWebView.loadUrl(finalUrl);
                }
            });
        }

        @JavascriptInterface
        public void navGoBack() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the store without setting a result, broadcasting first if a payment
                    // succeeded.
                    if (mPayCloudSuit) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                    }
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void navGoCloudList() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the cloud device list and closes the store, the same as the
                    // iospushviewcontroller URL handled in shouldOverrideUrlLoading.
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity03.this);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void GoHelpPage(final String eseeID) {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the support center in feedback mode for the device id the page passed.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    bundle.putString("esee_id", eseeID);
                    Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                        .with(bundle)
                        .go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void addDeviceByScanCode() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Router.build(DisplayUtil.USE_UNION_ENTRANCE ? "com.dalvafen.device.activity.scan.CodeScanV5Activity" :
                            "com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                            .go(CloudStoreActivity03.this);
                    // Unlike addDeviceByScan, this variant closes the store after starting the
                    // add-device screen.
                    finish();
                }
            });
        }

        // 打开loading弹窗
        @JavascriptInterface
        public void nativeShowLoading() {
            // Loading dialogs are driven by the page; showLoading itself ignores calls once the
            // activity is finishing.
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }

        // 关闭loading弹窗
        @JavascriptInterface
        public void nativeDismissLoading() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }

        // 绑定设备
        @JavascriptInterface
        public void bindDevice(String eseeId, String payUrl, String fps) {
            // Marks the result OK without extras before the presenter handles the bind. The fps
            // argument is not used.
            setResult(RESULT_OK);
            mCloudStorePresenter.handleBindDevice(eseeId, payUrl);
        }

        // 试用设备
        @JavascriptInterface
        public void trialDevice(String eseeId, int type, String payUrl, boolean isErrorUrl) {
            // payUrl is not passed on; only the device id, type and isErrorUrl reach the
            // presenter.
            mCloudStorePresenter.handleTrialDevice(eseeId, type, isErrorUrl);
        }

        @JavascriptInterface
        public void showToast(final String noticeStr) {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The qualifier is required: an unqualified showToast here resolves to this
                    // bridge method and would keep re-posting itself instead of showing a toast.
                    CloudStoreActivity03.this.showToast(noticeStr);
                }
            });
        }

        @JavascriptInterface
        public void showHelp() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudStoreActivity03.this.startActivity(new Intent(CloudStoreActivity03.this, CloudFunctionHelp.class));
                }
            });
        }

        @JavascriptInterface
        public void connectDevice(String eseeId, String mac, String payUrl, int type) {
            // Only the device id and type reach the presenter; mac and payUrl are ignored.
            mCloudStorePresenter.connectDevice(eseeId, type);
        }

        @JavascriptInterface
        public void exchangeMethod() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without camera permission, this only requests it and the answer arrives in
                    // onRequestPermissionsResult. With permission, the exchange screen opens for a
                    // result handled in onActivityResult.
                    if (!PermissionUtil.isHasCameraPermission(CloudStoreActivity03.this)) {
                        PermissionUtil.requestCameraPermission(CloudStoreActivity03.this);
                    } else {
                        Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity")
                                .requestCode(REQUEST_EXCHANGE_CLOUD)
                                .go(CloudStoreActivity03.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getODMData() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CloudStoreActivity03.this.isFinishing()) {
                        return;
                    }
                    // The raw JSON text is inserted unquoted, so the page receives it as an object
                    // literal. For example '{"a":1}' produces javascript:getODM({"a":1}).
                    String jaCloudStoreStr = ODMUtil.getJaCloudStoreStr();
                    mWebView.loadUrl("javascript:getODM(" + jaCloudStoreStr + ")");
                }
            });
        }

        //获取java支付宝客户端
        @JavascriptInterface
        public void evocateAliPay(String pay, String params) {
            // The payment entry points pass their arguments unchanged to the presenter from the
            // bridge thread; the presenter reports back through loadJSPayCall, loadJSPayFailed and
            // the other IView methods.
            mCloudStorePresenter.evocateAliPay(pay, params);
        }

        //获取java微信客户端
        @JavascriptInterface
        public void evocateWeChatPay(String pay, String params) {
            mCloudStorePresenter.evocateWeChat(pay, params);
        }

        // 获取java支付宝客户端(支持持续levelID传入)
        @JavascriptInterface
        public void evocateAliPay_Third(String pay, int activityLevelID) {
            // The _Third variants carry an activity level id instead of a params string and use
            // the presenter's matching Third methods.
            mCloudStorePresenter.evocateAliPayThird(pay, activityLevelID);
        }

        @JavascriptInterface
        public void evocateWeChatPay_Third(String pay, int activityLevelID) {
            mCloudStorePresenter.evocateWeChatPayThird(pay, activityLevelID);
        }

        @JavascriptInterface
        public void gotoCloudIntroduce() {
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity")
                    .go(CloudStoreActivity03.this);
                }
            });
        }

        //获取原数据
        @JavascriptInterface
        public void getCacheDeviceType() {
            // The presenter looks up the cached device type; the page's arguments and reply path
            // are decided there.
            mCloudStorePresenter.getCacheDeviceType();
        }

        //获取设备型号接口
        @JavascriptInterface
        public void getDeviceModel(String eseeId, String mac, String payUrl, int countryId, String orderParam, String tradeTEL) {
            // Only the device id and country id are used; mac, payUrl, orderParam and tradeTEL are
            // dropped.
            mCloudStorePresenter.getDeviceModel(eseeId, countryId);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The title-bar progress bar is updated only while the error panel is showing. At 100
            // it hides and the title bottom line returns.
            if (mErrorPageLl.getVisibility() == View.VISIBLE) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    mProgressBar.setProgressValue(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Android 6.0以上使用onReceivedHttpError（）来判断网络请求是否有错，6.0以下使用下面方法。
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    Log.i(TAG, "onReceivedTitle: title--->" + title);
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_1));
                    if (title.contains("404")) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    isError = true;
                }
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // WebViewClient callbacks already run on the UI thread, so runOnUiThread runs the
            // block immediately. isError is cleared before the finishing check so a new load
            // always starts clean.
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isError = false;
                    if (isFinishing()) {
                        return;
                    }
                    // The loading panel is not shown over an error panel that is already visible.
                    if (mErrorPageLl.getVisibility() != View.VISIBLE) {
                        mLayoutLoad.setVisibility(View.VISIBLE);
                    }
                    // Listeners are removed before cancel so the old animator cannot drive the
                    // progress view or error checks once the new one starts.
                    if (mLoadAnimator != null) {
                        mLoadAnimator.removeAllUpdateListeners();
                        mLoadAnimator.cancel();
                    }
                    // Progress climbs from 10 to 90 over 15 seconds. With the default
                    // accelerate-decelerate interpolator, it reads about 50 at 7.5 seconds and
                    // never reaches 100 on its own.
                    mLoadAnimator = ValueAnimator.ofInt(10, 90);
                    mLoadAnimator.setDuration(15 * 1000);

                    mLoadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            int p = (Integer) animation.getAnimatedValue();
                            mProgress.setProgress(p);
                            // Checks connectivity on every animation frame, so losing the network
                            // during a slow load switches to the error panel without waiting for a
                            // WebView error.
                            if (!NetworkUtil.isNetworkConnected(CloudStoreActivity03.this)) {
                                mWebView.setVisibility(View.GONE);
                                mLayoutLoad.setVisibility(View.GONE);
                                mErrorPageLl.setVisibility(View.VISIBLE);
                                mErrorDesTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_error_network));
                            }
                        }
                    });
                    mLoadAnimator.start();
                }
            });
            Log.d(TAG, "onPageStarted: url-->" + stripQuery(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + stripQuery(url));
            if (isFinishing()) {
                return;
            }
            // For the goods, order list and order details pages, the loading panel and animator
            // are left running when the page finishes; for all others they are stopped here.
            if (!url.contains("src/Goods/Goods.html")
                    && !url.contains("src/OrderList/OrderList.html")
                    && !url.contains("src/OrderList/OrderListDetails.html")) {
                mLayoutLoad.setVisibility(View.GONE);
                if (mLoadAnimator != null) {
                    mLoadAnimator.cancel();
                }
            }
            // If no error was flagged, connectivity decides: online shows the page, offline shows
            // the network error panel. A flagged error always shows the panel with whatever text
            // the error callback set.
            if (!isError) {
                if (NetworkUtil.isNetworkConnected(CloudStoreActivity03.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorPageLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_error_network));
                }
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.d(TAG, "Gray url is  " + stripQuery(url));
            // The log line comes first; stripQuery accepts null, so logging is done before this
            // null check.
            if (url == null) return false;
            // Alipay URLs are tried first. Without the app, a toast is shown and the load is
            // consumed. Otherwise the SDK's PayTask may take over the URL; when it does, the
            // payment's return URL is later loaded on the UI thread.
            if (url.contains("alipay") || url.contains("alipays")) {
                if (!mCloudStorePresenter.isAlipayInstalled()) {
                    showToast(SrcStringManager.SRC_Cloud_storage_service_install_alipay);
                    return true;
                }
                PayTask task = new PayTask(CloudStoreActivity03.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String returnUrl = result.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("Gray", "return url--->" + returnUrl);
                                    view.loadUrl(returnUrl);
                                }
                            });
                        }
                    }
                });
                // A non-intercepted Alipay URL falls through to the remaining checks.
                if (isIntercepted) {
                    return true;
                }
            }
            // Payment pages on this host are reloaded with a Referer header set to the store host
            // name, and the original navigation is consumed.
            if (url.contains("wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", VRCamOpenApi.getHostName());
                mWebView.loadUrl(url, extraHeaders);
                return true;
            }

            // The WeChat pay scheme is handed to an external app. If starting it throws, a toast
            // is shown and the URL falls through to the final branch, which consumes it.
            if (url.contains("weixin://wap/pay?prepayid")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    showToast(SrcStringManager.SRC_install_Wechat);
                }
            }

            // Page-side navigation is signalled with a fake URL: this one closes the store,
            // broadcasting if a payment succeeded.
            if (url.contains("iosnavgoback")) {
                if (mPayCloudSuit) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                CloudStoreActivity03.this.finish();
                return true;
            }

            if (url.contains("iospushviewcontroller")) {
                Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity03.this);
                CloudStoreActivity03.this.finish();
                return true;
            }

            // startsWith("http") already matches https URLs. Links to other hosts open in an
            // external app, and a failed start is only logged; either way the WebView does not
            // navigate.
            if (url.startsWith("http") || url.startsWith("https")) {
                //支持https和http协议
                Log.i(TAG, "shouldOverrideUrlLoading: " + stripQuery(url));
                if (!isStoreHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // For store-host links, below API 26 the WebView is told to load the URL
                // explicitly. From 26 on, returning false lets it continue the navigation itself.
                if (Build.VERSION.SDK_INT < 26) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            } else {
                // Any other scheme that reached here, such as "tel:" or a WeChat URL whose app
                // could not start, is consumed and nothing is loaded.
                return true;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only sub-resource favicon requests are answered from the bundled icon_loading.png
            // asset. Returning null lets the WebView fetch everything else normally, and also
            // covers a missing asset.
            boolean isMainFrame = request.isForMainFrame();
            if (!isMainFrame && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    BufferedInputStream bis = new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png"));
                    return new WebResourceResponse("image/png", null, bis);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        /**
         * 旧版回调(Android 5.0 以下)，只携带 url；拦截 favicon 请求，返回本地图片
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older variant of the same interception. It matches "/favicon.ico" anywhere in the
            // lower-cased URL and has no main-frame check, since only the URL is available.
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    BufferedInputStream bis = new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png"));
                    return new WebResourceResponse("image/png", null, bis);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only host-lookup, connect and timeout failures switch to the network error panel
            // with reload visible; other error codes leave the page as it is.
            if (errorCode == ERROR_HOST_LOOKUP ||
                    errorCode == ERROR_CONNECT ||
                    errorCode == ERROR_TIMEOUT) {

                Log.i(TAG, "onReceivedError: ");
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_error_network));
                mReloadTv.setVisibility(View.VISIBLE);
                isError = true;
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only 404 responses are acted on. Favicon sub-requests and the list_v3 device call
            // are ignored; a 404 on any other request, including sub-resources, shows the error
            // panel with reload hidden.
            int httpStatusCode = errorResponse.getStatusCode();
            Log.i(TAG, "onReceivedHttpError: url-->" + stripQuery(request.getUrl().toString()) + ", " + httpStatusCode);
            if (404 == httpStatusCode) {
                Log.i(TAG, "onReceivedHttpError: statuscode-->" + httpStatusCode);
                if ((!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) || request.getUrl().toString().contains("/device/device?method=list_v3")) {
                    Log.i(TAG, "onReceivedHttpError: favicon 请求错误，不做处理");
                } else {
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_1));
                    if (httpStatusCode == 404) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    isError = true;
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array means the request was interrupted, so nothing is done.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 105:
                // Case 105: if granted, the presenter continues its WeChat step. If denied, the
                // loading dialog is closed and the phone-state dialog explains why the permission
                // is needed.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCloudStorePresenter.evocateToWeChat();
                } else {
                    dismissLoading();
                    showReadPhoneStateDialog();
                }
                break;
            case 103:
                // Case 103: if granted, opens the exchange screen for a result; if denied, shows
                // the camera dialog.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity")
                            .requestCode(REQUEST_EXCHANGE_CLOUD)
                            .go(CloudStoreActivity03.this);
                } else {
                    showNoCameraDialog();
                }
                break;
        }
    }

    private void showNoCameraDialog() {
        // Built, shown and wired once. Later denials only re-show it. Confirm opens the app's
        // permission settings but leaves the dialog open.
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();
            mCameraDialog.titleTv.setVisibility(View.VISIBLE);
            int tile = SrcStringManager.SRC_addDevice_access_camera;
            mCameraDialog.titleTv.setText(tile);

            int content = SrcStringManager.SRC_addDevice_allow_access_camera;
            mCameraDialog.contentTv.setText(content);

            int cancel = SrcStringManager.SRC_cancel;
            mCameraDialog.cancelBtn.setText(cancel);
            mCameraDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mCameraDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCameraDialog.dismiss();
                }
            });

            int confirm = SrcStringManager.SRC_confirm;
            mCameraDialog.confirmBtn.setText(confirm);
            mCameraDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mCameraDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CloudStoreActivity03.this);
                }
            });
        }

        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    private void showReadPhoneStateDialog() {
        // Same pattern as the camera dialog: configured on first creation, then only re-shown.
        // Cancel and dismiss callbacks are intentionally empty.
        if (mPhoneDialog == null) {
            mPhoneDialog = new CommonTipDialog(this);
            mPhoneDialog.show();
            mPhoneDialog.mContentTv.setText(SrcStringManager.SRC_cloud_phone_status);
            mPhoneDialog.setContentMargins(11f, 38f, 11f, 27f);
            mPhoneDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mPhoneDialog.mConfirmBtn.setText(SrcStringManager.SRC_cloud_purchase_go_to);
            mPhoneDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mPhoneDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    PermissionUtil.gotoPermissionPage(CloudStoreActivity03.this);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean isByOperate) {

                }
            });
        }
        if (!mPhoneDialog.isShowing()) {
            mPhoneDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void loadJSPayFailed(String args) {
        if (mWebView == null) {
            return;
        }
        // Numbers are passed as JS number literals and anything else as a quoted string. For
        // example "1001" becomes payment_failed(1001) and "timeout" becomes
        // payment_failed("timeout").
        if (TextUtils.isDigitsOnly(args)) {
            //直接调用JS接口
            mWebView.loadUrl("javascript:payment_failed(" + args + ")");
        } else {
            //字符串需要拼接双引号
            mWebView.loadUrl("javascript:payment_failed(\"" + args + "\")");
        }
    }

    @Override
    public void loadJSPayFailedMsg(String args) {
        if (mWebView == null) {
            return;
        }
        // Same quoting rule as loadJSPayFailed, sent to the page's exceptionPrompt function.
        if (TextUtils.isDigitsOnly(args)) {
            //直接调用JS接口
            mWebView.loadUrl("javascript:exceptionPrompt(" + args + ")");
        } else {
            //字符串需要拼接双引号
            mWebView.loadUrl("javascript:exceptionPrompt(\"" + args + "\")");
        }
    }

    @Override
    public void loadJSPayCall(String data) {
        if (mWebView == null) {
            return;
        }
        // Same quoting rule, sent to orderPaycall; delivering a pay callback also latches
        // mPayCloudSuit true.
        if (TextUtils.isDigitsOnly(data)) {
            //直接调用JS接口
            mWebView.loadUrl("javascript:orderPaycall(" + data + ")");
        } else {
            //字符串需要拼接双引号
            mWebView.loadUrl("javascript:orderPaycall(\"" + data + "\")");
        }
        if (!mPayCloudSuit) {
            mPayCloudSuit = true;
        }
    }

    @Override
    public void setPayResult(boolean result) {
        // Stored only; finishWithResult returns it when the activity closes through goBack.
        payResult = result;
    }

    @Override
    public void trialCloudStatus(boolean isSuccess) {
        // A failed trial shows nothing here; success opens showAlertDialog with
        // TYPE_TRIAL_SUCCESS.
        if (isSuccess) {
            showAlertDialog(TYPE_TRIAL_SUCCESS);
        }
    }

    // 设置ODM颜色
    @Override
    public void setODMColor() {
        // Views are looked up by id here instead of through the ButterKnife fields. The title text
        // is cleared and the bar colors are taken from the shared title-bar resources.
        TextView titleTv = (TextView) findViewById(R.id.common_title_tv);
        ImageView backIv = (ImageView) findViewById(R.id.common_title_back_iv);
        TextView rightTv = (TextView) findViewById(R.id.common_title_right_tv);

        int rtWidth = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (rtWidth == View.LAYOUT_DIRECTION_RTL) {
            backIv.setRotation(180F);
        }
        titleTv.setText("");
        titleTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        rightTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        backIv.setImageResource(R.mipmap.arrow_left);

        findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);

        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // -1 is the ARGB int 0xFFFFFFFF (opaque white), paired with dark status bar icons so they
        // stay visible.
        StatusBarUtils.setStatusBarColor(CloudStoreActivity03.this, -1);
        //设置状态栏字体
        StatusBarUtils.setStatusBarDarkTheme(this, true);
    }

    @Override
    public CloudStoreCollector getLogger() {
        // Gives the presenter the same collector that onDestroy uploads.
        return mStoreCollector;
    }

    @Override
    public void showLoading() {
        // Showing a dialog on a finishing activity is skipped. The single instance is reused, so
        // repeated calls never stack spinners.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void dismissPayResultDialog() {
        if (mPayResultDialog != null && mPayResultDialog.isShowing()) {
            mPayResultDialog.dismiss();
        }
    }

    ////////////////// 打开设备相关，提供给 Presenter 调用
    @Override
    public void loadConnectPage(int type) {
        // The argument is inserted unquoted, so these three methods rely on the presenter passing
        // a valid JS literal; for example type 1 produces javascript:online(1).
        mWebView.loadUrl("javascript:online(" + type + ")");
    }

    @Override
    public void loadCallDataPage(String content) {
        // content must already be JS source, such as JSON object text, because it is placed
        // directly inside the call.
        mWebView.loadUrl("javascript:calldata(" + content + ")");
    }

    @Override
    public void loadCallTypePage(String type) {
        mWebView.loadUrl("javascript:calltype(" + type + ")");
    }

    private void bindBack() {
        // This close handler sits on the title back container. It finishes without broadcasting or
        // setting a result, unlike the ButterKnife handler on the back image.
        View btnCloseImg = findViewById(R.id.common_title_back_fl);
        btnCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudStoreActivity03.this.finish();
            }
        });

        int rtWidth = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (rtWidth == View.LAYOUT_DIRECTION_RTL) {
            btnCloseImg.setRotation(180F);
        }

    }

    private String getSourceString(int id) {
        // The SrcStringManager constants are used as Android string resource ids.
        return getResources().getString(id);
    }

    /**
     * Dialogs cannot be shown on a finishing or destroyed activity, so those calls are dropped
     * before any state changes.
     */
    private void showAlertDialog(final int type, DialogInterface.OnDismissListener onDismissListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        dismissLoading();

        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        // The listener is replaced on every call, even when the dialog is already up and the rest
        // of the setup is skipped.
        mAlertDialog.setOnDismissListener(onDismissListener);

        if (!mAlertDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
            // The cancel button is made visible again on every show, because the shared dialog may
            // still have it hidden from an earlier PIR or success prompt.
            mAlertDialog.cancelBtn.setVisibility(View.VISIBLE);
            mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this,
                    R.color.src_c1));

            String content = "";
            String confirm = getSourceString(SrcStringManager.SRC_confirm);
            String cancel = getSourceString(SrcStringManager.SRC_cancel);
            // Each type sets its message and button layout. For example TYPE_BIND_FAILURE shows
            // the open-failure text with a "go to" confirm and a greyed cancel, while the success
            // and network-error types hide cancel.
            switch (type) {
                case TYPE_BIND_SUCCESS:
                    content = getSourceString(SrcStringManager.SRC_cloud_tips_text_8);
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);
                    mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this,
                            R.color.src_text_c1));
                    break;
                case TYPE_BIND_SUCCESS_MOTION_CLOUD:
                    content = getSourceString(SrcStringManager.SRC_cloud_video_on_off_prompt);
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
                case TYPE_BIND_FAILURE:
                    content = getSourceString(SrcStringManager.SRC_cloud_purchase_video_open_fail);
                    confirm = getSourceString(SrcStringManager.SRC_cloud_purchase_go_to);
                    mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity03.this,
                            R.color.common_utils_black_20_transparent));
                    break;
                case TYPE_NET_ERROR:
                    content = getSourceString(SrcStringManager.SRC_cloud_purchase_payment_fail_network);
                    mAlertDialog.cancelBtn.setVisibility(View.GONE);
                    break;
            }

            mAlertDialog.contentTv.setText(content);
            mAlertDialog.confirmBtn.setText(confirm);
            mAlertDialog.cancelBtn.setText(cancel);


            mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // Only the failure dialog's confirm does more than close: it sends the user to
                    // the presenter's cloud service flow to retry.
                    if (type == TYPE_BIND_FAILURE) {
                        //重试绑定Iot设备
                        mCloudStorePresenter.gotoCloudService();

                    }
                }
            });
            mAlertDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }

    }

}
