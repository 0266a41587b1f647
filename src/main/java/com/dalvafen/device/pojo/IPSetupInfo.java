package com.dalvafen.device.pojo;

/**
 * 通过IP/DDNS添加的设备：地址和端口在 {@link DeviceSetupInfo} 的 ipAddr / port 中
 */
public class IPSetupInfo extends DeviceSetupInfo {
}
