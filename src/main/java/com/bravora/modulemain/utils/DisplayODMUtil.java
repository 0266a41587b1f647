package com.bravora.modulemain.utils;

/**
 * Colours of the recording blocks on the playback time bar (ARGB, with their transparency).
 */
public class DisplayODMUtil {

    /** Timed (continuous) recordings. */
    private static final int TIMING_RECORD_COLOR = 0x991E88E5;

    /** Motion / alarm recordings. */
    private static final int MOTION_RECORD_COLOR = 0x99FB8C00;

    /**
     * The alpha byte 0x99 is 153 of 255, about 60% opaque, so the bar behind stays visible.
     */
    public static int getTimingRecordColor() {
        return TIMING_RECORD_COLOR;
    }

    public static int getMotionRecordColor() {
        return MOTION_RECORD_COLOR;
    }
}
