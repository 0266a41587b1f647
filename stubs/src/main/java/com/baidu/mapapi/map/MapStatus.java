// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus), which is not served by any
// registry: the map's centre, zoom level and overlook angle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final float zoom;
    public final LatLng target;
    public final float overlook;

    MapStatus(float zoom, LatLng target, float overlook) {
        this.zoom = zoom;
        this.target = target;
        this.overlook = overlook;
    }

    /** Builds a status; the values not set keep the map's current ones when it is applied. */
    public static final class Builder {
        private float mZoom = Float.NaN;
        private LatLng mTarget;
        private float mOverlook = Float.NaN;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            mOverlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mZoom, mTarget, mOverlook);
        }
    }
}
