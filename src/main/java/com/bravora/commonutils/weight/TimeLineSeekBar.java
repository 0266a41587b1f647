/*
 * Four-stop horizontal slider: the stops are spaced evenly along the width, the thumb is drawn at
 * the stop held in mProgress, and each touch position snaps to the closest stop. A touch is
 * reported to the listener only when it changes the stop, while setProgress changes it silently.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider with four stops (progress 0..3, left to right), used to pick the zoom level
 * of the playback time line. Dragging or tapping moves the thumb to the nearest stop; each change
 * made by the user is reported to the {@link SeekBarListener}.
 */
public class TimeLineSeekBar extends View {

    /**
     * Highest stop; stops run from 0 to this value, four in all.
     */
    public static final int MAX_PROGRESS = 3;

    private static final int COLOR_TRACK = 0xFFBDBDBD;
    private static final int COLOR_THUMB = 0xFF1E88E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mStopRadius;
    private int mProgress;
    private SeekBarListener mListener;

    public TimeLineSeekBar(Context context) {
        this(context, null);
    }

    public TimeLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp2px(9);
        mStopRadius = dp2px(3);
    }

    public void setSeekBarListener(SeekBarListener listener) {
        mListener = listener;
    }

    /**
     * Moves the thumb without reporting it.
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 5 becomes 3 and -1 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb's diameter plus the vertical padding; width defaults to 160dp.
        setMeasuredDimension(resolveSize((int) dp2px(160), widthMeasureSpec),
                resolveSize((int) (mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    private float stopX(int stop) {
        // The end stops are inset by the thumb radius so the thumb is not clipped. Example: width
        // 400 px, no padding and radius 27 px give left 27 and right 373, which puts stop 1 at 27
        // + 346 / 3 ≈ 142.3.
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        return left + (right - left) * stop / MAX_PROGRESS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        mPaint.setColor(COLOR_TRACK);
        mPaint.setStrokeWidth(dp2px(2));
        // The track and the stop dots share the grey paint; the thumb is drawn last so it covers
        // the dot beneath it.
        canvas.drawLine(stopX(0), cy, stopX(MAX_PROGRESS), cy, mPaint);
        for (int i = 0; i <= MAX_PROGRESS; i++) {
            canvas.drawCircle(stopX(i), cy, mStopRadius, mPaint);
        }
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(stopX(mProgress), cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through, so a tap alone already jumps to the closest stop; the
                // parent is asked not to intercept so horizontal drags stay here.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int nearest = 0;
                // Scans for the closest stop; the strict < keeps the lower stop on an exact tie.
                for (int i = 1; i <= MAX_PROGRESS; i++) {
                    if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
                        nearest = i;
                    }
                }
                // The listener fires only when the stop changes, so a drag that stays nearest to
                // one stop reports once.
                if (nearest != mProgress) {
                    mProgress = nearest;
                    invalidate();
                    if (mListener != null) {
                        mListener.onTimeLineSeekProgress(mProgress);
                    }
                }
                return true;
            // Other actions, ACTION_CANCEL among them, leave the stop unchanged.
            default:
                return true;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface SeekBarListener {
        /**
         * @param timeLineProgress the stop the user moved to, 0..{@link #MAX_PROGRESS}
         */
        void onTimeLineSeekProgress(int timeLineProgress);
    }
}
