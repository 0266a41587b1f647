/*
 * Collects use of the alarm message page under source AlarmMessage. Each constructor call replaces
 * a static reference to the newest instance, which restore returns until clean clears it, so later
 * code can reach the same record. Plain setters overwrite their key, while the four counters keep
 * their own int fields and store the new total on every call.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 报警消息页的使用日志：最近创建的一个可用 {@link #restore()} 取回
 */
public class AlarmLogger extends CommonStsLog {

    private static final String SOURCE = "AlarmMessage";

    /**
     * Not synchronized; restore returns null before any instance is built or after clean.
     */
    private static AlarmLogger sLast;

    private int mPlayCnt;
    private int mDateFilterCnt;
    private int mTimeFilterCnt;
    private int mTypeFilterCnt;

    public AlarmLogger() {
        sLast = this;
    }

    public static AlarmLogger restore() {
        return sLast;
    }

    public static void clean() {
        sLast = null;
    }

    public void deviceId(String deviceId) {
        put("DeviceID", deviceId);
    }

    public void deviceModule(String module) {
        put("DeviceModule", module);
    }

    public void channelCount(int count) {
        put("ChannelCount", count);
    }

    /** 消息来源节点 */
    public void alarmNode(int node) {
        put("AlarmNode", node);
    }

    /** 是否看完整段录像 */
    public void compPlay(int complete) {
        put("CompPlay", complete);
    }

    public void msgCnt(int count) {
        put("MsgCnt", count);
    }

    /** 浏览过的消息数 */
    public void ViewCnt(int count) {
        put("ViewCnt", count);
    }

    public void playCnt() {
        // Pre-increment, so the first call stores 1 and the third stores 3.
        put("PlayCnt", ++mPlayCnt);
    }

    public void dateFilterCnt() {
        put("DateFilterCnt", ++mDateFilterCnt);
    }

    public void timeFilterCnt() {
        put("TimeFilterCnt", ++mTimeFilterCnt);
    }

    public void typeFilterCnt() {
        put("TypeFilterCnt", ++mTypeFilterCnt);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
