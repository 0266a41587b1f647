package com.dalvafen.bussiness.thirdService;

import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.thirdService.listener.BindDeviceCallback;

/**
 * Binds, shares and lists devices on the third-party IoT platform (LinkVisual) that some cameras
 * live on. That platform is an outside service these machines cannot reach, and no SDK of it is
 * in the build: here every request fails as one that did not get through (onFailure, on the main
 * thread), which the callers handle as a network failure.
 */
public class ThirdServiceManager {

    /**
     * Created with the class, so its Handler is bound to the main looper from the start.
     */
    private static final ThirdServiceManager sInstance = new ThirdServiceManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ThirdServiceManager getInstance() {
        return sInstance;
    }

    private void unreachable(final BindDeviceCallback callback) {
        // With no callback nothing happens.
        if (callback != null) {
            // Always posted, never called directly, so the failure arrives after the call returns,
            // even on the main thread.
            mHandler.post(callback::onFailure);
        }
    }

    /** Accepts a device shared through a platform QR code. */
    public void addShareDev(String qrCode, BindDeviceCallback callback) {
        unreachable(callback);
    }

    public void bindDevice(String deviceId, String platformId, String token, BindDeviceCallback callback) {
        unreachable(callback);
    }

    /** The users a device is shared with on the platform. */
    public void listBindingByDev(String iotId, BindDeviceCallback callback) {
        unreachable(callback);
    }

    public void deleteDevOfShareOut(String iotId, String identityId, BindDeviceCallback callback) {
        unreachable(callback);
    }
}
