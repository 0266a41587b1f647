package com.dalvafen.bussiness.device.option;

import com.dalvafen.bussiness.device.base.MonitorDevice;

/**
 * Reports the end of an option session.
 * code: 0 done, 1 bad reply, 2 user or password refused, 3 device not connected, 4 timed out.
 * kind: 0 for a get session, 1 for a set session.
 * failed: the number of sections or commands the device could not serve (0 when all went through).
 */
public interface OptionSessionCallback {
    /**
     * kind tells get (0) from set (1). When there was no reply, failed counts every section the
     * session asked for.
     */
    void onSessionListener(MonitorDevice device, int code, int kind, int failed);
}
