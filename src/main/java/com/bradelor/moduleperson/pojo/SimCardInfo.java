package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：SIM 卡信息</p>
 * The server's answer about a 4G card; ack "200" means it was found.
 */
public class SimCardInfo {

    /**
     * Kept as text, not a number; null when the answer has no ack.
     */
    private String ack;

    public String getAck() {
        return ack;
    }

}
