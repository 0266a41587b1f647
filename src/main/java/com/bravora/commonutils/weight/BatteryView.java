/*
 * Draws a battery glyph sized to whatever bounds the view gets: all geometry is derived on each
 * onDraw from the width, the height and a 1.2 dp stroke, so only the look settings persist between
 * frames. The only state a caller changes is mInfo, an immutable BatteryInfo replaced as a whole
 * by updateBatteryInfo, which then requests a redraw. The outline and cap are always drawn; what
 * goes inside depends on the mode.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Battery icon: an outline with a cap, filled in proportion to the power level. In charging mode
 * it shows a bolt and in unknown mode an exclamation mark instead of the level. The look is set
 * through a {@link Builder}: <code>updateBatteryInfo(new Builder().setPower(60).build())</code>.
 */
public class BatteryView extends View {

    /** Shows the power level. */
    public static final int MODE_POWER = 0;
    /** State unknown: shows an exclamation mark. */
    public static final int MODE_UNKNOWN = 1;
    /** Charging: shows a bolt. */
    public static final int MODE_CHARGING = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    /**
     * Outline width in pixels (1.2 dp times the display density). It is also the unit for the
     * inner padding, the bolt's vertical offsets and the exclamation bar width, so everything
     * scales together.
     */
    private final float mStroke;
    /**
     * Starts from the Builder defaults (power mode, level 0, white), so the view has something to
     * draw before the first update.
     */
    private BatteryInfo mInfo = new Builder().build();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, getResources().getDisplayMetrics());
    }

    /**
     * Keeps the given info object and redraws from it; the view does not copy or check the values.
     */
    public void updateBatteryInfo(BatteryInfo info) {
        mInfo = info;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A view not yet laid out has zero size; returning early avoids building rectangles from
        // degenerate bounds.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The cap takes 8% of the width on the right; e.g. a 50 px wide view gets a 4 px cap and a
        // body ending at x = 46.
        float capW = w * 0.08f;
        float bodyRight = w - capW;
        // A stroke is centred on its path, so the outline rectangle is inset by half a stroke to
        // keep the whole line inside the view.
        float half = mStroke / 2f;

        mPaint.setColor(mInfo.paintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        mRect.set(half, half, bodyRight - half, h - half);
        // The corner radius is 15% of the height, so the rounding stays in proportion at any size.
        canvas.drawRoundRect(mRect, h * 0.15f, h * 0.15f, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // The cap is a filled block spanning the middle 40% of the height, from 30% to 70%.
        canvas.drawRect(bodyRight, h * 0.3f, w, h * 0.7f, mPaint);

        // The contents sit two strokes in from the body edges. Since the outline covers the first
        // stroke, this leaves a one-stroke gap inside the outline.
        float inset = mStroke * 2f;
        float innerLeft = inset;
        float innerRight = bodyRight - inset;
        float innerTop = inset;
        float innerBottom = h - inset;
        if (mInfo.mode == MODE_POWER) {
            // Power is clamped to 0..100 and turned into a fraction; e.g. power 60 in a 30 px
            // inner width fills 18 px from the left. Values over 100 fill the body, and 0 or less
            // fills nothing.
            float level = Math.max(0, Math.min(100, mInfo.power)) / 100f;
            canvas.drawRect(innerLeft, innerTop, innerLeft + (innerRight - innerLeft) * level, innerBottom, mPaint);
        } else if (mInfo.mode == MODE_CHARGING) {
            // The bolt is a six-point zigzag centred horizontally, 35% of the inner width wide,
            // reaching from the inner top to the inner bottom. Its two middle corners sit one
            // stroke below and above the vertical centre, which forms the slanted break.
            float cx = (innerLeft + innerRight) / 2f;
            float bw = (innerRight - innerLeft) * 0.35f;
            mPath.reset();
            mPath.moveTo(cx + bw * 0.2f, innerTop);
            mPath.lineTo(cx - bw * 0.5f, (innerTop + innerBottom) / 2f + mStroke);
            mPath.lineTo(cx, (innerTop + innerBottom) / 2f + mStroke);
            mPath.lineTo(cx - bw * 0.2f, innerBottom);
            mPath.lineTo(cx + bw * 0.5f, (innerTop + innerBottom) / 2f - mStroke);
            mPath.lineTo(cx, (innerTop + innerBottom) / 2f - mStroke);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        } else {
            // Any mode other than power or charging, including values outside the three constants,
            // lands here. It draws a one-stroke-wide bar over the top 70% of the inner height,
            // then a dot from one stroke below it down to the inner bottom.
            float cx = (innerLeft + innerRight) / 2f;
            float barW = mStroke;
            float bottom = innerBottom - (innerBottom - innerTop) * 0.3f;
            canvas.drawRect(cx - barW / 2f, innerTop, cx + barW / 2f, bottom, mPaint);
            canvas.drawRect(cx - barW / 2f, bottom + barW, cx + barW / 2f, innerBottom, mPaint);
        }
    }

    /**
     * What the icon shows; made by {@link Builder#build()}.
     */
    public static class BatteryInfo {
        /**
         * These are final ints copied from the Builder at build time, so changing the Builder
         * later does not affect an info already handed to the view.
         */
        private final int mode;
        private final int power;
        private final int paintColor;

        private BatteryInfo(int mode, int power, int paintColor) {
            this.mode = mode;
            this.power = power;
            this.paintColor = paintColor;
        }
    }

    /**
     * Setters return the builder for chaining and do not check values. onDraw clamps the level,
     * and any unlisted mode is drawn like MODE_UNKNOWN.
     */
    public static class Builder {
        private int mode = MODE_POWER;
        private int power;
        private int paintColor = Color.WHITE;

        /**
         * @param mode {@link #MODE_POWER}, {@link #MODE_UNKNOWN} or {@link #MODE_CHARGING}
         */
        public Builder setBatteryMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * @param power level 0..100
         */
        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setPaintColor(int color) {
            this.paintColor = color;
            return this;
        }

        public BatteryInfo build() {
            return new BatteryInfo(mode, power, paintColor);
        }
    }
}
