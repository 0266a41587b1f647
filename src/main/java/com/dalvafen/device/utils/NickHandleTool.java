/*
 * Cleans device nicknames by walking strings code point by code point. isEmoji tests fixed Unicode
 * ranges, isContainEmoji reports whether any code point matches, and formatNick removes matching
 * and ISO control characters, then trims.
 */
package com.dalvafen.device.utils;

/**
 * 设备昵称的处理
 */
public class NickHandleTool {

    private NickHandleTool() {
    }

    private static boolean isEmoji(int codePoint) {
        // Covers the pictograph blocks, the miscellaneous symbols and dingbats, the variation
        // selectors, the zero-width joiner and the tag characters, so the glue parts of an emoji
        // sequence are removed too.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isContainEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            // Advances by 2 for a supplementary code point, so a surrogate pair is not read as two
            // chars.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 去掉表情符号和控制字符，并去掉首尾空白
     */
    public static String formatNick(String nick) {
        if (nick == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < nick.length(); ) {
            int codePoint = nick.codePointAt(i);
            if (!isEmoji(codePoint) && !Character.isISOControl(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // Trims after filtering, so spaces left at the ends beside removed emoji go as well.
        return builder.toString().trim();
    }
}
