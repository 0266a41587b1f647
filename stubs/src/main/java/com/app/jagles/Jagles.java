// Stand-in for the camera SDK com.app.jagles (Jagles), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles;

import android.content.Context;

import com.app.jagles.sim.SimLink;

/**
 * Stand-in for the camera SDK's entry point. It keeps the application context, which the
 * simulated link uses to send its LocalBroadcastManager broadcasts.
 */
public class Jagles {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        SimLink.initialize(sContext);
    }
}
