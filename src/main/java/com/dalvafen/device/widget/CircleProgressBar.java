/*
 * Draws a ring progress indicator from 0 to 100 with the rounded percentage in the centre.
 * setProgress animates the drawn value from its current position to the target over 300 ms, while
 * setProgressNoAnim jumps straight there. Both cancel any running animation first. onDraw reads
 * only the drawn value, so getProgress already returns the target while an animation is still
 * running.
 */
package com.dalvafen.device.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（0~100），中间显示百分比
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Target progress, clamped to 0..100.
     */
    private int mProgress;
    /**
     * Value currently drawn; lags behind mProgress during an animation.
     */
    private float mDrawProgress;
    /**
     * Running animation; cancelled when a new value arrives or the view is detached.
     */
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and converted to pixels with the screen
        // density.
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(6 * density);
        mBgPaint.setColor(Color.parseColor("#E6E6E6"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(6 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#2E8BFF"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(24 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 动画过渡到新进度
     */
    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(progress, MAX));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from mDrawProgress rather than mProgress, so an interrupted animation continues
        // from the visible position instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mDrawProgress, progress);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDrawProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mProgress = progress;
        mAnimator.start();
    }

    /**
     * 直接设置进度，不做动画
     */
    public void setProgressNoAnim(int progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mProgress = Math.max(0, Math.min(progress, MAX));
        mDrawProgress = mProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBgPaint.getStrokeWidth();
        // Inset by one stroke width, because the stroke is centred on the arc's edge. Example: a
        // 200x150 view with a 12 px stroke gets a 138 px square, placed at left 31 and top 6.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; a progress of 25 gives 90
        // degrees.
        canvas.drawArc(mRect, -90, 360f * mDrawProgress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyphs are vertically centred.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(Math.round(mDrawProgress) + "%", getWidth() / 2f, baseline, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating a view that is no longer attached.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
