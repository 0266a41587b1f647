/*
 * Guides the user to join the Wi-Fi network stored in the setup info, then confirms the device on
 * that network and opens the pair-success page. A network callback (API 21 and up) or a broadcast
 * receiver (older versions) triggers getCurrentWifi. That method posts to the main handler and
 * checks Wi-Fi state, location permission and, on Android 10 and up, location services before
 * comparing the current SSID with the target. If the setup info already carries an ID it navigates
 * at once; otherwise it starts a LAN scan, and the first single-channel device reported through
 * the listener methods fills in the setup info. Navigation waits in mTask while the page is
 * paused, and onDestroy unregisters every listener and releases the scan task.
 */
package com.dalvafen.device.activity.connect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.receiver.wifi.JAWifiReceiverAbs;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulesrc.SrcStringManager;

public class ConnectQrDeviceHostActivity extends BaseActivity implements OnTaskChangedListener {

    /**
     * Intent extra key; the Serializable DeviceSetupInfo that initData reads must be stored under
     * it.
     */
    public final static String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    /**
     * Scan duration in milliseconds, given to TaskScanLanDevice and also used by onTaskTimeout as
     * the limit for elapsed time.
     */
    private final static int DELAY_TIME_SEARCH = 10000;

    private final static String TAG = ConnectQrDeviceHostActivity.class.getSimpleName();

    @BindView(R2.id.tv_device_hotspot_setting)
    TextView mSettingTv;

    @BindView(R2.id.tv_device_hotspot_connect)
    TextView mTargetWiFiTv;

    private WifiManager mWifiManager;
    private BaseTask mLanScanTask;

    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private WifiEventReceiver mReceiver;

    private DeviceSetupInfo mSetupInfo;

    private CommonTipDialog mGpsDialog;
    private CommonTipDialog mLocationDialog;

    /**
     * True between onResume and onPause; route2SuccessPage uses it to choose between navigating
     * now and deferring.
     */
    private boolean mFocus;

    /**
     * Set by onRequestPermissionsResult so that the onResume after the system permission dialog
     * skips its own getCurrentWifi, since the result handler has already retried or shown a
     * dialog.
     */
    private boolean mRequestPermission;
    /**
     * Stops a second scan from starting, and makes onTaskChanged ignore results once the scan has
     * been stopped, has timed out or has failed.
     */
    private boolean mScanTaskRunning;
    /**
     * Navigation stored by route2SuccessPage while the page is unfocused; onResume runs it.
     */
    private DelayTask mTask;
    private Handler mHandler;

    /**
     * Set in onCreate; onPause reports the seconds elapsed since then.
     */
    private long mStartTime;
    private long mEndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_connect_qr_device_host);
        ButterKnife.bind(this);
        mStartTime = System.currentTimeMillis();
        initData();
        intiView();
    }

    /**
     * Deferred action, given the context it should run in when it is executed.
     */
    private interface DelayTask {
        void doTask(Context context);
    }

    private void initData() {

        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
        if (mSetupInfo == null) {
            finish();
        }

        mHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {

                    // Last network handled; repeated onAvailable calls for the same Network are
                    // skipped, so the SSID check runs once per network.
                    private String mLastNetId;

                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        String netId = network.toString();
                        if (netId.equals(mLastNetId)) {
                            return;
                        }
                        mLastNetId = netId;
                        getCurrentWifi();
                    }
                };
                // Stays registered until onDestroy; every Wi-Fi network that becomes available
                // re-runs the SSID check.
                mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
            }
        } else {
            // Before API 21, network state broadcasts drive the same check through
            // onWifiConnected.
            mReceiver = new WifiEventReceiver();
            mReceiver.setListener(new JAWifiReceiverAbs() {
                @Override
                public void onWifiConnected(Intent intent, NetworkInfo networkInfo) {
                    super.onWifiConnected(intent, networkInfo);
                    getCurrentWifi();
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mReceiver, filter);
        }

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The SEARCH_DEVICE_2 tag is what all three listener methods filter on; this activity
        // receives the scan callbacks.
        mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, DELAY_TIME_SEARCH);
        mLanScanTask.setCallback(this);
    }

    /**
     * Posts the check to the Handler created in initData, so callback threads never touch the UI
     * directly; it does nothing after onDestroy has nulled the handler.
     */
    private void getCurrentWifi() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWifiManager != null && mWifiManager.isWifiEnabled()) {

                        // Reading the SSID needs location permission; the check stops here, and
                        // onRequestPermissionsResult retries once the user answers.
                        if (!PermissionUtil.isHasLocationPermission(ConnectQrDeviceHostActivity.this)) {
                            PermissionUtil.requestLocationPermission(ConnectQrDeviceHostActivity.this);
                            return;
                        }

                        // On Android 10 and up, location services must also be on; below that,
                        // checkGPSForQ always passes.
                        if (checkGPSForQ()) {

                            // Element 0 of the returned array is read as the SSID string.
                            Object[] wifi = NetworkUtil.getCurrentConnectWifi(ConnectQrDeviceHostActivity.this);
                            if (wifi != null) {
                                String ssid = (String) wifi[0];
                                // Empty or "unknown ssid" values mean the SSID cannot be read yet,
                                // so the method waits for the next trigger.
                                if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
                                    return;
                                }
                                // Only an exact string match with the target SSID proceeds; on any
                                // other network nothing happens and the user stays on this page.
                                if (ssid.equals(mSetupInfo.getUserWifi().getSSID())) {
                                    // An ID already present in the setup info means no scan is
                                    // needed.
                                    if (!TextUtils.isEmpty(mSetupInfo.getEseeId())) {
                                        route2SuccessPage();
                                    } else {
                                        showLoading();
                                        startScanDevice();
                                    }
                                }
                            }
                        } else {
                            showGPSDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Navigates to the success page with the setup info and local mode set to true, then finishes
     * this page so it leaves the back stack; while unfocused, it stores the same steps in mTask.
     */
    private void route2SuccessPage() {
        if (mFocus) {
            Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                    .with("bundle_device_setup_info", mSetupInfo)
                    .with("bundle_local_mode", true)
                    .go(this);
            finish();
        } else {
            /**
             * Page is not in the foreground; navigate once it regains focus.
             */
            mTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity")
                            .with("bundle_device_setup_info", mSetupInfo)
                            .with("bundle_local_mode", true)
                            .go(context);
                    finish();
                }
            };
        }
    }

    /**
     * The dialog is built once and reused; later calls only show it again if it is hidden.
     */
    private void showGPSDialog() {
        if (mGpsDialog == null) {
            mGpsDialog = new CommonTipDialog(this);
            mGpsDialog.show();
            mGpsDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mGpsDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mGpsDialog.mContentTv.setText(SrcStringManager.SRC_access_GPS);
            mGpsDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Opens the system location settings; when the user returns, onResume runs the
                    // SSID check again.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean cancelCallback) {

                }
            });
        }
        if (!mGpsDialog.isShowing()) {
            mGpsDialog.show();
        }
    }

    private boolean checkGPSForQ() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return GPSUtil.isEnabled(this);
        }
        return true;
    }

    private void intiView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addevice_connect_device_wifi));
        mSettingTv.setText(SrcStringManager.SRC_adddevice_go_to_set);
        // Fills the target SSID into the localized prompt; if formatting fails, the exception is
        // only printed and the text view keeps its layout text.
        try {
            String waring = String.format(getSourceString(SrcStringManager.SRC_addevice_select_wifi),  mSetupInfo.getUserWifi().getSSID());
            mTargetWiFiTv.setText(waring);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.tv_device_hotspot_setting)
    public void onClickSetting(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocus = false;
        mEndTime = System.currentTimeMillis();
        // Integer division truncates, so 65,400 ms gives 65; each pause measures from onCreate, so
        // later pauses report cumulative time.
        long tempS = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("2140", tempS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocus = true;
        // Run a navigation that was deferred while the page was paused.
        if (mTask != null) {
            mTask.doTask(this);
            // The deferred navigation finishes the page, so the SSID check is skipped.
            return;
        }

        // Consumes the flag once so that only the resume right after a permission result is
        // skipped.
        if (mRequestPermission) {
            mRequestPermission = false;
            return;
        }
        getCurrentWifi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback was only registered on API 21 and up when the manager was non-null, so this
        // condition matches registration.
        if (mConnectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
            mConnectivityManager = null;
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mWifiManager = null;
        if (mGpsDialog != null) {
            if (mGpsDialog.isShowing()) {
                mGpsDialog.dismiss();
            }
            mGpsDialog = null;
        }

        if (mLocationDialog != null) {
            if (mLocationDialog.isShowing()) {
                mLocationDialog.dismiss();
            }
            mLocationDialog = null;
        }

        if (mHandler != null) {
            // Drops posted runnables so that no SSID check or scan result runs after destroy; the
            // null handler also turns getCurrentWifi and onTaskChanged into no-ops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mTask = null;

        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 with at least one result is handled, and only the first grant
        // result is inspected.
        if (requestCode == 102 && grantResults.length > 0) {
            // Set whether or not the permission was granted, so the following onResume does not
            // repeat the request.
            mRequestPermission = true;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCurrentWifi();
            } else {
                showLocationDialog();
            }
        }
    }

    /**
     * Same single-instance pattern as showGPSDialog; confirm opens the app's permission page so
     * the user can grant location access.
     */
    private void showLocationDialog() {
        if (mLocationDialog == null) {
            mLocationDialog = new CommonTipDialog(this);
            mLocationDialog.show();
            mLocationDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mLocationDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mLocationDialog.mContentTv.setText(SrcStringManager.SRC_access_GPS_need);
            mLocationDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    PermissionUtil.gotoPermissionPage(ConnectQrDeviceHostActivity.this);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean cancelCallback) {

                }
            });
        }
        if (!mLocationDialog.isShowing()) {
            mLocationDialog.show();
        }
    }


    /**
     * The flag is set before the task check, so a task that is already running or missing still
     * counts as a scan in progress until timeout, error or stop.
     */
    private void startScanDevice() {
        if (mScanTaskRunning) {
            return;
        }
        mScanTaskRunning = true;

        if (mLanScanTask != null && !mLanScanTask.isRunning()) {
            Object[] params = {null, true, false, false, false};
            mLanScanTask.exec(0L, params);
        }
    }

    /**
     * Clearing the flag first makes any results already queued on the handler be ignored.
     */
    private void stopScanDevice() {
        mScanTaskRunning = false;
        if (mLanScanTask != null) {
            if (mLanScanTask.isRunning()) {
                mLanScanTask.requestStop();
            }
        }
    }


    /**
     * Handles only this page's scan tag; usedTime + 5 >= 10000 means usedTime of 9995 or more, so
     * 9996 hides the loading view, clears the flag and returns true, while 8000 returns false.
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long usedTime) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (usedTime + 5 >= DELAY_TIME_SEARCH) {
                dismissLoading();
                mScanTaskRunning = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, final Object data, boolean success) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mHandler != null && mScanTaskRunning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LanDeviceInfo deviceInfo;
                            deviceInfo = AddCommonDeviceActivity.convertToLanDeviceInfo(data);
                            if (deviceInfo == null) {
                                return;
                            }

                            // An ID derived from the device ID overrides the reported one only
                            // when it is not empty.
                            String eseeId = DeviceTool.getEseeIdFromSSID(deviceInfo.getDeviceID());
                            if (!TextUtils.isEmpty(eseeId)) {
                                deviceInfo.setEseeId(eseeId);
                            }
                            int channelCount = deviceInfo.getChannelCount();
                            // Only single-channel devices are accepted; others are ignored and the
                            // scan keeps running.
                            if (channelCount == 1) {
                                if (mScanTaskRunning) {
                                    stopScanDevice();
                                    mSetupInfo.setEseeId(deviceInfo.getEseeId());
                                    mSetupInfo.setChannelCount(deviceInfo.getChannelCount());
                                    mSetupInfo.setDeviceType(deviceInfo.getDeviceType());
                                    mSetupInfo.setDeviceId(deviceInfo.getDeviceID());
                                    // The serial ID is the device ID with "JA" prepended.
                                    mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
                                    // Overrides the type copied from the scan result: 0 by
                                    // default, or 46 when the device ID starts with "F".
                                    mSetupInfo.setDeviceType(0);
                                    if (!TextUtils.isEmpty(deviceInfo.getDeviceID()) && deviceInfo.getDeviceID().startsWith("F")) {
                                        mSetupInfo.setDeviceType(46);
                                    }

                                    // Runs after the fields above are set and before the login
                                    // fields are filled.
                                    DeviceHelper.handleMulticastData(deviceInfo, mSetupInfo);

                                    // The login is set to the fixed user "admin" with an empty
                                    // password before navigating.
                                    mSetupInfo.setDeviceUser("admin");
                                    mSetupInfo.setDevicePassword("");

                                    route2SuccessPage();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object data) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            dismissLoading();
            mScanTaskRunning = false;
        }
    }

}
