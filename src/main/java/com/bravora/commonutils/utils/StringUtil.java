package com.bravora.commonutils.utils;

import java.util.Locale;

/**
 * Texts of values the screens show.
 */
public class StringUtil {

    /**
     * A data amount in MB as the 4G screens show it: "512M" below 1 GB, "1.5G" from 1 GB on
     * (at most two decimals, without trailing zeros); negative amounts (unknown) show as "0M".
     */
    public static String formatFlow(float megabytes) {
        if (megabytes < 0) {
            megabytes = 0;
        }
        // Example: 1536 gives "1.5G" and 512 gives "512M".
        if (megabytes >= 1024) {
            return trim(megabytes / 1024) + "G";
        }
        return trim(megabytes) + "M";
    }

    private static String trim(float value) {
        String text = String.format(Locale.US, "%.2f", value);
        if (text.contains(".")) {
            // Locale.US keeps '.' as the separator these patterns expect; "1.50" becomes "1.5" and
            // "2.00" becomes "2".
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }
}
