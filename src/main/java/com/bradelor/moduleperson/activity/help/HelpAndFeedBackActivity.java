/*
 * Hosts a web help and feedback page in a WebView and connects it to native features. initView
 * builds the page URL from cached user data, app data and intent flags, then loads it.
 * MyWebViewClient and MyWebChromeClient drive the loading overlay, the progress bars and the error
 * panel through the shared isError and isReload flags. When the page opens a file input, the
 * chooser callback is stored and permissions are checked; the user then picks camera or album, and
 * the images are copied if needed, compressed, recorded in tempSaveImageRealPathList and returned
 * to the page. JSBridge lets the page run HTTP requests whose results come back through
 * sendDataToH5, and leaving the screen deletes the temp image directory before the handler
 * finishes the activity.
 */
package com.bradelor.moduleperson.activity.help;

import static android.view.View.LAYOUT_DIRECTION_RTL;

import android.animation.ValueAnimator;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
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

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.dialog.CameraSelectPopupWindow;
import com.bradelor.moduleperson.log.HelpAndFeedBackCollector;
import com.bradelor.moduleperson.log.HelpAndFeedBackLogger;
import com.google.gson.Gson;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.HelpFeedbackInfo;
import com.dalvafen.http.pojo.HelpImageResponInfo;
import com.dalvafen.http.pojo.HelpRequestInfo;
import com.dalvafen.http.pojo.HelpTextResponInfo;
import com.dalvafen.http.pojo.HttpRepetTextResponInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.CommonConstant;
import com.bravora.commonutils.helper.Glide4Engine;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.IntentUtils;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Listens for clicks in the camera/album popup, and serves as the OpenFileChooserCallBack that
 * MyWebChromeClient calls when the page opens a file input.
 */
public class HelpAndFeedBackActivity extends BaseActivity implements CameraSelectPopupWindow.onPopItemClickLinner, OpenFileChooserCallBack {
    private static final String TAG = "HelpAndFeedBackActivity";
    @BindView(R2.id.title_help_back)
    ImageView mBack;
    @BindView(R2.id.progress)
    ProgressBar mProgress;
    @BindView(R2.id.web_view)
    WebView mWebView;
    @BindView(R2.id.layout_load)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.container_rl)
    LinearLayout mRootLl;
    @BindView(R2.id.webview_error_ll)
    LinearLayout webViewErrorLl;
    @BindView(R2.id.common_error_tv)
    TextView errorTv;
    @BindView(R2.id.common_reload_tv)
    TextView reloadTv;
    @BindView(R2.id.horizontal_view)
    HorizontalProgressBar horizontalView;
    @BindView(R2.id.title_line)
    View mTitleLine;
    /**
     * Drives the simulated progress shown while a page loads; it is recreated in every
     * onPageStarted and released in onDestroy.
     */
    private ValueAnimator mLoadAnimator;
    /**
     * goCamera sets this to intercept while the camera app is in front, and onResume clears it on
     * return.
     */
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;

    /**
     * Target directory for compressed images, set lazily on the first successful pick; a non-null
     * value also tells clearCampressImageFiles that there is temp data to delete.
     */
    private String tempSavePath;
    /**
     * Path chosen by the latest image upload request in sendRequest; if no list entry matches, it
     * keeps the previous request's value.
     */
    private String tempSaveImageRealPath;
    /**
     * Absolute paths of compressed images waiting for upload, appended in the order compression
     * finishes; each successful upload removes the first entry.
     */
    private List<String> tempSaveImageRealPathList;
    private Gson gson;
    /**
     * Gets page usage counts from JSBridge.Buried_point and is uploaded once in onDestroy.
     */
    public HelpAndFeedBackCollector logCollector;

    /**
     * Message code that mHandle answers by closing the loading dialog and finishing the activity.
     */
    private static final int ACTIVITY_FINISH = 0x00000011;
    /**
     * Read from the "feedback" extra; selects the feedback variant of the URL, the progress colors
     * and the ODM config string.
     */
    private boolean mFeedBack;
    /**
     * Read from the "newhelpandfeedback" extra with a default of true; when set, initView replaces
     * the whole legacy URL with the V2 one.
     */
    private boolean mNewHelpAndFeedBack;
    /**
     * isError is set by the error callbacks so that onPageFinished keeps the error panel instead
     * of showing the WebView, and it is reset at each page start; isReload lets one http(s)
     * navigation after a reload click stay inside the WebView.
     */
    private boolean isError, isReload;

    private CommonTipDialog mSDWriteDialog;
    private CommonTipDialog mCameraDialog;

    /**
     * Maximum number of album images the user may pick; the page sets it through
     * available_quantity, and goPhotoAlbum falls back to 1 when it is not positive or no
     * multi-file callback is pending.
     */
    private int mImageCount = 0;

    /**
     * Created during construction on the main thread, so a finish requested from the deletion
     * worker thread runs on the main thread.
     */
    private final Handler mHandle  = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == ACTIVITY_FINISH) {
                dismissLoading();
                finish();
            }
        }
    };

    /**
     * Request codes that onActivityResult uses to tell album results from camera results.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1111;
    private static final int REQUEST_CODE_TAKE_CAMERA = 0x2222;

    /**
     * File the camera app writes into; each goCamera call picks a new name based on the current
     * millisecond time.
     */
    private String cameraSavePath;
    private CameraSelectPopupWindow selectPopupWindow;
    /**
     * Pending answers for the page's file input: the single-Uri form from openFileChooser and the
     * array form from onShowFileChooser. Each gets one onReceiveValue call (null from
     * cancelOperation, results from postMessage) and is then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * A single worker thread, so album copy batches run one at a time in the order they are
     * submitted; onDestroy shuts it down.
     */
    private final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    /**
     * 是否使用应用内部存储私有目录存储文件
     */
    private final boolean mUseAppPrivateMethod = CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR || (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q);

    /**
     * ButterKnife.bind must run before initView, which uses the bound views; initView also reads
     * mFeedBack from the intent, and initODMActionBar depends on it, so this order is required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feed_back);
        ButterKnife.bind(this);
        initView();
        gson = new Gson();
        initODMActionBar(mFeedBack);
        tempSaveImageRealPathList = new ArrayList<>();
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    /**
     * Parses the help config, or the cloud store config in feedback mode, as JACloudStore. It
     * colors the status bar with Head_Bg when that differs from the theme color, and in feedback
     * mode with both gradient colors present it restyles the reload button. A bad color string
     * makes parseColor throw; the exception is caught and printed, and later steps are skipped.
     */
    private void initODMActionBar(boolean feedback) {
        String jaHelpAndFeedBack = ODMUtil.getJaHelpAndFeedBack();
        if (feedback) {
            jaHelpAndFeedBack = ODMUtil.getJaCloudStoreStr();
        }
        if (!TextUtils.isEmpty(jaHelpAndFeedBack)) {
            JACloudStore jaCloudStore = JAGson.getInstance().fromJson(jaHelpAndFeedBack, JACloudStore.class);
            if (jaCloudStore != null && !TextUtils.isEmpty(jaCloudStore.getHead_Bg())) {
                //背景图配置
                String head_bg = jaCloudStore.getHead_Bg();
                String gradient_color = jaCloudStore.getGradient_color();
                String gradient_color2 = jaCloudStore.getGradient_color2();
                try {
                    if (!TextUtils.isEmpty(head_bg)) {
                        // Config colors may come without the hash, for example "FF8800" becomes
                        // "#FF8800", which Color.parseColor accepts.
                        if (!head_bg.startsWith("#")) {
                            head_bg = "#" + head_bg;
                        }
                        int color = Color.parseColor(head_bg);
                        // The status bar is only restyled when the configured color differs from
                        // the theme color, and only when StatusBarUtils reports that the status
                        // bar can be styled.
                        if (color != themeColorId) {
                            if (StatusBarUtils.isStatusBarEnable(this)) {
                                StatusBarUtils.setRootViewFitsSystemWindows(this, true);
                                StatusBarUtils.setTranslucentStatus(this);
                                StatusBarUtils.setStatusBarColor(this, color);
                                // 状态栏文字使用深色
                                StatusBarUtils.setStatusBarDarkTheme(this, true);
                            }
                        }
                    }
                    // Gradient handling applies only in feedback mode and only when both gradient
                    // colors are non-empty; both get the same hash prefix rule.
                    if (feedback) {
                        if (!TextUtils.isEmpty(gradient_color) && !TextUtils.isEmpty(gradient_color2)) {
                            if (!gradient_color.startsWith("#")) {
                                gradient_color = "#" + gradient_color;
                            }
                            if (!gradient_color2.startsWith("#")) {
                                gradient_color2 = "#" + gradient_color2;
                            }
                            int middleColor = Color.parseColor(gradient_color);
                            int endColor = Color.parseColor(gradient_color2);
                            int colorArray[];
                            if (LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                            }
                            colorArray = new int[]{endColor, middleColor};
                            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorArray);
                            drawable.setCornerRadius(DisplayUtil.dip2px(this, 15));
                            reloadTv.setBackground(getResources().getDrawable(R.drawable.person_shape_gradient));
                            reloadTv.setTextColor(getResources().getColor(R.color.src_white));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the intent flags, styles the progress views, configures the WebView and its clients,
     * then builds and loads the page URL. It must run before initODMActionBar, which uses
     * mFeedBack.
     */
    private void initView() {
        bindBack();
        setActionBarColor(themeColorId);
        setThemeTitle("");
        logCollector = new HelpAndFeedBackLogger();
        // The extras are read before URL building and progress styling, because both branch on
        // these flags.
        mFeedBack = getIntent().getBooleanExtra("feedback", false);
        mNewHelpAndFeedBack = getIntent().getBooleanExtra("newhelpandfeedback", true);
        isError = false;
        reloadTv.setText(getSourceString(SrcStringManager.SRC_me_cloudStore_reload));
        if (LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
            // 从右往左布局
            mBack.setRotation(180);
        }
        // The help variant uses the theme progress drawable and color src_c1; the feedback variant
        // uses the plain progress drawable and src_c76.
        if (!mFeedBack) {
            horizontalView.setProgressColor(getResources().getColor(R.color.src_c1));
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_theme));
        } else {
            horizontalView.setProgressColor(getResources().getColor(R.color.src_c76));
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        }
        // DOM storage and JavaScript are turned on because the page keeps local data and calls
        // back through the androidNative bridge.
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        // 设置是否启用javascript
        settings.setJavaScriptEnabled(true);
        // 不阻止网络图片加载
        settings.setBlockNetworkImage(false);
        // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        // 设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);
        // Fixes text scaling at 100 percent, so the system font size setting does not enlarge the
        // page layout.
        settings.setTextZoom(100);

        // 调用js中的window.open()方法
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets the WebView load some insecure sub-resources inside a secure
        // page; the setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes a JSBridge instance to page scripts as window.androidNative.
        mWebView.addJavascriptInterface(new JSBridge(), "androidNative");
        // LOAD_NO_CACHE makes every load fetch from the network instead of a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote WebView debugging is turned on only when the app's flags mark it as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient(this));

        // Legacy URL: host plus help path, with the access token, bundle, cloud language, app
        // version name and isIOS=false as query parameters.
        String url = VRCamOpenApi.getHostName() + VRCamOpenApi.getHelpAndFeedBack() + "?" + "access_token=" + UserCache.getInstance().getAccessToken()
                + "&app_bundle=" + VRCamOpenApi.REAL_APP_BUNDLE + "&goods_language=" + LanguageUtil.getCloudLanguage() + "&version_number=" + AppVersionUtil.getAppVersionName(this) + "&isIOS=false";
        // Feedback mode adds TellQuestion=true and then every top-level entry of the cloud store
        // config through getCloudOdmStr.
        if (mFeedBack) {
            url = url + "&TellQuestion=true";
            url += getCloudOdmStr();
        }
        // In V2 mode the URL is rebuilt from scratch, so the legacy parameters, including
        // TellQuestion and the ODM entries, are dropped.
        if (mNewHelpAndFeedBack) {
            String ssCountry = getResources().getConfiguration().locale.getCountry();
            int ssCompanyId = UserCache.getInstance().getCompanyId(); // 公司id
            String ssUserNameBase64 = UserCache.getInstance().getUserNameBase64(); // 用户名
            String ssUserName = "";
            String ssCompanyName = ""; // 公司名称
            String ssCompanyNickName = ""; // 公司昵称
            // The base64 user name and the company names are URL-encoded because base64 output may
            // contain '+', '/' and '='; if encoding throws, the value stays "".
            try {
                ssUserName = URLEncoder.encode(ssUserNameBase64, "utf-8");
                ssCompanyName = URLEncoder.encode(UserCache.getInstance().getCompanyName(), "utf-8");
                ssCompanyNickName = URLEncoder.encode(UserCache.getInstance().getCompanyNickName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String eseeid = null;
            if (mFeedBack) {
                eseeid = getIntent().getStringExtra("eseeID");
            }
            url = VRCamOpenApi.getHostName() + VRCamOpenApi.getHelpAndFeedBackV2() + "?" + "access_token=" + UserCache.getInstance().getAccessToken()
                    + "&app_bundle=" + VRCamOpenApi.REAL_APP_BUNDLE + "&goods_language=" + LanguageUtil.getCloudLanguage();
            // eseeid is added only in feedback mode and only when the intent carries a non-empty
            // value.
            if (mFeedBack && !TextUtils.isEmpty(eseeid)) {
                url += "&eseeid=" + eseeid;
            }
            // area is the locale's country code, for example "US", and company_id is the cached
            // integer id.
            url += "&area=" + ssCountry +
                    "&company_id=" + ssCompanyId +
                    "&username=" + ssUserName +
                    "&company_name=" + ssCompanyName +
                    "&company_nickname=" + ssCompanyNickName +
                    "&isIOS=false";
        }

        mWebView.loadUrl(url);
        // stripQuery keeps only the host and path in the log.
        Log.i(TAG, "initView: url-->" + stripQuery(url));
    }

    /**
     * 去掉查询参数，避免把 access_token 等写进日志
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The title back icon calls finish directly, skipping goBack's history navigation and temp
     * file cleanup.
     */
    @OnClick(R2.id.title_help_back)
    public void onClick() {
        finish();
    }


    /**
     * Posts to the main looper because WebView calls must run on the UI thread, while callers here
     * are network callbacks. The encoded payload is passed as a quoted string argument to the
     * page's getRequest function.
     */
    public void sendDataToH5(final String str) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                /**base64 编码后传给H5 */
                String encryptStr = EncryptionUtil.encodeBase64(str);
                mWebView.loadUrl("javascript:getRequest" + "('" + encryptStr + "')");
            }
        });
    }

    /**
     * When the error panel is showing, it leaves at once instead of moving through history the
     * user cannot see. Otherwise it steps back through WebView history and leaves only when none
     * remains. Leaving goes through clearCampressImageFiles, which finishes the activity itself.
     */
    private void goBack() {
        if (webViewErrorLl.getVisibility() == View.VISIBLE) {
            clearCampressImageFiles();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                clearCampressImageFiles();
            }
        }
    }

    /**
     * While the camera/album popup is showing, back answers the pending file callbacks with null
     * and closes the popup instead of navigating.
     */
    @Override
    public void onBackPressed() {
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                cancelOperation();
            }
            if (selectPopupWindow != null) {
                selectPopupWindow.dissmiss();
            }
        } else {
            goBack();
        }
    }

    /**
     * Without a network it only shows a toast and keeps the error panel. With history, it sets
     * isReload and calls the page's Disconnected script; with no history, it reloads the current
     * page.
     */
    @OnClick(R2.id.common_reload_tv)
    void onClickReload(View view) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            JAToast.show(this, getResources().getString(R.string.network_anomalies));
            return;
        }
        if (mWebView.canGoBack()) {
            /**标记重载，shouldOverrideUrlLoading 中不按外链处理 */
            isReload = true;
            mWebView.loadUrl("javascript:Disconnected()");
        } else {
            mWebView.reload();
        }
    }

    /**
     * On return from the camera app, this clears the intercept flag that goCamera set, but only
     * while shouldIntercept reports it as active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    /**
     * Tears down the WebView in order: page cleanup script, blank page, history, cache, child
     * views, detach, destroy. The field is then nulled so later posted runnables such as
     * getODMData skip it.
     */
    @Override
    protected void onDestroy() {
        /**销毁前清除跟当前webView相关的数据 */
        if (mWebView != null) {
            /**清除H5缓存 */
            mWebView.loadUrl("javascript:removelocs()");
            // Loading an empty document stops the current page content before the WebView is
            // destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // CookieSyncManager.createInstance comes before removeAllCookie so the call also works on
        // older APIs; it clears all cookies in the app's WebView cookie store, not only this
        // page's.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        dismissLoading();
        // If a request tag is recorded, its call is removed from the HTTP manager and the tag is
        // reset to 0.
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
        clearCampressImageFiles();
        if (logCollector != null) {
            // Usage counts collected through Buried_point are uploaded once here.
            logCollector.upload();
        }
        if (mLoadAnimator != null) {
            mLoadAnimator.removeAllUpdateListeners();
            mLoadAnimator.cancel();
            mLoadAnimator = null;
        }
        if (mSDWriteDialog != null) {
            if (mSDWriteDialog.isShowing()) {
                mSDWriteDialog.dismiss();
            }
            mSDWriteDialog = null;
        }
        if (mCameraDialog != null) {
            if (mCameraDialog.isShowing()) {
                mCameraDialog.dismiss();
            }
            mCameraDialog = null;
        }
        // shutdown lets copy tasks already queued finish but refuses new ones.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    /**
     * If no compressed directory was ever set and no camera file exists, it finishes at once.
     * Otherwise it shows loading, and on a new thread it deletes the whole temp directory,
     * recreates it empty, and then finishes through mHandle. Either way the activity finishes
     * afterwards, so callers must not expect it to stay open.
     */
    private void clearCampressImageFiles() {
        if (tempSavePath == null && (cameraSavePath == null || !new File(cameraSavePath).exists())) {
            mHandle.sendEmptyMessage(ACTIVITY_FINISH);
            return;
        }
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes camera shots and compressed copies together because both live under the
                // temp directory; recreating the directory gives later captures a place to write.
                FileUtil.deleteDirectory(HelpAndFeedBackActivity.this, FileUtil.getTempDir(null), !mUseAppPrivateMethod);
                FileUtil.createFileDir(FileUtil.getTempDir(null));
                mHandle.sendEmptyMessage(ACTIVITY_FINISH);
            }
        }).start();
    }

    /**
     * The popup object is reused, but its layout and listener are set again on each show; it is
     * anchored to the root layout.
     */
    private void popWindowShow() {
        if (selectPopupWindow == null) {
            selectPopupWindow = new CameraSelectPopupWindow(this);
        }
        selectPopupWindow.init(R.layout.person_camera_select_pop);
        selectPopupWindow.setOnPopItemClickLinner(this);
        selectPopupWindow.show(mRootLl);
    }

    /**
     * Synchronized so the two callbacks are answered and cleared together. A null answer tells the
     * WebView that selection was cancelled, so the file input can be used again, and clearing
     * prevents a second answer.
     */
    private synchronized void cancelOperation() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }


    /**
     * 相机权限或存储写权限未授予时分别请求；两者都已授予时弹出选择框
     */
    private void requestPermission() {
        // Both requests are issued before the final check, so the popup opens only when both
        // permissions were already granted at call time; otherwise onRequestPermissionsResult
        // calls back here after each grant, and the popup appears once the last one arrives.
        if (!PermissionUtil.isHasCameraPermission(this)) {
            PermissionUtil.requestCameraPermission(this);
        }

        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            PermissionUtil.requestSDCardWrite(this);
        }

        if (PermissionUtil.isHasCameraPermission(this) && PermissionUtil.isHasSDCardWritePermission(this)) {
            popWindowShow();
        }
    }

    /**
     * 拍照
     */
    private void goCamera() {
        // The photo path is the temp directory plus "<millis>.jpeg". From API 24 the app gives the
        // camera a FileProvider content URI with a read grant, because plain file URIs to other
        // apps are refused there. The authority is the package name plus ".fileProvider" and must
        // match the provider declared for the app.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraSavePath = FileUtil.getTempDir(System.currentTimeMillis() + ".jpeg");
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, AppVersionUtil.getAppPackageName(this) + ".fileProvider", new File(cameraSavePath));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(new File(cameraSavePath));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_CAMERA);

        // The intercept flag is set after the camera app starts and is cleared again in onResume.
        if (mDetectInterceptor != null) {
            mDetectInterceptor.setInterceptFlag(true, 0);
        }
    }

    /**
     * 从相册选择
     */
    private void goPhotoAlbum() {
        // The page's count is used only when an array callback is pending and the count is
        // positive; otherwise one image is allowed. For example, available_quantity(3) with
        // onShowFileChooser pending allows 3, and the same count with only the single-Uri callback
        // allows 1.
        if (filePathCallback != null && mImageCount > 0) {
            // 使用H5给出的可选数量
        } else {
            mImageCount = 1;
        }
        // The picker offers only JPEG and PNG, numbers the selected items and shows a preview; its
        // result returns under REQUEST_CODE_PICK_IMAGE.
        Matisse.from(HelpAndFeedBackActivity.this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(mImageCount)
                .thumbnailScale(0.8f)
                .imageEngine(new Glide4Engine())
                .showPreview(true)
                .forResult(REQUEST_CODE_PICK_IMAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant calls requestPermission again, which
        // asks for whatever is still missing or opens the popup; a denial answers the pending
        // callbacks with null and shows a dialog pointing the user back to the permission.
        if (requestCode == 103 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                cancelOperation();
                showNoCameraDialog();
            }
        } else if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This branch initialises FileUtil with the package name before retrying, so later
                // temp directory paths can be resolved.
                FileUtil.initialize(AppVersionUtil.getAppPackageName(this), this);
                requestPermission();
            } else {
                cancelOperation();
                showSDWriteDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_CAMERA || requestCode == REQUEST_CODE_PICK_IMAGE) {
            // With no pending file callback there is no one to answer, so the result is ignored.
            if (mUploadMessage == null && filePathCallback == null) {
                return;
            }
            if (resultCode == RESULT_CANCELED) {
                cancelOperation();
            } else if (resultCode == RESULT_OK) {
                // tempSavePath is set on the first successful result and reused afterwards; it
                // also marks that cleanup has work to do.
                if (tempSavePath == null) {
                    tempSavePath = FileUtil.getTempDir(null) + File.separator;
                }
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    handlePickImages(Matisse.obtainResult(data));
                } else {
                    // The camera shot is a single known path, so it goes straight to compression
                    // without the Uri copying step.
                    List<String> imageList = new ArrayList<>();
                    imageList.add(cameraSavePath);
                    handleCompressImg(imageList);
                }
            }
        }
    }

    @Override
    public void onPopItemClick(View v) {
        // Camera and album start their flows; any other view, such as the cancel area, answers the
        // callbacks with null. The popup is dismissed in every case.
        if (v.getId() == R.id.camera) {
            goCamera();
        } else if (v.getId() == R.id.photo) {
            goPhotoAlbum();
        } else {
            cancelOperation();
        }
        selectPopupWindow.dissmiss();
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> mUploadMessage, String acceptType) {
        // The callback is stored before the permission flow because the answer arrives later, from
        // postMessage or cancelOperation.
        this.mUploadMessage = mUploadMessage;
        requestPermission();
    }

    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        requestPermission();
    }

    /**
     * Turns the top-level entries of the cloud store JSON into query parameters, for example
     * {"a":"1","b":2} gives "&a=1&b=2". Values are appended as optString returns them, without URL
     * encoding, and key order follows JSONObject iteration. An empty config or malformed JSON
     * gives "".
     */
    private String getCloudOdmStr() {
        String jaCloudStoreStr = ODMUtil.getJaCloudStoreStr();
        if (!TextUtils.isEmpty(jaCloudStoreStr)) {
            try {
                StringBuilder paramBuilder = new StringBuilder();
                JSONObject jsonObject = new JSONObject(jaCloudStoreStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    paramBuilder.append("&");
                    paramBuilder.append(key);
                    paramBuilder.append("=");
                    paramBuilder.append(value);
                }
                return paramBuilder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Controls what is visible during each load: loading overlay and simulated progress at start,
     * the WebView or the error panel at finish. It also sends external links out, serves favicon
     * requests locally and flags load errors.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isError is cleared first so each new load can succeed; UI work is skipped while the
            // activity is finishing.
            isError = false;
            if (isFinishing()) {
                return;
            }
            // The loading overlay appears only when the error panel is hidden, so a retry keeps
            // the error message on screen.
            if (webViewErrorLl.getVisibility() != View.VISIBLE) {
                mLayoutLoad.setVisibility(View.VISIBLE);
            }
            if (mLoadAnimator != null) {
                mLoadAnimator.removeAllUpdateListeners();
                mLoadAnimator.cancel();
            }
            // Animates from 10 to 90 over 15 seconds, about 5.3 points per second, so the bar
            // creeps but never reaches 100 on its own; onPageFinished cancels it.
            mLoadAnimator = ValueAnimator.ofInt(10, 90);
            mLoadAnimator.setDuration(15000);
            mLoadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isFinishing()) {
                        return;
                    }
                    // Each animation frame also checks connectivity and switches to the error
                    // panel as soon as the network is gone, without waiting for the load to fail.
                    int value = (int) animation.getAnimatedValue();
                    mProgress.setProgress(value);
                    /**检测到无网络时立即显示错误页 */
                    if (!NetworkUtil.isNetworkConnected(HelpAndFeedBackActivity.this)) {
                        mWebView.setVisibility(View.GONE);
                        mLayoutLoad.setVisibility(View.GONE);
                        webViewErrorLl.setVisibility(View.VISIBLE);
                        errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                    }
                }
            });

            mLoadAnimator.start();
            // The WebView stays hidden for the whole load and is shown only by onPageFinished.
            mWebView.setVisibility(View.GONE);
            webViewErrorLl.setVisibility(View.GONE);
            Log.d(TAG, "onPageStarted: url-->" + stripQuery(url));
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + stripQuery(url));
            if (isFinishing()) {
                return;
            }
            mLayoutLoad.setVisibility(View.GONE);
            if (mLoadAnimator != null) {
                mLoadAnimator.cancel();
            }
            if (isError) {
                return;
            }
            if (NetworkUtil.isNetworkConnected(HelpAndFeedBackActivity.this)) {
                mWebView.setVisibility(View.VISIBLE);
                webViewErrorLl.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.GONE);
                errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                webViewErrorLl.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /**外链交给系统浏览器打开*/
            Log.d(TAG, "Gray url is  " + stripQuery(url));
            if (url == null) return false;
            if (url.contains("iosnavgoback")) {
                finish();
                return true;
            }
            // The else branch clears isReload, so the flag covers only the first navigation that
            // reaches this check after a reload click.
            if (!isReload && (url.contains("http://") || url.contains("https://"))) {
                //外链加载
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            } else {
                isReload = false;
            }

            mWebView.loadUrl(url);
            return false;
        }

        /**
         * API 21及以上使用此方法，favicon 请求返回本地图片
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only sub-resource requests whose path ends with "/favicon.ico" are answered, with
            // the asset icon_loading.png as image/png; everything else returns null, so the
            // WebView fetches it normally. If the asset cannot be opened, the exception is printed
            // and null is returned.
            if (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico")) {
                return null;
            } else {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * API 21之下使用此方法，favicon 请求返回本地图片
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This older overload matches "/favicon.ico" anywhere in the lower-cased URL,
            // main-frame requests included.
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only connect, host lookup and timeout failures show the network error panel with the
            // reload button; other error codes leave the page as it is. isError stops
            // onPageFinished from showing the WebView afterwards.
            if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                Log.i(TAG, "onReceivedError: ");
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                webViewErrorLl.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_network_weakness_prompt));
                reloadTv.setVisibility(View.VISIBLE);
                isError = true;
            }
        }


        /**
         * Give the host application a chance to handle the errors from the http response.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only status 404 changes the UI; 404s for sub-resource favicon requests are ignored.
            int statusCode = errorResponse.getStatusCode();
            Log.i(TAG, "onReceivedHttpError: " + "url-->" + stripQuery(String.valueOf(request.getUrl())) + ", " + statusCode);
            if (404 == statusCode) {
                Log.i(TAG, "onReceivedHttpError: statuscode-->" + statusCode);
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    Log.i(TAG, "onReceivedHttpError: favicon 请求错误，不做处理");
                    return;
                }
                // Any other 404, including one for a sub-resource such as an image, replaces the
                // whole page with the error panel and hides the reload button.
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                webViewErrorLl.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_1));
                if (statusCode == 404) {
                    reloadTv.setVisibility(View.GONE);
                } else {
                    reloadTv.setVisibility(View.VISIBLE);
                }
                isError = true;
            }
        }
    }

    /**
     * Forwards file chooser requests to the activity, confirms alerts silently, updates the
     * horizontal bar while the error panel is showing, and below API 23 detects error pages from
     * their titles.
     */
    private class MyWebChromeClient extends WebChromeClient {

        private OpenFileChooserCallBack mOpenFileChooserCallBack;

        public MyWebChromeClient(OpenFileChooserCallBack callBack) {
            mOpenFileChooserCallBack = callBack;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits to answering filePathCallback later, which the activity does
            // through postMessage or cancelOperation.
            mOpenFileChooserCallBack.openFileChooser5CallBack(webView, filePathCallback, fileChooserParams);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once without any dialog, so page scripts waiting on alert
            // continue.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The horizontal bar is updated only while the error panel is showing, for example
            // during a reload; at 100 it is hidden and the title line takes its place.
            if (webViewErrorLl.getVisibility() == View.VISIBLE) {
                if (newProgress == 100) {
                    horizontalView.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    horizontalView.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    horizontalView.setProgressValue(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            /**API 23 以下根据标题中的 404、500、Error 判断网页异常并显示错误页 */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    Log.i(TAG, "onReceivedTitle: title--->" + title);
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

    public class JSBridge {

        @JavascriptInterface
        public void Buried_point(String str) {
            if (logCollector == null) {
                return;
            }
            switch (str) {
                case "HelpCnt":
                    logCollector.HelpCat();
                    break;
                case "FeedbackCnt":
                    logCollector.FeedbackCnt();
                    break;
                case "DoFeedbackCnt":
                    logCollector.DoFeedbackCnt();
                    break;
                case "SuggestCnt":
                    logCollector.SuggestCnt();
                    break;
                case "DoSuggestCnt":
                    logCollector.DoSuggestCnt();
                    break;
                case "FBRecordCnt":
                    logCollector.FBRecordCnt();
                    break;
                case "ViewRecordsCnt":
                    logCollector.ViewRecordsCnt();
                    break;
                default:
                    break;
            }

        }

        @JavascriptInterface
        public void onClickBack() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void goback() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        /**
         * 封装H5请求接口
         */
        @JavascriptInterface
        public void sendRequest(String str) {
            // Parses the page's JSON into HelpRequestInfo and dispatches on isUpload and type,
            // compared case-insensitively: upload POST sends an image, non-upload POST sends text,
            // non-upload GET reads feedback info, and PUT is handled either way. Each response
            // gets the request's name and an empty result before it is serialized; only code 1
            // sends it back to the page, and a null response sends nothing. Other combinations,
            // such as an upload GET, do nothing.
            final HelpRequestInfo info = gson.fromJson(str, HelpRequestInfo.class);
            /**当前只有上传问题图片 */
            if (info.isUpload() && info.getType().toLowerCase().equals("post")) {
                // The first stored path containing the page's filename wins; for example, the
                // filename "a.jpeg" matches ".../temp/a.jpeg".
                for (int i = 0; i < tempSaveImageRealPathList.size(); i++) {
                    if (tempSaveImageRealPathList.get(i).contains(info.getFilename())) {
                        tempSaveImageRealPath = tempSaveImageRealPathList.get(i);
                        //找到文件名和json字符串的名字一样的路径，退出循环
                        break;
                    }
                }
                // The uploaded bytes come from tempSaveImageRealPath, which still holds the
                // previous value if nothing matched.
                byte[] imageData = FileUtil.image2byte(tempSaveImageRealPath);
                /**上传图片的二进制文件名随机生成 */
                String filename = System.currentTimeMillis() + ".jpeg";
                OpenAPIManager.getInstance().getIOTController().sendRequest(info, filename, info.isUpload(), "post", imageData, HelpImageResponInfo.class, new JAResultListener<Integer, HelpImageResponInfo>() {
                    @Override
                    public void onResultBack(Integer code, HelpImageResponInfo responseInfo, IOException exception) {
                        if (responseInfo == null) {
                            return;
                        }
                        responseInfo.setName(info.getName());
                        responseInfo.setResult("");
                        String str = gson.toJson(responseInfo);
                        if (code == 1) {
                            // On success the head of the list is removed, so the list shrinks by
                            // one entry per successful upload.
                            tempSaveImageRealPathList.remove(0);
                            sendDataToH5(str);
                        }
                    }
                });
            } else if (!info.isUpload() && info.getType().toLowerCase().equals("post")) {
                OpenAPIManager.getInstance().getIOTController().sendRequest(info, null, info.isUpload(), "post", null, HelpTextResponInfo.class, new JAResultListener<Integer, HelpTextResponInfo>() {
                    @Override
                    public void onResultBack(Integer code, HelpTextResponInfo responseInfo, IOException exception) {
                        if (responseInfo == null) {
                            return;
                        }
                        responseInfo.setName(info.getName());
                        responseInfo.setResult("");
                        String str = gson.toJson(responseInfo);
                        if (code == 1) {
                            sendDataToH5(str);
                        }
                    }
                });
            } else if (!info.isUpload() && info.getType().toLowerCase().equals("get")) {
                OpenAPIManager.getInstance().getIOTController().sendRequest(info, "", false, "get", null, HelpFeedbackInfo.class, new JAResultListener<Integer, HelpFeedbackInfo>() {
                    @Override
                    public void onResultBack(Integer code, HelpFeedbackInfo responseInfo, IOException exception) {
                        if (responseInfo == null) {
                            return;
                        }
                        responseInfo.setName(info.getName());
                        responseInfo.setResult("");
                        String str = gson.toJson(responseInfo);
                        if (code == 1) {
                            sendDataToH5(str);
                        }
                    }
                });
            } else if (info.getType().toLowerCase().equals("put")) {
                OpenAPIManager.getInstance().getIOTController().sendRequest(info, null, info.isUpload(), "put", null, HttpRepetTextResponInfo.class, new JAResultListener<Integer, HttpRepetTextResponInfo>() {
                    @Override
                    public void onResultBack(Integer code, HttpRepetTextResponInfo responseInfo, IOException exception) {
                        if (responseInfo == null) {
                            return;
                        }
                        responseInfo.setName(info.getName());
                        responseInfo.setResult("");
                        String str = gson.toJson(responseInfo);
                        if (code == 1) {
                            sendDataToH5(str);
                        }
                    }
                });

            }
        }

        /**
         * h5获取ODM配色
         */
        @JavascriptInterface
        public void getODMData() {
            // Picks the same config string as initODMActionBar for the current mode and places it
            // unquoted in the script, so a JSON string reaches getODM as an object. The null check
            // skips the call once onDestroy has released the WebView.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String odmStr;
                    if (mFeedBack) {
                        odmStr = ODMUtil.getJaCloudStoreStr();
                    } else {
                        odmStr = ODMUtil.getJaHelpAndFeedBack();
                    }
                    Log.d(TAG, "H5 ODM str--->" + odmStr);
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:getODM(" + odmStr + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void nativeDismissLoading() {
            // Called on the bridge thread, without posting to the main looper.
            dismissLoading();
        }

        @JavascriptInterface
        public void available_quantity(int num) {
            /**h5传入可选图片的最大数量 */
            mImageCount = num;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setODMColor(View v) {
        super.setODMColor(v);
        /**actionBar全白展示，背景无指定颜色(规则交由H5实现) */
        v.setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) v.findViewById(R.id.common_title_tv);
        ImageView backIcon = (ImageView) v.findViewById(R.id.common_title_back_iv);
        tv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        backIcon.setImageResource(R.mipmap.arrow_left);
        findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);
    }

    /**
     * 处理从相册选择得到的图片 Uri
     */
    private void handlePickImages(List<Uri> list) {
        // An empty or null selection returns without further work.
        if (list == null || list.isEmpty()) {
            return;
        }

        // Without the private-directory mode, each Uri is resolved to a file and its path is
        // compressed directly; Uris that do not resolve are dropped.
        if (!mUseAppPrivateMethod) {
            List<String> pathList = new ArrayList<>();
            for (Uri uri : list) {
                File file = FileUtil.uriToFile(uri, this);
                if (file != null) {
                    pathList.add(file.getPath());
                }
            }
            handleCompressImg(pathList);
            return;
        }

        /*
         * 使用私有目录时，将 URI 对应的文件内容复制到应用的临时目录，再用复制后的文件进行压缩
         */
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                showLoading();

                List<String> pathList = new ArrayList<>();
                int num = 0;
                // One 8 KB buffer is reused for every file; each copy loop stops when read returns
                // 0 or -1.
                byte[] buffer = new byte[8192];
                for (Uri uri : list) {
                    File file = FileUtil.uriToFile(uri, HelpAndFeedBackActivity.this);
                    if (file != null) {
                        try {
                            // The copy keeps the source file name, so two picks with the same name
                            // write to the same temp file.
                            String path = FileUtil.getTempDir(file.getName());
                            FileOutputStream fos = new FileOutputStream(path);
                            InputStream bis = getContentResolver().openInputStream(uri);
                            while ((num = bis.read(buffer)) > 0) {
                                fos.write(buffer, 0, num);
                            }
                            fos.close();
                            bis.close();
                            pathList.add(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Checked again after the I/O, because the activity may have started finishing
                // while files were copying.
                if (isFinishing()) {
                    return;
                }

                // If no copy succeeded, loading is dismissed and compression is skipped.
                if (pathList.isEmpty()) {
                    dismissLoading();
                } else {
                    handleCompressImg(pathList);
                }
            }
        });
    }

    /**
     * 图片压缩
     */
    private void handleCompressImg(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(tempSavePath)
                .setCompressListener(new OnCompressListener() {

                    // Kept per call, so each batch has its own URI list and counters.
                    private final List<Uri> uriList = new ArrayList<>();
                    private int successCount, failCount;

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file.exists()) {
                            successCount++;
                            tempSaveImageRealPathList.add(file.getAbsolutePath());
                            Uri imgUri = IntentUtils.getImageContentUri(HelpAndFeedBackActivity.this, file);
                            uriList.add(imgUri);
                        } else {
                            failCount++;
                        }
                        // Whichever callback brings the total up to the list size decides the
                        // outcome. For example, with 3 images where the third callback is a
                        // success, the page receives the 2 or 3 URIs collected so far.
                        if (successCount + failCount >= list.size()) {
                            dismissLoading();
                            postMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        failCount++;
                        // If the last callback is an error, the pending callbacks are answered
                        // with null even if earlier images compressed.
                        if (successCount + failCount >= list.size()) {
                            dismissLoading();
                            cancelOperation();
                        }
                    }

                    private void postMessage() {
                        // The URIs are copied to an array because the multi-file callback takes
                        // Uri[].
                        Uri[] uris = new Uri[uriList.size()];
                        for (int i = 0; i < uriList.size(); i++) {
                            uris[i] = uriList.get(i);
                        }
                        // 旧接口 ValueCallback<Uri> 只能回传一张图片
                        if (mUploadMessage != null) {
                            if (!uriList.isEmpty() && uris[0] != null) {
                                mUploadMessage.onReceiveValue(uris[0]);
                                mUploadMessage = null;
                            }
                        }
                        //5.0及以上
                        if (filePathCallback != null) {
                            // The array callback receives every collected URI and is then cleared
                            // so it is answered only once.
                            filePathCallback.onReceiveValue(uris);
                            filePathCallback = null;
                        }
                    }
                }).launch();
    }

    /**
     * Created lazily once and reused. Confirm asks for the permission again when the system still
     * allows a rationale, and otherwise opens the app's permission settings page; cancel and
     * dismiss do nothing. Later calls only show it again if it is hidden.
     */
    private void showSDWriteDialog()  {
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new CommonTipDialog(this);
            mSDWriteDialog.show();
            mSDWriteDialog.mContentTv.setText(SrcStringManager.SRC_access_readAndWrite);
            mSDWriteDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mSDWriteDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mSDWriteDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    if (PermissionUtil.shouldShowSDReadRequest(HelpAndFeedBackActivity.this)) {
                        PermissionUtil.requestSDCardWrite(HelpAndFeedBackActivity.this);
                    } else {
                        PermissionUtil.gotoPermissionPage(HelpAndFeedBackActivity.this);
                    }
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void dismiss(boolean isCountDownDismiss) {
                }
            });
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    /**
     * Same lazily created, reused dialog pattern as showSDWriteDialog, for the camera permission:
     * confirm either asks again or opens the settings page, depending on shouldShowCameraRequest.
     */
    private void showNoCameraDialog() {
        if (mCameraDialog == null) {
            mCameraDialog = new CommonTipDialog(this);
            mCameraDialog.show();
            mCameraDialog.mContentTv.setText(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mCameraDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mCameraDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    if (PermissionUtil.shouldShowCameraRequest(HelpAndFeedBackActivity.this)) {
                        PermissionUtil.requestCameraPermission(HelpAndFeedBackActivity.this);
                    } else {
                        PermissionUtil.gotoPermissionPage(HelpAndFeedBackActivity.this);
                    }

                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void dismiss(boolean isCountDownDismiss) {
                }
            });
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }
}
