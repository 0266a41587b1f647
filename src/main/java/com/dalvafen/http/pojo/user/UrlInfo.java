/*
 * Response that carries a single url string, read-only.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

public class UrlInfo extends BaseInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
