package com.bravora.commonutils.weight;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a rounded track with a round thumb (blue track when on, grey when off).
 * A tap flips it before the click listener runs, so a click listener reads the new state. Every
 * change of state, by a tap, setChecked or toggle, is reported to the
 * {@link OnCheckedChangeListener}; callers that sync the state from data remove the listener first.
 */
public class SwitchButton extends View implements Checkable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private static final long ANIM_DURATION = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    private boolean mChecked;
    /** Thumb position, 0 = off (left) to 1 = on (right). */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable unless the layout says otherwise (a switch that only shows a row's state).
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "clickable") == null) {
            setClickable(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size 48x28dp; resolveSize lets exact sizes from the layout win.
        int w = resolveSize(dp2px(48), widthMeasureSpec);
        int h = resolveSize(dp2px(28), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The track is at most 1.6 times as wide as tall: 48x28dp content gives min(28, 30) =
        // 28dp.
        float trackH = Math.min(h, w / 1.6f);
        // Centres the track vertically when the height exceeds the track height.
        float top = getPaddingTop() + (h - trackH) / 2f;
        mTrackRect.set(getPaddingLeft(), top, getPaddingLeft() + w, top + trackH);
        // Blends grey to blue with the thumb position, so the colour changes along with the
        // animation.
        mPaint.setColor((Integer) mArgbEvaluator.evaluate(mProgress, COLOR_OFF, COLOR_ON));
        canvas.drawRoundRect(mTrackRect, trackH / 2f, trackH / 2f, mPaint);

        // The thumb is 2dp smaller than half the track height, leaving a ring of track colour
        // around it.
        float radius = trackH / 2f - dp2px(2);
        float cxOff = mTrackRect.left + trackH / 2f;
        // The thumb centre moves between the centres of the track's round ends.
        float cxOn = mTrackRect.right - trackH / 2f;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cxOff + (cxOn - cxOff) * mProgress, mTrackRect.centerY(), radius, mPaint);
    }

    @Override
    public boolean performClick() {
        // The OnCheckedChangeListener runs inside toggle, before super calls the click listener.
        toggle(true);
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Replaces any alpha set earlier on this view.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Animates when attached to a window; otherwise the thumb jumps.
        setChecked(checked, true);
    }

    @Override
    public void toggle() {
        toggle(true);
    }

    /**
     * Flips the state; with animate false the thumb jumps, so a recycled row does not visibly move.
     */
    public void toggle(boolean animate) {
        setChecked(!mChecked, animate);
    }

    private void setChecked(boolean checked, boolean animate) {
        // No change: no redraw and no listener call.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        moveThumb(animate);
        if (mListener != null) {
            // Called after the state and thumb target are set, so isChecked already returns the
            // new state.
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    private void moveThumb(boolean animate) {
        if (mAnimator != null) {
            // A running animation is stopped so the next one starts from where the thumb is now,
            // turning back smoothly mid-way.
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = mChecked ? 1f : 0f;
        // Detached views jump straight to the end, as no frames would be shown.
        if (!animate || !isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        // Starts from the current position, not from 0 or 1.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
