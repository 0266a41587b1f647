/*
 * Lets the user pick or type a router Wi-Fi network and send its SSID and password to the device
 * behind mDeviceOption. On start it asks the device over an option session for its wireless
 * station; if the device reports a current SSID, the device's own access point list is shown.
 * Otherwise it falls back to multicast discovery, where the device's reply version picks either a
 * device-side Wi-Fi list request or a phone scan. mStep holds the current phase: the background
 * send loops run only while it holds their value, and replies are accepted only in the matching
 * phase. On submit the credentials go out by option session when the version is at least 0.4,
 * otherwise by a repeated multicast message, and handleComplete then logs, broadcasts and returns
 * to the main screen exactly once.
 */
package com.bravora.modulemain.activity.setting;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.receiver.wifi.WifiConnectReceive;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.log.collector.ChangeWifiLogCollector;
import com.dalvafen.http.log.collector.ChangeWifiLogger;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.ShowTipCommonDialog;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.ShowWiFiTipUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.ConfigWifiListAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备Wifi信息界面
 */
public class DeviceWifiInfoActivityV2 extends BaseSettingActivity implements
    MulticastHelper.OnMultiCastCallbackListener, ConfigWifiListAdapter.ItemClickListener {

    public static final String BUNDLE_DEVICE_INFO = "device_info";
    private static final String TAG = "DeviceWifiInfoActivity";

    /**
     * Request IDs placed in outgoing protocol messages; onMultiCastCallback compares them with the
     * id or requestID of each multicast reply to tell which request the reply answers.
     */
    private static final int REQUEST_SEARCH_DEVICE = 134489421;//搜索设备
    private static final int REQUEST_SEND_WIFI = 134489351;//发送wifi协议
    private static final int REQUEST_DEVICE_LOCAL_WIFI = 1473433684;//设备获取的Wi-Fi列表

    private static final String ERROR_MSG = "操作失败";

    /**
     * A current device SSID equal to this value is never shown in the current Wi-Fi row; all three
     * list-publishing blocks check it.
     */
    private static final String BUG_SSID = "123456";

    /**
     * Phase values for mStep. The discovery loop runs only while mStep is SCAN_DEVICE and the
     * device list loop only while it is GET_WIFI_LIST_FORM_DEVICE, so moving to any other phase
     * stops the earlier loop.
     */
    private static final int SCAN_DEVICE = 1;
    private static final int GET_WIFI_LIST_FORM_DEVICE = 2;
    private static final int PARSE_WIFI_LIST = 3;
    private static final int GET_WIFI_LIST_FORM_PHONE = 4;

    //路由密码的输入框
    @BindView(R2.id.edit_wifi_password)
    EditText mPasswordEdt;

    //路由器SSID的输入框
    @BindView(R2.id.edit_wifi_ssid)
    EditText mSSIDEdt;

    //连接按钮
    @BindView(R2.id.btn_connect_device)
    Button mConnectDeviceBtn;

    @BindView(R2.id.rl_ssid_list)
    JARecyclerView mSsidListRv;

    @BindView(R2.id.iv_eye)
    ImageView mEyeIv;

    @BindView(R2.id.tv_tips_not_5g)
    TextView mTipsNot5gTv;

    @BindView(R2.id.tv_current_wifi)
    TextView mCurrentWifiTv;

    @BindView(R2.id.current_wifi_ll)
    LinearLayout mCurrentWifiLl;

    @BindView(R2.id.tv_input)
    TextView mInputSsidTv;

    //重新刷新的图标
    @BindView(R2.id.iv_refresh)
    ImageView mRefreshIv;

    private ShowTipCommonDialog showTipDialog;

    //选中的SSID
    private DeviceLocalWifiInfo mWifiInfo;


    /*当前设备的wifi名*/
    private String mDeviceCurrentSSID;

    /**
     * Becomes true once the user taps the manual input label, after which list refreshes no longer
     * restore the select-router hint or show the label again.
     */
    private boolean mClickedInput;
    /**
     * Makes handleComplete run only once, even though the multicast acknowledgement and the
     * option-session path can both reach it.
     */
    private boolean mCompleted;

    private DeviceInfo mDeviceInfo;

    private ConfigWifiListAdapter mAdapter;

    //当前wifi是否加密
    private boolean mCurrentWifiEncrypt;

    /*WIFI密码*/
    private String mPwdStr;

    /**
     * Set after the first option-session send; it blocks a second submit and lets the delayed
     * resend run.
     */
    private boolean mIsSendingData;

    //组播
    private MulticastHelper mHelper;

    /**
     * Starts at -1, which matches no phase, so no send loop runs and no discovery or list reply is
     * accepted until a phase is set.
     */
    private int mStep = -1;
    //要展示的wifi列表
    private WifiListInfo mWifiListInfo;

    private WifiEventReceiver mWifiReceiver;
    private WifiScanResult mScanResult;
    /**
     * True from initData until onDestroy; while false, multicast callbacks are ignored and the
     * Wi-Fi send loop in sendWifiToDevice exits.
     */
    private boolean mIsRunning;
    private String mCurrentWifiSSID;
    private LoadingDialog mLoadingDialog;

    /**
     * Defaults to 0.1, which is below the 0.4 threshold, so a submit goes by multicast unless the
     * option session reported an SSID (sets 0.4) or a discovery reply gave a version.
     */
    private float mCurrentDeviceVersion = 0.1f;

    /**
     * Built in initData from the device's connect key and UID; discovery replies are accepted only
     * when their device ID equals this device ID, and the reply then updates it.
     */
    private DeviceSetupInfo mSetupInfo;
    private WifiManager mWifiManager;
    private int mCurrentIndex = 0;
    private MyEditTextWatcher mSSIDTextWatcher;

    /**
     * Kept by MyEditTextWatcher; onClickNext returns at once while it is false.
     */
    private boolean mIsEnable;

    private boolean mLoadingWifiList;
    private Animator mSpinAnimator;


    /**
     * Runs the delayed option-session resend; onDestroy removes its pending callbacks and then
     * clears the field.
     */
    private Handler mHandler = new Handler();

    private ChangeWifiLogCollector wifiLogCollector = new ChangeWifiLogger();

    /**
     * Order matters: views must be bound before initData, because initData runs the SSID watcher
     * against mSSIDEdt and mConnectDeviceBtn, and initView must build the adapter and spinner
     * before the list query whose callback updates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_wifi_list_v2);
        ButterKnife.bind(this);
        bindFinish();
        initData();
        initView();
        getWifiListFormProtocol();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that multicast callbacks still in flight return early and the send loop
        // in sendWifiToDevice stops on its next pass.
        mIsRunning = false;
        if (mHelper != null) {
            // Releasing and nulling the helper also ends the discovery and device-list loops,
            // whose conditions require mHelper to be non-null.
            mHelper.release();
            mHelper = null;
        }
        if (null != mWifiReceiver) {
            // The listener is detached before unregistering so that a scan result delivered late
            // cannot reach this activity.
            mWifiReceiver.setListener(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWifiReceiver);
        }
        // Drops the pending 3-second resend from sendWifiToDeviceByP2P so it cannot run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    private void initData() {
        mCurrentWifiSSID = null;
        mHelper = new MulticastHelper(this.getApplicationContext());
        mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if(wifiInfo != null) {
            mCurrentWifiSSID = wifiInfo.getSSID();
        }
        mSetupInfo = new DeviceSetupInfo();
        // The connect key is the device ID; it filters discovery replies in handleMulticastData
        // and goes into the device-list request.
        mSetupInfo.setDeviceId(mDeviceWrapper.getDevice().getConnectKey());
        mSetupInfo.setEseeId(mDeviceWrapper.getUID());
        mIsRunning = true;
        mSSIDTextWatcher = new MyEditTextWatcher();
        // The watcher reads the fields directly and ignores its argument, so calling it with null
        // sets the initial button state: the SSID field is empty, so the button starts disabled at
        // half opacity.
        mSSIDTextWatcher.afterTextChanged(null);
        mSSIDEdt.addTextChangedListener(mSSIDTextWatcher);
        mLoadingWifiList = true;

        this.mSettingLogger = SettingLogger.restoreFromMemory();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_configure_network));
        // A 1200 ms rotation of the refresh icon from 0 to 359 degrees; it starts now to show the
        // first load and ends when any list is published.
        mSpinAnimator = AnimatorUtil.getRotateTransactionAni(0, 359, 1200, mRefreshIv);
        mInputSsidTv.setText(SrcStringManager.SRC_addevice_input);
        mSSIDEdt.setHint(SrcStringManager.SRC_adddevice_search_wifi);
        mSpinAnimator.start();
        mPasswordEdt.setHint(SrcStringManager.SRC_adddevice_input_wifi_password);
        // The password starts masked to match the closed-eye icon set below; onEyeClicked toggles
        // both together.
        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mRefreshIv.setImageResource(R.mipmap.wifi_refresh_icon);
        mEyeIv.setImageResource(R.mipmap.close_eyes_icon);
        mTipsNot5gTv.setText(SrcStringManager.SRC_addevice_tip_5G);
        mConnectDeviceBtn.setText(SrcStringManager.SRC_me_photo_album_save);
        mAdapter = new ConfigWifiListAdapter(this);
        mAdapter.setItemClickListener(this);
        mSsidListRv.setLayoutManager(new LinearLayoutManager(this));
        mSsidListRv.setHasFixedSize(true);
        mSsidListRv.addItemDecoration(
            new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.src_line_c9),
                getResources()
                    .getDimensionPixelSize(com.dalvafen.device.R.dimen.common_utils_default_divider_height),
                getResources()
                    .getDimensionPixelSize(com.dalvafen.device.R.dimen.common_utils_default_padding), 0));
        mSsidListRv.setAdapter(mAdapter);
    }


    @Override
    public void clickedItem(int position, APHotShotInfo apHotShotInfo, boolean fromList) {
        String ssid = apHotShotInfo.getSsid();
        if (null == ssid) {
            return;
        }
        mSSIDEdt.setText(ssid);
        mSSIDEdt.setSelection(ssid.length());
        if(!fromList) {
            mAdapter.setCurrentSSID(ssid);
            mAdapter.notifyDataSetChanged();
        }
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mPasswordEdt.requestFocus();
            mgr.showSoftInput(mPasswordEdt, 0);
        }
    }

    @OnClick(R2.id.iv_refresh)
    void onClickRefresh() {
        if (null != mSpinAnimator) {
            if (mSpinAnimator.isRunning()) {
                return;
            }
            mSpinAnimator.start();
        }
        getWifiListFormProtocol();
    }

    /**
     * Tries to switch phone Wi-Fi on before discovery; if that fails, a toast is shown and no
     * discovery is sent, so the spinner keeps turning.
     */
    private void scanDevice() {
        //Wifi开关检测
        if (!mWifiManager.isWifiEnabled()) {
            boolean succeed = mWifiManager.setWifiEnabled(true);
            if (!succeed) {
                JAToast.show(this, "获取Wi-Fi权限失败");
                return;
            }
        }
        sendDiscoverProtocol();
    }

    /**
     * Registers the multicast listener only once, builds the discovery message (code 100 with
     * REQUEST_SEARCH_DEVICE) and sets mStep before starting the loop, because the loop exits at
     * once unless mStep is SCAN_DEVICE.
     */
    private void sendDiscoverProtocol() {
        //注册组播接受监听器
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(this, false, true);
        }
        String msg = DeviceProtocolUtil.getString(100, REQUEST_SEARCH_DEVICE);
        LogcatUtil.d(TAG, "sendDiscoverProtocol--------->" + msg);
        mStep = SCAN_DEVICE;
        startSendDiscoverProtocol(msg, 3000);
    }

    /**
     * Resends the message on a background thread to port 12306 every sleepTime ms until the phase
     * changes or the helper is released. The LAN tip appears once, after the third wait: with 3000
     * ms, sends go out at 0, 3 and 6 s and the toast shows at about 9 s, since count then passes 2
     * for good. An interrupt ends the loop.
     */
    private void startSendDiscoverProtocol(final String defaultMsg, final long sleepTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (mStep == SCAN_DEVICE && mHelper != null) {
                    mHelper.postData(defaultMsg, 12306);
                    Log.i(TAG, "=============>发送协议.......");
                    try {
                        Thread.sleep(sleepTime);
                        if (count == 2) {
                            JAToast.show(DeviceWifiInfoActivityV2.this, SrcStringManager.SRC_device_connect_LAN);
                        }
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onMultiCastCallback(String result) {
        if (!mIsRunning) {
            return true;
        }
        Log.i(TAG, "onMultiCastCallback: ---------->组播回调回调回调" + result);
        try {

            JSONObject json = new JSONObject(result);
            JSONObject info = null;
            MultiCastResponseInfo multicastResponseInfo = null;
            int requestId = -1;
            // Replies come in two shapes. One carries a fromApp flag: when the flag is true the
            // message is dropped, otherwise its ID comes from requestID and it has no payload. The
            // other takes its ID from id and its payload from result, so only that shape can carry
            // a device Wi-Fi list; with a null payload parseWifiList returns false.
            if (result.contains("fromApp")) {
                if (json.optBoolean("fromApp")) {
                    return false;
                }
                requestId = json.optInt("requestID");
            } else {
                requestId = json.optInt("id");
                info = json.optJSONObject("result");
            }
            // The acknowledgement is accepted in any phase. The lock and the repeated mIsRunning
            // check keep it from completing after onDestroy has started.
            if (requestId == REQUEST_SEND_WIFI) {//发送WIfi的密码的响应协议
                synchronized (this) {
                    if (!mIsRunning) {
                        return true;
                    }
                    LogcatUtil.d(TAG, "OnMultiCastCallBack: --> 设备已接收wifi密码");
                    handleComplete();
                }
                return true;
            }
            // Discovery replies count only during SCAN_DEVICE; the whole message is mapped onto
            // MultiCastResponseInfo for handleMulticastData.
            if (requestId == REQUEST_SEARCH_DEVICE && mStep == SCAN_DEVICE) {
                multicastResponseInfo = JAGson.getInstance().fromJson(result, MultiCastResponseInfo.class);
                return handleMulticastData(result, multicastResponseInfo);
            }

            // A device list is parsed only while that list is being requested, so a late copy
            // after PARSE_WIFI_LIST is ignored.
            if (requestId == REQUEST_DEVICE_LOCAL_WIFI && mStep == GET_WIFI_LIST_FORM_DEVICE) {
                LogcatUtil.d(TAG, "=============>搜索到WiFi列表");
                return parseWifiList(info);
            }
        } catch (Exception e) {
            Log.i(TAG, "onMultiCastCallback:==========>" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts a discovery reply only when it is not echoed by the app, carries
     * REQUEST_SEARCH_DEVICE, and names exactly this device. Under the activity lock it updates
     * mSetupInfo and reads the version, which picks the list source: "0.5" gives 0.5 ≥ 0.4, so the
     * device is asked for its list; "0.3" uses a phone scan. Either call changes mStep and so ends
     * the discovery loop. The method always returns false.
     */
    private boolean handleMulticastData(String result, MultiCastResponseInfo multicastResponseInfo) {
        if (multicastResponseInfo == null || multicastResponseInfo.isFromApp() ||
            multicastResponseInfo.getRequestID() != REQUEST_SEARCH_DEVICE || mSetupInfo == null) {
            return false;
        }
        if (!multicastResponseInfo.getDeviceID().equals(mSetupInfo.getDeviceId())) {
            return false;
        }
        synchronized (this) {
            if (!mIsRunning) {
                return false;
            }
            DeviceHelper.handleMulticastData(multicastResponseInfo, mSetupInfo);
            Log.d(TAG, "========>搜索到该设备");
            mCurrentDeviceVersion = Float.valueOf(multicastResponseInfo.getVersion());
            if (mCurrentDeviceVersion >= 0.4f) {
                Log.i(TAG, "handleMulticastData: ---------> 设备回复WIFI列表");
                getWifiListFormDevice();
            } else {
                //获取手机自带的wifi列表
                Log.i(TAG, "handleMulticastData: ---------> 获取手机WIFI列表");
                getPhoneWifiListForDevice();
            }
        }
        return false;
    }

    private void initWifiReceive() {
        // Creates the scan listener and the receiver lazily, only once, so repeated fallbacks do
        // not register twice; onDestroy unregisters the receiver.
        if (null == mScanResult) {
            mScanResult = new WifiScanResult(this);
        }
        if (null == mWifiReceiver) {
            mWifiReceiver = new WifiEventReceiver();
            mWifiReceiver.setListener(mScanResult);
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mWifiReceiver, filter);
        }
    }

    //手机自身获取wifi列表
    private void getPhoneWifiListForDevice() {
        // Setting the phone phase stops both multicast loops. The new WifiListInfo supplies the
        // user Wi-Fi list that onWifiScan uses to exclude networks by BSSID.
        initWifiReceive();
        mStep = GET_WIFI_LIST_FORM_PHONE;
        mWifiListInfo = new WifiListInfo();
        mScanResult.startScan();
    }

    //向设备请求获取设备扫描wifi列表
    private void getWifiListFormDevice() {
        // Sets the phase first, since the loop below runs only while mStep is
        // GET_WIFI_LIST_FORM_DEVICE.
        mStep = GET_WIFI_LIST_FORM_DEVICE;
        // Builds the list request (code 107) from the device ID and REQUEST_DEVICE_LOCAL_WIFI. It
        // is resent every second until parseWifiList moves the phase on, a fallback to the phone
        // scan does, or the helper is released; an interrupt here does not end the loop.
        final String msg = DeviceProtocolUtil.getString(107, mSetupInfo.getDeviceId(), REQUEST_DEVICE_LOCAL_WIFI);
        LogcatUtil.d(TAG, "===========>搜索WIFI协议: " + msg);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mStep == GET_WIFI_LIST_FORM_DEVICE && mHelper != null) {
                    mHelper.postData(msg, 12306);
                    LogcatUtil.d(TAG, "===========> 获取wifi列表中...");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void getWifiListFormProtocol() {
        // Opens a password-authenticated get session that closes itself when done and asks for the
        // wireless station; the result is read in mGetWifiListCallback.
        mDeviceOption.newGetSession().usePassword().closeAfterFinish()
                .addListener(mGetWifiListCallback).appendWirelessStation().commit();
    }

    protected final OptionSessionCallback mGetWifiListCallback = new OptionSessionCallback() {

        @Override
        public void onSessionListener(MonitorDevice device, int finish, int state, int type) {
            // Ignores results once the activity is finishing; only a finish value of 0 leads to
            // reading the list, and other values leave the spinner running.
            if (isFinishing()) {
                return;
            }
            if (finish == 0){
                updateWifiList();
            }
        }
    };

    private void updateWifiList() {
        // Reads the option-session result. A reported SSID marks the device as version 0.4 with
        // SSIDs that need encoding, and the device's AP list is shown; no SSID starts multicast
        // discovery instead. Any exception is swallowed, so the screen stays in its loading state.
        try {
            boolean scanWifi = false;
            if(mDeviceOption.getWirelessSSID() != null) {
                mCurrentDeviceVersion = 0.4f;
                mSetupInfo.setSSIDNeedEncrypt(true);
                // The SSID is decoded only when it looks like Base64: "abcd" matches and is
                // decoded, while "my wifi" contains a space and is kept as is. A plain name of
                // letters and digits whose length is a multiple of four, such as home1234, also
                // matches and is decoded.
                if (isBase64(mDeviceOption.getWirelessSSID())) {
                    mDeviceCurrentSSID = EncryptionUtil.decodeBase64(mDeviceOption.getWirelessSSID());
                } else {
                    mDeviceCurrentSSID = mDeviceOption.getWirelessSSID();
                }
            } else {
                scanWifi = true;
            }
            if (!scanWifi){
                Log.d(TAG, "updateWifiList: " + mDeviceOption.getWirelessAPs());
                List<RemoteInfo.APsClass> aPsClassList = JSONArray
                        .parseArray(mDeviceOption.getWirelessAPs(), RemoteInfo.APsClass.class);
                String ssid;
                final List<DeviceLocalWifiInfo> tempList = new ArrayList<>();
                // Each AP SSID is Base64-decoded; entries that decode to null are skipped. An
                // encrypted AP is tagged "WPA", which later triggers the WPA password length rule
                // in errorFormatPwd.
                for (int i = 0; i < aPsClassList.size(); i++) {
                    ssid = EncryptionUtil.decodeBase64(aPsClassList.get(i).getSsid());
                    boolean encrypt = aPsClassList.get(i).isEncrypt();
                    if (null == ssid) {
                        continue;
                    }

                    final DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                    wifiInfo.setSsid(ssid);
                    if (encrypt) {
                        wifiInfo.setEncrypt("WPA");
                    }
                    tempList.add(wifiInfo);
                }

                // Publishes on the UI thread: stops the spinner, replaces the adapter list,
                // restores the select hint unless manual input was chosen, and shows the current
                // Wi-Fi row only for a non-empty SSID other than BUG_SSID. parseWifiList and
                // onWifiScan publish the same way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpinAnimator.end();
                        mLoadingWifiList = false;
                        if (null != mAdapter) {
                            mAdapter.setAPList(tempList);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (!mClickedInput) {
                            mInputSsidTv.setVisibility(View.VISIBLE);
                            mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
                        }
                        if (mDeviceCurrentSSID != null && !"".equals(mDeviceCurrentSSID)
                                && !BUG_SSID.equals(mDeviceCurrentSSID)) {
                            mCurrentWifiLl.setVisibility(View.VISIBLE);
                            mCurrentWifiTv.setText(getSourceString(SrcStringManager.SRC_device_wifi_connect) + mDeviceCurrentSSID);
                        }
                    }
                });
            } else {
                scanDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns a device-side scan into list entries. SSIDs are Base64-decoded, and entries that
     * decode to null or start with IPC or NOIP are dropped. A missing key in any entry, including
     * bssid whose value is not used, throws JSONException and aborts the whole parse with false.
     * An empty or absent APs array falls back to a phone scan. Success sets PARSE_WIFI_LIST, which
     * stops the request loop.
     */
    private boolean parseWifiList(JSONObject info) {
        if (info != null) {
            try {
                org.json.JSONArray jsonArray = info.optJSONArray("APs");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String ssid;
                    int rssi;
                    String encrypt;
                    final List<DeviceLocalWifiInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ssid = EncryptionUtil.decodeBase64(jsonArray.getJSONObject(i).getString("ssid"));
                        if (null == ssid || ssid.startsWith("IPC") || ssid.startsWith("NOIP")) {
                            continue;
                        }

                        rssi = jsonArray.getJSONObject(i).getInt("rssi");
                        jsonArray.getJSONObject(i).getString("bssid");
                        encrypt = jsonArray.getJSONObject(i).getString("encrypt");

                        final DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                        wifiInfo.setSsid(ssid);
                        wifiInfo.setRssi(rssi);
                        wifiInfo.setEncrypt(encrypt);
                        tempList.add(wifiInfo);

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSpinAnimator.end();
                            mLoadingWifiList = false;
                            if (null != mAdapter) {
                                mAdapter.setAPList(tempList);
                                mAdapter.notifyDataSetChanged();
                            }

                            if (!mClickedInput) {
                                mInputSsidTv.setVisibility(View.VISIBLE);
                                mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
                            }
                            if (mDeviceCurrentSSID != null && !"".equals(mDeviceCurrentSSID)
                                    && !BUG_SSID.equals(mDeviceCurrentSSID)) {
                                mCurrentWifiLl.setVisibility(View.VISIBLE);
                                mCurrentWifiTv.setText(getSourceString(SrcStringManager.SRC_device_wifi_connect) + mDeviceCurrentSSID);
                            }
                        }
                    });
                    mStep = PARSE_WIFI_LIST;
                    return true;
                } else {
                    getPhoneWifiListForDevice();
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    }



    @OnClick(R2.id.tv_input)
    void onClickInput() {
        mInputSsidTv.setVisibility(View.INVISIBLE);
        mSSIDEdt.setSelection(mSSIDEdt.getText().length());
        mSSIDEdt.setHint(SrcStringManager.SRC_addevice_input_router_WiFi);
        //获取焦点，弹出键盘
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mSSIDEdt.requestFocus();
            mgr.showSoftInput(mSSIDEdt, 0);
        }
        mClickedInput = true;
    }

    @OnClick(R2.id.iv_eye)
    public void onEyeClicked() {
        // Toggles between plain and masked text with a matching icon, then puts the cursor back at
        // the end.
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.close_eyes_icon);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.show_icon);
        }
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    @OnClick(R2.id.btn_connect_device)
    void onClickNext(View view) {
        if(!mIsEnable) {
            return;
        }
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
        String ssid = mSSIDEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_addDevice_WIFI_name_input));
            return;
        }
        mWifiInfo = new DeviceLocalWifiInfo();
        // The encrypt flag and device ID come from mSetupInfo, so they reflect whatever the option
        // session or discovery reply stored there.
        mWifiInfo.setEncryptFlag(mSetupInfo.isSSIDNeedEncrypt());
        mWifiInfo.setDeviceId(mSetupInfo.getDeviceId());
        mWifiInfo.setSsid(ssid);
        mWifiInfo.setVersion(mCurrentDeviceVersion);
        if (mCurrentWifiEncrypt) {
            mWifiInfo.setEncrypt("WPA");
        }
        mPwdStr = mPasswordEdt.getText().toString();
        if (mPwdStr.length() < 8 || mPwdStr.length() > 128) {
            ShowTipDialog();
            return;
        }
        if (errorFormatPwd(mPwdStr)) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
        if (mWifiInfo.getVersion() >= 0.4f) {
            sendWifiToDeviceByP2P();
        } else {
            sendWifiToDevice();
        }
    }

    /**
     * Same result as the parameterless updateWifiList, but it parses a raw JSON message. The
     * device counts as version 0.4 only when the message contains the wifiStationCanSet key and
     * that capability is true; in every other case discovery starts. A null message is ignored and
     * parse errors are swallowed.
     */
    private void updateWifiList(String msg) {
        if (null == msg) {
            return;
        }
        try {
            Log.i(TAG, "updateWifiList: ------->" + msg);
            boolean scanWifi = false;
            if(msg.contains("\"wifiStationCanSet\"")) {
                RemoteInfo remoteInfo = JAGson.getInstance().fromJson(msg, RemoteInfo.class);
                if (remoteInfo.getCapabilitySet().isWifiStationCanSet()) {
                    mCurrentDeviceVersion = 0.4f;
                    mSetupInfo.setSSIDNeedEncrypt(true);
                    if (isBase64(remoteInfo.getIPCam().getWirelessStation().getSsid())) {
                        mDeviceCurrentSSID = EncryptionUtil.decodeBase64(remoteInfo.getIPCam().getWirelessStation().getSsid());
                    } else {
                        mDeviceCurrentSSID = remoteInfo.getIPCam().getWirelessStation().getSsid();
                    }
                } else {
                    scanWifi = true;
                }
            }else {
                scanWifi = true;
            }
            if (!scanWifi){
                List<RemoteInfo.APsClass> aPsClassList = JAGson.getInstance().fromJson(msg, RemoteInfo.class).getIPCam().getWirelessStation().getAPs();
                String ssid;
                final List<DeviceLocalWifiInfo> tempList = new ArrayList<>();
                for (int i = 0; i < aPsClassList.size(); i++) {
                    ssid = EncryptionUtil.decodeBase64(JAGson.getInstance().fromJson(msg, RemoteInfo.class).getIPCam().getWirelessStation().getAPs().get(i).getSsid());
                    boolean encrypt = JAGson.getInstance().fromJson(msg, RemoteInfo.class).getIPCam().getWirelessStation().getAPs().get(i).isEncrypt();
                    if (null == ssid) {
                        continue;
                    }

                    final DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                    wifiInfo.setSsid(ssid);
                    if (encrypt) {
                        wifiInfo.setEncrypt("WPA");
                    }
                    tempList.add(wifiInfo);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSpinAnimator.end();
                        mLoadingWifiList = false;
                        if (null != mAdapter) {
                            mAdapter.setAPList(tempList);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (!mClickedInput) {
                            mInputSsidTv.setVisibility(View.VISIBLE);
                            mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
                        }
                        if (mDeviceCurrentSSID != null && !"".equals(mDeviceCurrentSSID)
                                && !BUG_SSID.equals(mDeviceCurrentSSID)) {
                            mCurrentWifiLl.setVisibility(View.VISIBLE);
                            mCurrentWifiTv.setText(getSourceString(SrcStringManager.SRC_device_wifi_connect) + mDeviceCurrentSSID);
                        }
                    }
                });
            } else {
                scanDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null input returns false. Otherwise the string must consist of groups of four
     * Base64 characters, and the last group may end in one or two "=" signs: "abcd" and "ab=="
     * match, "abc" does not.
     */
    private static boolean isBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    /**
     * 使用P2P方式直接发送
     */
    private void sendWifiToDeviceByP2P() {
        // Sends the SSID and password, both Base64-encoded, with an empty third argument through a
        // set session, and completes at once without waiting for a device reply. One resend
        // follows 3 s later while mIsSendingData is still set; because handleComplete runs only
        // once, that second call only repeats the send. mIsSendingData is never cleared in this
        // class, so later calls return immediately.
        if (mIsSendingData) {
            return;
        }
        final String wifiSSID = EncryptionUtil.encodeBase64(mWifiInfo.getSsid());
        final String wifiPWD = EncryptionUtil.encodeBase64(mPwdStr);
        this.mSettingLogger.changeWifi();
        mDeviceOption.newSetSession().usePassword().closeAfterFinish().modifyWifi(wifiSSID, wifiPWD, "")
            .commit();
        handleComplete();
        mIsSendingData = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsSendingData) {
                    DeviceWifiInfoActivityV2.this.mSettingLogger.changeWifi();
                    mDeviceOption.newSetSession().usePassword().closeAfterFinish().modifyWifi(wifiSSID, wifiPWD, "")
                        .commit();
                    handleComplete();
                }
            }
        }, 3000);
    }

    private void sendWifiToDevice() {
        // The listener must be registered so that the REQUEST_SEND_WIFI acknowledgement reaches
        // onMultiCastCallback, which ends the flow.
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(this, false, true);
        }
        // The SSID is Base64-encoded only when the setup info says the device expects that; the
        // password is always encoded.
        final String ssid = mWifiInfo.isEncryptFlag() ? EncryptionUtil.encodeBase64(mWifiInfo.getSsid())
                : mWifiInfo.getSsid();
        final String pwd = EncryptionUtil.encodeBase64(mPwdStr);

        String iRealApp = null;
        // The app bundle value is added only for devices that support Lv; otherwise null is passed
        // to the message builder.
        if (mDeviceOption != null && mDeviceOption.isSupportLv()) {
            iRealApp = VRCamOpenApi.REAL_APP_BUNDLE;
        }

        final String msg = DeviceProtocolUtil.getString(101, REQUEST_SEND_WIFI, mWifiInfo.getDeviceId(), ssid, pwd, iRealApp);
        // the message carries the Wi-Fi password, so it is not logged
        LogcatUtil.d(TAG, "sendWifiInfoToDevice: --> sending");
        // Resends the message every 3 s until mIsRunning is cleared in onDestroy, which happens
        // after the acknowledgement triggers the return to the main screen. The helper is read
        // into a local once per pass so that the null check and the send use the same instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {
                    MulticastHelper helper = mHelper;
                    if (helper == null) {
                        break;
                    }
                    helper.postData(msg, 12306);
                    LogcatUtil.d(TAG, "------>配置协议发送中.....");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

            }
        }).start();
    }


    /**
     * Returns true when the password must be rejected. When the chosen network's security is
     * known: a WPA network limits the password to 20 characters (so 8 to 20 in total with
     * onClickNext's check, and 25 characters shows the length toast), while any other value
     * replaces mPwdStr with an empty string, so no password is sent. The Chinese-character check
     * then runs on the original input.
     */
    private boolean errorFormatPwd(String pwd) {
        if (mWifiInfo != null && mWifiInfo.getEncrypt() != null) {
            if (mWifiInfo.getEncrypt().contains("WPA")) {
                if (pwd.length() > 20) {
                    JAToast.show(this, getSourceString(SrcStringManager.SRC_password_tips_length));
                    return true;
                }
            } else {//不是WPA加密方式, WIFI密码无需输入
                mPwdStr = "";
            }
        }

        //密码不能包含中文字符
        if (RegularUtil.isContainChinese(pwd)) {
            AlertToast.makeText(this,
                    getSourceString(SrcStringManager.SRC_cannot_contain_chinese),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void handleComplete() {
        // Reached from the multicast acknowledgement thread and from the option-session path; the
        // flag makes the log upload and navigation happen only once.
        if (mCompleted) {//执行一次
            return;
        }
        mCompleted = true;
        recordChangeWifiAndUpload();
        backToMain(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_modified_success));
    }



    public class DeviceRemoteWifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ja_result_remote_data".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    String dev = data.getString("ja_key_remote_device");
                    String devId = mDeviceInfo.getDeviceConnectKey();
                    if (TextUtils.isEmpty(dev) || TextUtils.isEmpty(devId)
                            || !(devId.equals(dev) || devId.contains(dev))) {
                        return;
                    }
                    String message = data.getString("ja_key_remote_message");
                    if(mIsSendingData && mWifiInfo.getVersion() >= 0.4f) {
                        return;
                    }
                    updateWifiList(message);
                }
            }
        }

    }

    private void backToMain(final String hint) {
        // Runs on the UI thread because it can be called from the multicast callback thread. It
        // dismisses the loading dialog, shows the hint, returns to the main activity with
        // CLEAR_TOP so screens above it close, and broadcasts DEVICE_WIFI_CHANGED locally.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                JAToast.show(DeviceWifiInfoActivityV2.this, hint);
                Router.build("com.bravora.modulemain.activity.MainActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(DeviceWifiInfoActivityV2.this);
                LocalBroadcastManager.getInstance(DeviceWifiInfoActivityV2.this)
                    .sendBroadcast(new Intent("DEVICE_WIFI_CHANGED"));
            }
        });
    }

    /**
     * 发松设备切换Wifi的重要日志
     */
    private void recordChangeWifiAndUpload() {

        // The change is recorded before upload so that the upload includes it.
        wifiLogCollector.Change();

        wifiLogCollector.upload();
    }

    private class WifiScanResult extends WifiConnectReceive {

        public WifiScanResult(Context context) {
            super(context);
        }

        @Override
        public void onWifiScan(Intent intent) {
            WifiManager wifiManager =(WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = null;
            try {
                results = wifiManager.getScanResults();
            } catch (SecurityException e) {
                //ignore
            }
            if (null == results) {
                return;
            }
            List<ScanResult> userWifiList = mWifiListInfo.getUserWifiList();
            final List<DeviceLocalWifiInfo> tempList = new ArrayList<>();
            for (ScanResult result :results){
                if (TextUtils.isEmpty(result.SSID)){
                    continue;
                }
                Log.d(TAG, "onWifiScan: SSID = " + result.SSID);
                // 先过滤自带的设备热点和5G Wi-Fi
                if (DeviceTool.isEseeDevice(result.SSID) || result.frequency >= 5000) {
                    continue;
                }
                boolean isContain = false;
                // Networks whose BSSID is already in the user Wi-Fi list are excluded. Only BSSIDs
                // are compared, so one SSID seen from two BSSIDs appears twice.
                for (ScanResult exist: userWifiList) {
                    if (exist.BSSID.equals(result.BSSID)) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    continue;
                }


                final DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                wifiInfo.setSsid(result.SSID);
                // The raw capabilities string is stored as the security type; a value such as
                // "[WPA2-PSK-CCMP][ESS]" contains WPA, so errorFormatPwd applies the 20-character
                // limit to it.
                wifiInfo.setEncrypt(result.capabilities);
                tempList.add(wifiInfo);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSpinAnimator.end();
                    mLoadingWifiList = false;
                    if (null != mAdapter) {
                        mAdapter.setAPList(tempList);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (!mClickedInput) {
                        mInputSsidTv.setVisibility(View.VISIBLE);
                        mSSIDEdt.setHint(SrcStringManager.SRC_addevice_select_router_WiFi);
                    }
                    if (mDeviceCurrentSSID != null
                            && !"".equals(mDeviceCurrentSSID)
                            && !BUG_SSID.equals(mDeviceCurrentSSID)) {
                        mCurrentWifiLl.setVisibility(View.VISIBLE);
                        mCurrentWifiTv.setText(getSourceString(SrcStringManager.SRC_device_wifi_connect) + mDeviceCurrentSSID);
                    }
                }
            });
        }
    }

    /**
     * Adds the device ID and protocol version to a hotspot entry; onClickNext compares the version
     * with 0.4 to choose between option-session and multicast sending.
     */
    public static class DeviceLocalWifiInfo extends APHotShotInfo {

        private String deviceId;
        private float version;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public float getVersion() {
            return version;
        }

        public void setVersion(float version) {
            this.version = version;
        }
    }


    /**
     * Attached only to the SSID field, so the button state follows SSID edits alone.
     */
    private class MyEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field is read directly and the Editable is ignored, which is why initData can
            // call this with null.
            final String ssidText = mSSIDEdt.getText().toString().trim();
            final String pwdText = mPasswordEdt.getText().toString();
            // The SSID is trimmed, so text of only spaces also disables the button and lowers it
            // to half opacity.
            if (TextUtils.isEmpty(ssidText) || ssidText.length() <= 0) {
                mIsEnable = false;
                mConnectDeviceBtn.setAlpha(0.5f);
            } else {
                mIsEnable = true;
                mConnectDeviceBtn.setAlpha(1.0f);
            }
        }
    }

    private void ShowTipDialog() {
        // Builds the password-length tip from ShowWiFiTipUtil; its setting action clears the
        // password field and dismisses the dialog, while cancel does nothing.
        showTipDialog = ShowWiFiTipUtil.getShowTipComminDialog(this)
                .setOnShowTipCommonDialogClickListener(new ShowTipCommonDialog.OnShowTipCommonDialogClickListener() {
            @Override
            public void onSetting(View v) {
                mPasswordEdt.setText("");
                showTipDialog.dismiss();
            }

            @Override
            public void onCancle(View v) {

            }
        });
    }

}
