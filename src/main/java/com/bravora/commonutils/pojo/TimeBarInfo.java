package com.bravora.commonutils.pojo;

/**
 * A recording on the playback time bar, by its start (ms).
 */
public class TimeBarInfo {

    /**
     * In milliseconds, unlike the second-based duration helpers of DateUtil.
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }
}
