package com.bravora.modulemain.pojo;

/**
 * Prompts that wait for a device's next successful connection. -1 means nothing is pending; 0 or
 * more is the value that goes with the prompt.
 */
public class WaitParam {

    /**
     * All prompts start at -1, so a new object has nothing pending.
     */
    public int promptCloudUploadStatus = -1;

    public int promptBuyCloud = -1;

    /** 1 pending, 0 a server check is running, -1 done. */
    public int promptCloudPromotion = -1;

    public int promptMigrateCloud = -1;

    public int autoBindCloud = -1;

    public int promptMotionStatus = -1;

    /** 0 once the motion prompt has been shown for the device. */
    public int promptedMotion = -1;

    /**
     * False by default.
     */
    public boolean reconnect;
}
