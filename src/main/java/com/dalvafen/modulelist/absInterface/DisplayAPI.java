package com.dalvafen.modulelist.absInterface;

/**
 * 设备播放相关的状态
 */
public interface DisplayAPI {

    DisplayOption getCache();

    /**
     * 设备时区（百分之一小时），未知时返回 null
     */
    Integer getTimezone();

    /**
     * 设备时区相对 UTC 的偏移（秒）
     */
    int getTimezoneOffset();

    /**
     * 设备是否开启了直播；未知时视为开启
     */
    boolean isLiveEnabled();

    /**
     * 设备是否开启了回放；未知时视为开启
     */
    boolean isPlaybackEnabled();
}
