/*
 * Stand-in for the camera vendor's P2P server (outside service, not reachable here).
 * It answers the two things the app asks it: whether a device is registered online with it, and
 * which devices this phone has mapped for alarm push. A device is online when it is one of the
 * simulated cameras (com.app.jagles.sim.SimCameras) and that camera is up; mappings are kept in
 * memory for the life of the process.
 */
package standin.p2p;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class P2PServer {

    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    private static final P2PServer INSTANCE = new P2PServer();

    private final Set<String> mMapped = Collections.synchronizedSet(new HashSet<String>());

    public static P2PServer getInstance() {
        return INSTANCE;
    }

    /**
     * @return {@link #ONLINE} when the device is a simulated camera that is up, else {@link #OFFLINE}
     */
    public int queryOnlineStatus(String deviceId) {
        SimCamera camera = SimCameras.get(deviceId);
        return camera != null && camera.isOnline() ? ONLINE : OFFLINE;
    }

    /**
     * Maps the device to this phone for alarm push. Returns 1 on success.
     */
    public int mapping(String deviceId) {
        mMapped.add(deviceId);
        return 1;
    }

    /**
     * Removes the device's push mapping. Returns 1 on success.
     */
    public int unMapping(String deviceId) {
        mMapped.remove(deviceId);
        return 1;
    }

    /**
     * @return 1 when the device is mapped, 0 when it is not
     */
    public int isMapped(String deviceId) {
        return mMapped.contains(deviceId) ? 1 : 0;
    }
}
