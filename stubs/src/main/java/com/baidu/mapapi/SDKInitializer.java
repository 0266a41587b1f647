// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), which is not served by any
// registry: keeps the application context and the coordinate type the app chose.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Kept but never read here; the Baidu SDK switches its coordinates by this.
     */
    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    /** The context given to initialize, for the factories that load resources. */
    public static Context getContext() {
        return sContext;
    }
}
