/*
 * Reserves a gap below each row that is not last in getItemOffsets and paints the divider into
 * that gap in onDraw. Both steps decide with isLast, so rows without a gap also get no line.
 */
package com.bravora.commonutils.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider line below every row but the last, of the given colour and height (px), inset from the
 * left and right edges by the given paddings (px).
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;

    /**
     * The paddings add to the RecyclerView's own padding rather than replacing it.
     */
    public CommonItemDecoration(Context context, int color, int dividerHeight, int paddingLeft, int paddingRight) {
        mPaint.setColor(color);
        mDividerHeight = dividerHeight;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!isLast(view, parent, state)) {
            // Only the bottom offset is set, so the divider occupies the space right under the
            // row.
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and follows its translationY, so the line
            // moves with rows during item animations.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION counts as last, so such a row gets no gap or line. With 5 items, positions 0
        // to 3 get a divider and 4 does not.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }
}
