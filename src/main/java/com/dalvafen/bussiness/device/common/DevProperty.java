package com.dalvafen.bussiness.device.common;

import java.util.HashMap;
import java.util.Map;

/**
 * What a device is reached by: its id (the connect key; "host:port" for IP/DDNS devices), its
 * login, and the values of outside platforms the device is bound to. The SDK's property classes
 * extend it; the app hangs its own record of the device on it with {@link #setExtra(Object)}.
 */
public class DevProperty {

    public String ddns;
    public int port = -1; // -1: no port, a device reached by its ID (only IP/DDNS devices have one)
    /**
     * MonitorDevice returns this as the connect key.
     */
    public String eseeId;
    public String tutkId;
    public String system;
    public String user;
    public String password;
    public String verify;

    private Object mExtra;
    private final Map<String, String> mThirdProperty = new HashMap<>();

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    public Object getExtra() {
        return mExtra;
    }

    /**
     * The map itself, not a copy, so changes made through it stay on the property.
     */
    public Map<String, String> getThirdProperty() {
        return mThirdProperty;
    }

    public int getPort() {
        return port;
    }
}
