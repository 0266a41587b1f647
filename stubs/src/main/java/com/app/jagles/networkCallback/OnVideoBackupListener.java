// Stand-in for the camera SDK com.app.jagles (OnVideoBackupListener), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.networkCallback;

/**
 * Stand-in for the camera SDK's backup progress listener: the file being written, its total
 * size in bytes and the progress in percent.
 */
public interface OnVideoBackupListener {
    void onBackupCallback(String name, int total, int progress);
}
