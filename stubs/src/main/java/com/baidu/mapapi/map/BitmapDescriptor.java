// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor), which is not served by
// any registry: the image of a marker or an info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
