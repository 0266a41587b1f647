// Stand-in for the camera SDK com.app.jagles (OnUploadListener), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.listener;

/**
 * Stand-in for the camera SDK's request that the app upload a log: the id to upload it for and
 * the behaviour that caused it.
 */
public interface OnUploadListener {
    void onUpLoadCallback(String id, int behavior);
}
