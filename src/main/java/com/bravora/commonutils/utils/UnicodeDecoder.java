package com.bravora.commonutils.utils;

/**
 * Turns "\\uXXXX" escapes (how the server sends some names) into their characters.
 */
public class UnicodeDecoder {

    public static String decode(String text) {
        if (text == null || !text.contains("\\u")) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // All four hex digits must be present, which means i + 5 must be a valid index.
            if (i + 5 < text.length() && text.charAt(i) == '\\' && text.charAt(i + 1) == 'u') {
                String hex = text.substring(i + 2, i + 6);
                try {
                    // Each escape gives one UTF-16 unit, so a surrogate pair comes out right when
                    // both halves are escaped in order.
                    builder.append((char) Integer.parseInt(hex, 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: copied as it is
                }
            }
            builder.append(text.charAt(i));
            i++;
        }
        return builder.toString();
    }
}
