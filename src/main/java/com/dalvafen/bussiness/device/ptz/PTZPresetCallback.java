/*
 * Reports whether a preset load succeeded and PTZ.getPresets was refreshed.
 */
package com.dalvafen.bussiness.device.ptz;

public interface PTZPresetCallback {
    void onPresetAvailable(boolean success);
}
