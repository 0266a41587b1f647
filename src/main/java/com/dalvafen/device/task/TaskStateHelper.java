/*
 * Defines the general task states and a three-value state for tasks that read or write device
 * configuration, and maps the first onto the second.
 */
package com.dalvafen.device.task;

import com.dalvafen.device.dev.DeviceSetupTag;

/**
 * 任务执行状态
 */
public class TaskStateHelper {

    /**
     * 一般任务的状态
     */
    public enum STATE {
        NONE, RUNNING, SUCCEED, FAILED, TIMEOUT, SKIPPED
    }

    /**
     * 通过P2P通道读写设备配置（远程配置、时区、详细信息）的状态
     */
    public enum VCON {
        NONE, GOT, FAILED
    }

    /**
     * 该任务是否读写设备配置，其状态用 {@link VCON} 表示
     */
    public static boolean isVconTask(DeviceSetupTag tag) {
        return tag == DeviceSetupTag.GET_DEVICE_SETUP_INFO
                || tag == DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE
                || tag == DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO;
    }

    /**
     * 由一般状态得到设备配置状态
     */
    public static VCON toVcon(STATE state) {
        if (state == STATE.SUCCEED) {
            return VCON.GOT;
        }
        // Failure and timeout both become FAILED; RUNNING, SKIPPED and NONE all map to NONE.
        if (state == STATE.FAILED || state == STATE.TIMEOUT) {
            return VCON.FAILED;
        }
        return VCON.NONE;
    }
}
