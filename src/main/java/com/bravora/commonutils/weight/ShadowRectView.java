package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One privacy-mask rectangle over the video, on a transparent view as large as the video area, so
 * several of them can be stacked. All sizes are view pixels: the image sits at (minOffsetX,
 * minOffsetY) with size maxWidth x maxHeight, and the rectangle's top-left corner is (offsetX,
 * offsetY). In edit status (1) the rectangle is outlined and can be dragged, or resized from its
 * bottom-right corner, within the image; in fixed status (2) it only shows. A tap on the rectangle
 * reports onClickEdit, the end of a drag or resize reports onRectChange. Touches outside the
 * rectangle fall through to the views below.
 */
public class ShadowRectView extends View {

    /**
     * Other values draw and behave like fixed: no outline, no drag or resize, taps still reported.
     */
    public static final int STATUS_EDIT = 1;
    public static final int STATUS_FIXED = 2;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTouchSlop;
    private final float mHandleSize;

    private float mOffsetX;
    private float mOffsetY;
    private float mRectWidth;
    private float mRectHeight;
    private float mMaxWidth;
    private float mMaxHeight;
    private float mMinWidth;
    private float mMinHeight;
    private float mMinOffsetX;
    private float mMinOffsetY;
    private int mStatus = STATUS_EDIT;
    private String mContent = "";
    private OnTouchEventListener mListener;

    private float mDownX;
    private float mDownY;
    private float mStartOffsetX;
    private float mStartOffsetY;
    private float mStartWidth;
    private float mStartHeight;
    private boolean mResizing;
    private boolean mMoved;

    public ShadowRectView(Context context) {
        this(context, null);
    }

    public ShadowRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The corner handle reacts 24dp around the corner, but is drawn as a 12dp square inside
        // it.
        mHandleSize = dp2px(24);
        // Half-transparent black until setBackgroundColor changes it.
        mFillPaint.setColor(0x80000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp2px(2));
        mBorderPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setListener(OnTouchEventListener listener) {
        mListener = listener;
    }

    /**
     * Fill colour of the rectangle; the rest of the view stays transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * Label drawn in the middle of the rectangle (its number).
     */
    public void setContent(String content) {
        mContent = content == null ? "" : content;
        invalidate();
    }

    /**
     * @param status {@link #STATUS_EDIT} or {@link #STATUS_FIXED}
     */
    public void switchStatus(int status) {
        mStatus = status;
        invalidate();
    }

    public int getCurrentStatus() {
        return mStatus;
    }

    /**
     * Brings the rectangle within its limits: a size not set yet becomes the minimum size, and the
     * rectangle is moved inside the image.
     */
    public void resetRect() {
        mRectWidth = clamp(mRectWidth <= 0 ? mMinWidth : mRectWidth, mMinWidth, mMaxWidth);
        mRectHeight = clamp(mRectHeight <= 0 ? mMinHeight : mRectHeight, mMinHeight, mMaxHeight);
        // The top-left stays within the image: image at x 20, 300 wide, rectangle 100 wide gives
        // offsetX in 20..220.
        mOffsetX = clamp(mOffsetX, mMinOffsetX, mMinOffsetX + mMaxWidth - mRectWidth);
        mOffsetY = clamp(mOffsetY, mMinOffsetY, mMinOffsetY + mMaxHeight - mRectHeight);
        invalidate();
    }

    private static float clamp(float value, float min, float max) {
        // When max is below min the result is min: clamp(5, 10, 8) is 10.
        return Math.max(min, Math.min(Math.max(min, max), value));
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    /**
     * Offset and size setters store values unchecked; resetRect brings them inside the limits.
     */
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

    public void setRectWidth(float width) {
        mRectWidth = width;
        invalidate();
    }

    public void setRectHeight(float height) {
        mRectHeight = height;
        invalidate();
    }

    /**
     * Width of the rectangle as a fraction (0..1) of the image width.
     */
    public float getRectScaleX() {
        // 0 while no image width is set, which avoids dividing by zero.
        return mMaxWidth > 0 ? mRectWidth / mMaxWidth : 0;
    }

    /**
     * Height of the rectangle as a fraction (0..1) of the image height.
     */
    public float getRectScaleY() {
        return mMaxHeight > 0 ? mRectHeight / mMaxHeight : 0;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Limit setters neither redraw nor re-clamp; call resetRect after changing them.
     */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public float getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        mMaxHeight = maxHeight;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinHeight() {
        return mMinHeight;
    }

    public void setMinHeight(float minHeight) {
        mMinHeight = minHeight;
    }

    public float getMinOffsetX() {
        return mMinOffsetX;
    }

    public void setMinOffsetX(float minOffsetX) {
        mMinOffsetX = minOffsetX;
    }

    public float getMinOffsetY() {
        return mMinOffsetY;
    }

    public void setMinOffsetY(float minOffsetY) {
        mMinOffsetY = minOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing shows until a size is set; resetRect supplies the minimum size.
        if (mRectWidth <= 0 || mRectHeight <= 0) {
            return;
        }
        mRect.set(mOffsetX, mOffsetY, mOffsetX + mRectWidth, mOffsetY + mRectHeight);
        canvas.drawRect(mRect, mFillPaint);
        if (mStatus == STATUS_EDIT) {
            canvas.drawRect(mRect, mBorderPaint);
            // The handle square lies inside the bottom-right corner, half the hit zone's size.
            canvas.drawRect(mRect.right - mHandleSize / 2f, mRect.bottom - mHandleSize / 2f,
                    mRect.right, mRect.bottom, mBorderPaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(mContent, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The handle zone reaches mHandleSize beyond the corner on each side, and wins
                // over a move where both apply.
                boolean onHandle = mStatus == STATUS_EDIT
                        && Math.abs(x - (mOffsetX + mRectWidth)) <= mHandleSize
                        && Math.abs(y - (mOffsetY + mRectHeight)) <= mHandleSize;
                boolean inRect = x >= mOffsetX && x <= mOffsetX + mRectWidth
                        && y >= mOffsetY && y <= mOffsetY + mRectHeight;
                // Returning false lets a missed or disabled touch reach the views below, including
                // other stacked rectangles.
                if (!isEnabled() || !(onHandle || inRect)) {
                    return false;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once this view owns
                    // it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mResizing = onHandle;
                mMoved = false;
                mDownX = x;
                mDownY = y;
                // Start values let each move apply the total offset from the down point instead of
                // adding up steps.
                mStartOffsetX = mOffsetX;
                mStartOffsetY = mOffsetY;
                mStartWidth = mRectWidth;
                mStartHeight = mRectHeight;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mDownX;
                float dy = y - mDownY;
                // Below the touch slop it counts as a tap; once past, it stays a drag even if the
                // finger comes back.
                if (!mMoved && Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved && mStatus == STATUS_EDIT) {
                    if (mResizing) {
                        // Resize keeps the top-left fixed and may reach the image's right and
                        // bottom edges: image at x 20, 300 wide, offset 120 allows width up to
                        // 200.
                        mRectWidth = clamp(mStartWidth + dx, mMinWidth, mMinOffsetX + mMaxWidth - mOffsetX);
                        mRectHeight = clamp(mStartHeight + dy, mMinHeight, mMinOffsetY + mMaxHeight - mOffsetY);
                    } else {
                        // Move keeps the size and keeps the whole rectangle inside the image.
                        mOffsetX = clamp(mStartOffsetX + dx, mMinOffsetX, mMinOffsetX + mMaxWidth - mRectWidth);
                        mOffsetY = clamp(mStartOffsetY + dy, mMinOffsetY, mMinOffsetY + mMaxHeight - mRectHeight);
                    }
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // A tap is reported in either status; a drag is reported only in edit status,
                    // so a drag in fixed status reports nothing.
                    if (!mMoved) {
                        mListener.onClickEdit(this);
                    } else if (mStatus == STATUS_EDIT) {
                        mListener.onRectChange(this);
                    }
                }
                return true;
            default:
                // ACTION_CANCEL also ends here, without calling the listener.
                return true;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnTouchEventListener {
        /**
         * The rectangle was moved or resized.
         */
        void onRectChange(ShadowRectView changeView);

        /**
         * The rectangle was tapped.
         */
        void onClickEdit(ShadowRectView view);
    }
}
