// Stand-in for the camera SDK com.app.jagles (JALivePlayer), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.player;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.player.DevicePlayer;

/**
 * Stand-in for the camera SDK's live player; the streams it plays come from the simulated
 * cameras through {@link com.app.jagles.realDevice.JADevice}.
 */
public class JALivePlayer extends DevicePlayer {

    public JALivePlayer(MonitorDevice device) {
        super(device, TYPE_LIVE);
    }
}
