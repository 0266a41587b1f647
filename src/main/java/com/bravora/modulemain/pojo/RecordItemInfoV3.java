package com.bravora.modulemain.pojo;

import com.dalvafen.bussiness.device.event.EventProperty;

/**
 * One recording in the download lists, with its download state. Times are in seconds, as the
 * device events give them.
 */
public class RecordItemInfoV3 {

    private final EventProperty property;

    /** Where the recording is: 0 the cloud, 1 the TF card. */
    private int recordType;
    /** 1 a timed recording, otherwise an alarm recording. */
    private int type;
    private String thumbnail;

    /** Index of the time group in the list, and of the record in its group. */
    private int recordGroupIndex;
    private int recordPositionIndex;

    private boolean checked;
    private boolean selected;
    private boolean downloaded;
    private String localPath;

    /** Place in the download queue, shown on the cell. */
    private int downloadIndex;
    /** 0 to 100. */
    private int downloadProcess;
    /** State of the running download, as the download callback reports it (1 downloading, 3 failed). */
    private int downloadResult;
    /** Bytes per second. */
    private long downloadSpeed;

    public RecordItemInfoV3(EventProperty property) {
        this.property = property;
        this.type = property.getType();
    }

    public EventProperty getProperty() {
        return property;
    }

    public int getStartTime() {
        return property.getStartTime();
    }

    public int getEndTime() {
        return property.getEndTime();
    }

    public int getDuration() {
        return property.getDuration();
    }

    public int getType() {
        return type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordGroupIndex() {
        return recordGroupIndex;
    }

    public void setRecordGroupIndex(int recordGroupIndex) {
        this.recordGroupIndex = recordGroupIndex;
    }

    public int getRecordPositionIndex() {
        return recordPositionIndex;
    }

    public void setRecordPositionIndex(int recordPositionIndex) {
        this.recordPositionIndex = recordPositionIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public int getDownloadProcess() {
        return downloadProcess;
    }

    public void setDownloadProcess(int downloadProcess) {
        this.downloadProcess = downloadProcess;
    }

    public int getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(int downloadResult) {
        this.downloadResult = downloadResult;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }
}
