package com.dalvafen.modulelist.listener;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * 设备列表数据变化监听
 */
public interface OnListChangedListener {

    /**
     * 刷新到新设备
     */
    void onDeviceAdded(DeviceWrapper wrapper);

    /**
     * 设备已不在列表中
     */
    void onDeviceRemoved(DeviceWrapper wrapper);

    /**
     * 设备连接信息（地址、端口、用户名、密码）变化
     */
    void onDeviceInfoChanged(DeviceWrapper wrapper);

    /**
     * 设备通道数变化
     */
    void onCameraCountChanged(DeviceWrapper wrapper, int oldCount, int newCount);

    /**
     * 刷新完成
     *
     * @param param     刷新的设备类型参数，0 表示没有可用结果
     * @param fromLocal true，来自本地缓存；false，来自服务器
     */
    void onRefreshCompleted(int param, boolean fromLocal);

    /**
     * 操作结果（如删除）：0 成功，其余失败
     */
    void onCommandResult(int result);
}
