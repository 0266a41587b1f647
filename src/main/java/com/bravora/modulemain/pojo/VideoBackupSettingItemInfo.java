/*
 * Holds the state of one row of the video backup settings list as plain fields whose setters store
 * and getters return values unchanged. It has a smaller set of the same kinds of fields as
 * SettingItemInfo, with every text starting as null and every flag as false.
 */
package com.bravora.modulemain.pojo;

/**
 * One row of the video backup settings list.
 */
public class VideoBackupSettingItemInfo {

    /** Row kind; VideoBackupSettingItemRecyclerAdapter picks the row layout by it. */
    private int itemType;
    /**
     * A plain String, unlike the CharSequence title of SettingItemInfo, so styled text cannot be
     * kept here.
     */
    private String title;
    /**
     * content, editContent, hintContent and description are stored as given; no length limit or
     * trimming is applied.
     */
    private String content;
    private String editContent;
    private String hintContent;
    private String description;
    /**
     * The icon and padding flags are independent; nothing here stops several of them being true
     * together.
     */
    private boolean nextIcon;
    private boolean redIcon;
    private boolean enablePadding;
    /** The row is shown greyed out and takes no clicks. */
    private boolean unCheckStatus;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(boolean nextIcon) {
        this.nextIcon = nextIcon;
    }

    public boolean isRedIcon() {
        return redIcon;
    }

    public void setRedIcon(boolean redIcon) {
        this.redIcon = redIcon;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }

    public boolean isUnCheckStatus() {
        return unCheckStatus;
    }

    public void setUnCheckStatus(boolean unCheckStatus) {
        this.unCheckStatus = unCheckStatus;
    }
}
