/*
 * Keeps two JSON documents per channel and layers a third source over them. Get replies are merged
 * into the local copy, changes from committed set sessions go into a committed copy, and a saved
 * set session collects pending edits. Requests go out through send, which parses the device's text
 * and reports exactly once, whichever comes first of the reply and the main-thread timeout; a
 * successful get reply is applied under lock. Reads build slash paths such as
 * "ChannelInfo/#1/Model" and go through OptionDoc, while the update methods write the local copy
 * only and send nothing.
 */
package com.dalvafen.bussiness.device.option;

import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.device.base.MonitorDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.AbstractList;
import java.util.List;

/**
 * The settings of one channel of a device, as last read from it.
 *
 * Getters that take a boolean read one of two copies: false is the local copy, the values the
 * device reported to the last {@link GetOptionSession}; true is the remote copy, that is the local
 * copy with what {@link SetOptionSession}s changed on top (the saved session's pending changes
 * first, then the committed ones). A getter returns null while the value is unknown.
 */
public class Options {

    /**
     * Carries the transport code, or the reply's Result field, or 1 for unreadable text, or 4 on
     * timeout; reply is the parsed JSON, and it is null whenever the text was not parsed.
     */
    interface Reply {
        void onReply(int code, JSONObject reply);
    }

    private final MonitorDevice mDevice;
    private final int mChannel;
    /**
     * Values as the device reported them, filled by OptionDoc.merge from each successful get reply
     * and never cleared here.
     */
    private final JSONObject mLocal = new JSONObject();
    /**
     * Changes from committed set sessions, layered over the local copy for remote reads; each get
     * reply's Options object is also passed to OptionDoc.forget against it.
     */
    private final JSONObject mCommitted = new JSONObject();
    /**
     * Timeouts run on the main looper, while the device's reply arrives on whatever thread
     * sendOptionRequest uses; finish is synchronized to handle both.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending edits that value() reads before any other source.
     */
    private SetOptionSession mSavedSession;
    /**
     * Set by the first get that succeeds and never reset here.
     */
    private boolean mGot;
    /**
     * Counts gets sent and not yet finished; send raises it and the single finish of that request
     * lowers it.
     */
    private int mGetting;
    /**
     * True by default; here it is only stored and read back.
     */
    private boolean mMatchExistsGetting = true;

    public Options(MonitorDevice device, int channel) {
        mDevice = device;
        mChannel = channel;
    }

    MonitorDevice getDevice() {
        return mDevice;
    }

    int getChannel() {
        return mChannel;
    }

    public GetOptionSession newGetSession() {
        return new GetOptionSession(this);
    }

    public SetOptionSession newSetSession() {
        return new SetOptionSession(this);
    }

    /** The session saved by {@link SetOptionSession#save()}, so that several screens fill one request. */
    public SetOptionSession restoreSession() {
        // Created on the first call with the password attached and kept until unsave or another
        // save replaces it; later calls return the same object, so edits from several places pile
        // into one request.
        if (mSavedSession == null) {
            mSavedSession = new SetOptionSession(this).usePassword();
        }
        return mSavedSession;
    }

    void save(SetOptionSession session) {
        mSavedSession = session;
    }

    /**
     * Clears only when the given session is the saved one, so a session that is no longer saved
     * cannot drop the current one.
     */
    void unsave(SetOptionSession session) {
        if (mSavedSession == session) {
            mSavedSession = null;
        }
    }

    public boolean isGot() {
        return mGot;
    }

    public boolean isGetting() {
        return mGetting > 0;
    }

    /** A combined set then sends only the changed fields, not the known rest of their sections. */
    public Options disableMatchExistsGettingObj() {
        mMatchExistsGetting = false;
        return this;
    }

    public void restoreExistsGettingObj() {
        mMatchExistsGetting = true;
    }

    boolean isMatchExistsGetting() {
        return mMatchExistsGetting;
    }

    JSONObject local() {
        return mLocal;
    }

    // ------------------------------------------------------------------ transport

    void send(final boolean get, JSONObject request, int timeout, final Reply reply) {
        // One-element array used as a mutable flag shared by the timeout and reply lambdas; finish
        // sets it on the first call and ignores every later one.
        final boolean[] done = {false};
        if (get) {
            // Counted before the request goes out, so isGetting is already true while the request
            // is in flight.
            mGetting++;
        }
        final Runnable onTimeout = () -> finish(get, done, reply, 4, null);
        // Posted before sending, so a reply delivered at once still finds the timeout to remove.
        mHandler.postDelayed(onTimeout, timeout);
        mDevice.sendOptionRequest(request.toString(), (code, text) -> {
            // A reply that comes after the timeout has already fired still reaches finish, where
            // the done flag drops it.
            mHandler.removeCallbacks(onTimeout);
            JSONObject json = null;
            // Transport code 0 only means that text came back. The code passed on is then the
            // reply's Result field, 1 if that field is missing, and 1 with a null reply when the
            // text is not JSON. Example: the text {"Result":2} gives code 2 with the parsed
            // object.
            if (code == 0) {
                try {
                    json = new JSONObject(text);
                    code = json.optInt("Result", 1);
                } catch (Exception e) {
                    code = 1;
                }
            }
            finish(get, done, reply, code, json);
        });
    }

    private synchronized void finish(boolean get, boolean[] done, Reply reply, int code, JSONObject json) {
        // Only one of the timeout and the reply gets past this check for each request, so mGetting
        // is lowered once.
        if (done[0]) {
            return;
        }
        done[0] = true;
        if (get) {
            mGetting--;
        }
        // json is non-null here, because code 0 is reached only after the text parsed, and a
        // timeout brings code 4.
        if (code == 0 && get) {
            JSONObject options = json.optJSONObject("Options");
            // A successful reply without an Options object still marks the options as got, but
            // changes neither copy.
            if (options != null) {
                OptionDoc.merge(mLocal, options);
                OptionDoc.forget(mCommitted, options);
            }
            mGot = true;
        }
        // The caller's reply runs while the lock is held, on whichever thread finished the
        // request.
        reply.onReply(code, json);
    }

    void commitChanges(JSONObject changes) {
        // Only the committed copy changes; the local copy keeps the device's last reported values
        // until a get brings new ones.
        OptionDoc.merge(mCommitted, changes);
    }

    // ------------------------------------------------------------------ reading

    private Object value(boolean remote, String path) {
        // Remote reads check the saved session's changes, then the committed changes, then the
        // local copy, and a null at one level falls through to the next. Example: local IRCutMode
        // "auto" with "night" pending in the saved session gives "night" for remote and "auto" for
        // local.
        if (remote) {
            if (mSavedSession != null) {
                Object v = OptionDoc.get(mSavedSession.changes(), path);
                if (v != null) {
                    return v;
                }
            }
            Object v = OptionDoc.get(mCommitted, path);
            if (v != null) {
                return v;
            }
        }
        return OptionDoc.get(mLocal, path);
    }

    private Object local(String path) {
        return OptionDoc.get(mLocal, path);
    }

    private static String channelPath(String section, int channel, String key) {
        // Example: ("ChannelStatus", 2, "Battery") gives "ChannelStatus/#2/Battery".
        return section + "/#" + channel + "/" + key;
    }

    private String infoPath(int channel, String key) {
        // A negative channel reads the DeviceInfo section, so -1 with "Model" gives
        // "DeviceInfo/Model" and 0 gives "ChannelInfo/#0/Model".
        return channel < 0 ? "DeviceInfo/" + key : channelPath("ChannelInfo", channel, key);
    }

    private static String json(Object o) {
        // Returns the stored value's text, which is JSON text for objects and arrays, for callers
        // that parse it themselves.
        return o == null ? null : o.toString();
    }

    // device and channel information

    public String getDeviceId() {
        return OptionDoc.string(local("DeviceInfo/ID"));
    }

    public int getMaxChannel() {
        Integer v = OptionDoc.integer(local("DeviceInfo/MaxChannel"));
        // 0 while DeviceInfo has not been read.
        return v == null ? 0 : v;
    }

    public String getChannelModel(int channel) {
        return OptionDoc.string(local(infoPath(channel, "Model")));
    }

    public String getChannelFWVersion(int channel) {
        return OptionDoc.string(local(infoPath(channel, "FWVersion")));
    }

    public String getChannelFWMagic(int channel) {
        return OptionDoc.string(local(infoPath(channel, "FWMagic")));
    }

    public String getChannelODMNum(int channel) {
        return OptionDoc.string(local(infoPath(channel, "ODMNum")));
    }

    public String getChannelSerialNum(int channel) {
        return OptionDoc.string(local(infoPath(channel, "SerialNum")));
    }

    public String getChannelDevType(int channel) {
        // Built with channelPath directly, so unlike the getters above, a negative channel is not
        // redirected to DeviceInfo.
        return OptionDoc.string(local(channelPath("ChannelInfo", channel, "DevType")));
    }

    public Integer getChannelStatus(int channel) {
        return OptionDoc.integer(local(channelPath("ChannelStatus", channel, "Status")));
    }

    public Integer getChannelPIRStatus(int channel) {
        return OptionDoc.integer(local(channelPath("ChannelStatus", channel, "PIRStatus")));
    }

    public Boolean isChannelEnabled(int channel) {
        return OptionDoc.bool(local(channelPath("ChannelStatus", channel, "Enabled")));
    }

    public Integer getChannelBattery(int channel) {
        return OptionDoc.integer(local(channelPath("ChannelStatus", channel, "Battery")));
    }

    public String getChannelBatteryStatus(int channel) {
        return OptionDoc.string(local(channelPath("ChannelStatus", channel, "BatteryStatus")));
    }

    public Boolean isChannelOnCharging(int channel) {
        return OptionDoc.bool(local(channelPath("ChannelStatus", channel, "Charging")));
    }

    public Integer getChannelSignal(int channel) {
        return OptionDoc.integer(local(channelPath("ChannelStatus", channel, "Signal")));
    }

    public Boolean isChannelVersionLastest(int channel) {
        return OptionDoc.bool(local(channelPath("ChannelStatus", channel, "VersionLatest")));
    }

    public Integer getChannelCloudType(int channel) {
        // The cloud getters always read the remote copy, so pending and committed changes show
        // before a get confirms them.
        return OptionDoc.integer(value(true, channelPath("OSSCloudSetting", channel, "Type")));
    }

    public Boolean isChannelCloudEnabled(int channel) {
        return OptionDoc.bool(value(true, channelPath("OSSCloudSetting", channel, "Enabled")));
    }

    public Integer getChannelManagerChannel() {
        return OptionDoc.integer(local("ChannelManager/Channel"));
    }

    public String getLTEICCID() {
        return OptionDoc.string(local("LTE/ICCID"));
    }

    // capabilities

    public Boolean supportPTZ() {
        // Unlike the capability helpers below, this returns null while the capability set is
        // unknown.
        return OptionDoc.bool(local("CapabilitySet/PTZ"));
    }

    private boolean capability(String key) {
        Boolean b = OptionDoc.bool(local("CapabilitySet/" + key));
        // A missing or false entry counts as not supported.
        return b != null && b;
    }

    public boolean isSupportReboot() {
        return capability("Reboot");
    }

    public boolean isSupportResetDefault() {
        return capability("ResetDefault");
    }

    public boolean isSupportSetWifi() {
        return capability("SetWifi");
    }

    public boolean isSupportLv() {
        return capability("Lv");
    }

    public boolean isSupportCoverSetting() {
        return capability("CoverSetting");
    }

    public boolean isSupportWirelessCheck() {
        return capability("WirelessCheck");
    }

    // mode settings

    public String getIRCutMode(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/IRCutMode"));
    }

    public List<String> getIRCutModes() {
        // Read from the local copy only, so pending or committed changes never show in the list of
        // choices.
        return OptionDoc.stringList(local("ModeSetting/IRCutModes"));
    }

    public String getWorkMode(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/WorkMode"));
    }

    public List<String> getWorkModes() {
        return OptionDoc.stringList(local("ModeSetting/WorkModes"));
    }

    public String getImageDefinition(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/Definition"));
    }

    public String getImageStyle(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/ImageStyle"));
    }

    public Integer getPowerLineFrequency(boolean remote) {
        return OptionDoc.integer(value(remote, "ModeSetting/PowerLineFrequency"));
    }

    public Boolean isVideoFlipEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "ModeSetting/VideoFlip"));
    }

    public Boolean isVideoMirrorEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "ModeSetting/VideoMirror"));
    }

    /** With remote, the list is the one to edit: each change goes into the saved session. */
    public List<Integer> getShutDownSchedule(boolean remote) {
        List<Integer> list = OptionDoc.intList(value(remote, "ModeSetting/ShutDownSchedule"));
        // Only a remote list is wrapped; a local read or an unknown value comes back as OptionDoc
        // returns it.
        return remote && list != null ? editable("ModeSetting/ShutDownSchedule", list) : list;
    }

    /** A list whose changes are written to the saved session (see {@link #restoreSession()}), under path. */
    private List<Integer> editable(final String path, final List<Integer> list) {
        // Supports get, size and set; add and remove throw UnsupportedOperationException, as
        // AbstractList does by default.
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int index) {
                return list.get(index);
            }

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public Integer set(int index, Integer element) {
                // Each set writes the whole list as a JSON array into the saved session's changes,
                // creating that session through restoreSession when none exists, so later remote
                // reads see the edit first.
                Integer old = list.set(index, element);
                OptionDoc.put(restoreSession().changes(), path, new JSONArray(list));
                return old;
            }
        };
    }

    public Integer[] getVideoResolution() {
        return OptionDoc.intArray(local("ModeSetting/Resolution"));
    }

    public String getOSDFormat(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/OSD/Format"));
    }

    public void updateOSDFormat(int format) {
        // Writes the local copy only and sends nothing: 1 gives "MMDDYYYY", 2 gives "DDMMYYYY",
        // and any other number gives "YYYYMMDD".
        OptionDoc.put(mLocal, "ModeSetting/OSD/Format", format == 1 ? "MMDDYYYY" : format == 2 ? "DDMMYYYY" : "YYYYMMDD");
    }

    public String getOSDTextStr(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/OSD/Text/Str"));
    }

    public Double getOSDTextX(boolean remote) {
        return OptionDoc.real(value(remote, "ModeSetting/OSD/Text/X"));
    }

    public Double getOSDTextY(boolean remote) {
        return OptionDoc.real(value(remote, "ModeSetting/OSD/Text/Y"));
    }

    public String getFixMode(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/FishEye/FixMode"));
    }

    public String getFixParams(boolean remote) {
        // Returned as JSON text, since the parameter block is kept in the form it was stored.
        return json(value(remote, "ModeSetting/FishEye/FixParam"));
    }

    public String getVideoCoverAreas(boolean remote) {
        return json(value(remote, "ModeSetting/CoverAreas"));
    }

    public Boolean isLEDEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "ModeSetting/StatusLED"));
    }

    public Boolean isPromptEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "ModeSetting/PromptSounds/Enabled"));
    }

    public String getPromptLanguage(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/PromptSounds/Language"));
    }

    public List<String> getPromptLanguages() {
        return OptionDoc.stringList(local("ModeSetting/PromptSounds/Languages"));
    }

    // audio

    public Boolean isAudioEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "ModeSetting/Audio/Enabled"));
    }

    public String getTalkMode(boolean remote) {
        return OptionDoc.string(value(remote, "ModeSetting/Audio/TalkMode"));
    }

    public void updateTalkMode(String mode) {
        // A local-only update; a remote read still prefers a pending or committed TalkMode over
        // this value.
        OptionDoc.put(mLocal, "ModeSetting/Audio/TalkMode", mode);
    }

    public Integer getInputVolume(boolean remote) {
        return OptionDoc.integer(value(remote, "ModeSetting/Audio/InputVolume"));
    }

    public Integer getOutputVolume(boolean remote) {
        return OptionDoc.integer(value(remote, "ModeSetting/Audio/OutputVolume"));
    }

    /** The format the device takes warning tones in, "AAC" or another codec name. */
    public String getWTType() {
        return OptionDoc.string(local("ModeSetting/Audio/WTType"));
    }

    public int getWTSample() {
        Integer v = OptionDoc.integer(local("ModeSetting/Audio/WTSample"));
        // 8000 while the sample rate is unknown.
        return v == null ? 8000 : v;
    }

    public List<Integer> getWTSch(boolean remote, int index) {
        // The index picks one element of WarningTone, so 0 reads
        // "ModeSetting/Audio/WarningTone/#0/Schedule".
        return OptionDoc.intList(value(remote, "ModeSetting/Audio/WarningTone/#" + index + "/Schedule"));
    }

    public Boolean isWTSchEnable(boolean remote, int index) {
        return OptionDoc.bool(value(remote, "ModeSetting/Audio/WarningTone/#" + index + "/Enabled"));
    }

    // alarm settings

    public Boolean isMotionEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MotionDetection/Enabled"));
    }

    public void updateMotionEnabled(boolean enabled) {
        // A local-only update, seen by local reads, and by remote reads only when no change for
        // this path is pending or committed.
        OptionDoc.put(mLocal, "AlarmSetting/MotionDetection/Enabled", enabled);
    }

    public String getMotionLevel(boolean remote) {
        return OptionDoc.string(value(remote, "AlarmSetting/MotionDetection/Level"));
    }

    public String getMotionType(boolean remote) {
        return OptionDoc.string(value(remote, "AlarmSetting/MotionDetection/Type"));
    }

    public List<Long> getMotionAreaGrid(boolean remote) {
        // Each grid entry is read as a long.
        return OptionDoc.longList(value(remote, "AlarmSetting/MotionDetection/Grid"));
    }

    public String getMotionAreaLine(boolean remote) {
        return json(value(remote, "AlarmSetting/MotionDetection/Line"));
    }

    public int getMotionAreaMaxLine() {
        Integer v = OptionDoc.integer(local("AlarmSetting/MotionDetection/MaxLine"));
        // 0 while unknown.
        return v == null ? 0 : v;
    }

    /** Rows and columns of the motion grid. */
    public Integer[] getMotionAreaRect() {
        return OptionDoc.intArray(local("AlarmSetting/MotionDetection/Rect"));
    }

    public Boolean isMotionRecordEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MotionDetection/Record"));
    }

    public Integer getMotionRecordDuration(boolean remote) {
        return OptionDoc.integer(value(remote, "AlarmSetting/MotionDetection/RecordDuration"));
    }

    public Boolean isMotionTrackEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MotionDetection/Track"));
    }

    public Boolean isPushEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MessagePush/Enabled"));
    }

    public List<Integer> getPushSchedule(boolean remote) {
        return OptionDoc.intList(value(remote, "AlarmSetting/MessagePush/Schedule"));
    }

    public Boolean isMotionRingEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MotionRing/Enabled"));
    }

    public Boolean isMotionRingCustom(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/MotionRing/Custom"));
    }

    public Boolean isGatewayMotionRingEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/GatewayRing/Enabled"));
    }

    public Boolean isGatewayMotionRingCustom(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/GatewayRing/Custom"));
    }

    public Boolean isDoorbellRingEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/DoorbellRing/Enabled"));
    }

    public Boolean isDoorbellRingCustom(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/DoorbellRing/Custom"));
    }

    public Boolean isHumanDetectionEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/HumanDetection/Enabled"));
    }

    public String getHumanDetectionLevel(boolean remote) {
        return OptionDoc.string(value(remote, "AlarmSetting/HumanDetection/Level"));
    }

    public Boolean isDrawHumanRegionEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/HumanDetection/DrawRegion"));
    }

    public Boolean isFaceDetectionEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/FaceDetection/Enabled"));
    }

    public Boolean isDrawFaceRegionEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/FaceDetection/DrawRegion"));
    }

    public Boolean isLightAlarmEnable(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/LightAlarm/Enabled"));
    }

    public Integer getLightAlarmDuration(boolean remote) {
        return OptionDoc.integer(value(remote, "AlarmSetting/LightAlarm/Duration"));
    }

    public Boolean isPIREnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "AlarmSetting/PIR/Enabled"));
    }

    public void updatePIREnabled(boolean enabled, int channel) {
        // Writes the PIR switch and the channel's PIRStatus (1 or 0) together, so isPIREnabled and
        // getChannelPIRStatus agree in the local copy.
        OptionDoc.put(mLocal, "AlarmSetting/PIR/Enabled", enabled);
        OptionDoc.put(mLocal, channelPath("ChannelStatus", channel, "PIRStatus"), enabled ? 1 : 0);
    }

    public Integer getPIRDelayTime(boolean remote) {
        return OptionDoc.integer(value(remote, "AlarmSetting/PIR/DelayTime"));
    }

    public Integer getPIRPushTime(boolean remote) {
        return OptionDoc.integer(value(remote, "AlarmSetting/PIR/PushTime"));
    }

    public List<Integer> getPIRSchedule(boolean remote) {
        return OptionDoc.intList(value(remote, "AlarmSetting/PIR/Schedule"));
    }

    // system operation

    public Integer getTimezone(boolean remote) {
        return OptionDoc.integer(value(remote, "SystemOperation/TimeSync/TimeZone"));
    }

    public void updateTimezone(Integer timezone) {
        // A local-only update, like the other update methods.
        OptionDoc.put(mLocal, "SystemOperation/TimeSync/TimeZone", timezone);
    }

    public Boolean isDaylightSavingTimeEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "SystemOperation/DaylightSavingTime/Enabled"));
    }

    public String getDaylightSavingCountry(boolean remote) {
        return OptionDoc.string(value(remote, "SystemOperation/DaylightSavingTime/Country"));
    }

    public String getUpgradeStatus() {
        return OptionDoc.string(local("SystemOperation/Upgrade/Status"));
    }

    public int getUpgradeProgress() {
        Integer v = OptionDoc.integer(local("SystemOperation/Upgrade/Progress"));
        // 0 while no upgrade state has been read, which cannot be told apart from a reported 0.
        return v == null ? 0 : v;
    }

    public int getUpgradeIndex() {
        Integer v = OptionDoc.integer(local("SystemOperation/Upgrade/Index"));
        return v == null ? 0 : v;
    }

    public String getUpgradeErrDescription() {
        return OptionDoc.string(local("SystemOperation/Upgrade/ErrDescription"));
    }

    // TF card and recording

    /** "ok", "no_tfcard", "exception", "abnormal" or another state the device names. */
    public String getTFCardStatus() {
        return OptionDoc.string(local("TFCardManager/Status"));
    }

    public String getTFCardTotalSpace() {
        return OptionDoc.string(local("TFCardManager/TotalSpace"));
    }

    public String getTFCardLeaveSpace() {
        return OptionDoc.string(local("TFCardManager/LeaveSpace"));
    }

    public Boolean isTimeRecordEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "TFCardManager/TimeRecordEnabled"));
    }

    public String getTimeRecordSchedule(boolean remote) {
        return json(value(remote, "TFCardManager/TimeRecordSchedule"));
    }

    public String getRecordMode(boolean remote) {
        return OptionDoc.string(value(remote, "RecordManager/Mode"));
    }

    // PTZ

    public String getPTZCruiseMode(boolean remote) {
        return OptionDoc.string(value(remote, "PtzManager/CruiseMode"));
    }

    /** The presets as a JSON array of {"Position","Name"}. */
    public String getPresets() {
        return json(local("PtzManager/Presets"));
    }

    public Boolean getGuardEnable() {
        // The guard getters always read the remote copy.
        return OptionDoc.bool(value(true, "PtzManager/Guard/Enabled"));
    }

    public Integer getGuardIndex() {
        return OptionDoc.integer(value(true, "PtzManager/Guard/Index"));
    }

    public int getGuardStay() {
        Integer v = OptionDoc.integer(value(true, "PtzManager/Guard/Stay"));
        // 0 while unknown.
        return v == null ? 0 : v;
    }

    public Integer[] getGuardSchedule() {
        return OptionDoc.intArray(value(true, "PtzManager/Guard/Schedule"));
    }

    // lamp

    public Integer getLedProject() {
        return OptionDoc.integer(local("LedPwm/Project"));
    }

    public String getLedProduct() {
        return OptionDoc.string(value(true, "LedPwm/Product"));
    }

    public boolean isLedEnabled() {
        Boolean b = OptionDoc.bool(value(true, "LedPwm/Enabled"));
        // False while unknown, as well as when disabled.
        return b != null && b;
    }

    public Integer getLedChannelCount() {
        return OptionDoc.integer(local("LedPwm/ChannelCount"));
    }

    public Integer getLedChannelValue(int channel) {
        // Always remote; channel 1 reads "LedPwm/Channels/#1/Value".
        return OptionDoc.integer(value(true, "LedPwm/Channels/#" + channel + "/Value"));
    }

    // features, cloud and others

    public Boolean isLiveFeatureEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "Feature/Live"));
    }

    public Boolean isPlaybackFeatureEnabled(boolean remote) {
        return OptionDoc.bool(value(remote, "Feature/Playback"));
    }

    public void updateFeatureEnabled(boolean enabled) {
        // One switch sets both Live and Playback in the local copy.
        OptionDoc.put(mLocal, "Feature/Live", enabled);
        OptionDoc.put(mLocal, "Feature/Playback", enabled);
    }

    public Boolean getAlexa() {
        // Always the remote copy.
        return OptionDoc.bool(value(true, "Alexa/Enabled"));
    }

    /** The access points the device sees, as a JSON array of {"ssid","encrypt","signal"}. */
    public String getWirelessAPs() {
        // JSON text of the array, or null while no station data has been read.
        return json(local("WirelessStation/APs"));
    }

    /** The password of the device's own hotspot, in Base64. */
    public String getAPPassword() {
        return OptionDoc.string(local("WirelessManager/APPassword"));
    }

    public String getWirelessSSID() {
        return OptionDoc.string(local("WirelessStation/ssid"));
    }

    public Integer getWirelessSignal() {
        return OptionDoc.integer(local("WirelessCheck/Signal"));
    }

    public Integer getWirelessThroughput() {
        return OptionDoc.integer(local("WirelessCheck/Throughput"));
    }
}
