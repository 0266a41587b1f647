package com.bravora.modulemain.utils;

/**
 * The permission mask of a device share being set up. Each permission is one bit: preview 1,
 * playback 2, download 4, device setting 8, alarm push 16.
 */
public class DeviceSharePermissionManager {

    private int mPermission;

    public int getPermission() {
        return mPermission;
    }

    public void setPermission(int permission) {
        mPermission = permission;
    }

    /**
     * Several bits can be passed at once. Example: enable(1 | 2 | 8) on 0 gives 11, and disable(2)
     * then gives 9; other bits are left as they are.
     */
    public void enable(int permission) {
        mPermission |= permission;
    }

    public void disable(int permission) {
        mPermission &= ~permission;
    }
}
