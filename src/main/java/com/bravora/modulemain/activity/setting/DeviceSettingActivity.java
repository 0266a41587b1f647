/*
 * Base settings screen for one device: it connects if needed, reads the device's options in one
 * get session and shows them as collapsible groups in a RecyclerView. Edits are not sent one by
 * one; they are staged in a single set session (mSetSession) that is committed when the user
 * saves, and its listener broadcasts the changed values and closes the screen. Reboot,
 * reset-and-delete, time sync and rename run their own sessions or server calls. mIsOptionGot
 * gates most actions until the first load has built the list, and subclasses extend the list
 * through handleRemoteInfo, handleListData and isOnChannelSetting.
 */
package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.SetDeviceNameDialog;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.DeleteResetCheckAlertDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PreferenceUtils;
import com.bravora.commonutils.weight.JAIconToast;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.backup.VideoBackupConfigActivity;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.SelfCheckDialog;
import com.bravora.modulemain.helper.DeviceListHelper;
import com.bravora.modulemain.helper.ModelUploadHelper;
import com.bravora.modulemain.helper.log.SettingLogCollector;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.listenner.ListViewListener;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.utils.SettingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.bravora.modulesrc.SrcStringManager.*;

public abstract class DeviceSettingActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener
        , SettingItemRecyclerAdapter.OnItemClickListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener {

    protected final String TAG = "DeviceSettingActivity";
    /**
     * Request codes for pages opened through Router with requestCode; onActivityResult in this
     * class reads only TIMEZONE, SAVING_TIME and REQUEST_TALK_MODE, and the timezone page answers
     * with the request code itself as its result code.
     */
    protected final static int REQUEST_CODE_TIMEZONE = 10;
    protected final static int REQUEST_CODE_SAVING_TIME = 11;
    protected final static int REQUEST_CODE_TFCARD_FORMAT = 12;
    protected final static int REQUEST_CODE_FIRMWARE_UPDATE_FORMAT = 13;
    protected final static int REQUEST_CODE_ALERT_VOICE_TYPE = 14;
    protected final static int REQUEST_CODE_VIDEO_SETTING = 15;
    protected final static int REQUEST_CODE_COORDINATE = 16;
    protected final static int REQUEST_CODE_PROMPT_TONE = 17;
    protected final static int REQUEST_CODE_PRIVACY_MASK = 18;
    protected final static int REQUEST_CODE_VIDEO_REVERSE = 19;
    protected final static int REQUEST_CODE_TIME_RECODE = 20;
    protected final static int REQUEST_CODE_TIME_VOLUME = 21;
    protected final static int REQUEST_CODE_ALERT_MOTION_TYPE = 22;
    protected final static int REQUEST_CODE_ALARM_SETTING = 23;
    protected final static int REQUEST_CODE_WORK_MODE = 24;
    protected final static int REQUEST_PTZ_CRUISE = 25;
    protected final static int REQUEST_TALK_MODE = 26;
    protected boolean isHasNewUpgrade = false;//是否有更新状态
    protected int mCurrentIndex = 0;

    /**
     * Intent extra keys; BUNDLE_ACT_TYPE is sent with the advanced-manager page, the others are
     * public for callers building the intent.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_ACT_TYPE = "act_type";
    public static final String BUNDLE_FROM_VIDEO_DISPLAY = "from_video_display";
    protected LoadingDialog mLoadingDialog;

    protected boolean mVideoSettingEnable;
    /**
     * Flat list handed to the adapter: group titles plus, for expanded groups, their rows.
     * updateUI clears it under mLock and refills it on the main thread.
     */
    private final List<SettingItemInfo> mData = new ArrayList<>();
    /**
     * Values for mSettingSetup. Here NORMAL is set after a load and when a time sync ends,
     * TIMESYNC while a sync runs, and SAVE is compared in onClickBack to block leaving during a
     * save.
     */
    protected static final int SETTING_SETUP_NORMAL = 0;
    protected static final int SETTING_SETUP_SAVE = 1;
    protected static final int SETTING_SETUP_UPGRADE = 2;
    protected static final int SETTING_SETUP_TIMESYNC = 3;
    protected static final int SETTING_SETUP_HOMEMODE = 4;

    @BindView(R.id.setting_swipe)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.setting_jrv)
    JARecyclerView mJARecyclerView;
    @BindView(R.id.title_left_fl)
    FrameLayout mSaveFl;
    @BindView(R.id.title_left_tv)
    TextView mSaveTv;
    @BindView(R.id.device_setups_alert_ll)
    LinearLayout mAlertLl;
    @BindView(R.id.device_setups_alert_title_tv)
    TextView mAlertTitleTv;
    @BindView(R.id.setting_rebuild_btn)
    Button mRebuildDeviceTv;
    @BindView(R.id.setting_reset_tv)
    TextView mRestTv;

    protected SettingItemRecyclerAdapter mAdapter;
    protected SettingItemInfo deviceVersion;
    /**
     * 0 普通状态
     * 1 保存设置中
     * 2 固件升级中...
     * 3 时间同步中...
     * 4 模式选择中...
     */
    protected int mSettingSetup;
    /**
     * Collects what the user changed; recordLogAndUpload sends it from onDestroy, and
     * clearLogNotSave drops it when the user leaves without saving or the save fails.
     */
    protected final SettingLogCollector mSettingLogger = new SettingLogger();
    protected Handler mHandler;
    protected List<SettingItemInfo> mDeviceInfoData;
    protected List<SettingItemInfo> mBasicSettingData;
    protected List<SettingItemInfo> mTimeSettingData;
    protected List<SettingItemInfo> mAdvancedSettingData;
    protected List<SettingItemInfo> mPasswordSettingData;
    protected SettingItemInfo mDeviceInfoTitle;
    protected SettingItemInfo mBasicSettingTitle;
    protected SettingItemInfo mTimeSettingTitle;
    protected SettingItemInfo mAdvancedSettingTitle;
    protected SettingItemInfo mPasswordSettingTitle;
    /**
     * The groups in display order: device info, basic, time, advanced, password. Each non-empty
     * group holds its title row at index 0, which handleTitleClick uses to find the group that was
     * tapped.
     */
    protected List<List<SettingItemInfo>> mTypeData;
    protected SettingItemInfo mTimeSyncItemInfo;
    protected SettingItemInfo mTimeZoneItemInfo;
    protected SettingItemInfo mDSTManagerItemInfo;
    protected SettingItemInfo ptzCruisingItemInfo;
    /**
     * True once updateUI(true) has started building the list. It stops further connection events
     * and repeated loads, and save, reboot, reset and the log upload all do nothing while it is
     * false.
     */
    protected boolean mIsOptionGot;
    /**
     * Set by the reset dialog: true when alarm messages were cleared on the server first, and read
     * to pick the reset value 3 instead of 2 for the logger.
     */
    protected boolean mClearMsg;
    /**
     * When true, a successful save copies the video-service switch into the device option and
     * broadcasts OPTION_TYPE 2. handleVideoService and the close-confirm dialog set it.
     */
    protected boolean isUseVideoService = false;
    protected SettingItemInfo mVideoService;
    /**
     * When either flag is true, a successful save copies the remote motion or PIR value into the
     * local option and broadcasts OPTION_TYPE 4.
     */
    protected boolean mOperateMotionDetect;
    protected boolean mOperatePIRSetting;
    /**
     * Performs the device deletion after a reset and reports back through mListViewListener.
     */
    private final DeviceListHelper mListHelper = new DeviceListHelper();
    /**
     * Connection events from mDevice, registered in initData and unregistered in onDestroy. They
     * drive the first load when the screen had to connect first.
     */
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public void onConnectChanged(final MonitorDevice device, final int status, int msgCode) {
            // Once the options are loaded, later connection changes are ignored, so a reconnect
            // does not rebuild the list or show the banner again.
            if (isFinishing() || mIsOptionGot) {
                return;
            }
            // Events may come on a non-UI thread and every branch touches views, so the switch
            // runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        // Status 0 on a pre-connected device shows the alert banner and scrolls to
                        // the top so it is visible.
                        case 0: {
                            if (mDeviceWrapper.isPreConnect()) {//预连接
                                mAlertLl.setVisibility(View.VISIBLE);
                                mJARecyclerView.scrollToPosition(0);
                            }
                        }
                        break;
                        // Status 6 hides the banner and starts the option load; this is the path
                        // taken when initData had to call connect first.
                        case 6: {
                            mAlertLl.setVisibility(View.GONE);
                            getOptionData();
                        }
                        break;
                        // Status 2 stops the spinner and shows the play-error toast, but only when
                        // the device is not pre-connected; a pre-connected device gets the banner
                        // instead.
                        case 2: {
                            if (!mDeviceWrapper.isPreConnect()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_play_error_tips_1));
                            }
                        }
                        break;
                        // Status 10 reuses the base class's fail toast with the wrong-credentials
                        // text; without that toast nothing is shown.
                        case 10: {
                            if ((null == mSettingFailTipToast)) {
                                return;
                            }
                            mSettingFailTipToast.setImageText(getSourceString(SRC_devicelist_wrong_user_name_password));
                            mSettingFailTipToast.show();
                        }
                        break;
                    }
                }
            });
        }

        @Override
        public int onRegisterParamGet() {
            return 9;
        }

        @Override
        public void onPTZSelfCheckBack(String devId, int resultcode, int extra) {
            // Only acts while the self-check dialog is still showing; after 500 on the main looper
            // it closes the dialog and shows the calibration success toast.
            if (null != selfCheckDialog && selfCheckDialog.isShowing()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selfCheckDialog.dismiss();
                        JAIconToast.show(DeviceSettingActivity.this, R.mipmap.yt_success_icon, SRC_devicesetting_camera_calibration);
                    }
                }, 500);
            }
        }
    };

    /**
     * Result of the get session built in getOptionData. Every success saves the device info again,
     * but the list is built and the model uploaded only on the first success, because
     * handleRemoteInfo sets mIsOptionGot.
     */
    protected final OptionSessionCallback mGettingCallback = new OptionSessionCallback() {
        @Override
        public void onSessionListener(MonitorDevice session, int err, int extra, int requestId) {
            if (isFinishing()) {
                return;
            }
            switch (err) {
                case 0:
                    mDeviceWrapper.saveDeviceInfo(OpenAPIManager.getInstance().isLocalMode());
                    if (!mIsOptionGot) {
                        handleRemoteInfo();
                        uploadModel();
                    }
                    break;
                // Any nonzero code goes to handleSessionErrorResult, which shows a timeout toast
                // for 3 or 4 and a credentials toast for 2.
                default:
                    handleSessionErrorResult(err, extra);
                    break;
            }
        }
    };

    /**
     * Hook for subclasses: returning true makes recordLogAndUpload log the current channel and
     * that channel's firmware instead of the device-wide version.
     */
    protected boolean isOnChannelSetting() {
        return false;
    }

    /**
     * Guards updateUI so two rebuilds, from the get callback and from a subclass, cannot clear and
     * fill the group lists at the same time.
     */
    private final Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind before initView, which uses the bound views; initView must run
        // before initData because the load it starts fills the lists created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_single_layout);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSetSession is created in initData, which onCreate runs before the first onResume, so it
        // is set whenever save is called here.
        mSetSession.save();
    }

    /**
     * Called by mListHelper when the device deletion after a reset finishes; the work is moved to
     * the UI thread because it starts an activity and shows toasts.
     */
    private final ListViewListener mListViewListener = new ListViewListener() {
        @Override
        public void onListViewCallback(final ViewCommand resultCmd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Result 1 means the deletion went through: the reset is logged as 3 when
                    // alarm messages were cleared and 2 otherwise, MainActivity is opened with
                    // from 2 and action 2, and DEVICE_REMOVED is broadcast locally.
                    if (resultCmd.result == 1) {
                        mSettingLogger.setDeviceReset(mClearMsg ? 3 : 2);
                        Router.build("com.bravora.modulemain.activity.MainActivity")
                                .with("from", 2)
                                .with("action", 2)
                                .go(DeviceSettingActivity.this);
                        Intent intent = new Intent("DEVICE_REMOVED");
                        LocalBroadcastManager.getInstance(DeviceSettingActivity.this).sendBroadcast(intent);
                    } else {
                        JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_devicesetting_reset_success_delete_fail));
                    }
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal REQUEST_CODE_TIMEZONE; the new offset is only staged in
        // mSetSession and reaches the device when the user saves.
        if ((requestCode == REQUEST_CODE_TIMEZONE) && (resultCode == REQUEST_CODE_TIMEZONE)) {
            if (null == mTimeZoneItemInfo) {
                return;
            }
            // The chosen zone comes back as a serialized TimeZoneActivity.TimeZoneInfo under
            // "result_info"; its offset is staged and its label goes to the logger and the row.
            Bundle bundle = data.getExtras();
            TimeZoneActivity.TimeZoneInfo info = (TimeZoneActivity.TimeZoneInfo) bundle.getSerializable("result_info");
            mSetSession.setTimezone(info.getOffsetTime());
            mSettingLogger.timezone(info.getContent());
            mTimeZoneItemInfo.setContent(info.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
        } else if ((requestCode == REQUEST_CODE_SAVING_TIME) && (resultCode == Activity.RESULT_OK)) {
            if (mDSTManagerItemInfo == null) {
                return;
            }
            mDSTManagerItemInfo.setContent(SettingUtil.getSwitchState(this, mDeviceOption.isDaylightSavingTimeEnabled(true)));
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDSTManagerItemInfo));
        } else if (requestCode == REQUEST_TALK_MODE && resultCode == REQUEST_TALK_MODE && data != null && mTalkModeInfo != null) {
            // TalkModeActivity answers with the mode shown, changed or not
            String talkMode = data.getStringExtra(TalkModeActivity.BUNDLE_KEY_TALK_MODE);
            // Staging only a mode that differs from the one read with true keeps the session
            // unchanged when the page returns the same mode, so the back press does not ask to
            // save.
            if (talkMode != null && !talkMode.equals(mDeviceOption.getTalkMode(true))) {
                mSetSession.setTalkMode(talkMode);
                mTalkModeInfo.setContent(getTalkModeName(talkMode));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTalkModeInfo));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // recordLogAndUpload goes first and uploads only if the options were loaded. Pending
        // handler work is removed so delayed runnables cannot touch views after destroy, and the
        // session is discarded before it is closed.
        super.onDestroy();
        recordLogAndUpload();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSettingLoadingDialog != null) {
            mSettingLoadingDialog.dismiss();
        }
        if (mTimeSuccessDialog != null) {
            mTimeSuccessDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        mDevice.unregisterEventCallback(mDeviceEventCallback);
        mSetSession.discard();
        mSetSession.close();
        // disconnect leaves the connection open for pre-connected devices and for the two callers
        // it checks.
        disconnect();
        if (mVideoServiceDialog != null) {
            if (mVideoServiceDialog.isShowing()) {
                mVideoServiceDialog.dismiss();
            }
            mVideoServiceDialog = null;
        }
        mVideoService = null;
    }

    /**
     * 录制日志并上传
     */
    protected final void recordLogAndUpload() {
        if (!mIsOptionGot) {
            return;
        }
        if (isOnChannelSetting()) {
            mSettingLogger.channel(mCurrentChannel);
            mSettingLogger.firmwareVersion(mDeviceOption.getChannelFWVersion(mCurrentChannel));
        } else {
            mSettingLogger.firmwareVersion(mDeviceOption.getChannelFWVersion(-1));
        }
        mSettingLogger.id(mDeviceWrapper.getUID());
        mSettingLogger.setDeviceModule(mDeviceWrapper.getModel());
        mSettingLogger.upload();
    }

    /**
     * Builds the list machinery and the five group title rows (item type 8). Only the device-info
     * and basic titles are marked expanded here, so only their rows are added to the list at
     * first.
     */
    protected void initView() {
        setBaseTitle(getSourceString(SRC_device_setting));
        mSaveFl.setVisibility(View.VISIBLE);
        mSaveTv.setText(getSourceString(SRC_me_photo_album_save));
        mSwipeRefreshLayout.setColorSchemeColors(themeColorId);
        // The swipe gesture is disabled; the layout only shows a spinner through setRefreshing
        // while the options load.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        // The layout manager catches IndexOutOfBoundsException during layout and prints it instead
        // of crashing, since handleTitleClick edits the adapter's list in place.
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // The decoration asks the item at each position for padding and divider; for a position
        // that is out of range or fails, padding falls back to false and the divider to true.
        mJARecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return mAdapter.getData().get(position).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean enableDivider(int position) {
                try {
                    return mAdapter.getData().get(position).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        mJARecyclerView.setAdapter(mAdapter);
        mDeviceInfoData = new ArrayList<>();
        mBasicSettingData = new ArrayList<>();
        mTimeSettingData = new ArrayList<>();
        mAdvancedSettingData = new ArrayList<>();
        mPasswordSettingData = new ArrayList<>();
        mDeviceInfoTitle = new SettingItemInfo();
        mBasicSettingTitle = new SettingItemInfo();
        mTimeSettingTitle = new SettingItemInfo();
        mAdvancedSettingTitle = new SettingItemInfo();
        mPasswordSettingTitle = new SettingItemInfo();
        mDeviceInfoTitle.setTitle(getSourceString(SRC_device_information));
        mDeviceInfoTitle.setExpand(true);
        mDeviceInfoTitle.setItemType(8);
        mBasicSettingTitle.setTitle(getSourceString(SRC_devicesetting_basic_settings));
        mBasicSettingTitle.setExpand(true);
        mBasicSettingTitle.setItemType(8);
        mTimeSettingTitle.setTitle(getSourceString(SRC_devicesetting_time_set));
        mTimeSettingTitle.setItemType(8);
        mAdvancedSettingTitle.setTitle(getSourceString(SRC_devicesetting_advanced_settings));
        mAdvancedSettingTitle.setItemType(8);
        mPasswordSettingTitle.setTitle(getSourceString(SRC_setting_password_module));
        mPasswordSettingTitle.setItemType(8);
        // Two loading dialogs: mLoadingDialog is only dismissed in onDestroy here, while
        // mSettingLoadingDialog covers saves, reboot, reset and rename.
        mLoadingDialog = new LoadingDialog(this);
        mSettingLoadingDialog = new LoadingDialog(this);
        mTypeData = new ArrayList<>();
    }

    /**
     * Sets up the main-thread handler, the self-check dialog, the event callback and the set
     * session, then loads the options now or after a connection. The handler must exist before
     * showRefreshing, which posts to it.
     */
    private void initData() {
        mHandler = new Handler(getMainLooper());
        showRefreshing(true);
        mSettingSetup = SETTING_SETUP_NORMAL;
        // The first ODM setting of type "videoSetting" decides mVideoSettingEnable; with no such
        // entry the field stays false.
        List<JAODMConfigInfo.SettingsBean> list = mODMManager.getJaodmConfigInfo().getSettings();
        for (JAODMConfigInfo.SettingsBean info : list) {
            if ("videoSetting".equals(info.getType())) {
                mVideoSettingEnable = info.isEnable();
                break;
            }
        }

        selfCheckDialog = new SelfCheckDialog(this);
        mDevice.registerEventCallback(mDeviceEventCallback);
        // One set session lives for the whole screen and collects every edit; it is committed by
        // setDeviceData and discarded in onDestroy. Its listener ends the screen on success or
        // error 4.
        mSetSession = mDeviceOption.newSetSession().usePassword().setTimeout(20000).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice session, final int err, int requestType, int requestId) {
                if (isFinishing()) {
                    return;
                }
                switch (err) {
                    case 0:
                    // Codes 0 and 4 both end in finish on the main thread; only 0 counts as saved,
                    // and 4 clears the unsaved log and shows the save-failed toast.
                    case 4: {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (err == 0) {
                                    // After a confirmed save, values the device now holds (read
                                    // with true) are written into the local option and broadcast,
                                    // so other screens pick them up without a reload.
                                    if (isUseVideoService) {
                                        mDeviceOption.updateFeatureEnabled(mVideoService.isCheckBoxEnable());
                                        Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                                        intent.putExtra("OPTION_TYPE", 2);
                                        LocalBroadcastManager.getInstance(DeviceSettingActivity.this).sendBroadcast(intent);
                                    }
                                    if(mOperatePIRSetting) {
                                        Boolean pirSetting = mDeviceOption.isPIREnabled(true);
                                        if(pirSetting != null) {
                                            mDeviceOption.updatePIREnabled(pirSetting, mCurrentChannel);
                                            Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                                            intent.putExtra("OPTION_TYPE", 4);
                                            LocalBroadcastManager.getInstance(DeviceSettingActivity.this).sendBroadcast(intent);
                                        }
                                    }
                                    if(mOperateMotionDetect) {
                                        Boolean motionSetting = mDeviceOption.isMotionEnabled(true);
                                        if(motionSetting != null) {
                                            mDeviceOption.updateMotionEnabled(motionSetting);
                                            Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                                            intent.putExtra("OPTION_TYPE", 4);
                                            LocalBroadcastManager.getInstance(DeviceSettingActivity.this).sendBroadcast(intent);
                                        }
                                    }
                                    // Both checks compare the local and remote values and
                                    // broadcast only when something differs, so a save that left
                                    // time and talk mode alone sends nothing for them.
                                    notifyIfTimeSetChange();
                                    notifyIfTalkModeChange();
                                    JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_save_success));
                                } else {
                                    mSettingLogger.clearLogNotSave();
                                    JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_setting_save_failed));
                                }
                                finish();
                            }
                        });
                    }
                    break;
                    default:
                        // Any other code keeps the screen open: the loading dialog is dismissed on
                        // the main thread and the error handler shows its toast.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSettingLoadingDialog.dismiss();
                            }
                        });
                        handleSessionErrorResult(err, requestType);
                        break;
                }
            }
        });
        // Channel 0 is checked: connected means load now; neither connected nor connecting means
        // show the credentials toast after an auth failure or start a connection. When a
        // connection is already in progress, the status 6 event starts the load.
        if (mDevice.isConnected(0)) {
            getOptionData();
        } else {
            if (!mDevice.isConnecting(0)) {
                if (mDevice.isAuthFailed(0)) {
                    mSettingFailTipToast.setImageText(getSourceString(SRC_devicelist_wrong_user_name_password));
                    mSettingFailTipToast.show();
                } else {
                    mDevice.connect(0);
                }
            }
        }
    }

    /**
     * 对比配置项，如果发生变化，则需要主动通知本地进行本地刷新
     */
    private void notifyIfTimeSetChange() {
        boolean isTimeSetChange = false;
        Integer localTimeSet = mDeviceOption.getTimezone(false);
        Integer remoteTimeSet = mDeviceOption.getTimezone(true);
        if (null != localTimeSet && null != remoteTimeSet && !localTimeSet.equals(remoteTimeSet)) {
            //已修改时区，更新到本地配置
            mDeviceOption.updateTimezone(remoteTimeSet);
            isTimeSetChange = true;
        }

        //检查日期格式是否改变
        String localFormat = mDeviceOption.getOSDFormat(false);
        // The date-format check runs only when a local format exists; an empty remote format is
        // ignored too.
        if (!TextUtils.isEmpty(localFormat)) {
            String remoteFormat = mDeviceOption.getOSDFormat(true);
            if (!TextUtils.isEmpty(remoteFormat) && !localFormat.equals(remoteFormat)) {
                // Maps the remote format to the local code: "MMDDYYYY" becomes 1, "DDMMYYYY"
                // becomes 2 and any other text 0. For example, local "MMDDYYYY" and remote
                // "DDMMYYYY" store 2.
                int format = 0;
                switch (remoteFormat) {
                    case "MMDDYYYY":
                        format = 1;
                        break;
                    case "DDMMYYYY":
                        format = 2;
                        break;
                }
                //更新到本地配置
                mDeviceOption.updateOSDFormat(format);
                isTimeSetChange = true;
            }
        }

        // One broadcast with OPTION_TYPE 5 and the device UID covers both the timezone and the
        // format change.
        if (isTimeSetChange) {
            Intent intent = new Intent("DEVICE_OPTION_CHANGED");
            intent.putExtra("OPTION_TYPE", 5);
            intent.putExtra("uid_key", mDeviceWrapper.getUID());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Copies the talk mode read with true into the local option when both exist and differ, then
     * broadcasts OPTION_TYPE 6 with the UID.
     */
    private void notifyIfTalkModeChange() {
        String localTalkMode = mDeviceOption.getTalkMode(false);
        if (localTalkMode != null) {
            String remoteTalkMode = mDeviceOption.getTalkMode(true);
            if (remoteTalkMode != null && !localTalkMode.equals(remoteTalkMode)) {
                //talk mode修改，更新到本地配置
                mDeviceOption.updateTalkMode(remoteTalkMode);
                Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                intent.putExtra("OPTION_TYPE", 6);
                intent.putExtra("uid_key", mDeviceWrapper.getUID());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onBackPressed() {
        onClickBack(null);
    }

    @OnClick(R.id.title_left_fl)
    void onClickSave(View v) {
        if (!mIsOptionGot) {
            return;
        }
        mSettingLoadingDialog.show();
        setDeviceData();
    }

    @OnClick(R.id.title_back)
    void onClickBack(View v) {
        if (mAlertLl.getVisibility() == View.VISIBLE && mSettingSetup == SETTING_SETUP_SAVE) {
            finish();
        } else {
            if (mSettingSetup == SETTING_SETUP_SAVE) {
                Toast.makeText(this, getSourceString(SRC_saving), Toast.LENGTH_SHORT).show();
            } else if (mSetSession.hasSomethingChanged()) {//判断当前是否有数据被修改
                showSettingDialog();
            } else {
                mSettingLogger.clearLogNotSave();
                finish();
            }
        }
    }

    @OnClick(R.id.setting_reset_tv)
    void onClickReset(View v) {
        handleReset();
    }

    private CommonTipDialog mSettingDialog;

    /**
     * The prompt is built once and reused. Confirm runs the normal save. Cancel drops the log,
     * then after 300 copies the uid-prefixed ":tone_name_temp" and ":tone_id_temp" preferences
     * back into ":tone_name" and ":tone_id" when ":tone_name_change" is set, and closes.
     */
    private void showSettingDialog() {
        if (mSettingDialog == null) {
            mSettingDialog = new CommonTipDialog(this);
            mSettingDialog.show();
            mSettingDialog.mContentTv.setText(getSourceString(SRC_setting_tips_save));
            mSettingDialog.mConfirmBtn.setText(getSourceString(SRC_me_photo_album_save));
            mSettingDialog.mCancelBtn.setText(getSourceString(SRC_cloud_error_tips_drop));
            mSettingDialog.setContentMargins(-1, 40, -1, 46);
            mSettingDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    onClickSave(v);
                }

                @Override
                public void cancel(View v) {
                    mSettingLogger.clearLogNotSave();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean b = PreferenceUtils.getBoolean(DeviceSettingActivity.this, mDeviceWrapper.getUID() + ":tone_name_change", false);
                            if(b) {//恢复原铃声
                                String toneName = PreferenceUtils.getString(DeviceSettingActivity.this, mDeviceWrapper.getUID() + ":tone_name_temp", "");
                                String toneID = PreferenceUtils.getString(DeviceSettingActivity.this, mDeviceWrapper.getUID() + ":tone_id_temp", "");
                                PreferenceUtils.setString(DeviceSettingActivity.this, mDeviceWrapper.getUID() + ":tone_name", toneName);
                                PreferenceUtils.setString(DeviceSettingActivity.this, mDeviceWrapper.getUID() + ":tone_id", toneID);
                            }
                            finish();
                        }
                    }, 300);
                }

                @Override
                public void dismiss(boolean confirm) {

                }
            });
        } else {
            mSettingDialog.show();
        }
    }

    /**
     * Posting to mHandler lets callers on any thread change the spinner; the change happens in
     * order with other posted UI work.
     */
    private void showRefreshing(final boolean isRefreshing) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * Sends the channel-level model for the device's id to ModelUploadHelper. It returns early for
     * IPDDNS devices and when the id or model is empty.
     */
    private void uploadModel() {
        if (null == mDeviceWrapper || null == mDeviceOption) {
            return;
        }
        if (mDeviceWrapper.isIPDDNSDev()) {
            return;
        }
        String eseeId = mDeviceWrapper.getInfo().getEseeid();
        String channelModel = mDeviceOption.getChannelModel(-1);
        if (TextUtils.isEmpty(eseeId)) {
            return;
        }
        if (TextUtils.isEmpty(channelModel)) {
            return;
        }
        if (!mDeviceWrapper.isIPDDNSDev()) {
            ModelUploadHelper.getInstance(getApplicationContext()).uploadDeviceModel(eseeId, channelModel);
        }
    }

    /**
     * Shared by the get and set callbacks; codes 3 and 4 show the setup-timeout toast, 2 the
     * credentials toast, and other codes only reach the UI thread with nothing to do.
     */
    protected final void handleSessionErrorResult(final int err, int requestType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (err) {
                    case 3:
                    case 4:
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSettingFailTipToast.setImageText(getSourceString(SRC_deviceSetting_setupTimeout));
                        mSettingFailTipToast.show();
                        break;
                    case 2:
                        mSwipeRefreshLayout.setRefreshing(false);
                        JAToast.show(getApplicationContext(), getSourceString(SRC_devicelist_wrong_user_name_password));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds one get session with the common parts and commits it; the result comes back in
     * mGettingCallback. The early return keeps a second load from starting once the list is built
     * or the screen is closing.
     */
    protected void getOptionData() {
        if (isFinishing() || mIsOptionGot) {
            return;
        }
        GetOptionSession optionSession = mDeviceOption.newGetSession().usePassword().closeAfterFinish().
                appendDeviceInfo().appendModeSetting().appendChannelInfo().appendTFCardManager(true).appendLTE().addListener(mGettingCallback);
        // A single-channel device also asks for alarm, channel status, capabilities, PTZ and
        // wireless data.
        if (mDeviceWrapper.getChannelCount() == 1) {
            optionSession.appendAlarmSetting()
                    .appendSystemOperation(false)
                    .appendChannelStatus()
                    .appendCapabilitySet()
                    .appendPtzManager()
                    .appendWirelessManager()
                    .appendAlexa().commit();
        } else {
            // Multi-channel devices ask for channel management, cloud, feature and prompt-sound
            // data instead, and capabilities only for touch NVRs.
            optionSession.appendAlexa();
            if (mDeviceWrapper.isTouchNVR()) {
                optionSession.appendCapabilitySet();
            }
            optionSession.appendChannelInfo()
                    .appendSystemOperation(false, true)
                    .appendWirelessManager()
                    .appendChannelManager()
                    .appendOSSCloudSetting()
                    .appendFeature()
                    .appendPromptSounds().commit();
        }
    }

    /**
     * 资源回收
     */
    private void disconnect() {
        if (mDeviceWrapper.isPreConnect()) {//预连接，直接跳过不做断开
            return;
        }
        Intent intent = getIntent();
        int from = intent.getIntExtra("from", -1);
        if (from == 10 || from == 17) {
            return;
        }
        //断开当前连接
        mDeviceWrapper.getDevice().disconnect();
    }

    /**
     * Subclasses override this to build their own list; the base version rebuilds with optionGot
     * true, which marks the options as loaded.
     */
    protected void handleRemoteInfo() {
        updateUI(true);
    }

    /**
     * Rebuilds every group from scratch under mLock, then fills mData on the main thread. Group
     * order in mTypeData fixes display order: device info, basic, time, advanced, password. Any
     * exception clears mIsOptionGot again and retries getOptionData, which reads the options anew.
     */
    protected void updateUI(boolean optionGot) {
        synchronized (mLock) {
            // mIsOptionGot is set before the list is built, so callbacks arriving later see the
            // options as loaded; a first load that throws clears it again so the retry can run.
            if (optionGot) {
                mIsOptionGot = true;
            }
            try {
                // All lists are cleared and refilled on each call, so the list shows only what the
                // current option data yields and never doubles rows.
                mData.clear();
                mTypeData.clear();
                mDeviceInfoData.clear();
                mBasicSettingData.clear();
                mTimeSettingData.clear();
                mAdvancedSettingData.clear();
                mPasswordSettingData.clear();
                mDeviceInfoData.add(mDeviceInfoTitle);
                mBasicSettingData.add(mBasicSettingTitle);
                mTimeSettingData.add(mTimeSettingTitle);
                mAdvancedSettingData.add(mAdvancedSettingTitle);
                mPasswordSettingData.add(mPasswordSettingTitle);
                mTypeData.add(mDeviceInfoData);
                mTypeData.add(mBasicSettingData);
                mTypeData.add(mTimeSettingData);
                mTypeData.add(mAdvancedSettingData);
                mTypeData.add(mPasswordSettingData);
                // The device id is converted with getEseeIdFromSSID only when it is non-empty; an
                // empty id is shown as it is.
                String eseeId = mDeviceOption.getDeviceId();
                if (!TextUtils.isEmpty(eseeId)) {
                    eseeId = DeviceTool.getEseeIdFromSSID(eseeId);
                }
                SettingItemInfo item = SettingItemRecyclerAdapter.addItem(false,
                        2, getSourceString(SRC_device_id), eseeId);
                item.setEnablePadding(true);
                mDeviceInfoData.add(item);
                item = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SRC_addDevice_setting_type), mDeviceOption.getChannelModel(-1));
                item.setEnablePadding(false);
                item.setNextIcon(false);
                mDeviceInfoData.add(item);
                item = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SRC_device_setting_version), mDeviceOption.getChannelFWVersion(-1));
                item.setEnablePadding(true);
                item.setNextIcon(false);
                mDeviceInfoData.add(item);
                // Battery and signal rows appear only for battery devices whose battery status is
                // not "none" in any letter case. A level outside 0 to 100 is left out, so 85 shows
                // "85%" and -1 shows no row, while the signal row is still added.
                if (mDeviceWrapper.isBatteryDev()
                        && !mDeviceOption.getChannelBatteryStatus(mCurrentChannel).toLowerCase().equals("none")) {
                    int batteryStatus = mDeviceOption.getChannelBattery(mCurrentChannel);
                    if (batteryStatus >= 0 && batteryStatus <= 100) {
                        item = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SRC_electricity), batteryStatus + "%");
                        item.setEnablePadding(true);
                        item.setNextIcon(false);
                        mDeviceInfoData.add(item);
                    }
                    item = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SRC_signal), SettingUtil.getDeviceSignal(this, mDeviceOption.getChannelSignal(mCurrentChannel)));
                    item.setEnablePadding(true);
                    item.setNextIcon(false);
                    mDeviceInfoData.add(item);
                }
                // The sync row is always added. The timezone row needs a local timezone; 800 shows
                // "GMT +8:00" through handleTimeStr.
                mTimeSyncItemInfo = SettingItemRecyclerAdapter.addItem(5,
                        getSourceString(SRC_synchronous_time), "",
                        getSourceString(SRC_synchronous_device_phone));
                mTimeSyncItemInfo.setEnablePadding(true);
                mTimeSettingData.add(mTimeSyncItemInfo);
                Integer timezone = mDeviceOption.getTimezone(false);
                if (null != timezone) {
                    String timezoneStr = handleTimeStr(timezone);
                    mTimeZoneItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SRC_setting_select_time), timezoneStr, getSourceString(SRC_setting_time_zone));
                    mTimeZoneItemInfo.setEnablePadding(true);
                    mTimeSettingData.add(mTimeZoneItemInfo);
                }
                // The DST row needs a non-empty local daylight-saving country; a missing enabled
                // flag is shown as off.
                if(!TextUtils.isEmpty(mDeviceOption.getDaylightSavingCountry(false))) {
                    Boolean daylightSavingTimeEnabled = mDeviceOption.isDaylightSavingTimeEnabled(false);
                    if(daylightSavingTimeEnabled == null) {
                        daylightSavingTimeEnabled = false;
                    }
                    mDSTManagerItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SRC_devSetting_daylightTime), SettingUtil.getSwitchState(this, daylightSavingTimeEnabled));
                    mDSTManagerItemInfo.setEnablePadding(true);
                    mTimeSettingData.add(mDSTManagerItemInfo);
                }
                // Username and password rows appear only for devices that are not shared, not
                // FORCE_RANDOM, and not LV, OneNet or monopoly "1". A shared or FORCE_RANDOM
                // device instead renames the group title to network settings.
                if (!mDeviceWrapper.isFromShare()
                        && mODMManager.getJaAddDeviceKinds().getPasswordConfigWay() != PasswordSetupType.FORCE_RANDOM.ordinal()) {
                    boolean isCollision = mDeviceWrapper.isLvDevice() || mDeviceWrapper.isOneNetDevice()
                            || (mDeviceWrapper.getInfo() != null) && ("1".equals(mDeviceWrapper.getInfo().getMonopoly()));
                    if (!isCollision) {
                        item = SettingItemRecyclerAdapter.addItem(false, 2,
                                getSourceString(SRC_addDevice_user_name), "admin");
                        item.setEnablePadding(true);
                        mPasswordSettingData.add(item);
                        item = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_password), "");
                        mPasswordSettingData.add(item);
                    }
                } else {
                    mPasswordSettingTitle.setTitle(getSourceString(SRC_devicesetting_network_set));
                }
                //视频备份
                item = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_deviceSetting_videoBackup), "");
                item.setEnablePadding(true);
                mAdvancedSettingData.add(item);
                // Subclass rows are added before the size checks, so a group that still has only
                // its title row is emptied and its header is not shown.
                handleListData();
                if (mPasswordSettingData.size() == 1) {
                    mPasswordSettingData.clear();
                }
                if (mAdvancedSettingData.size() == 1) {
                    mAdvancedSettingData.clear();
                }
                // The flattening runs on the main thread because the adapter and views may only be
                // touched there. An empty group adds nothing, a collapsed one only its title.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRefreshing(false);
                        for (int i = 0; i < mTypeData.size(); i++) {
                            List<SettingItemInfo> settingItemInfos = mTypeData.get(i);
                            if (settingItemInfos.size() > 0) {
                                //如果不为空,添加组title数据
                                if (settingItemInfos.get(0).isExpand()) {//展开状态则添加项目数据
                                    mData.addAll(settingItemInfos);
                                } else {                              //收起状态则不添加项目数据
                                    mData.add(settingItemInfos.get(0));
                                }
                            }
                        }
                        mAdapter.setItemData(mData);
                        // updateRecyclerView shows the reboot and reset buttons, and the state
                        // goes back to NORMAL after the list is shown.
                        updateRecyclerView();
                        mSettingSetup = SETTING_SETUP_NORMAL;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (optionGot) {
                    mIsOptionGot = false;
                }
                getOptionData();
            }
        }
    }

    protected void setDeviceData() {
        // Commit sends all staged edits; a return of -5008 closes the screen at once, and any
        // other value waits for the set session listener to report.
        if (mSetSession.commit() == -5008) {
            finish();
        } else {
            mSettingLoadingDialog.show();
        }
    }

    /**
     * Adds the rows of the settings the device reports that every hub offers: its name, the
     * indicator light, the sound, the talk mode, the hotspot password, and the advanced page.
     */
    protected void handleListData() {
        // The name row is inserted at index 1, right under the device-info title and above the ID
        // row, and only for devices not received through sharing.
        if (!mDeviceWrapper.isFromShare()) {
            mDeviceNameInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_device_nick_designation),
                    mDeviceWrapper.getInfo().getNickname());
            mDeviceNameInfo.setEnablePadding(true);
            mDeviceInfoData.add(1, mDeviceNameInfo);
        }
        // The LED and sound switches appear only when the device reports a value; a null option
        // hides the row.
        Boolean ledEnabled = mDeviceOption.isLEDEnabled(false);
        if (ledEnabled != null) {
            addSwitchItem(SRC_devicesetting_device_indicator, ledEnabled);
        }
        Boolean audioEnabled = mDeviceOption.isAudioEnabled(false);
        if (audioEnabled != null) {
            addSwitchItem(SRC_deviceSettings_voice, audioEnabled);
        }
        String talkMode = mDeviceOption.getTalkMode(false);
        if (talkMode != null) {
            mTalkModeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_devicesetting_Call_mode), getTalkModeName(talkMode));
            mTalkModeInfo.setEnablePadding(true);
            mBasicSettingData.add(mTalkModeInfo);
        }
        // The AP password row appears when the device returns any AP password, even an empty one;
        // the "more" row is always added.
        if (mDeviceOption.getAPPassword() != null) {
            SettingItemInfo apInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_deviceSetting_AP_password), "");
            apInfo.setEnablePadding(true);
            mAdvancedSettingData.add(apInfo);
        }
        SettingItemInfo moreInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SRC_more), "");
        moreInfo.setEnablePadding(true);
        mAdvancedSettingData.add(moreInfo);
    }

    /**
     * Adds a checkbox row (item type 3) to the basic group; toggling it calls onCheckBoxChange,
     * which finds the setting by the row's title.
     */
    private void addSwitchItem(int titleId, boolean enabled) {
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(3, getSourceString(titleId), "");
        info.setEnablePadding(true);
        info.setCheckBoxEnable(enabled);
        mBasicSettingData.add(info);
    }

    /** The name TalkModeActivity shows for a talk mode: any mode but "call" shows as phone mode. */
    private String getTalkModeName(String talkMode) {
        return getSourceString(TalkModeActivity.TALK_MODE_CALL.equals(talkMode) ? SRC_devicesetting_Intercom_mode : SRC_devicesetting_Phone_mode);
    }

    /**
     * 更新界面
     */
    protected void updateRecyclerView() {
        // The reboot and reset buttons are only shown, never hidden, and their text is set once on
        // first show. The logger records 1 or 0 for reset support, but repeated calls with the
        // button already visible leave it unchanged.
        if (mDeviceOption.isSupportReboot()) {
            if (mRestTv.getVisibility() != View.VISIBLE) {
                mRestTv.setVisibility(View.VISIBLE);
                mRestTv.setText(SRC_devicesetting_restart_camera);
            }
        }
        if (mDeviceOption.isSupportResetDefault()) {
            if (mRebuildDeviceTv.getVisibility() != View.VISIBLE) {
                mRebuildDeviceTv.setVisibility(View.VISIBLE);
                mRebuildDeviceTv.setText(SRC_devicesetting_delete_reset_camera);
                mSettingLogger.setDeviceReset(1);
            }
        } else {
            mSettingLogger.setDeviceReset(0);
        }
    }

    /**
     * 显示到列表中的需要先添加到某组的title中，容许收列表操作
     */
    protected boolean handleTitleClick(SettingItemInfo itemInfo, int position) {
        //查找具体点击的是哪一组
        for (int i = 0; i < mTypeData.size(); i++) {
            if (mTypeData.get(i) != null && mTypeData.get(i).size() != 0) {
                if (mTypeData.get(i).get(0) == itemInfo) {
                    mClickGroupData = mTypeData.get(i);
                    break;
                }
            }
        }
        if (mClickGroupData != null) {
            //删除/插入数据
            for (int i = 1; i < mClickGroupData.size(); i++) {
                // The expand flag is read before it is toggled, so during this loop true means the
                // group is open and its rows are removed.
                if (mClickGroupData.get(0).isExpand()) {
                    mAdapter.getData().remove(mClickGroupData.get(i));
                } else {
                    //判断是不是最后一组，是需要做特殊处理
                    if (position == mAdapter.getData().size() - 1) {
                        mAdapter.getData().add(mClickGroupData.get(i));
                    } else {
                        mAdapter.getData().add(position + i, mClickGroupData.get(i));
                    }
                }
            }
            //通知适配器更新数据
            if (mClickGroupData.get(0).isExpand()) {
                //刷新已展开组
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                // Collapsing notifies only the removed range: a title at 0 with four rows removes
                // positions 1 to 4.
                mAdapter.notifyItemRangeRemoved(position + 1, mClickGroupData.size() - 1);
            } else {
                //刷新未展开的组
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                mAdapter.notifyDataSetChanged();
                //判断列表最后一项位置，将列表滚动到对应的位置（如果需要滚动）
                RecyclerView.LayoutManager layoutManager = mJARecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemIndex = linearManager.findLastVisibleItemPosition();
                    // After expanding, the last new row is at position + size - 1; the list
                    // scrolls there only if it is below the last visible item, for example a title
                    // at 10 with three rows when 11 is the last visible.
                    int expectLastItemIndex = position + mClickGroupData.size() - 1;
                    if ((lastItemIndex) < expectLastItemIndex) {
                        mJARecyclerView.smoothScrollToPosition(position + mClickGroupData.size() - 1);
                    }
                }
            }
            // Cleared after use so a later tap on a normal row does not find a stale group.
            mClickGroupData = null;
            return true;
        }
        return false;
    }

    /**
     * 按照约定转换时区格式  例如：+800 转换为 + 8:00  -330 转换为 -3:30
     */
    private String handleTimeStr(int time) {
        // Zero is handled first because its text has no digits to split. Other values put ":"
        // before the last two digits: 1000 gives "GMT +10:00" and -330 gives "GMT -3:30", the
        // minus coming from the number's own text.
        if (time == 0) {
            return "GMT +0:00";
        } else {
            String timeStr = String.valueOf(time);
            String resultStr = timeStr.substring(0, timeStr.length() - 2) +
                    ":" + timeStr.substring(timeStr.length() - 2);
            return (time > 0 ? "GMT +" : "GMT ") + resultStr;
        }
    }

    /**
     * Only set and cleared inside handleTitleClick during one tap.
     */
    protected List<SettingItemInfo> mClickGroupData = null;

    @Override
    public void onItemClick(View view, final SettingItemInfo info, final int position) {
        //判断组的title是否被点击
        if (handleTitleClick(info, position)) {
            return;
        }
        if (info.getTitle().equals(getSourceString(SRC_synchronous_time))) {
            handleTimeSync();
        } else if (info.getTitle().equals(getSourceString(SRC_setting_select_time))) {
            handleSelectTimezone();
        } else if (info.getTitle().equals(getSourceString(SRC_devSetting_daylightTime))) {
            handleDayLightTime();
        } else if (info.getTitle().equals(getSourceString(SRC_password))) {
            handlePassword();
        } else if(info.getTitle().equals("定时关机")) {
            handleShutDown();
        } else if (info == mDeviceNameInfo) {
            handleRename();
        } else if (info == mTalkModeInfo) {
            // The talk-mode page gets the mode read with true and returns it under
            // REQUEST_TALK_MODE, where onActivityResult stages it if it differs.
            Router.build("com.bravora.modulemain.activity.setting.TalkModeActivity")
                    .with(TalkModeActivity.BUNDLE_KEY_TALK_MODE, mDeviceOption.getTalkMode(true))
                    .requestCode(REQUEST_TALK_MODE)
                    .go(this);
        } else if (info.getTitle().equals(getSourceString(SRC_deviceSetting_AP_password))) {
            Router.build("com.bravora.modulemain.activity.setting.DeviceAPInfoActivity")
                    .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                    .with(DeviceAPInfoActivity.BUNDLE_DEVICE_INFO, newDeviceInfo())
                    .go(this);
        } else if (info.getTitle().equals(getSourceString(SRC_more))) {
            // The "more" row opens the manager page in its advanced mode for this device id.
            Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                    .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                    .with(BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_ADVANCED_MANAGER)
                    .go(this);
        } else if (info.getTitle().equals(getSourceString(SRC_deviceSetting_videoBackup))) {
            handleVideoBackup();
        }
    }

    /**
     * Renames the device on the server, as the device list shows it; the row and the list follow
     * once the server took the name.
     */
    private void handleRename() {
        SetDeviceNameDialog dialog = new SetDeviceNameDialog(this);
        // The dialog starts with the current nickname. The change goes to the server directly, not
        // through mSetSession, so saving or discarding does not affect it.
        dialog.setDefaultName(mDeviceWrapper.getInfo().getNickname());
        dialog.setOnClickCommitListener(new SetDeviceNameDialog.OnClickCommitListener() {
            @Override
            public void OnCommit(final String name) {
                mSettingLoadingDialog.show();
                OpenAPIManager.getInstance().getDeviceController().modifyDevice(UserCache.getInstance().getAccessToken(),
                        mDeviceWrapper.getInfo().getDevice_id(), null, null, null, name, -1, 0, null,
                        mDeviceWrapper.isTemporaryDev(), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                            @Override
                            public void onResultBack(final Integer code, BaseInfo info, IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSettingLoadingDialog.dismiss();
                                        // Any code other than 1 counts as failure and changes
                                        // nothing locally; the result listener is moved to the UI
                                        // thread before it touches the dialog and row.
                                        if (code != 1) {
                                            JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_setting_save_failed));
                                            return;
                                        }
                                        // On success the wrapper, the row and the device list are
                                        // updated, the list through a DEVICE_OPTION_CHANGED
                                        // broadcast with OPTION_TYPE 5 and the UID.
                                        mDeviceWrapper.getInfo().setNickname(name);
                                        mDeviceNameInfo.setContent(name);
                                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDeviceNameInfo));
                                        Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                                        intent.putExtra("OPTION_TYPE", 5);
                                        intent.putExtra("uid_key", mDeviceWrapper.getUID());
                                        LocalBroadcastManager.getInstance(DeviceSettingActivity.this).sendBroadcast(intent);
                                    }
                                });
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * 视频备份: 设备的每个通道一项, 从当前通道开始
     */
    private void handleVideoBackup() {
        com.dalvafen.http.pojo.device.DeviceInfo info = mDeviceWrapper.getInfo();
        DeviceInfo parent = newDeviceInfo();
        // One channel makes the type Single; otherwise gateways are Gateway and everything else
        // NVR.
        DeviceInfo.BaseDeviceType type = mDeviceWrapper.getChannelCount() == 1 ? DeviceInfo.BaseDeviceType.Single
                : mDeviceWrapper.isGateway() ? DeviceInfo.BaseDeviceType.Gateway : DeviceInfo.BaseDeviceType.NVR;
        ArrayList<CameraInfo> cameras = new ArrayList<>();
        // One CameraInfo per channel, all sharing the same parent and port: a four-channel NVR
        // gives channels 0 to 3. SEARCH_CHANNEL tells the next page which one to start from.
        for (int channel = 0; channel < mDeviceWrapper.getChannelCount(); channel++) {
            cameras.add(new CameraInfo(parent, type, channel, info.getPort()));
        }
        Router.build("com.bravora.modulemain.activity.VideoBackupExploreActivity")
                .with(VideoBackupConfigActivity.BUNDLE_CAMERA_INFO_LIST, cameras)
                .with(VideoBackupConfigActivity.SEARCH_CHANNEL, mCurrentChannel)
                .go(this);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        boolean enable = info.isCheckBoxEnable();
        if (info.getTitle().equals(getSourceString(SRC_deviceSettings_voice))) {
            mSetSession.enableAudio(enable);
            mSettingLogger.enableAudio(enable);
        } else if (info.getTitle().equals(getSourceString(SRC_devicesetting_video_service))) {
            handleVideoService(enable);
        } else if (info.getTitle().equals(getSourceString(SRC_devicesetting_device_indicator))) {
            mSetSession.enableLED(enable);
        } else if (info.getTitle().equals(getSourceString(SRC_devicesetting_aleax))) {
            mSetSession.enableAlexa(enable);
        }
    }

    /**
     * Blocked while a time sync runs; the chosen zone comes back in onActivityResult under
     * REQUEST_CODE_TIMEZONE.
     */
    protected void handleSelectTimezone() {
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SRC_devicesetting_time_synchronization));
            return;
        }
        Router.build("com.bravora.modulemain.activity.setting.TimeZoneActivity")
                .requestCode(REQUEST_CODE_TIMEZONE)
                .go(this);
    }

    /**
     * Uses its own set session, closed after it finishes, so the sync takes effect right away and
     * does not wait for save. The confirm dialog is created once and its texts and listener are
     * set on each show.
     */
    protected void handleTimeSync() {
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SRC_devicesetting_time_synchronization));
            return;
        }
        if (this.mTimeSyncDialog == null) {
            this.mTimeSyncDialog = new AlertDialog(this);
        }
        this.mTimeSyncDialog.show();
        this.mTimeSyncDialog.contentTv.setText(getSourceString(SRC_synchronous_device_phone));
        this.mTimeSyncDialog.cancelBtn.setText(getSourceString(SRC_cancel));
        this.mTimeSyncDialog.confirmBtn.setText(getSourceString(SRC_confirm));
        this.mTimeSyncDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v.getId() == com.bravora.commonutils.R.id.dialog_confirm_btn) {
                    mTimeSyncItemInfo.setEnableAnimation(true);
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                    // The row animates and TIMESYNC blocks the timezone, password and another sync
                    // until the callback resets it.
                    mSettingSetup = SETTING_SETUP_TIMESYNC;
                    // The phone's time is sent in whole seconds since the epoch: 12,345,678 ms
                    // becomes 12,345.
                    mDeviceOption.newSetSession().usePassword().closeAfterFinish().
                            synchronisedTime((int) (System.currentTimeMillis() / 1000)).
                            setTimeout(20000).addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice session, int err, int requestType, int requestId) {
                            // The state resets before the finishing check, so it is NORMAL again
                            // even when the screen is closing.
                            mSettingSetup = SETTING_SETUP_NORMAL;
                            if (isFinishing()) {
                                return;
                            }
                            // On success the sync is logged and, after 2000, a one-button dialog
                            // confirms it and the row stops animating.
                            if (err == 0) {
                                mSettingLogger.syncTime();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mTimeSuccessDialog == null) {
                                            mTimeSuccessDialog = new AlertDialog(DeviceSettingActivity.this);
                                        }
                                        mTimeSuccessDialog.show();
                                        mTimeSuccessDialog.contentTv.setText(getSourceString(SRC_synchronous_time_success));
                                        mTimeSuccessDialog.cancelBtn.setVisibility(View.GONE);
                                        mTimeSuccessDialog.confirmBtn.setText(getSourceString(SRC_confirm));
                                        mTimeSyncItemInfo.setEnableAnimation(false);
                                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                                    }
                                }, 2000);
                            } else if(err == 4) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTimeSyncItemInfo.setEnableAnimation(false);
                                        mAdapter.notifyDataSetChanged();
                                        mSettingSetup = SETTING_SETUP_NORMAL;
                                        mSettingFailTipToast.setImageText(getSourceString(SRC_deviceSetting_setupTimeout));
                                        mSettingFailTipToast.show();
                                    }
                                }, 500);
                                mSettingLoadingDialog.dismiss();
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSettingFailTipToast.setImageText(getSourceString(SRC_deviceSetting_setupFail));
                                        mSettingFailTipToast.show();
                                        mTimeSyncItemInfo.setEnableAnimation(false);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }).commit();
                }
            }
        });
    }

    /**
     * Opens the manager page with act_type 3; on RESULT_OK, onActivityResult refreshes the DST
     * row.
     */
    protected void handleDayLightTime() {
        Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                .with("act_type", 3)
                .requestCode(REQUEST_CODE_SAVING_TIME)
                .go(this);

    }

    /**
     * Switching on stages live and playback on. Switching off asks first, and only when the device
     * reports either one as on; if both are off or unknown, nothing is staged.
     */
    private void handleVideoService(boolean enable) {
        if (!enable) {
            //直播或回放仍开启时，弹窗确认关闭
            Boolean liveFeatureEnabled = mDeviceOption.isLiveFeatureEnabled(true);
            Boolean playbackFeatureEnabled = mDeviceOption.isPlaybackFeatureEnabled(true);
            if ((liveFeatureEnabled != null && liveFeatureEnabled)
                    || (playbackFeatureEnabled != null && playbackFeatureEnabled)) {
                showCloseVideoServiceDialog();
            }
        } else {
            mSetSession.enableLiveFeature(true);
            mSetSession.enablePlaybackFeature(true);

            isUseVideoService = true;
        }
    }

    private CommonTipDialog mVideoServiceDialog;

    /**
     * The dialog is built once. Confirm stages live and playback off; cancel, or dismissing
     * without confirming, turns the row's checkbox back on so it matches the device.
     */
    private void showCloseVideoServiceDialog() {
        if (isDestroyed()) {
            return;
        }
        if (mVideoServiceDialog == null) {
            mVideoServiceDialog = new CommonTipDialog(this);
            mVideoServiceDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    mSetSession.enableLiveFeature(false);
                    mSetSession.enablePlaybackFeature(false);
                    isUseVideoService = true;
                }

                @Override
                public void cancel(View v) {
                    if (mVideoService != null && mAdapter != null) {
                        mVideoService.setCheckBoxEnable(true);
                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoService));
                    }
                }

                @Override
                public void dismiss(boolean confirm) {
                    if(!confirm) {
                        cancel(null);
                    }
                }
            });
        }
        mVideoServiceDialog.show();
        mVideoServiceDialog.mContentTv.setText(SRC_devicesetting_video_service_prompt);
    }

    /**
     * Blocked during a time sync; otherwise the password page opens for this device id.
     */
    private void handlePassword() {
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SRC_devicesetting_time_synchronization));
            return;
        }
        Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid()).go(this);
    }

    private CommonTipDialog mRebootDialog;

    /**
     * Both handlers only pass the prompt text to the shared reboot or reset flow.
     */
    protected void handleReset() {
        handleRebootDevice(getSourceString(SRC_devicesetting_restart_camera_prompt));
    }

    protected void handleReBuild() {
        handleRebuildDevice(getSourceString(SRC_devicesetting_delete_reset_camera_prompt));
    }

    /**
     * Needs the loaded options. The dialog is reused, but its texts and click listener are set
     * again on every call.
     */
    protected void handleRebootDevice(String title) {
        if (!mIsOptionGot) {
            return;
        }
        if (mRebootDialog == null) {
            mRebootDialog = new CommonTipDialog(this);
        }
        mRebootDialog.show();
        mRebootDialog.mContentTv.setText(title);
        mRebootDialog.mCancelBtn.setText(getSourceString(SRC_cancel));
        mRebootDialog.mConfirmBtn.setText(getSourceString(SRC_confirm));
        mRebootDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_blue));
        mRebootDialog.setContentMargins(-1, 41, -1, 49);

        mRebootDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View v) {
                mRebootDialog.dismiss();
                mSettingLoadingDialog.show();
                // Reboot uses its own session that closes after finishing, so any staged edits in
                // mSetSession are not sent with it.
                mDeviceOption.newSetSession().closeAfterFinish().usePassword().reboot().
                        addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(MonitorDevice session, int err, int requestType, int requestId) {
                                if (isFinishing()) {
                                    return;
                                }
                                // A requestId of 0 or code 4 takes the success path and opens
                                // MainActivity with from 2 and action 1; anything else shows the
                                // setup-failed toast.
                                if (requestId == 0 || err == 4) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSettingLoadingDialog.dismiss();
                                            Router.build("com.bravora.modulemain.activity.MainActivity")
                                                    .with("from", 2)
                                                    .with("action", 1)
                                                    .go(DeviceSettingActivity.this);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSettingLoadingDialog.dismiss();
                                            mSettingFailTipToast.setImageText(getSourceString(SRC_deviceSetting_setupFail));
                                            mSettingFailTipToast.show();
                                        }
                                    });
                                }
                            }
                        }).commit();
            }

            @Override
            public void cancel(View v) {

            }

            @Override
            public void dismiss(boolean confirm) {

            }
        });
    }

    /**
     * Needs the loaded options. The list helper is set up first so the deletion after the reset
     * can report back. The checkbox starts unchecked and is hidden in local mode, where only the
     * reset runs.
     */
    protected void handleRebuildDevice(String title) {
        if (!mIsOptionGot) {
            return;
        }
        mListHelper.init(this, null, mListViewListener);
        if (null == mRebuildDialog) {
            mRebuildDialog = new DeleteResetCheckAlertDialog(this);
        }
        mRebuildDialog.show();
        mRebuildDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
        mRebuildDialog.checkTv.setText(SRC_devicesetting_delete_reset_camera_clear_alarm_message);
        mRebuildDialog.titleTv.setVisibility(View.VISIBLE);
        mRebuildDialog.titleTv.setText(title);
        mRebuildDialog.contentTv.setGravity(Gravity.CENTER);
        mRebuildDialog.line.setVisibility(View.VISIBLE);
        mRebuildDialog.dividerLine.setVisibility(View.VISIBLE);
        mRebuildDialog.confirmBtn.setText(getSourceString(SRC_delete));
        mRebuildDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_text_c9));
        mRebuildDialog.cancelBtn.setText(getSourceString(SRC_cancel));
        mRebuildDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
        if (OpenAPIManager.getInstance().isLocalMode()) {
            mRebuildDialog.checkLl.setVisibility(View.GONE);
        }
        mRebuildDialog.switchButtonBackGround();
        mRebuildDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // The dialog closes on any button; only confirm starts the work, and the loading
                // dialog stays up until the reset or deletion reports.
                mRebuildDialog.dismiss();
                if (v.getId() == R.id.dialog_confirm_btn) {
                    mSettingLoadingDialog.show();
                    // With the box checked, alarm messages are cleared on the server first, and
                    // the reset only follows when the response parses as JSON with ack 200;
                    // otherwise the reset does not happen.
                    if (mRebuildDialog.getChecked()) {
                        OpenAPIManager.getInstance().getDeviceController().cleanHistoryWarningMsg(
                                UserCache.getInstance().getAccessToken(), mDeviceWrapper.getUID(), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                                    @Override
                                    public void onResultBack(Integer status, BaseInfo response, IOException exception) {
                                        if (status == 1 && response != null) {
                                            String info = response.toString();
                                            try {
                                                JSONObject obj = new JSONObject(info);
                                                int ack = obj.getInt("ack");
                                                if (ack == 200) {
                                                    mClearMsg = true;
                                                    DeviceReset();
                                                } else {
                                                    mSettingLoadingDialog.dismiss();
                                                    JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_devicesetting_alarmMessage_delete_fail));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                mSettingLoadingDialog.dismiss();
                                            }
                                        } else {
                                            mSettingLoadingDialog.dismiss();
                                            JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_devicesetting_alarmMessage_delete_fail));
                                        }
                                    }
                                });
                    } else {
                        // Without the box checked, the device is reset straight away and the later
                        // log value becomes 2.
                        mClearMsg = false;
                        DeviceReset();
                    }
                } else {
                    mRebuildDialog.dismiss();
                }
            }
        });
        mRebuildDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mRebuildDialog.dismiss();
            }
        });
    }

    /**
     * Without a network connection it stops before contacting the device. The reset runs in its
     * own closing session; requestId 0 goes on to deleting the device, anything else shows the
     * failure toast.
     */
    private void DeviceReset() {
        if (!NetworkUtil.isNetworkConnected(DeviceSettingActivity.this)) {
            mSettingLoadingDialog.dismiss();
            JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_devicesetting_delete_fail_checck_camera));
            return;
        }
        mDeviceOption.newSetSession().closeAfterFinish().usePassword().resetDefault().addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice session, int err, int requestType, int requestId) {
                if (isFinishing()) {
                    return;
                }
                if (requestId == 0) {
                    deleteDevice();
                } else {
                    mRebuildDialog.dismiss();
                    mSettingLoadingDialog.dismiss();
                    JAToast.show(DeviceSettingActivity.this, getSourceString(SRC_devicesetting_delete_fail_checck_camera));
                }
            }
        }).commit();
    }

    /**
     * Hands the deletion to mListHelper, which reports the outcome through mListViewListener.
     */
    public void deleteDevice() {
        mSettingLoadingDialog.dismiss();
        mListHelper.deleteDevice(mDeviceWrapper);
    }

    @OnClick(R.id.setting_rebuild_btn)
    public void onRebuildClick() {
        handleReBuild();
    }

    private SettingItemInfo mShutDownInfo;
    /**
     * Kept as fields because onItemClick matches these rows by identity; they are replaced on
     * every rebuild.
     */
    private SettingItemInfo mDeviceNameInfo;
    private SettingItemInfo mTalkModeInfo;

    /**
     * 处理定时关机
     */
    private void handleShutDown() {
        Router.build("com.bravora.modulemain.activity.setting.ShutDownActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                .go(this);
    }

    private DeleteResetCheckAlertDialog mRebuildDialog;
    /**
     * Created in initData and closed from the event callback once the PTZ self-check reports back.
     */
    protected SelfCheckDialog selfCheckDialog;

    private AlertDialog mTimeSyncDialog;
    private AlertDialog mTimeSuccessDialog;

}
