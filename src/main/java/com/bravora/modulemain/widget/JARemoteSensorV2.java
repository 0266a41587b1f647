package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round PTZ pad: a press on its upper, lower, left or right part turns the camera that way
 * while the finger stays there; lifting the finger stops it. The listener hears each change of
 * direction: 0 up, 1 down, 2 left, 3 right, 15 stop.
 */
public class JARemoteSensorV2 extends AppCompatImageView {

    /**
     * These are the values the listener receives.
     */
    public static final int ACTION_UP = 0;
    public static final int ACTION_DOWN = 1;
    public static final int ACTION_LEFT = 2;
    public static final int ACTION_RIGHT = 3;
    public static final int ACTION_STOP = 15;

    /** Presses nearer the middle than this share of the radius do nothing. */
    private static final float DEAD_ZONE = 0.2f;

    private RemoteSensorActionListener mListener;
    private int mCurrentAction = ACTION_STOP;

    public JARemoteSensorV2(Context context) {
        super(context);
    }

    public JARemoteSensorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RemoteSensorActionListener listener) {
        mListener = listener;
    }

    /**
     * Sets the picture of the pad.
     */
    public void setBackground(int resId) {
        // This sets the image shown, not the view's background drawable.
        setImageResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking the gesture while the finger is on the pad.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Every move is mapped again. changeAction only passes on real changes.
                changeAction(actionAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Lifting anywhere reports stop, unless the pad was already stopped.
                changeAction(ACTION_STOP);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int actionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // Uses the radius of the largest circle that fits. A 200 x 200 pad has radius 100, so
        // presses within 20 px of the centre stop.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (Math.hypot(dx, dy) < radius * DEAD_ZONE) {
            return ACTION_STOP;
        }
        // The larger axis decides the direction. An exact diagonal counts as up or down.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? ACTION_LEFT : ACTION_RIGHT;
        }
        // Screen y grows downward, so a negative dy means up.
        return dy < 0 ? ACTION_UP : ACTION_DOWN;
    }

    private void changeAction(int action) {
        // A repeated direction is not reported. The state starts at stop, so a lift with no
        // direction pressed reports nothing.
        if (action == mCurrentAction) {
            return;
        }
        mCurrentAction = action;
        if (mListener != null) {
            mListener.onActionChange(action);
        }
    }

    public interface RemoteSensorActionListener {
        void onActionChange(int pointer);
    }
}
