// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker), which is not served by any
// registry: a marker the map keeps at its point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final boolean mDraggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        mPosition = position;
        mIcon = icon;
        mDraggable = draggable;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
