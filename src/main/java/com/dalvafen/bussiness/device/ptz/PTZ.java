/*
 * Turns camera-control calls into numbered commands and sends each one through the camera's parent
 * device on the camera's channel. Alongside the commands it keeps a cruising flag and a local list
 * of presets. Moving, stopping and going to a preset first end any cruise and tell the state
 * callback; zoom and focus leave a cruise running. The preset list stays null until a load
 * succeeds or a preset is added. Adding or removing a preset edits the local list before the
 * command is sent, so the list shows what was asked, not what the device confirmed.
 */
package com.dalvafen.bussiness.device.ptz;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pan, tilt, zoom and focus of one camera, its cruises and its presets. Each command goes to the
 * camera through its device ({@link MonitorDevice#sendPTZCommand(int, int, int, String)}).
 */
public class PTZ {

    /**
     * Codes are sent unchanged as the command argument; the value argument carries the speed for
     * moves, zoom, focus and cruise, the position for preset commands, and 0 for stop and
     * self-check.
     */
    public static final int CMD_UP = 0;
    public static final int CMD_DOWN = 1;
    public static final int CMD_LEFT = 2;
    public static final int CMD_RIGHT = 3;
    public static final int CMD_ZOOM_IN = 8;
    public static final int CMD_ZOOM_OUT = 9;
    public static final int CMD_FOCUS_NEAR = 10;
    public static final int CMD_FOCUS_FAR = 11;
    public static final int CMD_CRUISE = 12;
    public static final int CMD_CRUISE_PRESET = 13;
    public static final int CMD_SELF_CHECK = 14;
    public static final int CMD_STOP = 15;
    public static final int CMD_GO_PRESET = 16;
    public static final int CMD_SET_PRESET = 17;
    public static final int CMD_CLEAR_PRESET = 18;

    private final MonitorCamera mCamera;
    /**
     * Starts at 5; setupSpeed stores any int without a range check, and the value goes out as is.
     */
    private int mSpeed = 5;
    /**
     * Set by cruise and cruiseByPosition without waiting for the device; within this class it is
     * cleared only by endCruise.
     */
    private boolean mCruising;
    private PTZStateCallback mStateCallback;
    /**
     * Null means never loaded, which is what isPresetLoaded tests; add creates the list on first
     * use.
     */
    private List<PTZPreset> mPresets;

    public PTZ(MonitorCamera camera) {
        mCamera = camera;
    }

    /**
     * When the camera has no parent device, the command is dropped without any error.
     */
    private void send(int command, int value, String name) {
        MonitorDevice device = mCamera.getParentDevice();
        if (device != null) {
            device.sendPTZCommand(mCamera.getChannel(), command, value, name);
        }
    }

    /**
     * The cruise ends before the move is sent, so the state callback hears of it first.
     */
    private void move(int command) {
        endCruise();
        send(command, mSpeed, null);
    }

    public void moveUp() {
        move(CMD_UP);
    }

    public void moveDown() {
        move(CMD_DOWN);
    }

    public void moveLeft() {
        move(CMD_LEFT);
    }

    public void moveRight() {
        move(CMD_RIGHT);
    }

    public void zoomIn() {
        send(CMD_ZOOM_IN, mSpeed, null);
    }

    public void zoomOut() {
        send(CMD_ZOOM_OUT, mSpeed, null);
    }

    public void focusNear() {
        send(CMD_FOCUS_NEAR, mSpeed, null);
    }

    public void focusFar() {
        send(CMD_FOCUS_FAR, mSpeed, null);
    }

    public void stop() {
        endCruise();
        send(CMD_STOP, 0, null);
    }

    /**
     * The callback fires only when a cruise was flagged, so two stops in a row report onCruiseStop
     * once.
     */
    private void endCruise() {
        if (mCruising) {
            mCruising = false;
            if (mStateCallback != null) {
                mStateCallback.onCruiseStop(mCamera.getChannel());
            }
        }
    }

    /** Speed of later moves, 1 (slow) to 8 (fast). */
    public void setupSpeed(int speed) {
        mSpeed = speed;
    }

    public int getSpeed() {
        return mSpeed;
    }

    /** Turns round on its own. */
    public void cruise() {
        // The flag is set before sending, so it is set even when send drops the command.
        mCruising = true;
        send(CMD_CRUISE, mSpeed, null);
    }

    /** Goes from preset to preset. */
    public void cruiseByPosition() {
        mCruising = true;
        send(CMD_CRUISE_PRESET, mSpeed, null);
    }

    public boolean isCruising() {
        return mCruising;
    }

    public void setStateCallback(PTZStateCallback callback) {
        mStateCallback = callback;
    }

    /** The result comes back to the device's callbacks as onPTZSelfCheckBack. */
    public void selfCheck() {
        send(CMD_SELF_CHECK, 0, null);
    }

    /** "all_round", "preset" or "none", as the device last reported or was told. */
    public String getPTZCruiseMode() {
        return mCamera.getOptions().getPTZCruiseMode(true);
    }

    public void setPTZCruiseMode(String mode) {
        mCamera.getOptions().newSetSession().usePassword().closeAfterFinish().setCruiseMode(mode).commit();
    }

    // presets

    public boolean isPresetLoaded() {
        return mPresets != null;
    }

    public List<PTZPreset> getPresets() {
        return mPresets;
    }

    /**
     * The result comes back through the listener; mPresets is replaced only on code 0, and on
     * failure the earlier list, possibly null, is kept while the callback gets false.
     */
    public void loadPresets(final PTZPresetCallback callback) {
        final Options options = mCamera.getOptions();
        options.newGetSession().usePassword().closeAfterFinish().appendPtzManager()
                .addListener((device, code, kind, failed) -> {
                    if (code == 0) {
                        mPresets = parse(options.getPresets());
                    }
                    if (callback != null) {
                        callback.onPresetAvailable(code == 0);
                    }
                }).commit();
    }

    /**
     * Null JSON gives an empty list, so the presets count as loaded. Any parse error clears
     * entries already read: [{"Position":1},{"Name":"x"}] fails on the second getInt and returns
     * an empty list.
     */
    private static List<PTZPreset> parse(String json) {
        List<PTZPreset> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Position is required; a missing Name becomes the empty string through optString.
                list.add(new PTZPreset(item.getInt("Position"), item.optString("Name")));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /** The lowest position, from 1, that no preset holds. */
    public int genNextNotExistPosition() {
        // The scan restarts after each bump, so list order does not matter: with positions
        // {2,1,4}, 1 and 2 are taken and 3 is returned. With no list or an empty list the result
        // is 1.
        int position = 1;
        boolean taken = true;
        while (taken) {
            taken = false;
            if (mPresets != null) {
                for (PTZPreset preset : mPresets) {
                    if (preset.getPosition() == position) {
                        taken = true;
                        position++;
                        break;
                    }
                }
            }
        }
        return position;
    }

    public void go(int position) {
        endCruise();
        send(CMD_GO_PRESET, position, null);
    }

    /** Saves the camera's current position as that preset. */
    public void addPreset(int position) {
        add(position, "");
    }

    /** Saves the current position under a name, at the next free position. */
    public PTZPreset addPreset(String name) {
        return add(genNextNotExistPosition(), name);
    }

    /**
     * The list is created if presets were never loaded, which makes isPresetLoaded true with local
     * entries only. Removing first keeps one entry per position, so a new name replaces the old
     * one at that position.
     */
    private PTZPreset add(int position, String name) {
        if (mPresets == null) {
            mPresets = new ArrayList<>();
        }
        PTZPreset preset = new PTZPreset(position, name);
        removeLocal(position);
        mPresets.add(preset);
        send(CMD_SET_PRESET, position, name);
        return preset;
    }

    public void removePreset(int position) {
        removeLocal(position);
        send(CMD_CLEAR_PRESET, position, null);
    }

    private void removeLocal(int position) {
        if (mPresets == null) {
            return;
        }
        // The loop runs backwards so a removal does not skip the next element, and every entry
        // with that position is dropped.
        for (int i = mPresets.size() - 1; i >= 0; i--) {
            if (mPresets.get(i).getPosition() == position) {
                mPresets.remove(i);
            }
        }
    }
}
