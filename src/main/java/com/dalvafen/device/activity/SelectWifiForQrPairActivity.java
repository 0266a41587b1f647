/*
 * Collects the Wi‑Fi name and password a device will receive through QR pairing, then forwards the
 * filled-in DeviceSetupInfo to QrPairCodeActivity. Two modes share the screen. When the setup info
 * is temp, the user sets a password for the device's own IPC- prefixed network. Otherwise the user
 * picks the phone's router network from the current connection, a history list or the system Wi‑Fi
 * settings. In router mode initData registers a connectivity callback or broadcast receiver and
 * starts a TaskScanAP scan, whose results reach an SSID map through onTaskChanged for later 5 GHz
 * and BSSID checks. A text watcher enables Next, onViewClicked validates the input, and
 * gotoNextPage writes SSID, password, capabilities and BSSID before saving the history.
 */
package com.dalvafen.device.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.WiFiListPopupWindow;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.JAWifiReceiverAbs;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskScanAP;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 二维码配对绑定设备页面
 */
public class SelectWifiForQrPairActivity extends BaseActivity implements OnTaskChangedListener{
    private static final String TAG = SelectWifiForQrPairActivity.class.getSimpleName();
    /**
     * Intent extra key used both to read the incoming setup info and to pass the updated info on
     * to the next page.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    /**
     * Request code for the location settings screen opened from the GPS dialog; onActivityResult
     * matches it to restart the scan.
     */
    private static final int REQUEST_GPS_ACTION = 0x23;

    /**
     * Set only in router mode by initData; it stays null in temp mode and is cleared in onDestroy.
     */
    private WifiManager mWifiManager;
    @BindView(R2.id.connect_wifi_tv)
    TextView mConnectWifiTv;
    @BindView(R2.id.wifi_list_iv)
    ImageView mWifiListIv;
    @BindView(R2.id.next_tv)
    TextView mNextTv;
    @BindView(R2.id.remind_ll)
    LinearLayout mRemindLl;
    @BindView(R2.id.remind_tv)
    TextView mRemindTv;
    @BindView(R2.id.eye_pwd_iv)
    ImageView mEyePwdIv;
    @BindView(R2.id.wifi_prefix_tv)
    TextView mWiFiPrefixTv;
    @BindView(R2.id.wifi_ssid_edt)
    EditText mWifiSsidEdt;
    @BindView(R2.id.wifi_pwd_edt)
    EditText mWifiPwdEdt;
    @BindView(R2.id.ssid_layout)
    LinearLayout mSsidLayout;
    @BindView(R2.id.wifi_tv)
    TextView mWifiDemandTv;

    /**
     * Each tip dialog is built lazily on first need, then reused and shown again only if it is not
     * already showing.
     */
    private CommonTipDialog mEmptyPwdDialog;
    private CommonTipDialog m5GWiFiDialog;
    private CommonTipDialog mWifiClosedDialog;
    private CommonTipDialog mPwdDemandErrDialog;
    private CommonTipDialog mConnectDeviceHostDialog;
    /**
     * Read from the intent in initData; every later branch on isTemp dereferences it without a
     * null check.
     */
    private DeviceSetupInfo mSetupInfo;
    private BaseTask mScanApTask;
    /**
     * SSID to the first ScanResult seen for a 2.4 GHz network that is not a device hotspot; filled
     * by updateWifiList from scan callbacks and read on the Next tap and in gotoNextPage.
     */
    private volatile ConcurrentMap<String, ScanResult> mWiFiMaps;
    /**
     * Popup list where index 0 is always the fixed switch-Wi‑Fi entry and indexes 1 onward are
     * remembered SSIDs, most recent first.
     */
    private List<String> mWiFis;
    private WiFiListPopupWindow mPopupWindow;
    /**
     * SSID to stored password, loaded from preferences; null when nothing is cached.
     */
    private Map<String,String> mCacheWiFiInfos;
    private SettingSharePreferencesManager mPreferencesManager;
    private WifiEventReceiver mReceiver;
    private volatile CommonTipDialog mGpsDialog;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * SSID to the WifiInfo of a network the phone was connected to, recorded by getCurrentUserWifi
     * so frequency and BSSID can be checked later.
     */
    private Map<String, WifiInfo> mWifiInfoMap;

    private int mTitle = 0;//当标记为"1"时表示为设置设备WiFi密码界面，当标记为"2"时表示为选择WiFi并填写密码界面
    /**
     * Start timestamps in milliseconds, used by onPause to log how long each page mode was shown.
     */
    private long mStartConnectTime;
    private long mEndTime;
    private long mStartSetWifiPwd;
    private ConnectivityManager mConnectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_wifi_for_qr_pair);
        ButterKnife.bind(this);

        // initData must run before initView, because initView reads mSetupInfo and, in router
        // mode, mWifiManager.
        initData();
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        bindBack();
        // Temp mode: the SSID field holds only the part after the fixed IPC- prefix, whose label
        // takes the place of the list arrow.
        if(mSetupInfo.isTemp()){
            mWifiListIv.setVisibility(View.GONE);
            mWiFiPrefixTv.setVisibility(View.VISIBLE);
            mWiFiPrefixTv.setText("IPC-");
            // Removes the start margin so the editable part sits right after the prefix label.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mWifiSsidEdt.getLayoutParams();
            if (params != null){
                params.setMarginStart(0);
                mWifiSsidEdt.setLayoutParams(params);
            }

            setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_set_wifi_password));
            mTitle = 1;
            mStartSetWifiPwd = System.currentTimeMillis();
            mConnectWifiTv.setText(SrcStringManager.SRC_adddevice_set_device_wifi_password);
            mWifiDemandTv.setText(SrcStringManager.SRC_addevice_set_wifi_password_description);
            mWifiPwdEdt.setHint(SrcStringManager.SRC_addevice_set_password_less_than_8);

            // With a serial id the SSID is derived from it and locked; without one the user types
            // it.
            if(!TextUtils.isEmpty(mSetupInfo.getSerialId())){
                mWifiSsidEdt.setEnabled(false);
                String ssid = mSetupInfo.getSerialId();
                //去除序列号中的"JA"
                ssid = ssid.replaceAll("JA", "");
                mWifiSsidEdt.setText(ssid);
            }else{
                mWifiSsidEdt.setEnabled(true);
            }

            mRemindLl.setVisibility(View.VISIBLE);
            mRemindTv.setText(SrcStringManager.SRC_addevice_forget_password_method);

            // Caps the full SSID, prefix included, at 32 bytes by default-charset byte length. It
            // adds the whole current text dest to the incoming source and ignores the range being
            // replaced. With 20 bytes already entered, typing 9 more gives 4 + 9 + 20 = 33, so the
            // input is refused by returning an empty string. Returning null keeps the input
            // unchanged.
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    int length = 0;
                    if(!TextUtils.isEmpty("IPC-")){
                        length += "IPC-".getBytes().length;
                    }

                    if(!TextUtils.isEmpty(source)){
                        length += source.toString().getBytes().length;
                    }

                    if(!TextUtils.isEmpty(dest)){
                        length += dest.toString().getBytes().length;
                    }
                    length = 32 - length;

                    if(length < 0){
                        return "";
                    }else{
                        return null;
                    }
                }
            };
            // setFilters replaces any filters set earlier, including one made from a maxLength
            // attribute.
            mWifiSsidEdt.setFilters(new InputFilter[]{inputFilter});

        }else{
            // Router mode: the band markers in the description text are coloured.
            setBaseTitle(getSourceString(SrcStringManager.SRC_connetion_WIFI));
            mStartConnectTime = System.currentTimeMillis();
            mTitle = 2;
            mConnectWifiTv.setText(SrcStringManager.SRC_addDevice_connect_work_WiFi);
            String description = getSourceString(SrcStringManager.SRC_addDevice_WiFi_rule);
            SpannableString ss = new SpannableString(description);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.src_c11));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.src_c11));

            // Tries 2.4G, then 2.4, then 2,4G, so a text written with a comma decimal still
            // matches; only the first form found is coloured. For a text containing 2.4G the first
            // lookup succeeds and the span covers four characters.
            String targetStr = "2.4G";
            int index = description.indexOf(targetStr);
            if(index == -1){
                targetStr = "2.4";
                index = description.indexOf(targetStr);
            }
            if(index == -1){
                targetStr = "2,4G";
                index = description.indexOf(targetStr);
            }
            if(index > -1){
                ss.setSpan(colorSpan1, index, index+targetStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Only the first 5G occurrence is coloured. A second span object is needed, because
            // setting colorSpan1 again would move it instead of adding a second highlight.
            index = description.indexOf("5G");
            if(index > -1){
                ss.setSpan(colorSpan2, index, index+"5G".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mWifiDemandTv.setText(ss);
            mWifiSsidEdt.setHint(SrcStringManager.SRC_addDevice_WiFi_name);
            mWifiPwdEdt.setHint(SrcStringManager.SRC_password);
        }

        mNextTv.setText(SrcStringManager.SRC_next);
        // Next starts disabled and half transparent; SSIDTextWatcher switches it on and off.
        mNextTv.setEnabled(false);
        mNextTv.setAlpha(0.5f);
        mWifiSsidEdt.addTextChangedListener(new SSIDTextWatcher());
        // Router mode fills the SSID from the current connection, or asks the user to turn Wi‑Fi
        // on.
        if(!mSetupInfo.isTemp()){
            if (mWifiManager.isWifiEnabled()) {
                getCurrentUserWifi();
            } else {
                showWiFiClosedDialog();
            }
        }else{
            //设置设备WiFi时还需监听WiFi密码输入
            mWifiPwdEdt.addTextChangedListener(new SSIDTextWatcher());
        }

        //默认是显示密码
        mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Returns before touching any Wi‑Fi service in temp mode, so mWifiManager, the lists, the maps
     * and the scan task stay null there; later code reaches them only behind isTemp or null
     * checks.
     */
    private void initData() {
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        if(mSetupInfo == null || mSetupInfo.isTemp()){
            return;
        }
        // Lollipop and later use a NetworkCallback limited to Wi‑Fi transports; older versions
        // register a broadcast receiver for network state changes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (null != mConnectivityManager) {
                NetworkRequest nRequest = new NetworkRequest.Builder()
                        // 指定网络类型
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                // onAvailable runs on a connectivity thread, so the SSID refresh is posted to the
                // UI thread through the view.
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    // Network.toString of the last network seen; a repeated callback for the same
                    // network is ignored.
                    private String mLastNetId;

                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        String netId = network.toString();
                        // 切换Wifi
                        if (netId.equals(mLastNetId)) {
                            return;
                        }
                        mLastNetId = netId;
                        if (mWifiSsidEdt != null){
                            mWifiSsidEdt.post(new Runnable() {
                                @Override
                                public void run() {
                                    getCurrentUserWifi();
                                }
                            });
                        }
                    }
                };
                // Paired with unregisterNetworkCallback in onDestroy.
                mConnectivityManager.registerNetworkCallback(nRequest, mNetworkCallback);
            }
        } else {
            // Unregistered in onDestroy, where a non-null mReceiver marks this pre-Lollipop path.
            mReceiver = new WifiEventReceiver();
            mReceiver.setListener(new JAWifiReceiverAbs() {
                @Override
                public void onWifiConnected(Intent intent, NetworkInfo info) {
                    super.onWifiConnected(intent, info);
                    getCurrentUserWifi();
                    // Closes the Wi‑Fi-off prompt once a connection is reported; the
                    // Lollipop-and-later callback does not do this.
                    if (mWifiClosedDialog != null && mWifiClosedDialog.isShowing()){
                        mWifiClosedDialog.dismiss();
                    }
                }

            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mReceiver, filter);
        }

        // Looked up from the application context, so the service handle is not tied to this
        // activity.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfoMap = new HashMap<>();
        mWiFis = new ArrayList<>();

        // History is loaded first and the switch entry is inserted at index 0 afterwards, giving
        // the order switch, then history.
        getCacheWiFiList();
        mWiFis.add(0, getSourceString(SrcStringManager.SRC_addDevice_switch_wifi));
        mScanApTask = new TaskScanAP(this, DeviceSetupTag.SCAN_AP_DEVICE, 7000);
        mScanApTask.setCallback(this);
        mWiFiMaps = new ConcurrentHashMap<>();
        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            // Without location permission the scan waits for onRequestPermissionsResult; with it,
            // the scan starts at once unless already running.
            if (!PermissionUtil.isHasLocationPermission(this)) {
                PermissionUtil.requestLocationPermission(this);
            } else {
                if (mScanApTask != null && !mScanApTask.isRunning()) {
                    mScanApTask.exec(0, false);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from settings restarts the scan and, if the SSID field is still empty, reads
        // the current network. On Android 10 and later this read is skipped while location is off,
        // leaving onActivityResult to retry after the GPS screen.
        if(!mSetupInfo.isTemp()){
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                if (PermissionUtil.isHasLocationPermission(this)) {
                    if (mScanApTask != null && !mScanApTask.isRunning()) {
                        mScanApTask.exec(0, false);
                    }
                }
                String wifi = mWifiSsidEdt.getText().toString().trim();
                if(TextUtils.isEmpty(wifi)){
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        if(!GPSUtil.isEnabled(this)){
                            return;
                        }
                    }
                    getCurrentUserWifi();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is non-null only on the pre-Lollipop path, so only a receiver that was
        // registered gets unregistered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // The task is released and nulled, so the null checks in later callbacks skip it.
        if (mScanApTask != null) {
            mScanApTask.release();
            mScanApTask = null;
        }

        mWifiManager = null;
        // Each lazily built dialog is dismissed if visible and then dropped.
        if(mEmptyPwdDialog != null){
            if(mEmptyPwdDialog.isShowing()){
                mEmptyPwdDialog.dismiss();
            }
            mEmptyPwdDialog = null;
        }

        if(mWifiClosedDialog != null){
            if(mWifiClosedDialog.isShowing()){
                mWifiClosedDialog.dismiss();
            }
            mWifiClosedDialog = null;
        }
        if (null != mGpsDialog) {
            if (mGpsDialog.isShowing()) {
                mGpsDialog.dismiss();
            }
            mGpsDialog = null;
        }

        if(mPwdDemandErrDialog != null){
            if(mPwdDemandErrDialog.isShowing()){
                mPwdDemandErrDialog.dismiss();
            }
            mPwdDemandErrDialog = null;
        }

        if(m5GWiFiDialog != null){
            if(m5GWiFiDialog.isShowing()){
                m5GWiFiDialog.dismiss();
            }
            m5GWiFiDialog = null;
        }

        if(mConnectDeviceHostDialog != null){
            if(mConnectDeviceHostDialog.isShowing()){
                mConnectDeviceHostDialog.dismiss();
            }
            mConnectDeviceHostDialog = null;
        }

        if(mWifiInfoMap != null){
            mWifiInfoMap.clear();
            mWifiInfoMap = null;
        }

        if(mWiFiMaps != null){
            mWiFiMaps.clear();
            mWiFiMaps = null;
        }

        if(mCacheWiFiInfos != null){
            mCacheWiFiInfos.clear();
            mCacheWiFiInfos = null;
        }

        // Only the Lollipop-and-later path creates mConnectivityManager, so this undoes exactly
        // the registration made in initData.
        if (null != mConnectivityManager && Build.VERSION.SDK_INT >= 21) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
            mConnectivityManager = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 restarts the scan, and only when the first permission in the
        // result was granted; a denial leaves the scan stopped.
        if (requestCode == 102) {
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                if (mScanApTask != null && !mScanApTask.isRunning()) {
                    mScanApTask.exec(0,false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from location settings, continues only if location is now on. It then restarts
        // the scan and fills the SSID field if still empty. resultCode is not checked.
        if(requestCode == REQUEST_GPS_ACTION){
            if(GPSUtil.isEnabled(this)){
                if (mScanApTask != null && !mScanApTask.isRunning()) {
                    mScanApTask.exec(0,false);
                }

                String wifi = mWifiSsidEdt.getText().toString().trim();
                if(TextUtils.isEmpty(wifi)){
                    getCurrentUserWifi();
                }
            }
        }
    }

    /**
     * Shared by the SSID field and, in temp mode, the password field; every edit recomputes from
     * both fields whether Next is enabled.
     */
    private class SSIDTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String ssid = mWifiSsidEdt.getText().toString().trim();
            String pwd = mWifiPwdEdt.getText().toString().trim();
            // Router mode needs only a non-blank SSID. Temp mode also needs a trimmed password of
            // at least 8 characters, so "  abc1234 " trims to 7 and keeps Next disabled.
            boolean enable = !TextUtils.isEmpty(ssid);
            if(mSetupInfo.isTemp()){
                enable = enable && !TextUtils.isEmpty(pwd) && pwd.length() >= 8;
            }
           if(enable){
               mNextTv.setEnabled(true);
               mNextTv.setAlpha(1.0f);
           }else{
               mNextTv.setEnabled(false);
               mNextTv.setAlpha(0.5f);
           }
        }
    }


    /**
     * Ids are compared against R while the bindings use R2.
     */
    @OnClick({R2.id.wifi_list_iv, R2.id.eye_pwd_iv, R2.id.next_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.wifi_list_iv) {
            // Hides the keyboard so it does not cover the popup anchored to the SSID row.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The arrow turns here on open and turns back on dismiss through the listener, so it
            // stays in step with the popup.
            toggleNarrow();
            // The popup and its listeners are built once; the list is handed over again on every
            // open.
            if (null == mPopupWindow) {
                mPopupWindow = new WiFiListPopupWindow(this);

                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toggleNarrow();
                    }
                });

                mPopupWindow.setOnClickListener(new WiFiListPopupWindow.OnClickListener() {

                    @Override
                    public void itemClicked(String ssid, int position) {
                        mPopupWindow.dismiss();
                            // Position 0 is the switch entry, which opens system Wi‑Fi settings;
                            // any other position is a remembered SSID.
                            if (position == 0) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } else {
                            // A cached password for the chosen SSID is filled in; otherwise the
                            // field is cleared so an old password does not carry over.
                            boolean editable = true;
                            if(!mSetupInfo.isTemp()){
                                if(mCacheWiFiInfos != null && !mCacheWiFiInfos.isEmpty()){
                                    String pwd = mCacheWiFiInfos.get(ssid);
                                    if(!TextUtils.isEmpty(pwd)){
                                        mWifiPwdEdt.setText(pwd);
                                        editable = false;
                                    }
                                }
                            }
                            if(editable){
                                mWifiPwdEdt.setText("");
                            }
                            // Setting the SSID last means the watcher's final run already sees the
                            // new password.
                            mWifiSsidEdt.setText(ssid);
                            mWifiSsidEdt.setSelection(ssid.length());
                        }
                    }
                });
            }
            mPopupWindow.setWifis(mWiFis);
            mPopupWindow.show(mSsidLayout);
        } else if (id == R.id.eye_pwd_iv) {
             // Switches between plain and masked text by comparing against the shared HideReturns
             // instance, which initView sets as the default.
             if(mWifiPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                 mWifiPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                 mEyePwdIv.setImageResource(R.mipmap.person_icon_eye_hidden);
             }else {
                 mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                 mEyePwdIv.setImageResource(R.mipmap.person_icon_eye_show);
             }
             // Keeps the cursor at the end of the password after the switch.
             mWifiPwdEdt.setSelection(mWifiPwdEdt.getText().toString().length());
        } else if (id == R.id.next_tv) {
            // The SSID is not trimmed here, unlike in gotoNextPage, so the map lookups use the raw
            // text.
            String ssid = mWifiSsidEdt.getText().toString();
            if(!mSetupInfo.isTemp()){
                // 5 GHz check for router mode; it applies only when the SSID is a connected
                // network recorded in mWifiInfoMap.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mWifiInfoMap != null && mWifiInfoMap.containsKey(ssid)){
                    WifiInfo info = mWifiInfoMap.get(ssid);
                    if(info != null){
                        int freque = info.getFrequency();
                        // Frequencies are in MHz, so 5000 and above marks a 5 GHz connection. The
                        // tip shows only if the SSID is neither in the 2.4 GHz scan map nor in the
                        // history part of mWiFis; indexOf > 0 skips the switch entry at index 0.
                        // Connected at 5180 MHz to a network never scanned or used before, needTip
                        // becomes true and the flow stops.
                        if(freque >= 5000){
                            boolean needTip = false;
                            if(mWiFiMaps == null || !mWiFiMaps.containsKey(ssid)){
                                if(mWiFis != null && mWiFis.indexOf(ssid) > 0){
                                    //历史WiFi，不需要弹出提示
                                }else{
                                    needTip = true;
                                }
                            }

                            if(needTip){
                                show5GWifiDialog();
                                return;
                            }

                        }
                    }
                }

                // A null id from DeviceTool skips this check; a match with the id in mSetupInfo
                // shows the hotspot dialog and stops the flow.
                String eseeId = DeviceTool.getEseeIdFromSSID(ssid);
                if(eseeId != null && eseeId.equals(mSetupInfo.getEseeId())){
                    //不允许用户用设备的热点名连接设备，需要换其他WiFi配网
                    showConnectDeviceHostDialog();
                    return;
                }
            }
            // Password rules: empty opens a prompt that still lets the user continue, 1 to 7 or
            // more than 128 characters is refused, and 8 to 128 continues. The password is not
            // trimmed, so spaces count.
            String pwd = mWifiPwdEdt.getText().toString();
            if(TextUtils.isEmpty(pwd)){
                showEmptyPwdDialog();
            }else if(pwd.length() > 128 || pwd.length() < 8){
                showPwdDemandErrDialog();
            }else{
                gotoNextPage();
            }
        }
    }

    //切换WiFi列表显示状态
    private void toggleNarrow() {
        // Alternates the arrow between 90 and 270 degrees; any starting rotation other than 90
        // becomes 90 on the first call.
        if (mWifiListIv.getRotation() == 90) {
            mWifiListIv.setRotation(270);
        } else {
            mWifiListIv.setRotation(90);
        }
    }

    /**
     * Reads the connected network through NetworkUtil, whose result this code reads as the SSID at
     * index 0 and the WifiInfo at index 1. A null result, an empty SSID or one containing unknown
     * ssid changes nothing.
     */
    private void getCurrentUserWifi(){
        final Object[] result = NetworkUtil.getCurrentConnectWifi(this);
        if(result != null){
            String ssid = (String)result[0];
            WifiInfo info = (WifiInfo) result[1];
            if (!TextUtils.isEmpty(ssid)) {
                if (!ssid.contains("unknown ssid")) {
                    // Same password prefill as the popup item handler: the cached password in
                    // router mode, otherwise an empty field.
                    boolean editable = true;
                    if(!mSetupInfo.isTemp()){
                        if(mCacheWiFiInfos != null && !mCacheWiFiInfos.isEmpty()){
                            String pwd = mCacheWiFiInfos.get(ssid);
                            if(!TextUtils.isEmpty(pwd)){
                                mWifiPwdEdt.setText(pwd);
                                editable = false;
                            }
                        }
                    }
                    if(editable){
                        mWifiPwdEdt.setText("");
                    }
                    mWifiSsidEdt.setText(ssid);
                    mWifiSsidEdt.setSelection(ssid.length());
                    // Stored so the Next tap and gotoNextPage can check this network's frequency
                    // and BSSID.
                    if(mWifiInfoMap != null){
                        mWifiInfoMap.put(ssid, info);
                    }
                    // A connection change restarts the scan when permission allows and the scan is
                    // not already running.
                    if (PermissionUtil.isHasLocationPermission(this)) {
                        if (mScanApTask != null && !mScanApTask.isRunning()){
                            mScanApTask.exec(0, false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Prompt for when the phone's Wi‑Fi is off; confirm opens system Wi‑Fi settings and the cancel
     * callback does nothing.
     */
    private void showWiFiClosedDialog(){
        if(mWifiClosedDialog == null){
            mWifiClosedDialog = new CommonTipDialog(SelectWifiForQrPairActivity.this);
            // The dialog is shown before its texts are set, as with every dialog here; the
            // isShowing check below then skips a second show.
            mWifiClosedDialog.show();
            mWifiClosedDialog.mContentTv.setText(SrcStringManager.SRC_addDevice_phone_no_wifi);
            mWifiClosedDialog.setContentMargins(25, 48, 25, 40);
            mWifiClosedDialog.mConfirmBtn.setText(SrcStringManager.SRC_addDevice_to_connect);
            mWifiClosedDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mWifiClosedDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean clickAction) {

                }
            });
        }

        if(!mWifiClosedDialog.isShowing()){
            mWifiClosedDialog.show();
        }
    }

    /**
     * Confirming this prompt continues with an empty password, which gotoNextPage records as an
     * open network.
     */
    private void showEmptyPwdDialog(){
        if(mEmptyPwdDialog == null){
            mEmptyPwdDialog = new CommonTipDialog(SelectWifiForQrPairActivity.this);
            mEmptyPwdDialog.show();
            mEmptyPwdDialog.mContentTv.setText(SrcStringManager.SRC_addDevice_WiFi_password_empty);
            mEmptyPwdDialog.setContentMargins(25, 48, 25, 42);
            mEmptyPwdDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    gotoNextPage();
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean clickAction) {

                }
            });
        }

        if(!mEmptyPwdDialog.isShowing()){
            mEmptyPwdDialog.show();
        }
    }

    /**
     * Shown when the chosen router network is 5 GHz; confirm opens Wi‑Fi settings so the user can
     * switch.
     */
    private void show5GWifiDialog(){
        if(m5GWiFiDialog == null){
            m5GWiFiDialog = new CommonTipDialog(SelectWifiForQrPairActivity.this);
            m5GWiFiDialog.show();
            m5GWiFiDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_5G_prompt);
            m5GWiFiDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            m5GWiFiDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            m5GWiFiDialog.mConfirmBtn.setText(SrcStringManager.SRC_addDevice_switch_WiFi);
            m5GWiFiDialog.mTitleTv.setVisibility(View.VISIBLE);
            m5GWiFiDialog.setTitleTopMargin(17);
            m5GWiFiDialog.setContentMargins(15,16,15,19);
            m5GWiFiDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean clickAction) {

                }
            });
        }

        if(!m5GWiFiDialog.isShowing()){
            m5GWiFiDialog.show();
        }
    }

    /**
     * Only an acknowledgement: the cancel button is hidden and no click listener is set.
     */
    private void showPwdDemandErrDialog(){
        if(mPwdDemandErrDialog == null){
            mPwdDemandErrDialog = new CommonTipDialog(SelectWifiForQrPairActivity.this);
            mPwdDemandErrDialog.show();
            mPwdDemandErrDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_router_password_8_to_128);
            mPwdDemandErrDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mPwdDemandErrDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mPwdDemandErrDialog.hideCancelBtn();
            mPwdDemandErrDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mPwdDemandErrDialog.mTitleTv.setVisibility(View.VISIBLE);
            mPwdDemandErrDialog.setTitleTopMargin(17);
            mPwdDemandErrDialog.setContentMargins(22, 19, 22, 17);
        }

        if(!mPwdDemandErrDialog.isShowing()){
            mPwdDemandErrDialog.show();
        }
    }

    /**
     * Shown when the SSID belongs to the device being added; confirm opens Wi‑Fi settings.
     */
    private void showConnectDeviceHostDialog(){
        if(mConnectDeviceHostDialog == null){
            mConnectDeviceHostDialog = new CommonTipDialog(SelectWifiForQrPairActivity.this);
            mConnectDeviceHostDialog.show();
            mConnectDeviceHostDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_connect_device_hotspot);
            mConnectDeviceHostDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mConnectDeviceHostDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mConnectDeviceHostDialog.mConfirmBtn.setText(SrcStringManager.SRC_addDevice_switch_WiFi);
            mConnectDeviceHostDialog.mTitleTv.setVisibility(View.VISIBLE);
            mConnectDeviceHostDialog.setTitleTopMargin(17);
            mConnectDeviceHostDialog.setContentMargins(12,16,12,19);
            mConnectDeviceHostDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean clickAction) {

                }
            });
        }

        if(!mConnectDeviceHostDialog.isShowing()){
            mConnectDeviceHostDialog.show();
        }
    }

    /**
     * 跳转到二维码配对页面
     */
    private void gotoNextPage() {
        // The SSID is trimmed but the password is kept as typed. In temp mode the fixed IPC-
        // prefix is added back, so 12345678 becomes IPC-12345678.
        String ssid = mWifiSsidEdt.getText().toString().trim();
        String pwd = mWifiPwdEdt.getText().toString();

        if(mSetupInfo.isTemp()){
            ssid = "IPC-" + ssid;
        }
        mSetupInfo.getUserWifi().setSSID(ssid);
        mSetupInfo.getUserWifi().setPassword(pwd);
        // Capabilities are not read from the network: any non-empty password gives the WPA/WPA2
        // CCMP string and an empty one gives the plain ESS string.
        String capabilities = "[ESS]";

        if(pwd.length() >= 1){
            capabilities = "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]";
        }
        mSetupInfo.getUserWifi().setCapabilities(capabilities);
        // The BSSID is cleared first so a value from an earlier attempt does not survive. The
        // connected network's info is preferred, then the scan map.
        mSetupInfo.getUserWifi().setBSSID(null);
        if(mWifiInfoMap != null && mWifiInfoMap.containsKey(ssid)){
            WifiInfo info = mWifiInfoMap.get(ssid);
            // The fixed address 02:00:00:00:00:00 counts as no usable BSSID, and a connection at
            // 5000 MHz or above is skipped as well.
            if(info != null && !"02:00:00:00:00:00".equals(info.getBSSID())){
                boolean available = true;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    int freque = info.getFrequency();
                    if(freque >= 5000){
                        available = false;
                    }
                }
                if(available){
                    mSetupInfo.getUserWifi().setBSSID(info.getBSSID());
                }
            }
        }

        // Falls back to the scanned entry, which updateWifiList already limited to 2.4 GHz, only
        // when WifiInfo gave no BSSID.
        if(TextUtils.isEmpty(mSetupInfo.getUserWifi().getBSSID()) && mWiFiMaps != null && mWiFiMaps.containsKey(ssid)){
            ScanResult sr = mWiFiMaps.get(ssid);
            if(sr != null && !"02:00:00:00:00:00".equals(sr.BSSID)){
                mSetupInfo.getUserWifi().setBSSID(sr.BSSID);
            }
        }

        //存储WiFi列表
        if(mWiFis != null){
            // Keeps the history most recent first after the switch entry, capped at seven items in
            // total, so six SSIDs. [switch, A, B, C, D, E, F] with a new G becomes [switch, G, A,
            // B, C, D, E]; reusing C moves it to index 1.
            if(!mWiFis.contains(ssid)){
                mWiFis.add(1, ssid);
                if(mWiFis.size() > 7){
                    mWiFis.remove(mWiFis.size() - 1);
                }
            }else{
                mWiFis.remove(ssid);
                mWiFis.add(1, ssid);
            }

            // The switch entry is left out of the saved JSON, so getCacheWiFiList can prepend it
            // again on the next visit.
            if(mPreferencesManager != null){
                List<String> cacheData = new ArrayList<>();
                for(int i = 1; i < mWiFis.size(); i++){
                    cacheData.add(mWiFis.get(i));
                }
                mPreferencesManager.cacheLruUseWifiList(JAGson.getInstance().toJson(cacheData));
            }
        }

        // Stops the scan before leaving, so it does not keep running behind the next page.
        if(mScanApTask != null){
            //停止扫描WiFi
            mScanApTask.requestStop();
        }
        // The route is named by class string and carries the updated setup info under the same key
        // it arrived with.
        Router.build("com.dalvafen.device.activity.QrPairCodeActivity")
                .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                .go(this);
    }

    /**
     * Loads the saved SSID history into mWiFis and the SSID-to-password map into mCacheWiFiInfos;
     * empty preference values leave both untouched. It runs before the switch entry is inserted,
     * so the history starts at index 0 and is then shifted by one.
     */
    private void getCacheWiFiList(){
        // Created only here, so in temp mode it stays null and gotoNextPage saves no history.
        mPreferencesManager = new SettingSharePreferencesManager(this, "setting");
        String cacheData = mPreferencesManager.getLruUseWifiList();
        if(!TextUtils.isEmpty(cacheData)){
            List<String> history = JAGson.getInstance().fromJson(cacheData, new TypeToken<List<String>>() {
            }.getType());

            if(mWiFis != null && history != null && !history.isEmpty()){
                mWiFis.addAll(history);
            }
        }

        cacheData = mPreferencesManager.getCacheUseWifiMap();
        if(!TextUtils.isEmpty(cacheData)){
            mCacheWiFiInfos = JAGson.getInstance().fromJson(cacheData, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    /**
     * Only scan results are handled. The stop flag is ignored, so every batch is merged into the
     * map.
     */
    @Override
    public void onTaskChanged(DeviceSetupTag setupTag, Object obj, boolean stop) {
        switch (setupTag) {
            case SCAN_AP_DEVICE:
                updateWifiList(obj);
                break;
            default:
        }
    }

    /**
     * Returns false for every timeout, whatever the tag.
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag setupTag, Object extra, long diff) {
        return false;
    }

    /**
     * Scan error codes arrive as an Integer in extra.
     */
    @Override
    public void onTaskError(DeviceSetupTag setupTag, Object extra) {
        switch (setupTag) {
            case SCAN_AP_DEVICE:
                // -3: 扫描需要开启GPS
                if (-3 == (Integer) extra) {
                    // The GPS prompt is built only once; after that, while mGpsDialog exists, this
                    // path does not show it again.
                    if (mGpsDialog == null) {
                        showGpsDialog();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Scan results arrive as a List of ScanResult in obj. Entries are only added, never replaced
     * or removed, so the first result per SSID stays until onDestroy. Blank SSIDs, device hotspots
     * and frequencies of 5000 MHz or more are skipped.
     */
    private void updateWifiList(Object obj) {
        List<ScanResult> scanWiFis = (List<ScanResult>) obj;
        for(ScanResult sr : scanWiFis){
            //过滤设备热点和5G WiFi
            if(!TextUtils.isEmpty(sr.SSID) && !DeviceTool.isEseeDevice(sr.SSID) && sr.frequency < 5000){
                if(!mWiFiMaps.containsKey(sr.SSID)){
                    mWiFiMaps.put(sr.SSID, sr);
                }
            }
        }
    }

    /**
     * 弹出开启手机GPS位置的提示
     */
    private void showGpsDialog() {
        // Confirm opens location settings for a result, which onActivityResult recognises by
        // REQUEST_GPS_ACTION.
        if (null == mGpsDialog) {
            mGpsDialog = new CommonTipDialog(this);
            mGpsDialog.show();
            mGpsDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mGpsDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mGpsDialog.mContentTv.setText(SrcStringManager.SRC_access_GPS);
            mGpsDialog.setClickListener(new CommonTipDialog.ClickListener() {

                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,REQUEST_GPS_ACTION);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean clickAction) {

                }
            });
        }
        if (!mGpsDialog.isShowing()) {
            mGpsDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the time on this page in whole seconds by integer division, so 4500 ms gives 4,
        // under a code chosen by mode; an mTitle of 0 logs nothing.
        mEndTime = System.currentTimeMillis();
        long time = 0;
        if(mTitle == 1) {//设置设备WiFi密码界面
            time = (mEndTime - mStartSetWifiPwd)/1000L;
            AddDeviceLogManage.getInstance().setPageTime("2080",time);
            mStartSetWifiPwd = 0;
        }else if (mTitle == 2){//选择连接一个WiFi, 并输入WiFi密码界面
            time = (mEndTime - mStartConnectTime)/1000L;
            AddDeviceLogManage.getInstance().setPageTime("2060",time);
            mStartConnectTime = 0;
        }
    }
}
