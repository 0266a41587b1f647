package com.bravora.modulemain.event;

/**
 * Posted on JAEventBus while a recording downloads: the progress (0 to 100), the result once it
 * ends, or that the download stopped because the network went away.
 */
public class DownloadResultEvent {

    /**
     * No checks here keep progress within 0 to 100.
     */
    public int progress;

    public boolean isSuccess;

    public boolean isNetworkActiveClosed;
}
