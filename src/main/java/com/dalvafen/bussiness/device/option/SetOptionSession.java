/*
 * Gathers setting changes into one nested JSON object keyed by slash-separated paths, and queues
 * commands as named JSON objects, through chained setters that each return the session. commit()
 * snapshots the pending changes, builds one "set" request and hands it to the Options' send. The
 * request carries the channel, optional credentials from the device property, the outgoing options
 * and the actions. On a reply with code 0, the snapshot goes to the Options' commitChanges and the
 * sent part is taken out of the pending state. Every reply is reported to the listeners with its
 * code and failure count. Closing blocks later commits and makes late replies do nothing.
 */
package com.dalvafen.bussiness.device.option;

import com.dalvafen.bussiness.device.common.DevProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects changes to a device's settings and commands for it, and commits them to the device in
 * one request. Once the device took them they form the remote copy of the {@link Options}
 * (the getters called with true); the local copy changes only when the device is read again or
 * through the Options' update methods.
 */
public class SetOptionSession {

    /**
     * Owner of the session: it gives the default channel, the local copy used by combined sets,
     * the device and its credentials, and the send used by commit.
     */
    private final Options mOptions;
    /**
     * Pending changes, nested by path segment through OptionDoc.put; emptied by clear(), and the
     * sent part is forgotten after a successful commit.
     */
    private final JSONObject mChanges = new JSONObject();
    /**
     * Pending commands in the order they were added, each an object with "Name" and its key/value
     * pairs.
     */
    private final JSONArray mActions = new JSONArray();
    private final List<OptionSessionCallback> mListeners = new ArrayList<>();
    /**
     * Once set, commit adds an Authorization block with the device property's user and password,
     * using empty strings for null values; nothing unsets it.
     */
    private boolean mUsePassword;
    private boolean mCloseAfterFinish;
    /**
     * Once true, commit returns -1 and replies still in flight are ignored; no method resets it.
     */
    private boolean mClosed;
    private boolean mCombine;
    private boolean mSkipMatch;
    /**
     * Passed unchanged to the Options' send; the default is 10 * 1000 = 10000.
     */
    private int mTimeout = 10 * 1000;
    /**
     * Written as "Channel" in the request.
     */
    private int mChannel;

    /**
     * The channel is copied here as an int, so a later change to the Options' channel does not
     * reach this session; only enableChannelSetting changes it.
     */
    SetOptionSession(Options options) {
        mOptions = options;
        mChannel = options.getChannel();
    }

    /**
     * Hands out the live pending object rather than a snapshot, so anything a caller in the
     * package writes into it is sent by the next commit.
     */
    JSONObject changes() {
        return mChanges;
    }

    public SetOptionSession usePassword() {
        mUsePassword = true;
        return this;
    }

    /**
     * The close then runs after the first reply's listeners were told, so any later commit on this
     * session returns -1.
     */
    public SetOptionSession closeAfterFinish() {
        mCloseAfterFinish = true;
        return this;
    }

    public SetOptionSession setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    /**
     * Null and an already-added listener (by equals) are ignored, so one callback hears each reply
     * once.
     */
    public SetOptionSession addListener(OptionSessionCallback callback) {
        if (callback != null && !mListeners.contains(callback)) {
            mListeners.add(callback);
        }
        return this;
    }

    /** Combined: each changed section is sent whole, the known values with the changes on top. */
    public SetOptionSession enableCombine(boolean combine) {
        mCombine = combine;
        return this;
    }

    /** A combined set then sends only the changed fields. */
    public SetOptionSession skipMatchExistsGettingField() {
        mSkipMatch = true;
        return this;
    }

    /** The changes of this session go to that channel of the device. */
    public SetOptionSession enableChannelSetting(int channel) {
        mChannel = channel;
        return this;
    }

    /** Keeps this session in the Options, for other screens to add to with restoreSession(). */
    public void save() {
        mOptions.save(this);
    }

    /**
     * Counts top-level sections of the changes, so one changed leaf is enough to make this true.
     */
    public boolean hasSomethingChanged() {
        return mChanges.length() > 0 || mActions.length() > 0;
    }

    /**
     * Unlike close(), the session stays usable afterwards; a request already sent is not affected
     * and still reports to the listeners.
     */
    public void discard() {
        clear();
        mOptions.unsave(this);
    }

    /**
     * Pending changes and commands are kept but can no longer be sent, since commit checks mClosed
     * first.
     */
    public void close() {
        mClosed = true;
        mListeners.clear();
        mOptions.unsave(this);
    }

    /**
     * Empties both containers in place rather than replacing them, because the fields are final
     * and changes() hands out the same object.
     */
    private void clear() {
        for (Iterator<String> it = mChanges.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        while (mActions.length() > 0) {
            mActions.remove(0);
        }
    }

    /**
     * A null value is passed on as JSONObject.NULL, so the path is recorded as a JSON null instead
     * of being dropped.
     */
    private SetOptionSession put(String path, Object value) {
        OptionDoc.put(mChanges, path, value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * The varargs are read two at a time as key and value, and an odd trailing element is ignored
     * because the loop needs i + 1 < length. For example, ("ModifyPassword", "Username", "u",
     * "Password", "p") queues {"Name":"ModifyPassword","Username":"u","Password":"p"}. A
     * non-String key throws ClassCastException. With org.json, a null value makes put drop that
     * key.
     */
    private SetOptionSession action(String name, Object... pairs) {
        try {
            JSONObject action = new JSONObject().put("Name", name);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                action.put((String) pairs[i], pairs[i + 1]);
            }
            mActions.put(action);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    // commands

    public SetOptionSession reboot() {
        return action("Reboot");
    }

    public SetOptionSession resetDefault() {
        return action("ResetDefault");
    }

    public SetOptionSession formatTFCard() {
        return action("FormatTFCard");
    }

    public SetOptionSession modifyPassword(String user, String password) {
        return action("ModifyPassword", "Username", user, "Password", password);
    }

    /** Joins the device to another Wi-Fi; the SSID and password come in Base64, as the device reports them. */
    public SetOptionSession modifyWifi(String ssid, String password, String appBundle) {
        if (ssid != null && !ssid.isEmpty()) {
            put("WirelessStation/ssid", ssid);
        }
        return action("ModifyWifi", "Ssid", ssid == null ? "" : ssid, "Password", password, "AppBundle", appBundle);
    }

    public SetOptionSession upgradeFirmware() {
        return action("UpgradeFirmware");
    }

    /** Upgrades the device, and its channels' cameras too when asked. */
    public SetOptionSession upgradeFirmware(boolean withChannels) {
        // Uses the key "Channels" with a boolean, while the int overload below uses "Channel" with
        // a number.
        return action("UpgradeFirmware", "Channels", withChannels);
    }

    public SetOptionSession upgradeFirmware(int channel) {
        return action("UpgradeFirmware", "Channel", channel);
    }

    public SetOptionSession removeChannel(int channel) {
        return action("RemoveChannel", "Channel", channel);
    }

    /**
     * Written as a setting under SystemOperation/TimeSync, not as a command, so it is sent in
     * Options and kept after the device accepts it.
     */
    public SetOptionSession synchronisedTime(int utcSeconds) {
        return put("SystemOperation/TimeSync/UTCTime", utcSeconds);
    }

    // system

    public SetOptionSession setTimezone(int timezone) {
        return put("SystemOperation/TimeSync/TimeZone", timezone);
    }

    public SetOptionSession enableDaylightSavingTime(boolean enable) {
        return put("SystemOperation/DaylightSavingTime/Enabled", enable);
    }

    /** The daylight saving rule as JSON (with its "Country"), or a bare country name. */
    public SetOptionSession setDaylightSavingTime(String rule) {
        // When the text parses to a JSON object, each top-level key becomes its own change. For
        // example, {"Country":"A","Offset":60} sets DaylightSavingTime/Country to "A" and
        // DaylightSavingTime/Offset to 60. Any other parse result stores the raw text as the
        // Country.
        Object parsed = OptionDoc.parse(rule);
        if (parsed instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) parsed).keys(); it.hasNext(); ) {
                String key = it.next();
                put("SystemOperation/DaylightSavingTime/" + key, ((JSONObject) parsed).opt(key));
            }
            return this;
        }
        return put("SystemOperation/DaylightSavingTime/Country", rule);
    }

    public SetOptionSession enableAlexa(boolean enable) {
        return put("Alexa/Enabled", enable);
    }

    public SetOptionSession enableLiveFeature(boolean enable) {
        return put("Feature/Live", enable);
    }

    public SetOptionSession enablePlaybackFeature(boolean enable) {
        return put("Feature/Playback", enable);
    }

    // mode settings

    /** "inside" or "outside": the home / away side. */
    public SetOptionSession setConvenientSetting(String side) {
        return put("ModeSetting/ConvenientSetting", side);
    }

    public SetOptionSession enableLED(boolean enable) {
        return put("ModeSetting/StatusLED", enable);
    }

    public SetOptionSession setIRCutMode(String mode) {
        return put("ModeSetting/IRCutMode", mode);
    }

    public SetOptionSession setWorkMode(String mode) {
        return put("ModeSetting/WorkMode", mode);
    }

    public SetOptionSession setDefinition(String definition) {
        return put("ModeSetting/Definition", definition);
    }

    public SetOptionSession setImageStyle(String style) {
        return put("ModeSetting/ImageStyle", style);
    }

    public SetOptionSession setPowerLineFrequency(int frequency) {
        return put("ModeSetting/PowerLineFrequency", frequency);
    }

    public SetOptionSession enableVideoFlip(boolean enable) {
        return put("ModeSetting/VideoFlip", enable);
    }

    public SetOptionSession enableVideoMirror(boolean enable) {
        return put("ModeSetting/VideoMirror", enable);
    }

    public SetOptionSession setOSDFormat(String format) {
        return put("ModeSetting/OSD/Format", format);
    }

    public SetOptionSession setOSDSettingTextStr(String text) {
        return put("ModeSetting/OSD/Text/Str", text);
    }

    public SetOptionSession setOSDSettingTextX(double x) {
        return put("ModeSetting/OSD/Text/X", x);
    }

    public SetOptionSession setOSDSettingTextY(double y) {
        return put("ModeSetting/OSD/Text/Y", y);
    }

    public SetOptionSession setFixMode(String mode) {
        return put("ModeSetting/FishEye/FixMode", mode);
    }

    public SetOptionSession setFixParam(String json) {
        // Whatever OptionDoc.parse returns is stored as is; a null result becomes a JSON null
        // through put.
        return put("ModeSetting/FishEye/FixParam", OptionDoc.parse(json));
    }

    public SetOptionSession setVideoCoverAreas(String json) {
        return put("ModeSetting/CoverAreas", OptionDoc.parse(json));
    }

    public SetOptionSession enablePromptSound(boolean enable) {
        return put("ModeSetting/PromptSounds/Enabled", enable);
    }

    public SetOptionSession setPromptSoundLanguage(String language) {
        return put("ModeSetting/PromptSounds/Language", language);
    }

    // audio

    public SetOptionSession enableAudio(boolean enable) {
        return put("ModeSetting/Audio/Enabled", enable);
    }

    /** "call" or "intercom" (see TalkModeActivity). */
    public SetOptionSession setTalkMode(String mode) {
        return put("ModeSetting/Audio/TalkMode", mode);
    }

    public SetOptionSession setInputVolume(int volume) {
        return put("ModeSetting/Audio/InputVolume", volume);
    }

    public SetOptionSession setOutputVolume(int volume) {
        return put("ModeSetting/Audio/OutputVolume", volume);
    }

    public SetOptionSession setWTSch(String json, int index) {
        // The index becomes a "#" path segment, e.g. index 2 gives
        // "ModeSetting/Audio/WarningTone/#2/Schedule".
        return put("ModeSetting/Audio/WarningTone/#" + index + "/Schedule", OptionDoc.parseArray(json));
    }

    public SetOptionSession setWTSchEnable(boolean enable, int index) {
        return put("ModeSetting/Audio/WarningTone/#" + index + "/Enabled", enable);
    }

    // alarm settings

    public SetOptionSession enableMotionDetection(boolean enable) {
        return put("AlarmSetting/MotionDetection/Enabled", enable);
    }

    public SetOptionSession setMotionLevel(String level) {
        return put("AlarmSetting/MotionDetection/Level", level);
    }

    public SetOptionSession setMotionType(String type) {
        return put("AlarmSetting/MotionDetection/Type", type);
    }

    public SetOptionSession setMotionAreaGrid(String json) {
        return put("AlarmSetting/MotionDetection/Grid", OptionDoc.parseArray(json));
    }

    public SetOptionSession setMotionAreaLine(String json) {
        return put("AlarmSetting/MotionDetection/Line", OptionDoc.parseArray(json));
    }

    public SetOptionSession enableMotionRecord(boolean enable) {
        return put("AlarmSetting/MotionDetection/Record", enable);
    }

    public SetOptionSession setMotionRecordDuration(int seconds) {
        return put("AlarmSetting/MotionDetection/RecordDuration", seconds);
    }

    public SetOptionSession enableMotionTrack(boolean enable) {
        return put("AlarmSetting/MotionDetection/Track", enable);
    }

    public SetOptionSession enableMotionPush(boolean enable) {
        return put("AlarmSetting/MessagePush/Enabled", enable);
    }

    public SetOptionSession setPushSchedule(String json) {
        return put("AlarmSetting/MessagePush/Schedule", OptionDoc.parseArray(json));
    }

    public SetOptionSession enableMotionRing(boolean enable, boolean gateway) {
        // The flag picks the section: GatewayRing when true, MotionRing otherwise; the field
        // written is the same.
        return put(gateway ? "AlarmSetting/GatewayRing/Enabled" : "AlarmSetting/MotionRing/Enabled", enable);
    }

    public SetOptionSession customMotionRing(boolean custom, boolean gateway) {
        return put(gateway ? "AlarmSetting/GatewayRing/Custom" : "AlarmSetting/MotionRing/Custom", custom);
    }

    public SetOptionSession enableDoorbellRing(boolean enable) {
        return put("AlarmSetting/DoorbellRing/Enabled", enable);
    }

    public SetOptionSession customDoorbellRing(boolean custom) {
        return put("AlarmSetting/DoorbellRing/Custom", custom);
    }

    public SetOptionSession enableHumanDetection(boolean enable) {
        return put("AlarmSetting/HumanDetection/Enabled", enable);
    }

    public SetOptionSession setHumanoidLevel(String level) {
        return put("AlarmSetting/HumanDetection/Level", level);
    }

    public SetOptionSession enableHumanDrawRegion(boolean enable) {
        return put("AlarmSetting/HumanDetection/DrawRegion", enable);
    }

    public SetOptionSession enableFaceDetection(boolean enable) {
        return put("AlarmSetting/FaceDetection/Enabled", enable);
    }

    public SetOptionSession enableFaceDrawRegion(boolean enable) {
        return put("AlarmSetting/FaceDetection/DrawRegion", enable);
    }

    public SetOptionSession enableLightAlarm(boolean enable) {
        return put("AlarmSetting/LightAlarm/Enabled", enable);
    }

    public SetOptionSession setLightAlarmDuration(int seconds) {
        return put("AlarmSetting/LightAlarm/Duration", seconds);
    }

    public SetOptionSession enablePIR(boolean enable) {
        return put("AlarmSetting/PIR/Enabled", enable);
    }

    public SetOptionSession setPIRDelayTime(int seconds) {
        return put("AlarmSetting/PIR/DelayTime", seconds);
    }

    public SetOptionSession setPIRMediaPushTime(int seconds) {
        return put("AlarmSetting/PIR/PushTime", seconds);
    }

    public SetOptionSession setPIRSchedule(String json) {
        return put("AlarmSetting/PIR/Schedule", OptionDoc.parseArray(json));
    }

    // TF card, recording and cloud

    public SetOptionSession enableTimeRecord(boolean enable) {
        return put("TFCardManager/TimeRecordEnabled", enable);
    }

    public SetOptionSession setRecordSchedule(String json) {
        return put("TFCardManager/TimeRecordSchedule", OptionDoc.parseArray(json));
    }

    /** "motion" or "none". */
    public SetOptionSession setRecordMode(String mode) {
        return put("RecordManager/Mode", mode);
    }

    /**
     * Two changes under the same channel segment, so both land in one OSSCloudSetting section and
     * count as one in commit's count.
     */
    public SetOptionSession enableChannelCloudUpload(boolean enable, int channel, int type) {
        put("OSSCloudSetting/#" + channel + "/Enabled", enable);
        return put("OSSCloudSetting/#" + channel + "/Type", type);
    }

    // PTZ guard position

    public SetOptionSession enableGuardPosition(boolean enable) {
        return put("PtzManager/Guard/Enabled", enable);
    }

    public SetOptionSession setGuardIndex(int index) {
        return put("PtzManager/Guard/Index", index);
    }

    public SetOptionSession setGuardStay(int seconds) {
        return put("PtzManager/Guard/Stay", seconds);
    }

    public SetOptionSession setGuardSchedule(int[] schedule) {
        // The ints are copied one by one into a new JSONArray, so later edits to the caller's
        // array are not sent; a null array throws NullPointerException.
        JSONArray array = new JSONArray();
        for (int v : schedule) {
            array.put(v);
        }
        return put("PtzManager/Guard/Schedule", array);
    }

    /** "all_round", "preset" or "none" (see {@link com.dalvafen.bussiness.device.ptz.PTZ}). */
    public SetOptionSession setCruiseMode(String mode) {
        return put("PtzManager/CruiseMode", mode);
    }

    // lamp

    public SetOptionSession enableLamp(boolean enable) {
        return put("LedPwm/Enabled", enable);
    }

    public SetOptionSession enableInfraredLamp(boolean enable) {
        return put("LedPwm/Infrared", enable);
    }

    public SetOptionSession setLedProduct(String product) {
        return put("LedPwm/Product", product);
    }

    public SetOptionSession setLedChannelValue(int channel, int value) {
        return put("LedPwm/Channels/#" + channel + "/Value", value);
    }

    // commit

    private JSONObject outgoing() {
        // Starts from a copy of the pending changes, so the combining below never alters them. In
        // combined mode, unless skipMatch is set, and only when the Options report
        // isMatchExistsGetting, a section gets special handling when it is an object both in the
        // local copy and in the changes. That section is replaced by a copy of the local section
        // with the changes merged on top. For example, local ModeSetting {StatusLED:true,
        // WorkMode:"a"} with change {StatusLED:false} sends both fields, StatusLED false. Other
        // sections go out as changed fields only.
        JSONObject out = (JSONObject) OptionDoc.copy(mChanges);
        if (mCombine && !mSkipMatch && mOptions.isMatchExistsGetting()) {
            JSONObject local = mOptions.local();
            for (Iterator<String> it = mChanges.keys(); it.hasNext(); ) {
                String section = it.next();
                Object known = local.opt(section);
                if (known instanceof JSONObject && mChanges.opt(section) instanceof JSONObject) {
                    JSONObject whole = (JSONObject) OptionDoc.copy(known);
                    OptionDoc.merge(whole, mChanges.optJSONObject(section));
                    try {
                        out.put(section, whole);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return out;
    }

    /** Sends the changes and commands in one request. Returns -1 when the session is closed. */
    public int commit() {
        // A closed session sends nothing and reports nothing to listeners.
        if (mClosed) {
            return -1;
        }
        // Snapshot taken before sending: changes added while the request is in flight are not in
        // it, so the reply handler applies and forgets only what was sent.
        final JSONObject sent = (JSONObject) OptionDoc.copy(mChanges);
        final int sentActions = mActions.length();
        // Counts top-level sections plus commands, not changed leaves: two ModeSetting fields and
        // a reboot give 2 + 1 = 3.
        final int count = mChanges.length() + sentActions;
        JSONObject request = new JSONObject();
        try {
            request.put("Method", "set");
            request.put("Channel", mChannel);
            if (mUsePassword) {
                DevProperty property = mOptions.getDevice().getProperty();
                request.put("Authorization", new JSONObject()
                        .put("Username", property.user == null ? "" : property.user)
                        .put("Password", property.password == null ? "" : property.password));
            }
            request.put("Options", outgoing());
            request.put("Action", OptionDoc.copy(mActions));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The handler reads the session's fields when the reply arrives, not when commit was
        // called, so a close or discard in between is seen.
        mOptions.send(false, request, mTimeout, (code, reply) -> {
            // A reply arriving after close is dropped: no state change and no listener call.
            if (mClosed) {
                return;
            }
            if (code == 0) {
                mOptions.commitChanges(sent);
                OptionDoc.forget(mChanges, sent);
                // Drops only the commands counted at send time from the front of the queue, so
                // commands queued later stay pending; the length check stops early if discard
                // emptied the queue meanwhile.
                for (int i = 0; i < sentActions && mActions.length() > 0; i++) {
                    mActions.remove(0);
                }
            }
            // With no reply body every counted item is reported as failed; otherwise the device's
            // "Failed" field is used, defaulting to 0. This is reported for failing codes too.
            int failed = reply == null ? count : reply.optInt("Failed", 0);
            // Iterates over a copy because a listener may call close(), which clears mListeners
            // during the loop.
            for (OptionSessionCallback l : new ArrayList<>(mListeners)) {
                l.onSessionListener(mOptions.getDevice(), code, 1, failed);
            }
            // Runs after the listeners were told, so they still see this reply before they are
            // cleared.
            if (mCloseAfterFinish) {
                close();
            }
        });
        // Returns the number of items handed to send, not the device's result; the result reaches
        // the listeners.
        return count;
    }
}
