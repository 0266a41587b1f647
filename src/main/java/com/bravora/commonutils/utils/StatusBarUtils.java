package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen to match its title bar.
 */
public class StatusBarUtils {

    /**
     * Boxed, so null means the check has not run yet.
     */
    private static Boolean sStatusBarEnable;

    /**
     * Checks once, at start, whether the system lets the app colour its status bar with dark
     * icons (Android M and later); {@link #isStatusBarEnable} answers from it.
     */
    public static void initCheckStatusBarEnable(Activity activity) {
        sStatusBarEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getWindow() != null;
    }

    public static boolean isStatusBarEnable(Context context) {
        if (sStatusBarEnable == null) {
            // Without initCheckStatusBarEnable, the answer rests on the SDK level alone.
            sStatusBarEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
        return sStatusBarEnable;
    }

    /**
     * Whether the content of the screen keeps clear of the status bar (true) or draws under it.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the screen's own layout root, so before
        // setContentView this does nothing.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Makes the status bar see-through, so the screen's colour shows in it.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Unlike setTranslucentStatus, this leaves the layout flags alone, so the content stays
        // wherever it was placed relative to the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark status bar icons (for a light status bar) when dark is true, light icons otherwise.
     * Returns false when the system can't change them.
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // A light status bar flag means dark icons.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarCompatUtil.getStatusBarHeight(context);
    }
}
