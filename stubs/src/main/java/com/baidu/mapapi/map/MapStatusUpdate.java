// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate), which is not served by
// any registry: a change to apply to the map's status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus mChange;

    MapStatusUpdate(MapStatus change) {
        mChange = change;
    }

    /** The changed values over the current status; NaN and null mean unchanged. */
    MapStatus applyTo(MapStatus current) {
        return new MapStatus(Float.isNaN(mChange.zoom) ? current.zoom : mChange.zoom,
                mChange.target == null ? current.target : mChange.target,
                Float.isNaN(mChange.overlook) ? current.overlook : mChange.overlook);
    }
}
