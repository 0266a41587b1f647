/*
 * Records pre-connect attempts. Each setPreConnected call stores the outcome, increments the
 * attempt count and stamps the wall-clock time. toString formats all three values for logs.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * 记录配网过程中在设备热点下预连接设备的结果
 */
public class PreConnectHelper implements Serializable {

    private boolean preConnected;
    private int connectCount;
    private long lastConnectTime;

    public boolean isPreConnected() {
        return preConnected;
    }

    public void setPreConnected(boolean preConnected) {
        this.preConnected = preConnected;
        // Every call counts, success or not; for example, three calls give count 3 whatever their
        // outcomes.
        connectCount++;
        lastConnectTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "PreConnectHelper: preConnected = " + preConnected + ", count = " + connectCount
                + ", lastTime = " + lastConnectTime + "\n";
    }
}
