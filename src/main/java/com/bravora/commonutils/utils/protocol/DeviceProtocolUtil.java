package com.bravora.commonutils.utils.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages the app multicasts to devices on the LAN (port 12306): JSON objects with
 * "fromApp": true, the command and its parameters. Devices answer with the same requestID.
 */
public class DeviceProtocolUtil {

    /** Search for devices: (requestID). */
    public static final int CMD_SEARCH_DEVICE = 100;
    /** Give a device a Wi-Fi to join: (requestID, deviceID, ssid, password, custom). */
    public static final int CMD_SEND_WIFI = 101;
    /** Ask a device for the Wi-Fi it sees: (deviceID, requestID). */
    public static final int CMD_DEVICE_LOCAL_WIFI = 107;

    /**
     * The message of the command with its parameters, in the order given for each command; null
     * parameters are left out.
     */
    public static String getString(int cmd, Object... params) {
        String[] keys;
        switch (cmd) {
            case CMD_SEARCH_DEVICE:
                keys = new String[]{"requestID"};
                break;
            case CMD_SEND_WIFI:
                keys = new String[]{"requestID", "deviceID", "ssid", "password", "custom"};
                break;
            case CMD_DEVICE_LOCAL_WIFI:
                keys = new String[]{"deviceID", "requestID"};
                break;
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("fromApp", true);
            message.put("cmd", cmd);
            // Parameters beyond the command's keys are dropped, and missing trailing ones are
            // simply left out.
            for (int i = 0; i < keys.length && i < params.length; i++) {
                // A null skips its own key but keeps the positions of the parameters after it.
                if (params[i] != null) {
                    message.put(keys[i], params[i]);
                }
            }
        } catch (JSONException e) {
            // Reached, for example, by a NaN or infinite number, which JSON can't hold.
            throw new IllegalStateException(e);
        }
        return message.toString();
    }
}
