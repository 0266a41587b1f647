package com.dalvafen.onenet.moduleonenet.device;

import com.dalvafen.bussiness.device.common.DevProperty;

/**
 * OneNet 设备属性：OneNet 设备 ID 与 master key 保存在第三方属性中
 * （"key_onenet_id"、"key_master_key"）
 */
public class OneNetDevProperty extends DevProperty {
}
