/*
 * Draws divider lines for the single-column list. getItemOffsets reserves mDividerHeight pixels
 * below every item, and onDraw paints a rectangle in the line color into that gap under each
 * visible child.
 */
package com.dalvafen.device.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;

/**
 * 单列添加方式菜单的分隔线
 */
public class DeviceTypeDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    public DeviceTypeDecoration(Context context, int dividerHeight) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The stripe starts at the child's bottom edge, where the reserved gap begins. A child
            // ending at y=200 with a height of 2 gets a stripe from 200 to 202.
            int top = child.getBottom();
            c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
        }
    }
}
