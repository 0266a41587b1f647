/*
 * Runs the QR scan screen for adding a device, built on CaptureActivity. Text decoded from the
 * camera or from a picked album image goes through handleDecodeResult and then parseResult, which
 * tries a share token, then a device ID (given directly or taken from an SSID-style string), then
 * JSON code data. Each match either starts the next add-device screen, hands the result back to
 * the caller, or shows an invalid-code toast and restarts decoding after 2.5 seconds. While
 * mExecScanLanTask is true, a LAN scan started in onResume and stopped in onPause fills
 * mLocalNetworkDevice, and a connectivity broadcast empties it; a scanned ID found there is added
 * in wired mode without a server lookup. Network calls keep their handle in mHttpTag so
 * onLoadingDismiss can cancel them, and their results are posted to mHandler before any UI work.
 */
package com.dalvafen.device.activity.scan;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dalvafen.bussiness.thirdService.ThirdServiceManager;
import com.dalvafen.bussiness.thirdService.listener.BindDeviceCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.ConfirmScanDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.common.DeviceHotSpotsActivity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.AlertDialog;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.task.TaskErrorParam;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.zxing.android.CaptureActivity;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnTaskChangedListener so that the LAN scan task created in initData can report found
 * devices to onTaskChanged and failures to onTaskError on this screen.
 */
public class CodeScanV2Activity extends CaptureActivity implements OnTaskChangedListener {

    private static final String TAG = "CodeScanActivity";

    @BindView(R2.id.manual_ll)
    LinearLayout mAddManualLl;
    @BindView(R2.id.manual_tv)
    TextView mAddManualTv;
    @BindView(R2.id.title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.light_tv)
    TextView mLightTv;
    @BindView(R2.id.light_iv)
    ImageView mFlashlightIv;
    @BindView(R2.id.title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.album_iv)
    ImageView mAlbumIv;
    @BindView(R2.id.scan_pic_ll)
    LinearLayout mAlbumLl;
    @BindView(R2.id.scan_pic_tv)
    TextView mAlbumTv;
    @BindView(R2.id.prompt_ll)
    LinearLayout mPromptLl;
    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.prompt_iv)
    ImageView mPromptIv;
    @BindView(R2.id.not_found_tv)
    TextView mNotFoundTv;

    /**
     * 扫码来源相关
     */
    public static final String KEY_FORM_ID = "key_from_id";
    /**
     * Intent extra keys. KEY_CONTENT_DATA carries a device ID both to the next screen and back to
     * a caller in ID mode. KEY_CODE_DATA carries a parsed TutkQRCodeInfo, and KEY_WIRED_MODE tells
     * the confirm screen whether the device was found on the LAN.
     */
    public static final String KEY_CONTENT_DATA = "key_content_data";
    public static final String KEY_CODE_DATA = "key_code_data";
    public static final String KEY_WIRED_MODE = "key_wired_mode";
    public static final String KEY_BUNDLE_BLUETOOTH_DEVICE = "key_bundle_bluetooth_device";

    /**
     * 是否支持通过ID添加
     */
    protected boolean isSupportAddViaID = false;

    /**
     * Created when the activity is constructed, so it posts to the main thread. Network callbacks,
     * delayed rescans and album results all run through it, and onDestroy clears every pending
     * message.
     */
    protected final Handler mHandler = new Handler();

    /**
     * 拍照读取图片二维码相关
     */
    protected static final int REQUEST_CODE_SCAN_ALBUM = 655;

    /**
     * Gates the LAN scan. mLocalNetworkDevice, mLanScanTask and the connectivity receiver exist
     * only if this flag was true when initData ran, and onDestroy, stopTask and handleIDResult
     * test it again. Setting it to true after onCreate would make those paths use null fields.
     */
    protected boolean mExecScanLanTask = true;
    /**
     * Set once a shared device has been added. The flash, manual-add, not-found and album handlers
     * then ignore taps during the 1.5 s delay before the screen leaves.
     */
    protected boolean mIsFinish;

    /**
     * 扫描从ID添加设备进来的二维码
     */
    private boolean mIsFromID;

    /**
     * 是否是本地局域网模式
     */
    private boolean mIsLocalAPI;

    /**
     * When true, handleIDScan first compares the scanned ID with the ID carried by the phone's
     * current Wi-Fi SSID, before it checks the LAN map or asks the server.
     */
    protected boolean mCheckConnectWifi = true;
    /**
     * LAN devices keyed by their own device ID and also by the ID extracted from it in SSID form,
     * so a scanned ID matches either form. The map is emptied on every connectivity change.
     */
    private Map<String, LanDeviceInfo> mLocalNetworkDevice;
    private BaseTask mLanScanTask;
    /**
     * Background decoder for an album image. It is kept so that onLoadingDismiss can interrupt it
     * and drop the reference.
     */
    private StaticPictureScanner mScanner;
    private WifiManager mWifiManager;
    /**
     * Each dialog is built the first time it is needed and reused afterwards. The show methods
     * call show() again only when the dialog is not already showing.
     */
    private AlertDialog mCameraDialog;
    private AlertDialog mSDWriteDialog;
    private AlertDialog mResultDialog;
    private AlertDialog mWifiDialog;
    private AlertDialog mLocationPermissionDialog;
    private AlertDialog mLocationDialog;

    /**
     * One-shot guards. Both layout adjustments can be reached directly or from a global-layout
     * listener, and these flags make each adjustment apply only once.
     */
    private boolean mResetPromLl;
    private boolean mResetNotFoundTv;

    /**
     * Set only in onCreate, so each onPause reports the seconds since creation, not since the last
     * resume.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Any connectivity change empties the LAN map, so devices found on a previous network cannot
     * select wired mode for a scanned ID.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only when the map was created, so the map is never null here.
            mLocalNetworkDevice.clear();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_capture_v2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initODM must run before initView, because initView reads isSupportAddViaID to decide
        // whether the manual-add entry is shown. initData must run before onResume calls execTask.
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();

        initODM();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The LAN scan starts again on every resume and is stopped in onPause, so it runs only
        // while the screen is in the foreground.
        execTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Whole seconds by integer division: 8500 ms since onCreate reports 8.
        long textTime = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("1000", textTime);
        if (mCameraDialog != null && mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }

        stopTask();
        // The flash icon is reset to its off image on every pause.
        mFlashlightIv.setImageResource(R.mipmap.icon_scan_flashlight);
    }

    @Override
    protected void onDestroy() {
        // Mirrors initData, which created the task and registered the receiver only under this
        // same flag.
        if (mExecScanLanTask) {
            mLanScanTask.release();
            unregisterReceiver(mNetworkStateReceiver);
        }
        // Drops pending rescans and posted results so none of them run against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets isSupportAddViaID when any configured add-device kind has config way 3 or 4, and stops
     * at the first match. A missing kinds object or list leaves the flag false.
     */
    private void initODM() {
        JAAddDeviceKinds addDeviceKinds = mODMManager.getJaAddDeviceKinds();
        if (addDeviceKinds == null) {
            return;
        }
        List<JAAddDeviceKinds.KindsBean> kinds = addDeviceKinds.getKinds();
        if (kinds == null) {
            return;
        }
        for (JAAddDeviceKinds.KindsBean kindsBean : kinds) {
            if (kindsBean.getConfigWay() == 3 || kindsBean.getConfigWay() == 4) {
                isSupportAddViaID = true;
                break;
            }
        }
    }

    private void initData() {
        // ID mode: when the caller passed KEY_FORM_ID as true, a scanned ID or code is returned to
        // it through setResult instead of opening a new screen.
        mIsFromID = getIntent().getBooleanExtra(KEY_FORM_ID, false);
        mIsLocalAPI = OpenAPIManager.getInstance().isLocalMode();

        // Uses the application context for the Wi-Fi service. The Wi-Fi dialog later reads it to
        // see whether Wi-Fi has been switched on.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mExecScanLanTask) {
            mLocalNetworkDevice = new HashMap<>();
            // SEARCH_DEVICE_2 is the tag that onTaskChanged filters on, so results carrying other
            // tags are not stored.
            mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
            mLanScanTask.setCallback(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkStateReceiver, filter);
        }
    }

    private void initView() {
        bindBack();

        // Hidden until onSurfaceCreated knows the scan rectangle and places the buttons below it.
        mFunctionBtnLl.setVisibility(View.GONE);

        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice_scan_once);
        mPromptTv.setText(SrcStringManager.SRC_addDevice_point);
        mAlbumTv.setText(SrcStringManager.SRC_photo_album);

        mNotFoundTv.setText(getSourceString(SrcStringManager.SRC_adddevice_not_find_QR_code));
        mLightTv.setText(getSourceString(SrcStringManager.SRC_adddevice_flashlight));

        // Underlines the not-found text so it reads as a link, with anti-aliasing for the
        // underline.
        mNotFoundTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNotFoundTv.getPaint().setAntiAlias(true);

        // Made visible only by resetNotFoundTvPosition, after its final position has been
        // computed.
        mNotFoundTv.setVisibility(View.GONE);

        if (isSupportAddViaID) {
            mAddManualTv.setText(SrcStringManager.SRC_adddevice_add_manully);
        } else {
            // Without the manual-add entry, the album entry's end margin is cleared so it carries
            // no spacing meant for a neighbour that is gone.
            mAddManualLl.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAlbumLl.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMarginEnd(0);
                mAlbumLl.setLayoutParams(layoutParams);
            }
        }

        if (mExecScanLanTask) {
            // Location permission is asked for at start only when the LAN scan runs. A scan that
            // later reports it missing raises the permission dialog through onTaskError.
            PermissionUtil.requestLocationPermission(this);
        }
    }

    /**
     * Receives the scan rectangle ss2. mRelayoutView makes the repositioning run once. Each view
     * is placed at once if it already has a height; otherwise a global-layout listener waits until
     * it is measured and removes itself, because both calculations need the measured size.
     */
    @Override
    protected void onSurfaceCreated(boolean isCreate, Rect ss2, Rect screenRect) {
        if (!mRelayoutView) {
            mRelayoutView = true;

            if (mPromptLl.getHeight() > 0) {
                resetPromLayoutPosition(ss2.top);
            } else {
                mPromptLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mPromptLl.getHeight() > 0) {
                            mPromptLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            resetPromLayoutPosition(ss2.top);
                        }
                    }
                });
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFunctionBtnLl.getLayoutParams();
            // The buttons sit 22 dp below the rectangle's bottom edge, and ss2.left is used as
            // both the start and end inset.
            layoutParams.topMargin = (int) (ss2.bottom + DisplayUtil.dip2px(this, 22.0F));
            layoutParams.setMarginStart(ss2.left);
            layoutParams.setMarginEnd(ss2.left);
            mFunctionBtnLl.setLayoutParams(layoutParams);
            mFunctionBtnLl.setVisibility(View.VISIBLE);

            if (mFunctionBtnLl.getHeight() == 0) {
                mFunctionBtnLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mFunctionBtnLl.getHeight() != 0) {
                            mFunctionBtnLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            resetNotFoundTvPosition(ss2);
                        }
                    }
                });
            } else {
                resetNotFoundTvPosition(ss2);
            }

        }
    }

    /**
     * Pulls the prompt up when its bottom, below the title bar and status bar, would reach past
     * the scan rectangle's top. Example: title bar 48, status bar 24 and prompt 60 give endY 132;
     * with scanRectTop 100 the diff is -32, so a top margin of 80 becomes 48. A result at or below
     * the status bar height is clamped to it.
     */
    protected void resetPromLayoutPosition(int scanRectTop) {
        if (mResetPromLl) {
            return;
        }
        float actionBarHeight = getResources().getDimension(R.dimen.common_utils_title_bar_height);
        int statusBarHeight = StatusBarCompatUtil.getStatusBarHeight(CodeScanV2Activity.this);
        float endY = actionBarHeight + statusBarHeight + mPromptLl.getHeight();
        float diff = scanRectTop - endY;
        if (diff < 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPromptLl.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.topMargin + diff > statusBarHeight) {
                    layoutParams.topMargin = (int) (layoutParams.topMargin + diff);
                } else {
                    layoutParams.topMargin = statusBarHeight;
                }
                mPromptLl.setLayoutParams(layoutParams);
            }
        }

        mResetPromLl = true;
    }

    /**
     * Places the not-found link below the function buttons, using their on-screen bottom.
     * getGlobalVisibleRect needs the buttons laid out, which is why this runs only once they have
     * a height.
     */
    protected void resetNotFoundTvPosition(Rect ss2) {
        if (mResetNotFoundTv) {
            return;
        }
        Rect rect = new Rect();
        mFunctionBtnLl.getGlobalVisibleRect(rect);

        FrameLayout.LayoutParams resizeLayout = (FrameLayout.LayoutParams) mNotFoundTv.getLayoutParams();
        resizeLayout = reSizeNotFoundLayout(resizeLayout, ss2);
        // The margin is increased, not replaced, so the margin from the layout (after
        // reSizeNotFoundLayout) stays as the gap below the buttons.
        resizeLayout.topMargin += rect.bottom;
        mNotFoundTv.setLayoutParams(resizeLayout);
        mNotFoundTv.setVisibility(View.VISIBLE);

        mResetNotFoundTv = true;
    }

    /**
     * Hook that lets subclasses adjust the link's params from the scan rectangle. Here it returns
     * them unchanged.
     */
    protected FrameLayout.LayoutParams reSizeNotFoundLayout(FrameLayout.LayoutParams layoutParams, Rect scanRect) {
        return layoutParams;
    }

    @OnClick(R2.id.light_ll)
    public void onLightClicked() {
        handleLight(mFlashlightIv);
    }

    private void handleLight(ImageView iv) {
        if (mIsFinish) {
            return;
        }
        // A return of 1 shows the lit icon; any other return shows the off icon.
        if (toggleFlash() == 1) {
            iv.setImageResource(R.mipmap.prefer_flashlight_icon);
        } else {
            iv.setImageResource(R.mipmap.icon_scan_flashlight);
        }
    }

    @OnClick(R2.id.manual_ll)
    public void onManualClicked() {
        if (mIsFinish) {
            return;
        }

        // In ID mode no screen is opened; the activity only finishes, so the caller comes back
        // into view.
        if (!mIsFromID) {
            Intent intent = new Intent(this, AddIDDeviceActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @OnClick(R2.id.not_found_tv)
    public void onQRCodeNotFound() {
        if (mIsFinish) {
            return;
        }

        if (!mIsFromID) {
            // Which screen handles a device without a QR code depends on the ODM flag. A missing
            // config falls back to the common add screen.
            if (mODMManager.getJaAddDeviceKinds() != null && mODMManager.getJaAddDeviceKinds().isShowConnectDeviceHostPage()) {
                Intent intent = new Intent(this, DeviceHotSpotsActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AddCommonDeviceActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 opens the image picker when granted and shows the storage dialog when
        // denied. Code 103 restarts decoding when granted and shows the camera dialog when denied.
        // An empty result array, as when the request is interrupted, does nothing.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, REQUEST_CODE_SCAN_ALBUM);
            } else {
                showNoSDWriteDialog();
            }
        } else if (requestCode == 103 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartPreviewAndDecode();
            } else {
                showNoCameraDialog();
            }
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor, boolean fromCamera) {
        // The base class handles the decode first, then the text goes through this screen's
        // parsing.
        super.handleDecode(rawResult, barcode, scaleFactor, fromCamera);
        handleDecodeResult(rawResult, fromCamera);
    }

    /**
     * 处理解码结果
     */
    protected void handleDecodeResult(Result rawResult, boolean fromCamera) {
        // For text that starts with http and has a non-empty p query parameter, only that
        // parameter is parsed further; a link ending in ?p=ABC passes on ABC. Other links and
        // plain text pass through whole. A null result shows the invalid-code toast and closes the
        // loading view opened for album scans.
        if (rawResult != null) {
            String resultString = rawResult.getText();
            if (!TextUtils.isEmpty(resultString) && resultString.startsWith("http")) {
                Uri resultUri = Uri.parse(resultString);
                String code = resultUri.getQueryParameter("p");
                if (!TextUtils.isEmpty(code)) {
                    Log.i(TAG, "code=" + code);
                    resultString = code;
                }
            }

            parseResult(resultString, fromCamera);
            return;
        }

        showToast(SrcStringManager.SRC_addDevice_error_qrcodeInvalid);
        dismissLoading();
    }

    /**
     * 处理解析到的结果字符串
     */
    protected void parseResult(String content, boolean fromCamera) {
        // The checks run in a fixed order: share token first, then device ID, then JSON code data.
        // Content is reported as invalid only when every handler declines it.
        if (handleShareScan(content, fromCamera)) {
            return;
        }

        boolean isID = false;
        if (DeviceTool.isEseeId(content)) {//是否是ID
            isID = true;
        } else {
            // Text that is not an ID by itself may still hold one in SSID form. The extracted ID
            // then replaces the content for the rest of this flow.
            String eseeID = DeviceTool.getEseeIdFromSSID(content);
            if (eseeID != null) {//是否是ID
                content = eseeID;
                isID = true;
            }
        }

        if (isID) {
            if (handleIDScan(content)) {
                return;
            }
        } else if (handleTutkQRCodeInfo(content)) {
            return;
        }

        // Decoding stays paused for 2.5 seconds, so the toast is on screen before the next attempt
        // starts. The restart runs even when the content came from an album image.
        showToast(SrcStringManager.SRC_addDevice_error_qrcodeInvalid);
        // 延迟后重新开始扫描
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPreviewAndDecode();
            }
        }, 2500);
    }

    /**
     * 处理其他App分享二维码
     */
    protected boolean handleShareScan(String content, boolean fromCamera) {
        // Looks for a token query parameter, treating the content as a URI. getQueryParameter
        // throws on a non-hierarchical URI, and that is how JSON content reaches the catch branch,
        // where the code field supplies the URI and qrKey is read as well. Plain text without a
        // token gives null. Returns true only after starting the share flow for a non-empty token.
        String shareToken;
        String qrCode = null;
        try {
            Uri resultUri = Uri.parse(content);
            shareToken = resultUri.getQueryParameter("token");
        } catch (Exception e) {
            shareToken = null;

            try {
                JSONObject jsonObject = new JSONObject(content);
                Uri resultUri = Uri.parse(jsonObject.getString("code"));
                shareToken = resultUri.getQueryParameter("token");
                try {
                    qrCode = jsonObject.optString("qrKey");
                } catch (Exception err) {
                }
            } catch (Exception ex) {
            }
        }

        if (!TextUtils.isEmpty(shareToken)) {
            addSharedDevice(shareToken, qrCode, fromCamera);
            return true;
        }
        return false;
    }

    /**
     * 处理ID扫描
     */
    protected boolean handleIDScan(String content) {
        if (mIsFromID) {
            Intent intent = getIntent();
            intent.putExtra(KEY_CONTENT_DATA, content);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        if (mCheckConnectWifi) {
            // Only the first element of the returned array is used, as the SSID string.
            Object[] wifiInfo = NetworkUtil.getCurrentConnectWifi(this);
            if (wifiInfo != null && wifiInfo[0] != null) {
                String sSid = (String) wifiInfo[0];
                if (sSid.equals("unknown ssid")) {//当连接wifi设备时（名称为ipc_xxx），如果没有允许APP 获取 位置信息 权限，则提示
                    showNoLocationPermissionDialog();
                    return true;
                }

                // When the phone is joined to Wi-Fi whose SSID carries the scanned ID, the confirm
                // screen opens in non-wired mode with the full SSID as its ID extra, not the
                // extracted ID.
                String eseeID = DeviceTool.getEseeIdFromSSID(sSid);
                if (eseeID != null) {
                    if (eseeID.equals(content)) {
                        goToAdd(false, sSid, false);
                        finish();
                        return true;
                    }
                }
            }
        }

        // The three outcomes: positive means handled from the LAN map, negative means a
        // multi-channel LAN device while adding by ID is unsupported, and zero means no LAN match,
        // so the server is asked.
        int match = handleIDResult(content);
        if (match > 0) {
            return true;
        }
        if (match < 0) {
            return false;
        }

        getDeviceInfo(content);
        return true;
    }

    /**
     * A LAN hit with one channel opens the confirm screen in wired mode with the LAN device ID. A
     * hit with more channels opens the ID-add screen with the ID extracted from it, or returns -1
     * when isSupportAddViaID is false. Returns 0 when the scan is off or the ID is not in the map.
     */
    protected int handleIDResult(String content) {
        if (mExecScanLanTask && mLocalNetworkDevice.containsKey(content)) {
            LanDeviceInfo info = mLocalNetworkDevice.get(content);
            if (info.getChannelCount() == 1) {
                goToAdd(false, info.getDeviceID(), true);
            } else {
                String eseeID = DeviceTool.getEseeIdFromSSID(info.getDeviceID());
                if (!isSupportAddViaID) {
                    return -1;
                }
                goToAdd(true, eseeID, true);
            }
            finish();
            return 1;
        }
        return 0;
    }

    /**
     * Asks the server for the device's static info and shows loading meanwhile. mHttpTag holds the
     * call so that dismissing the loading view can cancel it.
     */
    protected void getDeviceInfo(final String deviceID) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getDeviceInfo(
                deviceID, DeviceStaticInfo.class,
                new JAResultListener<Integer, DeviceStaticInfo>() {
                    @Override
                    public void onResultBack(final Integer code, final DeviceStaticInfo deviceInfo, IOException e) {
                        // Cleared before the result is posted, so the dismissLoading below does
                        // not try to cancel a call that has already finished.
                        mHttpTag = 0;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // For code 1 with a body, one channel opens the confirm screen
                                // using the server's serial number as the ID, and several channels
                                // open the ID-add screen with the scanned ID. Any failure restarts
                                // decoding and shows the add-failure toast, with the server's
                                // error description appended when a body exists.
                                if (code == 1) {
                                    if (deviceInfo != null) {
                                        if (deviceInfo.getChannel_count() == 1) {
                                            String eseeID = deviceInfo.getSn();
                                            goToAdd(false, eseeID, false);
                                        } else {
                                            goToAdd(true, deviceID, false);
                                        }
                                    } else {
                                        restartPreviewAndDecode();
                                        showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure));
                                    }
                                } else {
                                    restartPreviewAndDecode();
                                    if (deviceInfo != null) {
                                        showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure) + "(" + deviceInfo.getError_description() + ")");
                                    } else {
                                        showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure));
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * isMulti picks the ID-add screen, which gets only the ID; otherwise the confirm screen gets
     * the ID and wiredMode. Callers decide whether to finish afterwards.
     */
    protected void goToAdd(boolean isMulti, String eseeID, boolean wiredMode) {
        if (isMulti) {
            Intent intent = new Intent(this, AddIDDeviceActivity.class);
            intent.putExtra(KEY_CONTENT_DATA, eseeID);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ConfirmScanDeviceActivity.class);
            intent.putExtra(KEY_CONTENT_DATA, eseeID);
            intent.putExtra(KEY_WIRED_MODE, wiredMode);
            startActivity(intent);
        }
    }

    /**
     * Parses the content as JSON into TutkQRCodeInfo. Malformed JSON is logged and declined, and
     * any non-null object Gson returns is accepted, even one whose fields do not match. In ID mode
     * the object goes back to the caller, otherwise to the ID-add screen; both paths finish this
     * screen.
     */
    protected boolean handleTutkQRCodeInfo(String content) {
        TutkQRCodeInfo codeInfo = null;
        try {
            codeInfo = JAGson.getInstance().fromJson(content, TutkQRCodeInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (codeInfo != null) {
            if (mIsFromID) {
                Intent intent = getIntent();
                intent.putExtra(KEY_CODE_DATA, codeInfo);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(this, AddIDDeviceActivity.class);
                intent.putExtra(KEY_CODE_DATA, codeInfo);
                startActivity(intent);
            }

            finish();
            return true;
        }
        return false;
    }


    protected void execTask() {
        if (mExecScanLanTask) {
            Object[] scanLanParam = new Object[]{
                    null, // 需要请求的设备ID
                    true, // 是否需要recycle
                    false, // 是否筛选仅更新通道数的设备
                    false // 是否更新连接端的IP
            };
            // The task created once in initData is run again on every resume, with the positional
            // parameters listed above.
            mLanScanTask.exec(1000L, scanLanParam);
        }
    }

    private void stopTask() {
        if (mExecScanLanTask) {
            mLanScanTask.requestStop();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object obj, long taskTime) {
        return false;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object result, boolean isMsg) {
        // Only SEARCH_DEVICE_2 results are stored. Each device is put under its own ID and, when
        // that ID holds one in SSID form, under the extracted ID too, so both keys reach the same
        // entry. Conversion errors are logged and that result is skipped.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            try {
                LanDeviceInfo deviceInfo = AddCommonDeviceActivity.convertToLanDeviceInfo(result);
                if (deviceInfo == null) {
                    return;
                }

                // 保存局域网搜索到的设备
                if (!TextUtils.isEmpty(deviceInfo.getDeviceID())) {
                    mLocalNetworkDevice.put(deviceInfo.getDeviceID(), deviceInfo);
                }
                String eseeId = DeviceTool.getEseeIdFromSSID(deviceInfo.getDeviceID());
                if (!TextUtils.isEmpty(eseeId)) {
                    mLocalNetworkDevice.put(eseeId, deviceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object result) {
        // Codes -1, -2 and -3 open the Wi-Fi, location-permission and location-services dialogs.
        // Any other code shows nothing, and a result genTaskErrorCode cannot read leaves the code
        // as the new param holds it.
        TaskErrorParam errorParam = new TaskErrorParam();
        genTaskErrorCode(result, errorParam);
        switch (errorParam.getCode()) {
            case -1: {
                showNoWifiDialog();
                break;
            }
            case -2: {
                showNoLocationPermissionDialog();
                break;
            }
            case -3: {
                showNoLocationDialog();
                break;
            }
        }
    }

    /**
     * 显示扫描结果
     *
     * @param content    扫描得到内容
     * @param needCancel 关闭弹框时是否需要重新开始扫描
     */
    public final void showScanResult(final String content, final boolean needCancel) {
        // Runs on the UI thread. The dialog is built once, so the needCancel captured by the first
        // call's dismiss listener holds for every later call; later calls only replace the text
        // and show the dialog again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResultDialog == null) {
                    mResultDialog = new AlertDialog(CodeScanV2Activity.this);
                    mResultDialog.show();
                    mResultDialog.setTitle(SrcStringManager.SRC_scan_results);
                    mResultDialog.setNegativeButtonVisibility(View.GONE);
                    mResultDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), null);
                    mResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (needCancel) {
                                restartPreviewAndDecode();
                            }
                        }
                    });
                }
                mResultDialog.setContent(content);
                if (!mResultDialog.isShowing()) {
                    mResultDialog.show();
                }
            }
        });
    }

    /**
     * A BaseInfo gives its error code and is stored whole. An Integer is the code itself. Null and
     * other types leave errorParam unchanged.
     */
    protected void genTaskErrorCode(Object result, TaskErrorParam errorParam) {
        if (result == null) {
            return;
        }
        if (result instanceof BaseInfo) {
            BaseInfo baseInfo = (BaseInfo) result;
            errorParam.setCode(baseInfo.getError());
            errorParam.setBaseInfo(baseInfo);
        } else if (result instanceof Integer) {
            int code = (int) result;
            errorParam.setCode(code);
        }
    }

    /**
     * 判断是否为二维码
     */
    public final boolean isQRCode(BarcodeFormat format) {
        // Counts the three 2D formats QR Code, Data Matrix and PDF417 as QR codes.
        return format == BarcodeFormat.QR_CODE ||
                format == BarcodeFormat.DATA_MATRIX ||
                format == BarcodeFormat.PDF_417;
    }

    /**
     * 添加分享设备
     * <p>
     * 可以从扫码界面进来也可以从相册进来
     *
     * @param shareToken 分享TOKEN
     */
    private void addSharedDevice(String shareToken, String qrCode, boolean fromCamera) {
        // In local API mode a share is refused with a toast, and decoding restarts only when the
        // code came from the camera.
        if (mIsLocalAPI) {
            showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_local_does_not_support_share);
            if (fromCamera) {
                restartPreviewAndDecode();
            }
            return;
        }

        useShareQRCode(shareToken, qrCode, fromCamera);
    }

    /**
     * Redeems the token using the user's access token. On the handler, camera scans restart
     * decoding first. Result 1 sets mIsFinish and runs the success flow, -1 shows the
     * network-failure toast, and anything else goes to handleError. Every outcome is logged and
     * uploaded.
     */
    protected void useShareQRCode(String shareToken, final String qrCode, final boolean isFormScan) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getShareController().useQRCodeNew(shareToken, UserCache.getInstance().getAccessToken(),
                DeviceInfo.class, new JAResultListener<Integer, DeviceInfo>() {
            @Override
            public void onResultBack(final Integer integer, final DeviceInfo baseInfo, IOException e) {
                Log.d(TAG, "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + baseInfo + "]");
                mHttpTag = 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFormScan) {
                            restartPreviewAndDecode();
                        }
                        if (integer == 1) {
                            // Set before leaving, so the buttons ignore taps during the delayed
                            // exit.
                            mIsFinish = true;
                            dismissLoading();
                            shareQrCodeDevice(baseInfo);
                        } else if (integer == -1) {
                            dismissLoading();
                            showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_network_failure);
                        } else {
                            dismissLoading();
                            handleError(baseInfo);
                        }
                        recordLogAndUpload(integer, baseInfo);
                    }
                });
            }
        });
    }

    private void useLVQRCode(final String shareToken) {
        // Share through the third-party service. Success refreshes and leaves like the main path,
        // and both failure callbacks show the network-failure toast.
        ThirdServiceManager.getInstance().addShareDev(shareToken, new BindDeviceCallback() {
            @Override
            public void onFailure() {
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_network_failure);
            }

            @Override
            public void onResponseSuccess(int code, String message) {
                dismissLoading();
                shareQrCodeDevice(null);
            }

            @Override
            public void onResponseFail(int code, String message) {
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_network_failure);
            }
        });
    }

    /**
     * Sends action_update_list through the local broadcast manager for in-app receivers.
     * backToFirstActivity(true) runs 1.5 s later, so the success toast stays visible first.
     */
    private void shareQrCodeDevice(DeviceInfo baseInfo) {
        LocalBroadcastManager.getInstance(CodeScanV2Activity.this).sendBroadcast(new Intent("action_update_list"));
        showImageToast(R.mipmap.icon_add_succeed_white, SrcStringManager.SRC_addDevice_success);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backToFirstActivity(true);
            }
        }, 1500);
    }

    /**
     * Reuses a restored log collector or starts a new AddDeviceLog and marks it type 5. For
     * outcomes other than 1 and -1, the server's error code is logged in place of the raw result;
     * result 0 with error 3524 logs 3524.
     */
    protected void recordLogAndUpload(int integer, DeviceInfo baseInfo) {
        AddDeviceLogCollector logCollector = AddDeviceLogCollector.restore();
        if (logCollector == null) {
            logCollector = new AddDeviceLog();
        }
        logCollector.type(5);
        if (baseInfo != null) {
            logCollector.deviceId(baseInfo.getEseeid());
            if (integer != 1 && integer != -1) {
                integer = baseInfo.getError();
            }
        }
        logCollector.result(integer);
        logCollector.upload();
    }

    /**
     * Maps known server error codes to localized toasts. An unlisted code shows the server's
     * description when present, otherwise the generic failure. A null body counts as code 0 and
     * takes that default path.
     */
    private void handleError(BaseInfo baseInfo) {
        int result = 0;
        if (baseInfo != null) {
            result = baseInfo.getError();
        }
        switch (result) {
            case 3522:
            case 3523:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_fails_qrcodeInvalid);
                break;
            case 3004:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_an_unknown_error);
                break;
            case 3524:
            case 3525:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_cannot_repeatedly);
                break;
            case 3526:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_device_share_noExist);
                break;
            default:
                if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getError_description())) {
                    showImageToast(R.mipmap.equipment_tip_1, baseInfo.getError_description());
                } else {
                    showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_add_failure);
                }
        }
    }


    @Override
    protected void onLoadingDismiss() {
        super.onLoadingDismiss();
        if (mScanner != null) {
            mScanner.interrupt();
            mScanner = null;
        }

        if (mHttpTag != 0) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the album request is scanned; a cancelled pick does nothing.
        if (requestCode == REQUEST_CODE_SCAN_ALBUM && resultCode == RESULT_OK) {
            scanningImage(data.getData());
        }
    }

    @OnClick(R2.id.scan_pic_ll)
    public void onAlbumClicked() {
        handleAlbum();
    }

    /**
     * With storage permission, the system content picker opens for images. A failure to start it
     * is caught, and nothing happens. Without permission, the request is made and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void handleAlbum() {
        if (mIsFinish) {
            return;
        }
        if (PermissionUtil.isHasSDCardWritePermission(this)) {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
            try {
                startActivityForResult(innerIntent, REQUEST_CODE_SCAN_ALBUM);
            } catch (Exception e) {

            }


        } else {
            PermissionUtil.requestSDCardWrite(this);
        }
    }

    @OnTouch(R2.id.scan_pic_ll)
    public boolean onTouchAlbum(MotionEvent event) {
        handleAlbum(event, mAlbumIv);
        return false;
    }

    /**
     * Shows the pressed album icon on touch down and restores the normal icon on release, cancel
     * or outside touch.
     */
    private void handleAlbum(MotionEvent event, ImageView iv) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                iv.setImageResource(R.mipmap.prefer_album_icon);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                iv.setImageResource(R.mipmap.icon_scan_album);
                break;
            }
        }
    }

    /**
     * Two passes: the first reads only the size, and the second decodes with a sample size of 4
     * when either side is above 2800 px, 2 above 1300, otherwise 1. A 3000x2000 image decodes at
     * 750x500.
     */
    private Bitmap decodeFileToBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        if (width > 2800 || height > 2800) {
            options.inSampleSize = 4;
        } else if (width > 1300 || height > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }

        // Read in the bitmap data using the newly decoded size.
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * Above Android 9 the image is decoded from the URI in the background. From 4.4 to 9 the URI
     * is first resolved to a file path, and older versions query it directly. When no path
     * resolves, the scan ends silently.
     */
    public void scanningImage(Uri intentUri) {
        // Android 9.0 以上通过Uri异步读取图片，其余通过图片路径读取
        final String picturePath;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            new LoadDataSourcet().execute(intentUri);
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            picturePath = getImagePathOnKitKat(intentUri);
        } else {
            picturePath = getImagePath(intentUri, null);
        }

        if (TextUtils.isEmpty(picturePath)) return;

        scanPictureAddDevice(decodeFileToBitmap(picturePath));
    }

    /**
     * 使用手机图片，直接进行添加
     *
     * @param bitmap 图片，可以为null
     */
    private void scanPictureAddDevice(Bitmap bitmap) {
        // A null bitmap from a failed decode ends silently. Otherwise loading is shown and a
        // StaticPictureScanner is started; its result callback closes loading and passes the
        // result to handleDecodeResult on the UI thread, with fromCamera set to false.
        Log.i("scanningImage", "bitmap-->" + bitmap);
        if (bitmap == null) return;

        showLoading();
        mScanner = new StaticPictureScanner();
        mScanner.setBitmap(bitmap);
        mScanner.setCallbackListener(new StaticPictureScanner.OnResultCallbackListener() {
            @Override
            public void onResultCallback(final Result result) {
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleDecodeResult(result, false);
                    }
                });
            }

            @Override
            public void onPreviewCallback(Bitmap bitmap, Bitmap zoomBitmap) {
            }
        });
        mScanner.start();
    }

    /**
     * 选择本地图片较新的方法，但仅限于 Android 4.4 及以上
     * KITKAT(API 19)
     */
    private String getImagePathOnKitKat(Uri intentUri) {
        // Media-provider documents become a MediaStore query by the numeric part of the document
        // ID. Downloads documents append the ID to the public downloads URI. Plain content URIs
        // are queried as they are, and file URIs give their path. Any other case returns null.
        String imagePath = null;
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(this, intentUri)) {
            // 如果是document 类型的Uri，则通过document id 处理
            String docId = DocumentsContract.getDocumentId(intentUri);
            if ("com.android.providers.media.documents".equals(intentUri.getAuthority())) {
                // 使用分隔符':'  -> image:20
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(intentUri.getAuthority())) {
                // For the downloads provider the document ID is parsed as a number. A non-numeric
                // ID leaves the path null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                }
            }
        } else {
            if ("content".equalsIgnoreCase(intentUri.getScheme())) {
                // 如果是普通形式的Uri，则直接利用content来进行查询，不需要特殊处理
                imagePath = getImagePath(intentUri, null);
            } else if ("file".equalsIgnoreCase(intentUri.getScheme())) {
                imagePath = intentUri.getPath();
            }
        }
        return imagePath;
    }

    /**
     * Android 9.0以上,通过uri返回图片
     *
     * @param intentUri
     * @return
     * @throws IOException
     */
    public Bitmap getBitmapFromUri(Uri intentUri) throws IOException {
        // Uses the same two-pass size sampling as decodeFileToBitmap, over a descriptor opened
        // read-only. It throws when the URI cannot be opened, and the background task treats any
        // exception as no image.
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(intentUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds设置为true,仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        // 只解码图像的边缘(大小)，避免OOM
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        if (width > 2800 || height > 2800) {
            options.inSampleSize = 4;
        } else if (width > 1300 || height > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        parcelFileDescriptor.close();
        Log.i("scanningImage", "getBitmapFromUri" + bitmap);
        return bitmap;
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query gives no cursor,
     * no rows, or no such column. The cursor is closed whenever one was returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }


    /**
     * Doubles the sample size while both halved sides, divided by it, still reach the requested
     * size. For 4000 wide by 3000 high with 1000x750 requested: 2000/1 and 1500/1 pass, 1000 and
     * 750 at 2 pass, and 375 at 4 fails, so it returns 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the picked image off the main thread on versions above Android 9. Any failure yields
     * null, which scanPictureAddDevice ignores. The result is posted through mHandler once more
     * before scanning.
     */
    class LoadDataSourcet extends AsyncTask<Uri, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            Bitmap bitmap = null;
            Uri intentUri = uris[0];
            try {
                bitmap = getBitmapFromUri(intentUri);
                Log.i("scanningImage", "bitmap1" + bitmap);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanPictureAddDevice(bitmap);
                }
            });
        }
    }

    /**
     * Without camera permission, the permission is requested and the answer comes back in
     * onRequestPermissionsResult. With permission already granted, the camera dialog is shown.
     */
    @Override
    protected void onCameraError() {
        if (!PermissionUtil.isHasCameraPermission(this)) {
            PermissionUtil.requestCameraPermission(this);
        } else {
            showNoCameraDialog();
        }
    }

    /**
     * Cancel only closes the dialog; Confirm opens the app's permission settings page.
     */
    protected void showNoCameraDialog() {
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();
            mCameraDialog.setTitle(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.setContent(SrcStringManager.SRC_addDevice_allow_access_camera);
            mCameraDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mCameraDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CodeScanV2Activity.this);
                }
            });
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    private void showNoSDWriteDialog() {
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(this);
            mSDWriteDialog.show();
            mSDWriteDialog.setTitle(getSourceString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.setContent(getSourceString(SrcStringManager.SRC_access_readAndWrite_toWatch));
            mSDWriteDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), null);
            mSDWriteDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CodeScanV2Activity.this);
                }
            });
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    /**
     * Both buttons share one listener. If Wi-Fi was switched on meanwhile, either button restarts
     * the LAN scan. Otherwise Confirm opens Wi-Fi settings and closes the dialog, and Cancel
     * finishes the screen. The dialog cannot be cancelled, so a button must be used.
     */
    protected final void showNoWifiDialog() {
        if (mWifiDialog == null) {
            View.OnClickListener leftClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWifiManager.isWifiEnabled()) {
                        execTask();
                    } else {
                        if (v.getId() == AlertDialog.POSITIVE_ID) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            mWifiDialog.dismiss();
                        } else {
                            finish();
                        }
                    }
                }
            };
            mWifiDialog = new AlertDialog(this);
            mWifiDialog.show();
            mWifiDialog.setCancelable(false);
            mWifiDialog.setTitle(SrcStringManager.SRC_access_WIFI);
            mWifiDialog.setContent(SrcStringManager.SRC_access_WIFI_allow);
            mWifiDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), leftClick);
            mWifiDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), leftClick);
        }
        if (!mWifiDialog.isShowing()) {
            mWifiDialog.show();
        }
    }

    /**
     * Cannot be cancelled: Cancel finishes the screen and Confirm opens the permission settings
     * page. It is reached from LAN scan error -2 and from an unknown ssid result in handleIDScan.
     */
    protected final void showNoLocationPermissionDialog() {
        if (mLocationPermissionDialog == null) {
            mLocationPermissionDialog = new AlertDialog(this);
            mLocationPermissionDialog.show();
            mLocationPermissionDialog.setCancelable(false);
            mLocationPermissionDialog.setTitle(SrcStringManager.SRC_access_GPS_need);
            mLocationPermissionDialog.setContent(SrcStringManager.SRC_access_GPS_allowed);
            mLocationPermissionDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mLocationPermissionDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CodeScanV2Activity.this);
                }
            });
        }
        if (!mLocationPermissionDialog.isShowing()) {
            mLocationPermissionDialog.show();
        }
    }

    /**
     * Cannot be cancelled: Cancel finishes the screen and Confirm opens the system location
     * settings. It is reached from LAN scan error -3.
     */
    private void showNoLocationDialog() {
        if (mLocationDialog == null) {
            mLocationDialog = new AlertDialog(this);
            mLocationDialog.show();
            mLocationDialog.setCancelable(false);
            mLocationDialog.setTitle(SrcStringManager.SRC_access_GPS);
            mLocationDialog.setContent(SrcStringManager.SRC_GPS_openAndFind);
            mLocationDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mLocationDialog.setPositiveButton(SrcStringManager.SRC_confirm, getResources().getColor(R.color.src_c1), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        if (!mLocationDialog.isShowing()) {
            mLocationDialog.show();
        }
    }
}
