package com.bravora.commonutils.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text showing a whole number (such as a progress percentage) that can count up or down to a new
 * value. {@link #getNumber()} returns the last value set, even while the count is still running.
 */
public class NumberTransferTextView extends TextView {

    private static final long ANIM_DURATION = 500;

    private int mNumber;
    private ValueAnimator mAnimator;

    public NumberTransferTextView(Context context) {
        super(context);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        cancelAnim();
        mNumber = number;
        setText(String.valueOf(number));
    }

    /**
     * Counts from the number shown to the new one.
     */
    public void setNumberWithAnim(int number) {
        // A count still running stops here, so the new count starts from the previous target, not
        // from the number on screen.
        cancelAnim();
        int from = mNumber;
        // Stored before the count starts, so getNumber and onDetachedFromWindow already see the
        // target.
        mNumber = number;
        mAnimator = ValueAnimator.ofInt(from, number);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Null means no count is running.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        // The count is stopped on detach, so the final number is written rather than leaving a
        // number from mid-count.
        setText(String.valueOf(mNumber));
        super.onDetachedFromWindow();
    }
}
