/*
 * Contract for the hotspot info cached while a device is being added; refresh reloads it from the
 * cache and clear deletes it.
 */
package com.dalvafen.modulelist.absInterface;

/**
 * 设备热点（AP）模式：添加设备时缓存的热点信息
 */
public interface ApAPI {

    /**
     * 设备是否处于热点模式（有缓存的热点信息，且仍是临时设备）
     */
    boolean isEnable();

    String getSsid();

    /**
     * 删除缓存的热点信息
     */
    void clear();

    /**
     * 重新读取缓存的热点信息
     */
    void refresh();
}
