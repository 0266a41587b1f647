package com.dalvafen.bussiness.device.ptz;

/**
 * Fired only when a cruise was running, at most once for each end.
 */
public interface PTZStateCallback {
    /** A cruise of that channel ended (a stop or a manual move). */
    void onCruiseStop(int channel);
}
