/*
 * An immutable pair of a preset position and its name, built from loaded JSON or by PTZ.add.
 */
package com.dalvafen.bussiness.device.ptz;

/**
 * A saved PTZ position of a camera.
 */
public class PTZPreset {

    private final int mPosition;
    private final String mName;

    public PTZPreset(int position, String name) {
        mPosition = position;
        mName = name;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getName() {
        return mName;
    }
}
