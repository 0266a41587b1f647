/*
 * Fills the caller's route map with 53 string keys, each shaped like an activity's full class
 * name, and maps each to the device-module activity that opens for it. Many keys name a class
 * other than their value. Several keys, some with other version suffixes, share one target, and a
 * few keys carry a package prefix that differs from the target class's package. All 53 keys are
 * distinct, so the order of the puts does not change the result. With a standard Map, when another
 * table puts one of these keys, whichever handle call runs later sets the value.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.dalvafen.device.activity.CloudPromotionActivity;
import com.dalvafen.device.activity.ConnectWifiActivityV4;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.QrPairCodeActivity;
import com.dalvafen.device.activity.QrPairOperationActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.SearchDeviceHelpV2Activity;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.SelectWifiForQrPairActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivityV2;
import com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity;
import com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.activity.common.DeviceHotSpotsActivity;
import com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.activity.scan.CodeScanV4Activity;
import com.dalvafen.device.activity.scan.CodeScanV5Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.activity.server.AddIPDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.activity.server.GroupChannelSelectActivity;
import com.dalvafen.device.activity.server.GroupNameInputActivity;
import com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity;
import com.dalvafen.device.activity.smartlink.SmartLinkActivity;
import com.dalvafen.device.activity.smartlink.WifiInfoSettingActivity;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.common.AddDeviceGuideActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivityV2;
import com.dalvafen.device.activity.wired.SearchWiredDeviceActivity;

import java.util.Map;

/**
 * 路由表
 */
public class ModuleDeviceRouteTable implements RouteTable {
    /**
     * Adds entries without clearing the map, so entries already present under other keys stay. A
     * null map throws NullPointerException at the first put, and nothing is returned.
     */
    @Override
    public void handle(Map<String, Class<?>> table) {
        // One of three keys, along with QrPairFailedActivity and DeviceNotFoundActivity, that all
        // open AddDeviceFailedV2Activity.
        table.put("com.dalvafen.device.activity.smartlink.SmartLinkConnectFailedActivity", AddDeviceFailedV2Activity.class);
        // Here the key and the class name match, but a typo in the string would still compile,
        // since the compiler does not tie the string to the class.
        table.put("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity", AddDeviceTypeFengKangActivity.class);
        table.put("com.dalvafen.device.activity.QrPairOperationActivity", QrPairOperationActivity.class);
        table.put("com.dalvafen.device.activity.SearchDeviceHelpV2Activity", SearchDeviceHelpV2Activity.class);
        table.put("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity", AddQrPairDeviceSuccessActivity.class);
        // AddPrepareActivity and AddDeviceGuideTipVoiceV2Activity both resolve to
        // AddDeviceGuideActivity, and no key of that exact name is registered.
        table.put("com.dalvafen.device.activity.AddPrepareActivity", AddDeviceGuideActivity.class);
        // AddIPDeviceActivity is reached by this key and by the AddIPDeviceV3Activity key further
        // down.
        table.put("com.dalvafen.device.activity.server.AddIPDeviceActivity", AddIPDeviceActivity.class);
        table.put("com.dalvafen.device.activity.CloudPromotionActivity", CloudPromotionActivity.class);
        table.put("com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity", ConfirmScanDeviceV4Activity.class);
        table.put("com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity", AddDeviceSuccessV2Activity.class);
        table.put("com.dalvafen.device.activity.scan.CodeScanV5Activity", CodeScanV5Activity.class);
        table.put("com.dalvafen.device.activity.common.AddDeviceTypeActivity", AddDeviceTypeActivity.class);
        // The key says package discover, while the registered class is imported from package
        // wired, so lookups must use the discover form.
        table.put("com.dalvafen.device.activity.discover.SearchWiredDeviceActivity", SearchWiredDeviceActivity.class);
        table.put("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity", ConnectQrPairDeviceODMActivity.class);
        table.put("com.dalvafen.device.activity.QrPairCodeActivity", QrPairCodeActivity.class);
        table.put("com.dalvafen.device.activity.SelectWifiSetActivity", SelectWifiForQrPairActivity.class);
        table.put("com.dalvafen.device.activity.SearchGuidedActivity", SearchGuidedActivity.class);
        // The older Wi-Fi selection keys all open SelectWifiForQrPairActivity.
        table.put("com.dalvafen.device.activity.SelectWifiV2Activity", SelectWifiForQrPairActivity.class);
        table.put("com.dalvafen.device.activity.ResetQrPairDeviceActivity", ResetQrPairDeviceActivity.class);
        table.put("com.dalvafen.device.activity.QrPairFailedActivity", AddDeviceFailedV2Activity.class);
        // Three keys reach DeviceHotSpotsActivity: this one, ConnectDeviceHostActivity, and the
        // class's own full name under common.
        table.put("com.dalvafen.device.activity.PreConnectDeviceActivity", DeviceHotSpotsActivity.class);
        // Same target as the ResetQrPairDeviceActivity key just above, so either string opens the
        // same activity.
        table.put("com.dalvafen.device.activity.ResetDeviceActivity", ResetQrPairDeviceActivity.class);
        table.put("com.dalvafen.device.activity.discover.AddLanDeviceActivity", AddLanDeviceActivity.class);
        table.put("com.dalvafen.device.activity.PreViewDeviceVideoActivity", PreViewDeviceVideoActivity.class);
        table.put("com.dalvafen.device.activity.SelectWifiActivity", SelectWifiForQrPairActivity.class);
        table.put("com.dalvafen.device.activity.server.AddIPDeviceV3Activity", AddIPDeviceActivity.class);
        table.put("com.dalvafen.device.activity.server.GroupNameInputActivity", GroupNameInputActivity.class);
        // The ConnectWifiActivityV2 key opens V4, and no V3 key exists in this table.
        table.put("com.dalvafen.device.activity.ConnectWifiActivityV4", ConnectWifiActivityV4.class);
        // Opens AddLanDeviceActivityV2 from package discover, the same class the discover
        // AddLanDeviceActivityV2 key opens, not the similarly named AddLanDevicesActivityV2.
        table.put("com.dalvafen.device.activity.DeviceConnectActivity", AddLanDeviceActivityV2.class);
        table.put("com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity", AddDeviceSuccessV3Activity.class);
        table.put("com.dalvafen.device.activity.scan.CodeScanV2Activity", CodeScanV2Activity.class);
        table.put("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity", AboutSmartLinkActivity.class);
        table.put("com.dalvafen.device.activity.smartlink.WifiInfoSettingActivity", WifiInfoSettingActivity.class);
        table.put("com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity", ConnectQrDeviceHostActivity.class);
        table.put("com.dalvafen.device.activity.common.AddDeviceTypeActivityV2", AddDeviceTypeActivityV2.class);
        table.put("com.dalvafen.device.activity.ConnectWifiActivityV2", ConnectWifiActivityV4.class);
        // Maps to AddLanDevicesActivityV2 from package server, a different class from discover's
        // AddLanDeviceActivityV2 despite the near-identical name, and this is its only key.
        table.put("com.dalvafen.device.activity.smartlink.SmartLinkDeviceActivity", AddLanDevicesActivityV2.class);
        table.put("com.dalvafen.device.activity.common.AddDeviceGuideTipVoiceV2Activity", AddDeviceGuideActivity.class);
        table.put("com.dalvafen.device.activity.smartlink.SmartLinkActivity", SmartLinkActivity.class);
        // As with the IP entries, the V3 ID key and the plain AddIDDeviceActivity key below share
        // one class.
        table.put("com.dalvafen.device.activity.server.AddIDDeviceV3Activity", AddIDDeviceActivity.class);
        // The Wi-Fi target's own full name is one of four keys that open it.
        table.put("com.dalvafen.device.activity.SelectWifiForQrPairActivity", SelectWifiForQrPairActivity.class);
        table.put("com.dalvafen.device.activity.DeviceNotFoundActivity", AddDeviceFailedV2Activity.class);
        // The unversioned scan key opens V2, while the V3 key on the next line opens V4, so no key
        // opens a V3 scan class.
        table.put("com.dalvafen.device.activity.scan.CodeScanActivity", CodeScanV2Activity.class);
        table.put("com.dalvafen.device.activity.scan.CodeScanV3Activity", CodeScanV4Activity.class);
        table.put("com.dalvafen.device.activity.common.DeviceHotSpotsActivity", DeviceHotSpotsActivity.class);
        table.put("com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity", AddQrPairDeviceTypeActivity.class);
        table.put("com.dalvafen.device.activity.discover.AddLanDeviceActivityV2", AddLanDeviceActivityV2.class);
        table.put("com.dalvafen.device.activity.scan.CodeScanV4Activity", CodeScanV4Activity.class);
        // AddCommonDeviceActivity is reachable only through this V4-suffixed key, and its
        // unsuffixed name is not registered.
        table.put("com.dalvafen.device.activity.discover.AddCommonDeviceV4Activity", AddCommonDeviceActivity.class);
        table.put("com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity", ConnectQrPairDeviceActivity.class);
        table.put("com.dalvafen.device.activity.ConnectDeviceHostActivity", DeviceHotSpotsActivity.class);
        table.put("com.dalvafen.device.activity.server.AddIDDeviceActivity", AddIDDeviceActivity.class);
        // The key uses package common, but the class is imported from package server.
        table.put("com.dalvafen.device.activity.common.GroupChannelSelectActivity", GroupChannelSelectActivity.class);
    }
}
