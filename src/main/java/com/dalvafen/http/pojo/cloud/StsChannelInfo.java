/*
 * Storage access parameters: endpoint, bucket, access key id and secret, and a security token. All
 * are read-only strings that stay null until assigned.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

public class StsChannelInfo extends BaseInfo {
    private String endpoint;
    private String bucket;
    private String access_key_id;
    private String access_key_secret;
    private String security_token;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }
}
