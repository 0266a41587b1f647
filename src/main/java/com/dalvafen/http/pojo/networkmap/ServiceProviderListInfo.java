/*
 * Response listing service providers: an ack string and a list of ServiceProviderInfo entries,
 * both read-only after parsing.
 */
package com.dalvafen.http.pojo.networkmap;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.List;

public class ServiceProviderListInfo extends BaseInfo {
    private String ack;
    private List<ServiceProviderInfo> data;

    public String getAck() {
        return ack;
    }

    public List<ServiceProviderInfo> getData() {
        return data;
    }
}
