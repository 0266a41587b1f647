/*
 * Read-only list that pairs each eseeid with a pmnode string. The list can be null, and nothing
 * here stops two entries from sharing an eseeid.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class PushNodeInfo extends BaseInfo {
    private List<ListBean> list;

    public static class ListBean implements Serializable {
        private String eseeid;
        private String pmnode;

        public String getEseeid() {
            return eseeid;
        }

        public String getPmnode() {
            return pmnode;
        }
    }

    public List<ListBean> getList() {
        return list;
    }
}
