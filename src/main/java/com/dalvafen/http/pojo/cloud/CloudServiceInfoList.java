/*
 * Holds a count and a list of CloudServiceInfo; count is its own field and is not derived from the
 * list size.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.List;

public class CloudServiceInfoList extends BaseInfo {
    private int count;
    private List<CloudServiceInfo> list;

    public int getCount() {
        return count;
    }

    public List<CloudServiceInfo> getList() {
        return list;
    }
}
