// Stand-in for the camera SDK com.app.jagles (DisplayUtil), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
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
