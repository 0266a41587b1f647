package com.bravora.modulemain.helper.log;

import com.dalvafen.http.log.CommonStsLog;

/**
 * 云存储服务页日志：设备、通道数和各通道云录像开关的状态与修改结果
 */
public abstract class CloudServicesLogCollector extends CommonStsLog {

    /**
     * CloudServicesLogger treats the log as valid only after this has been set.
     */
    public abstract void setDeviceId(String deviceId);

    public abstract void setChannelCount(int count);

    /**
     * @param status 1 the channel's cloud upload is on, 0 off
     */
    public abstract void setChannelStatus(int channel, int status);

    /**
     * @param status 1 switching the channel's cloud upload worked, 0 it failed
     */
    public abstract void setChannelChangeStatus(int channel, int status);
}
