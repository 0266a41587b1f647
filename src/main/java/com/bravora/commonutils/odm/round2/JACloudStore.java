package com.bravora.commonutils.odm.round2;

/**
 * Colours of the title bar of the web store pages (cloud store, LTE store, help and feedback):
 * a head background colour, or a gradient from gradient_color to gradient_color2.
 */
public class JACloudStore {

    /**
     * Capitalised to match the key "Head_Bg" that Gson reads. Renaming the field changes the key.
     */
    private String Head_Bg;
    private String gradient_color;
    private String gradient_color2;

    public String getHead_Bg() {
        return Head_Bg;
    }

    public String getGradient_color() {
        return gradient_color;
    }

    public String getGradient_color2() {
        return gradient_color2;
    }
}
