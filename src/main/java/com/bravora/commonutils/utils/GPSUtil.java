package com.bravora.commonutils.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's location service.
 */
public class GPSUtil {

    /**
     * Whether the location service is on (GPS or network location); Wi-Fi names and the map need
     * it.
     */
    public static boolean isEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location manager counts as off, so callers get false rather than an exception.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
