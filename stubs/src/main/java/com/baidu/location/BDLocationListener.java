// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), which is not served
// by any registry: hears the location client's fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
