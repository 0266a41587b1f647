// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), which is not served by any
// registry: a view that draws a plain background in place of map tiles and holds its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mZoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    /**
     * Empty, like onPause; the SDK's view resumes and pauses its drawing here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops the map's overlays and listeners. */
    public void onDestroy() {
        mMap.clear();
        mMap.setOnMarkerClickListener(null);
        mMap.setOnMapStatusChangeListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
    }
}
