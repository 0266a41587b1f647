/*
 * Reserves and paints list dividers. getItemOffsets makes room for a line below each item, puts
 * bottom padding below the last item instead, and adds top padding above the first. onDraw paints
 * a rectangle into that room under each attached child. The two methods must agree: a divider is
 * drawn only where an offset of mDividerHeight was reserved.
 */
package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>文件描述：列表分割线</p>
 * A line of the given colour and height under every item but the last, indented by the left and
 * right paddings; the optional top and bottom paddings leave room above the first item and below
 * the last one. All values are resource ids (colour, dimensions).
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mDividerHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final int mPaddingTop;
    private final int mPaddingBottom;

    /**
     * A resource id of 0 for the top and bottom paddings becomes 0 px in dimen().
     */
    public CommonItemDecoration(Context context, int colorRes, int heightRes, int paddingLeftRes, int paddingRightRes) {
        this(context, colorRes, heightRes, paddingLeftRes, paddingRightRes, 0, 0);
    }

    public CommonItemDecoration(Context context, int colorRes, int heightRes, int paddingLeftRes, int paddingRightRes,
                                int paddingTopRes, int paddingBottomRes) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(colorRes));
        mDividerHeight = dimen(context, heightRes);
        mPaddingLeft = dimen(context, paddingLeftRes);
        mPaddingRight = dimen(context, paddingRightRes);
        mPaddingTop = dimen(context, paddingTopRes);
        mPaddingBottom = dimen(context, paddingBottomRes);
    }

    /**
     * Id 0 means "no padding" and yields 0 px without a resource lookup.
     */
    private static int dimen(Context context, int res) {
        return res == 0 ? 0 : context.getResources().getDimensionPixelSize(res);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = position == 0 ? mPaddingTop : 0;
        // With 5 items, position 0 gets top = mPaddingTop. Positions 0 to 3 get bottom =
        // mDividerHeight, and position 4 gets bottom = mPaddingBottom. A single item gets both
        // paddings.
        outRect.bottom = position == count - 1 ? mPaddingBottom : mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width minus the indents. For example, width 1080, no
        // list padding and indents 48 and 0 give left 48 and right 1080.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The last adapter item is skipped because its offset holds bottom padding, not a
            // divider.
            if (parent.getChildAdapterPosition(child) == count - 1) {
                continue;
            }
            // Starts below the child plus its bottom margin, which is where the reserved offset
            // begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
