package com.bradelor.moduleperson.pojo;

import java.io.File;
import java.io.Serializable;

/**
 * <p>文件描述：本地图片/视频</p>
 * A photo or video saved on the phone: its file, when it was taken, the video length, whether it is
 * a picture, its check state in select mode and the group (day / device)
 * it is listed under.
 */
public class LocalResourceInfo implements Serializable {

    /**
     * Every field is a String or a primitive, so the whole object can be serialized.
     */
    private String filePath;
    private long timeMillis;
    private long videoDuration;
    private boolean image;
    private boolean checked;
    private boolean selectMode;
    private String groupKey;
    private String groupTitle;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    /**
     * A file that is gone or empty (a recording that was cut off) cannot be shown.
     */
    public boolean isBroken() {
        // new File(null) throws NullPointerException, so filePath must be set first. Each call
        // reads the file system.
        File file = new File(filePath);
        // A path that is missing or a file of 0 bytes counts as broken.
        return !file.exists() || file.length() == 0;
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

}
