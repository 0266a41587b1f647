/*
 * Builds one get request for a channel. The append methods record sections, each with the keys
 * wanted, in the order they were first asked. commit turns them into a JSON request with Method,
 * Channel, an optional Authorization and Options, and sends it through the owning Options. When
 * the reply or the timeout comes, each listener hears the code, kind 0 and how many sections
 * failed, unless the session was closed in the meantime. Options applies the reply to its local
 * copy before the listeners run.
 */
package com.dalvafen.bussiness.device.option;

import com.dalvafen.bussiness.device.common.DevProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the device for the named sections of its settings in one request; the answer goes into
 * the {@link Options} (its local copy) and the listeners hear the result.
 */
public class GetOptionSession {

    private final Options mOptions;
    /**
     * Insertion order keeps the section order of the request; each section maps to the keys asked
     * for it, or to an empty list when it was asked with no keys.
     */
    private final Map<String, List<String>> mSections = new LinkedHashMap<>();
    private final List<OptionSessionCallback> mListeners = new ArrayList<>();
    private boolean mUsePassword;
    private boolean mCloseAfterFinish;
    private boolean mClosed;
    /**
     * Milliseconds; Options posts its timeout with this delay.
     */
    private int mTimeout = 10 * 1000;
    /**
     * Starts at the owning options' channel; the channel-manager calls can replace it.
     */
    private int mChannel;

    GetOptionSession(Options options) {
        mOptions = options;
        mChannel = options.getChannel();
    }

    public GetOptionSession usePassword() {
        mUsePassword = true;
        return this;
    }

    public GetOptionSession closeAfterFinish() {
        mCloseAfterFinish = true;
        return this;
    }

    public GetOptionSession setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public GetOptionSession addListener(OptionSessionCallback callback) {
        if (callback != null && !mListeners.contains(callback)) {
            mListeners.add(callback);
        }
        return this;
    }

    /**
     * No parts sets the section to an empty list and replaces any keys already asked. Parts on a
     * new section start its list, and parts on a section that has keys add only those not there
     * yet. Parts on a section already holding an empty list are dropped, so the empty list wins.
     * Example: appendModeSetting then appendWorkMode leaves ModeSetting as [], and the reverse
     * order also gives [].
     */
    private GetOptionSession append(String section, String... parts) {
        List<String> wanted = mSections.get(section);
        if (parts.length == 0) {
            mSections.put(section, new ArrayList<>());
        } else if (wanted == null) {
            List<String> list = new ArrayList<>();
            for (String p : parts) {
                list.add(p);
            }
            mSections.put(section, list);
        } else if (!wanted.isEmpty()) {
            for (String p : parts) {
                if (!wanted.contains(p)) {
                    wanted.add(p);
                }
            }
        }
        return this;
    }

    public GetOptionSession appendDeviceInfo() {
        return append("DeviceInfo");
    }

    public GetOptionSession appendModeSetting() {
        return append("ModeSetting");
    }

    public GetOptionSession appendModeSettingWithIRCutMode() {
        return append("ModeSetting", "IRCutMode", "IRCutModes");
    }

    public GetOptionSession appendWorkMode() {
        return append("ModeSetting", "WorkMode", "WorkModes");
    }

    public GetOptionSession appendCoverSetting() {
        return append("ModeSetting", "CoverAreas");
    }

    public GetOptionSession appendPromptSounds() {
        return append("ModeSetting", "PromptSounds");
    }

    public GetOptionSession appendAlarmSetting() {
        return append("AlarmSetting");
    }

    /** Time settings and daylight saving time, with the firmware upgrade state when asked. */
    public GetOptionSession appendSystemOperation(boolean upgradeState) {
        return appendSystemOperation(upgradeState, true);
    }

    public GetOptionSession appendSystemOperation(boolean upgradeState, boolean daylightSavingTime) {
        // TimeSync is always asked; Upgrade and DaylightSavingTime are added to the same section's
        // list, so (true, false) gives [TimeSync, Upgrade].
        append("SystemOperation", "TimeSync");
        if (upgradeState) {
            append("SystemOperation", "Upgrade");
        }
        if (daylightSavingTime) {
            append("SystemOperation", "DaylightSavingTime");
        }
        return this;
    }

    public GetOptionSession appendChannelInfo() {
        return append("ChannelInfo");
    }

    public GetOptionSession appendChannelStatus() {
        return append("ChannelStatus");
    }

    public GetOptionSession appendCapabilitySet() {
        return append("CapabilitySet");
    }

    public GetOptionSession appendChnCapabilitySet() {
        return append("ChnCapabilitySet");
    }

    public GetOptionSession appendLTE() {
        return append("LTE");
    }

    public GetOptionSession appendFeature() {
        return append("Feature");
    }

    public GetOptionSession appendAlexa() {
        return append("Alexa");
    }

    /** The TF card state, with the timed-record schedule when asked. */
    public GetOptionSession appendTFCardManager(boolean withSchedule) {
        // Status, the two spaces and TimeRecordEnabled are always asked; with the schedule the
        // list grows to five keys.
        append("TFCardManager", "Status", "TotalSpace", "LeaveSpace", "TimeRecordEnabled");
        if (withSchedule) {
            append("TFCardManager", "TimeRecordSchedule");
        }
        return this;
    }

    public GetOptionSession appendRecord() {
        return append("RecordManager");
    }

    public GetOptionSession appendRecordManager() {
        return append("RecordManager");
    }

    public GetOptionSession appendPtzManager() {
        return append("PtzManager");
    }

    public GetOptionSession appendLedPwm() {
        return append("LedPwm");
    }

    public GetOptionSession appendOSSCloudSetting() {
        return append("OSSCloudSetting");
    }

    public GetOptionSession appendWirelessCheck() {
        return append("WirelessCheck");
    }

    public GetOptionSession appendWirelessManager() {
        return append("WirelessManager");
    }

    public GetOptionSession appendWirelessStation() {
        return append("WirelessStation");
    }

    public GetOptionSession appendChannelManager() {
        return append("ChannelManager");
    }

    /** The other sections of this request are then read from that channel of the device. */
    public GetOptionSession appendChannelManager(int channel) {
        // The last call wins, since the request carries a single Channel field for all its
        // sections.
        mChannel = channel;
        return append("ChannelManager");
    }

    /** Reads from that channel, to test its link (with {@link #appendWirelessCheck()}). */
    public GetOptionSession testChannelManager(int channel) {
        mChannel = channel;
        return append("ChannelManager");
    }

    /** Sends the request. Returns -1 when the session is closed. */
    public int commit() {
        // A closed session sends nothing, and its listeners were already cleared by close.
        if (mClosed) {
            return -1;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Method", "get");
            request.put("Channel", mChannel);
            if (mUsePassword) {
                // The login is read from the device at commit time; a null user or password goes
                // out as an empty string.
                DevProperty property = mOptions.getDevice().getProperty();
                request.put("Authorization", new JSONObject()
                        .put("Username", property.user == null ? "" : property.user)
                        .put("Password", property.password == null ? "" : property.password));
            }
            JSONObject sections = new JSONObject();
            for (Map.Entry<String, List<String>> e : mSections.entrySet()) {
                // Each section becomes a JSON array of its keys, an empty one for a section asked
                // with no keys.
                sections.put(e.getKey(), new JSONArray(e.getValue()));
            }
            request.put("Options", sections);
        } catch (JSONException e) {
            // JSONException is wrapped unchecked, so commit never throws it.
            throw new IllegalStateException(e);
        }
        mOptions.send(true, request, mTimeout, (code, reply) -> {
            // A reply or timeout that arrives after close is dropped without calling any listener.
            if (mClosed) {
                return;
            }
            // With no parsed reply (timeout, transport failure or unreadable text) every section
            // counts as failed; otherwise the device's Failed count is used, 0 when it is absent.
            // Example: three sections and a timeout give code 4 and failed 3.
            int failed = reply == null ? mSections.size() : reply.optInt("Failed", 0);
            // Iterates over a copy, so a listener that closes the session or adds another listener
            // does not disturb the loop.
            for (OptionSessionCallback l : new ArrayList<>(mListeners)) {
                l.onSessionListener(mOptions.getDevice(), code, 0, failed);
            }
            if (mCloseAfterFinish) {
                // Closing after the loop lets every listener hear the result first.
                close();
            }
        });
        // Returns the number of sections asked, not a request id; an open session can be committed
        // again.
        return mSections.size();
    }

    public void close() {
        mClosed = true;
        mListeners.clear();
    }
}
