package com.bravora.modulemain.helper.log;

import android.content.Context;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 云存储回放日志：看了哪天的云录像、播放多久、倍速与切换次数、失效录像数和用了多少流量
 */
public abstract class CloudRecordCollector extends CommonStsLog {

    public abstract void setDeviceId(String deviceId);

    public abstract void setChannel(int channel);

    /**
     * @param timestamp a time of the day searched, in milliseconds
     */
    public abstract void setRecordDate(long timestamp);

    public abstract void addSwitchNums();

    public abstract void addSpeedPlayNums();

    public abstract void addResumeNormalPlayNums();

    public abstract void addInvalidRecordNums();

    /**
     * For the time to be counted, the order is startPlayback, stopPlayback, then addPlaybackDur.
     */
    public abstract void startPlayback();

    public abstract void stopPlayback();

    /**
     * Adds the time between the last startPlayback and stopPlayback to the play time.
     */
    public abstract void addPlaybackDur();

    /**
     * Pairs with stopRecordDataTraffic. In CloudRecordLogger, the bytes received between the two
     * are added up.
     */
    public abstract void startRecordDataTraffic(Context context);

    public abstract void stopRecordDataTraffic(Context context);
}
