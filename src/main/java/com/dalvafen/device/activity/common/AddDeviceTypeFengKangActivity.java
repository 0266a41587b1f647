/*
 * Offers four ways to add a device: code scanning, AP pairing, a network-cable LAN flow and a
 * stand-alone mode, and stores the chosen way in the user cache. In stand-alone mode, when
 * DeviceTool.isConnectOnIPC reports true, it fetches the account's device list once and then runs
 * a LAN scan whose results arrive through the task callbacks. The first single-channel device
 * found stops the scan. Unless that device is already in the list, it is turned into setup info
 * and opened in a pairing result screen. Navigation requested while the screen is not resumed is
 * kept as a DelayTask and run from onResume.
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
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
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：设备添加方式选择界面
 */
public class AddDeviceTypeFengKangActivity extends DeviceTaskActivity {
    private static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    /**
     * Scan timeout handed to TaskScanLanDevice, and the limit that onTaskTimeout compares the
     * reported timeout against.
     */
    private static final int DELAY_TIME_SEARCH = 10 * 1000;

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.tv_scan)
    TextView mTvScan;
    @BindView(R2.id.type_ap_tv)
    TextView mTypeApTv;
    @BindView(R2.id.description_ap_tv)
    TextView mDescriptionApTv;
    @BindView(R2.id.type_wiremode_tv)
    TextView mTypeWiremodeTv;
    @BindView(R2.id.description_wiremode_tv)
    TextView mDescriptionWiremodeTv;
    @BindView(R2.id.type_single_tv)
    TextView mTypeSingleTv;
    @BindView(R2.id.description_single_tv)
    TextView mDescriptionSingleTv;

    @BindView(R2.id.type_ap)
    LinearLayout mTypeAp;
    @BindView(R2.id.type_wiremode)
    LinearLayout mTypeWiremode;
    @BindView(R2.id.type_single_mode)
    LinearLayout mTypeSingleMode;

    @BindView(R2.id.scan_iv)
    ImageView mScanIv;
    @BindView(R2.id.type_ap_iv)
    ImageView mTypeApIv;
    @BindView(R2.id.type_net_twine_iv)
    ImageView mTypeNetTwineIv;
    @BindView(R2.id.type_single_iv)
    ImageView mTypeSingleIv;

    private BaseTask mListTask;//获取设备列表任务
    private BaseTask mLanScanTask;//搜索局域网设备任务
    /**
     * Set when a scan starts and cleared on stop, error or final timeout. The posted result
     * runnables check it, so only one device gets added per scan.
     */
    private boolean mScanTaskRunning;//局域网搜索任务是否运行中
    /**
     * Null until the first fetch ends. An error or timeout leaves an empty list, so the scan still
     * runs and the duplicate check finds nothing.
     */
    private List<DeviceInfo> mDeviceInfos;//设备列表

    private Handler mHandler;//主线程Handler
    private DelayTask mDelayTask;
    /**
     * True only between onResume and onPause. It decides whether navigation runs at once or is
     * stored in mDelayTask.
     */
    private boolean mFocused;

    private CommonTipDialog mLoginDialog;
    private int mAddType = 0x0; // 记录添加类型 0x0:默认 0x1:二维码 0x2:AP热点 0x3:网线 0x4:单机模式

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_device_type_feng;
    }

    @Override
    protected void init() {
        super.init();
        // Created in init on the main thread, so scan results posted to it run on the UI thread.
        mHandler = new Handler();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        bindBack();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        mTvScan.setText(SrcStringManager.SRC_adddevice_Scan_add_device);
        mTypeApTv.setText(SrcStringManager.SRC_adddevice_AP_connection);
        mDescriptionApTv.setText(SrcStringManager.SRC_adddevice_wireless_network_connection);
        mTypeWiremodeTv.setText(SrcStringManager.SRC_adddevice_Network_cable_connection);
        mDescriptionWiremodeTv.setText(SrcStringManager.SRC_adddevice_connect_via_cable);
        mTypeSingleTv.setText(SrcStringManager.SRC_addevice_Stand_alone_mode);
        mDescriptionSingleTv.setText(SrcStringManager.SRC_addevice_connect_via_hotspot);
    }

    @OnClick({R2.id.scan_iv, R2.id.type_ap, R2.id.type_wiremode, R2.id.type_single_mode})
    public void onClick(View view) {
        int curId = view.getId();
        if (curId == R.id.scan_iv) {
            mAddType = 0x01;
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity").go(this);
        } else if (curId == R.id.type_ap) {
            mAddType = 0x02;
            handleApMode();
        } else if (curId == R.id.type_wiremode) {
            mAddType = 0x03;
            startActivity(new Intent(this, AddLanDeviceActivityV2.class));
        } else if (curId == R.id.type_single_mode) {
            mAddType = 0x04;
            // This branch returns early when DeviceTool.isConnectOnIPC is true, so on that path
            // the add type is not written to UserCache.
            if (DeviceTool.isConnectOnIPC(this)) {
                showLoading(false);
                getDeviceList();
                return;
            } else {
                startActivity(new Intent(this, DeviceHotSpotsActivity.class));
            }
        }
        UserCache.getInstance().setOdmAddType( mAddType);
    }

    /**
     * AP配网模式
     */
    private void handleApMode() {
        // In local mode AP pairing is not started; the user is offered a login instead.
        if (OpenAPIManager.getInstance().isLocalMode()) {
            showLoginDialog();
        } else {
            // Blank setup info with empty ID and password, one channel, type 0, user admin and not
            // temporary. The Wi-Fi selection screen receives it under the shared bundle key.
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

    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        // The list is fetched only once per screen instance; later taps go straight to scanning.
        if (mDeviceInfos != null) {
            startScanDevice();
            return;
        }
        if (mListTask == null) {
            mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            mListTask.setCallback(this);
        }
        // A request still running is stopped before exec, so only one fetch is in flight.
        if (mListTask.isRunning()) {
            mListTask.requestStop();
        }
        mListTask.exec(0L, mAccessToken, null, true);
    }

    /**
     * 开启设备的局域网搜索任务
     */
    private void startScanDevice() {
        // Prevents a second scan from starting while one is marked running, even if the task
        // itself has not started yet.
        if (mScanTaskRunning) {
            return;
        }
        if (mLanScanTask == null) {
            mLanScanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_2, DELAY_TIME_SEARCH);
            mLanScanTask.setCallback(this);
        }
        mScanTaskRunning = true;
        if (mLanScanTask != null && !mLanScanTask.isRunning()) {
            Object[] objects = new Object[]{null, true, false, false, false};
            mLanScanTask.exec(0L, objects);
        }
    }

    /**
     * 停止搜索设备
     */
    private void stopScanDevice() {
        mScanTaskRunning = false;
        if (mLanScanTask != null && mLanScanTask.isRunning()) {
            mLanScanTask.requestStop();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onTaskChanged(final DeviceSetupTag tag, final Object object, final boolean finished) {
        super.onTaskChanged(tag, object, finished);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {//搜索局域网设备
            // Results are handed to the main thread. After onDestroy nulls the handler, late
            // results are dropped here.
            if (mHandler != null && mScanTaskRunning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LanDeviceInfo lanDeviceInfo = AddCommonDeviceActivity.convertToLanDeviceInfo(object);
                            if (lanDeviceInfo == null) {
                                return;
                            }
                            // A non-empty ID derived from the LAN device ID replaces the LAN
                            // info's own ID; addCommonDevice compares that ID against the account
                            // list.
                            String eseeId = DeviceTool.getEseeIdFromSSID(lanDeviceInfo.getDeviceID());//获取局域网扫描的eseeId
                            if (!TextUtils.isEmpty(eseeId)) {
                                lanDeviceInfo.setEseeId(eseeId);
                            }
                            // Only single-channel devices are added. The inner flag check matters
                            // because several results can be queued. The first one stops the scan
                            // and clears the flag, so any queued after it do nothing.
                            if (lanDeviceInfo.getChannelCount() == 1) {//IPC局域网设备
                                if (mScanTaskRunning) {
                                    stopScanDevice();
                                    addCommonDevice(lanDeviceInfo);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {//获取设备列表
            // A null result leaves mDeviceInfos unchanged, so this callback starts no scan.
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
    public void onTaskError(DeviceSetupTag tag, Object error) {
        super.onTaskError(tag, error);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {//搜索局域网设备
            // A scan error ends the flow: loading hides and the flag clears, so a later tap can
            // scan again.
            dismissLoading();
            mScanTaskRunning = false;
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {//获取设备列表
            mDeviceInfos = new ArrayList<>();//初始化，继续进行局域网搜索
            startScanDevice();
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object param, long timeout) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {//搜索局域网设备
            // Only a timeout within 5 of the limit counts as final. For example, 9,995 + 5 =
            // 10,000 ends the scan and returns true without calling super. Smaller values fall
            // through to super.
            if (timeout + 5 >= DELAY_TIME_SEARCH) {
                dismissLoading();
                mScanTaskRunning = false;
                return true;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {//获取设备列表
            // A list fetch timeout is handled like an error, so scanning continues with an empty
            // list.
            mDeviceInfos = new ArrayList<>();//初始化，继续进行局域网搜索
            startScanDevice();
        }
        return super.onTaskTimeout(tag, param, timeout);
    }

    /**
     * 自动添加局域网设备
     *
     * @param deviceInfo 局域网设备
     */
    private void addCommonDevice(LanDeviceInfo deviceInfo) {
        // An account device with the same non-empty ID ends the flow with a toast. A null list
        // skips the check.
        if (mDeviceInfos != null) {
            for (DeviceInfo info : mDeviceInfos) {
                if (!TextUtils.isEmpty(info.getEseeid()) && info.getEseeid().equals(deviceInfo.getEseeId())) {
                    dismissLoading();
                    showToast(SrcStringManager.SRC_addDevice_already_exists);
                    return;
                }
            }
        }

        // The device type ends as 0, or 46 when the LAN device ID starts with F. The serial is the
        // device ID prefixed with JA.
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setEseeId(deviceInfo.getEseeId());
        mSetupInfo.setChannelCount(deviceInfo.getChannelCount());
        mSetupInfo.setDeviceType(deviceInfo.getDeviceType());
        mSetupInfo.setDeviceId(deviceInfo.getDeviceID());
        mSetupInfo.setDeviceType(0);
        mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
        if (!TextUtils.isEmpty(deviceInfo.getDeviceID()) && deviceInfo.getDeviceID().startsWith("F")) {
            mSetupInfo.setDeviceType(46);
        }
        // Runs after the fields above are set and before the serial is read, so anything it writes
        // into mSetupInfo is seen by the battery check below.
        DeviceHelper.handleMulticastData(deviceInfo, mSetupInfo);

        mSetupInfo.setDeviceUser("admin");//目前局域网仅支持admin账号
        mSetupInfo.setDevicePassword("");

        dismissLoading();
        String serialId = mSetupInfo.getSerialId();
        boolean isBatteryDev = false;
        // A serial starting with JAB routes to ResetQrPairDeviceActivity; any other goes to
        // AddQrPairDeviceSuccessActivity in local mode. For example, if handleMulticastData leaves
        // the serial alone, device ID B123 gives JAB123 and counts as a battery device.
        if (!TextUtils.isEmpty(serialId) &&
                serialId.startsWith("JAB")) {
            isBatteryDev = true;
        }
        gotoQrPairSetting(isBatteryDev);
    }

    /**
     * 跳转到预览界面
     *
     * @param batteryDev 是否电池类设备
     */
    private void gotoPreviewPage(final boolean batteryDev) {
        if (mFocused) {
            Intent intent = new Intent(this, batteryDev ? ResetQrPairDeviceActivity.class : PreViewDeviceVideoActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);

        } else {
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

    /**
     * 跳转到成功界面
     *
     * @param batteryDev 是否电池类设备
     */
    private void gotoQrPairSetting(final boolean batteryDev) {
        // If the screen is paused when the scan completes, the intent is built later in onResume
        // instead. A newer DelayTask replaces an older one, so only the last request runs.
        if (mFocused) {
            Intent intent = new Intent(this, batteryDev ? ResetQrPairDeviceActivity.class : AddQrPairDeviceSuccessActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            intent.putExtra("bundle_local_mode", true);
            // If the target activity is already in the stack, the activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask(Context context) {
                    Intent intent = new Intent(context, batteryDev ? ResetQrPairDeviceActivity.class : AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            };
        }
    }

    /**
     * 显示登录提示弹窗
     */
    private void showLoginDialog() {
        // The dialog is built and shown once, then its texts and listener are set. Later calls
        // only show it again if it is hidden.
        if (mLoginDialog == null) {
            mLoginDialog = new CommonTipDialog(AddDeviceTypeFengKangActivity.this);
            mLoginDialog.show();
            mLoginDialog.mContentTv.setText(SrcStringManager.SRC_local_mode_tips);
            mLoginDialog.mConfirmBtn.setText(SrcStringManager.SRC_login);
            mLoginDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mLoginDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mLoginDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Confirm closes every activity through ApplicationHelper and opens the login
                    // screen with FLAG_ACTIVITY_NEW_TASK.
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .go(AddDeviceTypeFengKangActivity.this);
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean show) {

                }
            });
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // Runs navigation that was deferred while paused, exactly once, then drops it.
        if (mDelayTask != null) {
            mDelayTask.doTask(this);
            mDelayTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing both tasks and clearing handler callbacks keeps task results from reaching a
        // destroyed screen.
        if (mLanScanTask != null) {
            mLanScanTask.release();
            mLanScanTask = null;
        }
        if (mListTask != null) {
            mListTask.release();
            mListTask = null;
        }
        if (mHandler != null) {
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

    /**
     * A deferred navigation step. onResume runs it, passing the activity as the context.
     */
    public interface DelayTask {
        void doTask(Context context);
    }
}
