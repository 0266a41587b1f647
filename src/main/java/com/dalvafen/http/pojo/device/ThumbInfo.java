/*
 * Immutable thumbnail descriptor. All five fields are final and are set once in the single
 * constructor.
 */
package com.dalvafen.http.pojo.device;

/**
 * 通道缩略图：文件路径与图片尺寸。sourceWidth/sourceHeight 为画面原始尺寸，
 * 缩略图按原尺寸保存，两组尺寸相同。
 */
public class ThumbInfo {
    private final String path;
    private final int width;
    private final int height;
    private final int sourceWidth;
    private final int sourceHeight;

    public ThumbInfo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        // The source size is copied from the given size, so new ThumbInfo(path, 320, 180) reports
        // 320x180 from both getWidth/getHeight and getSourceWidth/getSourceHeight.
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }
}
