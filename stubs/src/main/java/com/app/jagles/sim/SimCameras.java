// Stand-in for the camera SDK com.app.jagles (SimCameras), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.sim;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cameras that the camera SDK com.app.jagles would reach on the network: the set
 * of simulated cameras in memory. Nothing here reaches a network address; a connect key names a
 * camera here by its id, or by "host:port" for an IP/DDNS device added under that name.
 *
 * The start command and the tests put cameras in with {@link #put(SimCamera)}.
 */
public final class SimCameras {

    private static final Map<String, SimCamera> sCameras = new LinkedHashMap<>();

    private SimCameras() {
    }

    public static synchronized SimCamera put(SimCamera camera) {
        sCameras.put(camera.getId(), camera);
        return camera;
    }

    public static synchronized SimCamera get(String connectKey) {
        if (connectKey == null) {
            return null;
        }
        return sCameras.get(connectKey);
    }

    public static synchronized void remove(String id) {
        sCameras.remove(id);
    }

    public static synchronized void clear() {
        sCameras.clear();
        SimLink.reset();
    }

    public static synchronized List<SimCamera> all() {
        return new ArrayList<>(sCameras.values());
    }
}
