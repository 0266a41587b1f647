/*
 * Response with an ack string and one DataInfo describing a registered listing. DataInfo carries
 * an integer registration value, status and service_id typed as Object, contact and location
 * strings, role and work-year ints, and a list of image URLs. Every value is read-only through
 * getters.
 */
package com.dalvafen.http.pojo.networkmap;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class MapBaseInfo extends BaseInfo {
    private String ack;
    private DataInfo data;

    public static class DataInfo implements Serializable {
        /**
         * A primitive int that reads 0 when never set.
         */
        private int is_register;
        /**
         * status and service_id are declared as Object, so check the runtime type before casting.
         * ServiceProviderInfo declares service_id as an int.
         */
        private Object status;
        private Object service_id;
        private String name;
        private String contact_name;
        private String address;
        private String city;
        private String mobile;
        private String description;
        private String remark;
        /**
         * Kept as a String, so comparing or sorting by time needs parsing first.
         */
        private String operate_time;
        /**
         * The coordinates are Strings. Double.parseDouble throws NumberFormatException on bad text
         * and NullPointerException on null, so check both cases before use.
         */
        private String latitude;
        private String longitude;
        private int role_type;
        private int work_year;
        /**
         * Can be null, and getImage_url returns the stored list itself rather than a copy.
         */
        private List<String> image_url;

        public int getIs_register() {
            return is_register;
        }

        public Object getStatus() {
            return status;
        }

        public Object getService_id() {
            return service_id;
        }

        public String getName() {
            return name;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDescription() {
            return description;
        }

        public String getRemark() {
            return remark;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getRole_type() {
            return role_type;
        }

        public int getWork_year() {
            return work_year;
        }

        public List<String> getImage_url() {
            return image_url;
        }
    }

    public String getAck() {
        return ack;
    }

    public DataInfo getData() {
        return data;
    }
}
