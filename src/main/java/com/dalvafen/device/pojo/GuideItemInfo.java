/*
 * Pairs an image resource id with either a text resource id or a styled string. The two text
 * fields start as 0 and null and are set independently, so the reader decides which one to show.
 */
package com.dalvafen.device.pojo;

import android.text.SpannableString;

/**
 * 连接设备热点引导中的一页：截图和说明（说明为文字资源或带样式的文字）
 */
public class GuideItemInfo {

    private int imageId;
    private int textId;
    private SpannableString spannableString;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }
}
