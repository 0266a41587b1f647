// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions), which is not served by
// any registry: describes an overlay that BaiduMap.addOverlay creates.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
