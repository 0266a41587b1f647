package com.bravora.modulemain.pojo;

/**
 * One row of the video backup search list: a card recording (layout type 10) or the header row
 * (layout type 11). Times are in seconds.
 */
public class VideoBackupInfo {

    /**
     * Only 10 and 11 are given a meaning.
     */
    private int layoutType;
    private String title;
    /** Recording type as the device reports it. */
    private int type;
    /**
     * Seconds, not milliseconds. Multiply by 1000 before passing to APIs that take milliseconds.
     */
    private long startTime;
    private long endTime;
    /** Start and end as the device's own clock counts them, which the backup request takes. */
    private long timezoneStartTime;
    private long timezoneEndTime;
    private boolean selected;
    /** 2 once the recording has been copied to the phone. */
    private int state;
    /**
     * Stays null until the recording is copied.
     */
    private String localPath;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimezoneStartTime() {
        return timezoneStartTime;
    }

    public void setTimezoneStartTime(long timezoneStartTime) {
        this.timezoneStartTime = timezoneStartTime;
    }

    public long getTimezoneEndTime() {
        return timezoneEndTime;
    }

    public void setTimezoneEndTime(long timezoneEndTime) {
        this.timezoneEndTime = timezoneEndTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
