// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOfflineMapListener), which is not
// served by any registry: hears of offline map downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
