/*
 * Result of a cloud bind or unbind: two status codes and a list of entries that were unbound, each
 * with a cloud id and start and end values.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class CloudBindResultInfo extends BaseInfo {
    private int bind_status;
    private int unbind_status;
    private List<UnBindInfo> unBindSuccess;

    /**
     * Serializable in its own right, so the outer list can be serialized with the response.
     */
    public static class UnBindInfo implements Serializable {
        private int cloud_id;
        private int starttime;
        private int endtime;

        public int getCloud_id() {
            return cloud_id;
        }

        public int getStarttime() {
            return starttime;
        }

        public int getEndtime() {
            return endtime;
        }
    }

    public int getBind_status() {
        return bind_status;
    }

    public int getUnbind_status() {
        return unbind_status;
    }

    public List<UnBindInfo> getUnBindSuccess() {
        return unBindSuccess;
    }
}
