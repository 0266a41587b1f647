package com.bradelor.moduleperson.utils;

import android.content.Context;

import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：文字格式化</p>
 */
public class StringFormatUtils {

    /**
     * The text of resId followed by the number, e.g. "Share number 3".
     */
    public static String num2Format(Context context, int resId, int num) {
        // The number is appended after a space, so resId must be plain text with no placeholder.
        return context.getResources().getString(resId) + " " + num;
    }

    /**
     * A cloud plan's recording cycle and length: ceil is the number of days the recordings are
     * kept (the cycle), length the number of days the plan runs.
     */
    public static String CloudCeil2String(Context context, int ceil, int length) {
        // SRC_day must hold one integer placeholder; e.g. ceil 7, length 30 gives the cycle text,
        // SRC_day with 7, " / ", SRC_day with 30.
        return context.getResources().getString(SrcStringManager.SRC_cloud_video_cycle) + " "
                + String.format(context.getResources().getString(SrcStringManager.SRC_day), ceil) + " / "
                + String.format(context.getResources().getString(SrcStringManager.SRC_day), length);
    }
}
