package com.bravora.commonutils.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and Base64 of the app's strings: MD5 names of cached files, Base64 of Wi-Fi names and
 * passwords sent to devices.
 */
public class EncryptionUtil {

    /**
     * The MD5 digest of the bytes as 32 lower-case hex digits.
     */
    public static String encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, then low nibble, each masked so a negative byte still gives
                // two digits; for example, byte -1 becomes "ff".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 of the UTF-8 bytes of the text, on one line.
     */
    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The text of a Base64 string; the string itself when it is not Base64.
     */
    public static String decodeBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // Base64.DEFAULT also accepts line breaks; bytes that are not valid UTF-8 come out as
            // replacement characters.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }
}
