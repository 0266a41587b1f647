/*
 * Keeps a static handle to the most recently constructed collector. Later code can fetch it with
 * restore or drop it with clean. After an upload, the handle is released only if it still points
 * at the collector that uploaded.
 */
package com.dalvafen.device.log.collector;

import com.dalvafen.http.log.CommonStsLog;

public abstract class AddDeviceLogCollector extends CommonStsLog {

    /**
     * Shared across all subclasses; each new instance replaces the previous one.
     */
    protected static AddDeviceLogCollector mLastCollector;

    public AddDeviceLogCollector() {
        mLastCollector = this;
    }

    public static AddDeviceLogCollector restore() {
        return mLastCollector;
    }

    public static void clean() {
        mLastCollector = null;
    }

    public abstract void type(int addType);

    public abstract int getType();

    public abstract void deviceType(int deviceType);

    public abstract void thirdType(int thirdType);

    public abstract void fromScan();

    public abstract void deviceId(String deviceId);

    public abstract void step(Object step);

    public abstract void apsStep(Object aps);

    public abstract void result(int result);

    public abstract Object getResult();

    public abstract boolean isFromScan();

    @Override
    protected void afterUpload() {
        // 上传后置 null，避免缓存积累
        if (equals(mLastCollector)) {
            mLastCollector = null;
        }
    }

}
