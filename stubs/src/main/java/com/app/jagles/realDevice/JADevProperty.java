// Stand-in for the camera SDK com.app.jagles (JADevProperty), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.realDevice;

import com.dalvafen.bussiness.device.common.DevProperty;

/**
 * Stand-in for the camera SDK's device property (id, DDNS host and port, login, verify); it adds
 * nothing to the app's {@link DevProperty}.
 */
public class JADevProperty extends DevProperty {
}
