/*
 * Builds the setting rows of one device channel and routes taps on them to the screens that edit
 * each option. handleListData runs the base class first, then appends a row for each option the
 * device reports: the option getter must return non-null, or a non-empty string. onItemClick finds
 * the row by comparing its title text with the same localized strings, so a title changed in one
 * place must change in the other. Most sub-screens are opened through Router with a request code.
 * onActivityResult handles only the work-mode result and leaves the other codes to the base class.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.Router;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * 单通道设备设置
 * The settings hub of a one-channel device, opened from the device list. The base class builds
 * the device-info, time and password groups and saves the shared set session; this screen adds
 * the rows the device reports options for and opens the sub-screens that edit them. Sub-screens
 * add their changes to the same session, which is sent when the user taps save.
 */
public class SingleSettingActivityV2 extends DeviceSettingActivity {

    /**
     * Work-mode strings of the device, in the index order WorkModeActivity uses (0, 1, 2).
     */
    private static final String[] WORK_MODES = {GatewayChannelSettingActivityV2.ULTRA_LOW_POWER_WORK_MODE,
            GatewayChannelSettingActivityV2.LOW_POWER_WORK_MODE, GatewayChannelSettingActivityV2.NORMAL_WORK_MODE};
    /**
     * Display labels that run parallel to WORK_MODES: the label at index i names the mode string
     * at index i.
     */
    private static final int[] WORK_MODE_NAMES = {SrcStringManager.SRC_devicesetting_Longest_battery_life,
            SrcStringManager.SRC_devicesetting_Best_video, SrcStringManager.SRC_devicesetting_Plug_in};

    /**
     * Title of the OSD row, the same as the title of DeviceVideoOSDSettingActivity.
     */
    private static final String OSD_SETTING = "\u89c6\u9891OSD\u8bbe\u7f6e";

    /**
     * Work-mode row kept so onActivityResult can change its text in place; stays null when the
     * device reports no work mode, and onActivityResult then ignores the result.
     */
    private SettingItemInfo mWorkModeInfo;
    /**
     * Index into WORK_MODES and WORK_MODE_NAMES; 2 is NORMAL_WORK_MODE, the fallback for an
     * unknown mode. It is sent to WorkModeActivity and replaced by the index that screen returns.
     */
    private int mWorkModeIndex = 2;

    @Override
    protected void handleListData() {
        // Called first, so the base class's groups and rows come before every row added below.
        super.handleListData();

        //云存储
        if (!mDeviceWrapper.isFromShare() && mDeviceWrapper.getCloud().isSupport()) {
            // Purchase state of this channel picks the row text: bought shows the "in use" string,
            // otherwise the "not purchased" string.
            boolean bought = mDeviceWrapper.getCloud().hasBought(mCurrentChannel);
            SettingItemInfo cloudInfo = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_cloud_storage),
                    getSourceString(bought ? SrcStringManager.SRC_devicesetting_4G_card_package_using : SrcStringManager.SRC_CLOUD_NO_PURCHASE));
            cloudInfo.setEnablePadding(true);
            mBasicSettingData.add(cloudInfo);
        }

        //报警设置
        if (mDeviceOption.isMotionEnabled(false) != null || mDeviceOption.isPIREnabled(false) != null) {
            // One row covers both motion and PIR alarms, so it appears when either option is
            // reported.
            addBasicItem(SrcStringManager.SRC_deviceSetting_Alarm_Settings, "");
        }

        //提示音
        Boolean promptEnabled = mDeviceOption.isPromptEnabled(false);
        // A null value leaves the row out; otherwise the row text shows the on or off state.
        if (promptEnabled != null) {
            addBasicItem(SrcStringManager.SRC_devicesetting_device_alert_tone,
                    SettingUtil.getSwitchState(this, promptEnabled));
        }

        //设备音量
        if (mDeviceOption.getInputVolume(false) != null || mDeviceOption.getOutputVolume(false) != null) {
            // Also shown when only one of input or output volume is reported.
            addBasicItem(SrcStringManager.SRC_devicesetting_device_volume, "");
        }

        //视频图像设置
        if (mDeviceOption.getIRCutMode(false) != null || mDeviceOption.getImageStyle(false) != null
                || mDeviceOption.isVideoFlipEnabled(false) != null) {
            // Any one of IR-cut mode, image style or flip makes the row appear.
            addBasicItem(SrcStringManager.SRC_devicesetting_Video_image_settings, "");
        }

        //录像
        if (mDeviceOption.isTimeRecordEnabled(false) != null) {
            addBasicItem(SrcStringManager.SRC_device_record, "");
        }

        //工作模式
        String rawWorkMode = mDeviceOption.getWorkMode(false);
        // A null or empty mode string adds no row, and mWorkModeInfo is not set here.
        if (!TextUtils.isEmpty(rawWorkMode)) {
            // Reset before matching, so an unmatched string falls back to the normal mode. For
            // example, LOW_POWER_WORK_MODE matches at i = 1, which shows the Best_video label.
            mWorkModeIndex = 2;
            for (int i = 0; i < WORK_MODES.length; i++) {
                if (WORK_MODES[i].equals(rawWorkMode)) {
                    mWorkModeIndex = i;
                }
            }
            // The returned row is kept so its text can be updated after WorkModeActivity returns.
            mWorkModeInfo = addBasicItem(SrcStringManager.SRC_devicesetting_operate_mode, getSourceString(WORK_MODE_NAMES[mWorkModeIndex]));
        }

        //巡航
        if (Boolean.TRUE.equals(mDeviceOption.supportPTZ()) && mDeviceOption.getPTZCruiseMode(false) != null) {
            // supportPTZ must be exactly TRUE; null counts as no PTZ, and the cruise mode must
            // also be reported.
            addBasicItem(SrcStringManager.SRC_devicesetting_select_cruise_mode, "");
        }

        //TF卡
        if (!TextUtils.isEmpty(mDeviceOption.getTFCardStatus())) {
            // The TF-card row depends only on a non-empty status string.
            addBasicItem(SrcStringManager.SRC_tfCard_status, "");
        }

        //设备更新
        Boolean versionLast = mDeviceOption.isChannelVersionLastest(mCurrentChannel);
        if (versionLast != null) {
            SettingItemInfo upgradeInfo = addBasicItem(SrcStringManager.SRC_devSettings_deviceUpdate, "");
            // The red mark shows when the firmware is not the latest: versionLast false gives a
            // red icon.
            upgradeInfo.setRedIcon(!versionLast);
        }

        //视频服务
        Boolean liveCount = mDeviceOption.isLiveFeatureEnabled(false);
        Boolean recordCount = mDeviceOption.isPlaybackFeatureEnabled(false);
        // The row needs both flags. Its checkbox is on if either is on: live false and playback
        // true gives a ticked box.
        if (liveCount != null && recordCount != null) {
            // mVideoService is a base-class field, so the base class can reach this row later.
            mVideoService = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
            mVideoService.setEnablePadding(true);
            mVideoService.setCheckBoxEnable(liveCount || recordCount);
            mBasicSettingData.add(mVideoService);
        }

        //Alexa
        if (mDeviceOption.getAlexa() != null) {
            SettingItemInfo alexaInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_aleax), "", getSourceString(SrcStringManager.SRC_devicesetting_turn_on_aleax));
            alexaInfo.setEnablePadding(true);
            // The checkbox mirrors the reported Alexa state.
            alexaInfo.setCheckBoxEnable(mDeviceOption.getAlexa());
            mBasicSettingData.add(alexaInfo);
        }

        //============ 高级设置 ============
        if (mDeviceOption.isSupportSetWifi()) {
            // The advanced group takes finished title strings; onItemClick matches them against
            // the same strings.
            addAdvancedItem(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI));
        }
        if (mDeviceOption.getOSDTextStr(false) != null) {
            // This title is a fixed constant rather than a resource string, so onItemClick
            // compares it directly with OSD_SETTING.
            addAdvancedItem(OSD_SETTING);
        }
        if (mDeviceOption.isSupportCoverSetting()) {
            addAdvancedItem(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set));
        }
        List<Integer> shutDown = mDeviceOption.getShutDownSchedule(false);
        if (shutDown != null) {
            //DeviceSettingActivity opens the shutdown schedule by this title
            addAdvancedItem("定时关机");
        }
    }

    /**
     * Adds a padded row with a localized title to the basic group. It returns the row so a caller
     * can keep it (work mode) or mark it (update).
     */
    private SettingItemInfo addBasicItem(int titleId, String content) {
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, getSourceString(titleId), content);
        info.setEnablePadding(true);
        mBasicSettingData.add(info);
        return info;
    }

    /**
     * Takes a ready title because the OSD and shutdown rows use fixed text, not resource ids.
     */
    private void addAdvancedItem(String title) {
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, title, "");
        info.setEnablePadding(true);
        mAdvancedSettingData.add(info);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // The base class sees every click first, for its own rows; the branches below match only
        // the titles this screen adds.
        super.onItemClick(view, info, position);
        String title = info.getTitle().toString();
        // Most sub-screens get the esee id as "uid_key"; the cloud screens get getUID() instead.
        String uid = mDeviceWrapper.getInfo().getEseeid();
        if (title.equals(getSourceString(SrcStringManager.SRC_cloud_storage))) {
            // A bought plan opens the service screen; otherwise the store opens for this channel.
            if (mDeviceWrapper.getCloud().hasBought(mCurrentChannel)) {
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                        .with("uid_key", mDeviceWrapper.getUID())
                        .with("channel", mCurrentChannel)
                        .go(this);
            } else {
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                        .with("from", 14)
                        .with("uid_key", mDeviceWrapper.getUID())
                        .with("channel", mCurrentChannel)
                        .go(this);
            }
        } else if (title.equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings))) {
            // Both base-class flags are set, because the alarm screen edits both motion and PIR.
            mOperateMotionDetect = true;
            mOperatePIRSetting = true;
            Router.build("com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_ALERT_MOTION_TYPE)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone))) {
            goManager(DeviceSettingManagerActivity.TYPE_ACT_PROMPT_TONE, REQUEST_CODE_PROMPT_TONE);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
            Router.build("com.bravora.modulemain.activity.setting.AudioVolumeActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_TIME_VOLUME)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {
            goManager(DeviceSettingManagerActivity.TYPE_ACT_VIDEO_MANAGER, REQUEST_CODE_VIDEO_SETTING);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_device_record))) {
            goManager(DeviceSettingManagerActivity.TYPE_ACT_TIME_RECORD, REQUEST_CODE_TIME_RECODE);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode))) {
            // The current index goes in under "work_mode"; onActivityResult reads the chosen index
            // back under the same key.
            Bundle bundle = new Bundle();
            bundle.putInt("work_mode", mWorkModeIndex);
            bundle.putString("uid_key", uid);
            Router.build("com.bravora.modulemain.activity.setting.WorkModeActivity")
                    .with(bundle)
                    .requestCode(REQUEST_CODE_WORK_MODE)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_select_cruise_mode))) {
            goManager(DeviceSettingManagerActivity.TYPE_PTZ_CRUISE, REQUEST_PTZ_CRUISE);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_tfCard_status))) {
            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_TFCARD_FORMAT)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            Router.build("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_FIRMWARE_UPDATE_FORMAT)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
            // Opened without a request code, so no result comes back to this screen; the OSD
            // screen below is opened the same way.
            Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2")
                    .with("uid_key", uid)
                    .go(this);
        } else if (title.equals(OSD_SETTING)) {
            Router.build("com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity")
                    .with("uid_key", uid)
                    .with("channel", mCurrentChannel)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
            Router.build("com.bravora.modulemain.activity.setting.PrivacyMaskActivity")
                    .with("uid_key", uid)
                    .with("channel", mCurrentChannel)
                    .requestCode(REQUEST_CODE_PRIVACY_MASK)
                    .go(this);
        }
    }

    /**
     * One manager activity hosts several sub-screens, chosen by BUNDLE_ACT_TYPE. The request code
     * marks which result comes back to onActivityResult.
     */
    private void goManager(int actType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, actType);
        bundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
        Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                .with(bundle)
                .requestCode(requestCode)
                .go(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the other request codes; only the work-mode result is handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an OK result with data and an existing work-mode row; anything else changes
        // nothing.
        if (requestCode == REQUEST_CODE_WORK_MODE && resultCode == RESULT_OK && data != null && mWorkModeInfo != null) {
            // A missing extra gives 2 (normal mode). Out-of-range values are dropped, so 0 sets
            // ULTRA_LOW_POWER_WORK_MODE with the Longest_battery_life label, and 3 is ignored.
            int workMode = data.getIntExtra("work_mode", 2);
            if (workMode >= 0 && workMode < WORK_MODES.length) {
                mWorkModeIndex = workMode;
                // The change is only queued in the shared session; it reaches the device when the
                // user saves.
                mSetSession.setWorkMode(WORK_MODES[workMode]);
                mWorkModeInfo.setContent(getSourceString(WORK_MODE_NAMES[workMode]));
                // Finds the row by equality and redraws only that row; if the row is not in the
                // adapter, nothing is redrawn.
                int index = mAdapter.getData().indexOf(mWorkModeInfo);
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index);
                }
            }
        }
    }
}
