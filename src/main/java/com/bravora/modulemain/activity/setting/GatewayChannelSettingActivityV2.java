/*
 * Shows and edits the settings of one channel of a device, the one at mCurrentChannel.
 * getOptionData asks the device for its options, and handleListData turns the reply into rows
 * grouped into the inherited section lists. Toggles and pickers only queue changes in the
 * inherited mSetSession, which setDeviceData marks for this channel before the inherited save
 * runs. A changed channel name goes to the cloud API first through resetChannelName, which then
 * re-enters onClickSave. Deletion, firmware check and upgrade, and the wireless signal test run
 * their own device sessions, and other rows open separate screens, two of which report back
 * through onActivityResult. Most device and network callbacks move their UI work to the main
 * thread and are ignored once the activity is finishing.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.Router;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.device.utils.LimitStringTool;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.dialog.DeviceSignalSettingDialog;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements DeviceSignalSettingDialog.DialogBtnListener so the buttons of the signal-test dialog
 * call onClickBtn here. Most fields hold rows built in handleListData, so click handlers can
 * change a row's text in place and refresh only that adapter position.
 */
public class GatewayChannelSettingActivityV2 extends DeviceSettingActivity implements DeviceSignalSettingDialog.DialogBtnListener {

    /**
     * remote device info
     */
    public static final String BUNDLE_REMOTE_INFO = "remote_info";

    /**
     * device channel
     */
    public static final String BUNDLE_DEVICE_CHANNEL = "device_channel";

    public static final String ACTION_DELETE_CHANNEL = "delete_channel";

    public static final String KEY_ACTION_DELETE_CHANNEL = "key_delete_channel";

    /**
     * Step codes for this screen. The other step values used here (SETTING_SETUP_SAVE while
     * saving, SETTING_SETUP_TIMESYNC in the cloud-storage check) are inherited, as is mSettingSetup.
     */
    private static final int SETTING_SETUP_DELETE = 0x05;
    private static final int SETTING_SETUP_SIGNAL = 0x06;

    /**
     * Raw work-mode values as the device reports them and as they are written back. handleListData
     * and onActivityResult map each one to a display string, and getWorkMode(String) maps that
     * string back to 0, 1 or 2.
     */
    public static final String NORMAL_WORK_MODE = "normalMode";
    public static final String LOW_POWER_WORK_MODE = "lowPowerMode";
    public static final String ULTRA_LOW_POWER_WORK_MODE = "ultraLowPowerMode";

    /**
     * Also used as the fragment tag whenever mListDialog is shown.
     */
    private static final String TAG =GatewayChannelSettingActivityV2.class.getSimpleName();

    /**
     * Set once the intelligent-detection row is added. While it is true, the push toggle and
     * sensitivity rows are left out of the list.
     */
    private boolean mIsAddPirItem;

    /**
     * Becomes true whenever the device reports a push value at all, whether on or off; the row's
     * checkbox shows the actual value.
     */
    private boolean mPushEnable;

    private AlertDialog mDeleteDialog;

    private SettingItemInfo mChannelNameInfo;

    private SettingItemInfo mDeleteChannelInfo;

    /**
     * Blocks a second rename while the cloud request from resetChannelName is pending. onClickSave
     * returns early while it is set, and the success, -1 and -2 outcomes clear it.
     */
    private boolean mChangingName;

    private SettingItemInfo mUpgradeItemInfo;
    private AlertDialog mUpgradeDialog;

    private boolean mDevCoverSetting;

    /**
     * Record-mode values written by the record toggle: checked sends MOTION and unchecked sends
     * NONE. A row is shown checked whenever the reported mode is anything other than NONE.
     */
    public static final String MOTION = "motion";
    public static final String NONE = "none";

    private DeviceSignalSettingDialog mSignalDialog;
    private ListDialogFragment mListDialog;

    private SettingItemInfo mIRCutFilterItemInfo;
    private SettingItemInfo mWorkModeInfo;

    private SettingItemInfo mMotionSensitivityInfo;

    /**
     * One-decimal pattern, created in initView and used only for the bandwidth figure in
     * checkSignal.
     */
    private DecimalFormat mDecimalFormat;

    /**
     * Holds the signal test in flight, so the dialog's other button can close it through
     * onClickBtn; each new test replaces it.
     */
    private GetOptionSession mTestSession = null;

    private boolean mPirSchedulesEmpty;

    /**
     * Matched, with a trailing underscore, against the upper-cased channel device type to decide
     * whether battery and signal rows are shown.
     */
    public static final String BATTERY = "BATTERY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window shifts to keep the focused field, such as the channel name
        // editor, visible instead of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    protected void onDestroy() {
        // Paired with the disableMatchExistsGettingObj call in getOptionData, and run before
        // super.onDestroy.
        mDeviceOption.restoreExistsGettingObj();
        super.onDestroy();
        // Dialogs still on screen are dismissed so they do not outlive the activity window; the
        // row and helper fields are dropped afterwards.
        if (null != mDeleteDialog) {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }

        if (mUpgradeDialog != null) {
            if (mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
            }
            mUpgradeDialog = null;
        }

        mSignalDialog = null;
        mListDialog = null;
        mDeleteChannelInfo = null;
        mChannelNameInfo = null;
        mUpgradeItemInfo = null;
        mMotionSensitivityInfo = null;
        mWorkModeInfo = null;
        mIRCutFilterItemInfo = null;
        mDecimalFormat = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed sub-screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 23 comes from handleAlarmSetting and 24 from handleWorkMode.
        if (23 == requestCode) {
            mOperatePIRSetting = true;
        } else if (24 == requestCode) {
            if (data != null && mWorkModeInfo != null) {
                // A missing extra falls back to 2, the normal mode. The three cases mirror
                // getWorkMode: each one queues the raw mode in mSetSession and updates the row
                // text together. Any other value leaves both unchanged.
                int workMode = data.getIntExtra("work_mode", 2);
                switch (workMode) {
                    case 0:
                        mSetSession.setWorkMode(ULTRA_LOW_POWER_WORK_MODE);
                        mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_Longest_battery_life));
                        break;
                    case 1:
                        mSetSession.setWorkMode(LOW_POWER_WORK_MODE);
                        mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_Best_video));
                        break;
                    case 2:
                        mSetSession.setWorkMode(NORMAL_WORK_MODE);
                        mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_Plug_in));
                        break;
                }

                // indexOf gives -1 when the row is not in the adapter. Position 0 is also skipped,
                // so only a row found past the first position is refreshed.
                int container = mAdapter.getData().indexOf(mWorkModeInfo);
                if (container > 0) {
                    mAdapter.notifyItemChanged(container);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The title is the channel's camera name, not the device name; resetChannelName updates
        // that same CameraInfo on success.
        setBaseTitle(mDeviceWrapper.getCameraInfo(mCurrentChannel).getName());
        mDecimalFormat = new DecimalFormat("0.0");

        // Created once here and reused by every handleDeleteChannel call; onDestroy dismisses and
        // drops it.
        mDeleteDialog = new AlertDialog(this);
    }

    @Override
    protected void getOptionData() {
        // No request is started once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // One get session asks for every group the rows need, including this channel's manager
        // data, wireless-check support, features, work mode and cover setting. closeAfterFinish
        // ends the session after the reply, and mGettingCallback receives the result.
        GetOptionSession getSession = mDeviceOption.disableMatchExistsGettingObj().newGetSession().closeAfterFinish()
                .usePassword().appendDeviceInfo().appendModeSetting().appendAlarmSetting().appendRecordManager()
                .appendChannelManager(mCurrentChannel).appendChannelInfo().appendChannelStatus().appendWirelessCheck()
                .appendFeature().appendWorkMode().appendCoverSetting()
                .addListener(mGettingCallback);
        // Only gateways also fetch TF card and record data, matching the gateway-only record-type
        // row in handleListData.
        if (mDeviceWrapper.isGateway()) {
            getSession.appendTFCardManager(false)
                    .appendRecord();
        }
        // Nothing is sent to the device until commit runs.
        getSession.commit();
    }

    @Override
    protected void handleListData() {
        super.handleListData();

        //========== 设备信息 ==========
        mDeviceInfoData.clear();
        // Each section list was just cleared, and only the device-info, basic and advanced titles
        // are put back. The time and password sections therefore stay empty, and every call
        // rebuilds all rows from the current options.
        mDeviceInfoData.add(mDeviceInfoTitle);
        mBasicSettingData.clear();
        mBasicSettingData.add(mBasicSettingTitle);
        mTimeSettingData.clear();
        mAdvancedSettingData.clear();
        mAdvancedSettingData.add(mAdvancedSettingTitle);
        mPasswordSettingData.clear();

        //设备昵称
        mChannelNameInfo = SettingItemRecyclerAdapter.addItem(1,
                getSourceString(SrcStringManager.SRC_device_nick_designation), mDeviceWrapper.getCameraInfo(mCurrentChannel).getName());
        // Row type 1 is the editable name row. onClickSave reads its edit text back and applies
        // the same limit of 30 through LimitStringTool.
        mChannelNameInfo.setEnablePadding(true);
        mChannelNameInfo.setContentMaxLength(30);
        mDeviceInfoData.add(mChannelNameInfo);

        //设备型号
        SettingItemInfo channelModelInfo = SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devicesetting_device_model), mDeviceOption.getChannelModel(mCurrentChannel));
        channelModelInfo.setEnablePadding(true);
        // Read-only row: setNextIcon(false) removes the arrow, and onItemClick has no branch for
        // this title.
        channelModelInfo.setNextIcon(false);
        mDeviceInfoData.add(channelModelInfo);

        //固件版本
        SettingItemInfo fwInfo = SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devSetting_firmware_version), mDeviceOption.getChannelFWVersion(mCurrentChannel));
        fwInfo.setEnablePadding(true);
        fwInfo.setNextIcon(false);
        mDeviceInfoData.add(fwInfo);

        // Shared devices and devices without cloud support get no cloud row. Otherwise the row
        // text says whether a plan is bought for this channel, and a click goes through
        // handleCloudStorage.
        if (!mDeviceWrapper.isFromShare() && mDeviceWrapper.getCloud().isSupport()) {
            boolean boughtAct = mDeviceWrapper.getCloud().hasBought(mCurrentChannel);
            SettingItemInfo cloudInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_cloud_storage),
                    getSourceString(boughtAct ? SrcStringManager.SRC_devicesetting_4G_card_package_using : SrcStringManager.SRC_CLOUD_NO_PURCHASE));
            cloudInfo.setEnablePadding(true);
            mBasicSettingData.add(cloudInfo);
        }

        // Battery and signal rows need a type containing BATTERY_ in any letter case and a battery
        // status other than none. For example, type battery_cam with status charging passes, while
        // any status of NONE fails because it is lower-cased first.
        String devType = mDeviceOption.getChannelDevType(mCurrentChannel);
        if (devType.toUpperCase().contains(BATTERY + "_") && !mDeviceOption.getChannelBatteryStatus(mCurrentChannel).toLowerCase().equals("none")) {
            // The battery row is skipped when no percentage is reported, but the signal row below
            // is still added.
            Integer battery = mDeviceOption.getChannelBattery(mCurrentChannel);
            if (null != battery) {
                SettingItemInfo batteryInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_electricity), battery + "%");
                batteryInfo.setEnablePadding(true);
                batteryInfo.setNextIcon(false);
                mBasicSettingData.add(batteryInfo);
            }

            //电池设备信号显示
            SettingItemInfo signalInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_signal),
                    "" + SettingUtil.getDeviceSignal(this, mDeviceOption.getChannelSignal(mCurrentChannel).intValue()));
            // SettingUtil.getDeviceSignal turns the raw level into display text; checkSignal uses
            // the same helper for test results.
            signalInfo.setEnablePadding(true);
            signalInfo.setNextIcon(false);
            mBasicSettingData.add(signalInfo);
        }

        // Only devices that support the wireless check get the detection row, which opens the test
        // dialog through showSignalDetectionDialog.
        if (mDeviceOption.isSupportWirelessCheck()) {
            SettingItemInfo detectionInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection), "");
            mBasicSettingData.add(detectionInfo);
        }

        // The push and sensitivity rows cannot be placed yet, because whether they appear depends
        // on the intelligent-detection row decided further down. Their target positions are
        // recorded now as list sizes, and the rows are inserted at those positions later.
        int pushIndex = -1;
        int motionSensitivityIndex = -1;
        Boolean pushEnabled = mDeviceOption.isPushEnabled(false);
        if (pushEnabled != null) {
            // Example: with the title and cloud rows present the size is 2, so push will be
            // inserted at index 2.
            pushIndex = mBasicSettingData.size();
            mPushEnable = true;
        }

        if (mDeviceOption.getInputVolume(false) != null || mDeviceOption.getOutputVolume(false) != null) {
            SettingItemInfo volumeInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_device_volume),
                    "", getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
            volumeInfo.setEnablePadding(true);
            mBasicSettingData.add(volumeInfo);
        }

        // Sensitivity belongs right after the volume row. If push will also be inserted ahead of
        // it, every later index shifts by one, hence the increment. Continuing the example, the
        // volume row makes the size 3, so sensitivity gets 3 + 1 = 4 and lands after push (2) and
        // volume (3) once both inserts run.
        if (mDeviceOption.getMotionLevel(false) != null) {
            motionSensitivityIndex = mBasicSettingData.size();
            if (pushIndex != -1) {
                motionSensitivityIndex++;
            }
        }

        //录像开关
        String recordMode = mDeviceOption.getRecordMode(false);
        // An empty or missing record mode hides the row. Type 3 is the row type used for every
        // checkbox toggle in this list.
        if (!TextUtils.isEmpty(recordMode)) {
            SettingItemInfo recordSoundInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_record), "");
            recordSoundInfo.setEnablePadding(true);
            recordSoundInfo.setCheckBoxEnable(true);
            // Checked for any reported mode other than NONE, such as MOTION.
            recordSoundInfo.setCheckBoxEnable(!NONE.equals(recordMode));
            mBasicSettingData.add(recordSoundInfo);
        }

        //移动侦测控制中的声音 (Sound)
        Boolean motionPromptRing = mDeviceOption.isMotionRingEnabled(false);
        // Shows the device's motion ring state; onCheckBoxChange sends changes together with the
        // gateway flag.
        if (motionPromptRing != null) {
            SettingItemInfo soundInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
            soundInfo.setCheckBoxEnable(motionPromptRing);
            soundInfo.setEnablePadding(true);
            mBasicSettingData.add(soundInfo);
        }

        //设备更新
        Boolean versionLast = mDeviceOption.isChannelVersionLastest(mCurrentChannel);
        // A null result hides the upgrade row. A version known to be out of date adds the red
        // icon, which handleUpgrade uses to skip the server check and show the upgrade prompt
        // directly.
        if (null != versionLast) {
            mUpgradeItemInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
            if (!versionLast) {
                mUpgradeItemInfo.setRedIcon(true);
            }
            mBasicSettingData.add(mUpgradeItemInfo);
        }
        //工作模式
        String rawWorkMode = mDeviceOption.getWorkMode(false);
        // The work-mode row is only for channel types containing BATTERY, matched case-sensitively
        // here. An unrecognised raw mode leaves the row text empty, and getWorkMode later treats
        // empty text as mode 2.
        if (!TextUtils.isEmpty(rawWorkMode)) {
            String devTypeTemp = mDeviceOption.getChannelDevType(mCurrentChannel);
            if (!TextUtils.isEmpty(devTypeTemp) && devTypeTemp.contains("BATTERY")) {
                String workMode = "";
                switch (rawWorkMode) {
                    case ULTRA_LOW_POWER_WORK_MODE:
                        workMode = getSourceString(SrcStringManager.SRC_devicesetting_Longest_battery_life);
                        break;
                    case LOW_POWER_WORK_MODE:
                        workMode = getSourceString(SrcStringManager.SRC_devicesetting_Best_video);
                        break;
                    case NORMAL_WORK_MODE:
                        workMode = getSourceString(SrcStringManager.SRC_devicesetting_Plug_in);
                        break;
                }
                mWorkModeInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devicesetting_operate_mode), workMode);
                mBasicSettingData.add(mWorkModeInfo);
            }
        }

        //录像类型
        if (mDeviceWrapper.isGateway()) {
            // The row appears if either record type is reported, and a click opens
            // RecordTypeActivity.
            Boolean motionRecord = mDeviceOption.isMotionRecordEnabled(true);
            Boolean timeRecord = mDeviceOption.isTimeRecordEnabled(false);
            if (null != motionRecord || null != timeRecord) {
                SettingItemInfo updateInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_device_record), "", getSourceString(SrcStringManager.SRC_devicesetting_set_video_type_switch));
                mBasicSettingData.add(updateInfo);
            }
        }

        //============ 智能侦测 ============
        List<Integer> pirSchedules = mDeviceOption.getPIRSchedule(false);
        Integer delayTime = mDeviceOption.getPIRDelayTime(false);
        // The intelligent-detection row needs a PIR push time (or a touch NVR), plus either a
        // non-empty PIR schedule or a delay time.
        if ((mDeviceOption.getPIRPushTime(false) != null || mDeviceWrapper.isTouchNVR())
                && ((pirSchedules != null && !pirSchedules.isEmpty()) || delayTime != null)) {
            //显示智能侦测
            SettingItemInfo piInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection), "");
            mBasicSettingData.add(piInfo);
            mIsAddPirItem = true;
        }
        // Without that row, push and sensitivity are shown directly at the positions recorded
        // earlier. Push must be inserted first because the sensitivity index already counts it.
        if (!mIsAddPirItem) {
            if (mPushEnable && pushIndex != -1) {
                SettingItemInfo pushInfo = SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_push), "");
                pushInfo.setEnablePadding(true);
                pushInfo.setCheckBoxEnable(mDeviceOption.isPushEnabled(false));
                // pushIndex is only set when isPushEnabled returned a value, so the same call
                // supplies the checkbox state.
                mBasicSettingData.add(pushIndex, pushInfo);
            }
            if (motionSensitivityIndex != -1) {
                mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection_sensitivity),
                        SettingUtil.getMotionSensitivity(this, mDeviceOption.getMotionLevel(false)));
                mMotionSensitivityInfo.setEnablePadding(true);
                // The row is kept in a field so handleMotionSensitivity can change its text after
                // a pick.
                mBasicSettingData.add(motionSensitivityIndex, mMotionSensitivityInfo);
            }
        }

        //IRCut模式
        String ircutMode = mDeviceOption.getIRCutMode(false);
        // A null IR-cut mode hides the mode row. handleMode offers choices from the family the
        // current mode belongs to.
        if (ircutMode != null) {
            mIRCutFilterItemInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_mode), SettingUtil.getIRCutFilterValue(this, ircutMode), getSourceString(SrcStringManager.SRC_set_video_color));
            mIRCutFilterItemInfo.setEnablePadding(true);
            List<String> ircutList = mDeviceOption.getIRCutModes();
            // When auto is the only mode the device lists, the arrow is hidden, and handleMode
            // does nothing for a row without an arrow.
            if (ircutList != null && ircutList.size() == 1 && "auto".equals(ircutList.get(0))) {
                mIRCutFilterItemInfo.setNextIcon(false);
            }
            mBasicSettingData.add(mIRCutFilterItemInfo);
        }

        //Alexa
        if (mDeviceOption.getAlexa() != null) {
            // The Alexa state comes from getAlexa(). This class adds nothing for this checkbox
            // beyond the inherited onCheckBoxChange.
            SettingItemInfo alexaInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_aleax), "", getSourceString(SrcStringManager.SRC_devicesetting_turn_on_aleax));
            alexaInfo.setEnablePadding(true);
            alexaInfo.setCheckBoxEnable(mDeviceOption.getAlexa());
            mBasicSettingData.add(alexaInfo);
        }

        //是否显示视频服务
        Boolean liveCount = mDeviceOption.isLiveFeatureEnabled(false);
        Boolean recordCount = mDeviceOption.isPlaybackFeatureEnabled(false);
        // The video-service row needs both live and playback values and is checked when either is
        // on. For example, live off with playback on shows it checked.
        if (liveCount != null && recordCount != null) {
            mVideoService = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
            mVideoService.setEnablePadding(true);
            mVideoService.setCheckBoxEnable(liveCount || recordCount);
            mBasicSettingData.add(mVideoService);
        }

        // Cover-setting support adds the privacy row and expands the advanced section. Without it
        // the advanced list is cleared, title included, so the section disappears.
        if (mDeviceOption.isSupportCoverSetting()) {
            SettingItemInfo privacySetting = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
            mAdvancedSettingData.add(privacySetting);
            mDevCoverSetting = true;
            mAdvancedSettingTitle.setExpand(true);
        } else {
            mAdvancedSettingData.clear();
        }
    }

    @Override
    protected void updateRecyclerView() {
        // The bottom button becomes a red Delete button the first time this runs; handleReset is
        // overridden below to delete the channel.
        if (mRestTv.getVisibility() != View.VISIBLE) {
            mRestTv.setVisibility(View.VISIBLE);
            mRestTv.setText(SrcStringManager.SRC_delete);
            mRestTv.setTextColor(getResources().getColor(R.color.src_c11));
        }
    }

    @Override
    void onClickSave(View view) {
        // A null view comes from resetChannelName after a successful rename; it skips name
        // validation and goes straight to the inherited save.
        if (view != null) {
            if (mChannelNameInfo == null || mChangingName) {
                return;
            }
            // The name is trimmed before all checks and before it is sent, so names that differ
            // only in outer spaces count as unchanged.
            String nameTemp = mChannelNameInfo.getEditContent().trim();
            if (TextUtils.isEmpty(nameTemp)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_channel_name_be_empty), Toast.LENGTH_SHORT).show();
                return;
            } else if (LimitStringTool.isMoreThanLimitCount(nameTemp, 30)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The loading dialog stays up through the rename and the inherited save; the
                // rename failure paths dismiss it.
                mSettingLoadingDialog.show();
                // SETTING_SETUP_SAVE is set before either branch, so the inherited save and the
                // rename both run under it.
                mSettingSetup = SETTING_SETUP_SAVE;
                // A changed name is sent to the cloud first, and the rest of the save waits until
                // resetChannelName succeeds and calls back here. An unchanged name falls through
                // to the save with this view.
                if (!nameTemp.equals(mDeviceWrapper.getCameraInfo(mCurrentChannel).getName())) {
                    resetChannelName(nameTemp);
                    return;
                }
            }
        }
        super.onClickSave(view);
    }

    @Override
    protected void setDeviceData() {
        // Nothing is written until options have been fetched. The channel setting is enabled on
        // mSetSession for mCurrentChannel before the inherited setDeviceData runs.
        if (!mIsOptionGot) {
            return;
        }

        mSetSession.enableChannelSetting(mCurrentChannel);
        super.setDeviceData();
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        super.onItemClick(view, info, position);

        // Rows are told apart by their localized title, so each title here must match the string
        // used when handleListData built the row. A row whose title matches none of these is left
        // to the base handler.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection))) {
            showSignalDetectionDialog();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
            handleDeviceVolume();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            handleUpgrade();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection_sensitivity))) {
            handleMotionSensitivity();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
            handleMode();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode))) {
            handleWorkMode();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Intelligent_detection))) {
            handleAlarmSetting();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
            handlePrivacySetting();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_cloud_storage))) {
            handleCloudStorage();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_device_record))) {
            handleRecordType();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        super.onCheckBoxChange(view, info, position);

        // isCheckBoxEnable already holds the new state here. Each change is only queued in
        // mSetSession until the save, and the push change is also logged.
        boolean isChecked = info.isCheckBoxEnable();
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_record))) {
            mSetSession.setRecordMode(isChecked ? MOTION : NONE);
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_push))) {
            mSetSession.enableMotionPush(isChecked);
            mSettingLogger.enableMotionPush(isChecked);
        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
            mSetSession.enableMotionRing(isChecked, mDeviceWrapper.isGateway());
        }
    }

    @Override
    public void onClickBtn(View view) {
        // The dialog_bottom_tv button starts a test: the dialog switches to its in-progress text,
        // and a session tests this channel's wireless link with a 30000 ms (30 s) timeout and
        // passes the error type to checkSignal. Any other button closes a test still in flight.
        if(view.getId() == R.id.dialog_bottom_tv) {
            mSignalDialog.titleTv.setText("");
            mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
            mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogMiddleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Being_tested));
            mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_checking));

            mTestSession = mDeviceOption.newGetSession().closeAfterFinish()
                    .usePassword().setTimeout(30000).testChannelManager(mCurrentChannel).appendWirelessCheck().addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int errType, int sessionId, int opType) {
                            if (isFinishing()) {
                                return;
                            }
                            checkSignal(errType);
                        }
                    });
            mTestSession.commit();
        } else {
            // mTestSession is null until the first test has been started.
            if (mTestSession != null) {
                mTestSession.close();
            }
        }
    }

    @Override
    protected void handleReset() {
        // The inherited reset action deletes this channel instead.
        handleDeleteChannel();
    }

    private void handleCloudStorage() {
        // While SETTING_SETUP_TIMESYNC is active, the cloud pages are not opened; a time-sync
        // message is shown instead.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        // A channel with a bought plan opens the cloud service page; otherwise the server is first
        // asked whether a purchase is allowed.
        if (mDeviceWrapper.getCloud().hasBought(mCurrentChannel)) {
            gotoCloudService();
        } else {
            gotoCloudStoreIfCan();
        }
    }

    public void gotoCloudStoreIfCan() {
        // The loading dialog covers the server round trip and is dismissed on the main thread once
        // the answer arrives.
        mLoadingDialog.show();
        mDeviceWrapper.getCloud().checkWhetherCanBuyOrNot(new JAResultListener<Integer, Object>() {
            @Override
            public void onResultBack(Integer code, Object obj, IOException e) {
                // UI work is posted to mHandler, and the activity is checked again inside the
                // Runnable because it may have closed in the meantime.
                if (mHandler == null || isFinishing()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        // With code 1, obj is read as a Boolean: true opens the store, and false
                        // shows the unbind-and-retry message. Any other code shows a network
                        // error.
                        if (code == 1) {
                            if ((Boolean) obj) {
                                gotoCloudStore();
                            } else {
                                JAToast.show(GatewayChannelSettingActivityV2.this, SrcStringManager.SRC_device_bound_unbindAndRetry);
                            }
                        } else {
                            JAToast.show(GatewayChannelSettingActivityV2.this, SrcStringManager.SRC_cloud_network_anomalies);
                        }
                    }
                });
            }
        });
    }

    private void gotoCloudStore() {
        // The target is named by a string, so a renamed target activity is not caught at compile
        // time.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03") // 云存储
                .with("from", 14)
                .with("uid_key", mDeviceWrapper.getUID())
                .with("channel", mCurrentChannel)
                .go(this);
    }

    private void gotoCloudService() {
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2") // 云服务
                .with("uid_key", mDeviceWrapper.getUID())
                .with("channel", mCurrentChannel)
                .go(this);
    }

    private void handleRecordType() {
        Router.build("com.bravora.modulemain.activity.setting.RecordTypeActivity")
                .with("uid_key", mDeviceWrapper.getUID())
                .with("channel", mCurrentChannel)
                .go(this);
    }

    private void handleDeleteChannel() {
        // Deletion is offered only after options were fetched. The prompt shows the channel
        // counted from 1, so channel 0 appears as 1.
        if (!mIsOptionGot) {
            return;
        }
        mDeleteDialog.show();
        mDeleteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevcive) + (mCurrentChannel + 1));
        mDeleteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        mDeleteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c11));
        // A new listener is set on every call. Confirming closes the prompt, shows the loading
        // dialog and starts the removal.
        mDeleteDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteDialog.dismiss();
                mSettingLoadingDialog.show();
                deleteChannel();
            }
        });

    }

    /**
     * On success, the deleted channel index is returned with RESULT_OK and the screen closes.
     * Failures hide the loading dialog and show a failure toast.
     */
    private void deleteChannel() {
        // One set session removes the channel and closes afterwards. Its callback may run off the
        // main thread, hence runOnUiThread in both outcomes.
        mDeviceOption.newSetSession().closeAfterFinish().usePassword()
                .removeChannel(mCurrentChannel).addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int errType, int sessionId, int opType) {
                        if (isFinishing()) {
                            return;
                        }
                        // errType 0 counts as success. Every other value shows the generic failure
                        // toast and keeps the screen open.
                        if (errType == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSettingLoadingDialog.dismiss();
                                    AlertToast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevice_success),
                                            Toast.LENGTH_SHORT).show();

                                    Intent resultIntent = new Intent();
                                    // The caller receives the removed channel index under the
                                    // channel key.
                                    resultIntent.putExtra("channel", mCurrentChannel);
                                    setResult(RESULT_OK, resultIntent);

                                    GatewayChannelSettingActivityV2.this.finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSettingLoadingDialog.dismiss();
                                    JAToast.show(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                                }
                            });
                        }
                    }
                }).commit();
    }

    private void handleDeviceVolume() {
        // The volume page is keyed by the device's eseeid, with no channel extra.
        Router.build("com.bravora.modulemain.activity.setting.AudioVolumeActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                .go(this);
    }

    private void handleUpgrade() {
        // mUpgradeItemInfo exists whenever its row can be clicked. A red icon means the device
        // already reported an old version, so the server check is skipped.
        if (mUpgradeItemInfo.isRedIcon()) {
            showUpgradeDialog();
        } else {
            checkFirmwareUpdate();
        }
    }

    private void showUpgradeDialog() {
        // Created lazily and reused; the click listener is set again on every call.
        if (mUpgradeDialog == null) {
            mUpgradeDialog = new AlertDialog(GatewayChannelSettingActivityV2.this);
        }
        mUpgradeDialog.show();
        mUpgradeDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_1));
        mUpgradeDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_me_temporary));
        mUpgradeDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mUpgradeDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
        mUpgradeDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                // Only the confirm button acts here.
                if (view.getId() == R.id.dialog_confirm_btn) {
                    Toast.makeText(GatewayChannelSettingActivityV2.this, SrcStringManager.SRC_devSetting_deviceUpdate_tips_2, Toast.LENGTH_LONG).show();
                    mSettingLoadingDialog.show();
                    mSettingLogger.upgradeFirmware();
                    // The firmware upgrade is logged first; then one set session enables the
                    // channel setting and asks this channel to upgrade its firmware.
                    mDeviceOption.newSetSession().closeAfterFinish().usePassword()
                            .enableChannelSetting(mCurrentChannel).upgradeFirmware(mCurrentChannel).addListener(new OptionSessionCallback() {
                        @Override
                        public void onSessionListener(MonitorDevice device, int errType, int sessionId, int opType) {
                            if (isFinishing()) {
                                return;
                            }
                            // On success the loading dialog is left up and MainActivity is opened
                            // with CLEAR_TOP. On failure the dialog is dismissed and a failure
                            // toast is shown.
                            if (errType == 0) {
                                // 上报升级日志
                                recordLogAndUpload();

                                //发起升级之后，回到主页且关闭所有页面
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 回到主页
                                        Router.build("com.bravora.modulemain.activity.MainActivity")
                                                .with("from", 2)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .go(getBaseContext());
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSettingLoadingDialog.dismiss();
                                        JAToast.show(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                                    }
                                });
                            }
                        }
                    }).commit();
                }
            }
        });
    }

    private void checkFirmwareUpdate() {
        if (!mIsOptionGot) {
            return;
        }
        // These four values describe the channel's firmware to the server. Without a version there
        // is nothing to compare, so the channel is reported as up to date.
        String fwMagic = mDeviceOption.getChannelFWMagic(mCurrentChannel);
        String fwVersion = mDeviceOption.getChannelFWVersion(mCurrentChannel);
        String odmNum = mDeviceOption.getChannelODMNum(mCurrentChannel);
        String devSn = mDeviceOption.getChannelSerialNum(mCurrentChannel);
        if (TextUtils.isEmpty(fwVersion)) {
            Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest), Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceFWInfo deviceFWInfo = new DeviceFWInfo();
        deviceFWInfo.setFirmwareMagic(fwMagic);
        deviceFWInfo.setDeviceSn(devSn);
        deviceFWInfo.setSwVersion(fwVersion);
        deviceFWInfo.setOdmNum(odmNum);
        deviceFWInfo.setRelease(1);

        // Sends a single DeviceFWInfo. The reply body, taken from BaseInfo.toString(), is parsed
        // as a JSON list of DeviceCheckFWInfo.
        OpenAPIManager.getInstance().getDeviceController().checkFWVersion(new DeviceFWInfo[]{deviceFWInfo}, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer retCode, BaseInfo baseInfo, IOException e) {
                if (isFinishing()) {
                    return;
                }
                boolean hasNewVer = false;
                // Any entry with newFirmware equal to 1 means an update exists. A retCode other
                // than 1, a null body, an empty list or a JSON syntax error all leave hasNewVer
                // false, so the user is told the version is the latest.
                if (retCode == 1 && baseInfo != null) {
                    try {
                        List<DeviceCheckFWInfo> checkFWInfoList = JAGson.getInstance()
                                .fromJson(baseInfo.toString(),
                                        new TypeToken<List<DeviceCheckFWInfo>>() {
                                        }.getType());
                        if (checkFWInfoList != null && !checkFWInfoList.isEmpty()) {
                            for (DeviceCheckFWInfo info : checkFWInfoList) {
                                if (info.getNewFirmware() == 1) {
                                    hasNewVer = true;
                                    break;
                                }
                            }

                        }
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                }
                // The Runnable needs a final copy; the result is shown on the main thread through
                // mHandler.
                boolean finalIsHasNewVersion = hasNewVer;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsHasNewVersion) {
                            showUpgradeDialog();
                        } else {
                            Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void handleMotionSensitivity() {
        if (!mIsOptionGot) {
            return;
        }
        // One ListDialogFragment is shared by the sensitivity and IR-cut pickers, so it is cleared
        // and refilled before each show.
        if (mListDialog == null) {
            mListDialog = new ListDialogFragment();
        }
        mListDialog.clearAdapter();
        // These keys go to the device as they are. SettingUtil gives their display text, and the
        // current level is preselected.
        String[] sensitives = new String[]{"highest", "high", "normal", "low", "lowest"};
        for (String info : sensitives) {
            mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, info), info);
        }
        mListDialog.setSelectItem(mDeviceOption.getMotionLevel(true));
        mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                // A pick updates the row at once, queues the level in mSetSession for the save and
                // logs it. The row's adapter position is looked up by identity before refreshing.
                String key = itemInfo.getItemKey();
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(GatewayChannelSettingActivityV2.this, key));
                mSetSession.setMotionLevel(key);
                mSettingLogger.setMotionSensitivity(key);

                int index = mAdapter.getData().indexOf(mMotionSensitivityInfo);
                mAdapter.notifyItemChanged(index);
            }
        });
        mListDialog.show(getSupportFragmentManager(), TAG);
    }

    private void handleMode() {
        if (!mIsOptionGot) {
            return;
        }
        //没有箭头时不可切换模式
        if (!mIRCutFilterItemInfo.isNextIcon()) {
            return;
        }
        if (mListDialog == null) {
            mListDialog = new ListDialogFragment();
        }
        mListDialog.clearAdapter();
        String value = mDeviceOption.getIRCutMode(true);
        // The current mode picks the family. ir, light or smart offer ir, light and, when
        // supported, smart; any other value offers auto, daylight and night. For example, a device
        // in auto never sees ir here.
        if (value.equals("ir") || value.equals("light") || value.equals("smart")) {
            mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
            mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "light"), "light");
            if (supportSmart()) {
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
            }
        } else {
            mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
            mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
            mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
        }
        mListDialog.setSelectItem(value);
        mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, ListDialogFragment.ItemInfo itemInfo, int position) {
                String key = itemInfo.getItemKey();
                mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(GatewayChannelSettingActivityV2.this, key));
                // Like the other pickers, the mode is only queued in mSetSession until the save.
                mSetSession.setIRCutMode(key);

                int index = mAdapter.getData().indexOf(mIRCutFilterItemInfo);
                mAdapter.notifyItemChanged(index);
            }
        });
        mListDialog.show(getSupportFragmentManager(), TAG);
    }

    private void handleWorkMode() {
        // WorkModeActivity gets the current mode as a number from 0 to 2, derived back from the
        // row's displayed text. It returns its choice under the same work_mode key to
        // onActivityResult with request code 24.
        Bundle bundle = new Bundle();
        bundle.putInt("work_mode", getWorkMode(mWorkModeInfo.getContent().toString()));
        bundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
        Router.build("com.bravora.modulemain.activity.setting.WorkModeActivity")
                .with(bundle)
                .requestCode(24)
                .go(this);
    }

    private int getWorkMode(String mode) {
        // Reverse of the mapping in handleListData: longest battery life gives 0, best video gives
        // 1, and anything else, including empty row text, gives 2.
        if (getSourceString(SrcStringManager.SRC_devicesetting_Longest_battery_life ).equals(mode)) {
            return 0;
        } else if (getSourceString(SrcStringManager.SRC_devicesetting_Best_video).equals(mode)) {
            return 1;
        } else {
            return 2;
        }
    }

    private void handleAlarmSetting() {
        // With request code 23, onActivityResult sets mOperatePIRSetting when the PIR schedule
        // screen returns OK.
        Router.build("com.bravora.modulemain.activity.setting.PIRScheduleActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                .with("channel", mCurrentChannel)
                .requestCode(23)
                .go(this);
    }

    private void handlePrivacySetting() {
        Router.build("com.bravora.modulemain.activity.setting.PrivacyMaskActivity")
                .with("uid_key", mDeviceWrapper.getInfo().getEseeid())
                .with("channel", mCurrentChannel)
                .go(this);
    }

    private void resetChannelName(final String name) {
        // Set before the request, so a second save tap is ignored until an outcome clears it.
        mChangingName = true;
        // The cloud call needs the user's access token and the channel's camera id, and it keeps
        // the existing remark.
        OpenAPIManager.getInstance().getDeviceController().modifyCamera(UserCache.getInstance().getAccessToken(),
                (int) mDeviceWrapper.getCameraInfo(mCurrentChannel).getCamera_id(),
                name,
                mDeviceWrapper.getCameraInfo(mCurrentChannel).getRemark(),
                BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer retCode, BaseInfo info, IOException e) {
                        // On success, the local CameraInfo gets the new name, and a local
                        // DEVICE_OPTION_CHANGED broadcast with OPTION_TYPE 5, the uid and the
                        // channel goes out inside the app. onClickSave(null) then continues with
                        // the inherited save. A retCode of -2 reports a save failure and -1 a
                        // network problem.
                        if (retCode == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChangingName = false;
                                    mDeviceWrapper.getCameraInfo(mCurrentChannel).setName(name);
                                    Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                                    intent.putExtra("OPTION_TYPE", 5);
                                    intent.putExtra("uid_key", mDeviceWrapper.getUID());
                                    intent.putExtra("channel", mCurrentChannel);
                                    LocalBroadcastManager.getInstance(GatewayChannelSettingActivityV2.this)
                                            .sendBroadcast(intent);

                                    GatewayChannelSettingActivityV2.this.onClickSave(null);
                                }
                            });
                        } else if (retCode == -2){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSettingLoadingDialog.dismiss();
                                    mChangingName = false;
                                    AlertToast.makeText(GatewayChannelSettingActivityV2.this,
                                            getSourceString(SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if(retCode == -1){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSettingLoadingDialog.dismiss();
                                    mChangingName = false;
                                    AlertToast.makeText(GatewayChannelSettingActivityV2.this,
                                            getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    private void showSignalDetectionDialog() {
        // Built once and kept, so onClickBtn and checkSignal can change its views; this activity
        // is its button listener.
        if (mSignalDialog == null) {
            mSignalDialog = new DeviceSignalSettingDialog();
            mSignalDialog.setOnClickBtnListener(this);
        }

        mSignalDialog.show(getSupportFragmentManager(), "");
    }

    private void checkSignal(final int errType){
        // Results come from the session callback, so view changes are posted to mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An errType of 4 keeps the dialog open and shows the failed-test text in its
                // middle area, with a test-again button.
                if (errType == 4) {
                    if (mSignalDialog != null) {
                        mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                        mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));
                        mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
                        mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
                        mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogMiddleTv.setText(SrcStringManager.SRC_devicesetting_Device_signal_Test_results_failed);
                    }
                } else {
                    // Signal level and throughput are read from the option data after the test
                    // session. Both must be present to show results; otherwise the dialog closes
                    // with a failure toast.
                    Integer signal = mDeviceOption.getWirelessSignal();
                    Integer net = mDeviceOption.getWirelessThroughput();
                    if (signal != null && net != null) {
                        mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                        mSignalDialog.dialogMiddleTv.setVisibility(View.INVISIBLE);
                        mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));

                        mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogContentLl.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogFirstTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_level) + "\t\t" + SettingUtil.getDeviceSignal(GatewayChannelSettingActivityV2.this, signal));
                        // Throughput is shown in KB/s with one decimal and the sign dropped. For
                        // example, -204800 becomes 204800 / 1024 = 200.0KB/s.
                        mSignalDialog.dialogSecondTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Network_bandwidth) + "\t\t" + mDecimalFormat.format(Math.abs(net) / 1024.F) + "KB/s");

                        // Levels below 30 add the change-suggestion text. Otherwise the third line
                        // is cleared, since it may still hold text from a previous test.
                        if (signal < 30) {
                            mSignalDialog.dialogThirdTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Change));
                        } else {
                            mSignalDialog.dialogThirdTv.setText("");
                        }
                    } else {
                        //没能检测到有效结果，隐藏对话框，并提示检测失败
                        mSignalDialog.dismiss();
                        JAToast.show(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                    }
                }
            }
        });
    }


    private boolean supportSmart() {
        // Smart is offered unless the device lists its IR-cut modes and smart is not among them; a
        // missing or empty list counts as supported.
        if (mDeviceOption != null && mDeviceOption.getIRCutModes() != null && !mDeviceOption.getIRCutModes().isEmpty()) {
            return mDeviceOption.getIRCutModes().contains("smart");
        }
        return true;
    }

    @Override
    protected boolean isOnChannelSetting() {
        return true;
    }
}
