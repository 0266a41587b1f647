/*
 * Goods entry with a name, service ceiling and length, a channel count and an enable flag, all
 * read-only.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class GoodsInfo extends BaseInfo {
    private String goods_name;
    private int service_ceil;
    private int service_length;
    private int channel_count;
    private boolean enable;
    /**
     * The only mutable field, so a selection can be marked without touching the other values.
     */
    private boolean checked;

    public String getGoods_name() {
        return goods_name;
    }

    public int getService_ceil() {
        return service_ceil;
    }

    public int getService_length() {
        return service_length;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
