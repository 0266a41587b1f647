package com.bravora.commonutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The phone's network: connected or not, mobile data or Wi-Fi, which Wi-Fi.
 */
public class NetworkUtil {

    /** The SSID the platform reports when the app may not read it (no location permission). */
    public static final String UNKNOWN_SSID = "unknown ssid";
    /** Device hotspots are named "IPC" followed by the device id. */
    private static final String DEVICE_HOTSPOT_PREFIX = "IPC";
    /**
     * Returned when no wlan0 hardware address can be read.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /** The network the process was bound to for talking to a device hotspot, if any. */
    private static Network sForcedNetwork;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the phone is on mobile data (traffic costs the user).
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The Wi-Fi the phone is on: {SSID without quotes, WifiInfo}; null when not on Wi-Fi. The SSID
     * is "unknown ssid" when the app may not read it.
     */
    public static Object[] getCurrentConnectWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi counts. On mobile data the Wi-Fi manager is never asked.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        // The Wi-Fi manager is taken from the application context so it is not tied to an
        // activity's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return new Object[]{stripSSID(wifiInfo.getSSID()), wifiInfo};
    }

    /**
     * When the phone is on a device's hotspot ("IPC" + device id): {device id, SSID}; else null.
     */
    public static String[] getCurrentWifiConnectedInfo(Context context) {
        Object[] wifi = getCurrentConnectWifi(context);
        if (wifi == null) {
            return null;
        }
        String ssid = (String) wifi[0];
        if (ssid == null || !ssid.startsWith(DEVICE_HOTSPOT_PREFIX)) {
            return null;
        }
        // Example: "IPC12345" leaves "12345" as the id, which must still pass
        // RegularUtil.isNumberPure.
        String id = ssid.substring(DEVICE_HOTSPOT_PREFIX.length());
        if (!RegularUtil.isNumberPure(id)) {
            return null;
        }
        return new String[]{id, ssid};
    }

    private static String stripSSID(String ssid) {
        // A missing SSID reads as unknown, the same as one the app may not read.
        if (ssid == null) {
            return UNKNOWN_SSID;
        }
        // The platform wraps a readable SSID in double quotes. The length check keeps a lone quote
        // from reaching substring(1, 0), which throws.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        // The platform's "<unknown ssid>" becomes "unknown ssid", equal to UNKNOWN_SSID.
        if (ssid.startsWith("<") && ssid.endsWith(">")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Whether two Wi-Fi names are the same local network: equal, or the 2.4 GHz and 5 GHz names of
     * one router ("Home", "Home_5G", "Home-5GHz").
     */
    public static boolean isLookAsLanNetwork(String ssid, String otherSsid) {
        if (ssid == null || otherSsid == null) {
            return false;
        }
        return baseName(ssid).equals(baseName(otherSsid));
    }

    private static String baseName(String ssid) {
        // Lower-casing in the root locale gives the same result under every system language, for
        // example no dotless i in Turkish.
        String name = stripSSID(ssid).trim().toLowerCase(Locale.ROOT);
        // Example: "Home_5G", "home-5ghz", "Home 2.4G" and "Home" all become "home". Only one band
        // suffix at the very end is removed.
        return name.replaceAll("[-_ ]?(5g|2\\.4g|2g)(hz)?$", "");
    }

    /**
     * The Wi-Fi MAC address of the phone, or 02:00:00:00:00:00 when the system hides it.
     */
    public static String getAddressMAC(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the Wi-Fi interface counts, and the first wlan0 without an address ends the
                // search.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte becomes two lowercase hex digits. A byte of -1 prints as "ff", and
                    // the root locale keeps the digits ASCII.
                    builder.append(String.format(Locale.ROOT, "%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }

    /**
     * Whether the app's traffic is bound to a device's hotspot.
     */
    public static boolean hasForceWifiConnection() {
        return sForcedNetwork != null;
    }

    /**
     * Lets the app's traffic use the phone's default network again.
     */
    public static void cancelForceWifiConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Binding to null sends the process's new sockets over the default network again.
            manager.bindProcessToNetwork(null);
        }
        // Cleared even without a connectivity manager, so hasForceWifiConnection reports false
        // afterwards.
        sForcedNetwork = null;
    }
}
