/*
 * Runs a QR-code scanning screen on top of CodeScanV2Activity and, alongside it, a LAN device
 * search whose results are cached in a map, so that a scanned device ID can be matched against
 * devices already seen on the network. Search results and connectivity changes both reach the map
 * through mHandler messages, so the map is only written in handleMessage. When an ID code is
 * decoded, handleIDScan may first show one-shot location dialogs on Android Q and later, keeping
 * the pending text in mTempResult and replaying it through delayReparseResult. handleIDResult then
 * builds a DeviceSetupInfo from the cached device or from defaults, merges any CodeExtra, and
 * opens the confirm page or the Wi-Fi selection route. The mCanScanCode flag is turned off while
 * dialogs, album picks or replays are pending, and parseResult drops sub results while it is off.
 */
package com.dalvafen.device.activity.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.google.zxing.Result;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.modulesrc.SrcStringManager;

import java.util.HashMap;
import java.util.Map;

public class CodeScanV4Activity extends CodeScanV2Activity {

    /**
     * Extra key under which the built DeviceSetupInfo is handed to the confirm page and to the
     * Wi-Fi selection route.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    private static final String TAG = CodeScanV4Activity.class.getSimpleName();

    /**
     * Minimum time since the LAN search first started before the first sub result is parsed,
     * giving the search time to fill the device map.
     */
    private static final long FIRST_DELAY_TIME_MS = 1500L;

    /**
     * Message codes for mHandler: update adds a LanDeviceInfo to the map, clear empties the map,
     * and the last one hides the long-time tip.
     */
    private static final int MESSAGE_UPDATE_LAN_DEVICE_LIST = 0x1101;
    private static final int MESSAGE_CLEAR_LAN_DEVICE_LIST = 0x1111;

    private static final int MESSAGE_GONE_LONG_TIME_VIEW = 0x11110;

    /**
     * Keyed by device ID, by the ID DeviceTool extracts from that device ID, and by EseeId, so one
     * device can sit under up to three keys and the size is not a device count. It is null after
     * onDestroy, which every reader checks.
     */
    private Map<String, LanDeviceInfo> mLanDeviceInfoMaps;

    private CommonTipDialog mWifiDialog;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout commonTitleRightfl;
    @BindView(R2.id.common_title_right_iv)
    ImageView commonTitleRightIv;
    @BindView(R2.id.common_title_bg_fl)
    FrameLayout mCommonTitleBgFl;
    @BindView(R2.id.long_time_tips_tv)
    TextView mLongTimeTipsTv;

    private Handler mHandler;

    /**
     * Only the first parseResult call can be deferred; it is set false on that call whatever path
     * it then takes.
     */
    private boolean mFirstScanCode = true;

    /**
     * Zero until onResume first starts the LAN search; while zero, the elapsed time in parseResult
     * is huge, so no delay is applied.
     */
    private long mLanScanFirstRunTime;

    private Handler longTimeHandler;

    private CommonTipDialog mCameraDialog;
    private CommonTipDialog mGpsDialog;

    private boolean mForceWifi;

    /**
     * Posted 30 s after initData; it shows the tip and then asks mHandler to hide it again 5 s
     * later.
     */
    private Runnable showTipsRunnable = new Runnable() {
        @Override
        public void run() {
            mLongTimeTipsTv.setVisibility(View.VISIBLE);
            Message message = mHandler.obtainMessage(MESSAGE_GONE_LONG_TIME_VIEW);
            mHandler.sendMessageDelayed(message, 5000);
        }
    };
    /**
     * False while a dialog is up, after an album pick, or during a replay window; parseResult
     * ignores sub results while it is false.
     */
    protected boolean mCanScanCode = true;

    protected boolean mPlaySound = true;

    /**
     * Bit flags for one-shot checks in handleIDScan; the constants below are compile-time
     * constants, so this starts at 0x1 | 0x4 | 0x2 = 0x7.
     */
    private byte mToggleState = SHOW_WIFI_DIALOG | SHOW_GPS_STATE_DIALOG | SHOW_GPS_PERMISSION_DIALOG;

    private static final byte SHOW_WIFI_DIALOG = 0x1;
    private static final byte SHOW_GPS_PERMISSION_DIALOG = 0x2;
    private static final byte SHOW_GPS_STATE_DIALOG = 0x4;

    /**
     * Lays the transparent title bar over the status bar and moves the title and prompt down by
     * the status bar height, then queues a spoken prompt for Chinese or English locales; other
     * languages play nothing.
     */
    private void initView() {
        findViewById(R.id.common_title_bottom_line).setVisibility(View.GONE);
        mCommonTitleTv.setText("");
        mCommonTitleBgFl.setBackgroundColor(Color.TRANSPARENT);
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        int statusBarHeight = StatusBarCompatUtil.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mCommonTitleBgFl.getLayoutParams();
        if (titleLayoutParams != null) {
            // The title's top margin is replaced by the status bar height.
            titleLayoutParams.topMargin = statusBarHeight;
            mCommonTitleBgFl.setLayoutParams(titleLayoutParams);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPromptLl.getLayoutParams();
        if (layoutParams != null) {
            // The prompt keeps its layout margin and gains the status bar height on top, for
            // example 24 + 63 = 87 px.
            layoutParams.topMargin += statusBarHeight;
            mPromptLl.setLayoutParams(layoutParams);
        }
        StatusBarCompatUtil.setStatusBarFullTransparent(this);
        mNotFoundTv.setText(getSourceString(SrcStringManager.SRC_adddevice_not_find_other));
        mNotFoundTv.setBackground(getResources().getDrawable(R.drawable.device_qr_code_not_found_shape));
        if (mPlaySound) {
            // Posted to the title view, so the sound starts after the current setup work instead
            // of inside onCreate.
            mCommonTitleTv.post(new Runnable() {
                @Override
                public void run() {
                    String language = LocaleUtil.getInstance().getLocale().getLanguage();
                    if (language.contains("zh")) {
                        playSound(R.raw.scan_code_after_device_startup);
                    } else if (language.contains("en")) {
                        playSound(R.raw.en_scan_code_after_device_startup);
                    }
                }
            });
        }
    }

    /**
     * Creates the device map, the message handler, the tip timer, the LAN search task and the
     * network receiver. All of them are released in onDestroy.
     */
    private void initData() {
        mLanDeviceInfoMaps = new HashMap<>();
        // Created on the thread running onCreate, so every map update and clear below runs on that
        // thread's looper, one at a time.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_UPDATE_LAN_DEVICE_LIST:
                        // The map is null after onDestroy, so late messages are ignored.
                        if (msg.obj != null && mLanDeviceInfoMaps != null) {
                            try {
                                LanDeviceInfo tempInfo = (LanDeviceInfo) msg.obj;
                                if (!TextUtils.isEmpty(tempInfo.getDeviceID())) {
                                    mLanDeviceInfoMaps.put(tempInfo.getDeviceID(), tempInfo);
                                    // Also indexes the device under the ID extracted from its
                                    // device ID, so a code carrying that form still finds the same
                                    // entry.
                                    String deviceId = DeviceTool.getEseeIdFromSSID(tempInfo.getDeviceID());
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        mLanDeviceInfoMaps.put(deviceId, tempInfo);
                                    }
                                }
                                // A device with an EseeId is reachable by that value too;
                                // handleIDResult looks up the scanned text directly among these
                                // keys.
                                if (!TextUtils.isEmpty(tempInfo.getEseeId())) {
                                    mLanDeviceInfoMaps.put(tempInfo.getEseeId(), tempInfo);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case MESSAGE_CLEAR_LAN_DEVICE_LIST:
                        if (mLanDeviceInfoMaps != null) {
                            mLanDeviceInfoMaps.clear();
                        }
                        break;
                    case MESSAGE_GONE_LONG_TIME_VIEW:
                        mLongTimeTipsTv.setVisibility(View.GONE);
                        break;
                }
            }
        };
        longTimeHandler = new Handler();
        longTimeHandler.postDelayed(showTipsRunnable, 30000L);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SEARCH_DEVICE_2 tag is what onTaskChanged switches on to route search results into
        // the map.
        mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        mLanScanTask.setCallback(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onDestroy; only the connectivity action has an effect
        // in the receiver.
        registerReceiver(mNetworkStateReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so anything the base class does with these flags
        // during its creation already sees false.
        mExecScanLanTask = false;
        mCheckConnectWifi = false;
        super.onCreate(savedInstanceState);
        initData();
        initView();
        // The answer arrives in onRequestPermissionsResult under request code 103.
        PermissionUtil.requestCameraPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search is stopped in onPause, so it is restarted on each resume; the start time is
        // recorded only on the first start.
        if (mLanScanTask != null && !mLanScanTask.isRunning()) {
            Object[] tempParams = new Object[5];
            tempParams[0] = null;
            tempParams[1] = true;
            tempParams[2] = true;
            tempParams[3] = true;
            tempParams[4] = false;
            mLanScanTask.exec(1000, tempParams);
            if (mLanScanFirstRunTime == 0) {
                mLanScanFirstRunTime = System.currentTimeMillis();
            }
        }

        // A stored result means a location dialog interrupted an ID scan. It is replayed after 3
        // s, and camera sub results are blocked for the same 3 s so they cannot race the replay.
        if (!TextUtils.isEmpty(mTempResult) && mHandler != null) {
            if (delayReparseResult(3000) && mHandler != null) {
                mCanScanCode = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCanScanCode = true;
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the LAN search while the screen is hidden; onResume starts it again.
        if (mLanScanTask != null && mLanScanTask.isRunning()) {
            mLanScanTask.requestStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears cached devices, dismisses all three dialogs, drops every pending handler message
        // and runnable (including delayed reparses), then unregisters the receiver and releases
        // the search task.
        super.onDestroy();
        if (mLanDeviceInfoMaps != null) {
            mLanDeviceInfoMaps.clear();
            mLanDeviceInfoMaps = null;
        }
        if (mWifiDialog != null) {
            if (mWifiDialog.isShowing()) {
                mWifiDialog.dismiss();
            }
            mWifiDialog = null;
        }
        mWifiManager = null;
        if (mCameraDialog != null) {
            if (mCameraDialog.isShowing()) {
                mCameraDialog.dismiss();
            }
            mCameraDialog = null;
        }

        if (mGpsDialog != null) {
            if (mGpsDialog.isShowing()) {
                mGpsDialog.dismiss();
            }
            mGpsDialog = null;
        }

        // Removing everything here stops any delayed parseResult or tip-hiding message from
        // running after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (longTimeHandler != null) {
            longTimeHandler.removeCallbacks(showTipsRunnable);
            longTimeHandler = null;
        }
        unregisterReceiver(mNetworkStateReceiver);

        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }

        mSetupInfo = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 103 is the camera request: if granted, the preview restarts, and on Q and later
        // location permission is requested too, because ID scans need it there; if denied, the
        // camera dialog appears. A non-empty result for 102 stops here, and any other code or an
        // empty result goes to the parent.
        if (requestCode == 103 && grantResults.length > 0) {
            // 相机权限请求返回处理
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartPreviewAndDecode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!PermissionUtil.isHasLocationPermission(this)) {
                        PermissionUtil.requestLocationPermission(this);
                    }
                }
            } else {
                showNoCameraPermissionDialog();
            }
        } else if (requestCode != 102 || grantResults.length <= 0) {
            // 本地存储权限有结果时不交给父类处理
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 655 is the album pick from onAlbumClicked2. Only a successful pick while no loading
        // is shown reaches the parent; scanning is paused while the picked image is handled, and
        // handleDecodeResult turns it back on. Other codes and cancelled picks are not forwarded.
        if (requestCode == 655 && resultCode == RESULT_OK && !isShowLoading()) {
            mCanScanCode = false;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleDecodeResult(Result rawResult, boolean isSub) {
        super.handleDecodeResult(rawResult, isSub);
        // If scanning was paused and this is not a sub result, scanning and the preview resume 1.5
        // s later.
        if (!mCanScanCode && mHandler != null && !isSub) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanScanCode = true;
                    restartPreviewAndDecode();
                }
            }, 1500);
        }
    }

    @OnClick(R2.id.common_title_right_fl)
    public void onAlbumClicked2() {
        // Ignores taps once the screen is finishing.
        if (mIsFinish) {
            return;
        }
        // The picker opens only with storage write permission; otherwise permission is requested
        // and the user must tap again.
        if (PermissionUtil.isHasSDCardWritePermission(this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, 655);
            } catch (Exception ignore) {
            }
        } else {
            PermissionUtil.requestSDCardWrite(this);
        }
    }

    @Override
    protected void onCameraError() {
    }

    /**
     * Asks the user to turn on Wi-Fi and pauses scanning. Confirm opens Wi-Fi settings; cancel or
     * a non-confirm dismissal replays the stored result after 500 ms, and any dismissal resumes
     * scanning and the preview.
     */
    private void showNoWifiPermissionDialog() {
        mCanScanCode = false;
        // The dialog is built, shown and configured only once, and its listener is attached only
        // then; later calls just show it again.
        if (mWifiDialog == null) {
            mWifiDialog = new CommonTipDialog(this);
            mWifiDialog.show();
            mWifiDialog.mTitleTv.setText(SrcStringManager.SRC_adddevice_turn_on_wifi_2);
            mWifiDialog.mTitleTv.setVisibility(View.VISIBLE);
            mWifiDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_turn_on_wifi_prompt);
            mWifiDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mWifiDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mWifiDialog.setTitleTopMargin(17.0f);
            mWifiDialog.setContentMargins(9.0f, 33.0f, 9.0f, 35.0f);
            mWifiDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    Intent intent4 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent4);
                }

                @Override
                public void cancel(View view) {
                    delayReparseResult(500);
                }

                @Override
                public void dismiss(boolean isConfirm) {
                    if (!isConfirm) {
                        delayReparseResult(500);
                    }
                    mCanScanCode = true;
                    restartPreviewAndDecode();
                }
            });
        }

        if (!mWifiDialog.isShowing()) {
            mWifiDialog.show();
        }
    }

    /**
     * Camera-access dialog. Confirm opens the app permission page, and dismissal only re-enables
     * scanning. Unlike the other dialogs it replays nothing.
     */
    private void showNoCameraPermissionDialog() {
        mCanScanCode = false;
        if (mCameraDialog == null) {
            mCameraDialog = new CommonTipDialog(this);
            mCameraDialog.show();
            mCameraDialog.mTitleTv.setText(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.mTitleTv.setVisibility(View.VISIBLE);
            mCameraDialog.mContentTv.setText(SrcStringManager.SRC_addDevice_allow_access_camera);
            mCameraDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mCameraDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mCameraDialog.setTitleTopMargin(17.0f);
            mCameraDialog.setContentMargins(8.0f, 33.0f, 8.0f, 36.0f);
        }
        // The listener is attached again on every call, even when the dialog is reused.
        mCameraDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                PermissionUtil.gotoPermissionPage(CodeScanV4Activity.this);
            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void dismiss(boolean isConfirm) {
                mCanScanCode = true;
            }
        });
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    /**
     * state true means the location service is off, and confirm opens location settings; false
     * means location permission is missing, and confirm opens the app permission page. The text
     * and listener are reset on each call because one dialog serves both cases.
     */
    private void showNoGpsPermissionDialog(boolean state) {
        mCanScanCode = false;
        if (mGpsDialog == null) {
            mGpsDialog = new CommonTipDialog(this);
            mGpsDialog.show();
            mGpsDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mGpsDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
        }

        if (state) {
            mGpsDialog.mContentTv.setText(SrcStringManager.SRC_access_GPS);
        } else {
            mGpsDialog.mContentTv.setText(SrcStringManager.SRC_access_GPS_need);
        }

        mGpsDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                if (state) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    PermissionUtil.gotoPermissionPage(CodeScanV4Activity.this);
                }
            }

            @Override
            public void cancel(View view) {
                delayReparseResult(500);
            }

            @Override
            public void dismiss(boolean isConfirm) {
                // Cancel and a non-confirm dismissal replay the stored ID scan after 500 ms, and
                // by then the GPS bits in mToggleState are already cleared.
                if (!isConfirm) {
                    delayReparseResult(500);
                }
                restartPreviewAndDecode();
                mCanScanCode = true;
            }
        });

        if (!mGpsDialog.isShowing()) {
            mGpsDialog.show();
        }
    }

    /**
     * Returns true only when the WifiManager exists and Wi-Fi is on. If Wi-Fi is off it shows the
     * Wi-Fi dialog; after onDestroy the manager is null and it returns false without a dialog.
     */
    private boolean checkWifiPermission() {
        if (mWifiManager != null) {
            if (!mWifiManager.isWifiEnabled()) {
                //显示对话框
                showNoWifiPermissionDialog();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private BaseTask mLanScanTask;
    private DeviceSetupInfo mSetupInfo;
    private WifiManager mWifiManager;

    @Override
    protected void parseResult(final String data, boolean isSub) {
        if (isSub && !mCanScanCode) {
            return;
        }
        if (handleShareScan(data, isSub)) {
            return;
        }
        //增加首次扫码，等待搜索列表操作
        if (mFirstScanCode) {
            mFirstScanCode = false;
            if (isSub) {
                //当前时间小于设定的最小时间，延迟处理
                long currentSpaceTime = System.currentTimeMillis() - mLanScanFirstRunTime;
                if (currentSpaceTime < FIRST_DELAY_TIME_MS) {
                    showLoading(false);
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                parseResult(data, true);
                            }
                        }, FIRST_DELAY_TIME_MS);
                    }
                    return;
                }
            }
        }
        // Reset on each parse so an extra from an earlier code cannot attach to this one;
        // setCodeExtra consumes it later.
        mExtra = null;
        if (DeviceTool.isExtraEseeId(data)) {
            mExtra = new CodeExtra(data);
        }
        super.parseResult(data, isSub);
    }

    @Override
    protected void useShareQRCode(String qmToken, String userName, boolean isQrLogin) {
        // Share codes skip the device lookup and go to the confirm page with the token and user
        // name as extras.
        dismissLoading();
        //分享二维码跳转确认页
        Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
        intent.putExtra("bundle_share_device_token", qmToken);
        intent.putExtra("bundle_share_device_token2", userName);
        startActivity(intent);
    }

    @Override
    protected int handleIDResult(String data) {
        LanDeviceInfo info = null;
        if (mLanDeviceInfoMaps != null) {
            info = mLanDeviceInfoMaps.get(data);
        }
        boolean connectOnIPC = DeviceTool.isConnectOnIPC(this);
        if (info != null) {
            if (TextUtils.isEmpty(info.getEseeId())) {
                // Fills in a missing EseeId from the scanned text so the setup info built below
                // carries it.
                info.setEseeId(data);
            }
            if (isSupportAddViaID) {
                if (info.getChannelCount() > 1) {
                    addIDDevice(info);
                } else {
                    if (!connectOnIPC) {
                        addIDDevice(info);
                    } else {
                        addCommonDevice(info);
                    }
                }
                return 1;
            } else {
                return -1;
            }
        } else {
            if (isSupportAddViaID) {
                addCommonDevice(data);
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object obj, boolean isSuccess) {
        switch (tag) {
            case SEARCH_DEVICE_2:
                if (mHandler != null) {
                    try {
                        LanDeviceInfo tempInfo = AddCommonDeviceActivity.convertToLanDeviceInfo(obj);
                        if (tempInfo == null) {
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = MESSAGE_UPDATE_LAN_DEVICE_LIST;
                        message.obj = tempInfo;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object obj) {
        // Errors from the LAN search are not acted on; the search keeps its existing entries.
        switch (tag) {
            default:
                break;
        }
    }

    /**
     * Builds setup info from a cached device with user admin and an empty password. The model
     * picks the serial: gateway "JA"+device ID (with the gateway type and a second
     * handleMulticastData pass), table NVR "JAT"+device ID, other NVR models "JAN"+EseeId, and
     * none otherwise. Then it merges the extra and opens the page in ID mode.
     */
    private void addIDDevice(LanDeviceInfo info) {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(info.getEseeId());
        mSetupInfo.setChannelCount(info.getChannelCount());
        mSetupInfo.setDeviceType(info.getDeviceType());
        mSetupInfo.setDeviceId(info.getDeviceID());
        DeviceHelper.handleMulticastData(info, mSetupInfo);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        if (DeviceType.GATEWAY.getName().equals(info.getModel())) {
            mSetupInfo.setType(DeviceSetupType.GATEWAY);
            mSetupInfo.setSerialId("JA" + info.getDeviceID());
            DeviceHelper.handleMulticastData(info, mSetupInfo);
        } else if (DeviceType.TABLENVR.getName().equals(info.getModel())) {
            mSetupInfo.setType(DeviceSetupType.TABLENVR);
            mSetupInfo.setSerialId("JAT" + info.getDeviceID());
        } else if (!TextUtils.isEmpty(info.getModel()) && info.getModel().contains(DeviceType.NVR.getName())) {
            mSetupInfo.setSerialId("JAN" + info.getEseeId());
        }

        setCodeExtra(mSetupInfo);

        gotoAddDevicePage(mSetupInfo, true);
    }

    /**
     * Does nothing for null. When the ODM flag isShowFengKang is set, the Wi-Fi selection route
     * gets a fresh blank DeviceSetupInfo from goToSelectWifi instead of setupInfo; otherwise the
     * confirm page gets setupInfo and the mode flag.
     */
    private void gotoAddDevicePage(DeviceSetupInfo setupInfo, boolean isIdMode) {
        if (setupInfo == null) {
            return;
        }
        dismissLoading();
        if (JAODMManager.mJAODMManager.getJaMe().isShowFengKang()){
            goToSelectWifi();
        }else {
            Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, setupInfo);
            intent.putExtra("bundle_id_device_mode", isIdMode);
            startActivity(intent);
        }

    }

    /**
     * Used when the scanned ID matched no LAN device: the raw text becomes EseeId, device ID and
     * "JA"+text serial, with type 0 and 4 channels as defaults, which setCodeExtra may still
     * override.
     */
    private void addCommonDevice(String data) {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(data);
        mSetupInfo.setDeviceId(data);
        mSetupInfo.setSerialId("JA" + data);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        mSetupInfo.setDeviceType(0);
        mSetupInfo.setChannelCount(4);
        setCodeExtra(mSetupInfo);

        gotoAddDevicePage(mSetupInfo, false);
    }

    /**
     * Used for a cached single-channel device while the phone is on the IPC: the serial is "JA"
     * plus the cached device ID, and the page opens without ID mode.
     */
    private void addCommonDevice(LanDeviceInfo info) {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(info.getEseeId());
        mSetupInfo.setChannelCount(info.getChannelCount());
        mSetupInfo.setDeviceType(info.getDeviceType());
        mSetupInfo.setDeviceId(info.getDeviceID());
        mSetupInfo.setSerialId("JA" + mSetupInfo.getDeviceId());
        DeviceHelper.handleMulticastData(info, mSetupInfo);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        setCodeExtra(mSetupInfo);
        gotoAddDevicePage(mSetupInfo, false);
    }

    @Override
    public void onQRCodeNotFound() {
        if (mIsFinish) {
            return;
        }
        if (getFirstActivity() == null ||
                getFirstActivity().getClass() == AddCommonDeviceActivity.class) {
            return;
        }
        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivityV2").go(this);
    }

    /**
     * A connectivity change makes cached LAN devices stale, so the map is cleared through
     * mHandler; network-state broadcasts arrive here too but change nothing.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = MESSAGE_CLEAR_LAN_DEVICE_LIST;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Returns true only if a stored result exists and the handler is alive. It shows loading, then
     * reparses with isSub false, so the replay is not dropped by the mCanScanCode check.
     * mTempResult is read when the runnable runs, not when it is posted.
     */
    private boolean delayReparseResult(long time) {
        if (!TextUtils.isEmpty(mTempResult) && mHandler != null) {
            showLoading(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    parseResult(mTempResult, false);
                }
            }, time);
            return true;
        }
        return false;
    }

    /**
     * Holds an ID scan held back by a location dialog, stored as the extra's original verify
     * string when an extra was parsed so the replay rebuilds it. Cleared when handleIDScan lets a
     * scan through.
     */
    private String mTempResult;
    private CodeExtra mExtra;

    @Override
    protected boolean handleIDScan(final String data) {
        if ((mToggleState & SHOW_WIFI_DIALOG) == SHOW_WIFI_DIALOG) {
            mToggleState = (byte) (mToggleState & (SHOW_GPS_PERMISSION_DIALOG | SHOW_GPS_STATE_DIALOG));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q开始 需要申请定位权限，同时检测定位系统服务开启状态
            if ((mToggleState & SHOW_GPS_PERMISSION_DIALOG) == SHOW_GPS_PERMISSION_DIALOG) {
                mToggleState = (byte) (mToggleState & (SHOW_WIFI_DIALOG | SHOW_GPS_STATE_DIALOG));
                if (!PermissionUtil.isHasLocationPermission(this)) {
                    showNoGpsPermissionDialog(false);
                    mTempResult = data;
                    if (mExtra != null) {
                        mTempResult = mExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }
            if ((mToggleState & SHOW_GPS_STATE_DIALOG) == SHOW_GPS_STATE_DIALOG) {
                mToggleState = (byte) (mToggleState & (SHOW_WIFI_DIALOG | SHOW_GPS_PERMISSION_DIALOG));
                if (!GPSUtil.isEnabled(this)) {
                    showNoGpsPermissionDialog(true);
                    mTempResult = data;
                    if (mExtra != null) {
                        mTempResult = mExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }
        }
        mTempResult = null;
        return super.handleIDScan(data);
    }

    /**
     * Applies the pending extra at most once and clears it even when its EseeId is empty. With an
     * EseeId it overrides the EseeId and attaches the extra; type 0x31 forces 1 channel, and
     * device type 46 when the extra reports fisheye.
     */
    private void setCodeExtra(DeviceSetupInfo setupInfo) {
        if (mExtra != null) {
            if (!TextUtils.isEmpty(mExtra.getEseeId())) {
                setupInfo.setEseeId(mExtra.getEseeId());
                setupInfo.setCodeExtra(mExtra);
                if (mExtra.getDeviceType() == 0x31) {
                    setupInfo.setChannelCount(1);
                    if (mExtra.hasAbilityFisheye()) {
                        setupInfo.setDeviceType(46);
                    }
                }
            }
            mExtra = null;
        }
    }

    @Override
    protected FrameLayout.LayoutParams reSizeNotFoundLayout(FrameLayout.LayoutParams lp, Rect framingRect) {
        if (lp != null) {
            lp.leftMargin = framingRect.left;
            lp.rightMargin = framingRect.left;
            lp.topMargin = (int) DisplayUtil.dip2px(this, 30.0f);
        }
        return lp;
    }

    /**
     * Builds a blank single-channel setup info with user admin, an empty password and temp false,
     * and routes it to the Wi-Fi selection page for QR pairing.
     */
    private void goToSelectWifi() {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId("");
        mSetupInfo.setChannelCount(1);
        mSetupInfo.setDeviceType(0);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        mSetupInfo.setTemp(false);
        Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity")
                .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                .go(this);
    }

}
