package com.bravora.commonutils.weight;

import android.content.Context;

import com.bravora.commonutils.dialog.AlertToast;

/**
 * Toast in the middle of the screen with an icon above its text.
 */
public class JAIconToast {

    /**
     * This class has no instances and is used only through show.
     */
    private JAIconToast() {
    }

    /**
     * Each call creates and shows a new toast.
     */
    public static void show(Context context, int iconRes, int textRes) {
        AlertToast toast = new AlertToast(context);
        toast.setImageResource(iconRes);
        toast.setImageText(textRes);
        toast.show();
    }
}
