/*
 * Guides the user to join a device's Wi-Fi hotspot in system settings, then, on return, checks
 * whether the phone is on the device network and moves on to the next pairing page. Connection
 * changes arrive through a broadcast receiver and, from Lollipop on, a Wi-Fi network callback;
 * both feed receiveWifiConnected, which runs doWiFiChangeCheck at once or, while the page is
 * paused, stores it in mDelayTask for onResume. With setup info in the intent, a LAN scan fetches
 * that device's details. Without it, an open-ended scan takes the first single-channel device
 * found and checks it against the account's device list. mPreview lets only one navigation happen.
 */
package com.dalvafen.device.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Desc: 局域网接码引导页 </p>
 */

public class DeviceHotSpotsActivity extends DeviceTaskActivity {
    /**
     * 设置信息的key
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    private static final String TAG = DeviceHotSpotsActivity.class.getSimpleName();
    /**
     * Wait after resuming on the device network before doWiFiChangeCheck runs.
     */
    private static final int DELAY_TIME = 1500;
    /**
     * 搜索任务时长（单位ms）
     */
    private static final int DELAY_TIME_SEARCH = 10000;
    @BindView(R2.id.iv_hot_spot)
    ImageView mIvHotSpot;
    @BindView(R2.id.tv_desc)
    TextView mTvDesc;
    @BindView(R2.id.connect_tv)
    TextView mConnectTv;
    private TextView mTvDescHot;

    private WiFiStateBroadcastReceiver mReceiver;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    /**
     * IPC的wifi是否连接变化的标志
     **/
    private AtomicBoolean mWifiConnectChange;
    /**
     * Runs while onResume waits for a changed network to come up; doWiFiChangeCheck cancels it.
     */
    private WaitTimer mWaitTimer;
    /**
     * True only between onResume starting the wait timer and doWiFiChangeCheck; WaitTimer.onFinish
     * acts only while it is set.
     */
    private boolean mWaitCheckWiFi;

    /**
     * Broadcasts and network callbacks within 1000 ms of this time are ignored, so the state
     * already present at registration is not taken as a new connection.
     */
    private long mCreateTime;
    private Handler mHandler;
    /**
     * Set once by the first of the navigation methods to run; later calls and later Wi-Fi events
     * return early.
     */
    private AtomicBoolean mPreview;
    /**
     * True between onResume and onPause; decides whether navigation happens now or is stored in
     * mDelayTask.
     */
    private boolean mFocused;
    /**
     * At most one pending action, run and cleared by the next onResume; a newer deferral replaces
     * an older one.
     */
    private SearchGuidedActivity.DelayTask mDelayTask;
    // 未知ID设备
    private BaseTask mLanScanTask;
    /**
     * Gates the unknown-device scan: results are used only while it is set, and startScanDevice
     * sets it even when the task is already running.
     */
    private boolean mScanTaskRunning;
    /**
     * True when the intent carried no setup info; every unknown-device branch checks it.
     */
    private boolean mUnknownID;
    /**
     * Null until the account list task answers; error, timeout or a missing list make it empty, so
     * the duplicate check in addCommonDevice then passes every device.
     */
    private List<DeviceInfo> mDeviceInfos;
    private BaseTask mListTask;
    /**
     * Created lazily by getDeviceInfoByDeviceWifi for a known device; it reports under
     * SEARCH_DEVICE_1.
     */
    private BaseTask mScanLanTask;
    private CommonTipDialog mNoConnectDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.device_hot_spot;
    }

    @Override
    protected void init() {
        super.init();
        // initData registers the receiver and network callback, and starts the device list request
        // for an unknown device, before the views are filled in.
        initData();
        initView();
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addevice_connect_hotspot));

        mTvDesc.setText(SrcStringManager.SRC_addevice_connect_success_return_app);
        mConnectTv.setText(SrcStringManager.SRC_addevice_connect_hotspot);
        mTvDescHot = findViewById(R.id.tv_desc_hot);
        multiTv(mTvDescHot);
    }

    /**
     * 文本多处高亮显示
     */
    private void multiTv(TextView textView) {
        String text = getSourceString(SrcStringManager.SRC_addevice_connect_hotspot_prompt);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        ClickableSpan click1 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.src_c1));
            }

            @Override
            public void onClick(View view) {

            }

        };
        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.src_c1));
            }

            @Override
            public void onClick(View view) {

            }
        };
        String ipc = "IPC-XXXXXXXX";
        int ipcIndex = text.indexOf(ipc);
        String id = "11111111";
        int idIndex = text.indexOf(id);
        if (ipcIndex != -1 && idIndex != -1) {
            // Span ends use the literal lengths, 12 characters for the first placeholder and 8 for
            // the second, so they must change with those literals.
            spannable.setSpan(click1, ipcIndex, ipcIndex + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(click2, idIndex, idIndex + 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            textView.setText(text);
            return;
        }

        textView.setText(spannable);
        // ClickableSpan only receives touches under LinkMovementMethod; the transparent highlight
        // stops a colored block from showing when a span is tapped.
        textView.setHighlightColor(getResources().getColor(R.color.src_trans));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        mWifiConnectChange = new AtomicBoolean(false);
        mPreview = new AtomicBoolean(false);
        mHandler = new Handler();
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        // No setup info means the device is unknown: a scan task is prepared but not started until
        // doWiFiChangeCheck finds the phone on the device network, and the account device list is
        // requested now for the duplicate check.
        if (mSetupInfo == null) {
            // 未知设备
            mUnknownID = true;
            mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, DELAY_TIME_SEARCH);
            mLanScanTask.setCallback(this);

            getDeviceList();
        }
        // Taken after the receiver and callback are set up would be too late for neither; it is
        // set before registration so the first-second filter covers the initial callbacks.
        mCreateTime = System.currentTimeMillis();
        // 10000 ms in total; the 5000 ms tick does nothing because onTick is empty.
        mWaitTimer = new WaitTimer(DELAY_TIME_SEARCH, 5000);
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mReceiver = new WiFiStateBroadcastReceiver();
            registerReceiver(mReceiver, filter);
        }
        // mWifiManager is only set here, so below Lollipop onResume skips the Wi-Fi-enabled check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    private String mLastNetId;

                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // The network's string form serves as its identity, so repeated
                        // onAvailable calls for the same network are dropped.
                        String currentNetId = network.toString();
                        // Registering the callback reports an already connected Wi-Fi network at
                        // once; the one-second window filters that out.
                        if (System.currentTimeMillis() - mCreateTime < 1000) {
                            return;
                        }
                        if (currentNetId.equals(mLastNetId)) {
                            // 同一网络的重复回调不再处理
                            return;
                        }
                        mLastNetId = currentNetId;
                        // NetworkCallback runs off the main thread, so handling is posted to the
                        // Handler; after onDestroy the Handler is null and nothing is posted.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    receiveWifiConnected();
                                }
                            });
                        }

                    }
                };
                mConnectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);
            }

            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus sends later navigation into mDelayTask, and the unknown-device scan is
        // halted until doWiFiChangeCheck starts it again.
        mFocused = false;
        dismissLoading();
        stopScanDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // A pending deferred action is consumed instead of the Wi-Fi checks below, so one resume
        // never runs both.
        if (mDelayTask != null) {
            mDelayTask.doTask(this);
            mDelayTask = null;
        } else {
            // Already on the device network: show loading and check after DELAY_TIME, 1500 ms.
            if (DeviceTool.isConnectOnIPC(this)) {
                dismissNoConnectDeviceTip();
                showLoading(false);
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doWiFiChangeCheck();
                        }
                    }, DELAY_TIME);
                }
            } else if (mWifiConnectChange.get()) {
                if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
                    return;
                }
                dismissNoConnectDeviceTip();
                showLoading(false);
                mWaitCheckWiFi = true;
                if (mWaitTimer != null) {
                    mWaitTimer.start();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued checks and scan-result posts, and nulling the Handler stops the network
            // callback from posting more.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mScanLanTask != null) {
            mScanLanTask.release();
            mScanLanTask = null;
        }
        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }
        if (mListTask != null) {
            mListTask.release();
            mListTask = null;
        }
        if (mDeviceInfos != null) {
            mDeviceInfos.clear();
            mDeviceInfos = null;
        }
        mWifiManager = null;
        dismissNoConnectDeviceTip();
        mNoConnectDialog = null;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // A non-null manager means the callback was registered in initData, so unregistering here
        // is paired with that call.
        if (mConnectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
            mConnectivityManager = null;
        }
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
    }

    @OnClick(R2.id.connect_tv)
    public void onClick() {
        // Opens the system Wi-Fi settings; coming back to the page triggers onResume, which does
        // the check.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object content, boolean flag) {
        super.onTaskChanged(tag, content, flag);
        // Known-device scan result: non-null content replaces mSetupInfo. A device reporting
        // QR-pairing ability, or a serial starting with "JAB", goes to the battery reset page; any
        // other device goes to the QR pair page.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (content != null) {
                mSetupInfo = (DeviceSetupInfo) content;
            }
            dismissLoading();

            if (mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                gotoBatteryResetPage();
            } else {
                String serialId = mSetupInfo.getSerialId();
                if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                    gotoBatteryResetPage();
                } else {
                    gotoQrPairSetting();
                }
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Unknown-device scan results are handled on the main thread and only while the scan
            // flag is set.
            if (mUnknownID && mHandler != null && mScanTaskRunning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDeviceInfo(content);
                            if (info == null) {
                                return;
                            }
                            String eseeIdFromSSID = DeviceTool.getEseeIdFromSSID(info.getDeviceID());
                            if (!TextUtils.isEmpty(eseeIdFromSSID)) {
                                info.setEseeId(eseeIdFromSSID);
                            }
                            // Only a single-channel device is taken. The flag is checked again
                            // inside the posted runnable because results queued before the first
                            // match would otherwise add a second device.
                            if (info.getChannelCount() == 1) {
                                // 只添加单通道设备
                                if (mScanTaskRunning) {
                                    stopScanDevice();
                                    addCommonDevice(info);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // Stores the account device list for addCommonDevice; a reply without a list becomes
            // an empty list.
            if (mUnknownID) {
                DeviceListInfo info = (DeviceListInfo) content;
                if (info != null) {
                    mDeviceInfos = info.getList();
                    // 对于返回结构错误（deviceList==null？）的情况也需要作一次处理
                    if (mDeviceInfos == null) {
                        mDeviceInfos = new ArrayList<>();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object content) {
        super.onTaskError(tag, content);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mUnknownID) {
                dismissLoading();
                // Clearing the flag lets a later doWiFiChangeCheck start the scan again.
                mScanTaskRunning = false;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // 表示没有获取到账号下设备
            if (mUnknownID) {
                mDeviceInfos = new ArrayList<>();
            }
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object content, long elapsed) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            // Gives up on the known-device scan once elapsed time reaches twice the task's own
            // timeout duration.
            if (elapsed >= mScanLanTask.getTimeoutDuration() * 2) {
                dismissLoading();
                return true;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Example: elapsed 9995 gives 5 + 9995 = 10000, which reaches DELAY_TIME_SEARCH, so
            // loading ends and the scan flag is cleared.
            if (mUnknownID && 5 + elapsed >= DELAY_TIME_SEARCH) {
                dismissLoading();
                mScanTaskRunning = false;
                return true;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // 表示没有获取到账号下设备
            if (mUnknownID) {
                // A list timeout leaves an empty list but still falls through to the superclass
                // handling.
                mDeviceInfos = new ArrayList<>();
            }
        }
        return super.onTaskTimeout(tag, content, elapsed);
    }

    private void getDeviceInfoByDeviceWifi() {
        // 搜索IPC，获取设备信息
        if (mNoConnectDialog != null && mNoConnectDialog.isShowing()) {
            mNoConnectDialog.dismiss();
        }
        // A running scan is asked to stop and then executed again with 1000 rather than 0 as its
        // first argument; the early return keeps it from being executed twice.
        if (mScanLanTask == null) {
            mScanLanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
            mScanLanTask.setCallback(this);
        } else if (mScanLanTask.isRunning()) {
            mScanLanTask.requestStop();
            mScanLanTask.exec(1000, mSetupInfo, true, false, false, false);
            return;
        }
        mScanLanTask.exec(0, mSetupInfo, true, false, false, false);
    }

    private void gotoPreviewPage() {
        if (mSetupInfo == null) {
            return;
        }

        if (mPreview.get()) {
            return;
        }

        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);

        if (mFocused) {
            Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            mDelayTask = new SearchGuidedActivity.DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, PreViewDeviceVideoActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Any navigation method that sets mPreview first blocks every other target. Private info is
     * cleared before the setup info is passed on. Unlike the other pages, this intent sets no
     * CLEAR_TOP flag.
     */
    private void gotoBatteryResetPage() {
        if (mSetupInfo == null) {
            return;
        }
        if (mPreview.get()) {
            return;
        }
        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(this, ResetQrPairDeviceActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);
            finish();
        } else {
            // While paused, the same navigation is stored and run from onResume.
            mDelayTask = new SearchGuidedActivity.DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, ResetQrPairDeviceActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }


    /**
     * Compares the scanned device's eseeId with each account device; entries with an empty eseeId
     * are skipped, and a match shows a toast and stops without navigating.
     */
    private void addCommonDevice(LanDeviceInfo info) {
        // 检查该设备是否已经添加
        if (mDeviceInfos != null) {
            for (DeviceInfo deviceInfo : mDeviceInfos) {
                if (!TextUtils.isEmpty(deviceInfo.getEseeid())) {
                    if (deviceInfo.getEseeid().equals(info.getEseeId())) {
                        dismissLoading();
                        showToast(SrcStringManager.SRC_addDevice_already_exists);
                        return;
                    }
                }
            }
        }
        // A fresh setup info replaces the one from the intent, which is null on this path.
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(info.getEseeId());
        mSetupInfo.setChannelCount(info.getChannelCount());
        mSetupInfo.setDeviceType(info.getDeviceType());
        mSetupInfo.setDeviceId(info.getDeviceID());
        // 局域网接码添加的设备，序列号默认以JA开头
        mSetupInfo.setSerialId("JA" + info.getDeviceID());
        // The type copied from the scan is overwritten: before handleMulticastData runs it is 0,
        // or 46 when the device ID starts with "F".
        mSetupInfo.setDeviceType(0);
        if (!TextUtils.isEmpty(info.getDeviceID()) && info.getDeviceID().startsWith("F")) {
            mSetupInfo.setDeviceType(46);
        }
        DeviceHelper.handleMulticastData(info, mSetupInfo);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        String serialId = mSetupInfo.getSerialId();
        if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
            gotoBatteryResetPage();
        } else {
            gotoQrPairSetting();
        }
    }

    /**
     * The flag is set before the task checks, so a scan that is already running keeps delivering
     * accepted results; only an idle task is executed.
     */
    private void startScanDevice() {
        if (!mUnknownID) {
            return;
        }

        if (mScanTaskRunning) {
            return;
        }

        mScanTaskRunning = true;

        if (mLanScanTask == null || mLanScanTask.isRunning()) {
            return;
        }
        mLanScanTask.exec(0, new Object[]{null, true, false, false, false});
    }

    private void stopScanDevice() {
        if (!mUnknownID) {
            return;
        }

        // Cleared before the stop request so results posted in the meantime are dropped by the
        // runnable's flag check.
        mScanTaskRunning = false;

        if (mLanScanTask != null && mLanScanTask.isRunning()) {
            mLanScanTask.requestStop();
        }
    }

    private void showNoConnectDeviceTip() {
        // The dialog is built and styled once, and later calls only show it again. It is shown
        // before its title and content are set.
        if (mNoConnectDialog == null) {
            mNoConnectDialog = new CommonTipDialog(this);
            mNoConnectDialog.show();
            mNoConnectDialog.mTitleTv.setVisibility(View.VISIBLE);
            mNoConnectDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mNoConnectDialog.mTitleTv.setTextSize(16);
            mNoConnectDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mNoConnectDialog.setTitleTopMargin(14);
            mNoConnectDialog.mContentTv.setText(SrcStringManager.SRC_addevice_disconnect_hotspot);
            mNoConnectDialog.setContentMargins(35, 21, 35, 23);
            mNoConnectDialog.hideCancelBtn();
            mNoConnectDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
        }
        if (!mNoConnectDialog.isShowing()) {
            mNoConnectDialog.show();
        }
    }

    private void dismissNoConnectDeviceTip() {
        if (mNoConnectDialog != null && mNoConnectDialog.isShowing()) {
            mNoConnectDialog.dismiss();
        }
    }

    private void getDeviceList() {
        // Requested only while no list is stored; a running request is stopped and started again
        // with the access token.
        if (mListTask == null) {
            mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            mListTask.setCallback(this);
        }
        // 可能不是第一次运行，并且多次入口，所以应该根据任务以及数据作判断
        if (mListTask != null && mDeviceInfos == null) {
            if (mListTask.isRunning()) {
                mListTask.requestStop();
            }
            mListTask.exec(0, mAccessToken, null, true);
        }
    }

    /**
     * 检查 Wi-Fi 是否正确连接设备 Wi-Fi
     */
    private void doWiFiChangeCheck() {
        // A connection event ends any running wait, so WaitTimer cannot dismiss loading on top of
        // this check.
        if (mWaitCheckWiFi) {
            mWaitCheckWiFi = false;
            if (mWaitTimer != null) {
                mWaitTimer.cancel();
            }
        }
        if (mWifiConnectChange.get()) {
            mWifiConnectChange.set(false);
        }
        // On the device network, an unknown device starts the open scan and a known one the
        // targeted scan; otherwise loading ends and the not-connected dialog appears.
        if (DeviceTool.isConnectOnIPC(DeviceHotSpotsActivity.this)) {
            // 说明已经连接IPC wifi，开始搜索IPC
            if (mUnknownID) {
                startScanDevice();
            } else {
                // 连接热点之后获取设备数据
                getDeviceInfoByDeviceWifi();
            }
        }else {
            dismissLoading();
            showNoConnectDeviceTip();
        }
    }

    /**
     * Wi-Fi 广播变化后自行处理连接逻辑
     */
    private void receiveWifiConnected() {
        // Repeats the one-second guard because the pre-Lollipop broadcast path calls this
        // directly, not through the network callback.
        if (System.currentTimeMillis() - mCreateTime < 1000) {
            return;
        }
        if (mPreview.get()) {
            // 已跳转，不再处理
            return;
        }
        // While paused, only the latest connection event is kept, because mDelayTask is
        // overwritten.
        if (mFocused) {
            // 页面在前台时直接处理，否则回到页面时再处理
            dismissNoConnectDeviceTip();
            showLoading(false);
            doWiFiChangeCheck();
        } else {
            mDelayTask = new SearchGuidedActivity.DelayTask() {
                @Override
                public void doTask(Context context) {
                    dismissNoConnectDeviceTip();
                    showLoading(false);
                    doWiFiChangeCheck();
                }
            };
        }
    }

    @Override
    protected void onLoadingDismiss() {
        super.onLoadingDismiss();
        // Ending any loading clears the change flag, so the next onResume does not start another
        // wait for the same change.
        mWifiConnectChange.set(false);
    }

    /**
     * Opens the QR pair page in local mode under the same one-time and deferral rules as
     * gotoBatteryResetPage.
     */
    private void gotoQrPairSetting() {
        if (mSetupInfo == null) {
            return;
        }

        if (mPreview.get()) {
            return;
        }

        mPreview.set(true);
        mSetupInfo.setPrivateInfo(null);

        if (mFocused) {
            Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);

            // 局域网模式
            intent.putExtra("bundle_local_mode", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } else {
            mDelayTask = new SearchGuidedActivity.DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(DeviceHotSpotsActivity.this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    // 局域网模式
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }
    
    public interface DelayTask {
        void doTask(Context context);
    }

    private class WiFiStateBroadcastReceiver extends BroadcastReceiver {
        private AtomicBoolean mState;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every version marks the change flag here, but only below Lollipop is the connection
            // read from the broadcast; newer versions rely on the network callback.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (System.currentTimeMillis() - mCreateTime < 1000) {
                    return;
                }
                mWifiConnectChange.set(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        boolean connected = networkInfo.isConnected();
                        // The first broadcast counts as a new connection when it reports
                        // connected; after that only a change from disconnected to connected
                        // triggers handling.
                        if (mState == null) {
                            // 首次进入默认当广播进行处理
                            mState = new AtomicBoolean(connected);
                            if (connected) {
                                receiveWifiConnected();
                            }
                        } else {
                            // 检查 Wi-Fi 是否已连接
                            if (mState.get() != connected) {
                                // 可能断开连接，也可能是切换到连接上
                                mState.set(connected);
                                if (connected) {
                                    receiveWifiConnected();
                                }
                            }
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED && isFinishing()) {
                }
            }
        }
    }

    /**
     * Bounds the wait that onResume starts: when it runs out with the wait still pending, loading
     * is dismissed and the change flag cleared.
     */
    private class WaitTimer extends CountDownTimer {

        public WaitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            if (mWaitCheckWiFi) {
                dismissLoading();
                if (mWifiConnectChange.get()) {
                    mWifiConnectChange.set(false);
                }
            }
        }
    }
}
