/*
 * Response holding a list of platform entries, each with a type, a source and a nested config of
 * request URL and token.
 */
package com.dalvafen.http.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.io.Serializable;
import java.util.List;

public class GetServiceInfo extends BaseInfo {
    private List<Data> data;

    /**
     * The nested classes implement Serializable themselves, because BaseInfo's Serializable covers
     * only the outer object and a non-serializable field value would make serialization fail.
     */
    public static class Data implements Serializable {
        private int platform_type;
        private int platform_source;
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
        private String reqUrl;
        private String restfulToken;

        public String getReqUrl() {
            return reqUrl;
        }

        public String getRestfulToken() {
            return restfulToken;
        }
    }

    public List<Data> getData() {
        return data;
    }
}
