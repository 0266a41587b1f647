package com.dalvafen.bussiness.player.listener;

/**
 * Hears the frames a player draws, once per second of stream time for each channel: the frame's
 * time (milliseconds, UTC), its type (0 video) and its channel.
 */
public interface FrameResultListener {
    /**
     * Player always passes frameType 0, on the thread that delivered the frame.
     */
    void onFrame(long time, int frameType, int channel);
}
