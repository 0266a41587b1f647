package com.bravora.modulemain.pojo;

/**
 * Answer of the server for the picture of a third-party SIM card.
 */
public class OtherCardImg {
    /**
     * Named as the answer's key. A mapper that matches by field name stops filling it if this is
     * renamed.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
