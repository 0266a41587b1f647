/*
 * A getter-only holder, so uid, user and pwd are set by reflective deserialization of the QR
 * content and stay null when a key is missing.
 */
package com.dalvafen.device.pojo.task;

import java.io.Serializable;

/**
 * TUTK设备二维码的内容（JSON）：设备UID、用户名和密码
 */
public class TutkQRCodeInfo implements Serializable {

    private String uid;
    private String user;
    private String pwd;

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
