/*
 * Extends the device settings hub for devices with several channels. handleListData lets the base
 * class fill its groups, then appends one row per channel, tracked in mChannelInfos. It also adds
 * rows for device-wide options, most of them only when the options object reports a value.
 * onItemClick first lets the base class react. If the tapped row is a channel row, it then opens
 * that channel's settings by uid and channel index. Otherwise it matches the row title against the
 * same localized strings to open the storage, prompt tone, firmware or Wi-Fi screen.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.Router;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 多通道设备(网关/NVR)设置
 * The settings hub of a device with several channels, opened from the device list. Besides the
 * groups of the base class it lists the device-wide settings the device reports (storage, prompt
 * tone, firmware, Wi-Fi, video service, Alexa) and one row per channel that opens that channel's
 * own settings.
 */
public class GatewaySettingActivityV2 extends DeviceSettingActivity {

    /**
     * The channel rows, in channel order.
     */
    private final List<SettingItemInfo> mChannelInfos = new ArrayList<>();

    @Override
    protected void handleListData() {
        // Runs first, so the rows below are appended after the items the base class put into the
        // same groups.
        super.handleListData();

        //通道
        mChannelInfos.clear();
        // mChannelInfos was just cleared, so a row's index in it equals its channel number, which
        // onItemClick relies on.
        for (int channel = 0; channel < mDeviceWrapper.getChannelCount(); channel++) {
            String name = null;
            if (mDeviceWrapper.getCameraInfo(channel) != null) {
                name = mDeviceWrapper.getCameraInfo(channel).getName();
            }
            if (TextUtils.isEmpty(name)) {
                // A channel without a camera name gets a 1-based label, e.g. channel 0 shows as
                // CH1.
                name = "CH" + (channel + 1);
            }
            SettingItemInfo channelInfo = SettingItemRecyclerAdapter.addItem(2, name, "");
            channelInfo.setEnablePadding(true);
            mChannelInfos.add(channelInfo);
            // Each channel row goes into the basic group and is also kept in mChannelInfos for
            // lookup on tap.
            mBasicSettingData.add(channelInfo);
        }

        //存储卡
        if (!TextUtils.isEmpty(mDeviceOption.getTFCardStatus())) {
            // The storage row appears only when the card status string is non-empty.
            addItem(mBasicSettingData, SrcStringManager.SRC_tfCard_status, "");
        }

        //提示音
        Boolean promptEnabled = mDeviceOption.isPromptEnabled(false);
        if (promptEnabled != null) {
            // A null value from the options leaves the prompt-tone row out.
            addItem(mBasicSettingData, SrcStringManager.SRC_devicesetting_device_alert_tone, SettingUtil.getSwitchState(this, promptEnabled));
        }

        //固件升级
        Boolean versionLast = mDeviceOption.isChannelVersionLastest(-1);
        // The upgrade row is always added. The red marker appears only when the version check
        // returns false, so a null (unknown) result shows no marker.
        SettingItemInfo upgradeInfo = addItem(mBasicSettingData, SrcStringManager.SRC_devSettings_deviceUpdate, "");
        upgradeInfo.setRedIcon(versionLast != null && !versionLast);

        //视频服务
        Boolean liveCount = mDeviceOption.isLiveFeatureEnabled(false);
        Boolean recordCount = mDeviceOption.isPlaybackFeatureEnabled(false);
        // The video service switch needs both values; it is on when either live or playback is
        // enabled, e.g. live off and playback on gives on.
        if (liveCount != null && recordCount != null) {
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
            // Only a non-null value reaches this point, and it sets the switch state directly.
            alexaInfo.setCheckBoxEnable(mDeviceOption.getAlexa());
            mBasicSettingData.add(alexaInfo);
        }

        //============ 高级设置 ============
        if (mDeviceOption.isSupportSetWifi()) {
            addItem(mAdvancedSettingData, SrcStringManager.SRC_deviceSetting_Equipment_WIFI, "");
        }
        if (mDeviceOption.getShutDownSchedule(false) != null) {
            //DeviceSettingActivity opens the shutdown schedule by this title
            SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, "定时关机", "");
            info.setEnablePadding(true);
            mAdvancedSettingData.add(info);
        }
    }

    private SettingItemInfo addItem(List<SettingItemInfo> group, int titleId, String content) {
        // Shared by the plain navigation rows: it looks up the localized title, enables padding,
        // appends the row to the given group and returns it so callers can adjust it, as the
        // upgrade row does.
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, getSourceString(titleId), content);
        info.setEnablePadding(true);
        group.add(info);
        return info;
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // The base class handles the tap first, so a row it also recognizes triggers both its
        // action and any match below.
        super.onItemClick(view, info, position);
        String uid = mDeviceWrapper.getInfo().getEseeid();
        // indexOf finds the tapped row with equals; -1 means it is not a channel row.
        int channel = mChannelInfos.indexOf(info);
        if (channel >= 0) {
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", uid);
            bundle.putInt("channel", channel);
            Router.build("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2").with(bundle).go(this);
            return;
        }
        // Title matching only works while these getSourceString ids are the same ones used to
        // build the rows; changing a title in one place breaks the link.
        String title = info.getTitle().toString();
        if (title.equals(getSourceString(SrcStringManager.SRC_tfCard_status))) {
            // The storage, prompt-tone and firmware screens are started with request codes, so
            // their results come back to this activity.
            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_TFCARD_FORMAT)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone))) {
            Bundle bundle = new Bundle();
            bundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_PROMPT_TONE);
            bundle.putString("uid_key", uid);
            Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                    .with(bundle)
                    .requestCode(REQUEST_CODE_PROMPT_TONE)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            Router.build("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity")
                    .with("uid_key", uid)
                    .requestCode(REQUEST_CODE_FIRMWARE_UPDATE_FORMAT)
                    .go(this);
        } else if (title.equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
            Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2")
                    .with("uid_key", uid)
                    .go(this);
        }
    }
}
