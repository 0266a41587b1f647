package com.bravora.modulemain.helper.log;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 设备设置日志：一次进入设置到离开期间做了哪些修改
 */
public abstract class SettingLogCollector extends CommonStsLog {

    /**
     * SettingLogger requires this id in verifySelf, so every log must be given it.
     */
    public abstract void id(String deviceId);

    public abstract void channel(int channel);

    public abstract void setDeviceModule(String model);

    public abstract void firmwareVersion(String version);

    public abstract void timezone(String timezone);

    /**
     * Records that a sync was done; it carries no time value.
     */
    public abstract void syncTime();

    public abstract void enableAudio(boolean enable);

    /**
     * @param type 0 restart asked, 1 restart done, 2 reset and delete, 3 reset and delete with the
     *             alarm messages cleared
     */
    public abstract void setDeviceReset(int type);

    public abstract void enableDayLightTime(boolean enable);

    public abstract void setDayLightTimeCountry(String country);

    public abstract void setDateFormat(String format);

    public abstract void setVideoDefinition(String definition);

    public abstract void imageStyle(String style);

    /**
     * @param mode the day / night (IR-cut) mode
     */
    public abstract void mode(String mode);

    public abstract void setPromptLanguage(String language);

    public abstract void enablePromptSound(boolean enable);

    public abstract void enableTimeRecord(boolean enable);

    /**
     * Records only that the schedule was worked on, not what changed. modifyPIRSchedule does the
     * same for the PIR schedule.
     */
    public abstract void operateTimeRecordSchedule();

    public abstract void enableMotion(boolean enable);

    public abstract void enableMotionPush(boolean enable);

    public abstract void enableMotionRecord(boolean enable);

    public abstract void setMotionSensitivity(String level);

    public abstract void setHumanoidSensitivity(String level);

    /**
     * @param channelKey "sw" followed by the 1-based channel
     * @param state      0 / 1 prompt tone off / on, 2 / 3 alarm tone on / off
     */
    public abstract void setWarnTome(String channelKey, int state);

    public abstract void modifyPIRSchedule();

    /**
     * Both PIR values are in seconds and are recorded as given.
     */
    public abstract void setPIRRecordDuration(int seconds);

    public abstract void setPIRRecordDelayTime(int seconds);

    /**
     * These actions leave a single mark however often they are called.
     */
    public abstract void formatTFCard();

    public abstract void changeWifi();

    public abstract void upgradeFirmware();

    /**
     * Drops what was collected: the settings were not saved, so nothing is uploaded.
     */
    public abstract void clearLogNotSave();
}
