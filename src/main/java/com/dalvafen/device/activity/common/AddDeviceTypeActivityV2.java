/*
 * Extends the add-device type chooser with an automatic flow for the WIRELESS_V2 choice when
 * DeviceTool.isConnectOnIPC reports true: it first fetches the account's device list, then scans
 * the LAN for up to ten seconds. It then opens the pairing or preview screen for the first
 * single-channel device found that is not already in that list. Other choices open their own
 * screens, and the scan-QR and TUYA_DEVICE choices show a login prompt in local mode. Task results
 * arrive through onTaskChanged, onTaskError and onTaskTimeout, which share mScanTaskRunning and
 * mDeviceInfos with the click handler. If a device is found while the screen is paused, the
 * navigation is kept in mDelayTask and run on the next onResume.
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.DeviceHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeActivityV2 extends AddDeviceTypeActivity {

    private static final String TAG = "AddDeviceTypeActivityV2";

    private static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";

    /**
     * Scan length in milliseconds (10 * 1000 = 10000), passed to TaskScanLanDevice and compared in
     * onTaskTimeout to detect the final timeout.
     */
    private static final int DELAY_TIME_SEARCH = 10 * 1000;

    private Handler mHandler;

    /**
     * Navigation deferred because a device was found while not focused; onResume runs it once and
     * clears it.
     */
    private DelayTask mDelayTask;

    private BaseTask mLanScanTask, mListTask;

    /**
     * Null means the list has not been fetched yet, so getDeviceList fetches it. After a fetch
     * error or timeout it becomes an empty list, so the scan still runs but no duplicate can
     * match.
     */
    private List<DeviceInfo> mDeviceInfos;

    /**
     * mFocused is true between onResume and onPause. mScanTaskRunning blocks a second scan start
     * and gates result handling; it is cleared when a device is taken, on scan error and on the
     * final timeout.
     */
    private boolean mFocused, mScanTaskRunning;

    private CommonTipDialog mLoginDialog;

    private long mStartTime, mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        mHandler = new Handler();
        initView();
    }

    private void initView() {
        mCommonTitleTv.setText(SrcStringManager.SRC_adddevice_not_find_other);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        if (mDelayTask != null) {
            mDelayTask.doTask(this);
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocused = false;
        mEndTime = System.currentTimeMillis();
        // Whole seconds since onCreate, truncated by integer division; e.g. 95400 ms gives 95. It
        // is measured from onCreate on every pause, so a later pause reports the total time, not
        // the time since the last resume.
        long time = (mEndTime - mStartTime) / 1000;
        long log_time;
        log_time = time ;
        AddDeviceLogManage.getInstance().setPageTime("1200", log_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing both tasks here keeps them from reporting back to a destroyed screen.
        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }
        if (mListTask != null) {
            mListTask.release();
            mListTask = null;
        }

        if (mHandler != null) {
            // Dropping queued Runnables and nulling mHandler also makes onTaskChanged ignore any
            // scan result that arrives after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
    }

    @Override
    public void onTypeClicked2(View view, int position, DeviceTypeInfo info) {
        Intent intent = null;
        switch (info.getType()) {
            case WIRELESS_V2:
                // When connected, no screen is opened here; the list fetch and scan callbacks
                // decide where to go, and the loading indicator stays until a result, error or
                // final timeout.
                boolean connectOnIPC = DeviceTool.isConnectOnIPC(this);
                if (connectOnIPC) {
                    showLoading(false);
                    getDeviceList();
                } else {
                    intent = new Intent(this, SearchGuidedActivity.class);
                }
                break;
            case ID:
            case MULTIPLE_INTEGRATION:
                intent = new Intent(this, AddIDDeviceActivity.class);
                break;
            case LAN:
                intent = new Intent(this, AddLanDeviceActivityV2.class);
                break;
            case TUYA_DEVICE:
                // In local mode this choice only prompts for login.
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginDialog();
                    return;
                }
                break;
            case SCAN_DEVICE: {
                if (OpenAPIManager.getInstance().isLocalMode()) {
                    showLoginDialog();
                    return;
                }
                intent = new Intent(this, ResetQrPairDeviceActivity.class);
                // Scan-QR setup starts with an empty id, one channel, type 0, user "admin" and an
                // empty password, with extras marking the device as not being reset and its id as
                // unknown.
                mSetupInfo = new DeviceSetupInfo();
                mSetupInfo.setEseeId("");
                mSetupInfo.setChannelCount(1);
                mSetupInfo.setDeviceType(0);
                mSetupInfo.setDeviceUser("admin");
                mSetupInfo.setDevicePassword("");
                intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                intent.putExtra("bundle_reset_device", false);
                intent.putExtra("bundle_unknown_id", true);
                break;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void getDeviceList() {
        // A list from an earlier fetch, even an empty one, is reused, so a second click goes
        // straight to scanning.
        if (mDeviceInfos != null) {
            startScanDevice();
            return;
        }
        if (mListTask == null) {
            mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            mListTask.setCallback(this);
        }
        // A fetch still in flight is stopped and then run again with the current access token.
        if (mListTask.isRunning()) {
            mListTask.requestStop();
        }
        mListTask.exec(0L, mAccessToken, null, true);
    }

    private void startScanDevice() {
        // A scan already in progress is not restarted; this flag, not isRunning, decides.
        if (mScanTaskRunning) {
            return;
        }
        if (mLanScanTask == null) {
            mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, DELAY_TIME_SEARCH);
            mLanScanTask.setCallback(this);
        }
        mScanTaskRunning = true;
        if (mLanScanTask != null && !mLanScanTask.isRunning()) {
            Object[] params = new Object[]{null, true, false, false, false};
            mLanScanTask.exec(0L, params);
        }
    }

    private void stopScanDevice() {
        // Clearing the flag first makes any result Runnables already queued drop their devices.
        mScanTaskRunning = false;
        if (mLanScanTask != null && mLanScanTask.isRunning()) {
            mLanScanTask.requestStop();
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag setupTag, final Object object, boolean finished) {
        super.onTaskChanged(setupTag, object, finished);
        if (setupTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Results after destroy or after a device was already taken are ignored.
            if (mHandler == null || !mScanTaskRunning) {
                return;
            }
            // Work is posted to the Handler made in onCreate, so device handling and navigation
            // run on that thread's queue in arrival order.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unconvertible results return null and are skipped; any exception while
                        // handling one device is swallowed, so the scan goes on.
                        LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDeviceInfo(object);
                        if (info == null) {
                            return;
                        }
                        // When the device id yields an esee id it replaces the one from the scan.
                        String eseeIdFromSSID = DeviceTool.getEseeIdFromSSID(info.getDeviceID());
                        if (!TextUtils.isEmpty(eseeIdFromSSID)) {
                            info.setEseeId(eseeIdFromSSID);
                        }
                        // Only single-channel devices are taken; others are skipped and the scan
                        // keeps running.
                        if (info.getChannelCount() == 1) {
                            // Checked again because several results can be queued before the first
                            // one stops the scan; only the first single-channel device reaches
                            // addCommonDevice.
                            if (mScanTaskRunning) {
                                stopScanDevice();
                                addCommonDevice(info);
                            }
                        }
                    } catch (Exception e) {
                        // something error during device add, just ignore
                    }
                }
            });
        } else if (setupTag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A null result sets no list and starts no scan, leaving the loading indicator
            // showing.
            DeviceListInfo deviceListInfo = (DeviceListInfo) object;
            if (deviceListInfo != null) {
                mDeviceInfos = deviceListInfo.getList();
                if (mDeviceInfos == null) {
                    mDeviceInfos = new ArrayList<>();
                }
                startScanDevice();
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag setupTag, Object object) {
        super.onTaskError(setupTag, object);
        if (setupTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            dismissLoading();
            mScanTaskRunning = false;
        } else if (setupTag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A failed fetch still leads to a scan, with an empty list so no device counts as
            // already added.
            mDeviceInfos = new ArrayList<>();
            startScanDevice();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag setupTag, Object object, long delayTime) {
        if (setupTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Only a timeout at the end of the scan stops it, e.g. delayTime 9996 gives 9996 + 5
            // >= 10000. Earlier timeouts fall through to the parent's handling.
            if (delayTime + 5 >= DELAY_TIME_SEARCH) {
                dismissLoading();
                mScanTaskRunning = false;
                return true;
            }
        } else if (setupTag == DeviceSetupTag.GET_DEVICE_LIST) {
            mDeviceInfos = new ArrayList<>();
            startScanDevice();
        }
        return super.onTaskTimeout(setupTag, object, delayTime);
    }

    private void addCommonDevice(LanDeviceInfo info) {
        // A device whose non-empty esee id matches one on the account is rejected with a toast.
        // The scan has already been stopped, so nothing more is found until the user clicks again.
        if (null != mDeviceInfos) {
            for (DeviceInfo deviceInfo : mDeviceInfos) {
                if (!TextUtils.isEmpty(deviceInfo.getEseeid()) && deviceInfo.getEseeid().equals(info.getEseeId())) {
                    dismissLoading();
                    showToast(SrcStringManager.SRC_addDevice_already_exists);
                    return;
                }
            }
        }
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(info.getEseeId());
        mSetupInfo.setChannelCount(info.getChannelCount());
        mSetupInfo.setDeviceType(info.getDeviceType());
        mSetupInfo.setDeviceId(info.getDeviceID());

        // The type read from the scan is overwritten with 0, or 46 when the device id starts with
        // "F". DeviceHelper.handleMulticastData may then change the setup info further.
        mSetupInfo.setDeviceType(0);
        mSetupInfo.setSerialId("JA" + info.getDeviceID());
        if (!TextUtils.isEmpty(info.getDeviceID()) && info.getDeviceID().startsWith("F")) {
            mSetupInfo.setDeviceType(46);
        }
        DeviceHelper.handleMulticastData(info, mSetupInfo);
        mSetupInfo.setDeviceUser("admin");
        mSetupInfo.setDevicePassword("");
        dismissLoading();
        String serialId = mSetupInfo.getSerialId();
        // The serial is "JA" plus the device id, so an id starting with "B", e.g. "B123", gives
        // "JAB123" and goes to QR pairing; other devices go to video preview.
        boolean batteryDev = !TextUtils.isEmpty(serialId) && serialId.startsWith("JAB");

        if (mFocused) {
            Intent intent = new Intent(this, batteryDev ? ResetQrPairDeviceActivity.class : PreViewDeviceVideoActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);
        } else {
            // Only the last deferred task is kept. It reads mSetupInfo when it runs, not when it
            // is created.
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, batteryDev ? ResetQrPairDeviceActivity.class : PreViewDeviceVideoActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    startActivity(intent);
                }
            };
        }
    }

    private void showLoginDialog() {
        // The dialog is built once and reused; later calls only show it again if it is hidden.
        if (mLoginDialog == null) {
            mLoginDialog = new CommonTipDialog(this);
            mLoginDialog.show();
            mLoginDialog.mContentTv.setText(SrcStringManager.SRC_local_mode_tips);
            mLoginDialog.mConfirmBtn.setText(SrcStringManager.SRC_login);
            mLoginDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mLoginDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mLoginDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Confirm closes every activity and opens the login screen by its route name
                    // in a new task.
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(AddDeviceTypeActivityV2.this);
                }

                @Override
                public void cancel(View view) {
                }

                @Override
                public void dismiss(boolean byUser) {

                }
            });
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * Navigation step run later with a Context, used to defer starting an activity until the
     * screen is resumed.
     */
    public interface DelayTask {
        void doTask(Context context);
    }
}
