/*
 * Serializable entry of PrivateStoreInfo.convenient that holds only a device_id string.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;

public class ConvenientStatusInfo implements Serializable {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }
}
