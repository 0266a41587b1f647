/*
 * Hosts the cloud-storage shop as a web page and bridges it to native payment and device code.
 * initView builds the start URL from intent extras and the access token. Page script calls
 * JSBridge methods, which post their work to mHandler, and native results go back as javascript:
 * calls such as online, calltype, orderPaycall and payment_failed. Alipay and WeChat payments are
 * signed by the server, handed to the payment SDKs on mCachedThreadPool and then checked with the
 * server. After a bind, requestBind chains device-list and cloud-list refreshes into device option
 * sessions. The shared fields mDeviceWrapper, mStep, isStoreConnect and isStoreRemote decide which
 * device callbacks are acted on.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.annotation.IntDef;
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
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.activity.help.CloudFunctionHelp;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.base.LogThreadPoolExecutor;
import com.bradelor.moduleperson.event.WeChatPayResultEvent;
import com.bradelor.moduleperson.log.CloudStoreCollector;
import com.bradelor.moduleperson.log.CloudStoreLogger;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.log.collector.CloudPayLogCollector;
import com.dalvafen.http.log.collector.CloudPayLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.CloudSignInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatResultInfo;
import com.dalvafen.http.pojo.cloud.SignDataInfo;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.helper.wrapper.CloudHelper;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.HorizontalProgressBar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * Registered in initData as the WeChat pay result listener, so onWeChatPayResult receives the
 * SDK's errCode for the payment started by evocateWeChat; the order it belongs to is taken from
 * mWechatOrderId because the callback carries no order id.
 */
public class CloudStoreActivity02 extends BaseActivity implements WeChatPayResultEvent.OnWeChatPayResultListener {

    private static final String TAG = "CloudStoreActivity02";

    /**
     * Sent by requestTrial after a successful trial, with the eseeid under
     * KEY_ACTION_UPLOAD_CONNECT_KEY and a one-element channel array under
     * KEY_ACTION_UPLOAD_CHANNEL.
     */
    public static final String ACTION_UPLOAD_CLOUD_RECORD = "action_upload_cloud_record";
    /**
     * Broadcast from onDestroy only when hasRequestBind is set, so listeners reload their lists
     * once after this screen bound a device.
     */
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    public static final String KEY_ACTION_UPLOAD_CONNECT_KEY = "key_action_upload_connect_key";
    public static final String KEY_ACTION_UPLOAD_CHANNEL = "key_action_upload_channel";
    public static final String KEY_ACTION_UPLOAD_TYPE = "key_action_upload_type";
    public static final String KEY_ACTION_UPLOAD_DEVICE_INFO = "key_action_upload_device_info";
    /**
     * Read in initData with the current orderId (0) as default; only the order-details start page
     * (mFromType 16) appends it to the URL.
     */
    private static final String INTENT_ORDER_ID = "INTENT_ORDER_ID";
    private static final String INTENT_TAG = "INTENT_TAG";
    private static final String INTENT_TRIAL_STATUS = "INTENT_TRIAL_STATUS";
    /**
     * Message codes for mHandler; each is turned into the matching javascript:online(0), online(1)
     * or online(2) call to the page.
     */
    private static final int CONNECT_SUCCESS = 0;
    private static final int CONNECT_FAILURE = 1;
    private static final int CONNECT_ERROR = 2;
    private static final int MAX_CONNECT_TIME = 2;

    /**
     * Values passed to showAlertDialog; only BIND_SUCCESS, BIND_FAILURE, BIND_SUCCESS_MOTION_CLOUD
     * and NET_ERROR have their own text there, any other value reaches the default branch.
     */
    private static final int TYPE_TRIAL_SUCCESS = 0;
    private static final int TYPE_BIND_SUCCESS = 1;
    private static final int TYPE_BIND_FAILURE = 2;
    private static final int TYPE_BIND_SUCCESS_MOTION_CLOUD = 4;
    private static final int TYPE_BIND_SUCCESS_PIR = 5;
    private static final int TYPE_NET_ERROR = 6;
    private static final int TYPE_ORDER_FAILURE = 7;

    /**
     * 开始步骤
     */
    private static final int STEP_NONE = 0;
    /**
     * 安宏状态
     */
    private static final int STEP_ANHONG = 2;
    /**
     * 获取设备型号
     */
    private static final int STEP_DEVICE = 3;

    /**
     * Views bound by ButterKnife in onCreate. The visibility of mErrorPageLl is also read as
     * state: goBack exits at once while it is visible and onProgressChanged draws progress only
     * then.
     */
    @BindView(R2.id.common_title_back_iv)
    ImageView mBack;
    @BindView(R2.id.progress_bar)
    HorizontalProgressBar mProgressBar;
    @BindView(R2.id.cloud_store_wv)
    WebView mWebView;
    @BindView(R2.id.rl_reload)
    LinearLayout mErrorPageLl;
    @BindView(R2.id.error_des_tv)
    TextView mErrorDesTv;
    @BindView(R2.id.title_line)
    View mTitleLine;
    @BindView(R2.id.layout_load)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.pb_store)
    ProgressBar mProgress;
    @BindView(R2.id.network_error_reload_tv)
    TextView mReloadTv;

    /**
     * Device id from the "uid_key" extra; initData uses it to look up the channel count and
     * initView appends it to the start URL for the device-specific pages.
     */
    String mEseeIdFromMain;
    /**
     * Only used as the order_id parameter for start page 16.
     */
    int orderId;
    /**
     * Channels, in channelString order, that getDeviceRemoteInfo found needing PIR enabling;
     * getChannelInfo and setChannelInfo walk it one entry at a time and use indexOf to find the
     * next one.
     */
    private ArrayList<Integer> anHongIndexList;
    /**
     * Channels whose PIR set session failed during the current walk; shown 1-based by
     * showChannelDialog, which also clears it.
     */
    private ArrayList<Integer> anHongFailIndex;
    /**
     * Channel numbers returned by the cloud-list request in refreshCloudList2CheckBindStatus; the
     * multi-channel branch of getDeviceRemoteInfo iterates it, so it must be filled before that
     * branch runs.
     */
    private int[] channelString;
    private int anHongIndex;
    /**
     * Channel last sent by the page through connectDevice or getDeviceModel; the BIND_FAILURE
     * dialog passes it to the cloud service page.
     */
    private int nChannel;
    /**
     * mStep takes one of these: STEP_NONE makes connect callbacks answer the page with online(),
     * STEP_DEVICE means the page waits for a calltype reply, and STEP_ANHONG is set while
     * getChannelInfo and setChannelInfo run through anHongIndexList.
     */
    @IntDef({STEP_NONE, STEP_ANHONG, STEP_DEVICE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface OptionStep {
    }

    @OptionStep
    private int mStep = STEP_NONE;

    /**
     * Becomes true after a confirmed payment (loadJSPayCall or Pay_status with 0) and is never
     * reset; while true every exit path broadcasts CLOUD_STATE_CHANGED.
     */
    private boolean mPayCloudSuit;
    /**
     * Set by the error callbacks and cleared when a page starts loading; onPageFinished reads it
     * to keep the error page up instead of showing the WebView.
     */
    private boolean isError = false;
    /**
     * Chooses how verifyWeChatPay checks a WeChat payment: true uses queryLinkVisualPayResult,
     * false uses queryWeChatOrder. evocateWeChatPay clears it; evocateWeChatPay_Third sets it only
     * for type 2.
     */
    private boolean isLinkVisualPay = false;
    /**
     * 云服务器帮助
     */
    private JAHelp.HelpsBean mCloudHelpBean = null;
    /**
     * Filled and uploaded in recordLogAndUpload each time the page reports a payment status.
     */
    private CloudPayLogCollector payLogger = new CloudPayLogger();

    /**
     * Created on the main thread with the activity, so every runnable posted here runs where views
     * and the WebView may be touched. Each message clears the loading view and isStoreConnect, so
     * one connect request produces one online() reply.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            isStoreConnect = false;
            Log.d(TAG, "handleMessage() called with: msg = [" + msg.what + "]");
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    mWebView.loadUrl("javascript:online(0)");
                    break;
                case CONNECT_FAILURE:
                    mWebView.loadUrl("javascript:online(1)");
                    break;
                case CONNECT_ERROR:
                    mWebView.loadUrl("javascript:online(2)");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * From the "from" extra (default 0); initView picks the start page from it, and values it does
     * not list leave the start path empty so only the host and query are loaded.
     */
    int mFromType = -1;
    /**
     * From the "channel" extra; added to the start URL and returned as "Channel" in every result
     * intent goBack sets.
     */
    int mChannel;
    int mChannelCount;
    //微信支付
    private boolean mWeChatPay = false;

    /**
     * True when the first channel returned by the cloud list has cloud_video 0; after cloud upload
     * is enabled it sends the flow on to getDeviceRemoteInfo instead of the success toast.
     */
    private boolean isMotionDetection = false;
    /**
     * Gate for mDeviceReceiver: connect status changes are ignored unless connectDevice or
     * getDeviceModel set this and no mHandler message has cleared it yet.
     */
    private boolean isStoreConnect = false;
    /**
     * One-shot guard for option sessions: set right after each commit, and the listeners in
     * setCloudUploadStatus, getChannelInfo and setChannelInfo act only while it is true and clear
     * it first, so a session is handled once.
     */
    private boolean isStoreRemote = false;
    /**
     * Set once requestBind has been called, so onDestroy broadcasts ACTION_UPDATE_LIST.
     */
    private boolean hasRequestBind = false;
    /**
     * Returned as "PayResult" by goBack; set true when a bind or trial response arrives, whatever
     * that response says.
     */
    private boolean payResult = false;

    /**
     * Fake page-load progress: recreated on each onPageStarted, counting 10 to 90 over 15 seconds,
     * cancelled on finish or destroy.
     */
    private ValueAnimator mLoadAnimator;

    //线程池
    private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(0, 250, 30,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    /**
     * The device the page is working on. connectDevice, getDeviceModel and bindDevice replace it
     * when the page names another eseeid, unregistering mDeviceReceiver from the old one first.
     * onDestroy disconnects it unless it was pre-connected.
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * Device connect listener; it only acts while isStoreConnect is true and passes all page or UI
     * work to mHandler.
     */
    private final DeviceEventCallback mDeviceReceiver = new DeviceEventCallback() {

        @Override
        public int onRegisterParamGet() {
            return 1;
        }

        // Status 6 with STEP_NONE reports online(0); with another step it goes on to
        // getDeviceRemoteInfo. Statuses 2, 8 and 11 (online(1)) and 10 (online(2)) report failure
        // in STEP_NONE, and in STEP_DEVICE answer the pending model query with the fallback model.
        // Other statuses, and STEP_ANHONG on failure, are ignored.
        @Override
        public void onConnectChanged(MonitorDevice device, int status, int arg) {
            if (!isStoreConnect) {
                return;
            }
            switch (status) {
                case 6:
                    if (mStep == STEP_NONE) {
                        mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getDeviceRemoteInfo();
                            }
                        });
                    }
                    break;
                case 2:
                case 8:
                case 11:
                    if (mStep == STEP_NONE) {
                        mHandler.sendEmptyMessage(CONNECT_FAILURE);
                    } else if (mStep == STEP_DEVICE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Same reply shape as getDeviceRemoteModelInfo,
                                // {"<connectKey>":"astx_nobayrot"}, then mStep returns to
                                // STEP_NONE so later status changes report online() again.
                                Map<String, String> map = new HashMap<>();
                                map.put(mDeviceWrapper.getDevice().getConnectKey(), "astx_nobayrot");
                                String info = JAGson.getInstance().toJson(map);
                                Log.d(TAG, "call type " + info);

                                mWebView.loadUrl("javascript:calltype(" + info + ")");
                                mStep = STEP_NONE;
                            }
                        });
                    }
                    break;
                case 10:
                    if (mStep == STEP_NONE) {
                        mHandler.sendEmptyMessage(CONNECT_ERROR);
                    } else if (mStep == STEP_DEVICE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> map = new HashMap<>();
                                map.put(mDeviceWrapper.getDevice().getConnectKey(), "astx_nobayrot");
                                String info = JAGson.getInstance().toJson(map);
                                Log.d(TAG, "call type " + info);

                                mWebView.loadUrl("javascript:calltype(" + info + ")");
                                mStep = STEP_NONE;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: the layout must be set before ButterKnife binds the views; initODMActionBar
     * styles mReloadTv, so it comes after binding; and initData must fill mFromType, mChannel and
     * the ids before initView builds the start URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_store);
        ButterKnife.bind(this);
        Router.injectParams(this);
        bindBack();
        setThemeTitle("");
        initODMActionBar();
        initData();
        initView();
    }

    /**
     * Payment outcome for the log: -1 nothing to report, 0 paid, 2 not paid. recordLogAndUpload
     * writes the order fields only when it is not -1, and it is not reset after an upload.
     */
    private int orderResult = -1;

    /**
     * Styles the status bar and reload button from the ODM cloud-store JSON. Nothing happens
     * unless Head_Bg is present. Each colour gets a leading "#" when missing, so "ff8800" is
     * parsed as "#ff8800". A colour Color.parseColor rejects throws, and the catch then skips the
     * rest of the styling.
     */
    private void initODMActionBar() {
        String ja_cloud_store_str = ODMUtil.getJaCloudStoreStr();
        if (!TextUtils.isEmpty(ja_cloud_store_str)) {
            JACloudStore ja_cloud_store = JAGson.getInstance().fromJson(ja_cloud_store_str, JACloudStore.class);
            if (ja_cloud_store != null && !TextUtils.isEmpty(ja_cloud_store.getHead_Bg())) {
                String Head_Bg = ja_cloud_store.getHead_Bg();
                String gradient_color = ja_cloud_store.getGradient_color();
                String gradient_color2 = ja_cloud_store.getGradient_color2();
                try {
                    if (!TextUtils.isEmpty(Head_Bg)) {
                        int parse_Head_Bg = Color.parseColor(Head_Bg.startsWith("#") ? Head_Bg : ("#" + Head_Bg));
                        // The status bar is only recoloured when the configured colour differs
                        // from the theme colour and the helper reports the status bar can be
                        // changed.
                        if (parse_Head_Bg != themeColorId && StatusBarUtils.isStatusBarEnable(this)) {
                            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
                            StatusBarUtils.setTranslucentStatus(this);
                            StatusBarUtils.setStatusBarColor(this, parse_Head_Bg);
                            StatusBarUtils.setStatusBarDarkTheme(this, true);
                        }
                    }
                    if (!TextUtils.isEmpty(gradient_color) && !TextUtils.isEmpty(gradient_color2)) {
                        String parse_gradient_color = gradient_color.startsWith("#") ? gradient_color : ("#" + gradient_color);
                        String parse_gradient_color2 = gradient_color2.startsWith("#") ? gradient_color2 : ("#" + gradient_color2);
                        int parse_gradient_color_number = Color.parseColor(parse_gradient_color);
                        int parse_gradient_color2_number = Color.parseColor(parse_gradient_color2);
                        // The colour array is gradient_color2 then gradient_color with LEFT_RIGHT
                        // orientation, so gradient_color2 is drawn on the left edge.
                        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{parse_gradient_color2_number, parse_gradient_color_number});

                        drawable.setCornerRadius(DisplayUtil.dip2px(this, 15));
                        mReloadTv.setBackground( drawable);
                        mReloadTv.setTextColor(getResources().getColor(R.color.src_text_c1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Fallback for WeChat pay: when the user comes back and onWeChatPayResult has not cleared
     * mWeChatPay within 1.5 seconds, the dialog asks whether payment finished. A real SDK result
     * clears the flag and dismisses that dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWeChatPay) {
                    dismissLoading();
                    mWeChatPay = false;
                    showPayResult();
                }
            }
        }, 1500);
    }

    /**
     * Teardown order matters. Pending handler work is dropped first so no posted runnable touches
     * the WebView after it is destroyed. The WebView is blanked, cleared and detached from its
     * parent before destroy(). Outstanding requests, dialogs and the thread pool are closed before
     * super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);

        // The page's removelocs function is called before the page is replaced with an empty
        // document and the view destroyed.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:removelocs()");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        dismissLoading();
        if (mToast != null) {
            mToast.cancel();
        }
        // mHttpTag holds the id returned by the last tracked cloud request and is reset to 0 in
        // its callback, so a nonzero value here means a call is still pending and is cancelled.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (mPayResultDialog != null && mPayResultDialog.isShowing()) {
            mPayResultDialog.dismiss();
        }
        if (hasRequestBind) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_LIST);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // After shutdown, evocateToAliPay and evocateWeChat see isShutdown() and skip starting a
        // payment.
        mCachedThreadPool.shutdown();

        // mDeviceReceiver is removed before any disconnect; the device is disconnected only when
        // this screen connected it, not when the wrapper reports it pre-connected.
        if (mDeviceWrapper != null) {
            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
            if (!mDeviceWrapper.isPreConnect() && mDeviceWrapper.getDevice().isConnected(0)) {
                mDeviceWrapper.getDevice().disconnect(0);
            }
        }

        if (mPhoneDialog != null) {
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
        // Uploads the page-view counters gathered through CloudBuried_point.
        if (mStoreCollector != null) {
            mStoreCollector.upload();
        }
        super.onDestroy();
    }

    /**
     * Resets per-launch state and reads the extras. mChannelCount stays 0 unless "uid_key" names a
     * device known to DeviceListManager.
     */
    private void initData() {
        isError = false;
        anHongIndexList = new ArrayList<>();
        anHongFailIndex = new ArrayList<>();
        Intent intent = getIntent();
        mFromType = intent.getIntExtra("from", 0);
        mChannel = intent.getIntExtra("channel", 0);
        mEseeIdFromMain = intent.getStringExtra("uid_key");
        orderId = intent.getIntExtra(INTENT_ORDER_ID, orderId);
        if (mEseeIdFromMain != null) {
            DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(mEseeIdFromMain);
            if (wrapper != null) {
                mChannelCount = wrapper.getChannelCount();
            }
        }
        // Registers this activity with the WeChat pay result event, so onWeChatPayResult can reach
        // it.
        WeChatPayResultEvent.getInstance().setmOnWeChatPayResultListener(this);
    }

    /**
     * Page-view counter; created in initView before the page loads, so CloudBuried_point never
     * finds it null.
     */
    public CloudStoreCollector mStoreCollector;

    /**
     * Configures the WebView and loads the start page. JavaScript is required for the
     * androidNative bridge, caching is off so every visit fetches the page again, and remote
     * debugging follows the app's debuggable flag.
     */
    private void initView() {
        mStoreCollector = new CloudStoreLogger();
        mReloadTv.setText(getSourceString(SRC_me_cloudStore_reload));
        // Layout direction 1 is right-to-left, where the back arrow is turned to point the other
        // way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            mBack.setRotation(180);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches JSBridge as window.androidNative; those calls arrive on a WebView
        // thread, not the main thread.
        mWebView.addJavascriptInterface(new JSBridge(), "androidNative");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Example for mFromType 16 with orderId 42: host + cloud shop +
        // "src/OrderList/OrderListDetails.html#/" +
        // "?access_token=…&app_bundle=…&goods_language=…&isIOS=false&version_number=…&order_id=42".
        // For pages 15, 16 and 18 the "?" follows "#/", so the parameters sit in the fragment and
        // are read by page script.
        String startUrl = "";
        String extraParam = "";
        if (mFromType == 12) {
            startUrl = VRCamOpenApi.getCloudStorage();
        } else if (mFromType == 10 || mFromType == 14) {
            startUrl = VRCamOpenApi.getCloudStorage();
            extraParam = "&eseeid=" + mEseeIdFromMain + "&channel=" + mChannel + "&channel_count=" + mChannelCount;
        } else if (mFromType == 15) {
            startUrl = VRCamOpenApi.getCloudShop() + "src/OrderList/OrderList.html#/";
            extraParam = "&eseeid=" + mEseeIdFromMain + "&service_channel=" + mChannel;
        } else if (mFromType == 16) {
            startUrl = VRCamOpenApi.getCloudShop() + "src/OrderList/OrderListDetails.html#/";
            extraParam = "&order_id=" + orderId;
        } else if (mFromType == 13) {
            startUrl = VRCamOpenApi.getCloudStorage();
            extraParam = "&eseeid=" + mEseeIdFromMain + "&channel=" + mChannel + "&channel_count=" + mChannelCount + "&renewal_fee=true";
        } else if (mFromType == 18) {
            startUrl = VRCamOpenApi.getCloudShop() + "index.html#/";
            extraParam = "&CloudDescription=true";
        }

        String url = VRCamOpenApi.getHostName() + startUrl + "?" +
                "access_token=" + UserCache.getInstance().getAccessToken()
                + "&app_bundle=" + VRCamOpenApi.REAL_APP_BUNDLE
                + "&goods_language=" + LanguageUtil.getCloudLanguage()
                + "&isIOS=false"
                + "&version_number=" + AppVersionUtil.getAppVersionName(this) + extraParam;
        mWebView.loadUrl(url);
    }

    /**
     * Replaces any toast still on screen so messages do not queue, and shows through runOnUiThread
     * so it can be called from any thread; nothing is shown once the activity is finishing.
     */
    private void showNoticeToast(final String noticeStr) {
        if (isFinishing()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = AlertToast.makeText(this, noticeStr, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        if (mToast == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.show();
            }
        });
    }

    /**
     * Asks whether the WeChat payment finished. The dialog is created once and reused, and a
     * second call while it is open does nothing. The ODM style only changes texts and colours, not
     * the buttons' meaning.
     */
    private void showPayResult() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mPayResultDialog == null) {
            mPayResultDialog = new AlertDialog(this);
        }
        if (mPayResultDialog.isShowing()) {
            return;
        }
        mPayResultDialog.show();
        mPayResultDialog.setCanceledOnTouchOutside(false);
        mPayResultDialog.cancelBtn.setVisibility(View.VISIBLE);
        mPayResultDialog.confirmBtn.setVisibility(View.VISIBLE);
        mPayResultDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
        mPayResultDialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.common_utils_black_20_transparent));
        if (ListConstants.ODM_STYLE) {
            mPayResultDialog.alertRootLayout.setBackgroundResource(R.drawable.common_utils_shape15_dialog_white_bg);
            mPayResultDialog.line.setVisibility(View.VISIBLE);
            mPayResultDialog.dividerLine.setVisibility(View.VISIBLE);
            mPayResultDialog.confirmBtn.setText(SRC_cloud_payment_paid);
            mPayResultDialog.confirmBtn.setTextColor(getResources().getColor(R.color.wxpay_back));
            mPayResultDialog.cancelBtn.setText(SRC_cloud_payment_unpaid);
            mPayResultDialog.contentTv.setText(SRC_cloud_confirm_wechat_pay_question);
        } else {
            String content = getSourceString(SRC_cloud_payment_be_completed);
            String confirm_text = getSourceString(SRC_yes);
            String cancel_text = getSourceString(SRC_no);
            mPayResultDialog.confirmBtn.setText(confirm_text);
            mPayResultDialog.cancelBtn.setText(cancel_text);
            mPayResultDialog.contentTv.setText(content);
        }

        // "Not paid" records orderResult 2 for the payment log and tells neither the server nor
        // the page.
        mPayResultDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayResultDialog.dismiss();
                orderResult = 2;
            }
        });

        // "Paid" does not trust the answer: it asks the server through verifyWeChatPay, which then
        // calls orderPaycall or payment_failed on the page.
        mPayResultDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayResultDialog.dismiss();
                verifyWeChatPay();
            }
        });

    }

    /**
     * @param type 提示类型，TYPE_* 常量
     */
    private void showAlertDialog(int type) {

        // mAlertDialog is shared with showChannelDialog, so if either dialog is open this call
        // shows nothing. The activity state is checked again after creating the dialog, before
        // show().
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dismissLoading();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        if (mAlertDialog.isShowing() || isDestroyed() || isFinishing()) {
            return;
        }
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.cancelBtn.setVisibility(View.VISIBLE);
        mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
        // Buttons default to Confirm and Cancel; the switch changes texts, colours and cancel
        // visibility per type. TYPE_TRIAL_SUCCESS reaches the default branch, so its message stays
        // empty with both buttons shown.
        String message = "";
        String confirm_text = getSourceString(SRC_confirm);
        String cancel_text = getSourceString(SRC_cancel);
        switch (type) {
            case TYPE_BIND_SUCCESS:
                message = getSourceString(SRC_cloud_tips_text_8);
                mAlertDialog.cancelBtn.setVisibility(View.GONE);
                mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_text_c1));
                break;
            case TYPE_BIND_FAILURE:
                message = getSourceString(SRC_cloud_purchase_video_open_fail);
                confirm_text = getSourceString(SRC_cloud_purchase_go_to);
                mAlertDialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.common_utils_black_20_transparent));
                break;
            case TYPE_BIND_SUCCESS_MOTION_CLOUD:
                message = getSourceString(SRC_cloud_video_on_off_prompt);
                mAlertDialog.cancelBtn.setVisibility(View.GONE);
                break;
            case TYPE_NET_ERROR:
                message = getSourceString(SRC_cloud_purchase_payment_fail_network);
                mAlertDialog.cancelBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mAlertDialog.contentTv.setText(message);
        mAlertDialog.confirmBtn.setText(confirm_text);
        mAlertDialog.cancelBtn.setText(cancel_text);
        // Listeners are set again on every call, so each captures the current type. Only
        // BIND_FAILURE does more than dismiss: it opens the cloud service page for
        // mDeviceWrapper's eseeid and nChannel, which needs mDeviceWrapper to be set.
        mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                if (type == TYPE_BIND_FAILURE) {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                            .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                            .with("channel", nChannel)
                            .go(CloudStoreActivity02.this);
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

    /**
     * 显示出错的通道
     *
     * @param channels 出错的通道
     */
    private void showChannelDialog(String channels) {
        // Lists channels whose PIR enabling failed, for example "2,4". anHongFailIndex is cleared
        // here because the text is already built, so the next walk starts empty. Only the confirm
        // button is shown.
        dismissLoading();
        anHongFailIndex.clear();
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
        }
        if (mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.cancelBtn.setVisibility(View.GONE);
        mAlertDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.src_c1));
        String message = String.format(getSourceString(SRC_cloud_deployment_off_prompt), channels);
        String confirm_text = getSourceString(SRC_confirm);
        String cancel_text = getSourceString(SRC_cancel);
        mAlertDialog.contentTv.setText(message);
        mAlertDialog.confirmBtn.setText(confirm_text);
        mAlertDialog.cancelBtn.setText(cancel_text);
        mAlertDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Three ways out: with the error page up, on the goods pages, or with no WebView history, the
     * activity finishes with "Channel" and "PayResult" (broadcasting CLOUD_STATE_CHANGED after a
     * purchase). On known shop pages a page JS function handles the back step. Any other page
     * steps back in WebView history.
     */
    private void goBack() {
        if (mErrorPageLl.getVisibility() == View.VISIBLE) {
            Log.i(TAG, "onBackPressed -->出错 ");
            if (mPayCloudSuit) {
                LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
            }
            Intent intent = new Intent();
            intent.putExtra("Channel", mChannel);
            intent.putExtra("PayResult", payResult);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (mWebView.canGoBack()) {
                Log.i(TAG, "onBackPressed url --> " + mWebView.getUrl());
                if (mWebView.getUrl().contains("src/Goods/Goods.html") || mWebView.getUrl().contains("GoodsDetailsFromDevice")) {
                    if (mPayCloudSuit) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Channel", mChannel);
                    intent.putExtra("PayResult", payResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (mWebView.getUrl().contains("OrderDetails.html")) {
                    mWebView.loadUrl("javascript:goOrderPage()");
                } else if (mWebView.getUrl().contains("OrderListDetails.html")) {
                    mWebView.loadUrl("javascript:baycall()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealList.html")) {//申诉列表
                    mWebView.loadUrl("javascript:goBackGoods()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealDetails.html")) {//申诉列表详情
                    mWebView.loadUrl("javascript:goBackOrderListDetails()");
                } else if (mWebView.getUrl().contains("src/OrderList/OrderList.html")) {//订单列表
                    mWebView.loadUrl("javascript:baycodey()");
                } else if (mWebView.getUrl().contains("src/GoodsDetails/GoodsDetails.html")) {
                    mWebView.loadUrl("javascript:goMallPage()");
                    mWebView.goBack();
                } else if (mWebView.getUrl().contains("src/Redemption/Redemption.html")) {//兑换
                    mWebView.loadUrl("javascript:showWin()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealAdd.html")) {//新增申诉
                    mWebView.loadUrl("javascript:goAppealList()");
                } else if (mWebView.getUrl().contains("src/Details/Details.html")) {
                    mWebView.loadUrl("javascript:backgoods()");
                } else {
                    mWebView.goBack();
                }
            } else {
                if (mPayCloudSuit) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                Intent intent = new Intent();
                intent.putExtra("Channel", mChannel);
                intent.putExtra("PayResult", payResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @OnClick(R2.id.network_error_reload_tv)
    void onClickReload(View v) {
        mWebView.reload();
    }

    /**
     * The title back arrow finishes at once, without the page-specific back handling and without
     * setting a result intent.
     */
    @OnClick(R2.id.common_title_back_iv)
    public void onClick() {
        if (mPayCloudSuit) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
        }
        finish();
    }

    /**
     * Starts the bind chain: operate on the server, then refreshDeviceList2CheckBindStatus,
     * refreshCloudList2CheckBindStatus and setCloudUploadStatus. On action 1 the channels in the
     * response become the array passed on; a response listing channels 0 and 2 gives [0, 2]. Any
     * other action shows the BIND_FAILURE dialog.
     */
    private void requestBind(String eseeid, String devicesStr) {
        showLoading();
        hasRequestBind = true;
        OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(), eseeid, devicesStr, true,
                CloudResultInfoList.class, new JAResultListener<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer action, CloudResultInfoList resultInfo, IOException e) {
                        mHttpTag = 0;
                        payResult = true;
                        if (action == 1) {
                            List<CloudResultInfo> list = resultInfo.getList();
                            int[] array = new int[list.size()];
                            for (int i = 0; i < array.length; i++) {
                                array[i] = list.get(i).getChannel();
                            }
                            refreshDeviceList2CheckBindStatus(array);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertDialog(TYPE_BIND_FAILURE);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Refreshes the device list and continues only when the refresh reports 1, because the next
     * step reads each channel's cloud id from mDeviceWrapper; any other result shows BIND_FAILURE.
     * The per-device listener methods are not needed here and stay empty.
     */
    private void refreshDeviceList2CheckBindStatus(final int[] array) {
        DeviceListManager.getDefault().refresh(1, new OnListChangedListener() {
            @Override
            public void onRefreshCompleted(int result, boolean isFirst) {
                if (result == 1) {
                    refreshCloudList2CheckBindStatus(array);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(TYPE_BIND_FAILURE);
                        }
                    });
                }
            }

            @Override
            public void onDeviceAdded(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onDeviceInfoChanged(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onCommandResult(int errorCode) {

            }

            @Override
            public void onCameraCountChanged(DeviceWrapper deviceWrapper, int oldCount, int newCount) {

            }
        });
    }


    /**
     * Asks the server for the cloud settings of the bound channels. With no device selected it
     * shows a retry toast. Otherwise the channels' cloud ids become a JSON array such as
     * [101,102]. The reply fills channelString and cloudVideo in reply order before
     * setCloudUploadStatus turns upload on.
     */
    private void refreshCloudList2CheckBindStatus(int[] chanArray) {
        if (mDeviceWrapper == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showNoticeToast(getSourceString(SRC_binding_failure_retry));
                }
            });
            return;
        }
        JSONArray cloudArray = new JSONArray();
        for (int chan : chanArray) {
            cloudArray.put(mDeviceWrapper.getCameraInfo(chan).getCloud_id());
        }
        OpenAPIManager.getInstance().getCloudController().getCloudList(
                UserCache.getInstance().getAccessToken(),
                cloudArray.toString(), CloudServiceInfoList.class,
                new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer action, CloudServiceInfoList list, IOException e) {
                        if (action == 1
                                && list != null && !list.getList().isEmpty()) {
                            List<CloudServiceInfo> cList = list.getList();
                            channelString = new int[cList.size()];
                            int[] cloudVideo = new int[cList.size()];
                            for (int i = 0; i < cList.size(); i++) {
                                CloudServiceInfo localSetting = cList.get(i);
                                channelString[i] = localSetting.getChal();
                                cloudVideo[i] = localSetting.getCloud_video();
                            }
                            showLoading();
                            // Only the first returned channel decides whether the motion-detection
                            // check follows.
                            isMotionDetection = cloudVideo[0] == 0;
                            setCloudUploadStatus(true, channelString, cloudVideo);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertDialog(TYPE_BIND_FAILURE);
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Turns cloud upload on or off for each channel in one set session (password, 30 s timeout,
     * closed after finishing), pairing channel[i] with cloudVideo[i], so both arrays must be the
     * same length. A single-channel device whose first cloudVideo is 0 also gets motion detection
     * enabled in the same session.
     */
    private void setCloudUploadStatus(final boolean isOpen, final int[] channel, final int[] cloudVideo) {
        SetOptionSession session = mDeviceWrapper.getDevice().getOptions().newSetSession()
                .usePassword().closeAfterFinish().setTimeout(30000);
        for (int i = 0; i < channel.length; i++) {
            session.enableChannelCloudUpload(isOpen, channel[i], cloudVideo[i]);
        }
        if (mDeviceWrapper.getInfo().getChannel_count() == 1 && cloudVideo != null
                && cloudVideo[0] == 0) {
            session.enableMotionDetection(true);
        }
        session.addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int errCode, int what, int arg2) {
                        // The listener acts once per session through isStoreRemote. Result 0 goes
                        // on to getDeviceRemoteInfo when isMotionDetection is set, otherwise shows
                        // the success toast; any other result shows BIND_FAILURE.
                        if (isFinishing() || !isStoreRemote) {
                            return;
                        }
                        isStoreRemote = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0) {
                                    if (isMotionDetection) {
                                        getDeviceRemoteInfo();
                                    } else {
                                        dismissLoading();
                                        AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                                        toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                        toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                                        toast.show();
                                    }
                                } else {
                                    showAlertDialog(TYPE_BIND_FAILURE);
                                }
                            }
                        });
                    }
                }).commit();
        isStoreRemote = true;
    }

    /**
     * Starts a trial for one channel, sent as a one-element JSON array string: channel 3 becomes
     * "[3]". Only action 1 with open_status 1 shows the dialog and broadcasts
     * ACTION_UPLOAD_CLOUD_RECORD; any other reply just dismisses loading. payResult becomes true
     * either way.
     */
    private void requestTrial(String eseeid, final int channel, final boolean isPerson) {
        showLoading();
        String channelStr = "[" + channel + "]";
        OpenAPIManager.getInstance().getCloudController().trialDevice(UserCache.getInstance().getAccessToken(),
                eseeid, channelStr, CloudResultStatusInfo.class,
                new JAResultListener<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(Integer action, CloudResultStatusInfo resultInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                payResult = true;
                                if (action == 1 &&
                                        resultInfo.getOpen_status() == 1) {
                                    showAlertDialog(TYPE_TRIAL_SUCCESS);
                                    int[] chan = new int[]{channel};
                                    Intent intent = new Intent();
                                    intent.setAction(ACTION_UPLOAD_CLOUD_RECORD);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(KEY_ACTION_UPLOAD_CONNECT_KEY, eseeid);
                                    bundle.putIntArray(KEY_ACTION_UPLOAD_CHANNEL, chan);
                                    intent.putExtras(bundle);
                                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Handles the result of the exchange page opened with request code 1. Its "ExchangeResult"
     * text is passed to the page's redemption function as a quoted JS string built by toJsString.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // 1 为兑换页面的请求码
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String exchangeResult = data.getStringExtra("ExchangeResult");
            Log.d(TAG, "exchange result: " + exchangeResult);
            final String finalExchangeResult = exchangeResult;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:redemption(" + toJsString(finalExchangeResult) + ")");
                }
            });
        }
    }

    /**
     * Code 103 is handled as the camera grant for the exchange page and 105 as the phone-state
     * grant for WeChat pay. Only the first grant result is read, and an empty result array is
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 103:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity").requestCode(1).go(this);
                } else {
                    showNoCameraDialog();
                }
                break;
            case 105:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    evocateWeChat();
                } else {
                    dismissLoading();
                    showReadPhoneStateDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dialogs are created on first use and reused; onDestroy dismisses the alert, pay-result and
     * phone dialogs.
     */
    private AlertDialog mCameraDialog;
    private AlertDialog mAlertDialog;
    private AlertDialog mPayResultDialog;
    private AlertDialog mSSLDialog;
    private CommonTipDialog mPhoneDialog;
    private Toast mToast;

    /**
     * 没有相机权限
     */
    private void showNoCameraDialog() {
        // Built once; later calls only show it again if it is hidden. Confirm opens the app
        // permission settings and leaves the dialog open.
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(CloudStoreActivity02.this);
            mCameraDialog.show();
            mCameraDialog.titleTv.setVisibility(View.VISIBLE);
            mCameraDialog.titleTv.setText(SRC_addDevice_access_camera);
            mCameraDialog.contentTv.setText(SRC_addDevice_allow_access_camera);
            mCameraDialog.cancelBtn.setText(SRC_cancel);
            mCameraDialog.cancelBtn.setTextColor(getResources().getColor(R.color
                    .common_utils_black_20_transparent));
            mCameraDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCameraDialog.dismiss();
                }
            });
            mCameraDialog.confirmBtn.setText(SRC_confirm);
            mCameraDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mCameraDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CloudStoreActivity02.this);
                }
            });
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    /**
     * 检查是否安装了支付宝
     *
     * @return true 已安装 false 未安装
     */
    private boolean isAlipayInstalled() {
        // A VIEW intent on the alipays scheme resolves only when some installed app handles that
        // scheme, which is taken as Alipay being present.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * Fetches the Alipay order sign from the server and passes it with the order id to
     * evocateToAliPay, forwarding the type varargs only when some were given. A server error shows
     * its mapped text; a null reply shows the network-error dialog.
     */
    private void requestAlipay(String orderId, int... type) {
        mHttpTag = OpenAPIManager.getInstance().getCloudController().getAliSignOrder(
                VRCamOpenApi.REAL_APP_BUNDLE, orderId,
                CloudResultStatusInfo.class, new JAResultListener<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(Integer action, CloudResultStatusInfo signInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHttpTag = 0;
                                if (action == 1 && TextUtils.isEmpty(signInfo.getError_description())) {
                                    dismissLoading();
                                    if (type.length > 0) {
                                        evocateToAliPay(signInfo.getOrder_sign(), orderId, type);
                                    } else {
                                        evocateToAliPay(signInfo.getOrder_sign(), orderId);
                                    }
                                } else if (signInfo != null) {
                                    Toast.makeText(CloudStoreActivity02.this, ServerErrorCodeToString.getBackString(CloudStoreActivity02.this, signInfo.getError()), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    showAlertDialog(TYPE_NET_ERROR);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 打开支付宝
     */
    public void evocateToAliPay(final String orderSign, final String aliOderId, final int... type) {

        // Runs the blocking PayTask.payV2 on mCachedThreadPool, since it waits for Alipay to
        // return. An empty "result" means no payment: memo becomes the detail and orderResult 2,
        // and only resultStatus 6001 tells the page payment_failed. Otherwise the outcome is
        // checked with the server. Nothing runs once the pool is shut down.
        Log.d(TAG, "order sign ---> " + orderSign + " order id ---> " + aliOderId);
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CloudStoreActivity02.this);

                Map<String, String> result = alipay.payV2(orderSign, true);
                Log.d(TAG, "run: result--->" + result);
                if (TextUtils.isEmpty(result.get("result"))) {
                    Log.d(TAG, "run: 支付失败，原因---->" + result.get("memo"));
                    mPayDetail = result.get("memo");
                    orderResult = 2;
                    if (Integer.parseInt(result.get("resultStatus")) == 6001) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadJSPayFailed(aliOderId);
                            }
                        });
                    }
                } else {
                    mPayDetail = result.get("result");
                    // Third-party orders with type 2 are checked by querying the order (platform
                    // 2) instead of validating the Alipay result text.
                    if (type.length > 0 && type[0] == 2) {
                        //主动查订单
                        queryLinkVisualPayResult(aliOderId, 2);
                    } else {

                        // Server validation of the Alipay result: action 1 with no error and msg 1
                        // marks orderResult 0 and calls orderPaycall; an error description, msg 0
                        // or a failed action call payment_failed.
                        OpenAPIManager.getInstance().getCloudController().validateAliOrder(VRCamOpenApi.REAL_APP_BUNDLE,
                                UserCache.getInstance().getAccessToken(), aliOderId, result.get("result"),
                                Integer.parseInt(result.get("resultStatus")), CloudResultStatusInfo.class, new JAResultListener<Integer, CloudResultStatusInfo>() {
                                    @Override
                                    public void onResultBack(Integer action, final CloudResultStatusInfo cloudResultStatusInfo, IOException e) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (action == 1) {
                                                    if (cloudResultStatusInfo.getError_description() != null) {
                                                        Log.d(TAG, "onResultBack: 支付出错。原因：" + cloudResultStatusInfo.getError_description());
                                                        loadJSPayFailed(aliOderId);
                                                    } else if (cloudResultStatusInfo.getMsg() == 1) {
                                                        orderResult = 0;
                                                        loadJSPayCall(aliOderId);
                                                    } else if (cloudResultStatusInfo.getMsg() == 0) {
                                                        loadJSPayFailed(aliOderId);
                                                    }
                                                } else {
                                                    loadJSPayFailed(aliOderId);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        };
        if (!mCachedThreadPool.isShutdown()) {
            mCachedThreadPool.execute(payRun);
        }
    }

    /**
     * Order id of the WeChat payment in progress; set by each request that starts a WeChat path
     * and read by verifyWeChatPay and onWeChatPayResult, since the SDK callback has no order id.
     */
    private String mWechatOrderId;

    /**
     * 打开微信
     *
     * @param orderId 订单号
     */
    private void requestWeChatPay(String orderId) {
        // Gets the WeChat order sign from the server and stores it in mCloudWeChatInfo, then
        // checks the phone-state permission, which leads to evocateWeChat. Errors are shown as a
        // toast, or as the network dialog when no reply object came back.
        mWechatOrderId = orderId;
        mHttpTag = OpenAPIManager.getInstance().getCloudController().getWeChatSignOrder(
                VRCamOpenApi.REAL_APP_BUNDLE, orderId,
                CloudWeChatInfo.class, new JAResultListener<Integer, CloudWeChatInfo>() {
                    @Override
                    public void onResultBack(Integer action, CloudWeChatInfo cloudWeChatInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHttpTag = 0;
                                if (action == 1 && TextUtils.isEmpty(cloudWeChatInfo.getError_description())) {
                                    mCloudWeChatInfo = cloudWeChatInfo;
                                    checkReadPhonePermission();
                                } else if (cloudWeChatInfo != null) {
                                    Toast.makeText(CloudStoreActivity02.this, ServerErrorCodeToString.getBackString(CloudStoreActivity02.this, cloudWeChatInfo.getError()), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    showAlertDialog(TYPE_NET_ERROR);
                                }
                            }
                        });

                    }
                });
    }
    // --------------------------------------第三方支付----------------------------------------------

    /**
     * 获取第三方支付订单号
     *
     * @param orderId   订单号
     * @param payMethod 支付方式，微信 1，支付宝 2
     */
    private void requestLinkVisualPay(String orderId, final int payMethod, final int type) {
        // Gets a sign from the third-party payment service. For payMethod 1 (WeChat) the reply's
        // "data" object supplies appid, prepayid, partnerid, package, noncestr, timestamp and
        // sign. For payMethod 2 (Alipay) the "data" string is the order sign. Both parse the
        // reply's toString() as JSON; a JSONException is only printed and the flow stops.
        if (payMethod == 1) {
            mWechatOrderId = orderId;
        }
        OpenAPIManager.getInstance().getCloudController().getLinkVisualSignOrder(orderId, payMethod,
                CloudWeChatInfo.class, new JAResultListener<Integer, CloudWeChatInfo>() {
                    @Override
                    public void onResultBack(Integer action, final CloudWeChatInfo cloudWeChatInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHttpTag = 0;
                                if (action == 1 && TextUtils.isEmpty(cloudWeChatInfo.getError_description())) {
                                    try {
                                        if (payMethod == 1) {
                                            JSONObject data = new JSONObject(cloudWeChatInfo.toString()).getJSONObject("data");
                                            cloudWeChatInfo.setAppid(data.getString("appid"));
                                            cloudWeChatInfo.setPrepayid(data.getString("prepayid"));
                                            cloudWeChatInfo.setPartnerid(data.getString("partnerid"));
                                            cloudWeChatInfo.setPackge(data.getString("package"));
                                            cloudWeChatInfo.setNonce_str(data.getString("noncestr"));
                                            cloudWeChatInfo.setTimestamp(data.getString("timestamp"));
                                            cloudWeChatInfo.setSign(data.getString("sign"));
                                            mCloudWeChatInfo = cloudWeChatInfo;
                                            checkReadPhonePermission();
                                        } else {
                                            JSONObject data = new JSONObject(cloudWeChatInfo.toString());
                                            String order_sign = data.getString("data");
                                            // type goes with the call, so type 2 later checks the
                                            // order through queryLinkVisualPayResult.
                                            evocateToAliPay(order_sign, orderId, type);
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (cloudWeChatInfo != null) {
                                    Toast.makeText(CloudStoreActivity02.this, ServerErrorCodeToString.getBackString(CloudStoreActivity02.this, cloudWeChatInfo.getError()), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    showAlertDialog(TYPE_NET_ERROR);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Gets a sign for a recurring payment; renew is passed to the server as is. Success needs
     * action 1, ack "200" and a sign. Platform 1 copies the sign data into mCloudWeChatInfo,
     * converting the timestamp to text, and starts WeChat; platform 2 only logs. A reply without
     * those fields dismisses loading and calls payment_failed.
     */
    private void requestPaySign(final String orderId, final int platform, int renew) {
        if (platform == 1) {
            mWechatOrderId = orderId;
        }
        OpenAPIManager.getInstance().getCloudController().getPaySignOrder(orderId, platform, renew,
                CloudSignInfo.class, new JAResultListener<Integer, CloudSignInfo>() {
                    @Override
                    public void onResultBack(Integer action, final CloudSignInfo cloudSignInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (action == 1 && cloudSignInfo.getAck().equals("200")
                                        && cloudSignInfo.getData().getSign() != null) {
                                    try {
                                        if (platform == 1) {
                                            if (mCloudWeChatInfo == null) {
                                                mCloudWeChatInfo = new CloudWeChatInfo();
                                            }
                                            SignDataInfo data = cloudSignInfo.getData();
                                            mCloudWeChatInfo.setAppid(data.getAppid());
                                            mCloudWeChatInfo.setPrepayid(data.getPrepayid());
                                            mCloudWeChatInfo.setPartnerid(data.getPartnerid());
                                            mCloudWeChatInfo.setPackge(data.getPackageName());
                                            mCloudWeChatInfo.setNonce_str(data.getNoncestr());
                                            mCloudWeChatInfo.setTimestamp("" + data.getTimestamp());
                                            mCloudWeChatInfo.setSign(data.getSign());
                                            checkReadPhonePermission();
                                        } else {
                                            Log.i("sssppp", "platform=2");
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (cloudSignInfo != null) {
                                    dismissLoading();
                                    loadJSPayFailed(orderId);
                                } else {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    showAlertDialog(TYPE_NET_ERROR);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * When the permission is missing the request's answer arrives in onRequestPermissionsResult,
     * where code 105 continues to evocateWeChat or shows the settings dialog.
     */
    private void checkReadPhonePermission() {
        if (!PermissionUtil.isHasReadPhonePermission(CloudStoreActivity02.this)) {
            PermissionUtil.requestReadPhonePermission(CloudStoreActivity02.this);
        } else {
            evocateWeChat();
        }
    }

    /**
     * Payment parameters for evocateWeChat; they must be filled before it runs.
     */
    private CloudWeChatInfo mCloudWeChatInfo;

    /**
     * mWeChatPay and loading are set before the SDK call, so onResume's fallback dialog can appear
     * if no result comes back. The request uses the stored fields with the fixed package value
     * "Sign=WXPay"; sendReq's return value is only logged.
     */
    private void evocateWeChat() {
        Runnable wxRunnable = new Runnable() {
            @Override
            public void run() {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(CloudStoreActivity02.this, null);
                iwxapi.registerApp(mCloudWeChatInfo.getAppid());
                PayReq payReq = new PayReq();
                payReq.appId = mCloudWeChatInfo.getAppid();
                payReq.partnerId = mCloudWeChatInfo.getPartnerid();
                payReq.prepayId = mCloudWeChatInfo.getPrepayid();
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = mCloudWeChatInfo.getNonce_str();
                payReq.timeStamp = mCloudWeChatInfo.getTimestamp();
                payReq.sign = mCloudWeChatInfo.getSign();
                boolean result = iwxapi.sendReq(payReq);
                Log.d(TAG, "wechat result " + result);
            }
        };

        if (!mCachedThreadPool.isShutdown()) {
            mWeChatPay = true;
            showLoading();

            mCachedThreadPool.execute(wxRunnable);
        }
    }

    /**
     * Text detail of the latest payment outcome; recordLogAndUpload logs it when the page reports
     * a status other than -1 and it is not empty.
     */
    private String mPayDetail;

    /**
     * Clears mWeChatPay and the pay-result dialog so onResume's fallback does not ask again.
     * errCode 0 asks the server to confirm; -1 and -2 call payment_failed, with -2 also recording
     * orderResult 2 and showing a toast. Any other code does nothing further.
     */
    @Override
    public void onWeChatPayResult(int errCode) {
        Log.d(TAG, "WeChat pay code: " + errCode);
        dismissLoading();
        mWeChatPay = false;
        if (mPayResultDialog != null && mPayResultDialog.isShowing()) {
            mPayResultDialog.dismiss();
        }
        if (errCode == 0) {
            verifyWeChatPay();
        } else if (errCode == -1) {
            mPayDetail = "pay fail";
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadJSPayFailed(mWechatOrderId);
                }
            });
        } else if (errCode == -2) {
            //取消支付
            mPayDetail = "pay cancel";
            orderResult = 2;
            Toast.makeText(this, getSourceString(SRC_cloud_payment_unpaid), Toast.LENGTH_SHORT).show();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadJSPayFailed(mWechatOrderId);
                }
            });
        }

    }

    /**
     * 确认微信支付结果
     */
    private void verifyWeChatPay() {
        // Third-party WeChat orders are checked with queryLinkVisualPayResult using platform 1;
        // direct orders use queryWeChatOrder. Each outcome sets mPayDetail and calls orderPaycall
        // or payment_failed.
        if (isLinkVisualPay) {//第三方微信
            queryLinkVisualPayResult(mWechatOrderId, 1);
        } else {//微信支付
            OpenAPIManager.getInstance().getCloudController().queryWeChatOrder(VRCamOpenApi.REAL_APP_BUNDLE,
                    mWechatOrderId, CloudWeChatResultInfo.class, new JAResultListener<Integer, CloudWeChatResultInfo>() {
                        @Override
                        public void onResultBack(Integer action, final CloudWeChatResultInfo cloudWeChatResultInfo, IOException e) {
                            // A reply arriving after destroy is dropped, because the WebView is
                            // gone.
                            if (isDestroyed()) {
                                return;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (action == 1) {
                                        if (cloudWeChatResultInfo.getError_description() != null) {
                                            mPayDetail = cloudWeChatResultInfo.getError_description();
                                            Log.d(TAG, "onResultBack: 支付出错。原因：" + cloudWeChatResultInfo.getError_description());
                                            loadJSPayFailed(mWechatOrderId);
                                        } else if (cloudWeChatResultInfo.getMsg() == 1) {
                                            mPayDetail = "pay success";
                                            orderResult = 0;
                                            loadJSPayCall(mWechatOrderId);
                                        } else if (cloudWeChatResultInfo.getMsg() == 0) {
                                            mPayDetail = cloudWeChatResultInfo.getErrMsg();
                                            loadJSPayFailed(mWechatOrderId);
                                        }
                                    } else {
                                        if (cloudWeChatResultInfo != null) {
                                            mPayDetail = ServerErrorCodeToString.getBackString(CloudStoreActivity02.this,
                                                    cloudWeChatResultInfo.getError());
                                        } else {
                                            mPayDetail = "pay fail";
                                        }
                                        loadJSPayFailed(mWechatOrderId);
                                    }
                                }
                            });

                        }
                    });
        }
    }


    /**
     * Asks the payment service whether the order was paid and reads data.success from the reply's
     * toString() JSON: 1 marks orderResult 0 and calls orderPaycall, any other value
     * payment_failed. A non-null error_description also sends payment_failed; a failed action
     * sends payment_failed without a detail.
     */
    private void queryLinkVisualPayResult(String orderId, int platform) {

        OpenAPIManager.getInstance().getCloudController().queryLinkVisualOrder(
                UserCache.getInstance().getAccessToken(), orderId, platform, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {

                    @Override
                    public void onResultBack(Integer action, final BaseInfo linkCloudResultInfo, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (action == 1) {
                                    try {
                                        if (linkCloudResultInfo == null) return;
                                        JSONObject object = new JSONObject(linkCloudResultInfo.toString());
                                        int state = object.getJSONObject("data").getInt("success");
                                        if (state == 1) {
                                            orderResult = 0;
                                            mPayDetail = "pay success";
                                            loadJSPayCall(orderId);
                                        } else {
                                            mPayDetail = "pay fail";
                                            loadJSPayFailed(orderId);
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                    if (linkCloudResultInfo.getError_description() != null) {
                                        Log.d(TAG, "onResultBack: 支付出错。原因：" + linkCloudResultInfo.getError_description());
                                        mPayDetail = linkCloudResultInfo.getError_description();
                                        loadJSPayFailed(orderId);
                                    }
                                } else {
                                    loadJSPayFailed(orderId);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Adds the payment status and mPayDetail only when the status is not -1 and a detail exists,
     * and the order fields only when orderResult is not -1. It uploads whatever was set. After a
     * confirmed WeChat payment followed by Pay_status(uid, "123", 0, 1) all fields are sent.
     */
    private void recordLogAndUpload(String uid, String orderId, int payStatus, int renewStatus) {
        if (payStatus != -1 && !TextUtils.isEmpty(mPayDetail)) {
            payLogger.payResult(payStatus);
            payLogger.payDetail(mPayDetail);
        }
        if (orderResult != -1) {
            payLogger.deviceID(uid);
            payLogger.orderID(orderId);
            payLogger.orderResult(orderResult);
            payLogger.renewStatus(renewStatus);
        }
        payLogger.upload();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 判断 url 是否属于商城主机 */
    private static boolean isStoreHost(String url) {
        // Compares hosts case-insensitively with the host of VRCamOpenApi.getHostName(); a URL
        // with no host, such as about:blank, is never a store host.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(VRCamOpenApi.getHostName()).getHost());
    }

    /**
     * Drives the loading overlay, error page and URL routing for the shop WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * On every page start, clears isError, shows the loading overlay unless the error page is
         * up, and restarts the progress animation. Each animation tick also checks the network and
         * switches to the network-error page when offline.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isError = false;
                    if (isFinishing()) {
                        return;
                    }
                    if (mErrorPageLl.getVisibility() != View.VISIBLE) {
                        mLayoutLoad.setVisibility(View.VISIBLE);
                    }
                    if (mLoadAnimator != null) {
                        mLoadAnimator.removeAllUpdateListeners();
                        mLoadAnimator.cancel();
                    }
                    mLoadAnimator = ValueAnimator.ofInt(10, 90);
                    mLoadAnimator.setDuration(15000);
                    mLoadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            int value = (int) animation.getAnimatedValue();
                            mProgress.setProgress(value);
                            if (!NetworkUtil.isNetworkConnected(CloudStoreActivity02.this)) {
                                mWebView.setVisibility(View.GONE);
                                mLayoutLoad.setVisibility(View.GONE);
                                mErrorPageLl.setVisibility(View.VISIBLE);
                                mErrorDesTv.setText(getSourceString(SRC_me_cloudStore_error_network));
                            }
                        }
                    });
                    mLoadAnimator.start();
                }
            });
            Log.d(TAG, "onPageStarted: url-->" + url);
        }

        /**
         * The loading overlay stays up after the goods, order-list and order-details pages finish;
         * other pages hide it. Then isError decides the view: when set the error page stays,
         * otherwise connectivity picks WebView or network-error page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + url);
            if (isFinishing()) {
                return;
            }
            if (!url.contains("src/Goods/Goods.html") && !url.contains("src/OrderList/OrderList.html") && !url.contains("src/OrderList/OrderListDetails.html")) {
                mLayoutLoad.setVisibility(View.GONE);
                if (mLoadAnimator != null) {
                    mLoadAnimator.cancel();
                }
            }
            if (!isError) {
                if (NetworkUtil.isNetworkConnected(CloudStoreActivity02.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorPageLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(SRC_me_cloudStore_error_network));
                }
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
            }


        }

        /**
         * Checks run in order and the first match returns: Alipay links, WeChat H5 pay page,
         * WeChat app pay link, the two navigation signals, then http(s) links. Any other scheme
         * returns true and is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.d(TAG, "Gray url is  " + url);
            if (url == null) {
                return false;
            }

            // Without Alipay the link is consumed with a toast. With it, PayTask may take over the
            // H5 payment and later load the return URL on the UI thread. When PayTask declines,
            // the URL goes on to the later checks.
            if (url.contains("alipay") || url.contains("alipays")) {
                if (!isAlipayInstalled()) {
                    Toast.makeText(CloudStoreActivity02.this, SRC_Cloud_storage_service_install_alipay, Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    PayTask task = new PayTask(CloudStoreActivity02.this);
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String returnUrl = result.getReturnUrl();
                            if (!TextUtils.isEmpty(returnUrl)) {
                                CloudStoreActivity02.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("Gray", "return url--->" + returnUrl);
                                        view.loadUrl(returnUrl);
                                    }
                                });
                            }
                        }
                    });

                    if (isIntercepted) {
                        return true;
                    }
                }
            }
            // Loaded again by hand so the request carries the shop host as its Referer header.
            if (url.contains("wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", VRCamOpenApi.getHostName());
                mWebView.loadUrl(url, extraHeaders);
                return true;
            }
            // Opens the WeChat pay link in an external app; when starting it throws, a toast is
            // shown and the URL falls through to the last return true.
            if (url.contains("weixin://wap/pay?prepayid")) {
                try {

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(CloudStoreActivity02.this, SRC_install_Wechat, Toast.LENGTH_SHORT).show();
                }
            }
            // The page signals "close" and "open cloud device list" by navigating to URLs
            // containing these markers.
            if (url.contains("iosnavgoback")) {
                if (mPayCloudSuit) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                CloudStoreActivity02.this.finish();
                return true;
            }
            if (url.contains("iospushviewcontroller")) {
                Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity02.this);
                finish();
                return true;
            }

            // Links to other hosts open in an external app and never in this WebView. Store links
            // are loaded by hand below Android O, and from O on are left to the WebView by
            // returning false.
            if (url.startsWith("http") || url.startsWith("https")) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (!isStoreHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * Sub-frame requests whose path ends in /favicon.ico are answered with the bundled
         * icon_loading.png as image/png. The main frame is never intercepted, and a missing asset
         * falls back to a normal load.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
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
         * Older overload: any URL containing "/favicon.ico", in any letter case, gets the bundled
         * icon; everything else loads normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!url.toLowerCase().contains("/favicon.ico")) {
                return null;
            }
            try {
                return new WebResourceResponse("image/png", null, new BufferedInputStream(
                        view.getContext().getAssets().open("icon_loading.png")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * For the three network codes, shows the network-error page with its reload button and
         * sets isError so onPageFinished does not reveal the WebView again. Other codes leave the
         * page as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //errorCode:-2网络不佳，-6网络连接错误，-8网络超时
            if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
                Log.i(TAG, "onReceivedError: ");
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(getSourceString(SRC_me_cloudStore_error_network));
                mReloadTv.setVisibility(View.VISIBLE);
                isError = true;
            }

        }

        /**
         * Only HTTP 404 changes the view. Favicon misses and the list_v3 device request are
         * ignored; any other 404 shows the generic error page without a reload button and sets
         * isError.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            Log.i(TAG, "onReceivedHttpError: url-->" + request.getUrl() + ", " + statusCode);
            if (404 == statusCode) {
                Log.i(TAG, "onReceivedHttpError: statuscode-->" + statusCode);
                if ((!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) || request.getUrl().toString().contains("/device/device?method=list_v3")) {
                    Log.i(TAG, "onReceivedHttpError: favicon 请求错误，不做处理");
                    return;
                }
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(getSourceString(SRC_cloud_error_tips_1));
                if (statusCode == 404) {
                    mReloadTv.setVisibility(View.GONE);
                } else {
                    mReloadTv.setVisibility(View.VISIBLE);
                }
                isError = true;
            }
        }
    }

    /**
     * Draws top-bar progress and detects error pages by title on older devices.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * The top progress bar is only driven while the error page is visible; at 100 it is hidden
         * and the title line shown again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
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

        /**
         * Below Android M onReceivedHttpError is not available, so a title containing "404", "500"
         * or "Error" is used instead to show the error page. Reload is hidden for 404 titles and
         * shown for the others.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                Log.i(TAG, "onReceivedTitle: title--->" + title);
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(getSourceString(SRC_cloud_error_tips_1));
                if (title.contains("404")) {
                    mReloadTv.setVisibility(View.GONE);
                } else {
                    mReloadTv.setVisibility(View.VISIBLE);
                }
                isError = true;
            }
        }
    }

    /**
     * A digits-only order id is inserted as a bare number, others as a quoted string, so "12345"
     * gives payment_failed(12345) and "A1" gives payment_failed("A1"). Does nothing once the
     * WebView is destroyed.
     */
    private void loadJSPayFailed(String orderId) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isDigitsOnly(orderId)) {
            mWebView.loadUrl("javascript:payment_failed(" + orderId + ")");
        } else {
            mWebView.loadUrl("javascript:payment_failed(" + toJsString(orderId) + ")");
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Same quoting rule as loadJSPayFailed; it also marks mPayCloudSuit so leaving the screen
     * broadcasts CLOUD_STATE_CHANGED.
     */
    private void loadJSPayCall(String orderId) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isDigitsOnly(orderId)) {
            mWebView.loadUrl("javascript:orderPaycall(" + orderId + ")");
        } else {
            mWebView.loadUrl("javascript:orderPaycall(" + toJsString(orderId) + ")");
        }
        if (!mPayCloudSuit) {
            mPayCloudSuit = true;
        }
    }

    /**
     * Methods page script calls through window.androidNative. They run on a WebView thread, so
     * most post to mHandler before touching views. continuousPackagePay, Pay_status and
     * getCacheDeviceType do their work directly.
     */
    public class JSBridge {

        /**
         * 云服务器帮助
         */
        @JavascriptInterface
        public void showHelp() {
            // Opens CloudFunctionHelp; mCloudHelpBean is only logged.
            Log.i(TAG, "showHelp: mCloudHelpBean == null?-->" + (mCloudHelpBean == null));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CloudStoreActivity02.this, CloudFunctionHelp.class));
                }
            });
        }

        /**
         * Makes sure the named device is connected and answers with online() through mHandler.
         * Already connected: online(0) at once. Connecting: registers and waits for the status
         * callback. Otherwise: registers and connects channel 0. An unknown eseeid returns
         * silently, and the page gets no reply.
         */
        @JavascriptInterface
        public void connectDevice(final String eseeId, final String snapshotPath, final String nickName, final int channel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceWrapper == null || !mDeviceWrapper.getInfo().getEseeid().equals(eseeId)) {
                        if (mDeviceWrapper != null) {
                            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
                        }
                        if (DeviceListManager.getDefault() == null) {
                            return;
                        }
                        mDeviceWrapper = DeviceListManager.getDefault().findDevice(eseeId);
                        if (mDeviceWrapper == null) {
                            return;
                        }
                    }
                    nChannel = channel;
                    if (mDeviceWrapper.getDevice().isConnected(0)) {
                        showLoading();
                        mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                    } else if (mDeviceWrapper.getDevice().isConnecting(0)) {
                        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);
                        showLoading();
                        isStoreConnect = true;
                        // STEP_NONE makes the coming status change answer with online() instead of
                        // starting the model or motion flows.
                        mStep = STEP_NONE;
                    } else {
                        mDeviceWrapper.getDevice().registerEventCallback(mDeviceReceiver);
                        mDeviceWrapper.getDevice().connect(0);
                        showLoading();
                        isStoreConnect = true;
                        mStep = STEP_NONE;
                    }

                }
            });
        }

        /**
         * 获取套餐详情中的设备型号
         */
        @JavascriptInterface
        public void getDeviceModel(final String eseeid, final String originArray, final String newArray,
                                   final int channel, final String price, final String duration) {
            // Answers the page's model query through getDeviceRemoteModelInfo. STEP_DEVICE and
            // isStoreConnect make a later connection failure reply with the fallback model. When
            // findDevice returns null the page gets no reply.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceWrapper == null || !mDeviceWrapper.getInfo().getEseeid().equals(eseeid)) {
                        if (mDeviceWrapper != null) {
                            mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
                        }
                        mDeviceWrapper = DeviceListManager.getDefault().findDevice(eseeid);
                    }
                    mStep = STEP_DEVICE;
                    isStoreConnect = true;
                    nChannel = channel;
                    getDeviceRemoteModelInfo();
                }
            });
        }

        @JavascriptInterface
        public void exchangeMethod() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!PermissionUtil.isHasCameraPermission(CloudStoreActivity02.this)) {
                        PermissionUtil.requestCameraPermission(CloudStoreActivity02.this);
                    } else {
                        Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity")
                                .requestCode(1)
                                .go(CloudStoreActivity02.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getODMData() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String ja_cloud_store_str = ODMUtil.getJaCloudStoreStr();
                    mWebView.loadUrl("javascript:getODM(" + ja_cloud_store_str + ")");
                }
            });
        }

        /**
         * 调起微信支付
         *
         * @param orderId 订单号
         */
        @JavascriptInterface
        public void evocateWeChatPay(final String orderId) {
            // Direct WeChat pay: isLinkVisualPay is cleared so verification uses queryWeChatOrder,
            // and nothing is requested unless WeChat is installed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isLinkVisualPay = false;
                    if (ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
                        requestWeChatPay(orderId);
                    } else {
                        Toast.makeText(CloudStoreActivity02.this, SRC_install_Wechat, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * 调起微信支付  第三方
         *
         * @param orderId 订单号
         */
        @JavascriptInterface
        public void evocateWeChatPay_Third(final String orderId, final int type) {
            // Only type 2 sets isLinkVisualPay; other types keep the previous value. The type also
            // goes to requestLinkVisualPay.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 2) {
                        isLinkVisualPay = true;
                    }
                    if (ApplicationHelper.getInstance().getWXApi().isWXAppInstalled()) {
                        requestLinkVisualPay(orderId, 1, type);
                    } else {
                        Toast.makeText(CloudStoreActivity02.this, SRC_install_Wechat, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        /**
         * 打开支付宝
         *
         * @param orderId 订单号
         */
        @JavascriptInterface
        public void evocateAliPay(final String orderId) {
            // Loading is shown before the install check and dismissed again when Alipay is
            // missing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    if (isAlipayInstalled()) {
                        requestAlipay(orderId);
                    } else {
                        dismissLoading();
                        Toast.makeText(CloudStoreActivity02.this, SRC_Cloud_storage_service_install_alipay, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        /**
         * 打开支付宝  第三方
         *
         * @param orderId 订单号
         */
        @JavascriptInterface
        public void evocateAliPay_Third(final String orderId, final int type) {
            // Third-party Alipay: type 2 later checks the order through queryLinkVisualPayResult
            // after payment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlipayInstalled()) {
                        requestLinkVisualPay(orderId, 2, type);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Toast.makeText(CloudStoreActivity02.this, SRC_Cloud_storage_service_install_alipay, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            });
        }

        /**
         * 试用设备
         *
         * @param eseeid  设备ID
         * @param channel 通道
         */
        @JavascriptInterface
        public void trialDevice(final String eseeid, final int channel, final String duration, final boolean isFromPerson) {
            // Empty ids are ignored; requestTrial works with the id and channel only.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(eseeid)) {
                        requestTrial(eseeid, channel, isFromPerson);
                    }
                }
            });
        }

        /**
         * Marks the result as OK and clears CloudHelper's cached services and goods before
         * binding. An empty eseeid shows a retry toast. Otherwise mDeviceWrapper is switched to
         * that device and originArray is sent as the device list to requestBind.
         */
        @JavascriptInterface
        public void bindDevice(final String eseeid, final String originArray, final String newArray) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    CloudHelper.clearServicesAndGoods();
                    if (TextUtils.isEmpty(eseeid)) {
                        showNoticeToast(getSourceString(SRC_binding_failure_retry));
                    } else {
                        if (mDeviceWrapper == null ||
                                !mDeviceWrapper.getInfo().getEseeid().equals(eseeid)) {
                            if (mDeviceWrapper != null) {
                                mDeviceWrapper.getDevice().unregisterEventCallback(mDeviceReceiver);
                            }
                            mDeviceWrapper = DeviceListManager.getDefault().findDevice(eseeid);
                        }
                        requestBind(eseeid, originArray);
                    }
                }
            });
        }

        /**
         * Opens the scanner or the add-device type page depending on
         * DisplayUtil.USE_UNION_ENTRANCE, and the shop stays open below it.
         */
        @JavascriptInterface
        public void addDeviceByScan() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build(DisplayUtil.USE_UNION_ENTRANCE ? "com.dalvafen.device.activity.scan.CodeScanV4Activity" : "com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                            .go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * 页面打点统计
         *
         * @param param 统计点
         */
        @JavascriptInterface
        public void CloudBuried_point(final String param) {
            // Page-view counting: a null name returns before posting, known names bump the
            // matching mStoreCollector counter, and unknown names are ignored.
            if (param == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (param) {
                        case "PackagePageCnt":
                            mStoreCollector.packagePageCnt();
                            break;
                        case "IOTPageCnt":
                            mStoreCollector.iotPageCnt();
                            break;
                        case "ExchangePageCnt":
                            mStoreCollector.exchangePageCn();
                            break;
                        case "OrderPageCnt":
                            mStoreCollector.orderPageCnt();
                            break;
                        case "DetailPageCnt":
                            mStoreCollector.detailPageCnt();
                            break;
                        case "FBPageCnt":
                            mStoreCollector.fBPageCnt();
                            break;
                        case "DescPageCnt":
                            mStoreCollector.descPageCnt();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * 连续包月支付：0 微信，1 支付宝
         */
        @JavascriptInterface
        public void continuousPackagePay(String orderId, int payType) {
            // Recurring payment: payType 0 takes the WeChat sign path (platform 1), 1 the platform
            // 2 path, both with renew 1; other values are ignored. The request starts on the
            // bridge thread, and its callback posts to mHandler.
            if (payType == 0) {
                requestPaySign(orderId, 1, 1);
            } else if (payType == 1) {
                requestPaySign(orderId, 2, 1);
            }
        }

        /**
         * The page's own back button uses the same goBack steps as the device back key, run on the
         * main thread.
         */
        @JavascriptInterface
        public void onClickBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });

        }

        /**
         * 记录这次支付日志并上传
         */
        @JavascriptInterface
        public void Pay_status(String uid, String orderId, final int payStatus, int renewStatus) {
            // Runs on the bridge thread. It logs and uploads the payment, then sets mPayCloudSuit
            // when payStatus is 0; once true it stays true.
            recordLogAndUpload(uid, orderId, payStatus, renewStatus);
            if (!mPayCloudSuit) {
                mPayCloudSuit = payStatus == 0;
            }
        }

        /**
         * 跳转到APP登录页
         */
        @JavascriptInterface
        public void goAppLogin() {
            // Turns off the local API, finishes every activity and starts the login page in a new
            // task.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OpenAPIManager.getInstance().enableLocalAPI(false);
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .go(CloudStoreActivity02.this);

                }
            });
        }

        /**
         * 去添加设备页面
         */
        @JavascriptInterface
        public void addDeviceByScanCode() {
            // Same choice of add-device page as addDeviceByScan, but this one also finishes the
            // shop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build(DisplayUtil.USE_UNION_ENTRANCE
                            ? "com.dalvafen.device.activity.scan.CodeScanV4Activity"
                            : "com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                            .go(CloudStoreActivity02.this);
                    CloudStoreActivity02.this.finish();
                }
            });
        }

        /**
         * 去云服务介绍
         */
        @JavascriptInterface
        public void gotoCloudIntroduce() {
            // Opens the cloud service introduction page over the shop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity")
                            .go(CloudStoreActivity02.this);
                }
            });

        }

        /**
         * 获取缓存中的设备型号
         */
        @JavascriptInterface
        public void getCacheDeviceType() {
            // Reads the cached device info and replies with
            // calldata({"<connectkey>":"<devicetype>", ...}). A parse failure replies with
            // calldata({}), and an empty or null list sends nothing.
            OpenAPIManager.getInstance().getDeviceController().readAllGlobalDeviceInfo(
                    new JAResultListener<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer action, BaseInfo base, IOException e) {
                            Log.d(TAG, "return info " + base.toString());
                            List<GlobalDeviceInfo> infoList = new ArrayList<>();
                            try {
                                infoList = JAGson.getInstance().fromJson(base.toString(), new TypeToken<List<GlobalDeviceInfo>>() {
                                }.getType());
                            } catch (Exception ex) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:calldata(" + "{}" + ")");
                                    }
                                });
                                ex.printStackTrace();
                            }
                            if (infoList != null && infoList.size() > 0) {
                                Map<String, String> map = new HashMap<>();
                                for (GlobalDeviceInfo info : infoList) {
                                    map.put(info.getConnectkey(), info.getDevicetype());
                                }
                                final String param = JAGson.getInstance().toJson(map);
                                Log.d(TAG, "get type json " + param);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:calldata(" + param + ")");
                                    }
                                });
                            }
                        }
                    });

        }

        /**
         * The page passes a path relative to the cloud shop, such as "index.html#/", and the host
         * and shop prefix are added. The load is skipped if the activity is finishing.
         */
        @JavascriptInterface
        public void loadUrl(final String url) {

            final String requestUrl = VRCamOpenApi.getHostName() + VRCamOpenApi.getCloudShop() + url;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Log.i(TAG, "run --url: " + requestUrl);
                    mWebView.loadUrl(requestUrl);
                }
            });
        }

        /**
         * Same exit as the "iosnavgoback" URL: broadcasts after a purchase, then finishes without
         * a result intent.
         */
        @JavascriptInterface
        public void navGoBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCloudSuit) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                    }
                    CloudStoreActivity02.this.finish();
                }
            });
        }

        /**
         * 跳转到带云服务设备列表
         */
        @JavascriptInterface
        public void navGoCloudList() {
            // Opens the list of devices with cloud service and closes the shop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity02.this);
                    finish();
                }
            });
        }

        /**
         * 跳转帮助与反馈
         */
        @JavascriptInterface
        public void GoHelpPage() {
            // The "feedback" flag opens the help page on its feedback part.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity")
                            .with(bundle)
                            .go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * Lets the page show the native loading view, run on the main thread.
         */
        @JavascriptInterface
        public void nativeShowLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }

        /**
         * Lets the page hide the native loading view; this does not touch the page-load overlay
         * mLayoutLoad.
         */
        @JavascriptInterface
        public void nativeDismissLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }

        /**
         * Goes through showNoticeToast, so a toast from the page replaces any toast still showing.
         */
        @JavascriptInterface
        public void showToast(final String noticeStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNoticeToast(noticeStr);
                }
            });
        }

    }

    /**
     * After the base ODM styling, forces a white title bar with dark title text, the plain back
     * arrow and a visible bottom line.
     */
    @Override
    public void setODMColor(View titlebarView) {
        super.setODMColor(titlebarView);
        titlebarView.setBackgroundColor(Color.WHITE);
        TextView titleTv = titlebarView.findViewById(R.id.common_title_tv);
        ImageView backIv = titlebarView.findViewById(R.id.common_title_back_iv);
        titleTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        backIv.setImageResource(R.mipmap.arrow_left);
        findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);
    }

    /**
     * Built once, shown when phone-state permission was refused during WeChat pay; confirm opens
     * the permission settings and the other callbacks do nothing.
     */
    private void showReadPhoneStateDialog() {
        if (mPhoneDialog == null) {
            mPhoneDialog = new CommonTipDialog(this);
            mPhoneDialog.show();

            mPhoneDialog.mContentTv.setText(SRC_cloud_phone_status);
            mPhoneDialog.setContentMargins(11, 38, 11, 27);

            mPhoneDialog.mCancelBtn.setText(SRC_cancel);
            mPhoneDialog.mConfirmBtn.setText(SRC_cloud_purchase_go_to);
            mPhoneDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));

            mPhoneDialog.setClickListener(new CommonTipDialog.ClickListener() {

                @Override
                public void confirm(View v) {
                    PermissionUtil.gotoPermissionPage(CloudStoreActivity02.this);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void dismiss(boolean byClickBtn) {

                }
            });
        }
        if (!mPhoneDialog.isShowing()) {
            mPhoneDialog.show();
        }

    }

    /**
     * Replies to the model query with calltype({"<connectKey>":"<model>"}). A cached model replies
     * at once. Otherwise one get session (password, 30 s) reads the model, using "astx_nobayrot"
     * when none is found. Returns without reply when no device is selected.
     */
    private void getDeviceRemoteModelInfo() {
        if (mDeviceWrapper == null) {
            return;
        }
        String deviceType = mDeviceWrapper.getModel();
        if (TextUtils.isEmpty(deviceType)) {
            mDeviceWrapper.getDevice()
                    .getOptions()
                    .newGetSession()
                    .usePassword()
                    .closeAfterFinish()
                    .setTimeout(30000)
                    .appendDeviceInfo()
                    .appendModeSetting()
                    .appendSystemOperation(false)
                    .appendAlarmSetting()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int errCode, int cmd, int arg2) {
                            // The model is read whatever errCode the session reports.
                            String model = device.getOptions().getChannelModel(-1);
                            if (model == null) {
                                model = "astx_nobayrot";
                            }
                            final String finalModel = model;

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(mDeviceWrapper.getDevice().getConnectKey(), finalModel);
                                    String info = JAGson.getInstance().toJson(map);
                                    Log.d(TAG, "call type " + info);

                                    mWebView.loadUrl("javascript:calltype(" + info + ")");
                                }
                            });


                        }
                    }).commit();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put(mDeviceWrapper.getDevice().getConnectKey(), deviceType);
                    String info = JAGson.getInstance().toJson(map);
                    Log.d(TAG, "call type " + info);

                    mWebView.loadUrl("javascript:calltype(" + info + ")");
                }
            });

        }

    }

    /**
     * Checks motion or PIR state after cloud upload is on; needs mDeviceWrapper and, for
     * multi-channel devices, a filled channelString. Single-channel devices use cached options
     * when present, else one get session: motion on shows the success toast, motion off offers to
     * enable it, and errCode 4 shows BIND_SUCCESS. Multi-channel devices go on to the PIR walk.
     */
    private void getDeviceRemoteInfo() {
        final Options options = mDeviceWrapper.getDevice().getOptions();
        if (mDeviceWrapper.getInfo().getChannel_count() == 1) {
            if (options.isGot()) {
                if (options.isMotionEnabled(false)) {
                    dismissLoading();
                    AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                    toast.setImageResource(R.mipmap.icon_add_succeed_white);
                    toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                    toast.show();
                } else {
                    showAlertDialog(TYPE_BIND_SUCCESS_MOTION_CLOUD);
                }
            } else {

                options.newGetSession()
                        .usePassword()
                        .closeAfterFinish()
                        .setTimeout(30000)
                        .appendDeviceInfo()
                        .appendModeSetting()
                        .appendSystemOperation(false)
                        .appendAlarmSetting()
                        .addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(final MonitorDevice device, final int errCode, int arg1, int arg2) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errCode == 0) {
                                            if (device.getOptions().isMotionEnabled(false)) {
                                                dismissLoading();
                                                AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                                                toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                                toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                                                toast.show();
                                            } else {
                                                showAlertDialog(TYPE_BIND_SUCCESS_MOTION_CLOUD);
                                            }
                                        } else if (errCode == 4) {
                                            isStoreRemote = false;
                                            showAlertDialog(TYPE_BIND_SUCCESS);
                                        }
                                    }
                                });
                            }
                        }).commit();
                isStoreRemote = true;
                if (mStep != STEP_DEVICE) {
                    showLoading();
                }
            }
        } else {
            options.newGetSession()
                    .usePassword()
                    .closeAfterFinish()
                    .setTimeout(30000)
                    .appendDeviceInfo()
                    .appendModeSetting()
                    .appendSystemOperation(false)
                    .appendAlarmSetting()
                    .appendChannelInfo()
                    .appendChannelStatus()
                    .appendOSSCloudSetting()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int errCode, int arg1, int arg2) {
                            Options mOptions = device.getOptions();
                            if (errCode == 0) {
                                anHongIndexList.clear();
                                anHongFailIndex.clear();
                                // Null readings count as 0 or "". A channel is collected when its
                                // device type contains BATTERY_IPC, PIR status is 1 or 3 and cloud
                                // type is 0 or 2. With channelString [0, 1, 2], where only channel
                                // 1 meets this, the list becomes [1].
                                for (int i : channelString) {
                                    Integer type = mOptions.getChannelPIRStatus(i);
                                    String devType = mOptions.getChannelDevType(i);
                                    Integer push = mOptions.getChannelCloudType(i);
                                    if (type == null) {
                                        type = 0;
                                    }
                                    if (devType == null) {
                                        devType = "";
                                    }
                                    if (push == null) {
                                        push = 0;
                                    }
                                    if (devType.contains("BATTERY_IPC") && (type == 1 || type == 3) && (push == 0 || push == 2)) {
                                        anHongIndexList.add(i);
                                    }
                                }
                                // A non-empty list starts the walk at its first channel under
                                // STEP_ANHONG; an empty one ends with the success toast.
                                if (anHongIndexList.size() > 0) {
                                    mStep = STEP_ANHONG;
                                    getChannelInfo(anHongIndexList.get(0));
                                } else {
                                    dismissLoading();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                                            toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                            toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                                            toast.show();
                                        }
                                    });
                                }
                            }else if(errCode==4){
                                isStoreRemote = false;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAlertDialog(TYPE_BIND_SUCCESS);
                                    }
                                });
                            }
                        }
                    }).commit();
            isStoreRemote = true;
            if (mStep != STEP_DEVICE) {
                showLoading();
            }
        }
    }


    /**
     * First half of one walk step: reads the channel's settings in a get session. Result 0 goes on
     * to setChannelInfo for the same channel. Result 3 ends the walk with the success toast and
     * STEP_NONE.
     */
    private void getChannelInfo(final int index) {
        mDeviceWrapper.getDevice().getOptions().newGetSession().usePassword().closeAfterFinish()
                .appendDeviceInfo().appendModeSetting().appendAlarmSetting()
                .appendChannelInfo().appendChannelStatus().appendChannelManager(index)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int arg1, int arg2) {
                        if (isFinishing() || !isStoreRemote) {
                            return;
                        }
                        isStoreRemote = false;
                        if (result == 0) {
                            setChannelInfo(index);
                        } else if (result == 3) {
                            mStep = STEP_NONE;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                                    toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                    toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                                    toast.show();
                                }
                            });
                        }
                    }
                }).commit();
        isStoreRemote = true;
    }

    /**
     * Second half of one walk step: enables PIR for the channel, then either moves to the next
     * entry of anHongIndexList or, at the last entry, reports. Example with list [1, 3]: channel 1
     * fails and is recorded, channel 3 succeeds, and the dialog shows "2".
     */
    private void setChannelInfo(final int index) {
        mDeviceWrapper.getDevice().getOptions().newSetSession().usePassword().closeAfterFinish()
                .enableChannelSetting(index).enablePIR(true).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int result, int arg1, int arg2) {
                if (isFinishing() || !isStoreRemote) {
                    return;
                }
                isStoreRemote = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            // Success on the last channel: with no failures, shows the success
                            // toast and updates the cached options (motion for a single-channel
                            // device, this channel's PIR otherwise); with failures, lists them
                            // instead.
                            if (anHongIndexList.indexOf(index) == anHongIndexList.size() - 1) {
                                if (anHongFailIndex.size() == 0) {
                                    dismissLoading();
                                    AlertToast toast = new AlertToast(CloudStoreActivity02.this);
                                    toast.setImageResource(R.mipmap.icon_add_succeed_white);
                                    toast.setImageText(getSourceString(SRC_cloud_purchase_cloud_video_open_success));
                                    toast.show();

                                    Options options = device.getOptions();
                                    if (mDeviceWrapper.getChannelCount() == 1) {
                                        options.updateMotionEnabled(true);
                                    } else {
                                        options.updatePIREnabled(true, index);
                                    }
                                } else {
                                    StringBuilder builder = new StringBuilder();
                                    for (Integer integer : anHongFailIndex) {
                                        builder.append((integer + 1)).append(",");
                                    }
                                    // The fail list is not empty here, so dropping the last
                                    // character only removes the trailing comma: "2,4," becomes
                                    // "2,4".
                                    builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                                    showChannelDialog(builder.toString());
                                }
                                mStep = STEP_NONE;
                            } else {
                                // Not the last channel: continue with the next entry in list
                                // order.
                                getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(index) + 1));
                            }
                        } else {
                            // A failed set is always recorded; at the last channel the list has at
                            // least this entry, so the comma trim below is safe.
                            if (anHongIndexList.indexOf(index) == anHongIndexList.size() - 1) {
                                anHongFailIndex.add(index);
                                StringBuilder builder = new StringBuilder();
                                for (Integer integer : anHongFailIndex) {
                                    builder.append((integer + 1)).append(",");
                                }
                                builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                                mStep = STEP_NONE;
                                showChannelDialog(builder.toString());
                            } else {
                                anHongFailIndex.add(index);
                                getChannelInfo(anHongIndexList.get(anHongIndexList.indexOf(index) + 1));
                            }
                        }
                    }
                });
            }
        }).commit();
        isStoreRemote = true;
    }
}
