/*
 * Holds the display state of one settings-list row as plain mutable fields. Each setter stores its
 * argument unchanged and each getter returns it, with no checks or derived values, so how a row
 * looks depends entirely on the code that reads these fields. Defaults come from the field
 * initialisers: channel starts at -1 and showContentTv at true, every other number at 0, every
 * other flag at false and every text at null.
 */
package com.bravora.modulemain.pojo;

/**
 * One row of a settings list (SettingItemRecyclerAdapter).
 */
public class SettingItemInfo {

    /** Row kind; SettingItemRecyclerAdapter picks the row layout by it. */
    private int itemType;
    /** What the row stands for, where the title alone does not say it. */
    private String key;
    /**
     * A CharSequence rather than a String, so a styled (spanned) text can be passed as is; null
     * until set.
     */
    private CharSequence title;
    /**
     * Same type and default as title, and set independently of it.
     */
    private CharSequence secondTitle;
    /**
     * The four texts below start as null and are stored as given, with no trimming; in particular,
     * setEditContent does not apply contentMaxLength.
     */
    private String content;
    private String editContent;
    private String hintContent;
    private String description;
    /** Colour resource of the content text; 0 for the default. */
    private int contentColor;
    /** Gravity of the content text; 0 for the default. */
    private int contentGravity;
    /** Content text size in sp; 0 for the default. */
    private int contentTextSize;
    /** Longest edit content in bytes; 0 for no limit. */
    private int contentMaxLength;
    /** Device channel the row belongs to, -1 for none. */
    private int channel = -1;
    /**
     * Starts false and is independent of unCheckStatus; nothing here stops both being set.
     */
    private boolean checkBoxEnable;
    /** The row is shown greyed out and takes no clicks. */
    private boolean unCheckStatus;
    /**
     * Starts false and is stored apart from nextIconResId, which starts at 0, so setting one does
     * not set the other.
     */
    private boolean nextIcon;
    private int nextIconResId;
    /**
     * redIcon and successIcon are separate flags; this class lets both be true at once.
     */
    private boolean redIcon;
    private boolean successIcon;
    /**
     * enablePadding and paddingStart are also set separately; paddingStart keeps its value when
     * the flag is turned off.
     */
    private boolean enablePadding;
    private boolean enableDivider;
    private int paddingStart;
    /**
     * enableAnimation and expand start false and are only stored here; toggling expand changes no
     * other field.
     */
    private boolean enableAnimation;
    private boolean expand;
    /**
     * The only flag initialised to true, so a row built without calling setShowContentTv reports
     * true.
     */
    private boolean showContentTv = true;
    /**
     * Starts at 0 and is stored without clamping to any range.
     */
    private int valueProgress;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(CharSequence secondTitle) {
        this.secondTitle = secondTitle;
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

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    /**
     * Stored as given, so 0 keeps the no-limit meaning; no other value is checked here.
     */
    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Any int is accepted; to mark a row as belonging to no channel again, pass -1, since -1 and
     * not 0 is the no-channel value.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isCheckBoxEnable() {
        return checkBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        this.checkBoxEnable = checkBoxEnable;
    }

    public boolean isUnCheckStatus() {
        return unCheckStatus;
    }

    public void setUnCheckStatus(boolean unCheckStatus) {
        this.unCheckStatus = unCheckStatus;
    }

    public boolean isNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(boolean nextIcon) {
        this.nextIcon = nextIcon;
    }

    public int getNextIconResId() {
        return nextIconResId;
    }

    public void setNextIconResId(int nextIconResId) {
        this.nextIconResId = nextIconResId;
    }

    public boolean isRedIcon() {
        return redIcon;
    }

    public void setRedIcon(boolean redIcon) {
        this.redIcon = redIcon;
    }

    public boolean isSuccessIcon() {
        return successIcon;
    }

    public void setSuccessIcon(boolean successIcon) {
        this.successIcon = successIcon;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }

    public boolean isEnableDivider() {
        return enableDivider;
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isShowContentTv() {
        return showContentTv;
    }

    public void setShowContentTv(boolean showContentTv) {
        this.showContentTv = showContentTv;
    }

    public int getValueProgress() {
        return valueProgress;
    }

    public void setValueProgress(int valueProgress) {
        this.valueProgress = valueProgress;
    }
}
