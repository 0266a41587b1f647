package com.bravora.commonutils.weight;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen. A new message replaces the one still showing, so
 * quick repeats do not queue up.
 */
public class JAToast {

    /**
     * Holds only the latest toast, so the next call can cancel it.
     */
    private static Toast sToast;

    private JAToast() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // Cancelling the showing toast first stops rapid calls from queueing up.
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static toast from holding an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
