/*
 * Declares the setters an ad display log offers; the concrete logger chooses the content key each
 * one writes, and getSource stays abstract from CommonStsLog.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 广告展示与点击日志
 */
public abstract class ADLogCollector extends CommonStsLog {

    /** 广告类型 */
    public abstract void type(int type);

    public abstract void adId(String adId);

    public abstract void mediaUrl(String url);

    public abstract void skipUrl(String url);

    /** 是否完整展示 */
    public abstract void show(boolean show);

    /** 展示时长（秒） */
    public abstract void ExDur(int duration);

    public abstract void click();

    /** 加载失败 */
    public abstract void error(boolean error, String message);
}
