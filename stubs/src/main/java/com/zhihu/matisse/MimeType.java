// Stand-in for the Matisse image picker (com.zhihu.matisse.MimeType), which is not served by any
// registry: the image types the picker may choose.
package com.zhihu.matisse;

/**
 * Only two types exist in this stub; the real enum also lists GIF, video types and others.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
