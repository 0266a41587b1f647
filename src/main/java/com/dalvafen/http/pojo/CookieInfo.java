/*
 * Holds one cookie as a read-only key and value pair; unset fields read as null.
 */
package com.dalvafen.http.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

public class CookieInfo extends BaseInfo {
    private String cookie_key;
    private String cookie_value;

    public String getCookie_key() {
        return cookie_key;
    }

    public String getCookie_value() {
        return cookie_value;
    }
}
