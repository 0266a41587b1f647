package com.bravora.commonutils.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Tells whether the app runs in an Android emulator (QEMU based: the SDK emulator and the
 * emulators built on it).
 */
public class CheckSimulator {

    private static final String TAG = "CheckSimulator";

    /** Files that only the emulator's virtual hardware has. */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    /**
     * Whether the device is an emulator: its build names the emulator's generic images or
     * hardware (goldfish, ranchu, vbox), or the kernel says it runs under QEMU.
     */
    public static boolean isSimulator3(Context context) {
        // lower turns null Build fields into "", so none of the checks below can throw.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String manufacturer = lower(Build.MANUFACTURER);
        // One hint is enough, so a real device whose build names match any of these counts as an
        // emulator. The || chain stops at the first match, so the property and the files are read
        // only when no build name matches.
        boolean simulator = fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("sdk_gphone")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || product.startsWith("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || manufacturer.contains("genymotion")
                || "1".equals(getSystemProperty("ro.kernel.qemu"))
                || hasQemuFile();
        if (simulator) {
            Log.w(TAG, "isSimulator3: running in an emulator");
        }
        return simulator;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }

    private static boolean hasQemuFile() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden and reached by reflection. Any failure yields null, which
            // counts as no emulator.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
