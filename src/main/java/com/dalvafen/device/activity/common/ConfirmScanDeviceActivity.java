/*
 * Adapts a single-channel device ID from a code scan into the setup info that the parent confirm
 * page expects. It fills that info into the incoming intent before the parent's onCreate reads it.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * 扫到单通道设备ID后的确认添加页：把扫到的ID（key_content_data）转成添加信息，
 * 其余与 {@link ConfirmScanDeviceV4Activity} 相同
 */
public class ConfirmScanDeviceActivity extends ConfirmScanDeviceV4Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String eseeId = intent.getStringExtra(CodeScanV2Activity.KEY_CONTENT_DATA);
        // Builds setup info only when none was passed and a scanned ID exists. The ID also serves
        // as the device ID, the serial is "JA" plus the ID, and the device has user "admin", an
        // empty password and one channel.
        if (intent.getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO) == null && !TextUtils.isEmpty(eseeId)) {
            DeviceSetupInfo setupInfo = new DeviceSetupInfo();
            setupInfo.setEseeId(eseeId);
            setupInfo.setDeviceId(eseeId);
            setupInfo.setSerialId("JA" + eseeId);
            setupInfo.setDeviceUser("admin");
            setupInfo.setDevicePassword("");
            setupInfo.setChannelCount(1);
            intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, setupInfo);
        }
        // Must run after the extra is written, because the parent reads BUNDLE_DEVICE_SETUP_INFO
        // from this same intent.
        super.onCreate(savedInstanceState);
    }
}
