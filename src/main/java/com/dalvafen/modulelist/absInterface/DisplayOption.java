package com.dalvafen.modulelist.absInterface;

/**
 * 播放界面按设备记下的状态：播放类型、休眠、时区、上次回放位置等
 */
public interface DisplayOption {

    /**
     * 0：预览；1：回放
     */
    void setPlayType(int type);

    boolean isDormancy();

    void setDormancy(boolean dormancy);

    /**
     * 时区，单位为百分之一小时（东八区为 800），-1 表示未知
     */
    int getTimezone();

    void setTimezone(int timezone);

    /**
     * 是否需要（重新）获取设备参数
     */
    boolean canGetDeviceOption();

    /**
     * @param got true，已获取设备参数；false，下次需要重新获取
     */
    void resetGetDeviceOption(boolean got);

    int getLastBackToTFTime();

    void setLastBackToTFTime(int time);

    int getLastBackToCloudTime();

    void setLastBackToCloudTime(int time);

    /**
     * 通道的全景场景，0 表示非全景
     */
    int getScene(int channel);

    boolean isSupportPTZ();

    int getDisplayMode(int channel);
}
