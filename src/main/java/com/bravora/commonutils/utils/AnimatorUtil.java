package com.bravora.commonutils.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Collections;
import java.util.List;

/**
 * Animations the screens share: a view growing or shrinking, a spinning icon.
 */
public class AnimatorUtil {

    /**
     * Animates the height of the view from fromHeight to toHeight (pixels).
     */
    public static ValueAnimator getHeightTransactionAni(int fromHeight, int toHeight, long duration, View view) {
        return getHeightTransactionAni(fromHeight, toHeight, duration, Collections.singletonList(view));
    }

    /**
     * Animates the heights of all the views together from fromHeight to toHeight (pixels).
     */
    public static ValueAnimator getHeightTransactionAni(int fromHeight, int toHeight, long duration, final List<View> views) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, so the cast is exact.
                int height = (int) animation.getAnimatedValue();
                for (View view : views) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Views without layout params are skipped rather than failing.
                    if (params != null) {
                        params.height = height;
                        // Setting the params again makes the view lay out with the new height.
                        view.setLayoutParams(params);
                    }
                }
            }
        });
        // Returned unstarted, so the caller starts it. The listener keeps the views referenced
        // until the animator is let go.
        return animator;
    }

    /**
     * Turns the view from fromDegrees to toDegrees in duration ms, again and again, at an even
     * speed (a refresh or progress icon).
     */
    public static Animator getRotateTransactionAni(float fromDegrees, float toDegrees, long duration, View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees);
        animator.setDuration(duration);
        // Repeats until cancelled; the caller must cancel it, or the view keeps turning and stays
        // referenced.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Linear, so the speed does not dip where one turn ends and the next begins.
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
