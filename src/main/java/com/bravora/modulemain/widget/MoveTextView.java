package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text the user drags over the picture (the OSD text). While it moves it reports its new left
 * and top in pixels, kept inside the picture's width and height.
 */
public class MoveTextView extends AppCompatTextView {

    private int mMaxWidth;
    private int mMaxHeight;
    private float mDownX;
    private float mDownY;
    private OnPositionChangeLister mListener;

    public MoveTextView(Context context) {
        super(context);
    }

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param width  width of the area the text may move in
     * @param height height of that area
     */
    public void setMaxWidthAndHeight(int width, int height) {
        // Zero until set. With both at zero, every move clamps the text to 0,0.
        mMaxWidth = width;
        mMaxHeight = height;
    }

    public void setOnPositionChangeLister(OnPositionChangeLister listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Keeps the parent from taking the gesture while the text is dragged. It is
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adding the finger's travel since the down point to the view's corner keeps the
                // touched spot under the finger.
                double x = getLeft() + event.getX() - mDownX;
                double y = getTop() + event.getY() - mDownY;
                // Clamped so the text stays inside the area. For example, an area of 1000 and a
                // text of 200 allow 0 to 800. A text wider than the area gives 0.
                x = Math.max(0, Math.min(x, mMaxWidth - getWidth()));
                y = Math.max(0, Math.min(y, mMaxHeight - getHeight()));
                if (mListener != null) {
                    mListener.onPositionChange(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnPositionChangeLister {
        void onPositionChange(double x, double y);
    }
}
