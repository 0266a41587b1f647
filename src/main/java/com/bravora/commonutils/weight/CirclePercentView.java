/*
 * Holds one float percentage and draws a full grey ring with a blue arc over it, sweeping 3.6
 * degrees per percent. The value changes either at once or through a linear ValueAnimator that
 * writes mProgress on each frame. Both setters, and detaching from the window, cancel any running
 * animation first, so at most one animator drives the value.
 */
package com.bravora.commonutils.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that fills clockwise from the top with a percentage of 0 to 100.
 */
public class CirclePercentView extends View {

    private static final int COLOR_TRACK = 0xFFE0E0E0;
    private static final int COLOR_PROGRESS = 0xFF1E88E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Ring thickness is 4 dp in pixels; it also shrinks the ring's box so the stroke fits inside
     * the view.
     */
    private final float mStrokeWidth;
    /**
     * The percentage shown, kept in 0..100; it is fractional while an animation runs.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setProgress(int progress) {
        cancelAnim();
        mProgress = clamp(progress);
        invalidate();
    }

    /**
     * Moves to the new percentage over the given time, so steady updates look continuous.
     */
    public void setProgress(int progress, long duration) {
        cancelAnim();
        // The animation starts from the value shown now, even one part-way through an earlier
        // animation, so an interrupted animation carries on from where it stopped instead of
        // jumping.
        mAnimator = ValueAnimator.ofFloat(mProgress, clamp(progress));
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Limits the value to 0..100; e.g. 150 becomes 100 and -5 becomes 0.
     */
    private static float clamp(int progress) {
        return Math.max(0, Math.min(100, progress));
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's box is a square of the smaller side minus one stroke, centred, so the outer
        // half of the stroke stays inside the view. E.g. 100x80 px with a 10 px stroke gives a 70
        // px square at (15, 5).
        float size = Math.min(getWidth(), getHeight()) - mStrokeWidth;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        mPaint.setColor(COLOR_TRACK);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        // -90 degrees is 12 o'clock and a positive sweep runs clockwise; e.g. 25% sweeps 90
        // degrees to 3 o'clock.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }
}
