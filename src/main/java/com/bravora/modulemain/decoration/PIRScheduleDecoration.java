package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

/**
 * Grid lines of the schedule tables (hour cells, so many to a row): a line right of every cell
 * but the last of a row, and a line below every cell. The lines are drawn over the cells, so they
 * take no room from them.
 */
public class PIRScheduleDecoration extends RecyclerView.ItemDecoration {

    private final int mColumnCount;
    private final int mLineWidth;
    private final Paint mPaint = new Paint();

    public PIRScheduleDecoration(Context context, int columnCount) {
        mColumnCount = columnCount;
        mLineWidth = context.getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            // (position + 1) % mColumnCount is 0 for the last cell of a row. With 4 columns, cells
            // 3, 7, 11 and so on get no right line. mColumnCount must be above 0.
            if ((position + 1) % mColumnCount != 0) {
                // The line is drawn over the cell's own right and bottom edges, since no offsets
                // reserve room for it.
                c.drawRect(child.getRight() - mLineWidth, child.getTop(), child.getRight(), child.getBottom(), mPaint);
            }
            c.drawRect(child.getLeft(), child.getBottom() - mLineWidth, child.getRight(), child.getBottom(), mPaint);
        }
    }
}
