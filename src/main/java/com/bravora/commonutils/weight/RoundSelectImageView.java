/*
 * Clips the image to a rounded rectangle covering the whole view, ignoring padding, and then may
 * stroke a border on top. The border depends on two inputs: the selected state chooses the thick
 * blue border, and otherwise setShowDefaultBorder chooses the thin grey one or no border. Both
 * setters redraw the view, so the border changes at once.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Thumbnail with rounded corners. When selected it is outlined with a thick blue border; when not
 * selected a thin grey border can be shown with {@link #setShowDefaultBorder(boolean)}.
 */
public class RoundSelectImageView extends ImageView {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_DEFAULT = 0xFFE0E0E0;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSelectedBorder;
    private final float mDefaultBorder;
    private boolean mShowDefaultBorder;

    public RoundSelectImageView(Context context) {
        this(context, null);
    }

    public RoundSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is shared by the clip and the border, so the border follows the
        // image's rounded edge.
        mRadius = dp2px(4);
        mSelectedBorder = dp2px(2);
        mDefaultBorder = dp2px(1);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowDefaultBorder(boolean show) {
        mShowDefaultBorder = show;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws so that the border matches the new selected state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip is restored before the border is drawn, so the stroke itself is not cut by the
        // rounded clip.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        float border;
        // Selection wins over the default border, and with neither set, the image is drawn without
        // any border.
        if (isSelected()) {
            border = mSelectedBorder;
            mBorderPaint.setColor(COLOR_SELECTED);
        } else if (mShowDefaultBorder) {
            border = mDefaultBorder;
            mBorderPaint.setColor(COLOR_DEFAULT);
        } else {
            return;
        }
        mBorderPaint.setStrokeWidth(border);
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // view; for example, a 4px border insets 2px and spans 0 to 4px from each edge.
        mRect.inset(border / 2f, border / 2f);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
