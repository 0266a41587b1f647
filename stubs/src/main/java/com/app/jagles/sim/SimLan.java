// Stand-in for the camera SDK com.app.jagles (SimLan): the LAN side of the cameras these machines
// don't have. It answers the app's multicast search for the simulated cameras and hands them the
// Wi-Fi that the app sends, on this machine only.
package com.app.jagles.sim;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Stand-in for the cameras on the LAN answering the app's multicast search (group
 * 239.255.255.251, port 12306): it joins the group on this machine's loopback interface and
 * answers each search ({"fromApp":true,"cmd":100,"requestID":n}) once for every simulated camera
 * that is up, with that camera's id, channel count, model and version and the interface's address;
 * while the phone's Wi-Fi is a camera's hotspot ("IPC" + id) only that camera answers. The Wi-Fi
 * command ({"fromApp":true,"cmd":101,"requestID":n,"deviceID":id,"ssid":..,"password":..}) goes to
 * the camera it names (one that names none, smart link's, to every camera not yet on a network):
 * the camera joins that Wi-Fi and answers with the request's id.
 * <p>
 * {@code SimLan lan = SimLan.start();} then point the app's search at the same interface with
 * {@code System.setProperty("lan.interface", lan.getInterfaceName())}; {@link #stop()} ends it.
 */
public final class SimLan {

    public static final String GROUP = "239.255.255.251";
    public static final int PORT = 12306;
    private static final int CMD_SEARCH_DEVICE = 100;
    private static final int CMD_SEND_WIFI = 101;
    private static final String HOTSPOT_PREFIX = "IPC";

    private final NetworkInterface mInterface;
    private final InetAddress mGroup;
    private final MulticastSocket mSocket;
    private final String mIp;

    private SimLan(NetworkInterface lan) throws IOException {
        mInterface = lan;
        mGroup = InetAddress.getByName(GROUP);
        mIp = ipv4Of(lan);
        mSocket = new MulticastSocket(PORT);
        mSocket.setNetworkInterface(lan);
        mSocket.setLoopbackMode(false);
        mSocket.joinGroup(new InetSocketAddress(mGroup, 0), lan);
        Thread thread = new Thread(this::serve, "SimLan");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts answering on the machine's loopback interface. */
    public static SimLan start() throws IOException {
        for (NetworkInterface lan : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (lan.isLoopback() && lan.isUp() && ipv4Of(lan) != null) {
                return new SimLan(lan);
            }
        }
        throw new SocketException("no loopback interface with an IPv4 address");
    }

    /** The name of the interface it answers on, for the app's "lan.interface" setting. */
    public String getInterfaceName() {
        return mInterface.getName();
    }

    public void stop() {
        mSocket.close();
    }

    private void serve() {
        byte[] buffer = new byte[8 * 1024];
        while (!mSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(packet);
                JSONObject message = new JSONObject(new String(packet.getData(), packet.getOffset(),
                        packet.getLength(), StandardCharsets.UTF_8));
                if (message.optBoolean("fromApp") && message.optInt("cmd") == CMD_SEARCH_DEVICE) {
                    String hotspot = phoneHotspot();
                    for (SimCamera camera : SimCameras.all()) {
                        if (camera.isOnline() && (hotspot == null || hotspot.equals(camera.getId()))) {
                            send(answer(camera, message.optInt("requestID")));
                        }
                    }
                } else if (message.optBoolean("fromApp") && message.optInt("cmd") == CMD_SEND_WIFI) {
                    String named = message.optString("deviceID", null);
                    for (SimCamera camera : SimCameras.all()) {
                        if (named == null ? !camera.isOnline() : named.equals(camera.getId())) {
                            // the app sends them plain (the search answer claims no "ssidEncrypt")
                            camera.joinWifi(base64(message.optString("ssid")), base64(message.optString("password")));
                            send(new JSONObject().put("requestID", message.optInt("requestID")).put("fromApp", false)
                                    .put("deviceID", camera.getId()).toString());
                        }
                    }
                }
            } catch (JSONException ignored) {
                // not a message of the search protocol
            } catch (IOException e) {
                return;
            }
        }
    }

    private void send(String message) throws IOException {
        byte[] reply = message.getBytes(StandardCharsets.UTF_8);
        mSocket.send(new DatagramPacket(reply, reply.length, mGroup, PORT));
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The id of the camera whose hotspot the phone's Wi-Fi is on, as the phone reports it; else null. */
    private static String phoneHotspot() {
        Application app = ActivityThread.currentApplication();
        WifiManager manager = app == null ? null : (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        return ssid.startsWith(HOTSPOT_PREFIX) ? ssid.substring(HOTSPOT_PREFIX.length()) : null;
    }

    private String answer(SimCamera camera, int requestID) throws JSONException {
        JSONObject info = camera.getSettings(0).optJSONObject("DeviceInfo");
        JSONObject reply = new JSONObject();
        reply.put("requestID", requestID);
        reply.put("fromApp", false);
        reply.put("deviceID", camera.getId());
        reply.put("eseeID", camera.getId());
        reply.put("ip", mIp);
        reply.put("port", 0);
        reply.put("channelCount", camera.getChannelCount());
        reply.put("deviceType", 0);
        reply.put("model", info == null ? "" : info.optString("Model"));
        reply.put("version", info == null ? "" : info.optString("FWVersion"));
        return reply.toString();
    }

    private static String ipv4Of(NetworkInterface lan) {
        for (InetAddress address : Collections.list(lan.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return address.getHostAddress();
            }
        }
        return null;
    }
}
