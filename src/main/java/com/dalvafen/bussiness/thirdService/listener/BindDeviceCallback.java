package com.dalvafen.bussiness.thirdService.listener;

/**
 * Answer of the third-party IoT platform: the request did not get through (onFailure), or the
 * platform answered with a code and data or message.
 */
public interface BindDeviceCallback {

    /**
     * ThirdServiceManager calls only this method, always on the main thread.
     */
    void onFailure();

    void onResponseSuccess(int code, String data);

    void onResponseFail(int code, String message);
}
