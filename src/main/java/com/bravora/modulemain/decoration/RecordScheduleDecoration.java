/*
 * Parts the rows of a recording schedule list with a line. getItemOffsets opens a strip above each
 * row after the first, and onDraw paints the line into that strip beneath the rows. Both must use
 * the same height and the same position rule, or a line lands on a row.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

/**
 * A thin line between the recording schedules, indented from the left.
 */
public class RecordScheduleDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final int mDividerLeft;
    private final Paint mPaint = new Paint();

    public RecordScheduleDecoration(Context context) {
        mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
        mDividerLeft = context.getResources().getDimensionPixelSize(R.dimen.common_utils_padding_left);
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no strip, and neither does a view with no adapter position (-1).
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mDividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // This is the same test as in the offsets, so a line is drawn only where a strip was
            // left for it.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            int bottom = child.getTop();
            // The line fills the strip that ends at the child's top. It runs from the left padding
            // plus the indent to the right padding.
            c.drawRect(parent.getPaddingLeft() + mDividerLeft, bottom - mDividerHeight, right, bottom, mPaint);
        }
    }
}
