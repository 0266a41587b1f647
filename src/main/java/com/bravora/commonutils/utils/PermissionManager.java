package com.bravora.commonutils.utils;

import android.Manifest;

/**
 * Groups of permissions asked together.
 */
public class PermissionManager {

    /** Talking to a device and recording tones. */
    public static final String[] PERMISSION_RECORD = {Manifest.permission.RECORD_AUDIO};
}
