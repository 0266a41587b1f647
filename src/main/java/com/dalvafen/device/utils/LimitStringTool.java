/*
 * Keeps text within a UTF-8 byte limit rather than a character limit. byteCount encodes the whole
 * string to measure it, isMoreThanLimitCount tests a string against the limit, and limitByteCount
 * uses the start/count positions of a text change to trim only the newly typed segment.
 * limitByteCount returns the shortened text and the cursor index, or null when the text already
 * fits.
 */
package com.dalvafen.device.utils;

import java.nio.charset.StandardCharsets;

/**
 * 按UTF-8字节数限制输入长度
 */
public class LimitStringTool {

    private LimitStringTool() {
    }

    /**
     * 截短后的文字及光标位置
     */
    public static class LimitString {
        /**
         * Shortened text, exposed through toString.
         */
        private final String mText;
        /**
         * Cursor index just after the kept input, never past the end of the text.
         */
        private final int mSelectPosition;

        LimitString(String text, int selectPosition) {
            mText = text;
            mSelectPosition = selectPosition;
        }

        public int getSelectPosition() {
            return mSelectPosition;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    private static int byteCount(CharSequence s) {
        // Counts encoded bytes, not chars: "a中" is 2 chars but 1 + 3 = 4 bytes.
        return s.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * 文字的UTF-8字节数是否超过限制
     */
    public static boolean isMoreThanLimitCount(String text, int limit) {
        return text != null && byteCount(text) > limit;
    }

    /**
     * 输入变化后文字超过字节限制时，从本次输入的内容中去掉超出的部分
     *
     * @param text   变化后的文字
     * @param start  本次输入的开始位置
     * @param before 被替换的长度
     * @param count  本次输入的长度
     * @param limit  字节数上限
     * @return 未超过限制时返回 null
     */
    public static LimitString limitByteCount(String text, int start, int before, int count, int limit) {
        if (text == null || byteCount(text) <= limit) {
            return null;
        }
        // Clamps the typed range so substring cannot go out of bounds when start/count overshoot
        // the text.
        int end = Math.min(start + count, text.length());
        start = Math.max(0, Math.min(start, end));
        String head = text.substring(0, start);
        String input = text.substring(start, end);
        String tail = text.substring(end);
        // 去掉本次输入末尾的字符直到不超过限制（按码点，避免截断代理对）
        while (input.length() > 0 && byteCount(head + input + tail) > limit) {
            input = input.substring(0, input.offsetByCodePoints(input.length(), -1));
        }
        String result = head + input + tail;
        // Second pass for when removing all typed input still leaves the text over the limit, such
        // as when start/count do not describe the real insertion; it then cuts code points from
        // the end of the whole string.
        while (byteCount(result) > limit && result.length() > 0) {
            result = result.substring(0, result.offsetByCodePoints(result.length(), -1));
        }
        // Clamped because the second pass may have cut the text shorter than head plus input.
        int position = Math.min(head.length() + input.length(), result.length());
        return new LimitString(result, position);
    }
}
