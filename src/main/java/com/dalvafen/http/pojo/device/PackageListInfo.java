/*
 * Read-only list of package entries, each with a name, buyTime, status and type. The data list
 * stays null when nothing was set, so check it before iterating.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class PackageListInfo extends BaseInfo {
    private List<DataBean> data;

    public static class DataBean implements Serializable {
        private String packageName;
        /**
         * A long whose unit this class does not set, and which defaults to 0.
         */
        private long buyTime;
        /**
         * status and type are plain ints that this class does not interpret.
         */
        private int status;
        private int type;

        public String getPackageName() {
            return packageName;
        }

        public long getBuyTime() {
            return buyTime;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }

    public List<DataBean> getData() {
        return data;
    }
}
