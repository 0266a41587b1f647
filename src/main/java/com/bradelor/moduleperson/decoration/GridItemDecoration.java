package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;

/**
 * <p>文件描述：网格间距</p>
 * Even gaps between the cells of a grid of spanCount columns (4 by default): each cell gives up
 * its share of the gaps, so all columns stay the same width.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SPAN_COUNT = 4;

    private final int mSpanCount;
    private final int mSpacing;

    public GridItemDecoration(Context context) {
        this(context, DEFAULT_SPAN_COUNT);
    }

    /**
     * spanCount must match the grid's column count and be above 0; 0 makes the % and / below throw
     * ArithmeticException.
     */
    public GridItemDecoration(Context context, int spanCount) {
        mSpanCount = spanCount;
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.resource_item_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This assumes every item fills exactly one cell.
        int column = position % mSpanCount;
        // Example with spacing 12 and 4 columns: left is 0, 3, 6, 9 and right is 9, 6, 3, 0. Each
        // cell gives up 9, and neighbours add up to a gap of 12.
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        // The first row gets no gap above it.
        if (position >= mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
