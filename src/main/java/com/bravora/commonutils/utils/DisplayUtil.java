package com.bravora.commonutils.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions.
 */
public class DisplayUtil {

    /**
     * Adding devices goes through the one union entrance (set from the brand configuration).
     */
    public static boolean USE_UNION_ENTRANCE = false;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dip2px(Context context, float dp) {
        return dp * getDisplayMetrics(context).density;
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 1.5 dp at
        // density 3 is 4.5 px, giving 5.
        return (int) (dip2px(context, dp) + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, unlike density.
        return sp * getDisplayMetrics(context).scaledDensity;
    }

    public static float px2sp(Context context, float px) {
        return px / getDisplayMetrics(context).scaledDensity;
    }
}
