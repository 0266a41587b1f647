/*
 * Builds the cloud playback log on CommonStsLog's keyed values. Setters put values under fixed
 * keys, add methods call count, and two start/stop pairs measure playback time with
 * elapsedRealtime and received bytes with TrafficStats for the app's uid. Playback time needs
 * startPlayback, stopPlayback and then addPlaybackDur. Each completed cycle adds to a running
 * total that replaces the stored value. verifySelf accepts the log only once a switch-count entry
 * exists.
 */
package com.bravora.modulemain.helper.log;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the cloud playback during one visit of the playback screen. It is uploaded when the
 * screen closes, and only if cloud recordings were searched.
 */
public class CloudRecordLogger extends CloudRecordCollector {

    public static final String LOG_MODULE_CLOUD_RECORD = "CloudRecord";

    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_CHANNEL = "Channel";
    public static final String LOG_KEY_RECORD_DATE = "RecordDate";
    public static final String LOG_KEY_SWITCH_NUMS = "SwitchNums";
    public static final String LOG_KEY_SPEED_PLAY_NUMS = "SpeedPlayNums";
    public static final String LOG_KEY_RESUME_NORMAL_NUMS = "ResumeNormalPlayNums";
    public static final String LOG_KEY_INVALID_RECORD_NUMS = "InvalidRecordNums";
    public static final String LOG_KEY_PLAYBACK_DUR = "PlaybackDur";
    public static final String LOG_KEY_DATA_TRAFFIC = "DataTraffic";

    /**
     * Start and end of the current playback interval in elapsedRealtime milliseconds; 0 means not
     * set.
     */
    private long mPlaybackStart;
    private long mPlaybackEnd;
    private long mPlaybackDur;

    /**
     * Received-byte reading at the start; -1 means no measurement is running.
     */
    private long mTrafficStart = -1;
    private long mTraffic;

    @Override
    public void setDeviceId(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void setChannel(int channel) {
        put(LOG_KEY_CHANNEL, channel);
    }

    @Override
    public void setRecordDate(long timestamp) {
        // Keeps only the calendar day in the device's default time zone, so any time within a day
        // gives the same "yyyy-MM-dd" value. The US locale keeps the digits ASCII.
        put(LOG_KEY_RECORD_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp)));
    }

    @Override
    public void addSwitchNums() {
        count(LOG_KEY_SWITCH_NUMS);
    }

    @Override
    public void addSpeedPlayNums() {
        count(LOG_KEY_SPEED_PLAY_NUMS);
    }

    @Override
    public void addResumeNormalPlayNums() {
        count(LOG_KEY_RESUME_NORMAL_NUMS);
    }

    @Override
    public void addInvalidRecordNums() {
        count(LOG_KEY_INVALID_RECORD_NUMS);
    }

    @Override
    public void startPlayback() {
        mPlaybackStart = SystemClock.elapsedRealtime();
        // Clears the end so a stop from an earlier cycle is not paired with this start.
        mPlaybackEnd = 0;
    }

    @Override
    public void stopPlayback() {
        // A stop without a start is ignored.
        if (mPlaybackStart > 0) {
            mPlaybackEnd = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void addPlaybackDur() {
        // Only a complete pair counts. For example, start 10 000 and end 25 000 add 15 000 ms to
        // the total.
        if (mPlaybackStart > 0 && mPlaybackEnd >= mPlaybackStart) {
            mPlaybackDur += mPlaybackEnd - mPlaybackStart;
            put(LOG_KEY_PLAYBACK_DUR, mPlaybackDur);
        }
        // Cleared in every case, so the same interval cannot be added twice.
        mPlaybackStart = 0;
        mPlaybackEnd = 0;
    }

    @Override
    public void startRecordDataTraffic(Context context) {
        // getUidRxBytes returns -1 when unsupported, which leaves the logger in its not-running
        // state.
        mTrafficStart = TrafficStats.getUidRxBytes(Process.myUid());
    }

    @Override
    public void stopRecordDataTraffic(Context context) {
        if (mTrafficStart < 0) {
            return;
        }
        long now = TrafficStats.getUidRxBytes(Process.myUid());
        // Skips a reading lower than the start, such as after a counter reset. For example, 1 000
        // 000 then 1 500 000 adds 500 000 bytes.
        if (now >= mTrafficStart) {
            mTraffic += now - mTrafficStart;
            put(LOG_KEY_DATA_TRAFFIC, mTraffic);
        }
        mTrafficStart = -1;
    }

    @Override
    protected boolean verifySelf() {
        return get(LOG_KEY_SWITCH_NUMS) != null;
    }

    @Override
    public String getSource() {
        return LOG_MODULE_CLOUD_RECORD;
    }
}
