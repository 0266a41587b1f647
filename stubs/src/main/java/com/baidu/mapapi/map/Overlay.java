// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay), which is not served by any
// registry: something added to the map, kept by it until removed or cleared.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap mMap;
    int mZIndex;
    Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
