package com.dalvafen.bussiness.listener;

/**
 * Result of {@link com.dalvafen.bussiness.player.Player#capture(String, int, int)}; code is the
 * one the capture was asked with.
 */
public interface CaptureCallback {
    /**
     * channel and code match the request, so results of several captures can be told apart.
     */
    void onCapture(boolean success, int channel, int code);
}
