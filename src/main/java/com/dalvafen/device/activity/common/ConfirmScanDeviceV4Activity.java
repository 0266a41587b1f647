/*
 * Confirms a device scanned from a QR code and carries the add through to the success page, a
 * failure page or a guide page. The intent picks one of three flows: adding a shared device by
 * token, showing a scan result only, or the normal add. In the normal add, the account's device
 * list is fetched first to reject duplicates. The ID path then runs an ownership check, a
 * third-party parameter fetch, a device connect, and name and password dialogs before execIdAdd or
 * a direct server add. The common path checks the network, looks the device up on the server or
 * scans the LAN, and then routes onward. Task results come back through onTaskChanged, onTaskError
 * and onTaskTimeout keyed by DeviceSetupTag, and each step rewrites the shared mSetupInfo. Page
 * jumps made while the screen is not focused are kept in mDelayTask and run from onResume.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.thirdService.ThirdServiceManager;
import com.dalvafen.bussiness.thirdService.listener.BindDeviceCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.dialog.SetDeviceNameDialog;
import com.dalvafen.device.dialog.SetDevicePwdDialog;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.log.collector.AddDeviceLog;
import com.dalvafen.device.log.collector.AddDeviceLogCollector;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskErrorParam;
import com.dalvafen.device.task.TaskExecParam;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.dev.TaskConnectDevice;
import com.dalvafen.device.task.dev.TaskGetThirdParams;
import com.dalvafen.device.task.http.TaskRequestDeviceList;
import com.dalvafen.device.task.wifi.TaskScanLanDevice;
import com.dalvafen.device.utils.LogcatUtil;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：    nvr设备及单接设备时进行确认扫描设备页面
 */
public class ConfirmScanDeviceV4Activity extends Add2ServerActivity implements SetDeviceNameDialog.OnClickCommitListener, DevicePwdDialog.OnClickBtnListener, SetDevicePwdDialog.OnClickBtnListener {

    private static final String TAG = ConfirmScanDeviceV4Activity.class.getSimpleName();
    /**
     * Intent extra keys read in initData. The setup-info key is also the key under which
     * mSetupInfo is handed to the next pages through Intent and Router.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    public static final String BUNDLE_ID_DEVICE_MODE = "bundle_id_device_mode";
    public static final String BUNDLE_ADD_DEVICE_LOCAL = "bundle_add_device_local";
    public static final String BUNDLE_HIDE_BACKGROUND = "bundle_hide_background";
    public static final String BUNDLE_SHOW_RESULT_CONTENT = "bundle_show_result_content";
    /**
     * A non-empty share token takes priority over every other extra, and initData returns before
     * reading them.
     */
    public static final String BUNDLE_SHARE_DEVICE_TOKEN = "bundle_share_device_token";
    public static final String BUNDLE_SHARE_DEVICE_TOKEN2 = "bundle_share_device_token2";
    /**
     * Five seconds. It is the connect task's timeout, and it is tripled to 15 seconds for the
     * password-change session.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    /**
     * Passed to the connect task as its auth-failure count.
     */
    private static final int CONNECT_RETRY_COUNT = 2;

    /**
     * Views are bound by ButterKnife through R2 ids, because annotation values must be
     * compile-time constants.
     */
    @BindView(R2.id.mBackFl)
    FrameLayout mBackFl;
    @BindView(R2.id.mDeviceIv)
    ImageView mDeviceIv;
    @BindView(R2.id.mDeviceIdTv)
    TextView mDeviceIdTv;
    @BindView(R2.id.mPrompt1Tv)
    TextView mPrompt1Tv;
    @BindView(R2.id.mAddBtn)
    Button mAddBtn;
    @BindView(R2.id.mNothingV)
    View mNothingV;

    /**
     * mConnectTask and mListTask are built in initData. The LAN scan and third-party parameter
     * tasks are built lazily on first use. All four are released in onDestroy.
     */
    private BaseTask mConnectTask;
    private BaseTask mListTask;
    private BaseTask mScanLanTask;
    private BaseTask mThirdParamTask;
    /**
     * Set only just before the list task runs, so that its GET_DEVICE_LIST result is handled here
     * rather than passed to the base class.
     */
    private boolean mExecListTask;//获取设备列表
    /**
     * Set only by getDeviceInfo for a single-channel device. While it is set, a connect timeout
     * falls back to a LAN scan or a guide page instead of the failure page. Every connect outcome
     * clears it.
     */
    private boolean mCheckSingleDeviceStatus;//单接设备状态校验

    /**
     * Moves callbacks from request threads onto the main thread. Callbacks check it for null, so
     * once onDestroy nulls it, late results are dropped.
     */
    private Handler mHandler;
    private SetDeviceNameDialog mNameDialog;
    private DevicePwdDialog mPwdDialog;
    private CommonTipDialog mTipDialog;
    private CommonTipDialog mNetworkTipDialog;
    private CommonTipDialog mLoginDialog;
    private CommonTipDialog mMonopolizeDialog;
    private SetDevicePwdDialog mSetPwdDialog;
    /**
     * Local add in ID mode: the device is added straight to the server through addLocalDevice, and
     * dialogs are shown without dimming.
     */
    private boolean mLocalMode;
    private boolean mHideBackground;
    /**
     * Set after the first connect error -24. From then on, a name commit opens the password dialog
     * and a successful connect goes straight to execIdAdd.
     */
    private boolean mDeviceHasPwd;
    /**
     * Each navigation helper overwrites this field, so only the latest deferred jump survives
     * until onResume.
     */
    private DelayTask mDelayTask;//用于延时数据加载，数据由Activity转移给后续Activity使用时，若当前Activity在后台时会出现递交失败的情况，此时将数据保存，延后用于跳转页面。
    /**
     * True between onResume and onPause. Navigation helpers start the next page only while this is
     * true, and otherwise store mDelayTask.
     */
    private boolean mFocused;
    private boolean mStatusBarColorSet;
    /**
     * Temporary device built in local mode. It is used to change the device password in
     * OnClickConfirm(String).
     */
    private DeviceWrapper mDeviceWrapper;
    private boolean mIdMode;
    /**
     * A non-empty value turns the screen into result display: the add button returns to the main
     * page and both back routes are blocked.
     */
    private String mShowResult;
    /**
     * Drives the password-error path: the first error asks for a name and then a password, the
     * second opens the retry dialog, and the third and later ones go to the failure page.
     */
    private int mPwdErrCount = 0;//密码错误次数
    private boolean mIsShowResultPrompt = false;
    private boolean mIsBackMain = false;
    private String mShareToken;

    /**
     * Start and end times for the page-stay log written in onPause.
     */
    private long mStartTime;
    private long mEndTime;


    /**
     * Set once, when the name dialog is first created, and read by recordSetNameDialogTime.
     */
    private long mStartNameDialog;
    private Long mEndNameDialog;

    /**
     * Set once, when the password dialog is first created, and read by recordSetPwdDialogTime.
     */
    private Long mStartPwdDialogTime;
    private Long mEndSetPwdDialogTime;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activty_confirm_scan_device;
    }

    /**
     * initData must run before initView, because initView reads the share token, the setup info
     * and the result string that initData fills in.
     */
    @Override
    protected void init() {
        super.init();
        initData();
        initView();
        // In ID mode with a local add or a hidden background, the user does not tap to confirm.
        // The screen is covered by mNothingV, the status bar is recoloured and the add starts at
        // once. mStatusBarColorSet lets onDestroy undo the colour.
        if (mIdMode && (mLocalMode || (mIdMode && mHideBackground))) {
            mNothingV.setVisibility(View.VISIBLE);
            StatusBarCompatUtil.setStatusBarColor(this, getResources().getColor(R.color.src_c47));
            mStatusBarColorSet = true;
            addIDDevice();
        }
    }

    /**
     * The cloud promotion check runs only when the API is not in local mode.
     */
    @Override
    protected boolean shouldCheckCloudPromotion() {
        return !OpenAPIManager.getInstance().isLocalMode();
    }

    private void initData() {
        mHandler = new Handler();
        // Results of the connect task come back to this activity's task callbacks under
        // CONNECT_DEVICE_2.
        mConnectTask = new TaskConnectDevice(this, DeviceSetupTag.CONNECT_DEVICE_2, CONNECT_TIMEOUT);
        ((TaskConnectDevice) mConnectTask).setAuthFailedCount(CONNECT_RETRY_COUNT);
        mConnectTask.setCallback(this);

        // Results of the list task come back under GET_DEVICE_LIST and are handled here only while
        // mExecListTask is set.
        mListTask = new TaskRequestDeviceList(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        mListTask.setCallback(this);

        Intent intent = getIntent();
        if (intent != null) {
            //分享设备流程
            mShareToken = intent.getStringExtra(BUNDLE_SHARE_DEVICE_TOKEN);
            // In the share flow, the setup info, ID mode and result extras are not read from the
            // intent at all.
            if (!TextUtils.isEmpty(mShareToken)) {
                return;
            }

            // This may be null. initView and the add path check it before use.
            mSetupInfo = (DeviceSetupInfo) intent.getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
            mIdMode = intent.getBooleanExtra(BUNDLE_ID_DEVICE_MODE, false);
            if (mIdMode) {
                mLocalMode = intent.getBooleanExtra(BUNDLE_ADD_DEVICE_LOCAL, false);
                // A local add forces a hidden background and builds a temporary device from the
                // setup info so that its password can be changed later.
                if (mLocalMode) {
                    mHideBackground = true;

                    mDeviceWrapper = createTempDevice();
                    if (mDeviceWrapper == null) {
                        finish();
                    }

                    // The language is matched by substring: a tag containing "zh" or "en" plays
                    // the matching prompt, and any other language plays nothing.
                    String tag = LocaleUtil.getInstance().getLocale().getLanguage();
                    if (tag.contains("zh")) {
                        //提示用户输入设备名称和密码
                        playSound(R.raw.set_name_and_password);
                    } else if (tag.contains("en")) {
                        playSound(R.raw.en_set_name_and_password);
                    }
                } else {
                    mHideBackground = intent.getBooleanExtra(BUNDLE_HIDE_BACKGROUND, false);
                }
            } else {
                // Only a non-ID launch can carry a result string to display.
                mShowResult = intent.getStringExtra(BUNDLE_SHOW_RESULT_CONTENT);
            }
        }
    }

    private void initView() {
        // The stay timer starts here and is not reset on resume, so every pause logs the time
        // since the view was built.
        mStartTime = System.currentTimeMillis();

        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_search_device));
        mDeviceIv.setImageResource(R.mipmap.search_device_ic_item);

        //分享设备
        if (!TextUtils.isEmpty(mShareToken)) {
            mAddBtn.setText(SrcStringManager.SRC_adddevice_confirm_add);
            mDeviceIdTv.setText(SrcStringManager.SRC_adddevice_share_device);
            mPrompt1Tv.setText(SrcStringManager.SRC_adddevice_scan_confirm_add);
            return;
        }

        if (mSetupInfo != null) {
            if (!TextUtils.isEmpty(mShowResult)) {
                //IDS扫描，当前用于显示二维码扫描出来结果的情况
                mIsShowResultPrompt = true;
                setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_connect_result));
                mPrompt1Tv.setText(SrcStringManager.SRC_adddevice_add_device_ID);
                mAddBtn.setText(SrcStringManager.SRC_completion);
                mDeviceIdTv.setText(mShowResult);
                mBackFl.setVisibility(View.GONE);
            } else {
                mPrompt1Tv.setText(SrcStringManager.SRC_adddevice_scan_success);
                mAddBtn.setText(SrcStringManager.SRC_add);
                // Shows the ID with a prefix, e.g. eseeId 123 becomes "ID: 123".
                mDeviceIdTv.setText(String.format("ID: %1$s", mSetupInfo.getEseeId()));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFocused = false;

        mEndTime = System.currentTimeMillis();
        // Whole seconds through integer division, e.g. 2999 ms becomes 2. The log key depends on
        // whether the result-display layout is shown.
        long stayTime = (mEndTime - mStartTime) / 1000;
        if (mIsShowResultPrompt) {
            AddDeviceLogManage.getInstance().setPageTime("9300", stayTime);
        } else {
            AddDeviceLogManage.getInstance().setPageTime("1100", stayTime);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mFocused = true;
        // Runs the navigation saved while the screen was unfocused, then clears it so that it runs
        // only once.
        if (mDelayTask != null) {
            mDelayTask.doTask();
            mDelayTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStatusBarColorSet) {
            StatusBarCompatUtil.removeStatusBarView(this);
        }
        // Pending runnables, including delayed finish and backToMain posts, are removed before the
        // tasks are released, so none of them run on a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mConnectTask != null) {
            mConnectTask.release();
            mConnectTask = null;
        }
        if (mListTask != null) {
            mListTask.release();
            mListTask = null;
        }
        if (mScanLanTask != null) {
            mScanLanTask.release();
            mScanLanTask = null;
        }
        if (mThirdParamTask != null) {
            mThirdParamTask.release();
            mThirdParamTask = null;
        }
        // Name and password dialogs that are still showing have their stay time logged before they
        // are dismissed.
        if (mNameDialog != null) {
            if (mNameDialog.isShowing()) {
                mNameDialog.dismiss();
                recordSetNameDialogTime();
            }
            mNameDialog = null;
        }
        if (mPwdDialog != null) {
            if (mPwdDialog.isShowing()) {
                mPwdDialog.dismiss();
                recordSetPwdDialogTime();
            }
            mPwdDialog = null;
        }
        if (mSetPwdDialog != null) {
            if (mSetPwdDialog.isShowing()) {
                mSetPwdDialog.dismiss();
            }
            mSetPwdDialog = null;
        }
        if (mTipDialog != null) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mTipDialog = null;
        }
        if (mNetworkTipDialog != null) {
            if (mNetworkTipDialog.isShowing()) {
                mNetworkTipDialog.dismiss();
            }
            mNetworkTipDialog = null;
        }
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
        if (mMonopolizeDialog != null) {
            if (mMonopolizeDialog.isShowing()) {
                mMonopolizeDialog.dismiss();
            }
            mMonopolizeDialog = null;
        }
        mDeviceWrapper = null;
    }

    @OnClick(R2.id.mAddBtn)
    public void onAddClicked() {
        //分享设备流程
        if (!TextUtils.isEmpty(mShareToken)) {
            addShareDevice(mShareToken);
            return;
        }

        if (!TextUtils.isEmpty(mShowResult)) {
            // Returns to the main page after a 500 ms delay, and marks mIsBackMain once the return
            // has been requested.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backToMain(1, true, 0);
                        mIsBackMain = true;
                    }
                }, 500);
            }
            return;
        }

        //局域网本地模式下,新协议设备弹窗提示用户登录账户
        if (OpenAPIManager.getInstance().isLocalMode()
                && mSetupInfo.getCodeExtra() != null && mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
            showLoginDialog();
            return;
        }


        if (mSetupInfo != null) {
            // ID mode goes through addIDDevice. Any other mode fetches the account list and then
            // runs the common state checks.
            if (mIdMode) {
                addIDDevice();
            } else {
                getDeviceList();
            }
        }
    }

    private void showLoginDialog() {
        // Built once and then reused. Confirm finishes every activity and opens the login page by
        // route name in a new task. Cancel does nothing.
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
                    //关闭所有的Activity,进入登入页面
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .go(ConfirmScanDeviceV4Activity.this);

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean complete) {
                }
            });
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * A normal ID add checks the account list for duplicates first. A local add skips the list and
     * asks for a name straight away.
     */
    private void addIDDevice() {
        if (!mLocalMode) {
            getDeviceList();
        } else {
            showNameDialog();
        }
    }

    /**
     * 通过分享二维码添加设备
     *
     * @param token
     */
    private void addShareDevice(String token) {
        // A non-zero mHttpTag means a request is still in flight, so repeated taps are ignored
        // until the posted result resets it.
        if (mHttpTag != 0) {
            return;
        }

        showLoading(false);
        // Result 1 shares the device, -1 shows a network-failure toast, and any other value maps
        // the server error through handleError. The log is uploaded from the callback thread
        // whether or not the handler is still alive.
        mHttpTag = OpenAPIManager.getInstance().getShareController().useQRCodeNew(token, UserCache.getInstance().getAccessToken(), DeviceInfo.class, new JAResultListener<Integer, DeviceInfo>() {
            @Override
            public void onResultBack(Integer integer, DeviceInfo baseInfo, IOException e) {
                Log.d(TAG, "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + baseInfo + "]");

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHttpTag = 0;

                            if (integer == 1) {
                                getIntent().getStringExtra(BUNDLE_SHARE_DEVICE_TOKEN2);
                                dismissLoading();
                                shareQrCodeDevice(baseInfo);
                            } else if (integer == -1) {
                                dismissLoading();
                                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_network_failure);
                            } else {
                                dismissLoading();
                                handleError(baseInfo);
                            }

                        }
                    });
                }

                recordLogAndUpload(integer, baseInfo);
            }
        });
    }

    /**
     * Adds a shared device through the third-party service manager. Success follows the same
     * broadcast-and-return path as shareQrCodeDevice, and a failure toast appends the code and the
     * message.
     */
    private void useLVQRCode(String qrCode) {
        ThirdServiceManager.getInstance().addShareDev(qrCode, new BindDeviceCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_network_failure);
            }

            @Override
            public void onResponseSuccess(int code, String qrCodeUrl) {
                dismissLoading();
                shareQrCodeDevice(null);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                dismissLoading();
                showImageToast(R.mipmap.equipment_tip_1, getSourceString(R.string.addDevice_add_failure) + "(" + code + msg + ")");
            }
        });
    }


    private void handleError(BaseInfo baseInfo) {
        // A null result leaves the code at 0, which takes the default branch and shows the generic
        // failure text.
        int errorCode = 0;
        if (baseInfo != null) {
            errorCode = baseInfo.getError();
        }
        switch (errorCode) {
            case 3004:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_an_unknown_error);
                break;
            case 3520://二维码无效(不存在或者已经过期)
            case 3522://二维码不存在
            case 3523://二维码过期
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_fails_qrcodeInvalid);
                break;
            case 3524://设备已存在
            case 3525://设备已存在
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_cannot_repeatedly);
                break;
            case 3526:
                showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_device_share_noExist);
                break;
            default:
                // For unlisted codes, the server's own description is shown when there is one.
                if (baseInfo == null || TextUtils.isEmpty(baseInfo.getError_description())) {
                    showImageToast(R.mipmap.equipment_tip_1, SrcStringManager.SRC_addDevice_add_failure);
                } else {
                    showImageToast(R.mipmap.equipment_tip_1, baseInfo.getError_description());
                }
                break;
        }
    }

    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        // Skips the request while a list fetch is still running. Setting mExecListTask first makes
        // sure the result is handled in onTaskChanged.
        if (!mListTask.isRunning()) {
            mExecListTask = true;
            showLoading(false);
            mListTask.exec(0, mAccessToken, null, true);
        }
    }

    /**
     * 分享设备
     */
    private void shareQrCodeDevice(final DeviceInfo deviceInfo) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A local broadcast on action_update_list carries the success text to any
                    // registered receiver, and then the screen returns to the main page after 500
                    // ms.
                    Intent localIntent = new Intent("action_update_list");
                    Bundle bundle = new Bundle();

                    localIntent.putExtra("key_add_device_info", SrcStringManager.SRC_add_share_device_success);
                    localIntent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ConfirmScanDeviceV4Activity.this).sendBroadcast(localIntent);

                    backToMain(1, true, SrcStringManager.SRC_add_share_device_success);
                }
            }, 500);
        }
    }

    /**
     * 记录二维码使用情况
     *
     * @param integer      服务端返回状态
     * @param shareDevInfo 分享信息
     */
    protected void recordLogAndUpload(int integer, DeviceInfo shareDevInfo) {
        // Continues the add-device log collector that was saved earlier, if any, or starts a new
        // one.
        AddDeviceLogCollector collector = AddDeviceLogCollector.restore();
        if (collector == null) {
            collector = new AddDeviceLog();
        }
        collector.type(5);
        // With a response, results 1 and -1 are logged as they are and any other result logs the
        // server error, e.g. result 0 with error 3520 logs 3520. Without a response, the raw
        // result is logged.
        if (shareDevInfo != null) {
            collector.deviceId(shareDevInfo.getEseeid());
            if (integer == 1 || (integer == -1)) {
                collector.result(integer);
            } else {
                collector.result(shareDevInfo.getError());
            }
        } else {
            collector.result(integer);
        }
        collector.upload();

    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object obj, boolean done) {
        // Cases that break fall through to doNextTask when done is set. Cases that return stop the
        // base task chain from advancing.
        switch (tag) {
            case DEVICE_CLOUD_PROMOTION:
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                break;
            case CHECK_ID_FORMAT:
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }
                break;
            case CONNECT_DEVICE_2:
                // The connect succeeded. If a password was already found to be needed, the add
                // runs now. Otherwise the user names the device first.
                mCheckSingleDeviceStatus = false;
                if (mDeviceHasPwd) {
                    mIsFinish = false;
                    execIdAdd();
                } else {
                    showNameDialog();
                }
                return;
            case SEARCH_DEVICE_1:
                if (obj != null) {
                    mSetupInfo = (DeviceSetupInfo) obj;
                }

                dismissLoading();
                // A LAN scan found the device. A code with device type 57, or a serial starting
                // with JAB, goes to the QR pairing page. Anything else goes to the video preview.
                if (mSetupInfo.getCodeExtra() != null
                        && mSetupInfo.getCodeExtra().getDeviceType() == 57) {
                    gotoResetQrPairPage();
                } else if (!TextUtils.isEmpty(mSetupInfo.getSerialId())
                        && mSetupInfo.getSerialId().startsWith("JAB")) {
                    gotoResetQrPairPage();//新QR引导页
                } else {
                    gotoPreviewPage();
                }
                break;
            case GET_DEVICE_LIST:
                if (mExecListTask) {
                    mExecListTask = false;
                    DeviceListInfo info = (DeviceListInfo) obj;
                    // Any account device whose eseeId matches the scanned one stops the flow with
                    // an already-exists toast.
                    if (info.getList() != null && !info.getList().isEmpty()) {
                        for (DeviceInfo device : info.getList()) {
                            if (!TextUtils.isEmpty(device.getEseeid()) && device.getEseeid().equals(mSetupInfo.getEseeId())) {
                                dismissLoading();
                                showToast(SrcStringManager.SRC_addDevice_already_exists);
                                return;
                            }
                        }
                    }

                    if (mIdMode) {
                        // A single-channel device without 4G ability runs the ownership check, the
                        // parameter fetch and then the connect. Other devices, e.g. one with 4
                        // channels, run the ownership check and then go straight to the name
                        // dialog.
                        if (mSetupInfo.getChannelCount() <= 1
                                && (mSetupInfo.getCodeExtra() == null
                                || !mSetupInfo.getCodeExtra().hasAbility4G())) {
                            checkDeviceMonopolize(this::execGetThirdParamTask);
                        } else {
                            checkDeviceMonopolize(() -> {
                                dismissLoading();
                                showNameDialog();
                            });
                        }
                    } else {
                        dismissLoading();
                        // The common flow needs the internet. Offline, it shows a non-cancelable
                        // tip whose confirm button checks again.
                        if (NetworkUtil.isNetworkConnected(this)) {
                            checkCommonDeviceState();
                        } else {
                            showNetworkTipDialog();
                        }
                    }
                } else {
                    super.onTaskChanged(tag, obj, done);
                }
                return;//避免进入下面的doNextTask()
            case THIRD_DEVICE_PARAMS:
                // On an Integer result, and only when the code extra reports the ability checked
                // here, the eseeId is stored as a temporary key in the "setting" preferences.
                if (obj instanceof Integer) {
                    if (mSetupInfo.getCodeExtra() != null
                            && mSetupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                        SettingSharePreferencesManager spManager = new SettingSharePreferencesManager(this, "setting");
                        spManager.addTempKey(mSetupInfo.getEseeId());
                    }
                }
                break;
            default:
                super.onTaskChanged(tag, obj, done);
                return;
        }
        if (done) {
            doNextTask();
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object obj) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleError((BaseInfo) obj);
                break;
            case CONNECT_DEVICE_2:
                dismissLoading();
                // Error -24 drives the password path. For example, the first -24 marks the device
                // as password-protected and asks for a name and then a password. After that, a
                // second -24 opens the retry dialog and a third one opens the failure page. Error
                // -25 goes to the failure page without password text. Other codes only dismiss the
                // loading view.
                if (((Integer) obj) == -24) {
                    mCheckSingleDeviceStatus = false;
                    mPwdErrCount += 1;
                    if (mPwdErrCount == 1) {
                        mDeviceHasPwd = true;
                        showNameDialog();
                    } else if (mPwdErrCount == 2) {
                        showPwdErrorDialog();
                    } else {
                        gotoFailedPage(true);
                    }
                } else if (((Integer) obj) == -25) {
                    gotoFailedPage(false);
                }
                break;
            case SEARCH_DEVICE_1:
                // A failed LAN scan routes to a pairing or guide page through handleFail.
                handleFail();
                break;
            default:
                super.onTaskError(tag, obj);
                break;
        }
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object obj, long elapsed) {
        String routePath = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
        String searchGuidePath = "com.dalvafen.device.activity.SearchGuidedActivity";
        switch (tag) {
            case CONNECT_DEVICE_2:
                // The connect timeout is judged at 15 seconds of elapsed time, not at the task's
                // 5-second setting.
                if (elapsed >= 15 * 1000) {
                    if (mCheckSingleDeviceStatus) {
                        mCheckSingleDeviceStatus = false;
                        mIdMode = false;
                        // If the phone is on the device's Wi-Fi, the device is looked for on the
                        // LAN. If the device has 4G but no QR pairing, the flow goes back to the
                        // ID add. Otherwise the user is sent to a guide page.
                        if (DeviceTool.isConnectOnIPC(this)) {
                            getDeviceInfoByDeviceWifi();
                        } else {
                            if (mSetupInfo.getCodeExtra() != null
                                    && mSetupInfo.getCodeExtra().hasAbility4G()
                                    && !mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                                mIdMode = true;
                                addIDDevice();
                            } else {
                                dismissLoading();

                                // The route falls back to the search guide only when there is no
                                // QR-pairing ability and the serial does not start with JAB. For
                                // example, a null code extra with serial JAB123 still goes to the
                                // QR pairing page.
                                if (mSetupInfo.getCodeExtra() == null
                                        || !mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                                    if (TextUtils.isEmpty(mSetupInfo.getSerialId())
                                            || !mSetupInfo.getSerialId().startsWith("JAB")) {
                                        //局域网未找到设备,跳转到引导配网页面手动配置
                                        routePath = searchGuidePath;
                                    }
                                }
                                route2Path(routePath);
                            }
                        }
                    } else {
                        // A connect timeout outside the single-device check goes to the failure
                        // page without password text.
                        gotoFailedPage(false);
                    }
                    return true;
                }
                return false;
            case SEARCH_DEVICE_1:
                // Waits for twice the scan task's timeout, e.g. 5000 ms becomes 10000 ms, before
                // leaving for a pairing or guide page.
                if (elapsed >= mScanLanTask.getTimeoutDuration() * 2L) {
                    dismissLoading();

                    if (mSetupInfo.getCodeExtra() != null
                            && mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                        routePath = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
                    } else {
                        routePath = "com.dalvafen.device.activity.SearchGuidedActivity";
                    }
                    route2Path(routePath);
                    return true;
                }
                return false;
            case ADD_TO_SERVER:
                TaskErrorParam errParam = new TaskErrorParam();
                genTaskErrorCode(obj, errParam);
                // On code -9998, a direct server add is tried. If it is not attempted, the case
                // falls through to the base handling.
                if (errParam.getCode() == -9998) {
                    if (addLocalDevice()) {
                        return true;
                    }
                }
        }
        return super.onTaskTimeout(tag, obj, elapsed);
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        switch (tag) {
            // The ID-format check task receives the setup info as its single parameter.
            case CHECK_ID_FORMAT:
                param.objects = new Object[1];
                param.objects[0] = mSetupInfo;
                break;
            default:
                super.getTaskParam(tag, param);
                break;
        }
    }


    /**
     * 进入新QR连接引导页面
     */
    private void gotoResetQrPairPage() {
        if (mSetupInfo == null) {
            return;
        }
        // Private info is cleared before the setup info is handed to the next page.
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, ResetQrPairDeviceActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);
        } else {
            // The deferred task reads mSetupInfo when it runs, so changes made before onResume are
            // carried along.
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, ResetQrPairDeviceActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    startActivity(intent);
                }
            };
        }
    }

    private void gotoPreviewPage() {
        if (mSetupInfo == null) {
            return;
        }
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, PreViewDeviceVideoActivity.class);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
            startActivity(intent);
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, PreViewDeviceVideoActivity.class);
                    intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                    startActivity(intent);
                }
            };
        }
    }

    private void gotoFailedPage(boolean isPwdError) {
        // The failure page receives two strings, a title and a description. If formatting the
        // description with the eseeId throws, the unformatted text is used instead.
        ArrayList<String> extra = new ArrayList<>();
        if (isPwdError) {
            extra.add(getSourceString(SrcStringManager.SRC_device_password_error));
            String des;
            try {
                des = String.format(getSourceString(SrcStringManager.SRC_adddevice_device_password_incorrect), mSetupInfo.getEseeId());
            } catch (Exception e) {
                des = getSourceString(SrcStringManager.SRC_adddevice_device_password_incorrect);
            }
            extra.add(des == null ? "" : des);
        } else {
            extra.add(getSourceString(SrcStringManager.SRC_myDevice_deviceStatus_authFail));
            extra.add(getSourceString(SrcStringManager.SRC_adddevice_fail_network_cause));
        }
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, AddDeviceFailedV2Activity.class);
            // The failure and success pages read the setup info under "INTENT_SETUP_INFO", not
            // under BUNDLE_DEVICE_SETUP_INFO.
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            intent.putStringArrayListExtra("bundle_extra_data", extra);
            startActivity(intent);
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    intent.putStringArrayListExtra("bundle_extra_data", extra);
                    startActivity(intent);
                }
            };
        }
    }

    private void showNameDialog() {
        // The default nickname flag and value are static on DeviceSetupInfo, so a name generated
        // earlier is reused.
        if (!DeviceSetupInfo.hasNickSet) {
            genDefaultNick(mSetupInfo);
        }
        if (mNameDialog == null) {
            // The start time is taken only when the dialog is first built, so reopening it keeps
            // the first start time.
            mStartNameDialog = System.currentTimeMillis();

            mNameDialog = new SetDeviceNameDialog(this);
            mNameDialog.setOnClickCommitListener(this);
        }
        mNameDialog.show();
        // With the confirm screen covered, the dialog is shown without dimming.
        if (mLocalMode || mHideBackground) {
            mNameDialog.setDim(0);
        }
        mNameDialog.setDefaultName(DeviceSetupInfo.defaultNick);
        if (mSetupInfo != null) {
            String des;
            // The subtitle is formatted with the eseeId, falling back to the raw text if
            // formatting throws.
            try {
                des = String.format(getSourceString(SrcStringManager.SRC_adddevice_give_device_name), mSetupInfo.getEseeId());
            } catch (Exception e) {
                des = getSourceString(SrcStringManager.SRC_adddevice_give_device_name);
            }
            mNameDialog.setSubTitle(des);
        }
    }

    private void recordSetNameDialogTime() {
        mEndNameDialog = System.currentTimeMillis();
        // Stay time in whole seconds, e.g. 12500 ms becomes 12.
        long stayTime = (mEndNameDialog - mStartNameDialog) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("3060", stayTime);//设置设备名称弹窗
    }

    private void recordSetPwdDialogTime() {
        mEndSetPwdDialogTime = System.currentTimeMillis();
        long stayTime = (mEndSetPwdDialogTime - mStartPwdDialogTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("3061", stayTime);//设置密码弹窗停留等时间
    }

    private void showPwdDialog() {
        if (mPwdDialog == null) {
            mStartPwdDialogTime = System.currentTimeMillis();

            mPwdDialog = new DevicePwdDialog(this);
            mPwdDialog.setOnClickBtnListener(this);
        }
        mPwdDialog.show();
        if (mLocalMode || mHideBackground) {
            mPwdDialog.setDim(0);
        }
    }

    @Override
    protected void onDefaultNickSet(String prefix, String defaultNick) {
        if (mNameDialog != null && mNameDialog.isShowing()) {
            mNameDialog.setDefaultName(defaultNick);
            //记录设备名称弹窗的时间
            recordSetNameDialogTime();
        }
    }

    @Override
    public void OnClickConfirm(String text, String pwd) {
        if (mSetupInfo != null) {
            mSetupInfo.setDevicePassword(pwd);

            //记录设置密码弹窗停留的时间
            recordSetPwdDialogTime();


            if (!mDeviceHasPwd) {
                mIsFinish = false;
                execIdAdd();
            } else {
                showLoading(false);
                checkDeviceMonopolize(this::execGetThirdParamTask);
            }
        }
    }

    @Override
    public void OnCommit(String name) {
        if (mSetupInfo != null) {
            mSetupInfo.setDeviceNick(name);
            if (mDeviceHasPwd) {
                showPwdDialog();
            } else {
                if (!mLocalMode) {
                    mIsFinish = false;
                    execIdAdd();
                } else {
                    if (!TextUtils.isEmpty(mSetupInfo.getDevicePassword())) {
                        mIsFinish = false;
                        execIdAdd();
                    } else {
                        initPasswordConfigWay();
                        // Both user-input policies open the set-password dialog, and only
                        // USER_INPUT lets the user cancel it. Any other policy adds the device
                        // with no password change.
                        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT
                                || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT) {
                            showSetPwdDialog(DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT);
                        } else {
                            mIsFinish = false;
                            execIdAdd();
                        }
                    }
                }
            }
        }
    }

    private void showPwdErrorDialog() {
        // Shown after the second password error. It cannot be cancelled by back or an outside
        // touch. Confirm reopens the password dialog and cancel opens the failure page.
        if (mTipDialog == null) {
            mTipDialog = new CommonTipDialog(this);
            mTipDialog.show();
            mTipDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_re_enter_password);
            mTipDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mTipDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mTipDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mTipDialog.setContentMargins(15, 55, 15, 56);
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    showPwdDialog();
                }

                @Override
                public void cancel(View view) {
                    gotoFailedPage(true);
                }

                @Override
                public void dismiss(boolean complete) {
                }
            });
        }
        if (!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
        // The dim is removed in local or hidden-background mode, as with the other dialogs.
        if (mLocalMode || mHideBackground) {
            Window window = mTipDialog.getWindow();
            if (window != null) {
                window.setDimAmount(0);
            }
        }
    }

    private void execIdAdd() {
        // Resets the base task chain for an ID add. Callers clear mIsFinish first, because the
        // guard below skips any work once an add has finished.
        initTask(DeviceSetupType.ID);
        mShowCover = true;
        if (!mIsFinish) {
            showLoading(false);
            // In local mode addLocalDevice() runs first and may start its own request; then
            // doFirstTask() is skipped.
            if (mLocalMode && !addLocalDevice()) {
                doFirstTask();
            } else if (!mLocalMode) {
                doFirstTask();
            }
        }
    }

    private void getDeviceInfoByDeviceWifi() {
        // The scan reports under SEARCH_DEVICE_1 with a 5-second timeout. A scan that is already
        // running is stopped and restarted after 1 second, and a new scan starts at once.
        if (mScanLanTask == null) {
            mScanLanTask = new TaskScanLanDevice(this, DeviceSetupTag.SEARCH_DEVICE_1, 5 * 1000);
            mScanLanTask.setCallback(this);
        } else {
            if (mScanLanTask.isRunning()) {
                mScanLanTask.requestStop();
                mScanLanTask.exec(1 * 1000, mSetupInfo, true, false, false, false);
                return;
            }
        }
        mScanLanTask.exec(0, mSetupInfo, true, false, false, false);
    }

    @Override
    protected void onTaskFinish() {
        // Marking the flow finished stops execIdAdd from starting the chain again. A success log
        // is uploaded before the success page opens.
        mIsFinish = true;
        dismissLoading();
        if (mSetupInfo == null) {
            return;
        }
        handleUploadLog(1);
        mSetupInfo.setPrivateInfo(null);
        if (mFocused) {
            Intent intent = new Intent(this, AddDeviceSuccessV3Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
            intent.putExtra("bundle_from_id_add", true);
            // A local add also asks the success page to show its guide. This screen closes after
            // starting the success page.
            if (mLocalMode) {
                intent.putExtra("bundle_show_guide", true);
            }
            startActivity(intent);
            finish();
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, AddDeviceSuccessV3Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    intent.putExtra("bundle_from_id_add", true);
                    if (mLocalMode) {
                        intent.putExtra("bundle_show_guide", true);
                    }
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    private void initPasswordConfigWay() {
        JAAddDeviceKinds jaAddDeviceKinds = mODMManager.getJaAddDeviceKinds();
        if (jaAddDeviceKinds != null) {
            int way = jaAddDeviceKinds.getPasswordConfigWay();
            // The configured value is used as an enum ordinal, e.g. 1 selects values()[1]. A value
            // out of range leaves the previous static policy in place.
            if (way >= 0 && way < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[way];
            }
        }
    }

    private boolean addLocalDevice() {
        // Returns true only when it sent the add request itself, which happens only when the API
        // is not in local mode. The caller then skips the task chain.
        boolean handled = false;
        if (!OpenAPIManager.getInstance().isLocalMode()) {
            handled = true;
            BaseDeviceController controller = OpenAPIManager.getInstance().getDeviceController();
            String accessToken = mAccessToken;
            String eseeId = mSetupInfo.getEseeId();
            String user = mSetupInfo.getDeviceUser();
            String pwd = mSetupInfo.getDevicePassword();
            String deviceNick = mSetupInfo.getDeviceNick();
            int category = mSetupInfo.getDeviceType();
            int channelCount = mSetupInfo.getChannelCount();
            String detail = mSetupInfo.getDetail();
            String snInfo = mSetupInfo.getSerialId();
            String userName = UserCache.getInstance().getUserName();
            JAResultListener listener = new JAResultListener<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                    // The result may arrive off the main thread, so UI work is posted to
                    // mHandler; on failure the activity closes 500 ms after the toast.
                    if (integer == 1) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onTaskFinish();
                                }
                            });
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToast(SrcStringManager.SRC_addDevice_add_failure, Gravity.CENTER);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            });
                        }
                    }
                }
            };
            // Sends every field gathered in the setup info together with the user's account name.
            // The result arrives through the listener above.
            controller.addDeviceWithType(accessToken, eseeId, null, user, pwd, deviceNick, category, channelCount, detail, snInfo, 0, null, true, userName, BaseInfo.class, listener);
        }
        return handled;
    }

    private void showSetPwdDialog(boolean cancelable) {
        if (mSetPwdDialog == null) {
            mSetPwdDialog = new SetDevicePwdDialog(this);
            mSetPwdDialog.setOnClickBtnListener(this);
        }
        mSetPwdDialog.show();
        // This dialog is always shown without dimming, whatever the mode.
        Window window = mSetPwdDialog.getWindow();
        if (window != null) {
            window.setDimAmount(0);
        }
        if (!cancelable) {
            mSetPwdDialog.hideCancelButton();
        }
    }

    @Override
    public void OnClickCancel() {
        mIsFinish = false;
        execIdAdd();
    }

    @Override
    public void OnClickConfirm(String pwd) {
        showLoading(false);
        // A non-empty password is written to channel 0 of the temporary device through a set
        // session with a 15-second timeout. Success runs the add. Result 4 shows a timeout toast
        // and other failures show a change-failure toast, and in both cases the screen closes
        // after 500 ms.
        if (!TextUtils.isEmpty(pwd)) {
            mDeviceWrapper.getDevice().getOptions(0).newSetSession()
                    .modifyPassword(mSetupInfo.getDeviceUser(), pwd)
                    .closeAfterFinish()
                    .setTimeout(CONNECT_TIMEOUT * 3)
                    .usePassword()
                    .addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int resultCode, int type, int value) {
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultCode == 0) {
                                            mIsFinish = false;
                                            execIdAdd();
                                        } else {
                                            //4:超时
                                            if (resultCode == 4) {
                                                dismissLoading();
                                                showToast(SrcStringManager.SRC_addDevice_settingFail_timeOut);
                                            } else {
                                                dismissLoading();
                                                showToast(SrcStringManager.SRC_password_change_failure);
                                            }
                                            if (mHandler != null) {
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finish();
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .commit();
            // The new password is stored as soon as the session is committed, before its result
            // arrives, so the add that follows uses it.
            mSetupInfo.setDevicePassword(pwd);
        } else {
            // An empty password leaves the device unchanged and adds it directly.
            mIsFinish = false;
            execIdAdd();
        }
    }

    @Override
    protected void onIPCWifiConnected() {
        if (mLocalMode) {
            return;
        }
        super.onIPCWifiConnected();
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mShowResult)) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean onBackClicked() {
        // Returns true only in result-display mode, the same case in which onBackPressed is
        // ignored.
        return !TextUtils.isEmpty(mShowResult);
    }

    private void showNetworkTipDialog() {
        // Built once and reused. It has no cancel button and cannot be dismissed. Confirm runs
        // checkCommonDeviceState again, which does nothing while still offline.
        if (mNetworkTipDialog == null) {
            mNetworkTipDialog = new CommonTipDialog(this);
            mNetworkTipDialog.show();
            mNetworkTipDialog.setCancelable(false);
            mNetworkTipDialog.setCanceledOnTouchOutside(false);
            mNetworkTipDialog.mTitleTv.setVisibility(View.GONE);
            mNetworkTipDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_need_network);
            mNetworkTipDialog.hideCancelBtn();
            mNetworkTipDialog.mConfirmBtn.setText(SrcStringManager.SRC_adddevice_ready);
            mNetworkTipDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mNetworkTipDialog.setTitleTopMargin(17);
            mNetworkTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    checkCommonDeviceState();
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void dismiss(boolean complete) {
                }
            });
        }
        if (!mNetworkTipDialog.isShowing()) {
            mNetworkTipDialog.show();
        }
    }

    private void checkCommonDeviceState() {
        // If the phone is on the device's Wi-Fi, the LAN scan replaces the online checks.
        if (DeviceTool.isConnectOnIPC(this)) {
            showLoading(false);
            getDeviceInfoByDeviceWifi();
            return;
        }
        if (NetworkUtil.isNetworkConnected(this)) {
            boolean isIDS = false;
            if (mSetupInfo.getCodeExtra() != null) {
                // Code types 56 and 55 set a setup type and prefix the serial with the eseeId,
                // e.g. type 56 with eseeId 123 becomes JAT123, and then take the ID path. Type 49
                // without QR pairing, and with either 4G or no station Wi-Fi, goes straight to the
                // name dialog.
                switch (mSetupInfo.getCodeExtra().getDeviceType()) {
                    case 56:
                        mSetupInfo.setType(DeviceSetupType.TABLENVR);
                        mSetupInfo.setSerialId("JAT" + mSetupInfo.getEseeId());
                        isIDS = true;
                        break;
                    case 55:
                        mSetupInfo.setType(DeviceSetupType.GATEWAY);
                        mSetupInfo.setSerialId("JAG" + mSetupInfo.getEseeId());
                        isIDS = true;
                        break;
                    case 49:
                        if (!mSetupInfo.getCodeExtra().hasAbilityQrPairing()
                                && (mSetupInfo.getCodeExtra().hasAbility4G()
                                || !mSetupInfo.getCodeExtra().hasAbilityStaWifi())) {
                            showNameDialog();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                if (isIDS) {
                    //需要走id流程
                    mIdMode = true;
                    addIDDevice();
                    return;
                }
            }
            //查询设备信息
            getDeviceInfo(mSetupInfo.getEseeId());
        }
    }

    private void getDeviceInfo(final String eseeId) {
        // Looks the device up on the server. mHttpTag holds the request so the result can reset
        // it.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getDeviceController().getDeviceInfo(eseeId, DeviceStaticInfo.class, new JAResultListener<Integer, DeviceStaticInfo>() {
            @Override
            public void onResultBack(Integer integer, DeviceStaticInfo deviceInfo, IOException e) {
                mHttpTag = 0;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (integer == 1) {
                                if (deviceInfo != null) {
                                    String sn = deviceInfo.getSn();

                                    mSetupInfo.setChannelCount(deviceInfo.getChannel_count());
                                    mSetupInfo.setDeviceType(0);
                                    // A serial such as JA123 gives the device id 123. Serials
                                    // without the JA prefix leave the id unchanged.
                                    if (sn.startsWith("JA")) {
                                        mSetupInfo.setDeviceId(sn.substring(2));
                                    }

                                    mSetupInfo.setSerialId(sn);
                                    // A single channel sets the single-device check flag, so a
                                    // connect timeout falls back to a scan or guide page. An id
                                    // starting with F sets device type 46. More than one channel
                                    // takes the ID path.
                                    if (deviceInfo.getChannel_count() == 1) {
                                        if (!TextUtils.isEmpty(mSetupInfo.getDeviceId())) {
                                            //F开头的ID使用特殊设备类型
                                            if (mSetupInfo.getDeviceId().startsWith("F")) {
                                                mSetupInfo.setDeviceType(46);
                                            }
                                        }
                                        showLoading(false);
                                        mCheckSingleDeviceStatus = true;
                                        checkDeviceMonopolize(() -> execGetThirdParamTask());
                                    } else {
                                        mIdMode = true;
                                        addIDDevice();
                                    }
                                } else {
                                    showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure));
                                }
                            } else {
                                // A server error body is shown and stops the flow. Error 3303 has
                                // its own message, and other errors append the server description.
                                if (deviceInfo != null) {
                                    if (deviceInfo.getError() == 3303) {
                                        showToast(getSourceString(SrcStringManager.SRC_cloud_id_inexistence));
                                    } else {
                                        showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure) + "(" + deviceInfo.getError_description() + ")");
                                    }

                                    return;
                                }
                                TaskErrorParam errParam = new TaskErrorParam();
                                genTaskErrorCode(e, errParam);
                                // With no body and error code -9998, the scanned code decides the
                                // next step. Types 51 and 50 prefix the serial and take the ID
                                // path. Type 57, or a JAB serial, goes to the QR pairing page.
                                // Anything else sets single-channel defaults and opens the search
                                // guide.
                                if (errParam.getCode() == -9998) {
                                    boolean isIDS = false;
                                    if (mSetupInfo.getCodeExtra() != null) {
                                        switch (mSetupInfo.getCodeExtra().getDeviceType()) {
                                            case 51:
                                                mSetupInfo.setSerialId("JAN" + mSetupInfo.getEseeId());

                                                isIDS = true;
                                                break;
                                            case 50:
                                                mSetupInfo.setSerialId("JAD" + mSetupInfo.getEseeId());

                                                isIDS = true;
                                                break;
                                            case 57:
                                                gotoResetQrPairPage();
                                                return;
                                            default:
                                                break;
                                        }
                                        if (isIDS) {
                                            mIdMode = true;
                                            addIDDevice();
                                            return;
                                        }
                                    }

                                    String snCheck = mSetupInfo.getSerialId();
                                    if (!TextUtils.isEmpty(snCheck) && snCheck.startsWith("JAB")) {
                                        gotoResetQrPairPage();//新QR引导页
                                        return;
                                    }

                                    mSetupInfo.setEseeId(eseeId);
                                    mSetupInfo.setDeviceId(eseeId);

                                    mSetupInfo.setDeviceType(0);
                                    mSetupInfo.setChannelCount(1);
                                    mSetupInfo.setDeviceUser("admin");
                                    mSetupInfo.setDevicePassword("");
                                    route2Path("com.dalvafen.device.activity.SearchGuidedActivity");
                                } else {
                                    showToast(getSourceString(SrcStringManager.SRC_addDevice_add_failure));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void handleError() {
        super.handleError();
        if (mLocalMode || mHideBackground) {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        } else {
            dismissLoading();
        }
    }

    private void execConnectDeviceTask() {
        ThirdDeviceInfo deviceInfo = mSetupInfo.getThirdDeviceInfo();
        // A third-party channel of "3" is checked by connecting a temporary device. Every other
        // device restarts the connect task, and its result arrives under CONNECT_DEVICE_2.
        if (deviceInfo != null && deviceInfo.getThirdChannel().equals("3")) {
            //物模型设备暂未采用连接任务方式
            checkOneNetDeviceStatus(createTempDevice());
        } else {
            if (mConnectTask != null) {
                if (mConnectTask.isRunning()) {
                    mConnectTask.requestStop();
                    mIsFinish = false;
                }
                mConnectTask.exec(0, mSetupInfo, false, true);
            }
        }
    }

    /**
     * 绑定设备
     *
     * @param deviceId   序列号
     * @param platformId 设备标识
     * @param token
     */
    private void bindDevice(String deviceId, String platformId, String token) {
        // Binds the device through the third-party service. Success posts the name dialog. Codes
        // 2064 and 6618 show their own toasts, and other failures route through handleFail.
        ThirdServiceManager.getInstance().bindDevice(deviceId, platformId, token, new BindDeviceCallback() {
            @Override
            public void onFailure() {
                LogcatUtil.d(TAG, "bindDevice: request failure!", true);
                handleFail();
            }

            @Override
            public void onResponseSuccess(int code, String data) {
                LogcatUtil.d(TAG, "bindDevice: success! code: " + code + ", data: " + data, true);
                dismissLoading();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNameDialog();
                    }
                });
            }

            @Override
            public void onResponseFail(int code, String msg) {
                dismissLoading();
                LogcatUtil.d(TAG, "bindDevice: response failure! code: " + code + ", msg: " + msg, true);
                if (code == 2064) {
                    showToast(SrcStringManager.SRC_device_monopolized_other);
                } else if (code == 6618) {
                    showToast(SrcStringManager.SRC_adddevice_linkvisual_device);
                } else {
                    handleFail();
                }
            }
        });
    }

    private void handleFail() {
        // A code with QR-pairing ability goes to the QR pairing type page. Anything else goes to
        // the search guide.
        dismissLoading();

        String routerPath = "com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity";
        if (mSetupInfo.getCodeExtra() == null
                || !mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
            routerPath = "com.dalvafen.device.activity.SearchGuidedActivity";
        }
        route2Path(routerPath);
    }

    private DeviceInfo genDeviceInfo() {
        // In local mode, the first element of the connected Wi-Fi info becomes the eseeid and the
        // port is set to 10000. If no port was set, the scanned eseeId is used instead.
        DeviceInfo device = new DeviceInfo();
        if (mLocalMode) {
            String[] staInfo = NetworkUtil.getCurrentWifiConnectedInfo(this);
            if (staInfo != null) {
                device.setEseeid(staInfo[0]);
                device.setPort("10000");
            }
        }
        if (TextUtils.isEmpty(device.getPort())) {
            device.setEseeid(mSetupInfo.getEseeId());
        }
        if (mSetupInfo.getThirdDeviceInfo() != null) {
            device.setThirdDeviceInfo(mSetupInfo.getThirdDeviceInfo());
        }
        device.setTutkid(mSetupInfo.getTutkId());
        device.setSystem(null);
        device.setDevice_user(mSetupInfo.getDeviceUser());
        device.setDevice_password(mSetupInfo.getDevicePassword());
        device.setVerify("");
        List<CameraInfo> cameras = new ArrayList<>();
        // One camera entry per channel, e.g. a channel count of 2 gives channels 0 and 1. A count
        // of 0 gives an empty list.
        for (int i = 0; i < mSetupInfo.getChannelCount(); i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setChannel(i);
            if (!TextUtils.isEmpty(device.getPort())) {
                cameraInfo.setPort(device.getPort());
                cameraInfo.setEseeid(device.getEseeid());
            } else {
                cameraInfo.setEseeid(mSetupInfo.getEseeId());
            }
            cameraInfo.setTutkid(mSetupInfo.getTutkId());
            cameraInfo.setVerify("");
            cameras.add(cameraInfo);
        }
        device.setCameralist(cameras);
        device.setChannel_count(mSetupInfo.getChannelCount());
        return device;
    }

    /**
     * 获取OneNet绑定设备参数
     */
    private void execGetThirdParamTask() {
        // If third-party info is already present, the fetch is skipped. Once the fetch ends, the
        // connect always runs, even on error.
        if (mSetupInfo.getThirdDeviceInfo() != null) {
            execConnectDeviceTask();
            return;
        }
        if (mThirdParamTask == null) {
            mThirdParamTask = new TaskGetThirdParams(this, DeviceSetupTag.THIRD_DEVICE_PARAMS, 0);
            mThirdParamTask.setCallback(new OnTaskChangedListener() {
                @Override
                public void onTaskChanged(DeviceSetupTag setupTag, Object obj, boolean done) {
                    execConnectDeviceTask();
                }

                @Override
                public void onTaskError(DeviceSetupTag setupTag, Object obj) {
                    execConnectDeviceTask();
                }

                @Override
                public boolean onTaskTimeout(DeviceSetupTag setupTag, Object obj, long elapstime) {
                    return false;
                }
            });
        }
        if (!mThirdParamTask.isRunning()) {
            mThirdParamTask.exec(0, mSetupInfo, 1);
        }
    }

    private DeviceWrapper createTempDevice() {
        // Initializes the device list manager on demand before asking it for a temporary device.
        DeviceInfo deviceInfo = genDeviceInfo();
        if (DeviceListManager.getDefault() == null) {
            DeviceListManager.initialize(this);
        }
        return DeviceListManager.getDefault().createTemporaryDevice(deviceInfo);
    }

    private void checkOneNetDeviceStatus(DeviceWrapper device) {
        // A device already connected on channel 0 opens the name dialog. Otherwise a callback is
        // registered and channel 0 is connected. The first connect change opens the name dialog on
        // state 6 and the search guide on any other state. The callback then unregisters itself,
        // so it fires only once.
        if (device != null && device.isOneNetDevice()) {
            LogcatUtil.d(TAG, "检查OneNet设备是否在线", true);
            if (device.getDevice().isConnected(0)) {
                LogcatUtil.d(TAG, "OneNet设备已在线", true);
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIdMode = true;
                            showNameDialog();
                        }
                    });
                }
            } else {
                DeviceEventCallback callback = new DeviceEventCallback() {
                    @Override
                    public int onRegisterParamGet() {
                        return 1;
                    }

                    @Override
                    public void onConnectChanged(MonitorDevice monitor, int state, int errCode) {
                        super.onConnectChanged(monitor, state, errCode);
                        LogcatUtil.d(TAG, "OneNet设备连接状态：" + state, true);
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    //6:已连接并授权
                                    if (state == 6) {
                                        mIdMode = true;
                                        showNameDialog();
                                    } else {
                                        route2Path("com.dalvafen.device.activity.SearchGuidedActivity");
                                    }
                                }
                            });
                        }
                        device.getDevice().unregisterEventCallback(this);
                    }
                };
                device.getDevice().registerEventCallback(callback);
                device.getDevice().connect(0);
            }
        }
    }

    private void route2Path(String routerPath) {
        // An empty route is ignored. An unfocused screen defers the jump until onResume.
        if (TextUtils.isEmpty(routerPath)) {
            return;
        }
        if (mFocused) {
            Router.build(routerPath)
                    .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                    .go(ConfirmScanDeviceV4Activity.this);
        } else {
            mDelayTask = new DelayTask() {
                @Override
                public void doTask() {
                    Router.build(routerPath)
                            .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                            .go(ConfirmScanDeviceV4Activity.this);
                }
            };
        }
    }

    /**
     * 需要检查是否设备被绑定的情况
     */
    private boolean shouldCheckDeviceMonopolize() {
        // Only single-channel devices are checked: those whose code extra has type 57 or QR
        // pairing, or, when there is no code extra, those whose serial starts with JAB.
        boolean shouldResult = false;
        if (mSetupInfo.getChannelCount() == 1) {
            if (mSetupInfo.getCodeExtra() != null) {
                if (mSetupInfo.getCodeExtra().getDeviceType() == 57
                        || mSetupInfo.getCodeExtra().hasAbilityQrPairing()) {
                    shouldResult = true;
                }
            } else if (!TextUtils.isEmpty(mSetupInfo.getSerialId())
                    && mSetupInfo.getSerialId().startsWith("JAB")) {
                shouldResult = true;
            }
        }
        return shouldResult;
    }

    /**
     * 检查二维码设备是否被绑定状态
     *
     * @param task 后续任务
     */
    private void checkDeviceMonopolize(ConfirmScanDeviceV4Activity.DelayTask task) {
        // The check is skipped in API local mode and while the phone is on the device's Wi-Fi. In
        // those cases the continuation runs at once.
        if (OpenAPIManager.getInstance().isLocalMode()) {
            if (task != null) {
                task.doTask();
                return;
            }
        }
        if (DeviceTool.isConnectOnIPC(this)) {
            if (task != null) {
                task.doTask();
                return;
            }
        }
        if (shouldCheckDeviceMonopolize()) {
            String token = UserCache.getInstance().getAccessToken();
            String eseeId = mSetupInfo.getEseeId();
            OpenAPIManager.getInstance().getDeviceController()
                    .checkDeviceAllowBeAdded(token, eseeId, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer result, BaseInfo baseInfo, IOException e) {
                            if (mHandler != null) {
                                mHandler.post(() -> {
                                    // The response is parsed as JSON from the result's text. Only
                                    // ack "200" with data.allowed equal to 0 stops the flow and
                                    // shows the ownership tip. A failed request, a parse error or
                                    // any other value runs the continuation.
                                    if (result == 1 && baseInfo != null) {
                                        try {
                                            JSONObject checkInfo = new JSONObject(baseInfo.toString());
                                            if ("200".equals(checkInfo.optString("ack"))) {
                                                JSONObject data = checkInfo.optJSONObject("data");
                                                if (data != null) {
                                                    int allowed = data.optInt("allowed", -1);
                                                    if (allowed != -1 && allowed == 0) {
                                                        //不允许添加,弹窗提示
                                                        dismissLoading();
                                                        showDeviceMonopolizeTip();
                                                        return;
                                                    }
                                                }
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    if (task != null) {
                                        task.doTask();
                                    }
                                });
                            }
                        }
                    });
        } else {
            if (task != null) {
                task.doTask();
            }
        }
    }

    private void showDeviceMonopolizeTip() {
        // Built once and reused. It has a bold title and a single confirm button telling the user
        // to contact the device's owner.
        if (mMonopolizeDialog == null) {
            mMonopolizeDialog = new CommonTipDialog(this);
            mMonopolizeDialog.show();
            mMonopolizeDialog.hideCancelBtn();
            mMonopolizeDialog.setContentMargins(-1, 15, -1, -1);
            mMonopolizeDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mMonopolizeDialog.mTitleTv.setVisibility(View.VISIBLE);
            mMonopolizeDialog.mTitleTv.setTextSize(17);
            mMonopolizeDialog.mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
            mMonopolizeDialog.setTitleTopMargin(30);
            mMonopolizeDialog.mTitleTv.setText(SrcStringManager.SRC_adddevice_device_tied_to_another_acount);
            mMonopolizeDialog.mContentTv.setText(SrcStringManager.SRC_adddevice_contact_owner);
        }
        if (!mMonopolizeDialog.isShowing()) {
            mMonopolizeDialog.show();
        }
    }

    /**
     * A single-method callback used both for navigation deferred to onResume and as the
     * continuation passed to checkDeviceMonopolize through lambdas and method references.
     */
    public interface DelayTask {
        /**
         * 执行任务
         */
        void doTask();
    }

}
