// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCoder), which is not served
// by any registry. With no map data here it knows only the places it is given: the system
// property "baidu.geocode.<city>" holds "latitude,longitude" for that city, e.g.
// -Dbaidu.geocode.Shenzhen=22.54,114.06. Any other city is answered RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    public static final String PROPERTY_PREFIX = "baidu.geocode.";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Answers on the main thread, as the search service does. */
    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        String place = option.mCity == null ? null : System.getProperty(PROPERTY_PREFIX + option.mCity);
        String[] parts = place == null ? new String[0] : place.split(",");
        if (parts.length == 2) {
            result.mLocation = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
