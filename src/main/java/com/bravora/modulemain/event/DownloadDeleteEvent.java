package com.bravora.modulemain.event;

import com.bravora.modulemain.pojo.RecordItemInfoV3;

import java.util.List;

/**
 * Posted on JAEventBus by the download progress page when the user removes recordings from the
 * download queue; the download page drops them, stopping the one in progress if it is among them.
 */
public class DownloadDeleteEvent {

    public final List<RecordItemInfoV3> records;

    /**
     * The list is kept as given, not copied; it stays the sender's list.
     */
    public DownloadDeleteEvent(List<RecordItemInfoV3> records) {
        this.records = records;
    }
}
