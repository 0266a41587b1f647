/*
 * Sets rows of a video backup list apart as the listener decides. getItemOffsets leaves a strip
 * above each row the listener marks, and onDraw paints the indented line into that strip beneath
 * the rows. The first row, when marked, gets a wider gap and no line.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;

/**
 * Spacing of the video backup lists: rows that ask for padding get a thin line above them,
 * indented from the left; the first row gets a small gap instead.
 */
public class VideoBackupItemDecoration extends RecyclerView.ItemDecoration {

    private final OnPaddingListener mListener;
    private final int mGap;
    private final int mDividerHeight;
    private final int mDividerLeft;
    private final Paint mPaint = new Paint();

    public VideoBackupItemDecoration(Context context, OnPaddingListener listener) {
        mListener = listener;
        // This is 10 dp in pixels, truncated to an int, and it is used only above the first row.
        mGap = (int) DisplayUtil.dip2px(context, 10);
        mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
        mDividerLeft = context.getResources().getDimensionPixelSize(R.dimen.common_utils_padding_left);
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Unmarked rows and views with no adapter position (-1) keep zero offsets.
        if (position < 0 || !mListener.enablePadding(position)) {
            return;
        }
        // For example, a marked position 0 gets mGap and a marked position 3 gets mDividerHeight,
        // so each line has a strip of its own height.
        outRect.top = position == 0 ? mGap : mDividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Position 0 is skipped because its gap carries no line. The listener must answer as
            // it did during layout, or a line is drawn over a row that left no room for it.
            if (position <= 0 || !mListener.enablePadding(position)) {
                continue;
            }
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft() + mDividerLeft, bottom - mDividerHeight, right, bottom, mPaint);
        }
    }

    public interface OnPaddingListener {

        /**
         * @return true when the row is set apart from the one above
         */
        boolean enablePadding(int position);
    }
}
