/*
 * Draws a progress ring over the image: a full circle in the track colour, then an arc in the
 * progress colour that starts at the top and grows clockwise with the stored value.
 * setProgressValue stores the value and asks for a redraw, and onDraw reads it back.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravora.modulemain.R;

/**
 * The mark of a recording in the download queue: a ring that closes as the download goes from 0
 * to 100.
 */
public class DownloadProgressImageView extends AppCompatImageView {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public DownloadProgressImageView(Context context) {
        this(context, null);
    }

    public DownloadProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp in pixels, e.g. 6 px at density 3. Both paints share it, so the track
        // and the arc line up.
        float stroke = getResources().getDisplayMetrics().density * 2;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.src_line_c9));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(getResources().getColor(R.color.src_c1));
    }

    public void setProgressValue(int progress) {
        // Clamps the value to 0..100, e.g. 150 becomes 100 and -5 becomes 0, so the arc never
        // sweeps more than a full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the ring lies on top of it.
        super.onDraw(canvas);
        float half = mTrackPaint.getStrokeWidth() / 2;
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke to keep
        // the ring inside the view, e.g. 3 px for a 6 px stroke.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(mRect, mTrackPaint);
        // The arc starts at -90 degrees (twelve o'clock). The sweep uses float maths, so 25 gives
        // 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
