package com.dalvafen.bussiness.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules about device ids and device hotspots.
 *
 * A device id (ESee ID) is 7 to 11 digits. A device's own Wi-Fi hotspot is named "IPC" followed
 * by its id, with an optional "_" or "-" between (for example "IPC_123456789"); devices found on
 * the LAN report their id in the same form. A QR code may carry an id followed by "?" and
 * parameters ("123456789?type=2").
 */
public class DeviceTool {

    private static final Pattern ESEE_ID = Pattern.compile("\\d{7,11}");
    /**
     * The quotes are optional because Android's WifiInfo.getSSID() returns UTF-8 names in quotes.
     * "IPC123456789" and "\"ipc-1234567\"" match; 12 digits do not.
     */
    private static final Pattern DEVICE_SSID = Pattern.compile("^\"?IPC[_-]?(\\d{7,11})\"?$", Pattern.CASE_INSENSITIVE);
    /**
     * The lookarounds keep a 12-digit run from yielding 11 of its digits.
     */
    private static final Pattern ID_IN_TEXT = Pattern.compile("(?<!\\d)(\\d{7,11})(?!\\d)");
    private static final String RANDOM_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public static boolean isEseeId(String text) {
        return text != null && ESEE_ID.matcher(text.trim()).matches();
    }

    /** Whether a typed id can be a device id: 6 to 32 letters or digits (cloud, P2P or serial ids). */
    public static boolean isConformToAnEseeId(String text) {
        // Surrounding spaces are allowed; inner ones are not.
        return text != null && text.trim().matches("[0-9A-Za-z]{6,32}");
    }

    /** An id followed by "?" and parameters, as the QR codes of newer devices carry. */
    public static boolean isExtraEseeId(String text) {
        if (text == null) {
            return false;
        }
        int cut = text.indexOf('?');
        // "123456789?type=2" passes; "123456789?" and "?type=2" do not.
        return cut > 0 && cut < text.length() - 1 && isEseeId(text.substring(0, cut));
    }

    /** Whether a Wi-Fi network is a device's own hotspot. */
    public static boolean isEseeDevice(String ssid) {
        return ssid != null && DEVICE_SSID.matcher(ssid.trim()).matches();
    }

    /**
     * The device id in a hotspot name, a LAN device id or a code; null when there is none. The
     * hotspot form is read first, else the one run of 7 to 11 digits in the text.
     */
    public static String getEseeIdFromSSID(String text) {
        if (text == null) {
            return null;
        }
        Matcher ssid = DEVICE_SSID.matcher(text.trim());
        if (ssid.matches()) {
            return ssid.group(1);
        }
        Matcher m = ID_IN_TEXT.matcher(text);
        String found = null;
        // Two runs make the id ambiguous: "1234567 to 7654321" gives null.
        while (m.find()) {
            if (found != null) {
                return null;
            }
            found = m.group(1);
        }
        return found;
    }

    /** Whether the phone is on a device's own hotspot now. */
    public static boolean isConnectOnIPC(Context context) {
        // The application context is used so the service holds no activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return false;
        }
        WifiInfo info = manager.getConnectionInfo();
        return info != null && isEseeDevice(info.getSSID());
    }

    /**
     * The login password of a device held by one account (monopoly): derived from its id and the
     * password the account keeps, so only that account can log in.
     */
    public static String calcDevicePassword(String eseeId, String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The input is id + ":" + password, with null taken as empty. Changing it changes
            // every derived password.
            byte[] digest = md5.digest(((eseeId == null ? "" : eseeId) + ":" + (password == null ? "" : password))
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Only the first 8 digest bytes are used, giving 16 lowercase hex characters.
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh 8-character password for a device, ending with the last two characters of its id. */
    public static String getRandomPassword(String eseeId) {
        // The alphabet leaves out l, o, I, O, 0 and 1.
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            password.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        // A null id or one shorter than 2 characters ends the password with "00".
        String tail = eseeId == null || eseeId.length() < 2 ? "00" : eseeId.substring(eseeId.length() - 2);
        return password.append(tail).toString();
    }
}
