/*
 * Add-entry list item whose only behaviour is setting its view type to 9 when it is constructed.
 */
package com.dalvafen.modulelist.pojo.list;

/**
 * 列表的添加入口项（添加设备 / 添加分组）
 */
public class EntryInfo extends ListItemInfo {

    /**
     * 添加入口的显示类型
     */
    public static final int VIEW_TYPE = 9;

    public EntryInfo() {
        setViewType(VIEW_TYPE);
    }
}
