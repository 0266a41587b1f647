package com.bravora.modulemain.helper.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setting log of the device being set. The setting hub creates it; the sub-screens opened from
 * the hub add to the same log through {@link #restoreFromMemory()}; the hub uploads it when the
 * settings are saved, or drops it when they are not. A hub opened from another hub (a channel of a
 * gateway) has its own log while it is open; the other's is the shared one again after it.
 */
public class SettingLogger extends SettingLogCollector {

    public static final String LOG_MODULE_SETTING = "DeviceSetting";

    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_CHANNEL = "Channel";
    public static final String LOG_KEY_MODEL = "Model";
    public static final String LOG_KEY_FIRMWARE = "Firmware";
    public static final String LOG_KEY_TIMEZONE = "TimeZone";
    public static final String LOG_KEY_SYNC_TIME = "SyncTime";
    public static final String LOG_KEY_AUDIO = "Audio";
    public static final String LOG_KEY_RESET = "Reset";
    public static final String LOG_KEY_DST = "DST";
    public static final String LOG_KEY_DST_COUNTRY = "DSTCountry";
    public static final String LOG_KEY_DATE_FORMAT = "DateFormat";
    public static final String LOG_KEY_DEFINITION = "Definition";
    public static final String LOG_KEY_IMAGE_STYLE = "ImageStyle";
    public static final String LOG_KEY_MODE = "DayNightMode";
    public static final String LOG_KEY_PROMPT_LANGUAGE = "PromptLanguage";
    public static final String LOG_KEY_PROMPT_SOUND = "PromptSound";
    public static final String LOG_KEY_TIME_RECORD = "TimeRecord";
    public static final String LOG_KEY_TIME_RECORD_SCHEDULE = "TimeRecordSchedule";
    public static final String LOG_KEY_MOTION = "Motion";
    public static final String LOG_KEY_MOTION_PUSH = "MotionPush";
    public static final String LOG_KEY_MOTION_RECORD = "MotionRecord";
    public static final String LOG_KEY_MOTION_SENSITIVITY = "MotionSensitivity";
    public static final String LOG_KEY_HUMANOID_SENSITIVITY = "HumanoidSensitivity";
    public static final String LOG_KEY_WARN_TONE = "WarnTone";
    public static final String LOG_KEY_PIR_SCHEDULE = "PIRSchedule";
    public static final String LOG_KEY_PIR_DURATION = "PIRRecordDuration";
    public static final String LOG_KEY_PIR_DELAY = "PIRRecordDelay";
    public static final String LOG_KEY_FORMAT_TF = "FormatTF";
    public static final String LOG_KEY_CHANGE_WIFI = "ChangeWifi";
    public static final String LOG_KEY_UPGRADE = "UpgradeFirmware";

    /**
     * Top of a chain of open hubs' logs, linked through mPrevious. It is null when no hub is open.
     */
    private static SettingLogger sInstance;

    /**
     * The log of the hub that was open when this one was made (a channel's settings opened from a
     * gateway's hub): it is the shared one again once this one is done.
     */
    private final SettingLogger mPrevious;

    /**
     * Set once this log is uploaded or dropped. forget() steps past such logs when it picks the
     * next shared one.
     */
    private boolean mForgotten;

    /**
     * Set when the settings were left unsaved: the log is then not uploaded.
     */
    private boolean mDropped;

    public SettingLogger() {
        synchronized (SettingLogger.class) {
            // Pushes this log onto the chain, so the hub must create it before its sub-screens
            // call restoreFromMemory. For example, with gateway hub A and then channel hub B,
            // B.mPrevious is A and B is the shared log.
            mPrevious = sInstance;
            sInstance = this;
        }
    }

    /**
     * @return the log of the setting hub that is open, or null when none is
     */
    public static synchronized SettingLogger restoreFromMemory() {
        return sInstance;
    }

    @Override
    public void id(String deviceId) {
        put(LOG_KEY_DEVICE_ID, deviceId);
    }

    @Override
    public void channel(int channel) {
        put(LOG_KEY_CHANNEL, channel);
    }

    @Override
    public void setDeviceModule(String model) {
        put(LOG_KEY_MODEL, model);
    }

    @Override
    public void firmwareVersion(String version) {
        put(LOG_KEY_FIRMWARE, version);
    }

    @Override
    public void timezone(String timezone) {
        put(LOG_KEY_TIMEZONE, timezone);
    }

    @Override
    public void syncTime() {
        // Actions are stored as 1 and booleans as 1 / 0, so repeating a call overwrites the entry
        // rather than counting.
        put(LOG_KEY_SYNC_TIME, 1);
    }

    @Override
    public void enableAudio(boolean enable) {
        put(LOG_KEY_AUDIO, enable ? 1 : 0);
    }

    @Override
    public void setDeviceReset(int type) {
        put(LOG_KEY_RESET, type);
    }

    @Override
    public void enableDayLightTime(boolean enable) {
        put(LOG_KEY_DST, enable ? 1 : 0);
    }

    @Override
    public void setDayLightTimeCountry(String country) {
        put(LOG_KEY_DST_COUNTRY, country);
    }

    @Override
    public void setDateFormat(String format) {
        put(LOG_KEY_DATE_FORMAT, format);
    }

    @Override
    public void setVideoDefinition(String definition) {
        put(LOG_KEY_DEFINITION, definition);
    }

    @Override
    public void imageStyle(String style) {
        put(LOG_KEY_IMAGE_STYLE, style);
    }

    @Override
    public void mode(String mode) {
        put(LOG_KEY_MODE, mode);
    }

    @Override
    public void setPromptLanguage(String language) {
        put(LOG_KEY_PROMPT_LANGUAGE, language);
    }

    @Override
    public void enablePromptSound(boolean enable) {
        put(LOG_KEY_PROMPT_SOUND, enable ? 1 : 0);
    }

    @Override
    public void enableTimeRecord(boolean enable) {
        put(LOG_KEY_TIME_RECORD, enable ? 1 : 0);
    }

    @Override
    public void operateTimeRecordSchedule() {
        put(LOG_KEY_TIME_RECORD_SCHEDULE, 1);
    }

    @Override
    public void enableMotion(boolean enable) {
        put(LOG_KEY_MOTION, enable ? 1 : 0);
    }

    @Override
    public void enableMotionPush(boolean enable) {
        put(LOG_KEY_MOTION_PUSH, enable ? 1 : 0);
    }

    @Override
    public void enableMotionRecord(boolean enable) {
        put(LOG_KEY_MOTION_RECORD, enable ? 1 : 0);
    }

    @Override
    public void setMotionSensitivity(String level) {
        put(LOG_KEY_MOTION_SENSITIVITY, level);
    }

    @Override
    public void setHumanoidSensitivity(String level) {
        put(LOG_KEY_HUMANOID_SENSITIVITY, level);
    }

    @Override
    public void setWarnTome(String channelKey, int state) {
        // One entry per channel, kept together as {"sw1": state, ...}.
        JSONObject tones;
        // The tones are kept as one JSON string. It is read back and merged so the other channels
        // stay. For example, sw1 0 then sw2 3 gives {"sw1":0,"sw2":3}, and a later sw1 1 replaces
        // only the sw1 value.
        Object old = get(LOG_KEY_WARN_TONE);
        try {
            tones = old == null ? new JSONObject() : new JSONObject(old.toString());
            tones.put(channelKey, state);
        } catch (JSONException e) {
            // If the stored value does not parse, the entry is left as it was and this change is
            // not recorded.
            return;
        }
        put(LOG_KEY_WARN_TONE, tones.toString());
    }

    @Override
    public void modifyPIRSchedule() {
        put(LOG_KEY_PIR_SCHEDULE, 1);
    }

    @Override
    public void setPIRRecordDuration(int seconds) {
        put(LOG_KEY_PIR_DURATION, seconds);
    }

    @Override
    public void setPIRRecordDelayTime(int seconds) {
        put(LOG_KEY_PIR_DELAY, seconds);
    }

    @Override
    public void formatTFCard() {
        put(LOG_KEY_FORMAT_TF, 1);
    }

    @Override
    public void changeWifi() {
        put(LOG_KEY_CHANGE_WIFI, 1);
    }

    @Override
    public void upgradeFirmware() {
        put(LOG_KEY_UPGRADE, 1);
    }

    @Override
    public void clearLogNotSave() {
        // Set before forget() so that isUploaded already reports true for this log.
        mDropped = true;
        forget();
    }

    @Override
    public boolean isUploaded() {
        // True only after clearLogNotSave; uploading does not set it.
        return mDropped;
    }

    @Override
    protected boolean verifySelf() {
        // A log that never got a device id fails this check.
        return get(LOG_KEY_DEVICE_ID) != null;
    }

    @Override
    public String getSource() {
        return LOG_MODULE_SETTING;
    }

    @Override
    protected void afterUpload() {
        // After upload, this log is no longer handed out as the shared one.
        forget();
    }

    private void forget() {
        synchronized (SettingLogger.class) {
            mForgotten = true;
            // Pops every finished log from the top of the chain. If A finishes while B is open, A
            // stays until B finishes; then both go and sInstance is null. If B finishes first, A
            // is shared again.
            while (sInstance != null && sInstance.mForgotten) {
                sInstance = sInstance.mPrevious;
            }
        }
    }
}
