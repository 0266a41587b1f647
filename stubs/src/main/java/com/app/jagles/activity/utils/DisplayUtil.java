package com.app.jagles.activity.utils;

import android.content.Context;

/**
 * Stand-in for the camera SDK's display helper.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
