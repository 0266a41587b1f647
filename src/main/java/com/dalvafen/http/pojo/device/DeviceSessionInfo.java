/*
 * Read-only wrapper around a single session_id string, which has no setter.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

public class DeviceSessionInfo extends BaseInfo {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
