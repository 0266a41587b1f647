package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of on / off cells (hours of a schedule) that the finger paints: the first cell touched
 * flips, and every cell the finger then passes over takes the same value. The listener reads and
 * writes the cells; the last write of a stroke is marked.
 */
public class DragRecyclerView extends RecyclerView {

    private OnDragChangeListener mListener;
    private boolean mTargetValue;
    private int mLastPosition = NO_POSITION;

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        mListener = listener;
    }

    private int positionAt(MotionEvent event) {
        View child = findChildViewUnder(event.getX(), event.getY());
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The cells take every touch, so the grid never scrolls under the finger.
        return mListener != null || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        // NO_POSITION when the finger is between cells or outside the grid.
        int position = positionAt(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPosition = NO_POSITION;
                if (position != NO_POSITION) {
                    // The first cell flips, and the rest of the stroke copies its new value.
                    mTargetValue = !mListener.getItemValue(position);
                    mLastPosition = position;
                    mListener.updateItemValue(position, mTargetValue, false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Events over the cell just written are skipped, so a cell is written once each
                // time the finger enters it.
                if (position != NO_POSITION && position != mLastPosition) {
                    // If the stroke began off the cells, the first cell reached decides the value.
                    if (mLastPosition == NO_POSITION) {
                        mTargetValue = !mListener.getItemValue(position);
                    }
                    mLastPosition = position;
                    mListener.updateItemValue(position, mTargetValue, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLastPosition != NO_POSITION) {
                    // The last cell is written again with isLast true. A stroke that touched no
                    // cell gets no such call.
                    mListener.updateItemValue(mLastPosition, mTargetValue, true);
                }
                mLastPosition = NO_POSITION;
                return true;
            // Other actions, such as a second finger going down, are taken and ignored.
            default:
                return true;
        }
    }

    public interface OnDragChangeListener {

        boolean getItemValue(int position);

        /**
         * @param isLast true for the last cell of a stroke, when the finger lifts
         */
        void updateItemValue(int position, boolean value, boolean isLast);
    }
}
