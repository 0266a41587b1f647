package com.app.jagles.realDevice;

import com.dalvafen.bussiness.device.common.DevProperty;

/**
 * Stand-in for the camera SDK's device property (id, DDNS host and port, login, verify); it adds
 * nothing to the app's {@link DevProperty}.
 */
public class JADevProperty extends DevProperty {
}
