package com.bravora.commonutils.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts fragments into and takes them out of screens.
 */
public class ActivityUtils {

    /**
     * Adds the fragment into the container, tagged with its class name.
     */
    public static void addFragmentToActivityWithTag(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // The tag is the simple class name, so two fragments of one class share it. commit throws
        // once the screen has saved its state.
        fragmentManager.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Replaces the container's fragment with this one, also after the screen saved its state.
     */
    public static void addFragmentToActivityStateLoss(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        // The change may be lost if the screen is recreated from its saved state.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }
}
