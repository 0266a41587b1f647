/*
 * Draws a scan overlay around the rectangle given to setFrame, and turns a finger lift inside that
 * rectangle into a callback with the touch point. Until a frame is set, nothing is drawn and no
 * tap is reported. release drops the listener, so later taps go nowhere.
 */
package com.bradelor.moduleperson.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p>文件描述：扫码取景框</p>
 * Dims the screen outside the scan square and marks the square's corners; a tap inside the square
 * is reported to the listener.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB black with alpha 0x60, so the camera preview stays visible but dimmed.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mFrame;
    private Rect mPreviewFrame;
    private OnFrameTapListener mOnFrameTapListener;

    public interface OnFrameTapListener {
        void onFrameTap(Point touchPoint);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFrameTapListener(OnFrameTapListener listener) {
        mOnFrameTapListener = listener;
    }

    public void setFrame(Rect frame) {
        mFrame = frame;
        // onDraw reads the Rect directly, so later edits to the same Rect show only after another
        // redraw.
        invalidate();
    }

    public void setPreviewFrame(Rect previewFrame) {
        mPreviewFrame = previewFrame;
    }

    public void release() {
        mOnFrameTapListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP inside the frame counts as a tap. Coordinates are view-local and
        // truncated to int.
        if (event.getAction() == MotionEvent.ACTION_UP && mFrame != null
                && mFrame.contains((int) event.getX(), (int) event.getY())) {
            if (mOnFrameTapListener != null) {
                mOnFrameTapListener.onFrameTap(new Point((int) event.getX(), (int) event.getY()));
            }
            return true;
        }
        // Returning true for ACTION_DOWN keeps this view receiving the gesture. Without it, the
        // ACTION_UP checked above would never arrive.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(MASK_COLOR);
        // Four bands cover the view outside the frame (top, left, right and bottom), so the frame
        // itself stays clear.
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        mPaint.setColor(CORNER_COLOR);
        // Arms are a tenth of the frame width and a sixth of that thick, but at least 4 px. A 600
        // px frame gives 60 px arms 10 px thick; a 200 px frame gives 20 px arms 4 px thick.
        int len = mFrame.width() / 10;
        int thick = Math.max(4, len / 6);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + len, mFrame.top + thick, mPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + thick, mFrame.top + len, mPaint);
        canvas.drawRect(mFrame.right - len, mFrame.top, mFrame.right, mFrame.top + thick, mPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.top, mFrame.right, mFrame.top + len, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - thick, mFrame.left + len, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - len, mFrame.left + thick, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - len, mFrame.bottom - thick, mFrame.right, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - thick, mFrame.bottom - len, mFrame.right, mFrame.bottom, mPaint);
    }
}
