/*
 * Registers this module's screens in a string-to-class route map that the caller owns and passes
 * in: handle makes one put per route, so that afterwards a lookup by key yields the screen class
 * to open. The keys are plain strings, mostly each class's fully qualified name, but not all of
 * them: some leave out a package segment, and some point to a class that is also registered under
 * its own name. Map.put replaces any earlier value for an equal key, so when several tables fill
 * one map, the table handled last decides any key they share. The class holds no state, so handle
 * can run again on a fresh map.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.dalvafen.moduletuya.activity.SceneListActivity;
import com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.activity.backup.VideoBackupConfigActivity;
import com.bravora.modulemain.activity.backup.VideoBackupExploreActivity;
import com.bravora.modulemain.activity.backup.VideoBackupExploreByDeviceActivity;
import com.bravora.modulemain.activity.backup.VideoRecordSearchActivity;
import com.bravora.modulemain.activity.democenter.DemoCenterActivityV2;
import com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity;
import com.bravora.modulemain.activity.guide.BindWeChatActivity;
import com.bravora.modulemain.activity.home.ChangingHomeActivity;
import com.bravora.modulemain.activity.lte.LTEManagerActivity;
import com.bravora.modulemain.activity.lte.LtePackageActivity;
import com.bravora.modulemain.activity.lte.LteRechargeActivity;
import com.bravora.modulemain.activity.lte.SimCardStatusActivity;
import com.bravora.modulemain.activity.lte.SimCardUnlockActivity;
import com.bravora.modulemain.activity.networkmap.AuditRecordsActivity;
import com.bravora.modulemain.activity.networkmap.NetWorkMapActivity;
import com.bravora.modulemain.activity.networkmap.PlatformInActivity;
import com.bravora.modulemain.activity.networkmap.SelectAddressActivity;
import com.bravora.modulemain.activity.networkmap.SelectCityActivity;
import com.bravora.modulemain.activity.networkmap.SelectServiceProviderActivity;
import com.bravora.modulemain.activity.networkmap.SelectServiceRegTypeActivity;
import com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity;
import com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity;
import com.bravora.modulemain.activity.preset.PresetUsageActivity;
import com.bravora.modulemain.activity.setting.AddToneActivity;
import com.bravora.modulemain.activity.setting.AdjustCoordinateActivity;
import com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity;
import com.bravora.modulemain.activity.setting.AudioVolumeActivity;
import com.bravora.modulemain.activity.setting.CordonHelpActivity;
import com.bravora.modulemain.activity.setting.CordonSettingActivity;
import com.bravora.modulemain.activity.setting.DeviceAPInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity;
import com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity;
import com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity;
import com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity;
import com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity;
import com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2;
import com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity;
import com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2;
import com.bravora.modulemain.activity.setting.GatewaySettingActivityV2;
import com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity;
import com.bravora.modulemain.activity.setting.MotionDetectionToneActivity;
import com.bravora.modulemain.activity.setting.PIRScheduleActivity;
import com.bravora.modulemain.activity.setting.PrivacyMaskActivity;
import com.bravora.modulemain.activity.setting.RecordAlarmVoiceActivity;
import com.bravora.modulemain.activity.setting.RecordScheduleActivity;
import com.bravora.modulemain.activity.setting.RecordToneActivity;
import com.bravora.modulemain.activity.setting.RecordTypeActivity;
import com.bravora.modulemain.activity.setting.ScheduleSettingActivity;
import com.bravora.modulemain.activity.setting.ShutDownActivity;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.activity.setting.TFCardSettingActivity;
import com.bravora.modulemain.activity.setting.TalkModeActivity;
import com.bravora.modulemain.activity.setting.TimeZoneActivity;
import com.bravora.modulemain.activity.setting.WorkModeActivity;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity;
import com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity;
import com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity;
import com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2;
import com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;

import java.util.Map;

/**
 * Has no fields, so every call to handle on any instance writes the same key-class pairs, and no
 * reference to the map is kept after the call returns.
 */
public class ModuleMainRouteTable implements RouteTable {
    /**
     * Only adds or overwrites entries and never reads or removes any, so keys already put by other
     * tables stay unless one equals a key written here. A null map makes the first put throw
     * NullPointerException, and an unmodifiable map makes it throw UnsupportedOperationException;
     * either way the map is left unchanged, because nothing before that put succeeded.
     */
    @Override
    public void handle(Map<String, Class<?>> routes) {
        // Each key is compared with String equality, so case and every dot matter. For example,
        // "com.bravora.modulemain.activity.setting.ScheduleSettingActivity" resolves, but the same
        // text with a lowercase "s" in the class part finds no entry.
        routes.put("com.bravora.modulemain.activity.setting.ScheduleSettingActivity", ScheduleSettingActivity.class);
        // Lookups go by key alone, so the order of these puts would matter only if this method
        // wrote one key twice, in which case the later put would win.
        routes.put("com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity", DeviceSettingLightAlarmActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.SelectServiceRegTypeActivity", SelectServiceRegTypeActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.MotionDetectionToneActivity", MotionDetectionToneActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.RecordTypeActivity", RecordTypeActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.AddToneActivity", AddToneActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.AdjustCoordinateActivity", AdjustCoordinateActivity.class);
        routes.put("com.bravora.modulemain.activity.home.ChangingHomeActivity", ChangingHomeActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity", DeviceVideoOSDSettingActivity.class);
        // The key omits the "backup" package segment that the imported class lives in. A lookup
        // built from VideoBackupConfigActivity's real package,
        // "com.bravora.modulemain.activity.backup.VideoBackupConfigActivity", therefore finds
        // nothing. Callers must use the shorter key shown here.
        routes.put("com.bravora.modulemain.activity.VideoBackupConfigActivity", VideoBackupConfigActivity.class);
        // The key names a TimerScheduleActivity, but the value is RecordScheduleActivity, the same
        // class that is registered under its own name further down. A lookup of either string
        // therefore opens the same screen, and moving or renaming RecordScheduleActivity means
        // both entries must keep pointing at it.
        routes.put("com.bravora.modulemain.activity.setting.TimerScheduleActivity", RecordScheduleActivity.class);
        routes.put("com.bravora.modulemain.activity.lte.SimCardStatusActivity", SimCardStatusActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity", GateWayFirmwareUpgradeActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.PlatformInActivity", PlatformInActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity", ServiceProviderRegestActivity.class);
        // This is the second route to RecordScheduleActivity. Removing it would still leave the
        // class reachable through the timer-schedule key above, but callers using this exact name
        // would get no match.
        routes.put("com.bravora.modulemain.activity.setting.RecordScheduleActivity", RecordScheduleActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity", ServiceProviderDetailActivity.class);
        // Classes from the mvpdisplay package keep their full package in the key, unlike the
        // backup classes. AddToneActivityV2 is found only under
        // com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2, while AddToneActivity in
        // the setting package has its own separate key.
        routes.put("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2", AddToneActivityV2.class);
        routes.put("com.bravora.modulemain.activity.lte.SimCardUnlockActivity", SimCardUnlockActivity.class);
        // A doorbell-named key resolves to CommonDisplayActivityV3, so a caller asking for
        // DoorbellDisplayActivity gets the common display screen; no class by the doorbell name is
        // imported or registered in this table.
        routes.put("com.bravora.modulemain.mvpdisplay.activity.DoorbellDisplayActivity", CommonDisplayActivityV3.class);
        routes.put("com.bravora.modulemain.activity.setting.TalkModeActivity", TalkModeActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceAPInfoActivity", DeviceAPInfoActivity.class);
        routes.put("com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity", TFCardVideoDownloadActivity.class);
        routes.put("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03", CloudStoreActivity03.class);
        // CommonDisplayActivityV3 is also reachable under its own name, so it has two keys here,
        // and changing the class reference means updating both lines to keep the two routes
        // consistent.
        routes.put("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3", CommonDisplayActivityV3.class);
        routes.put("com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity", AlarmVoiceCustomActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceInfoActivity", DeviceInfoActivity.class);
        routes.put("com.bravora.modulemain.activity.lte.LTEManagerActivity", LTEManagerActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.SelectCityActivity", SelectCityActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity", NetWorkMapActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.SingleSettingActivityV2", SingleSettingActivityV2.class);
        routes.put("com.bravora.modulemain.activity.setting.CordonHelpActivity", CordonHelpActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.SelectAddressActivity", SelectAddressActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity", DeviceWifiInfoActivity.class);
        routes.put("com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity", VideoDownloadProgressActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.ShutDownActivity", ShutDownActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity", DeviceModifyPasswordActivity.class);
        routes.put("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2", CloudServiceActivityV2.class);
        routes.put("com.bravora.modulemain.activity.preset.PresetUsageActivity", PresetUsageActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.GatewaySettingActivityV2", GatewaySettingActivityV2.class);
        routes.put("com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity", MessagePushBitScheduleActivity.class);
        routes.put("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity", AlarmDisplayActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2", GatewayChannelSettingActivityV2.class);
        routes.put("com.bravora.modulemain.activity.setting.RecordAlarmVoiceActivity", RecordAlarmVoiceActivity.class);
        routes.put("com.bravora.modulemain.activity.lte.LteRechargeActivity", LteRechargeActivity.class);
        // ShowDemoCenterActivity and DemoCenterActivityV2 share the democenter package but are
        // separate classes with separate keys, one here and the other at the end of the method.
        routes.put("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity", ShowDemoCenterActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.AuditRecordsActivity", AuditRecordsActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity", DeviceMotionSettingManagerActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.PrivacyMaskActivity", PrivacyMaskActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.RecordToneActivity", RecordToneActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.AudioVolumeActivity", AudioVolumeActivity.class);
        routes.put("com.bravora.modulemain.activity.share.DeviceShareActivity", DeviceShareActivity.class);
        // Like the backup config entry, this key drops the "backup" segment of the class's
        // package. Callers must use exactly
        // "com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity".
        routes.put("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity", VideoBackupExploreByDeviceActivity.class);
        // This key also leaves out the backup segment, so the string built from the class's real
        // package, com.bravora.modulemain.activity.backup.VideoBackupExploreActivity, is not in
        // the map.
        routes.put("com.bravora.modulemain.activity.VideoBackupExploreActivity", VideoBackupExploreActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.TimeZoneActivity", TimeZoneActivity.class);
        routes.put("com.bravora.modulemain.activity.guide.BindWeChatActivity", BindWeChatActivity.class);
        // DeviceWifiInfoActivity and DeviceWifiInfoActivityV2 are distinct classes with distinct
        // keys; the caller picks the version by the key it passes, and nothing here falls back
        // from one to the other.
        routes.put("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2", DeviceWifiInfoActivityV2.class);
        routes.put("com.bravora.modulemain.activity.setting.PIRScheduleActivity", PIRScheduleActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.CordonSettingActivity", CordonSettingActivity.class);
        // VideoRecordSearchActivity is imported from the backup package too, yet its key sits
        // directly under com.bravora.modulemain.activity, and that is the only string that reaches
        // it.
        routes.put("com.bravora.modulemain.activity.VideoRecordSearchActivity", VideoRecordSearchActivity.class);
        routes.put("com.bravora.modulemain.activity.lte.LtePackageActivity", LtePackageActivity.class);
        routes.put("com.bravora.modulemain.activity.networkmap.SelectServiceProviderActivity", SelectServiceProviderActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity", DeviceSettingManagerActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.TFCardSettingActivity", TFCardSettingActivity.class);
        routes.put("com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity", CloudVideoDownloadActivity.class);
        // MainActivity's key matches its real fully qualified name, because the class sits
        // directly in the activity package with no sub-package to drop.
        routes.put("com.bravora.modulemain.activity.MainActivity", MainActivity.class);
        // These two entries come from a different package root, com.dalvafen.moduletuya, yet this
        // table registers them, so their routes are present in any map that this handle has
        // filled.
        routes.put("com.dalvafen.moduletuya.activity.SceneListActivity", SceneListActivity.class);
        routes.put("com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity", TuYaSharedMangerActivity.class);
        routes.put("com.bravora.modulemain.activity.setting.WorkModeActivity", WorkModeActivity.class);
        // After this final put the map holds every pair written above. Nothing checks that a key
        // is ever used, so a key that no caller builds simply stays in the map unread.
        routes.put("com.bravora.modulemain.activity.democenter.DemoCenterActivityV2", DemoCenterActivityV2.class);
    }
}
