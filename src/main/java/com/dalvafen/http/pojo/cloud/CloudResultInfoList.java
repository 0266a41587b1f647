/*
 * Wraps a list of CloudResultInfo entries; the list is null if never assigned.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.List;

public class CloudResultInfoList extends BaseInfo {
    private List<CloudResultInfo> list;

    public List<CloudResultInfo> getList() {
        return list;
    }
}
