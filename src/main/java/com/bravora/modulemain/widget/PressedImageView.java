/*
 * Dims the image to half opacity while it is pressed and restores full opacity on release.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that dims while it is pressed.
 */
public class PressedImageView extends AppCompatImageView {

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Calling super first keeps the normal pressed state, and alpha then follows the flag.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
