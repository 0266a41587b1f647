package com.dalvafen.device.dev;

/**
 * 设备密码的配置方式，序号与ODM配置 passwordConfigWay 对应
 */
public enum PasswordSetupType {
    /** 不设置密码 */
    NONE,
    /** 用户输入，可跳过 */
    USER_INPUT,
    /** 用户必须输入 */
    FORCE_USER_INPUT,
    /** 强制随机密码 */
    FORCE_RANDOM
}
