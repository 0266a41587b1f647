/*
 * Describes one row of the manual add form. Each constructor fixes the row kind in itemType and
 * fills only the fields that kind uses, leaving the rest at Java defaults. tag, itemType and
 * titleId are final, and enabled, hideImageId, showImageId and imageId have no setters, so all of
 * these are fixed at construction.
 */
package com.dalvafen.device.pojo;

/**
 * 手动添加设备表单中的一项：输入项、可显隐的密码项、点击选择项或开关项
 */
public class DeviceAddItemInfo {

    /**
     * Values of itemType; all three edit-row constructors use TYPE_EDIT.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_SWITCH = 2;

    private final String tag;
    private final int itemType;
    private final int titleId;
    private String content;
    private String contentHint;
    /**
     * This stays 0 when the text-hint constructor is used, and contentHint stays null with the
     * resource-hint constructors.
     */
    private int contentHintId;
    private boolean enabled;
    /**
     * Set only through setForceFocusable; every constructor leaves it false.
     */
    private boolean forceFocusable;
    /**
     * Set only through setContentMaxLength, and 0 until then.
     */
    private int contentMaxLength;
    /** 密码项：内容是否隐藏，及隐藏/显示时的图标 */
    private boolean contentHided;
    /**
     * True only when the password constructor built the item, and no setter changes it.
     */
    private boolean hideable;
    private int hideImageId;
    private int showImageId;
    /** 点击项右侧的图标 */
    private int imageId;
    /**
     * Used by switch rows; other constructors leave it false, though setChecked works on any row.
     */
    private boolean checked;

    /**
     * 输入项，提示为文字
     */
    public DeviceAddItemInfo(String tag, int titleId, String content, String contentHint, boolean enabled) {
        this.tag = tag;
        this.itemType = TYPE_EDIT;
        this.titleId = titleId;
        this.content = content;
        this.contentHint = contentHint;
        this.enabled = enabled;
    }

    /**
     * 输入项，提示为文字资源
     */
    public DeviceAddItemInfo(String tag, int titleId, String content, int contentHintId, boolean enabled) {
        // Delegates with no text hint, then records the resource id.
        this(tag, titleId, content, (String) null, enabled);
        this.contentHintId = contentHintId;
    }

    /**
     * 可显隐的输入项（密码）
     */
    public DeviceAddItemInfo(String tag, int titleId, String content, int contentHintId, boolean enabled,
                             boolean contentHided, int hideImageId, int showImageId) {
        // Builds a resource-hint edit row first, then marks it hideable with the starting hidden
        // state and both icons.
        this(tag, titleId, content, contentHintId, enabled);
        this.hideable = true;
        this.contentHided = contentHided;
        this.hideImageId = hideImageId;
        this.showImageId = showImageId;
    }

    /**
     * 点击选择项
     */
    public DeviceAddItemInfo(String tag, int titleId, String content, boolean enabled, int imageId) {
        this.tag = tag;
        this.itemType = TYPE_CLICK;
        this.titleId = titleId;
        this.content = content;
        this.enabled = enabled;
        // Click rows have no hint, and checked stays false.
        this.imageId = imageId;
    }

    /**
     * 开关项
     */
    public DeviceAddItemInfo(String tag, int titleId, boolean checked, boolean enabled) {
        this.tag = tag;
        // Switch rows carry no content, so getContent returns null for them.
        this.itemType = TYPE_SWITCH;
        this.titleId = titleId;
        this.checked = checked;
        this.enabled = enabled;
    }

    public String getTag() {
        return tag;
    }

    public int getItemType() {
        return itemType;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public int getContentHintId() {
        return contentHintId;
    }

    public void setContentHintId(int contentHintId) {
        this.contentHintId = contentHintId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForceFocusable() {
        return forceFocusable;
    }

    public void setForceFocusable(boolean forceFocusable) {
        this.forceFocusable = forceFocusable;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    public boolean isHideable() {
        return hideable;
    }

    public boolean isContentHided() {
        return contentHided;
    }

    public void setContentHided(boolean contentHided) {
        this.contentHided = contentHided;
    }

    public int getHideImageId() {
        return hideImageId;
    }

    public int getShowImageId() {
        return showImageId;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
