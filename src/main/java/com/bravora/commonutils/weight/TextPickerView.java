/*
 * Scrollable wheel of text rows whose middle row is the choice. The position lives in mScrollY,
 * where row i sits in the middle when mScrollY equals i times the row height. Touch handling moves
 * it directly while dragging, and an OverScroller drives flings and settles, which computeScroll
 * reads back each frame. A fling is followed by a short settle onto the nearest row, and only the
 * end of a settle reports a row to the listener, through onPicker. select and stopScroll set the
 * position outright and clear any pending settle, so changes made from code stay silent.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wheel picker of text rows: five rows show, the middle one is the choice. Dragging or flinging
 * scrolls the rows; when the wheel comes to rest on a row, {@link OnPickerChangedListener} gets
 * its text. Setting items or a value from code does not report a change.
 */
public class TextPickerView extends View {

    /**
     * The view height is split into this many rows, and onDraw draws rows a little past them on
     * both sides so rows slide in without a gap.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final float mSelectedTextSize;
    private final float mNormalTextSize;

    private VelocityTracker mVelocityTracker;
    private OnPickerChangedListener mListener;
    /**
     * Chosen row, kept in 0..size-1 by select and nearestIndex; it is only updated when the wheel
     * stops, not while dragging.
     */
    private int mSelectedIndex;
    /** Scroll position in px: row i is centred when it equals i * item height. */
    private float mScrollY;
    private float mLastY;
    private boolean mDragging;
    /**
     * True while the scroller runs a settle started by settleTo; computeScroll reports a row only
     * when such a settle ends, so the end of a fling (false) leads to one more settle first.
     */
    private boolean mSettling;

    public TextPickerView(Context context) {
        this(context, null);
    }

    public TextPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mSelectedTextSize = sp2px(18);
        mNormalTextSize = sp2px(15);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnPickerChangedListener(OnPickerChangedListener listener) {
        mListener = listener;
    }

    /**
     * Rows with these texts; the first row is chosen.
     */
    public void setTextItems(String[] items) {
        mItems.clear();
        if (items != null) {
            for (String item : items) {
                mItems.add(item);
            }
        }
        // select(0) also works on an empty list, leaving the index at 0.
        select(0);
    }

    /**
     * Rows for the numbers min..max, shown with at least two digits ("05"). The chosen number is
     * kept when it is still in range, otherwise the nearest end is chosen.
     */
    public void setValueItems(int min, int max) {
        // The current text is read before the rows are replaced; empty or non-numeric text makes
        // parse fall back to min, which ends up as index 0.
        int keep = parse(getSelectText(), min);
        mItems.clear();
        for (int i = min; i <= max; i++) {
            mItems.add(format(i));
        }
        // Example with min 1, max 12: a kept 15 becomes min(12, 15) - 1 = 11, the last row; a kept
        // 0 gives -1, which is clamped to 0, the first row.
        select(Math.max(0, Math.min(max, keep) - min));
    }

    /**
     * Chooses the row showing this number, if there is one.
     */
    public void setValue(int value) {
        // Two-digit text is tried first, to match rows from setValueItems; plain digits match rows
        // given to setTextItems, so 7 finds "07" or else "7". With no match the choice stays as it
        // was.
        int index = mItems.indexOf(format(value));
        if (index < 0) {
            index = mItems.indexOf(String.valueOf(value));
        }
        if (index >= 0) {
            select(index);
        }
    }

    public String getSelectText() {
        // With no rows the text is empty, which setValueItems then treats as no number.
        if (mItems.isEmpty()) {
            return "";
        }
        return mItems.get(Math.max(0, Math.min(mItems.size() - 1, mSelectedIndex)));
    }

    /**
     * Height of one row in px.
     */
    public int getItemHeight() {
        // Before layout getHeight is 0, so the measured height is tried; if both are 0 the row
        // falls back to 40dp, the same row height onMeasure asks for by default.
        int h = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        return h > 0 ? h / VISIBLE_ROWS : (int) dp2px(40);
    }

    /**
     * True while the wheel is still moving after a fling or settling onto a row.
     */
    public boolean isFling() {
        return !mScroller.isFinished();
    }

    /**
     * Stops the wheel on the nearest row at once, without reporting it.
     */
    public void stopScroll() {
        // Unlike onPicker, this does not call the listener, and clearing mSettling keeps
        // computeScroll from reporting later.
        mScroller.forceFinished(true);
        mSettling = false;
        mSelectedIndex = nearestIndex();
        mScrollY = mSelectedIndex * getItemHeight();
        invalidate();
    }

    /**
     * Takes the row in the middle as the choice and reports it.
     */
    public void onPicker() {
        // This reports even when the middle row did not change.
        mSelectedIndex = nearestIndex();
        if (mListener != null && !mItems.isEmpty()) {
            mListener.OnPickerChanged(this, getSelectText());
        }
    }

    private void select(int index) {
        mScroller.forceFinished(true);
        mSettling = false;
        // The index is clamped into 0..size-1, so with 3 rows select(7) picks row 2.
        mSelectedIndex = mItems.isEmpty() ? 0 : Math.max(0, Math.min(mItems.size() - 1, index));
        mScrollY = mSelectedIndex * getItemHeight();
        invalidate();
    }

    private int nearestIndex() {
        if (mItems.isEmpty()) {
            return 0;
        }
        // Rounds to the closest row: with rows 80 px high, mScrollY 119 gives 1.49, row 1, and 120
        // gives 1.5, row 2.
        int index = Math.round(mScrollY / getItemHeight());
        return Math.max(0, Math.min(mItems.size() - 1, index));
    }

    private float maxScroll() {
        // The scroll range runs from 0 to (rows - 1) times the row height; an empty list gives 0.
        return Math.max(0, mItems.size() - 1) * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) dp2px(40) * VISIBLE_ROWS, heightMeasureSpec);
        int w = resolveSize((int) dp2px(80), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height depends on the view height, so the scroll position is rebuilt from the chosen
        // row whenever the size changes, including the first layout after items were set.
        mScrollY = mSelectedIndex * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        int itemH = getItemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Only rows near the middle are drawn: with rows 80 px high and mScrollY 200, first is
        // max(0, 2 - 3) = 0 and last is 3 + 3 = 6, or the last row if there are fewer.
        int first = Math.max(0, (int) Math.floor(mScrollY / itemH) - VISIBLE_ROWS / 2 - 1);
        int last = Math.min(mItems.size() - 1, (int) Math.ceil(mScrollY / itemH) + VISIBLE_ROWS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemH - mScrollY;
            // Distance from the middle in rows, capped at 1: the text shrinks linearly from the
            // selected size at the middle to the normal size one row away, and is dark only within
            // half a row.
            float distance = Math.min(1f, Math.abs(y - centerY) / itemH);
            mPaint.setTextSize(mSelectedTextSize - (mSelectedTextSize - mNormalTextSize) * distance);
            mPaint.setColor(distance < 0.5f ? COLOR_SELECTED : COLOR_NORMAL);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs on y.
            canvas.drawText(mItems.get(i), cx, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows there is nothing to scroll, so the touch is not consumed.
        if (!isEnabled() || mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or settle without reporting it; asking the parent
                // not to intercept keeps a scrolling parent from taking the vertical drag.
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mLastY;
                // Movement within the touch slop is ignored; mLastY is only updated once dragging
                // starts, so the first drag step includes the slop distance.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving down (dy > 0) lowers mScrollY and brings earlier rows to the
                    // middle; the result is clamped to 0..maxScroll.
                    mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY - dy));
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Velocity is in px per second, capped at the system maximum; the tracker is
                // recycled here because each gesture obtains a new one.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float vy = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (!mDragging) {
                    // A tap above or below the middle moves the wheel by the tapped rows.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    // Example: height 400 and rows 80 px high, a tap at y 330 gives round(130 /
                    // 80) = 2, so the wheel settles two rows past the current one, clamped to the
                    // list.
                    settleTo(Math.max(0, Math.min(mItems.size() - 1, nearestIndex() + rows)));
                } else if (Math.abs(vy) > mMinFlingVelocity) {
                    // Velocity is negated because a downward finger scrolls toward row 0; the
                    // fling is bounded to 0..maxScroll and leaves mSettling false, so
                    // computeScroll starts a settle once it stops.
                    mScroller.fling(0, (int) mScrollY, 0, (int) -vy, 0, 0, 0, (int) maxScroll());
                    invalidate();
                } else {
                    // A slow release settles onto the closest row.
                    settleTo(nearestIndex());
                }
                mDragging = false;
                return true;
            }
            default:
                return true;
        }
    }

    private void settleTo(int index) {
        mSettling = true;
        int target = index * getItemHeight();
        // A 200 ms scroll from the current position to the row's position; the int casts drop any
        // fraction of a pixel.
        mScroller.startScroll(0, (int) mScrollY, 0, (int) (target - mScrollY), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs each frame after invalidate. While the scroller moves, mScrollY follows it; on the
        // frame it finishes, or when a settle is pending after the scroller had already stopped,
        // control falls through to the steps below.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            if (!mScroller.isFinished()) {
                return;
            }
        } else if (!mSettling) {
            return;
        }
        // The end of a settle reports the row; the end of a fling starts a settle onto the nearest
        // row, which reports in turn when it ends.
        if (mSettling) {
            mSettling = false;
            onPicker();
        } else {
            settleTo(nearestIndex());
        }
    }

    private static String format(int value) {
        // Locale.ENGLISH keeps Western digits; "%02d" pads to two digits, so 5 gives "05" while
        // 123 stays "123".
        return String.format(Locale.ENGLISH, "%02d", value);
    }

    private static int parse(String text, int fallback) {
        try {
            // parseInt reads the padded "05" as 5; any text that is not a number returns the
            // fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public interface OnPickerChangedListener {
        /**
         * @param view the picker that came to rest
         * @param text the text of the chosen row
         */
        void OnPickerChanged(View view, String text);
    }
}
