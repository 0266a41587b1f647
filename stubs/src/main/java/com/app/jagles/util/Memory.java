// Stand-in for the camera SDK com.app.jagles (Memory), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Stand-in for the camera SDK's storage check before a recording or download.
 */
public class Memory {

    /** Whether external storage (or else the data partition) has that many bytes free. */
    public static boolean hasEnoughMemory(int bytes) {
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() >= bytes;
        } catch (Exception e) {
            return new java.io.File(System.getProperty("java.io.tmpdir", "/")).getUsableSpace() >= bytes;
        }
    }
}
