package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling of screens that draw their own status bar area: a coloured bar view in the
 * window, or a fully transparent status bar over the screen.
 */
public class StatusBarCompatUtil {

    private static final String STATUS_BAR_VIEW_TAG = "common_utils_status_bar_view";

    public static int getStatusBarHeight(Context context) {
        // The height is read from the platform's own dimension. When there is none it is 0, and
        // the bar view then has no height.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The screen draws under the status bar, which keeps no colour of its own. Called before the
     * screen's content is set.
     */
    public static void setNoSystemStatusBar(Activity activity) {
        setStatusBarFullTransparent(activity);
    }

    /**
     * A fully transparent status bar over the screen's content.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ed into the current flags, so bits set earlier, such as light icons, are kept; the
        // content is laid out under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Puts a bar of the colour, as high as the status bar, at the top of the window, under a
     * transparent status bar; {@link #removeStatusBarView} takes it away.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarFullTransparent(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Found by its tag, so repeated calls reuse one bar instead of stacking new views.
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(STATUS_BAR_VIEW_TAG);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
        }
        bar.setBackgroundColor(color);
    }

    public static void removeStatusBarView(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        // Nothing happens when setStatusBarColor never added a bar.
        if (bar != null) {
            decor.removeView(bar);
        }
    }
}
