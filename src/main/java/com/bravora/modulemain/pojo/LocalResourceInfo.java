package com.bravora.modulemain.pojo;

/**
 * A picture or video saved on the phone, as the backup lists show it.
 */
public class LocalResourceInfo {

    /**
     * The only link to the file on disk. Nothing here checks that it still exists.
     */
    private String filePath;
    /** A picture; otherwise a video. */
    private boolean image;
    /** When the file was made. */
    private long timeMillis;
    /** Length of a video in milliseconds. */
    private long videoDuration;
    /** The group (day) the file is listed under. */
    private String groupKey;
    private String groupTitle;
    /**
     * Ticked state, kept on the item rather than the row view.
     */
    private boolean checked;
    /**
     * Each item holds its own copy. All items must be updated together when the list enters or
     * leaves selection mode.
     */
    private boolean selectMode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * Left at 0 unless set. Pictures have no use for it.
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
