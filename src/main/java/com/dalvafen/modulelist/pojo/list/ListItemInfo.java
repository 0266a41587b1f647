/*
 * Base class that holds three mutable ints for every list item. Subclasses such as ADInfo and
 * EntryInfo set the view type in their constructors, while index and priority are set by whoever
 * builds the list; a new item has index 0 and priority -1.
 */
package com.dalvafen.modulelist.pojo.list;

/**
 * 列表项基类：设备列表、分组列表中的每一项（设备、广告、添加入口、空白项）
 * <p>
 * viewType 决定适配器使用的卡片布局；index 与 settingTopPriority 是设备列表排序的依据。
 */
public class ListItemInfo {

    /**
     * 列表项显示类型
     */
    private int mViewType;
    /**
     * 拉取列表时的先后顺序
     */
    private int mIndex;
    /**
     * 置顶优先级，-1 表示未置顶
     */
    private int mSettingTopPriority = -1;

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getSettingTopPriority() {
        return mSettingTopPriority;
    }

    public void setSettingTopPriority(int priority) {
        mSettingTopPriority = priority;
    }
}
