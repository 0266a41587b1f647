package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

import java.util.Locale;

/**
 * Spacing of the backed-up files grid and a header with the group's date above each group; the
 * header of the group at the top stays pinned and is pushed out by the next group.
 * <p>
 * Position codes from the callback: 0 the first item of a group, 11-19 the other items of a
 * group's first row (last digit = column, from 2), 2 the first column of a later row, 31-39 the
 * other columns of a later row, 10 anything else.
 */
public class VideoBackupStickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final Callback mCallback;
    private final int mSpanCount;
    private final int mHeaderHeight;
    private final int mItemPadding;
    private final float mTextOffsetX;
    private final TextPaint mTextPaint;
    private final Paint.FontMetrics mFontMetrics;
    private final Paint mPaint;

    public VideoBackupStickyHeaderItemDecoration(Context context, int spanCount, Callback callback) {
        mCallback = callback;
        mSpanCount = spanCount;
        mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.modulemain_backup_header_height);
        mItemPadding = context.getResources().getDimensionPixelSize(R.dimen.video_backup_resource_item_padding);
        mTextOffsetX = context.getResources().getDimensionPixelOffset(R.dimen.modulemain_backup_title_padding);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(R.color.src_text_c1));
        mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.src_font_14));
        mFontMetrics = mTextPaint.getFontMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.src_white));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int code = mCallback.getPosCode(position);
        // Each column gets the same share of the gaps: left + right is about one padding.
        float colWidth = (float) mItemPadding / mSpanCount;
        // Codes 0 and 2 are the first column; other codes take their last digit. Code 10 gives 0,
        // which is out of range and so becomes column 1.
        int column = code == 0 || code == 2 ? 1 : code % 10;
        if (column < 1 || column > mSpanCount) {
            column = 1;
        }
        // The first row of a group (code 0 or 11-19) reserves the header height above it; other
        // rows reserve one padding.
        int top = code == 0 || (code > 10 && code < 20) ? mHeaderHeight : mItemPadding;
        // For example, with 3 columns and 30px padding, colWidth is 10. Column 1 gets left 30 and
        // right 0, column 2 gets left 20 and right 10, and column 3 gets left 10 and right 20.
        int left = (int) ((mSpanCount + 1 - column) * colWidth);
        int right = mItemPadding - left;
        outRect.set(left, top, right, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position < 0) {
                continue;
            }
            // The topmost child on screen carries the pinned header of its group, drawn at the
            // list's top padding.
            if (i == 0) {
                int top = parent.getPaddingTop();
                int bottom = top + mHeaderHeight;
                // The last row of a group pushes the pinned header up as it leaves.
                if (mCallback.isLastRow(position) && view.getBottom() <= mHeaderHeight) {
                    bottom = view.getBottom();
                    top = bottom - mHeaderHeight;
                }
                drawHeader(c, mCallback.getDate(position), 0, top, parent.getWidth(), bottom);
            } else if (mCallback.getPosCode(position) == 0) {
                int bottom = view.getTop();
                drawHeader(c, mCallback.getDate(position), 0, bottom - mHeaderHeight, parent.getWidth(), bottom);
            }
        }
    }

    private void drawHeader(Canvas c, String text, int left, int top, int right, int bottom) {
        // The background is painted even with no date, so the header still covers the cells
        // scrolling under it.
        c.drawRect(left, top, right, bottom, mPaint);
        if (text == null) {
            return;
        }
        // This centres the text between top and bottom; fm.top is negative. For example, top 0,
        // bottom 40, fm.top -20 and fm.bottom 5 give a baseline of (40 - 5 + 20) / 2 = 27.5.
        float baseLine = (top + bottom - mFontMetrics.bottom - mFontMetrics.top) / 2;
        // Right-to-left locales put the date at the right edge, with the same inset.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            c.drawText(text, left + mTextOffsetX, baseLine, mTextPaint);
        } else {
            c.drawText(text, right - mTextOffsetX - mTextPaint.measureText(text), baseLine, mTextPaint);
        }
    }

    public interface Callback {

        /**
         * @return the date the item's group stands for
         */
        String getDate(int position);

        /**
         * Returns the position code described in the class comment.
         */
        int getPosCode(int position);

        /**
         * True for the items in the last row of their group.
         */
        boolean isLastRow(int position);
    }
}
