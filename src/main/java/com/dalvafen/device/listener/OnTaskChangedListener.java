package com.dalvafen.device.listener;

import com.dalvafen.device.dev.DeviceSetupTag;

/**
 * 添加设备任务的回调，均在主线程回调
 */
public interface OnTaskChangedListener {

    /**
     * 任务超时，任务仍在执行时每隔一个超时时长回调一次
     *
     * @param tag      任务标识
     * @param data     任务最近一次的数据
     * @param costTime 任务已执行的时长（毫秒）
     * @return true 表示已处理，任务结束；false 任务继续执行
     */
    boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime);

    /**
     * 任务数据变化
     *
     * @param tag      任务标识
     * @param data     任务数据
     * @param finished 任务是否已完成（可进行下一个任务）
     */
    void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished);

    /**
     * 任务失败
     *
     * @param tag  任务标识
     * @param data 错误数据（错误码或服务器返回）
     */
    void onTaskError(DeviceSetupTag tag, Object data);
}
