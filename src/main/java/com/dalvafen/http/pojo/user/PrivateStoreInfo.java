/*
 * Per-account stored device settings: an order list of plain strings, convenient entries that each
 * hold a device_id, and a list of IP-added devices, all exposed through read-only getters.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import java.util.List;

public class PrivateStoreInfo extends BaseInfo {
    private List<String> order;
    private List<ConvenientStatusInfo> convenient;
    private List<IPDeviceInfo> ipList;

    public List<String> getOrder() {
        return order;
    }

    public List<ConvenientStatusInfo> getConvenient() {
        return convenient;
    }

    public List<IPDeviceInfo> getIpList() {
        return ipList;
    }
}
