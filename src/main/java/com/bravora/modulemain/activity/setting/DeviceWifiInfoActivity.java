/*
 * Lets the user pick a Wi-Fi network and password for a device, then sends them to it. On start, a
 * remote request via RemoteHelper asks the device for its nearby networks. If the reply says the
 * device can take a station setting, the list comes from that reply. Otherwise the activity finds
 * the device on the LAN by multicast, and then gets the list either from the device or from a
 * phone scan, depending on the device's version. The shared mStep field decides which multicast
 * replies are handled and keeps each background send loop running only while its own step is
 * current. On submit, the settings go out by RemoteHelper for version 0.4 and above, or by
 * repeated multicast below that, and handleComplete then navigates back to the main screen.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.remote.RemoteHelper;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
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
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.ShowTipCommonDialog;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.ShowWiFiTipUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives multicast replies from MulticastHelper, taps on list rows and pull-to-refresh gestures,
 * all routed into the flow described above.
 */
public class DeviceWifiInfoActivity extends BaseSettingActivity implements MulticastHelper.OnMultiCastCallbackListener, SettingItemRecyclerAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DeviceWifiInfoActivity";

    /** 搜索设备的协议ID */
    private static final int REQUEST_SEARCH_DEVICE = 134489421;
    /** 向设备发送修改后的WIFI密码协议ID */
    private static final int REQUEST_SEND_WIFI = 134489351;
    /** 获取设备周围存在的WiFi列表的协议ID */
    private static final int REQUEST_DEVICE_LOCAL_WIFI = 1473433684;

    /**
     * Values for mStep. The discovery and device-list loops keep posting only while mStep holds
     * their own value, so assigning any other step stops them; onMultiCastCallback also uses it to
     * ignore replies that arrive for a step already left.
     */
    private static final int SCAN_DEVICE = 1; //扫描设备
    private static final int GET_WIFI_LIST_FORM_DEVICE = 2; //获取设备 wifi 列表
    /**
     * Set once the device's list has been parsed; its only effect is to end the one-second
     * device-list request loop.
     */
    private static final int PARSE_WIFI_LIST = 3; //解析 wifi 列表
    /**
     * Set while the phone scan runs; no send loop and no multicast branch waits on this value.
     */
    private static final int GET_WIFI_LIST_FORM_PHONE = 4; // 获取手机 wifi 列表

    /**
     * Title-bar frame shown in initView; tapping it runs onClickNext.
     */
    @BindView(R2.id.title_right_fl_personal_info)
    FrameLayout mTitleRightFl;
    /**
     * Its spinner is switched on at start and on refresh, and switched off by whichever list
     * builder finishes.
     */
    @BindView(R2.id.sc_sb_srl_ssid_info)
    SwipeRefreshLayout mRefreshLayout;
    /** 编辑框 WIFI 名称 */
    @BindView(R2.id.et_input_wifi_ssid)
    EditText mSSidEdt;
    /** 编辑框 WIFI 密码 */
    @BindView(R2.id.et_input_wifi_password)
    EditText mWifiPwdEdt;
    @BindView(R2.id.title_right_tv_share_device)
    TextView mTitleRightTv;
    @BindView(R2.id.sc_sb_node_ssid_info)
    TextView mSSidTipTv;
    @BindView(R2.id.tv_input_wifi_ssid_tip)
    TextView mSSidSelectTipTv;
    /** 查看密码 */
    @BindView(R2.id.common_iv_wifi_password_eye)
    ImageView mEyeIv;
    @BindView(R2.id.sc_sb_rv_ssid_info)
    JARecyclerView mRecyclerView;

    /**
     * Intent extra keys read in initData; the activity expects both in the starting intent.
     */
    public static final String BUNDLE_DEVICE_ID = "device_id";
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    /** 设备信息 */
    private DeviceInfo mDeviceInfo;
    /** SettingItemList */
    private List<SettingItemInfo> mItemList;
    private SettingItemRecyclerAdapter mAdapter;
    /** 当前连接的 WIFI SSID */
    private String mCurrentWifiSSID;
    /** 当前选择的 WIFI 加密格式，是否为 WPA */
    private boolean mCurrentWifiEncrypt;
    /** 手机搜索到的Wi-Fi列表 */
    private WifiListInfo mWifiListInfo;
    /** 当前流程的步骤：搜索、比对、修改 */
    private int mStep = -1;

    /**
     * Index passed to RemoteHelper.getWifiFormDevice; nothing in this class changes it, so every
     * request sends 0.
     */
    private int mCurrentIndex = 0x0;
    /** 结果处理工具 */
    private WifiScanResult mScanResult;
    /** Wi-Fi 消息接收 */
    private WifiEventReceiver mWifiReceiver;

    private MulticastHelper mHelper;
    private DeviceSetupInfo mSetupInfo;
    private WifiManager mWifiManager;
    /** Wi-Fi 列表 */
    private List<DeviceLocalWifiInfo> mWifiList;
    /**
     * Built fresh on each submit from the SSID box, setup info and current version; it carries the
     * version and encryption that choose the send path and the password rules.
     */
    private DeviceLocalWifiInfo mWifiInfo;
    /**
     * Starts below the 0.4 threshold. A discovery reply replaces it with the device's reported
     * version, and a remote reply that allows station setting forces it to 0.4; 0.4 or more
     * selects the RemoteHelper send path.
     */
    private float mCurrentDeviceVersion = 0.1f;

    /**
     * True from initData until onDestroy. The multicast callback, the device handler and the
     * configuration send loop all stop acting once it is false.
     */
    private boolean mIsRunning;
    /**
     * Password to send. errorFormatPwd empties it for a network known to be non-WPA, so such
     * networks are sent an encoded empty password.
     */
    private String mPwdStr;
    /**
     * Set after the first RemoteHelper send and cleared only by handleReceiveData. While set, it
     * blocks a second send, pull-to-refresh, and list rebuilds from remote replies for version 0.4
     * and above.
     */
    private boolean mIsSendingData;
    private LoadingDialog mLoadingDialog;
    private DeviceRemoteWifiReceiver mDeviceRemoteReceiver;
    /**
     * Created with the activity on the main thread; it runs the single delayed resend and is
     * emptied and nulled in onDestroy.
     */
    private Handler mHandler = new Handler();
    private ShowTipCommonDialog showTipDialog;
    private ChangeWifiLogCollector wifiLogCollector = new ChangeWifiLogger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView uses them, and initData must fill mDeviceInfo before
        // getWifiListFormProtocol reads its connect key.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_wifi_list);
        ButterKnife.bind(this);
        bindFinish();
        initData();
        initView();
        getWifiListFormProtocol();
    }

    /**
     * Clearing mIsRunning and releasing and nulling mHelper first ends every background send loop,
     * since each loop checks one of the two.
     */
    @Override
    protected void onDestroy() {
        mIsRunning = false;
        if(mHelper != null){
            mHelper.release();
            mHelper = null;
        }

        if (mWifiReceiver != null) {
            mWifiReceiver.setListener(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWifiReceiver);
        }

        if (mDeviceRemoteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceRemoteReceiver);
            mDeviceRemoteReceiver = null;
        }

        // Drops a pending three-second resend from sendWifiToDeviceByP2P.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (showTipDialog != null) {
            if (showTipDialog.isShowing()) {
                showTipDialog.dismiss();
            }
            showTipDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Requires both extras: getExtras() returns null for an intent without extras, and this method
     * dereferences it directly.
     */
    private void initData() {
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(BUNDLE_DEVICE_INFO);
        String deviceId = getIntent().getExtras().getString(BUNDLE_DEVICE_ID);
        mCurrentWifiSSID = null;


        mHelper = new MulticastHelper(getApplicationContext());
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The phone's current SSID is kept only for comparison while parsing the device's list.
        WifiInfo wiFiInfo = mWifiManager.getConnectionInfo();
        if (wiFiInfo != null) {
            mCurrentWifiSSID = wiFiInfo.getSSID();
        }

        mWifiList = new ArrayList<>();
        mItemList = new ArrayList<>();
        mSetupInfo = new DeviceSetupInfo();
        Log.i(TAG, "initData: --------->" + deviceId);
        // handleMulticastData accepts only discovery replies whose device ID equals this value.
        mSetupInfo.setDeviceId(deviceId);
        mIsRunning = true;
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_select));
        mTitleRightFl.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(getSourceString(SrcStringManager.SRC_completion));
        mSSidTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
        mSSidSelectTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_select));
        mSSidEdt.setHint(getSourceString(SrcStringManager.SRC_addDevice_WIFI_name_input));
        mWifiPwdEdt.setHint(getSourceString(SrcStringManager.SRC_addDevice_WIFI_password_input));

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding follows each row's flag, which every list builder sets to true; with an empty
        // list padding is off. Dividers are always drawn.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {

                if (mItemList == null || mItemList.size() == 0) {
                    return false;
                }
                return mItemList.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(true);

    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        // When Wi-Fi is off and cannot be switched on, a toast is shown and no discovery starts.
        if (!mWifiManager.isWifiEnabled()) {
            if (!mWifiManager.setWifiEnabled(true)){

                JAToast.show(DeviceWifiInfoActivity.this, "获取Wi-Fi权限失败");
                return;
            }
        }

        sendDiscoverProtocol();
    }

    /**
     * The multicast listener is registered only once, with this activity as the callback. mStep is
     * set before the loop starts because the loop's condition reads it; set afterwards, the thread
     * would exit on its first check.
     */
    private void sendDiscoverProtocol() {
        // 注册组播接收监听
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(DeviceWifiInfoActivity.this, false, true);
        }

        String msg = DeviceProtocolUtil.getString(100, REQUEST_SEARCH_DEVICE);
        LogcatUtil.d(TAG, "sendDiscoverProtocol--------->" + msg);
        mStep = SCAN_DEVICE;
        startSendDiscoverProtocol(msg, 3000);
    }

    private void startSendDiscoverProtocol(final String defaultMsg, final long sleepTime) {

        // Posts the discovery message, then sleeps sleepTime, until mStep leaves SCAN_DEVICE or
        // mHelper is nulled. count is tested after each sleep and shows the LAN toast once: posts
        // at 0, 3 and 6 s with a 3000 ms sleep, and count reaches 2 after the third sleep, so the
        // toast appears at about 9 s.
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
                            JAToast.show(DeviceWifiInfoActivity.this, SrcStringManager.SRC_device_connect_LAN);
                        }
                        count += 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the loop rather than resuming it.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Replies come in two shapes. Text containing "fromApp" carries a requestID and is ignored
     * when that flag is true. Any other reply carries an id and a result object. The request ID
     * picks the handler. True is returned once the activity is inactive or the send is
     * acknowledged, and otherwise the step handler's result passes through.
     */
    @Override
    public boolean onMultiCastCallback(String jsonStr) {

        if (!mIsRunning) return true;
        Log.i(TAG, "onMultiCastCallback: ---------->组播回调回调回调" + jsonStr);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            int requestID = 0;
            JSONObject result = null;
            // The test is on the raw text, so "fromApp" anywhere in the string selects the
            // requestID shape, and that shape leaves result null.
            if (jsonStr.contains("fromApp")) {
                if (jsonObject.optBoolean("fromApp")) return false;
                requestID = jsonObject.optInt("requestID");
            } else {
                requestID = jsonObject.optInt("id");
                result = jsonObject.optJSONObject("result");
            }
            if (requestID == REQUEST_SEND_WIFI) {
                // Under the activity lock, the acknowledgement completes the change only while
                // still running.
                synchronized (DeviceWifiInfoActivity.this) {
                    if (mIsRunning) {
                        LogcatUtil.d(TAG, "OnMultiCastCallBack: --> 设备已接收wifi密码");
                        handleComplete();
                    }
                    return true;
                }
            }

            if (requestID == REQUEST_SEARCH_DEVICE) {
                // Discovery replies are used only during SCAN_DEVICE; repeats after the step moves
                // on fall through to false.
                if (mStep == SCAN_DEVICE) {
                    return handleMulticastData(jsonStr, JAGson.getInstance().fromJson(jsonStr, MultiCastResponseInfo.class));
                }
            }

            if (requestID == REQUEST_DEVICE_LOCAL_WIFI) {
                // Device-list replies are used only during GET_WIFI_LIST_FORM_DEVICE. A reply in
                // the requestID shape has a null result, so parseWifiList returns false for it.
                if (mStep == GET_WIFI_LIST_FORM_DEVICE) {
                    LogcatUtil.d(TAG, "=============>搜索到WiFi列表");
                    return parseWifiList(result);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "onMultiCastCallback:==========>" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filters out null replies, replies flagged fromApp, other request IDs and other device IDs,
     * then hands the reply and mSetupInfo to DeviceHelper. It always returns false. Either branch
     * moves mStep off SCAN_DEVICE, which stops the discovery loop.
     */
    private boolean handleMulticastData(String multiCast, MultiCastResponseInfo multiObj) {

        if (multiObj == null || multiObj.isFromApp()) {
            return false;
        }
        if (multiObj.getRequestID() != REQUEST_SEARCH_DEVICE || mSetupInfo == null) {
            return false;
        }

        if (!multiObj.getDeviceID().equals(mSetupInfo.getDeviceId())) {
            return false;
        }

        synchronized (DeviceWifiInfoActivity.this) {
            if (mIsRunning) {

                DeviceHelper.handleMulticastData(multiObj, mSetupInfo);
                Log.d(TAG, "========>搜索到该设备");
                // A version of "0.5" gives 0.5 >= 0.4 and asks the device for its list; "0.3"
                // falls back to a phone scan.
                mCurrentDeviceVersion = Float.valueOf(multiObj.getVersion());
                if (mCurrentDeviceVersion >= 0.4f) {

                    Log.i(TAG, "handleMulticastData: ---------> 设备回复WIFI列表");
                    getWifiListFormDevice();
                } else {
                    Log.i(TAG, "handleMulticastData: ---------> 获取手机WIFI列表");
                    getPhoneWifiListForDevice(); //方法里面有切换状态
                }
            }
        }
        return false;
    }

    /**
     * 初始化获取Wi-Fi列表的监听器
     */
    private void initWifiReceive() {
        if (mScanResult == null) {
            mScanResult = new WifiScanResult(this);
        }

        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiEventReceiver();
            mWifiReceiver.setListener(mScanResult);
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mWifiReceiver, filter);
        }
    }

    /**
     * A new WifiListInfo is created before the scan starts because onWifiScan reads its user list
     * to exclude networks by BSSID.
     */
    private void getPhoneWifiListForDevice() {
        initWifiReceive();

        mStep = GET_WIFI_LIST_FORM_PHONE;
        mWifiListInfo = new WifiListInfo();
        mScanResult.startScan();
    }

    /**
     * 发送获取设备周围WiFi列表协议，获取结果通过onMultiCastCallback回调处理
     */
    private void getWifiListFormDevice() {
        // Re-sends the list request every second until mStep changes. parseWifiList changes it on
        // success, or on an empty list by switching to the phone scan. An interrupt here is only
        // logged and the loop continues.
        mStep = GET_WIFI_LIST_FORM_DEVICE;
        String msg = DeviceProtocolUtil.getString(107, mSetupInfo.getDeviceId(), REQUEST_DEVICE_LOCAL_WIFI);
        LogcatUtil.d(TAG, "===========>搜索WIFI协议: " + msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mStep == GET_WIFI_LIST_FORM_DEVICE && mHelper != null) {//一直发送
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

    /**
     * The result receiver is registered once, before the request, so the reply broadcast is not
     * missed. Called at start and on each pull-to-refresh.
     */
    private void getWifiListFormProtocol() {

        if (mDeviceRemoteReceiver == null) {
            mDeviceRemoteReceiver = new DeviceRemoteWifiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ja_result_remote_data");
            LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceRemoteReceiver, filter);
        }

        RemoteHelper.getWifiFormDevice(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }

    /**
     * 解析设备返回的WIFI数据
     * @param result 设备返回的WIFI数据
     * @return true 表示解析成功，false 表示解析失败。
     */
    private boolean parseWifiList(JSONObject result) {
        if (result == null) {
            return false;
        }
        mWifiList.clear();
        mItemList.clear();
        try {
            JSONArray as = result.optJSONArray("APs");
            if (as == null || as.length() <= 0) {

                getPhoneWifiListForDevice();
                return false;
            }
            for (int i = 0; i < as.length(); i++) {
                String ssid = EncryptionUtil.decodeBase64(as.getJSONObject(i).getString("ssid"));
                if (ssid != null && !ssid.startsWith("IPC") && !ssid.startsWith("NOIP")) {
                    // getInt and getString throw JSONException when a field is absent; that
                    // returns false with the lists partly filled, and mStep unchanged so the
                    // request loop keeps asking.
                    int rssi = as.getJSONObject(i).getInt("rssi");
                    String bssid = as.getJSONObject(i).getString("bssid");
                    String encrypt = as.getJSONObject(i).getString("encrypt");
                    DeviceLocalWifiInfo wifi = new DeviceLocalWifiInfo();
                    wifi.setSSID(ssid);
                    wifi.setBSSID(bssid);
                    wifi.setRSSI(rssi);
                    wifi.setEncrypt(encrypt);
                    mWifiList.add(wifi);

                    SettingItemInfo itemInfo = SettingItemRecyclerAdapter.addItem(
                            2,
                            wifi.getSSID(),
                            "");
                    itemInfo.setEnablePadding(true);
                    mItemList.add(itemInfo);


                    if (!TextUtils.isEmpty(mCurrentWifiSSID)) {
                        if (mCurrentWifiSSID.equals(ssid)) {
                            mCurrentWifiSSID = ssid;
                        }
                    }
                }
            }

            // When every network was filtered out, the step stays unchanged and the request loop
            // goes on.
            if (mItemList.size() == 0) {
                return false;
            }

            // View changes are posted to the main thread, whichever thread delivered the reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mRefreshLayout.setRefreshing(false);
                    mAdapter.setItemData(mItemList);
                }
            });
            mStep = PARSE_WIFI_LIST;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @OnClick(R2.id.common_iv_wifi_password_eye)
    public void onEyeClicked() {
        if (mWifiPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mWifiPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(com.dalvafen.device.R.mipmap.device_icon_add_hide);

        } else {
            mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(com.dalvafen.device.R.mipmap.device_icon_add_show);
        }

        mWifiPwdEdt.setSelection(mWifiPwdEdt.getText().length());
    }

    @OnClick(R2.id.title_right_fl_personal_info)
    void onClickNext(View view) {

        String ssid = mSSidEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_addDevice_WIFI_name_input));
            return;
        }

        mWifiInfo = new DeviceLocalWifiInfo();
        mWifiInfo.setSSIDNeedEncrypt(mSetupInfo.isSSIDNeedEncrypt());
        mWifiInfo.setDeviceId(mSetupInfo.getDeviceId());
        mWifiInfo.setSSID(ssid);
        mWifiInfo.setVersion(mCurrentDeviceVersion);
        if(mCurrentWifiEncrypt) {
            mWifiInfo.setEncrypt("WPA");
        }

        mPwdStr = mWifiPwdEdt.getText().toString();
        if (mPwdStr.length() < 8 || mPwdStr.length() > 128) {
            ShowTipDialog();
            return ;
        }
        if (errorFormatPwd(mPwdStr)) {
            return ;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }

        mLoadingDialog.show();
        // The version copied from mCurrentDeviceVersion decides the path: 0.4 or above sends by
        // RemoteHelper, lower sends by repeated multicast.
        if (mWifiInfo.getVersion() >= 0.4f) {
            sendWifiToDeviceByP2P();
        } else {
            sendWifiToDevice();
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        mSSidEdt.setText(item.getTitle());
        for (DeviceLocalWifiInfo wifi : mWifiList) {
            if (wifi.getSSID().equals(item.getTitle())) {
                try {
                    mCurrentWifiEncrypt = wifi.getEncrypt().contains("WPA");
                } catch (NullPointerException e) { //wifi.getEncrypt()的异常
                    mCurrentWifiEncrypt = false;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a RemoteHelper send is in progress, so the list cannot be rebuilt during
        // the change.
        if (mIsSendingData) { // 正在修改 WiFi 禁止下拉
            return ;
        }

        mRefreshLayout.setRefreshing(true);

        getWifiListFormProtocol();
    }

    /**
     * Accepts a reply when the stored connect key equals the reply's key or contains it. Replies
     * are skipped while sending at version 0.4 or above, and the rest rebuild the list.
     */
    public class DeviceRemoteWifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ja_result_remote_data".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String remoteDeviceKey = bundle.getString("ja_key_remote_device");
                    String deviceKey = mDeviceInfo.getDeviceConnectKey();
                    if (TextUtils.isEmpty(remoteDeviceKey) || TextUtils.isEmpty(deviceKey)) {
                        return ;
                    }
                    if (!deviceKey.equals(remoteDeviceKey) && !deviceKey.contains(remoteDeviceKey)) {
                        return ;
                    }
                    String data = bundle.getString("ja_key_remote_message");
                    if (mIsSendingData && mWifiInfo.getVersion() >= 0.4f) {
                        return ;
                    }
                    updateWifiList(data);
                }
            }
        }
    }

    /**
     * The reply is parsed as RemoteInfo only when it contains the quoted key "wifiStationCanSet".
     * When that capability is true, the list is rebuilt from the reported networks, the version is
     * forced to 0.4 and SSIDs are marked for Base64. When the key is absent or false, multicast
     * discovery starts instead. An exception is only logged and starts neither path.
     */
    private void updateWifiList(String data) {
        if (data == null) {
            return ;
        }
        try {
            Log.i(TAG, "updateWifiList: ------->" + data);
            boolean canSetWifi = false;
            if (data.contains("\"wifiStationCanSet\"")) {
                RemoteInfo remoteInfo = JAGson.getInstance().fromJson(data, RemoteInfo.class);
                canSetWifi = remoteInfo.getCapabilitySet().isWifiStationCanSet();
                if (canSetWifi) {
                    mWifiList.clear();
                    mItemList.clear();
                    mCurrentDeviceVersion = 0.4f;
                    mSetupInfo.setSSIDNeedEncrypt(true);
                    List<RemoteInfo.APsClass> aps = remoteInfo.getIPCam().getWirelessStation().getAPs();
                    for (int i = 0; i < aps.size(); i++) {
                        String curSSID = EncryptionUtil.decodeBase64(remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).getSsid());
                        boolean isEncrypt = remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).isEncrypt();
                        if (curSSID != null) {
                            DeviceLocalWifiInfo wifi = new DeviceLocalWifiInfo();
                            wifi.setSSID(curSSID);
                            // Encrypted networks are tagged "WPA"; others keep a null encryption,
                            // which onItemClick treats as not WPA.
                            if ( true == isEncrypt){
                                wifi.setEncrypt("WPA");
                            }
                            mWifiList.add(wifi);

                            SettingItemInfo itemInfo = SettingItemRecyclerAdapter.addItem(
                                    2,
                                    curSSID,
                                    "");
                            itemInfo.setEnablePadding(true);
                            mItemList.add(itemInfo);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mRefreshLayout.setRefreshing(false);
                            mAdapter.setItemData(mItemList);
                        }
                    });
                }
            }
            if (!canSetWifi) {
                scanDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a phone scan into list rows. It skips empty SSIDs, names matched by
     * DeviceTool.isEseeDevice, networks at 5000 MHz or above, and any BSSID in the user list. If
     * reading results throws SecurityException, it returns without touching the list or the
     * spinner.
     */
    private class WifiScanResult extends WifiConnectReceive {

        public WifiScanResult(Context context) {
            super(context);
        }

        @Override
        public void onWifiScan(Intent intent) {
            final WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> mList = null;
            try {
                mList = mWifiManager.getScanResults();
            } catch (SecurityException e) { //在一些rom中没有权限会抛出异常，防止闪退

            }
            if (mList == null) {
                return ;
            }
            List<ScanResult> userWifiList = mWifiListInfo.getUserWifiList();
            mItemList.clear();
            mWifiList.clear();
            food: for (ScanResult result : mList) {
                if(TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                Log.d(TAG, "onWifiScan: SSID = " + result.SSID);
                if (DeviceTool.isEseeDevice(result.SSID)) {
                    continue;
                }
                // 只保留 2.4G 的 Wi-Fi
                if (result.frequency < 5000) {
                    for (ScanResult wifi : userWifiList) {
                        if (wifi.BSSID.equals(result.BSSID)) {
                            // The labelled continue skips the outer result as soon as one BSSID
                            // matches.
                            continue food;
                        }
                    }

                    DeviceLocalWifiInfo wifi = new DeviceLocalWifiInfo();
                    wifi.setSSID(result.SSID);
                    wifi.setBSSID(result.BSSID);
                    wifi.setEncrypt(result.capabilities);
                    mWifiList.add(wifi);

                    SettingItemInfo itemInfo = SettingItemRecyclerAdapter.addItem(
                            2,
                            result.SSID,
                            "");
                    itemInfo.setEnablePadding(true);
                    mItemList.add(itemInfo);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.setItemData(mItemList);
                }
            });

        }
    }

    /**
     * 通知设备 WIFI 密码
     */
    private void sendWifiToDeviceByP2P() {
        if (mIsSendingData) {
            return ;
        }
        String wifiSSID = EncryptionUtil.encodeBase64(mWifiInfo.getSSID());
        String wifiPWD = EncryptionUtil.encodeBase64(mPwdStr);
        RemoteHelper.setDeviceWifiSetting(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getCurrentChannel(), wifiSSID, wifiPWD, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());

        handleComplete();

        mIsSendingData = true;
        // 3秒后再发送一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsSendingData) {
                    RemoteHelper.setDeviceWifiSetting(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getCurrentChannel(), wifiSSID, wifiPWD, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                }
            }
        }, 3000);
    }

    /**
     * The SSID is Base64-encoded only when the setup info asks for it, while the password always
     * is. custom is filled only when the inherited device option reports isSupportLv. The message
     * is posted every three seconds until onDestroy clears mIsRunning or nulls mHelper. The
     * REQUEST_SEND_WIFI reply in onMultiCastCallback is what completes the change.
     */
    private void sendWifiToDevice() {
        // 注册组播接收监听
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(DeviceWifiInfoActivity.this, false, true);
        }
        String ssid = mWifiInfo.isSSIDNeedEncrypt() ?
                EncryptionUtil.encodeBase64(mWifiInfo.getSSID()) : mWifiInfo.getSSID();
        String pwd = EncryptionUtil.encodeBase64(mPwdStr);
        String custom = null;
        if (mDeviceOption != null && mDeviceOption.isSupportLv()) {
            custom = VRCamOpenApi.REAL_APP_BUNDLE;
        }
        String msg = DeviceProtocolUtil.getString(101, 134489351, mWifiInfo.getDeviceId(), ssid, pwd, custom);
        LogcatUtil.d(TAG, "sendWifiInfoToDevice: --> deviceId = " + mWifiInfo.getDeviceId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {//一直发送
                    // The field is read once into a local so onDestroy cannot null it between the
                    // null check and postData.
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
     * Returns true, after showing a toast, when the password is rejected. Only a known encryption
     * adds rules: a WPA network allows at most 20 characters, and a non-WPA one empties mPwdStr.
     * Chinese characters are checked on the parameter, which is the typed text, even after mPwdStr
     * was emptied. For example, 21 characters on a WPA network return true.
     */
    private boolean errorFormatPwd(String pwd) {

        if (mWifiInfo != null && mWifiInfo.getEncrypt() != null) {
            if (mWifiInfo.getEncrypt().contains("WPA")) {

                if (pwd.length() > 20) { //IPC密码上限
                    JAToast.show(this, getSourceString(SrcStringManager.SRC_password_tips_length));
                    return true;
                }
            } else {
                mPwdStr = "";
            }
        }

        if (RegularUtil.isContainChinese(pwd)) {
            AlertToast.makeText(this,
                    getSourceString(SrcStringManager.SRC_cannot_contain_chinese),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Serves two roles: list entries hold SSID, BSSID, RSSI and encryption, while the submit
     * object in onClickNext holds the device ID, version and SSID-encoding flag. Encryption is
     * "WPA", the device's own string, or a phone capabilities string, and is always matched with
     * contains("WPA").
     */
    public static class DeviceLocalWifiInfo implements Serializable {

        /** WiFi SSID */
        private String SSID;

        /** WiFi BSSID */
        private String BSSID;

        /** 设备 ID */
        private String deviceId;

        /** WiFi 信号强度 */
        private int RSSI;

        /** false : SSID 不需要加密传输， true : SSID 需要 BASE64 加密传输 */
        private boolean isSSIDNeedEncrypt;

        /**
         * Copied from mCurrentDeviceVersion at submit time; 0.4 or above picks the RemoteHelper
         * path and makes DeviceRemoteWifiReceiver ignore replies while sending.
         */
        private float version;

        /** 加密方式 */
        private String encrypt;

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public int getRSSI() {
            return RSSI;
        }

        public void setRSSI(int RSSI) {
            this.RSSI = RSSI;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        public boolean isSSIDNeedEncrypt() {
            return isSSIDNeedEncrypt;
        }

        public void setSSIDNeedEncrypt(boolean SSIDNeedEncrypt) {
            isSSIDNeedEncrypt = SSIDNeedEncrypt;
        }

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
     * Reached from the multicast acknowledgement on a background thread or directly after a
     * RemoteHelper send. It records the log first, then on the main thread closes the loading
     * dialog, shows success, broadcasts "action_update_list" and routes to the main activity with
     * CLEAR_TOP. mLoadingDialog is always created in onClickNext before either send path.
     */
    private void handleComplete() {

        recordChangeWifiAndUpload();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                JAToast.show(DeviceWifiInfoActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_modified_success));
                Bundle bundle = new Bundle();
                Intent intent = new Intent("action_update_list");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(DeviceWifiInfoActivity.this).sendBroadcast(intent);
                Router.build("com.bravora.modulemain.activity.MainActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(DeviceWifiInfoActivity.this);
            }
        });

    }

    /**
     * 上报修改WiFi和修改WiFi成功的日志
     */
    private void recordChangeWifiAndUpload() {
        wifiLogCollector.Change();
        wifiLogCollector.upload();
    }

    /**
     * Acts only while a RemoteHelper send is pending. A non-null reply clears the flag, which also
     * cancels the delayed resend, and hasOptionState then decides between completion and a failure
     * toast.
     */
    private void handleReceiveData(String data) {
        Log.d(TAG, "handleReceiveData: data = " + data);
        if (!mIsSendingData) {
            return;
        }
        if (null != data) {
            mIsSendingData = false;

            if (hasOptionState(data)) {
                handleComplete();
            } else {
                mLoadingDialog.dismiss();
                Toast.makeText(this, SrcStringManager.SRC_setting_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog comes from ShowWiFiTipUtil and is kept in a field so onDestroy can dismiss it.
     * Its setting button clears the password box and closes the dialog; cancel does nothing.
     */
    private void ShowTipDialog() {
        showTipDialog = ShowWiFiTipUtil.getShowTipComminDialog(this);
        showTipDialog.setOnShowTipCommonDialogClickListener(new ShowTipCommonDialog.OnShowTipCommonDialogClickListener() {
            @Override
            public void onSetting(View v) {
                mWifiPwdEdt.setText("");
                showTipDialog.dismiss();
            }

            @Override
            public void onCancle(View v) {
            }
        });
    }

}
