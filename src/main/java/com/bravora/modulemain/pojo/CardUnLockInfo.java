package com.bravora.modulemain.pojo;

/**
 * Answer of the server to a SIM card unlock request: ack 200 means the card was unlocked.
 */
public class CardUnLockInfo {
    /**
     * Stays 0 until the answer sets it, so an unfilled answer never reads as unlocked.
     */
    private int ack;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }
}
