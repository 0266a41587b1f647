/*
 * Holds the state of one date cell as plain mutable fields with getters and setters and no other
 * logic. Every field starts at Java's default value except clickable, which starts true.
 */
package com.bravora.modulemain.dialog.date;

/**
 * One day cell of the date picker: its label, colours and whether recordings exist on that day.
 */
public class DateDayInfo {
    private String title;
    private int titleColor;
    private int backgroundId;
    private long time;
    private boolean selected;
    /**
     * hasDate is a separate flag from selected, so a day can be marked as having recordings
     * without being the chosen one.
     */
    private boolean hasDate;
    /**
     * New cells start tappable, and code that builds them must switch this off for days that
     * should not react.
     */
    private boolean clickable = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasDate() {
        return hasDate;
    }

    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
