// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch), which is not served by
// any registry: the place search; the app only holds a field of this type.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
