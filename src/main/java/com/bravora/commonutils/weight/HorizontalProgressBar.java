/*
 * Draws a rounded grey track across the whole view and, over it, a rounded bar in the progress
 * colour whose width is the view width times the integer percentage. Each setter only stores its
 * value and requests a redraw.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal bar filled from the left by a progress value of 0 to 100.
 */
public class HorizontalProgressBar extends View {

    private static final int COLOR_TRACK = 0xFFE0E0E0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgressColor = 0xFF1E88E5;
    private int mProgress;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0..100; values outside are clamped
     */
    public void setProgressValue(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // A radius of half the height gives fully rounded ends on both the track and the bar.
        float radius = h / 2f;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Nothing is filled at 0. Otherwise the same rect is cut to the progress width; e.g. 40%
        // of a 300 px view fills to x = 120.
        if (mProgress > 0) {
            mRect.right = getWidth() * mProgress / 100f;
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
