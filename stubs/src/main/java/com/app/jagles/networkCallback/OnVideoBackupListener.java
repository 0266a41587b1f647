package com.app.jagles.networkCallback;

/**
 * Stand-in for the camera SDK's backup progress listener: the file being written, its total
 * size in bytes and the progress in percent.
 */
public interface OnVideoBackupListener {
    void onBackupCallback(String name, int total, int progress);
}
