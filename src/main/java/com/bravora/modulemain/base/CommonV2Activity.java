package com.bravora.modulemain.base;

import android.graphics.Color;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.bravora.commonutils.utils.StatusBarUtils;

/**
 * Base of the main screen and the service-map screens. Besides what {@link BaseActivity} gives, a
 * screen may put a menu behind its content ({@link #setBehindContentView(int)}) that slides out,
 * and may take the light status bar.
 */
public class CommonV2Activity extends BaseActivity {

    /**
     * The menu behind the content; null until {@link #setBehindContentView(int)} is called.
     */
    protected SlidingMenu slidingMenu;

    /**
     * Puts the layout behind the content as a menu that slides out. Call it after setContentView.
     */
    public void setBehindContentView(int layoutResId) {
        // The menu is made and attached once; later calls only swap its layout.
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        }
        slidingMenu.setMenu(layoutResId);
    }

    /**
     * Opens the menu behind the content, or closes it when it is open.
     */
    public void toggleSlidingMenu() {
        // Does nothing before a menu has been set.
        if (slidingMenu != null) {
            slidingMenu.toggle();
        }
    }

    /**
     * A white status bar with dark icons, where the phone allows it.
     */
    protected void initStatusBar() {
        // Phones that cannot change the status bar keep theirs as it is.
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        // The root view fits the system windows so the content stays below the bar once it turns
        // translucent.
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Dark icons are needed, since light icons would not show on the white bar.
        StatusBarUtils.setStatusBarDarkTheme(this, true);
    }
}
