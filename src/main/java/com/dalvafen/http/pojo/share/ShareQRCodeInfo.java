/*
 * Share QR code response holding a url and a token, both exposed through read-only getters.
 */
package com.dalvafen.http.pojo.share;

import com.dalvafen.http.pojo.base.BaseInfo;

public class ShareQRCodeInfo extends BaseInfo {
    private String url;
    private String token;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
