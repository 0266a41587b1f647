/*
 * One cloud service record: identifiers, a name, a day count, start and end values, video and chal
 * counts, a kind and the nested device binding. All fields are read-only; ints read 0 and
 * references null when unset.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;

public class CloudServiceInfo extends BaseInfo {
    private int cloud_id;
    private int order_id;
    private String cloud_name;
    private int cloud_days;
    private int cloud_starttime;
    private int cloud_endtime;
    private int cloud_video;
    private int chal;
    private int type_kind;
    /**
     * Holds the bound device's eseeid, name, channel and state, and is null when not set.
     */
    private BindStatus bind_status;

    /**
     * Serializable so that a CloudServiceInfo carrying a binding can itself be serialized.
     */
    public static class BindStatus implements Serializable {
        private String eseeid;
        private String dev_name;
        private int channel;
        private int state;

        public String getEseeid() {
            return eseeid;
        }

        public String getDev_name() {
            return dev_name;
        }

        public int getChannel() {
            return channel;
        }

        public int getState() {
            return state;
        }
    }

    public int getCloud_id() {
        return cloud_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getCloud_name() {
        return cloud_name;
    }

    public int getCloud_days() {
        return cloud_days;
    }

    public int getCloud_starttime() {
        return cloud_starttime;
    }

    public int getCloud_endtime() {
        return cloud_endtime;
    }

    public int getCloud_video() {
        return cloud_video;
    }

    public int getChal() {
        return chal;
    }

    public int getType_kind() {
        return type_kind;
    }

    public BindStatus getBind_status() {
        return bind_status;
    }
}
