package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.DisplayUtil;

/**
 * Spacing of the demo lists: an even gap around every card; in a grid the gap between two columns
 * is as wide as the gap at the edges.
 */
public class DemoDeviceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public DemoDeviceDecoration(Context context) {
        mSpace = (int) DisplayUtil.dip2px(context, 8);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed has no adapter position (-1) and gets no offsets.
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // For example, with 2 columns and mSpace 24px, column 0 gets left 24 and right 12, and
        // column 1 gets left 12 and right 24. The middle gap is then 12 + 12 = 24, the same as
        // each edge.
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        // Only the first row gets a top gap. Every card gets a bottom gap, so the space between
        // rows is one mSpace.
        outRect.top = position < spanCount ? mSpace : 0;
        outRect.bottom = mSpace;
    }
}
