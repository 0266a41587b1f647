// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOfflineMap), which is not served
// by any registry: the offline city maps; none are downloaded here.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    private MKOfflineMapListener mListener;

    public boolean init(MKOfflineMapListener listener) {
        mListener = listener;
        return true;
    }

    /** The offline records of the city: null, as no city map is held. */
    public ArrayList<MKOLSearchRecord> searchCity(String city) {
        return null;
    }

    public void destroy() {
        mListener = null;
    }
}
