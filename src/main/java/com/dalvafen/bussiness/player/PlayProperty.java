package com.dalvafen.bussiness.player;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A player's settings. {@link #put(String, Object)} stages a value, {@link #commit()} hands the
 * staged values to the player, which acts on them.
 *
 * Keys: "PROP_STREAM_STATE" (live: a Map of channel to on/off; read back as a Boolean, whether any
 * stream is on), "PROP_STREAM_TYPE" (0 main stream, 1 sub stream), "PROP_CHANNEL",
 * "PROP_PLAYBACK_TIME" (seconds, UTC), "PROP_PLAYBACK_LOCAL_TIME" (the recording being played),
 * "PROP_PLAYBACK_STATE" (playing or not), "PROP_HARDWARE_ON" (hardware decoding),
 * "PROP_AUDIO_ON" (sound), "PROP_CLOUD_EVENT".
 */
public class PlayProperty {

    private final Player mPlayer;
    private final Map<String, Object> mValues = new HashMap<>();
    /**
     * Keeps the put order for onPropertyChanged; a key put twice keeps its later value in its
     * first place.
     */
    private final Map<String, Object> mStaged = new LinkedHashMap<>();

    PlayProperty(Player player) {
        mPlayer = player;
    }

    public synchronized PlayProperty put(String key, Object value) {
        mStaged.put(key, value);
        return this;
    }

    /**
     * The values are stored before the player is called, and the call runs outside the lock, so
     * get inside onPropertyChanged sees the new values. An empty commit still calls the player.
     */
    public void commit() {
        Map<String, Object> changed;
        synchronized (this) {
            changed = new LinkedHashMap<>(mStaged);
            mStaged.clear();
            mValues.putAll(changed);
        }
        mPlayer.onPropertyChanged(changed);
    }

    public synchronized Object get(String key) {
        return mValues.get(key);
    }

    public synchronized Object get(String key, Object defaultValue) {
        Object value = mValues.get(key);
        return value == null ? defaultValue : value;
    }

    /** Sets a value from the player's side, without acting on it. */
    synchronized void set(String key, Object value) {
        mValues.put(key, value);
    }
}
