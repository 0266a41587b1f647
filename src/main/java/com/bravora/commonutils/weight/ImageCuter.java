/*
 * Renders the cutter overlay and turns touch gestures into edits of the circle's centre and scale.
 * Each edit is passed to a single OnTouchEventListener, along with double taps and setScale calls.
 * Each touch goes first to a ScaleGestureDetector, then to a GestureDetector, and drags are
 * ignored while a pinch is in progress, so two-finger gestures only scale. Drawing reuses one
 * off-screen bitmap the size of the view: it is filled with the dim colour, a transparent hole is
 * cleared at the circle, and the result is copied to the canvas before the outline and the
 * optional cross. The offset bounds are plain fields that are read only while dragging.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Circle cut out of a dimmed backdrop, laid over a fisheye lens picture to pick the lens circle.
 * The circle's centre is (offsetX, offsetY) in view pixels, kept between the min and max offsets;
 * its diameter is maxDiameter x scale. Dragging moves the circle, pinching scales it and a double
 * tap is reported as such. {@link #setScale(float)} reports onScale(scale, false), a pinch
 * onScale(scale, true), so a listener mirroring the scale to another cutter does not echo back.
 */
public class ImageCuter extends View {

    /**
     * Pinch range: a pinch can shrink the circle to 5% of the maximum diameter and never grow it
     * past that diameter.
     */
    private static final float MIN_SCALE = 0.05f;
    private static final float MAX_SCALE = 1f;
    /**
     * Black with alpha 0x99, about 60% opacity, for the dimmed area outside the circle.
     */
    private static final int COLOR_BACK = 0x99000000;

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    /**
     * Off-screen backdrop kept between frames; it is re-created when the view size changes and
     * released on clearBack and on detach.
     */
    private Bitmap mBack;
    private float mOffsetX;
    private float mOffsetY;
    private float mMinOffsetX;
    private float mMinOffsetY;
    private float mMaxOffsetX;
    private float mMaxOffsetY;
    private float mMaxDiameter;
    private float mScale = 1f;
    private boolean mDrawCenter = true;
    private OnTouchEventListener mListener;

    public ImageCuter(Context context) {
        this(context, null);
    }

    public ImageCuter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The CLEAR mode writes transparent pixels, so drawing a circle with this paint punches
        // the hole into the dimmed bitmap.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report scrolls and
                // double taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers are pinching, the scroll the detector also sees is ignored, so
                // the centre does not wander during a scale.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the centre with the finger. E.g. offset 200 and a 15 px move to the left
                // (distanceX = 15) gives 185, which is then clamped into the bounds.
                mOffsetX = clamp(mOffsetX - distanceX, mMinOffsetX, mMaxOffsetX);
                mOffsetY = clamp(mOffsetY - distanceY, mMinOffsetY, mMaxOffsetY);
                invalidate();
                if (mListener != null) {
                    mListener.onScroll(mOffsetX, mOffsetY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleTab();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous pinch event, so multiplying
                // accumulates the pinch. E.g. 0.8 x 1.5 = 1.2, which the clamp caps at 1.
                mScale = clamp(mScale * detector.getScaleFactor(), MIN_SCALE, MAX_SCALE);
                invalidate();
                if (mListener != null) {
                    mListener.onScale(mScale, true);
                }
                return true;
            }
        });
    }

    public void setTouchListener(OnTouchEventListener listener) {
        mListener = listener;
    }

    /**
     * Drops the cached backdrop so it is drawn afresh at the view's current size.
     */
    public void clearBack() {
        // Recycling frees the pixel memory at once; onDraw creates a new bitmap on the next frame.
        if (mBack != null) {
            mBack.recycle();
            mBack = null;
        }
        invalidate();
    }

    /**
     * Whether a cross marks the circle's centre.
     */
    public void setDrawCenter(boolean drawCenter) {
        mDrawCenter = drawCenter;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * The value is stored as given, without the pinch range. It is reported with fromUser false so
     * a listener can tell it apart from a pinch.
     */
    public void setScale(float scale) {
        mScale = scale;
        invalidate();
        if (mListener != null) {
            mListener.onScale(scale, false);
        }
    }

    /**
     * This is the diameter at scale 1, in pixels; the drawn radius is maxDiameter x scale / 2.
     */
    public void setMaxDiameter(float maxDiameter) {
        mMaxDiameter = maxDiameter;
        invalidate();
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
        invalidate();
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
        invalidate();
    }

    public float getMinOffsetX() {
        return mMinOffsetX;
    }

    /**
     * The bounds take effect only on the next drag; setting them neither redraws nor moves a
     * centre that already lies outside them.
     */
    public void setMinOffsetX(float minOffsetX) {
        mMinOffsetX = minOffsetX;
    }

    public float getMinOffsetY() {
        return mMinOffsetY;
    }

    public void setMinOffsetY(float minOffsetY) {
        mMinOffsetY = minOffsetY;
    }

    public float getMaxOffsetX() {
        return mMaxOffsetX;
    }

    public void setMaxOffsetX(float maxOffsetX) {
        mMaxOffsetX = maxOffsetX;
    }

    public float getMaxOffsetY() {
        return mMaxOffsetY;
    }

    public void setMaxOffsetY(float maxOffsetY) {
        mMaxOffsetY = maxOffsetY;
    }

    private static float clamp(float value, float min, float max) {
        // If max is below min, Math.max(min, max) raises it to min, so the value is pinned at min
        // rather than inverted; e.g. value 50, min 100, max 80 gives 100.
        return Math.max(min, Math.min(Math.max(min, max), value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (getParent() != null) {
            // Once a touch starts here, a scrolling parent is kept from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector runs first so that isInProgress is already current when the gesture
        // detector calls onScroll for the same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed while the view is enabled, so both detectors see the full event
        // stream.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The bitmap is re-created only when the size differs; otherwise the same one is reused
        // each frame.
        if (mBack == null || mBack.getWidth() != w || mBack.getHeight() != h) {
            if (mBack != null) {
                mBack.recycle();
            }
            mBack = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        float radius = mMaxDiameter * mScale / 2f;
        // The bitmap is refilled every frame so the hole from the previous centre or radius does
        // not remain.
        mBack.eraseColor(COLOR_BACK);
        new Canvas(mBack).drawCircle(mOffsetX, mOffsetY, radius, mClearPaint);
        canvas.drawBitmap(mBack, 0, 0, null);
        canvas.drawCircle(mOffsetX, mOffsetY, radius, mLinePaint);
        if (mDrawCenter) {
            // Each arm of the centre cross reaches 8 dp from the centre in each direction.
            float arm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            canvas.drawLine(mOffsetX - arm, mOffsetY, mOffsetX + arm, mOffsetY, mLinePaint);
            canvas.drawLine(mOffsetX, mOffsetY - arm, mOffsetX, mOffsetY + arm, mLinePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bitmap memory when the view leaves the window; onDraw creates a new one if
        // the view is drawn again.
        if (mBack != null) {
            mBack.recycle();
            mBack = null;
        }
    }

    /**
     * A single listener is kept, and every callback runs on the touch or call that caused it.
     */
    public interface OnTouchEventListener {
        /**
         * @param fromUser true for a pinch, false for {@link #setScale(float)}
         */
        void onScale(float scale, boolean fromUser);

        void onScroll(float offsetX, float offsetY);

        /**
         * Called on a double tap with no position; the circle itself is not changed.
         */
        void onDoubleTab();
    }
}
