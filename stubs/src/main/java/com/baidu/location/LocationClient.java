// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which is not served by
// any registry. There is no positioning here: start() reports the one location that the system
// property "baidu.location" gives, as "latitude,longitude[,city[,cityCode]]" (e.g.
// -Dbaidu.location=22.54,114.06,Shenzhen,340), or null when it is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY_LOCATION = "baidu.location";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    /**
     * The option is only stored; unlike the Baidu SDK, scan span, GPS and mode never change what
     * start() reports.
     */
    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /** Reports the location once, on the main thread, unless stopped before. */
    public void start() {
        mStarted = true;
        final BDLocation location = readLocation();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(PROPERTY_LOCATION);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts.length > 2 ? parts[2].trim() : null, parts.length > 3 ? parts[3].trim() : null);
    }
}
