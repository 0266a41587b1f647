// Stand-in for the camera SDK com.app.jagles (JAConnectorV2), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.connect;

import com.app.jagles.listener.OnUploadListener;
import com.app.jagles.sim.SimLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera SDK's second connector (temporary links during device setup and the
 * log-upload requests). Links go to the simulated cameras.
 */
public class JAConnectorV2 {

    private static final JAConnectorV2 sInstance = new JAConnectorV2();

    private final List<OnUploadListener> mUploadListeners = new ArrayList<>();

    public static JAConnectorV2 getInstance() {
        return sInstance;
    }

    public synchronized void addLogUploadListener(OnUploadListener listener) {
        if (listener != null && !mUploadListeners.contains(listener)) {
            mUploadListeners.add(listener);
        }
    }

    public void disconnect(String connectId, int channel, Object callback) {
        SimLink.disconnect(connectId, channel);
    }

    /** Drops every link after a network change; the app connects again when it needs to. */
    public static void nativeResetTransfer() {
        SimLink.dropAll();
    }
}
