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
 * Spacing of a settings list: a row that asks for padding starts a new block with a gap above it;
 * rows inside a block are parted by a thin line, indented from the left, where the listener wants
 * a divider.
 */
public class SettingItemDecoration extends RecyclerView.ItemDecoration {

    private final OnPaddingListener mListener;
    private final int mGap;
    private final int mDividerHeight;
    private final int mDividerLeft;
    private final Paint mPaint = new Paint();

    public SettingItemDecoration(Context context, OnPaddingListener listener) {
        mListener = listener;
        mGap = (int) DisplayUtil.dip2px(context, 10);
        mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
        mDividerLeft = context.getResources().getDimensionPixelSize(R.dimen.common_utils_padding_left);
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // A block start gets the gap and never a line. Row 0 can get the gap but never a line. The
        // listener is asked on each layout and each draw, so its answers must stay the same for a
        // row.
        if (mListener.enablePadding(position)) {
            outRect.top = mGap;
        } else if (position > 0 && mListener.enableDivider(position)) {
            outRect.top = mDividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // These are the same tests as in getItemOffsets, so a line is drawn only in the room
            // reserved for it.
            if (position <= 0 || mListener.enablePadding(position) || !mListener.enableDivider(position)) {
                continue;
            }
            int bottom = child.getTop();
            // Draws in the strip above the child that getItemOffsets reserved.
            c.drawRect(parent.getPaddingLeft() + mDividerLeft, bottom - mDividerHeight, right, bottom, mPaint);
        }
    }

    public interface OnPaddingListener {

        /**
         * @return true when the row starts a new block
         */
        boolean enablePadding(int position);

        /**
         * @return true when a line parts the row from the one above
         */
        boolean enableDivider(int position);
    }
}
