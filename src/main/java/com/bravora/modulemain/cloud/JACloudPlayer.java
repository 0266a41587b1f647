package com.bravora.modulemain.cloud;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;

import java.util.Map;

/**
 * 云录像播放器
 * A player of the cloud recordings of a device's channels (type {@link Player#TYPE_CLOUD}), driven
 * like a playback player through "PROP_CHANNEL", "PROP_PLAYBACK_TIME" and "PROP_PLAYBACK_STATE".
 * It never opens the device's own playback. With no cloud recording to stream (see
 * {@link JACloudEvent}), a start with playback on reports a failed stream for the channel.
 */
public class JACloudPlayer extends DevicePlayer {

    public JACloudPlayer(MonitorDevice device) {
        super(device, TYPE_CLOUD);
    }

    @Override
    protected void onStart() {
        // Start and resume both report the failure again while playback is on.
        reportNoStream();
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
        reportNoStream();
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onPropertyChanged(Map<String, Object> changed) {
        // A change of playback state, playback time or channel reports the failure again, so a
        // seek or a channel switch fails too.
        if (changed.containsKey("PROP_PLAYBACK_STATE") || changed.containsKey("PROP_PLAYBACK_TIME")
                || changed.containsKey("PROP_CHANNEL")) {
            reportNoStream();
        }
    }

    private void reportNoStream() {
        // Nothing is reported while stopped or paused, or unless "PROP_PLAYBACK_STATE" holds
        // Boolean.TRUE; a missing value counts as off.
        if (isStopped() || isPaused() || !Boolean.TRUE.equals(mProperty.get("PROP_PLAYBACK_STATE"))) {
            return;
        }
        Object channel = mProperty.get("PROP_CHANNEL");
        // A channel that is missing or not stored as an Integer is reported as channel 0.
        final int ch = channel instanceof Integer ? (Integer) channel : 0;
        // Posted to the main handler so onStreamError runs on the main thread, after the current
        // call has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onStreamError(ch, MonitorDevice.STATE_FAILED);
            }
        });
    }
}
