package com.dalvafen.bussiness.player.listener;

/**
 * Hears each frame a player draws: its time (milliseconds, UTC), its type (0 video) and its channel.
 */
public interface FrameResultListener {
    void onFrame(long time, int frameType, int channel);
}
