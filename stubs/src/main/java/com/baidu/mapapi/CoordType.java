// Stand-in for the Baidu map SDK (com.baidu.mapapi.CoordType), which is not served by any
// registry: the coordinate systems the SDK can work in.
package com.baidu.mapapi;

/**
 * Only BD09LL here; the Baidu SDK also has GCJ02.
 */
public enum CoordType {
    BD09LL
}
