/*
 * Device whose connection goes through a OneNet connector that all instances share and that is
 * bound through bindConnector. onConnect reads the OneNet id and master key from the third-party
 * properties and reports connected or failed for the channel.
 */
package com.dalvafen.onenet.moduleonenet.device;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.base.MonitorDeviceBuilder;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;

import java.util.Map;

/**
 * OneNet 设备：经 OneNet 连接器打开设备会话
 * <p>
 * OneNet 设备 ID 与 master key 取自设备属性的第三方属性（"key_onenet_id"、"key_master_key"）。
 */
public class OneNetDevice extends MonitorDevice {

    public static final String KEY_ONENET_ID = "key_onenet_id";
    public static final String KEY_MASTER_KEY = "key_master_key";

    private static OneNetConnector sConnector;

    /**
     * 绑定所有 OneNet 设备共用的连接器
     */
    public static void bindConnector(OneNetConnector connector) {
        sConnector = connector;
    }

    public OneNetDevice(MonitorDeviceBuilder builder) {
        super(builder);
    }

    @Override
    protected void onConnect(final int channel) {
        // The connector and keys are read now on the calling thread, and the connect call itself
        // runs later on the main handler.
        final OneNetConnector connector = sConnector;
        Map<String, String> third = getProperty().getThirdProperty();
        final String masterKey = third.get(KEY_MASTER_KEY);
        final String deviceId = third.get(KEY_ONENET_ID);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a bound connector or an id this fails with no cloud call, while a
                // missing master key is still passed on.
                boolean opened = connector != null && deviceId != null && connector.connect(masterKey, deviceId);
                dispatchConnectChanged(opened ? STATE_CONNECTED : STATE_FAILED, channel);
            }
        });
    }
}
