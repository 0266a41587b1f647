package com.bradelor.moduleperson.adapter;

import android.content.Context;

import java.util.List;

/**
 * <p>文件描述：离线设备云服务迁移列表（旧版页面）</p>
 * The list of the older offline-rebind screen: the same device rows and channel choice as
 * CloudOfflineRebindAdapterV3, with rows that also carry a type and an expanded flag.
 */
public class CloudOfflineRebindAdapterV2 extends CloudOfflineRebindAdapterV3 {

    @SuppressWarnings("unchecked")
    public CloudOfflineRebindAdapterV2(Context context, List<DeviceItemInfo> data, int maxCheck) {
        // A List of V2 rows is not a List of V3 rows in Java, so the list is passed raw. Each V2
        // row is a V3 row, so the parent still sees valid rows.
        super(context, (List) data, maxCheck);
    }

    /**
     * Type and expanded flag are only stored here; this class itself never reads them.
     */
    public static class DeviceItemInfo extends CloudOfflineRebindAdapterV3.DeviceItemInfo {
        private int type;
        private boolean expand;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
