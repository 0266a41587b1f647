package com.dalvafen.device.dev;

/**
 * 添加设备的任务标识
 * The screens pick task parameters by {@link #ordinal()} (see the numbered switches in
 * Add2ServerActivity, BaseConnectDeviceActivity and ConnectWireDeviceActivity), so the order of
 * the constants is part of the contract: never reorder or insert.
 */
public enum DeviceSetupTag {
    /** 0 校验ID格式 */
    CHECK_ID_FORMAT,
    /** 1 搜索蓝牙设备，得到设备地址 */
    SEARCH_BLUETOOTH_DEVICE,
    /** 2 连接蓝牙设备 */
    CONNECT_BLUETOOTH,
    /** 3 热点下预连接设备 */
    CONNECT_DEVICE_1,
    /** 4 通过蓝牙获取设备附近的热点 */
    GET_NEAR_AP_BY_BT,
    /** 5 局域网搜索设备（配网前） */
    SEARCH_DEVICE_1,
    /** 6 发送wifi信息给设备 */
    SEND_WIFI_INFO_TO_DEVICE,
    /** 7 手机重新连接用户wifi */
    CONNECT_USER_WIFI,
    /** 8 在服务器上查找设备（二维码配网） */
    SEARCH_DEVICE_ON_SERVER_2,
    /** 9 等待手机自动连接wifi */
    WAIT_FOR_CONNECT_WIFI_AUTO,
    /** 10 通过蓝牙发送wifi信息给设备 */
    SEND_WIFI_INFO_TO_DEVICE_BY_BT,
    /** 11 提示用户手动连接设备热点（Android Q） */
    SHOW_CONNECT_WIFI,
    /** 12 手机连接设备热点 */
    CONNECT_DEVICE_AP,
    /** 13 局域网搜索设备（配网后） */
    SEARCH_DEVICE_2,
    /** 14 在服务器上查找设备 */
    SEARCH_DEVICE_ON_SERVER,
    /** 15 扫描附近热点 */
    SCAN_AP_DEVICE,
    /** 16 连接设备（P2P） */
    CONNECT_DEVICE_2,
    /** 17 获取设备远程配置 */
    GET_DEVICE_SETUP_INFO,
    /** 18 输入设备密码 */
    SHOW_PASSWORD_INPUT,
    /** 19 为设备设置时区 */
    SET_TIMEZONE_FOR_DEVICE,
    /** 20 生成设备详细信息 */
    GENERATE_DEVICE_DETAIL_INFO,
    /** 21 获取设备列表 */
    GET_DEVICE_LIST,
    /** 22 检查昵称是否存在 */
    CHECK_NICK_EXIST,
    /** 23 获取设备信息 */
    GET_DEVICE_INFO,
    /** 24 获取tutk绑定信息 */
    GET_TUTK_BOND,
    /** 25 移除分享设备 */
    REMOVE_SHARE_DEVICE,
    /** 26 添加到服务器 */
    ADD_TO_SERVER,
    /** 27 设备已在服务器时更新 */
    MODIFY_ON_SERVER,
    /** 28 校验IP格式 */
    CHECK_IP_FORMAT,
    /** 29 校验IP是否已存在 */
    CHECK_IP_EXIST,
    /** 30 保存私有信息 */
    SET_PRIVATE_INFO,
    /** 31 获取临时设备列表 */
    GET_TEMP_DEVICE_LIST,
    /** 32 删除临时设备 */
    DELETE_TEMP_DEVICE,
    /** 33 获取私有信息 */
    GET_PRIVATE_INFO,
    /** 34 检查设备是否允许添加 */
    CHECK_DEVICE_ALLOW_ADD,
    /** 35 LinkVisual绑定 */
    LINKVISUAL_BIND,
    /** 36 云存储推广 */
    DEVICE_CLOUD_PROMOTION,
    /** 37 获取三方平台参数 */
    THIRD_DEVICE_PARAMS
}
