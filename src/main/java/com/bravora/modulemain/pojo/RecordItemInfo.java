package com.bravora.modulemain.pojo;

/**
 * One cell of the recording thumbnail strip (RecordThumbnailAdapter). Item type 0 is a recording,
 * 1 the empty cell at each end. Times are in milliseconds.
 */
public class RecordItemInfo {

    private int itemType;
    /** 0 a card recording, otherwise a motion / human recording. */
    private int type;
    /** 1 shows the screen icon while there is no thumbnail. */
    private int recordType;
    private long startTime;
    private long endTime;
    /**
     * Stored on its own, not worked out from start and end. Keep the three in step: start 1,000
     * and end 61,000 give 60,000.
     */
    private long duration;
    private String thumbnail;
    private boolean selected;
    /** Position in the adapter, set when the item is looked up by time. */
    private int index;

    /**
     * The type is fixed here with no setter. Turning a cell into an end cell means a new item.
     */
    public RecordItemInfo(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Set separately from itemType. End cells leave it at 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
