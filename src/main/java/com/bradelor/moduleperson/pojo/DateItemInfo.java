package com.bradelor.moduleperson.pojo;

import java.util.Date;

/**
 * <p>文件描述：告警消息日期选择项</p>
 * One day of the alarm-message date list: the date, its shown text and weekday, and whether it is
 * the selected one.
 */
public class DateItemInfo {

    private Date date;
    /**
     * time is display text set apart from date, and nothing keeps the two in step.
     */
    private String time;
    private String weekday;
    private boolean selected;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This only marks this day; nothing here clears another item's flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
