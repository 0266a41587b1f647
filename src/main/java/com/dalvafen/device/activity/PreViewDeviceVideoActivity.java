/*
 * Shows a live preview from a device reached over the phone's current Wi-Fi and lets the user pick
 * a local or remote way to add it. initData reads the serialized DeviceSetupInfo and builds a
 * temporary device from it. It also registers a connection-event callback and Wi-Fi receivers.
 * initView binds a live player to the GL surface and connects once the surface is first created.
 * Status events are posted to the main-thread handler, where they drive retries, the password and
 * reset dialogs, render setup and enabling the two add-type buttons. The lifecycle methods stop,
 * restart and release the player, and onDestroy tears down the device, receivers and dialogs.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.player.JALivePlayer;
import com.app.jagles.util.LanguageUtil;
import com.app.jagles.view.JAGLSurfaceView;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.activity.server.AddLocalIPDeviceActivity;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.WifiConnectReceive;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * Also serves as the password dialog's listener, so a confirmed password comes back through
 * OnClickConfirm and triggers a new connection attempt.
 */
public class PreViewDeviceVideoActivity extends BaseActivity implements DevicePwdDialog.OnClickBtnListener {

    /**
     * Extra key used both to read the incoming setup info and to forward it to the confirm and
     * reset screens.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    @BindView(R2.id.video_gvd)
    JAGLSurfaceView mVideoGvd;
    @BindView(R2.id.device_wifi_tv)
    TextView mDeviceWifiTv;
    @BindView(R2.id.description_ll)
    LinearLayout mDescriptionLl;
    @BindView(R2.id.add_type_local_tv)
    TextView mAddTypeLocalTv;
    @BindView(R2.id.add_type_remote_tv)
    TextView mAddTypeRemoteTv;
    @BindView(R2.id.process_pv)
    JAProcessView mProcessPv;
    @BindView(R2.id.connect_tip_tv)
    TextView mConnectTipTv;
    @BindView(R2.id.default_bg)
    View mDefaultBg;

    /**
     * Set in onStop. While true, connection events are dropped. Together with mSurfaceCreated, it
     * tells onResume to restart playback or reconnect.
     */
    private boolean mStoped;
    /**
     * Guards the surface callback so the first-time setup and connect run only once, even if the
     * surface reports creation again.
     */
    private boolean mSurfaceCreated;
    private JALivePlayer mJaLivePlayer;
    private long mStartTime;
    private long mEndTime;
    /**
     * Set when an already-connected device is disconnected in onSurfaceCreated. The status 9
     * branch of the event callback then clears it and reconnects.
     */
    private volatile boolean mDisconnectByHand;

    /**
     * Request codes checked in onActivityResult: one for the reset screen and one for the local-IP
     * add screen.
     */
    private static final int REQUEST_RESET_CODE = 345;
    private static final int REQUEST_ADD_LOCAL_IP = 346;

    private DeviceSetupInfo mSetupInfo;
    private CommonTipDialog mTipDialog, mGpsDialog;
    private DevicePwdDialog mPwdDialog;
    /**
     * Counts password failures as a flag. The first status 10 shows the password dialog and a
     * later one shows the reset tip. It is cleared by the forgot-password button and by a
     * successful return from the reset screen.
     */
    private boolean mPwdErr;

    private DeviceEventCallback mEventCallback;

    private Handler mHandler;
    private WiFiStateReceiver mWiFiStateReceiver;
    private WifiEventReceiver mWifiEventReceiver;
    private boolean mFocused;
    /**
     * Holds the reset-screen navigation when it is requested while the activity is unfocused.
     * onResume runs it and clears it.
     */
    private DelayTask mDelayTask;
    /**
     * Set just before asking for location permission, so that a later grant continues to the Wi-Fi
     * screen only when this screen made the request.
     */
    private boolean mIsRequestingLocation;
    /**
     * Starts at -1 until getTempDeviceList gets a reply. It is then 0 when no temporary device
     * matches and 1 when one does.
     */
    private int mSameTempIPDeviceCount = -1;
    private DeviceWrapper mDeviceWrapper;
    private MonitorDevice mDevice;
    private RenderPipe mRenderPipe;

    private static final String TAG = PreViewDeviceVideoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_preview_device_video);
        ButterKnife.bind(this);
        // 进入启动埋点,退出埋点
        mStartTime = System.currentTimeMillis();
        // initData can finish() when the setup info or its connect id is missing. Returning here
        // keeps initView from dereferencing a null mSetupInfo.
        initData();
        if (isFinishing()) {
            return;
        }
        initView();
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice));
        // The Wi-Fi label appears only when a device id is present. It shows the current SSID when
        // NetworkUtil returns one, otherwise "IPC" plus the device id (for example, id "123" gives
        // "...IPC123").
        if (!TextUtils.isEmpty(mSetupInfo.getDeviceId())) {
            mDeviceWifiTv.setVisibility(View.VISIBLE);
            Object[] connectWifiInfo = NetworkUtil.getCurrentConnectWifi(this);
            if (connectWifiInfo != null && connectWifiInfo[0] != null) {
                mDeviceWifiTv.setText(String.format(getSourceString(SRC_adddevice_phone_connect_device_wifi)
                        + "%1$s", (String) connectWifiInfo[0]));
            } else {
                mDeviceWifiTv.setText(String.format(getSourceString(SRC_adddevice_phone_connect_device_wifi)
                        + "IPC%1$s", mSetupInfo.getDeviceId()));
            }
        }

        // The four strings go, in order, to the TextView children of mDescriptionLl, and other
        // child views are skipped. For example, children [TextView, ImageView, TextView] get
        // descriptions[0] and descriptions[1]. TextViews after the fourth keep their own text.
        int[] descriptions = new int[]{SRC_adddevice_remote_use, SRC_adddevice_deecription_remote_use,
                SRC_adddevice_local_use, SRC_adddevice_deecription_local_use};
        int textIndex = -1;
        for (int i = 0; i < mDescriptionLl.getChildCount(); ++i) {
            View view = mDescriptionLl.getChildAt(i);
            if (view instanceof TextView) {
                ++textIndex;
                if (descriptions.length > textIndex) {
                    ((TextView) view).setText(descriptions[textIndex]);
                }
            }
        }

        mAddTypeLocalTv.setText(SRC_adddevice_local_use_alone);
        mAddTypeLocalTv.getPaint().setUnderlineText(true);
        mAddTypeLocalTv.getPaint().setAntiAlias(true);
        mAddTypeRemoteTv.setText(SRC_adddevice_remote_use_alone);
        // The local option starts greyed out when there is no code extra or it lacks the onenet
        // ability. Status 6 in the event callback re-enables it.
        if (null == mSetupInfo.getCodeExtra() || !mSetupInfo.getCodeExtra().hasAbilityOnenet()) {
            mAddTypeLocalTv.setEnabled(false);
            mAddTypeLocalTv.setAlpha(.5F);
        }
        // 初始化播放窗
        mJaLivePlayer = (JALivePlayer) mDevice.createLivePlayer(mVideoGvd.hashCode());
        mRenderPipe = mJaLivePlayer.bindSurfaceView(mVideoGvd);
        mJaLivePlayer.start();
        mRenderPipe.enableScroll(false);
        mRenderPipe.setSurfaceCallback(new SurfaceCallback() {
            @Override
            public void onSurfaceCreated(int width, int height) {
                // Only the first surface creation sets up rendering and starts a connection. Later
                // calls return at once.
                if (mSurfaceCreated) {
                    return;
                }

                mSurfaceCreated = true;
                // The handler was created on the main thread in initData, so the posted runnable
                // can touch the placeholder and tip views. If the handler is missing, the
                // "connecting" tip is skipped.
                if (null != mHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDefaultBg.setVisibility(View.VISIBLE);
                            final String str = LanguageUtil.isZh(PreViewDeviceVideoActivity.this)
                                    ? "正在链接..."
                                    : "connecting...";
                            mConnectTipTv.setText(str);
                            mConnectTipTv.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // Returning true consumes every touch on the preview, so the user cannot interact
                // with the video.
                mVideoGvd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                mRenderPipe.enableKeepAspect(true, 0);
                mRenderPipe.disableOSDTexture();
                mRenderPipe.showLoading(0);
                // An already-connected device is disconnected first and the flag is set, so the
                // resulting status 9 event reconnects it. Otherwise the connection starts
                // directly.
                if (mDevice.isConnected(0)) {
                    mDevice.disconnect(0);
                    mDisconnectByHand = true;
                } else {
                    connectDevice();
                }
            }
        });

        // Labels for the four steps of the progress view. The array size matches the four resource
        // ids.
        String[] navigations = new String[4];
        int[] navigationString = new int[]{SRC_adddevice_scan_code_nav, SRC_adddevice_even_hotspot_nav, SRC_adddevice_select_add_nav, SRC_completion};
        for (int i = 0; i < navigationString.length; ++i) {
            navigations[i] = getSourceString(navigationString[i]);
        }
        mProcessPv.setTexts(navigations);
    }

    /**
     * Picks the render display mode, called on status 6. It is 0 by default. For device type 46
     * with an id starting with "F" (for example "F123"), it becomes 1. Any other id under type 46
     * resets the stored device type to 0 and keeps mode 0.
     */
    private void setRenderParam() {
        int display = 0;
        int mode = mSetupInfo.getDeviceType();
        if (mode == 46) {
            if (!TextUtils.isEmpty(mSetupInfo.getDeviceId()) && mSetupInfo.getDeviceId().startsWith("F")) {
                display = 1;
            } else {
                mSetupInfo.setDeviceType(0);
            }
        }
        mRenderPipe.setDisplayMode(display);
    }

    private void initData() {
        if (getIntent() != null) {
            mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        }
        // Without setup info or a connect id the screen cannot build a device, so it finishes.
        // onCreate then returns before initView.
        if (null == mSetupInfo || TextUtils.isEmpty(mSetupInfo.getConnectId())) {
            finish();
            return;
        }
        DeviceInfo deviceInfo = genDeviceInfo();
        // The device list manager is a lazily created singleton. It is initialized here if no
        // other screen has done so yet.
        if (DeviceListManager.getDefault() == null) {
            DeviceListManager.initialize(this);
        }
        // If no temporary wrapper is created, the rest of setup is skipped: callback registration,
        // handler, Wi-Fi receivers and sound.
        mDeviceWrapper = DeviceListManager.getDefault().createTemporaryDevice(deviceInfo);
        if (null == mDeviceWrapper) {
            return;
        }
        mDevice = mDeviceWrapper.getDevice();
        mEventCallback = new DeviceEventCallback() {
            // Counts consecutive retries for statuses 2 and 11. Statuses 10, 6 and 15 reset it to
            // 0.
            private int mConnectCount;

            @Override
            public void onConnectChanged(MonitorDevice monitorDevice, final int status, final int channel) {
                super.onConnectChanged(monitorDevice, status, channel);
                // Events are dropped while stopped or after onDestroy has nulled mSetupInfo and
                // mHandler. The rest runs on the handler's main thread so views can be updated.
                if (!mStoped && null != mSetupInfo && null != mHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a failed or timed out connection is retried once before being reported
                            if ((status == 2 || status == 11) && mConnectCount++ < 1) {
                                connectDevice();
                            } else {
                                // Reached on any other status, or on a second consecutive 2 or 11.
                                // In the retry test the count is 0 the first time, so it
                                // reconnects and becomes 1. The next time 1 < 1 fails and control
                                // lands here.
                                showConnectTip(status);
                                switch (status) {
                                    case 2:
                                    case 12:
                                        // do nothing
                                        break;
                                    // Reconnects only after this screen's own disconnect in
                                    // onSurfaceCreated. Other status 9 events only update the tip.
                                    case 9:
                                        if (mDisconnectByHand) {
                                            mDisconnectByHand = false;
                                            connectDevice();
                                        }
                                        break;

                                    case 7:
                                        break;
                                    // Status 10, shown as a password error: it clears the stored
                                    // password and disables remote adding. The first time it opens
                                    // the password dialog. The next time it stops the loading
                                    // animation and offers a device reset.
                                    case 10:
                                        mConnectCount = 0;
                                        mAddTypeRemoteTv.setEnabled(false);
                                        mAddTypeRemoteTv.setAlpha(0.5F);
                                        mSetupInfo.setDevicePassword("");
                                        if (!mPwdErr) {
                                            mPwdErr = true;
                                            showPwdDialog();
                                        } else {
                                            mRenderPipe.dismissLoading(channel);
                                            showErrorTipDialog();
                                        }
                                        break;
                                    case 14:
                                        break;
                                    // Status 6: applies the display mode, requests stream 0, and
                                    // enables both add-type options.
                                    case 6:
                                        mConnectCount = 0;
                                        setRenderParam();
                                        mRenderPipe.showLoading(0);
                                        playVideo();
                                        mAddTypeLocalTv.setEnabled(true);
                                        mAddTypeLocalTv.setAlpha(1F);
                                        mAddTypeRemoteTv.setEnabled(true);
                                        mAddTypeRemoteTv.setAlpha(1F);
                                        break;
                                    // Status 15 has no tip text. It hides the placeholder
                                    // background and the loading animation and keeps the aspect
                                    // ratio for that channel.
                                    case 15:
                                        mConnectCount = 0;
                                        mDefaultBg.setVisibility(View.GONE);
                                        mRenderPipe.dismissLoading(channel);
                                        mRenderPipe.enableKeepAspect(true, channel);
                                        break;
                                }
                            }

                        }
                    });
                }
            }

            @Override
            public int onRegisterParamGet() {
                return 3;
            }
        };
        mDevice.registerEventCallback(mEventCallback);
        // The handler is created after the callback is registered. Any event that arrives before
        // this line fails the null check and is dropped.
        mHandler = new Handler();
        // Network and supplicant state changes reach WifiEventReceiver, which forwards them to
        // WiFiStateReceiver. Only its disconnect handling is overridden here. The receiver is
        // unregistered in onDestroy.
        if (null == mWiFiStateReceiver) {
            mWiFiStateReceiver = new WiFiStateReceiver(this);
            mWiFiStateReceiver.init();
            mWifiEventReceiver = new WifiEventReceiver();
            mWifiEventReceiver.setListener(mWiFiStateReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            registerReceiver(mWifiEventReceiver, filter);
        }
        // The voice prompt plays only when the locale's language contains "zh" or "en". Other
        // languages get no sound.
        String language = LocaleUtil.getInstance().getLocale().getLanguage();
        if (language.contains("zh")) {
            playSound(R.raw.select_remote_or_local_add_way);
        } else if (language.contains("en")) {
            playSound(R.raw.en_select_remote_or_local_add_way);
        }
    }

    /**
     * Turns stream 0 on and selects stream type 0 in a single property commit. Without a player it
     * does nothing.
     */
    private void playVideo() {
        if (null != mJaLivePlayer) {
            ArrayMap<Integer, Boolean> stream = new ArrayMap<>();
            stream.put(0, true);
            mJaLivePlayer.getProperty()
                    .put("PROP_STREAM_STATE", stream)
                    .put("PROP_STREAM_TYPE", 0)
                    .commit();
        }
    }

    /**
     * Builds device info for the temporary device. It is called from initData and again from
     * OnClickConfirm after a new password is set.
     */
    private DeviceInfo genDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        String[] eseeIds = NetworkUtil.getCurrentWifiConnectedInfo(this);
        // When the current Wi-Fi yields ids, the first one becomes the eseeid with port "10000".
        // Otherwise the setup's EseeId is used and no port is set.
        if (null != eseeIds) {
            deviceInfo.setEseeid(eseeIds[0]);
            deviceInfo.setPort("10000");
        } else {
            deviceInfo.setEseeid(mSetupInfo.getEseeId());
        }
        deviceInfo.setTutkid(mSetupInfo.getTutkId());
        deviceInfo.setSystem(null);
        deviceInfo.setDevice_user(mSetupInfo.getDeviceUser());
        deviceInfo.setDevice_password(mSetupInfo.getDevicePassword());
        deviceInfo.setVerify("");

        List<CameraInfo> cameraInfos = new ArrayList<>();
        // Adds one camera entry per channel. The port is copied only when one was set above. For
        // example, 2 channels with Wi-Fi info present give channels 0 and 1, each with that id and
        // port "10000".
        for (int i = 0; i < mSetupInfo.getChannelCount(); i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setChannel(i);
            if (!TextUtils.isEmpty(deviceInfo.getPort())) {
                cameraInfo.setEseeid(deviceInfo.getEseeid());
                cameraInfo.setPort(deviceInfo.getPort());
            } else {
                cameraInfo.setEseeid(mSetupInfo.getEseeId());
            }
            cameraInfo.setTutkid(mSetupInfo.getTutkId());
            cameraInfo.setVerify("");
            cameraInfos.add(cameraInfo);
        }
        deviceInfo.setCameralist(cameraInfos);
        deviceInfo.setChannel_count(mSetupInfo.getChannelCount());
        return deviceInfo;
    }

    /**
     * Finishes after a 180 ms delay and returns true to mark the back click as handled. If the
     * handler is null, nothing happens.
     */
    @Override
    protected boolean onBackClicked() {
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 180);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same delayed finish.
        onBackClicked();
    }

    /**
     * A pending reset navigation takes priority and replaces normal resume handling. Otherwise
     * work happens only after a stop once the surface exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        if (null != mDelayTask) {
            mDelayTask.doTask();
            mDelayTask = null;
        } else {
            if (mStoped && mSurfaceCreated) {
                mStoped = false;
                // Leaving the device's Wi-Fi while away hides the Wi-Fi label and greys out both
                // add options.
                if (!DeviceTool.isConnectOnIPC(this)) {
                    mDeviceWifiTv.setVisibility(View.GONE);
                    mAddTypeLocalTv.setEnabled(false);
                    mAddTypeLocalTv.setAlpha(.5F);
                    mAddTypeRemoteTv.setEnabled(false);
                    mAddTypeRemoteTv.setAlpha(.5F);
                }

                // While the password dialog is open, nothing reconnects. The dialog's confirm
                // button does that instead.
                if (null != mPwdDialog && mPwdDialog.isShowing()) {
                    return;
                }
                // A device still connected just restarts the stopped player. Otherwise the local
                // option is greyed out until status 6 arrives again, and a new connection starts.
                if (mDevice.isConnected(0)) {
                    mRenderPipe.showLoading(0);
                    if (null != mJaLivePlayer) {
                        mJaLivePlayer.start();
                    }
                } else {
                    mAddTypeLocalTv.setEnabled(false);
                    mAddTypeLocalTv.setAlpha(.5F);
                    connectDevice();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        mFocused = false;
        // Cancels any forced Wi-Fi connection before the page loses focus.
        if (NetworkUtil.hasForceWifiConnection()) {
            NetworkUtil.cancelForceWifiConnection(this);
        }
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Page time is whole seconds since onCreate, logged under "3040". For example, 95,400 ms
        // gives 95.
        long pageTime = (mEndTime - mStartTime) / 1000L;
        AddDeviceLogManage.getInstance().setPageTime("3040", pageTime);
    }

    @Override
    protected void onStop() {
        // Stops the player and marks the screen stopped, so connection events are ignored until
        // onResume restarts things.
        mStoped = true;
        if (null != mJaLivePlayer) {
            mJaLivePlayer.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Order of teardown: release the player, disconnect and unregister from the device, then
        // clear queued runnables. Nulling mHandler and mSetupInfo makes late callbacks fail their
        // null checks.
        super.onDestroy();
        if (null != mJaLivePlayer) {
            mJaLivePlayer.release();
        }

        if (mDevice != null) {
            if (mDevice.isConnected(0)) {
                mDevice.disconnect(0);
            }
            mDevice.unregisterEventCallback(mEventCallback);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (null != mPwdDialog) {
            if (mPwdDialog.isShowing()) {
                mPwdDialog.dismiss();
            }
            mPwdDialog = null;
        }
        if (null != mTipDialog) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mTipDialog = null;
        }
        mSetupInfo = null;
        if (null != mWifiEventReceiver) {
            unregisterReceiver(mWifiEventReceiver);
            mWifiEventReceiver = null;
            mWiFiStateReceiver = null;
        }
        if (null != mGpsDialog) {
            if (mGpsDialog.isShowing()) {
                mGpsDialog.dismiss();
            }
            mGpsDialog = null;
        }
        mEventCallback = null;
        mDeviceWrapper = null;
        mDevice = null;
    }

    /**
     * Handles both add-type options. Local opens the confirm screen in local mode. Remote first
     * checks that GPS is on and location permission is granted.
     */
    @OnClick({R2.id.add_type_local_tv, R2.id.add_type_remote_tv})
    public void onAddTypeClicked(View view) {
        if (null == mSetupInfo) {
            return;
        }

        int id = view.getId();
        if (id == R.id.add_type_local_tv) {
            // Devices with the onenet ability only get a toast here. Others record log type 9 on
            // the restored collector (or a new log) and open the confirm screen with the local
            // flags.
            if (null != mSetupInfo.getCodeExtra() && mSetupInfo.getCodeExtra().hasAbilityOnenet()) {
                JAToast.show(this, SRC_adddevice_device_not_support_direct_connect);
            } else {
                AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
                (collector == null ? new AddDeviceLog() : collector).type(9);
                Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
                intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                intent.putExtra("bundle_id_device_mode", true);
                intent.putExtra("bundle_add_device_local", true);
                startActivity(intent);
            }
        } else if (id == R.id.add_type_remote_tv) {
            // GPS off opens the settings dialog. Missing permission triggers a request and sets
            // the flag that onRequestPermissionsResult checks. Otherwise log type 8 is recorded
            // and the Wi-Fi setup screen opens.
            if (!GPSUtil.isEnabled(this)) {
                //提示打开gps
                showNoGpsPermissionDialog(true);
            } else if (!PermissionUtil.isHasLocationPermission(this)) {
                //提示获取定位权限
                mIsRequestingLocation = true;
                PermissionUtil.requestLocationPermission(this);
            } else {
                AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
                (collector == null ? new AddDeviceLog() : collector).type(8);
                Intent intent = new Intent(PreViewDeviceVideoActivity.this, ConnectWifiActivityV4.class);
                intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the user's temporary device list. The count becomes 1 when any entry's eseeid
     * contains eseeId as a substring (for example "123" inside "A1234"). It stays 0 on an error,
     * an empty reply or no match.
     */
    private void getTempDeviceList(final String eseeId) {
        OpenAPIManager.getInstance().getDeviceController().getTempDeviceList(UserCache.getInstance().getAccessToken(), UserCache.getInstance().getUserName(),
                DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer integer, DeviceListInfo deviceListInfo, IOException e) {
                        mSameTempIPDeviceCount = 0;
                        if (null != deviceListInfo) {
                            List<DeviceInfo> list = deviceListInfo.getList();
                            if (null != list) {
                                for (DeviceInfo info : list) {
                                    if (info.getEseeid().contains(eseeId)) {
                                        mSameTempIPDeviceCount = 1;
                                        break;
                                    }
                                }
                            }
                        }
                        // Navigation runs on the main thread. A count of 0 opens the local-IP add
                        // screen, and a count of 1 opens the confirm screen in local mode.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSameTempIPDeviceCount == 0) {
                                    // jump to local ip activity
                                    jumpToLocalIPActivity(eseeId);
                                } else {
                                    Intent intent = new Intent(PreViewDeviceVideoActivity.this, ConfirmScanDeviceV4Activity.class);
                                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                                    intent.putExtra("bundle_id_device_mode", true);
                                    intent.putExtra("bundle_add_device_local", true);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends a single-channel IP device on port "10000", with the setup's type and credentials. A
     * RESULT_OK return shows the "already exists" toast in onActivityResult.
     */
    private void jumpToLocalIPActivity(String eseeId) {
        IPDeviceInfo info = new IPDeviceInfo();
        info.setEseeid(eseeId);
        info.setPort("10000");
        info.setChannel_count(1);
        info.setDevicetype(mSetupInfo.getDeviceType());
        info.setUser(mSetupInfo.getDeviceUser());
        info.setPwd(mSetupInfo.getDevicePassword());
        Intent intent = new Intent(PreViewDeviceVideoActivity.this, AddLocalIPDeviceActivity.class);
        intent.putExtra("intent_setup_info", info);
        startActivityForResult(intent, REQUEST_ADD_LOCAL_IP);
    }

    /**
     * Devices with the onenet ability are never connected here. Only their loading animation is
     * dismissed.
     */
    private void connectDevice() {
        if (null != mSetupInfo.getCodeExtra() && mSetupInfo.getCodeExtra().hasAbilityOnenet()) {
            mRenderPipe.dismissLoading(0);
        } else {
            if (mDevice != null) {
                mDevice.connect(0);
            }
        }
    }

    /**
     * The dialog is created once and reused. Its cancel button becomes a forgot-password action
     * that opens the reset screen and clears mPwdErr. The commit button reaches OnClickConfirm
     * through the listener.
     */
    private void showPwdDialog() {
        if (mPwdDialog == null) {
            mPwdDialog = new DevicePwdDialog(this);
            mPwdDialog.show();
            mPwdDialog.mTitleTv.setText(SRC_adddevice_has_set_password);
            mPwdDialog.mCancelBtn.setText(SRC_forgot_password);
            mPwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            mPwdDialog.mCommitBtn.setBackground(getResources().getDrawable(R.drawable.device_selector_button_right_round_bg));
            mPwdDialog.setOnClickBtnListener(this);
            mPwdDialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnToResetDevice();
                    mPwdErr = false;
                    mPwdDialog.dismiss();
                }
            });
        }
        if (!mPwdDialog.isShowing()) {
            mPwdDialog.show();
        }
    }

    /**
     * When the activity is focused it navigates at once for a result. Otherwise it stores the same
     * navigation in mDelayTask for the next onResume.
     */
    private void turnToResetDevice() {
        if (null == mSetupInfo) {
            return;
        }
        if (mFocused) {
            Router.build("com.dalvafen.device.activity.ResetDeviceActivity")
                    .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                    .requestCode(REQUEST_RESET_CODE)
                    .go(this);
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Router.build("com.dalvafen.device.activity.ResetDeviceActivity")
                            .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                            .requestCode(REQUEST_RESET_CODE)
                            .go(PreViewDeviceVideoActivity.this);
                }
            };
        }
    }

    /**
     * The account is ignored. The new password is stored, the wrapper is rebuilt from fresh device
     * info, and mDevice is read again from the wrapper before reconnecting.
     */
    @Override
    public void OnClickConfirm(String account, String password) {
        if (null != mSetupInfo) {
            mSetupInfo.setDevicePassword(password);
            DeviceListManager.getDefault().updateDeviceWrapper(mDeviceWrapper, genDeviceInfo(), null);
            mDevice = mDeviceWrapper.getDevice();
            connectDevice();
        }
    }

    /**
     * A reset prompt that cannot be dismissed by back or outside touch, created once. Confirm goes
     * to the reset screen, and cancel calls backToFirstActivity(true).
     */
    private void showErrorTipDialog() {
        if (null == mTipDialog) {
            mTipDialog = new CommonTipDialog(this);
            mTipDialog.show();
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.mContentTv.setText(SRC_adddevice_password_reset);
            mTipDialog.mConfirmBtn.setText(SRC_addevice_to_reset);
            mTipDialog.mCancelBtn.setText(SRC_cloud_error_tips_drop);
            mTipDialog.setContentMargins(51F, 55F, 51F, 38F);

            mTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    turnToResetDevice();
                }

                @Override
                public void cancel(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void dismiss(boolean fromCancelBtn) {
                }
            });
        }
        if (!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results matter. A successful reset clears mPwdErr, so the next password
        // error opens the password dialog again instead of this tip.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //关注机器已设置密码的返回
            case REQUEST_RESET_CODE:
                mPwdErr = false;
                break;
            case REQUEST_ADD_LOCAL_IP:
                //添加重复设备提示
                showToast(SrcStringManager.SRC_addDevice_already_exists);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102 is handled. A first result of -1 (PERMISSION_DENIED) opens the
        // permission dialog. A grant continues to Wi-Fi setup only if this screen asked for it.
        if (requestCode == 102) {
            if (grantResults.length > 0) {
                if (grantResults[0] == -1) {
                    //提示获取定位权限
                    showNoGpsPermissionDialog(false);
                } else if (mIsRequestingLocation) {
                    mIsRequestingLocation = false;
                    Intent intent = new Intent(PreViewDeviceVideoActivity.this, ConnectWifiActivityV4.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    startActivity(intent);
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Maps a connection status to a language-dependent tip. Statuses without a case, such as 9, 12
     * or 15, leave the tip empty, which hides the label.
     */
    private void showConnectTip(int status) {
        String tip = "";
        switch (status) {
            case 2:
                tip = LanguageUtil.isZh(this) ? "链接失败..." : "connect fail...";
                break;
            case 0:
                tip = LanguageUtil.isZh(this) ? "正在链接..." : "connecting...";
                break;
            case 4:
                tip = LanguageUtil.isZh(this) ? "正在登陆..." : "logining...";
                break;
            case 6:
                tip = LanguageUtil.isZh(this) ? "正在加载..." : "loading...";
                break;
            case 8:
                tip = LanguageUtil.isZh(this) ? "设备已断开..." : "disconntcted...";
                break;
            case 10:
                tip = LanguageUtil.isZh(this) ? "密码错误..." : "pwd error...";
                break;
            case 11:
                tip = LanguageUtil.isZh(this) ? "设备超时..." : "timeout...";
                break;
            case 3:
                tip = LanguageUtil.isZh(this) ? "链接成功..." : "logining...";
                break;
        }

        if (!TextUtils.isEmpty(tip)) {
            mConnectTipTv.setText(tip);
            if (mConnectTipTv.getVisibility() == View.GONE) {
                mConnectTipTv.setVisibility(View.VISIBLE);
            }
        } else {
            mConnectTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once. Its text and listener are replaced on each call, so confirm
     * follows the latest gps flag: location settings when true, the app permission page when
     * false.
     */
    private void showNoGpsPermissionDialog(boolean gps) {
        if (mGpsDialog == null) {
            mGpsDialog = new CommonTipDialog(this);
            mGpsDialog.show();
            mGpsDialog.mCancelBtn.setText(SRC_cancel);
            mGpsDialog.mConfirmBtn.setText(SRC_confirm);
        }
        if (gps) {
            mGpsDialog.mContentTv.setText(SRC_access_GPS);
        } else {
            mGpsDialog.mContentTv.setText(SRC_access_GPS_need);
        }
        mGpsDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                if (gps) {
                    //设置打开gps
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    //设置获取定位权限
                    PermissionUtil.gotoPermissionPage(PreViewDeviceVideoActivity.this);
                }
            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void dismiss(boolean fromCancelBtn) {
            }
        });
        if (!mGpsDialog.isShowing()) {
            mGpsDialog.show();
        }
    }

    /**
     * A single deferred action, used to hold the reset navigation until the next onResume.
     */
    public interface DelayTask {
        void doTask();
    }

    /**
     * On Wi-Fi loss it closes the password and reset dialogs, hides the Wi-Fi label and greys out
     * remote adding. Local adding is greyed out too unless the device has the onenet ability.
     */
    private class WiFiStateReceiver extends WifiConnectReceive {

        public WiFiStateReceiver(Context context) {
            super(context);
        }

        @Override
        public void onWifiDisconnected(Intent intent, NetworkInfo networkInfo) {
            super.onWifiDisconnected(intent, networkInfo);
            if (null != mPwdDialog && mPwdDialog.isShowing()) {
                mPwdDialog.dismiss();
            }
            if (null != mTipDialog && mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mDeviceWifiTv.setVisibility(View.GONE);
            if (null == mSetupInfo.getCodeExtra() || !mSetupInfo.getCodeExtra().hasAbilityOnenet()) {
                mAddTypeLocalTv.setEnabled(false);
                mAddTypeLocalTv.setAlpha(.5F);
            }
            mAddTypeRemoteTv.setEnabled(false);
            mAddTypeRemoteTv.setAlpha(.5F);
        }
    }
}
