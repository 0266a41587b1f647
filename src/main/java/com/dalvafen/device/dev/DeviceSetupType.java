package com.dalvafen.device.dev;

/**
 * 添加设备的方式，决定任务管理器执行哪一组任务
 */
public enum DeviceSetupType {
    /** 热点配网 */
    AP,
    /** 有线设备 */
    WIRED,
    /** 二维码配网 */
    QR,
    /** 网关 */
    GATEWAY,
    /** 平板NVR */
    TABLENVR,
    /** 独占设备 */
    MONOPOLY,
    /** 通过ID添加 */
    ID,
    /** 通过IP添加 */
    IP,
    /** 局域网添加 */
    LAN,
    /** 生成默认昵称 */
    GEN_NICK,
    /** 同步临时设备到服务器 */
    SYNC_TEMP
}
