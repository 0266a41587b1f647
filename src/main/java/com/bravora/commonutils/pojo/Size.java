/*
 * Keeps a width and height in pixels that callers may change later through the setters; nothing
 * checks for negative or zero values.
 */
package com.bravora.commonutils.pojo;

/**
 * A width and height in pixels.
 */
public class Size {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
