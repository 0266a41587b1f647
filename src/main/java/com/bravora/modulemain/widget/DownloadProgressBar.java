/*
 * Draws a rounded track across the whole view and, over it, a rounded fill whose width is the
 * clamped percentage of the view width.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravora.modulemain.R;

/**
 * A flat bar that fills from the left with the download progress (0 to 100).
 */
public class DownloadProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(getResources().getColor(R.color.src_line_c9));
        mProgressPaint.setColor(getResources().getColor(R.color.src_c1));
    }

    public void setProgressValue(int progress) {
        // Clamped, so 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius gives fully round ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
        // A width of 200 at 45 gives a fill ending at 90.
        float right = getWidth() * mProgress / 100f;
        // At 0 no fill is drawn, leaving only the track.
        if (right > 0) {
            canvas.drawRoundRect(0, 0, right, getHeight(), radius, radius, mProgressPaint);
        }
    }
}
