/*
 * Response that lists service platform configurations: ack and msg strings plus a list of DataBean
 * entries. Each entry holds two integer codes and a PlatformConfig with appId, reqUrl and orgId.
 * Every nested class is Serializable and read-only through getters.
 */
package com.dalvafen.http.pojo.helpcenter;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class AppServiceInfo extends BaseInfo {
    private String ack;
    private String msg;
    private List<DataBean> data;

    public static class DataBean implements Serializable {
        private int platform_type;
        private int platform_source;
        /**
         * Can be null on an entry, so check it before reading appId, reqUrl or orgId.
         */
        private PlatformConfig platform_config;

        public int getPlatform_type() {
            return platform_type;
        }

        public int getPlatform_source() {
            return platform_source;
        }

        public PlatformConfig getPlatform_config() {
            return platform_config;
        }
    }

    public static class PlatformConfig implements Serializable {
        private String appId;
        private String reqUrl;
        /**
         * A primitive long, so an unset value reads 0.
         */
        private long orgId;

        public String getAppId() {
            return appId;
        }

        public String getReqUrl() {
            return reqUrl;
        }

        public long getOrgId() {
            return orgId;
        }
    }

    public String getAck() {
        return ack;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }
}
