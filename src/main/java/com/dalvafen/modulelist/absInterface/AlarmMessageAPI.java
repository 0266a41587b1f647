/*
 * Contract for a device's alarm message state: whether messages are supported, the push node with
 * its fetch time and refresh, and the unread count, which is checked against the server and also
 * formatted as display text.
 */
package com.dalvafen.modulelist.absInterface;

import com.dalvafen.bussiness.listener.CommandResultListener;

/**
 * 设备报警消息相关：推送节点（PushNode）与未读消息数
 */
public interface AlarmMessageAPI {

    /**
     * 设备是否支持报警消息
     */
    boolean isSupport();

    /**
     * 推送节点，null 表示未知，"" 表示服务器没有该设备的节点
     */
    String getPMNode();

    /**
     * Mirrors getPMNode: null marks the node unknown and "" means the server has no node for the
     * device.
     */
    void setPMNode(String node);

    /**
     * 推送节点的获取时间（秒）
     */
    void setPMTimestamp(long timestamp);

    /**
     * 推送节点过期时重新向服务器获取
     */
    void updatePMNodeIfNeed();

    /**
     * 向服务器查询今天的报警消息数，算出未读数后回调
     */
    void checkUnreadCount(CommandResultListener listener);

    int getUnreadCount();

    /**
     * 未读数的显示文本，超过 99 显示 "99+"
     */
    String getUnreadCountString();

    /**
     * 把当前的消息全部记为已读
     */
    void updateUnreadCount();
}
