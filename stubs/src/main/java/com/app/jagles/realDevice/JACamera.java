// Stand-in for the camera SDK com.app.jagles (JACamera), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.realDevice;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.common.CamProperty;

/**
 * Stand-in for the camera SDK's camera (one channel of a {@link JADevice}); all it does goes
 * through its device.
 */
public class JACamera extends MonitorCamera {

    public JACamera(int channel) {
        super(channel);
    }

    public JACamera(CamProperty property) {
        super(property);
    }
}
