/*
 * A plain mutable holder for one privacy mask area; its setters store values without checks. Every
 * field starts at zero, so a new mask has status 0, colour index 0 and an empty rectangle at the
 * picture's top-left corner until it is set.
 */
package com.bravora.modulemain.pojo;

/**
 * A privacy mask area: its on/off status, colour index and its centre and size as fractions of the picture.
 */
public class PrivacyMaskInfo {
    private int status;
    private int colorIndex;
    /**
     * Nothing keeps these values within the picture. For example, centre 0.5, 0.5 with width and
     * height 0.2 gives a box one fifth of the picture across, in its middle.
     */
    private float centerX;
    private float centerY;
    private float rectW;
    private float rectH;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRectW() {
        return rectW;
    }

    public void setRectW(float rectW) {
        this.rectW = rectW;
    }

    public float getRectH() {
        return rectH;
    }

    public void setRectH(float rectH) {
        this.rectH = rectH;
    }
}
