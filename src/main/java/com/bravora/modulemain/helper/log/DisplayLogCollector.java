package com.bravora.modulemain.helper.log;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 预览/回放日志：一次观看的连接、出流、回放、云台和电池等情况
 */
public abstract class DisplayLogCollector extends CommonStsLog {

    public abstract void setDeviceId(String deviceId);

    public abstract void setChannelCount(int count);

    /**
     * @param status 1 the channel plays, 0 it failed
     */
    public abstract void setChannelStatus(int channel, int status);

    /**
     * @param status 1 switching to the channel worked, 0 it failed
     */
    public abstract void setChannelChangeStatus(int channel, int status);

    /**
     * @param hardware true when the hardware decoder is used
     */
    public abstract void setCodec(boolean hardware);

    public abstract void setTfCardStatus(String status);

    /**
     * connect/connectFinish, startStream/streamSuccess and startPlayback/stopPlayback are pairs.
     * In DisplayLogger, a finish without a start is ignored.
     */
    public abstract void connect();

    public abstract void connectFinish();

    public abstract void startStream();

    public abstract void streamSuccess();

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void recordFound(boolean found);

    public abstract void record();

    public abstract void battery(int battery);

    public abstract void batterySleep();

    public abstract void batteryWake();

    public abstract void ptzControl();

    public abstract void pTZRate(int rate);

    /**
     * @param state 1 cruise turned on, 0 off
     */
    public abstract void criuseOn(int state);

    public abstract void gestureOn(int on);

    public abstract void selfCheck();

    public abstract void lightCtrl();

    /**
     * @param splitMode the split mode of the picture when leaving
     */
    public abstract void spilt(int splitMode);

    /**
     * @param mode 0 wall mount, 1 ceiling mount
     */
    public abstract void install(int mode);
}
