package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalvafen.bussiness.device.event.EventProperty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The playback time ruler. The line in the middle marks the time shown (in seconds, on the device's
 * clock, so it is drawn as GMT); the recordings of the day are blocks on the ruler. Dragging the
 * ruler moves the time, pinching zooms it (progress 0 shows a whole day across the bar, 3 the
 * closest view). Passing midnight tells the listener that the day changed.
 */
public class DateTimeBarViewV3 extends View {

    /** Seconds across the whole width at each zoom step. */
    private static final int[] SPAN_SECONDS = {24 * 3600, 6 * 3600, 3600, 10 * 60};
    /** Seconds between two labelled marks at each zoom step. */
    private static final int[] MARK_SECONDS = {2 * 3600, 30 * 60, 5 * 60, 60};

    private static final int DAY_SECONDS = 24 * 3600;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBlockPaint = new Paint();
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SparseIntArray mBlockColors = new SparseIntArray();
    /** Colour of a kind that has none of its own: the first one given. */
    private int mDefaultBlockColor = 0x991E88E5;
    private final List<EventProperty> mBlocks = new ArrayList<>();
    private final ScaleGestureDetector mScaleDetector;

    private int mProgress = 1;
    private int mCurrentTime;
    /** Start of the day last marked, so crossing into another day can be told. */
    private int mMarkedDayStart = -1;

    private float mLastX;
    private boolean mMoving;
    private float mScaleFactor = 1f;

    private OnTimeChangedListener mTimeChangedListener;
    private OnTimeBarMoveListener mMoveListener;

    public DateTimeBarViewV3(Context context) {
        this(context, null);
    }

    public DateTimeBarViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(0xFFE53935);
        mCenterPaint.setStrokeWidth(2 * density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaleFactor = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaleFactor *= detector.getScaleFactor();
                // A pinch of half again or a third less is one zoom step.
                if (mScaleFactor > 1.5f && mProgress < SPAN_SECONDS.length - 1) {
                    changeScale(mProgress + 1);
                    mScaleFactor = 1f;
                } else if (mScaleFactor < 0.67f && mProgress > 0) {
                    changeScale(mProgress - 1);
                    mScaleFactor = 1f;
                }
                return true;
            }
        });
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mTimeChangedListener = listener;
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        mMoveListener = listener;
    }

    /**
     * Colour (with its transparency) of the blocks of one kind of recording.
     */
    public void putBlockColor(int eventType, int colorAndAlpha) {
        mBlockColors.put(eventType, colorAndAlpha);
        if (mBlockColors.size() == 1) {
            mDefaultBlockColor = colorAndAlpha;
        }
        invalidate();
    }

    public void setBlock(List<EventProperty> events) {
        mBlocks.clear();
        if (events != null) {
            mBlocks.addAll(events);
        }
        invalidate();
    }

    public void clearBlock() {
        mBlocks.clear();
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the time without telling the listeners.
     */
    public void setCurrentTime(int timeInSecond) {
        mCurrentTime = timeInSecond;
        if (mMarkedDayStart < 0) {
            markCurrentDate();
        }
        invalidate();
    }

    public int getCurrentTimeInSecond() {
        return mCurrentTime;
    }

    /**
     * Takes the day of the time shown as the day in use; leaving it by dragging is reported.
     */
    public void markCurrentDate() {
        mMarkedDayStart = dayStart(mCurrentTime);
    }

    /**
     * @param progress zoom step, 0 (a whole day) to 3 (ten minutes)
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(SPAN_SECONDS.length - 1, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    private void changeScale(int progress) {
        setProgress(progress);
        if (mMoveListener != null) {
            mMoveListener.onTimeBarScale(mProgress, true);
        }
    }

    private static int dayStart(int timeInSecond) {
        return timeInSecond - Math.floorMod(timeInSecond, DAY_SECONDS);
    }

    private float secondsPerPixel() {
        return getWidth() == 0 ? 0 : (float) SPAN_SECONDS[mProgress] / getWidth();
    }

    private float xOf(long timeInSecond) {
        return getWidth() / 2f + (timeInSecond - mCurrentTime) / secondsPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || secondsPerPixel() == 0) {
            return;
        }
        int height = getHeight();
        for (EventProperty block : mBlocks) {
            float left = Math.max(0, xOf(block.getStartTime()));
            float right = Math.min(getWidth(), xOf(block.getEndTime()));
            if (right > left) {
                mBlockPaint.setColor(mBlockColors.get(block.getType(), mDefaultBlockColor));
                canvas.drawRect(left, 0, right, height * 0.6f, mBlockPaint);
            }
        }
        int span = SPAN_SECONDS[mProgress];
        int mark = MARK_SECONDS[mProgress];
        long first = mCurrentTime - span / 2 - Math.floorMod(mCurrentTime - span / 2, mark);
        for (long t = first; t <= mCurrentTime + span / 2 + mark; t += mark) {
            float x = xOf(t);
            canvas.drawLine(x, height * 0.6f, x, height * 0.75f, mLinePaint);
            canvas.drawText(mFormat.format(t * 1000L), x, height - mTextPaint.descent(), mTextPaint);
        }
        canvas.drawLine(0, height * 0.6f, getWidth(), height * 0.6f, mLinePaint);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, mCenterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            mLastX = event.getX(0);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mMoving = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mLastX;
                if (!mMoving && Math.abs(dx) < 2) {
                    return true;
                }
                mMoving = true;
                mLastX = event.getX();
                mCurrentTime -= Math.round(dx * secondsPerPixel());
                invalidate();
                if (mMoveListener != null) {
                    mMoveListener.onTimeBarMove(mCurrentTime);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mMoving) {
                    mMoving = false;
                    if (mMoveListener != null) {
                        mMoveListener.onTimeBarMoveStop();
                    }
                    int dayStart = dayStart(mCurrentTime);
                    if (dayStart != mMarkedDayStart) {
                        mMarkedDayStart = dayStart;
                        if (mTimeChangedListener != null) {
                            mTimeChangedListener.onDateChanged(mCurrentTime);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnTimeChangedListener {

        /**
         * The ruler was dragged into another day.
         */
        void onDateChanged(int timeInSecond);
    }

    public interface OnTimeBarMoveListener {

        void onTimeBarMove(int timeInSecond);

        /**
         * The finger left the ruler after moving it.
         */
        void onTimeBarMoveStop();

        /**
         * The ruler was zoomed to a new step.
         */
        void onTimeBarScale(int progress, boolean confirmed);
    }
}
