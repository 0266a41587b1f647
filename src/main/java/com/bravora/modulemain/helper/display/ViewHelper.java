/*
 * Holds one overlay control and drives its visibility, optionally with a fade. It also keeps a
 * pressed flag, which subclasses turn into visuals through onPressedChanged, and sets the enabled
 * state together with an alpha. The alpha chosen by setEnable is kept by later show and hide calls
 * while the view is disabled.
 */
package com.bravora.modulemain.helper.display;

import android.view.View;

/**
 * 浮层上单个控件的状态: 显示/隐藏(可带渐变)、按下状态、可用状态
 */
public class ViewHelper {

    /**
     * Fade length in milliseconds.
     */
    private static final long FADE_DURATION = 200;

    protected final View mView;
    private boolean mPressed;

    public ViewHelper(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        setVisibility(View.VISIBLE, false);
    }

    public void gone() {
        setVisibility(View.GONE, false);
    }

    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * @param animate 以渐变的方式显示/隐藏
     */
    public void setVisibility(final int visibility, boolean animate) {
        // Cancelling first stops an earlier fade-out from later running its end action, which
        // would hide a view that has just been shown again.
        mView.animate().cancel();
        // No fade when the visibility does not change, so repeated show calls do not flicker.
        if (!animate || visibility == mView.getVisibility()) {
            // Enabled views return to full opacity; disabled views keep the alpha given to
            // setEnable.
            mView.setAlpha(mView.isEnabled() ? 1f : mView.getAlpha());
            mView.setVisibility(visibility);
            return;
        }
        // The alpha to fade in to, or to restore after fading out, follows the same rule.
        final float alpha = mView.isEnabled() ? 1f : mView.getAlpha();
        if (visibility == View.VISIBLE) {
            // Starts transparent so the fade-in begins from nothing.
            mView.setAlpha(0f);
            mView.setVisibility(View.VISIBLE);
            mView.animate().alpha(alpha).setDuration(FADE_DURATION).start();
        } else {
            // Fades out first and changes the visibility only at the end. Restoring the alpha
            // afterwards lets the next show start from the right value.
            mView.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mView.setVisibility(visibility);
                    mView.setAlpha(alpha);
                }
            }).start();
        }
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
        onPressedChanged(pressed);
    }

    protected void onPressedChanged(boolean pressed) {
        // Default: the pressed flag is shown as the selected state, which selector drawables can
        // react to.
        mView.setSelected(pressed);
    }

    /**
     * @param alpha 不可用时一般为半透明
     */
    public void setEnable(boolean enable, float alpha) {
        mView.setEnabled(enable);
        mView.setAlpha(alpha);
    }
}
