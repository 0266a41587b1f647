/*
 * Wraps an ImageView so that its picture follows the pressed flag kept by ViewHelper, switching
 * between a normal and a pressed drawable resource, and lets its layout size be set in pixels.
 */
package com.bravora.modulemain.helper.display;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 浮层上的图片按钮: 普通与按下两张图片, 可改变大小
 */
public class ImageViewHelper extends ViewHelper {

    private int mNormalResId;
    private int mPressedResId;

    public ImageViewHelper(Activity activity, ImageView imageView) {
        super(imageView);
    }

    /**
     * @param normalResId  普通状态的图片
     * @param pressedResId 按下(开启)状态的图片
     */
    public void setImageResId(int normalResId, int pressedResId) {
        mNormalResId = normalResId;
        mPressedResId = pressedResId;
        // Applies the current pressed state at once, so new images show without waiting for the
        // next setPressed call.
        onPressedChanged(isPressed());
    }

    @Override
    protected void onPressedChanged(boolean pressed) {
        // The pressed image is used only while pressed and only if one was given. For example,
        // pressed with a pressed id of 0 falls back to the normal image.
        int resId = pressed && mPressedResId != 0 ? mPressedResId : mNormalResId;
        // A zero id means no image was set, so the current drawable stays as it is.
        if (resId != 0) {
            ((ImageView) mView).setImageResource(resId);
        }
    }

    /**
     * 改变控件大小(像素)
     */
    public void resize(int width, int height) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Without layout params there is nothing to resize, so the call does nothing.
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        mView.setLayoutParams(params);
    }
}
