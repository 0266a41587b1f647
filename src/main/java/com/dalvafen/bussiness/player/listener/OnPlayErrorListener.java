package com.dalvafen.bussiness.player.listener;

import com.dalvafen.bussiness.device.base.MonitorDevice;

/**
 * Hears what stops or holds a player's channel: the device's connect states for that channel
 * (6 connected, 10 password refused, 2, 9 and 11 offline) and stream errors (negative codes).
 */
public interface OnPlayErrorListener {
    /**
     * Player calls this after closing the channel's stream, so its next frame counts as first.
     */
    void onPlayError(MonitorDevice device, int state, int channel);
}
