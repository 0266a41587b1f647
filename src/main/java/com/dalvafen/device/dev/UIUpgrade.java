/*
 * Comparisons use enum constant identity, and is and isNot are each other's negation.
 */
package com.dalvafen.device.dev;

/**
 * 添加设备界面的更新等级，序号与ODM配置 addDeviceType 对应
 */
public enum UIUpgrade {
    Origin,
    LevelV2,
    Integration;

    public boolean is(UIUpgrade level) {
        return this == level;
    }

    public boolean isNot(UIUpgrade level) {
        return this != level;
    }
}
