/*
 * Prefills the IP-add form with an IPDeviceInfo passed under intent_setup_info, after the parent
 * has built the form; all other behaviour is inherited from the IP-add screen.
 */
package com.dalvafen.device.activity.server;

import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

/**
 * 以局域网IP添加设备：表单预先填入传入的设备信息（intent_setup_info，IPDeviceInfo），其余同IP添加
 */
public class AddLocalIPDeviceActivity extends AddIPDeviceActivity {

    @Override
    protected void initPriData() {
        super.initPriData();
        // Without the extra the form stays as the parent built it.
        IPDeviceInfo info = (IPDeviceInfo) getIntent().getSerializableExtra("intent_setup_info");
        if (info == null) {
            return;
        }
        // The item tagged item_dev_ip receives the device's eseeid value, and the port item its
        // port.
        fill("item_dev_ip", info.getEseeid());
        fill("item_dev_port", info.getPort());
        fill(ITEM_DEV_USER, info.getUser());
        fill(ITEM_DEV_PSW, info.getPwd());
        fill(ITEM_DEV_CHANNEL, String.valueOf(info.getChannel_count()));
    }

    /**
     * Writes content only when the tag exists in the adapter and the value is not null, so a
     * missing item or value is skipped without error.
     */
    private void fill(String tag, String content) {
        DeviceAddItemInfo item = mAdapter.getData(tag);
        if (item != null && content != null) {
            item.setContent(content);
        }
    }
}
