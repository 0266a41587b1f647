/*
 * Gives each card of a RecyclerView a fixed vertical margin through getItemOffsets, which
 * RecyclerView calls for every child when it lays them out.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.DisplayUtil;

/**
 * Spacing of the device and group cards: a gap above each card and below the last one.
 */
public class DeviceListDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public DeviceListDecoration(Context context) {
        mSpace = (int) DisplayUtil.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps a zero offset.
        if (position < 0) {
            return;
        }
        outRect.top = mSpace;
        // With 5 items, only position 4 also gets the bottom gap, so the list ends on one.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mSpace;
        }
    }
}
