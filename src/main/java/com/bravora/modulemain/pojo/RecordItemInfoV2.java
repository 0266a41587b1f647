package com.bravora.modulemain.pojo;

import com.dalvafen.bussiness.device.event.EventProperty;

/**
 * One cell of the cloud recording strip (RecordThumbnailAdapterV2): a recording (item type 0) or
 * the empty cell at each end (item type 1). Times are in seconds, as the device events give them.
 */
public class RecordItemInfoV2 {

    private final int itemType;
    /**
     * May be null for the end cells. The getters below return 0 then.
     */
    private final EventProperty property;
    private boolean selected;

    public RecordItemInfoV2(int itemType, EventProperty property) {
        this.itemType = itemType;
        this.property = property;
    }

    public int getItemType() {
        return itemType;
    }

    public EventProperty getProperty() {
        return property;
    }

    /**
     * Whole seconds, unlike RecordItemInfo, which counts milliseconds.
     */
    public int getStartTime() {
        return property == null ? 0 : property.getStartTime();
    }

    public int getEndTime() {
        return property == null ? 0 : property.getEndTime();
    }

    /**
     * Read from the event as given, not end minus start.
     */
    public int getDuration() {
        return property == null ? 0 : property.getDuration();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
