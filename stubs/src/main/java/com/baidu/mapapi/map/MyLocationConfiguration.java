// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationConfiguration), which is not
// served by any registry: how the location layer behaves.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        /** The map follows the location given. */
        FOLLOWING
    }
}
