// Stand-in for the camera SDK com.app.jagles (RemoteHelper), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.helper.remote;

import android.util.Base64;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimLink;

import org.json.JSONObject;

/**
 * Stand-in for the camera SDK's remote commands. Each one is answered by the simulated camera
 * from its settings document; the answer (JSON: {"Result":..,"IPCam":{..},"CapabilitySet":{..}},
 * with "option":"success" when a set command was taken, or {"Result":2} for a refused login)
 * comes back as the LocalBroadcastManager broadcast "ja_result_remote_data" with the extras
 * "ja_key_remote_device" and "ja_key_remote_message".
 */
public class RemoteHelper {

    public static void getDeviceInfo(String connectKey, final int channel, String verify, String user, String pwd) {
        SimLink.remote(connectKey, user, pwd, camera -> camera.remoteInfo(channel));
    }

    public static void getWifiFormDevice(String connectKey, final int channel, String verify, String user, String pwd) {
        SimLink.remote(connectKey, user, pwd, camera -> camera.remoteInfo(channel, "WirelessStation"));
    }

    public static void setDeviceAPPwd(String connectKey, final int channel, final String base64NewPwd, String verify,
                                      String user, String pwd) {
        SimLink.remote(connectKey, user, pwd, camera -> {
            section(camera, channel, "WirelessManager").put("APPassword", base64NewPwd);
            // a set command's reply tells that the camera took it
            return new JSONObject(camera.remoteInfo(channel, "WirelessManager")).put("option", "success").toString();
        });
    }

    public static void setDeviceWifiSetting(String connectKey, final int channel, final String ssid, final String wifiPwd,
                                            String verify, String user, String pwd) {
        SimLink.remote(connectKey, user, pwd, camera -> {
            JSONObject station = section(camera, channel, "WirelessStation");
            station.put("ssid", Base64.encodeToString(ssid.getBytes(), Base64.NO_WRAP));
            station.put("Password", wifiPwd);
            return camera.remoteInfo(channel, "WirelessStation");
        });
    }

    private static JSONObject section(SimCamera camera, int channel, String name) throws org.json.JSONException {
        JSONObject doc = camera.getSettings(channel < camera.getChannelCount() ? channel : 0);
        JSONObject section = doc.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            doc.put(name, section);
        }
        return section;
    }
}
