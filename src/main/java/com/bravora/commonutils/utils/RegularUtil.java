package com.bravora.commonutils.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: account names, passwords, e-mail addresses, phone numbers.
 */
public class RegularUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern SPACE = Pattern.compile("\\s");
    /** Anything but letters, digits, '_' and '-' (Chinese is checked on its own). */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^A-Za-z0-9_\\-\\u4e00-\\u9fa5]");
    /** Characters that break the device's request protocol. */
    private static final Pattern UNSUPPORTED_SPECIAL_CHAR = Pattern.compile("[\"'\\\\&=\\s]");
    private static final Pattern ANGLE = Pattern.compile("[<>]");
    /** A device password: up to 32 visible ASCII characters. */
    private static final Pattern DEV_PWD = Pattern.compile("^[\\x21-\\x7e]{0,32}$");
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
    /** A phone number, optionally with its country calling code: "13800000000", "+8613800000000". */
    private static final Pattern MOBILE = Pattern.compile("^(\\+[0-9]{1,4})?[0-9]{5,15}$");
    /** A phone number with its country calling code. */
    private static final Pattern AREA_PHONE = Pattern.compile("^\\+[0-9]{1,4}[- ]?[0-9]{5,15}$");
    private static final Pattern BASE64 = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");
    /** Presets are numbered 1 to 255. */
    private static final int PRESET_MIN = 1;
    private static final int PRESET_MAX = 255;

    /**
     * Whether bit `bit` (0 = lowest) of value is set; the brand configuration packs switches this
     * way.
     */
    public static boolean binaryValue(int value, int bit) {
        // Example: value 5 (binary 101) gives true for bits 0 and 2 and false for bit 1. Java uses
        // only the low five bits of the shift count, so bit 32 reads bit 0.
        return ((value >> bit) & 1) == 1;
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    public static boolean isContainSpace(String str) {
        return str != null && SPACE.matcher(str).find();
    }

    public static boolean isContainSpecialChar(String str) {
        // Chinese characters pass this check; use isContainChinese to reject them.
        return str != null && SPECIAL_CHAR.matcher(str).find();
    }

    public static boolean isContainUnsupportedSpecialChar(String str) {
        return str != null && UNSUPPORTED_SPECIAL_CHAR.matcher(str).find();
    }

    public static boolean isContainAngle(String str) {
        return str != null && ANGLE.matcher(str).find();
    }

    /**
     * Whether every character survives URL encoding as plain ASCII, which the device requires.
     */
    public static boolean isURLEncodeSupport(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Control characters below the space, DEL and every non-ASCII character fail; the
            // space itself passes.
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDevPwdMatchCorrect(String str) {
        // An empty password matches, since the pattern allows zero characters; the space lies
        // outside the allowed range.
        return str != null && DEV_PWD.matcher(str).matches();
    }

    public static boolean checkMailFormat(String str) {
        return str != null && MAIL.matcher(str).matches();
    }

    public static boolean isNumberPure(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean isMobilePhoneNumber(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isAreaPhoneNumber(String str) {
        return str != null && AREA_PHONE.matcher(str).matches();
    }

    public static boolean isBase64(String str) {
        // The pattern matches the empty string, so the empty string is ruled out first.
        return str != null && !str.isEmpty() && BASE64.matcher(str).matches();
    }

    /**
     * Whether the text is a preset number in range.
     */
    public static boolean isContainPresetParameter(String str) {
        // The length limit keeps parseInt from overflowing on long digit strings; "007" passes as
        // 7, while "0" and "256" fail the range check.
        if (!isNumberPure(str) || str.length() > 3) {
            return false;
        }
        int preset = Integer.parseInt(str);
        return preset >= PRESET_MIN && preset <= PRESET_MAX;
    }
}
