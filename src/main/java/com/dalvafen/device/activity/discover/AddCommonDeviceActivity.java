/*
 * Entry page for adding a wireless device, offering either a QR scan or the hotspot setup path.
 * The hotspot path skips the guide when the phone is already on a device hotspot. It also holds a
 * shared converter that other pages use to turn LAN search results into list items.
 */
package com.dalvafen.device.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.DeviceHotSpotsActivity;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 无线设备的添加入口：扫设备二维码，或让手机连上设备热点后配网
 * （已连在设备热点上时直接进入热点配网）
 */
public class AddCommonDeviceActivity extends BaseActivity {

    @BindView(R2.id.device_common_scan_tv)
    TextView mScanTv;
    @BindView(R2.id.device_common_hotspot_tv)
    TextView mHotspotTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_common_device);
        ButterKnife.bind(this);
        bindBack();
        DeviceTypeInfo info = (DeviceTypeInfo) getIntent().getSerializableExtra(AddDeviceTypeActivity.INTENT_DEVICE_TYPE);
        // Falls back to the generic add-device title when no type info is passed or its name id is
        // 0.
        setBaseTitle(getSourceString(info != null && info.getNameId() != 0 ? info.getNameId() : SrcStringManager.SRC_addDevice));
        mScanTv.setText(SrcStringManager.SRC_addDevice_scan_once);
        mHotspotTv.setText(SrcStringManager.SRC_adddevice_even_hotspot_nav);
    }

    @OnClick(R2.id.device_common_scan_tv)
    void onScanClicked() {
        // The scan page is addressed by a route string, so it is resolved at run time rather than
        // checked at compile time.
        Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity").go(this);
    }

    @OnClick(R2.id.device_common_hotspot_tv)
    void onHotspotClicked() {
        // DeviceTool.isConnectOnIPC decides the path: already on the device hotspot goes straight
        // to hotspot setup, otherwise to the search guide.
        Class<?> target = DeviceTool.isConnectOnIPC(this) ? DeviceHotSpotsActivity.class : SearchGuidedActivity.class;
        startActivity(new Intent(this, target));
    }

    /**
     * 把局域网搜索任务报告的设备转为列表项
     *
     * @return 不是搜索结果时返回 null
     */
    public static LanDeviceInfo convertToLanDeviceInfo(Object result) {
        // A result that is already a list item is returned as the same instance, not a copy.
        if (result instanceof LanDeviceInfo) {
            return (LanDeviceInfo) result;
        }
        if (!(result instanceof MultiCastResponseInfo)) {
            return null;
        }
        MultiCastResponseInfo info = (MultiCastResponseInfo) result;
        LanDeviceInfo device = new LanDeviceInfo();
        device.setDeviceID(info.getDeviceID());
        String eseeId = info.getEseeID();
        // When the response has no Esee ID, one is derived from its device ID with the SSID
        // helper.
        if (eseeId == null || eseeId.isEmpty()) {
            eseeId = DeviceTool.getEseeIdFromSSID(info.getDeviceID());
        }
        device.setEseeId(eseeId);
        device.setChannelCount(info.getChannelCount());
        device.setDeviceType(info.getDeviceType());
        device.setModel(info.getModel());
        device.setWired(info.getWired());
        device.setIp(info.getIp());
        device.setPort(info.getPort());
        device.setVersion(info.getVersion());
        return device;
    }
}
