/*
 * Draws a 270-degree arc and turns it a fixed step each time it is drawn, scheduling the next
 * frame itself while it is visible and attached.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravora.modulemain.R;

/**
 * A turning ring that tells a download is running.
 */
public class CircleProgressBar extends View {

    /**
     * At 8 degrees a frame, one full turn takes 45 frames.
     */
    private static final int TURN_DEGREES_PER_FRAME = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mStartAngle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        mPaint.setColor(getResources().getColor(R.color.src_c1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the ring is not clipped at the view's edges.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, mStartAngle, 270, false, mPaint);
        // Once hidden or detached it stops requesting frames; the turn resumes from the saved
        // angle the next time it is drawn.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            mStartAngle = (mStartAngle + TURN_DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
