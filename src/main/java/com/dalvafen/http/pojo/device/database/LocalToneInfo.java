/*
 * Read-only tone entry with an id, an integer index, names in two languages and a fromRecorder
 * flag.
 */
package com.dalvafen.http.pojo.device.database;

import java.io.Serializable;

public class LocalToneInfo implements Serializable {
    private String toneId;
    private int toneIndex;
    private String toneNameCN;
    private String toneNameEN;
    /**
     * A primitive boolean that defaults to false and is read through getFromRecorder.
     */
    private boolean fromRecorder;

    public String getToneId() {
        return toneId;
    }

    public int getToneIndex() {
        return toneIndex;
    }

    public String getToneNameCN() {
        return toneNameCN;
    }

    public String getToneNameEN() {
        return toneNameEN;
    }

    public boolean getFromRecorder() {
        return fromRecorder;
    }
}
