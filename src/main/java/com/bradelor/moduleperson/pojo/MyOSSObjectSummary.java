package com.bradelor.moduleperson.pojo;

import com.alibaba.sdk.android.oss.model.OSSObjectSummary;

/**
 * <p>文件描述：云录像文件</p>
 * An object of the cloud recording bucket, with whether it is the one playing.
 */
public class MyOSSObjectSummary {

    /**
     * Null until setOssObjectSummary is called.
     */
    private OSSObjectSummary ossObjectSummary;
    /**
     * Starts false; this class does not keep only one item playing, whoever sets it must.
     */
    private boolean playing;

    public OSSObjectSummary getOssObjectSummary() {
        return ossObjectSummary;
    }

    public void setOssObjectSummary(OSSObjectSummary ossObjectSummary) {
        this.ossObjectSummary = ossObjectSummary;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

}
