/*
 * getItemOffsets reserves mDividerHeight px under every item, the last one included. onDraw fills
 * exactly that strip under each attached child with the paint colour, so the list also ends with a
 * divider.
 */
package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>文件描述：默认列表分割线</p>
 * A line of the given height and colour (resource ids) under every item, optionally indented by a
 * left and a right padding (dimension ids).
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mDividerHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;

    public DefaultItemDecoration(Context context, int heightRes, int colorRes) {
        this(context, heightRes, colorRes, 0, 0);
    }

    public DefaultItemDecoration(Context context, int heightRes, int colorRes, int paddingLeftRes, int paddingRightRes) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(colorRes));
        // The height id is required. Unlike the paddings, id 0 is not mapped to 0 here.
        mDividerHeight = context.getResources().getDimensionPixelSize(heightRes);
        // A padding id of 0 means no indent and skips the resource lookup.
        mPaddingLeft = paddingLeftRes == 0 ? 0 : context.getResources().getDimensionPixelSize(paddingLeftRes);
        mPaddingRight = paddingRightRes == 0 ? 0 : context.getResources().getDimensionPixelSize(paddingRightRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same bottom offset, so the strip drawn in onDraw always lands in
        // reserved space.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Example: a list 720 px wide with 16 px padding on each side and indents of 32 and 0
        // draws from 48 to 704.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The child's bottom edge plus its bottom margin is where the reserved offset starts.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
