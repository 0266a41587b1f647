/*
 * Response that maps devices to companies, nested three levels deep. DataBean holds companyNum and
 * a list of DeviceBelongListBean entries. Each entry names a device by eseeid and deviceName and
 * carries company_id, company_name and a CompanyNickName with cn, tw and en variants. Apart from
 * setDeviceName, every value is read-only through getters.
 */
package com.dalvafen.http.pojo.helpcenter;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class SupportCenterInfo extends BaseInfo {
    private String ack;
    private DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Stored apart from the list, so it need not match the number of distinct company_id
         * values in deviceBelongList.
         */
        private int companyNum;
        private List<DeviceBelongListBean> deviceBelongList;

        public static class DeviceBelongListBean implements Serializable {
            private String eseeid;
            private String deviceName;
            private int company_id;
            private String company_name;
            /**
             * Can be null, so check it before choosing name_cn, name_tw or name_en.
             */
            private CompanyNickName company_nickname;

            public static class CompanyNickName implements Serializable {
                private String name_cn;
                private String name_tw;
                private String name_en;

                public String getName_cn() {
                    return name_cn;
                }

                public String getName_tw() {
                    return name_tw;
                }

                public String getName_en() {
                    return name_en;
                }
            }

            public String getEseeid() {
                return eseeid;
            }

            public String getDeviceName() {
                return deviceName;
            }

            /**
             * The only setter in the whole tree, so a caller can replace the shown device name
             * while every other value stays as it was set.
             */
            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public int getCompany_id() {
                return company_id;
            }

            public String getCompany_name() {
                return company_name;
            }

            public CompanyNickName getCompany_nickname() {
                return company_nickname;
            }
        }

        public int getCompanyNum() {
            return companyNum;
        }

        public List<DeviceBelongListBean> getDeviceBelongList() {
            return deviceBelongList;
        }
    }

    public String getAck() {
        return ack;
    }

    public DataBean getData() {
        return data;
    }
}
