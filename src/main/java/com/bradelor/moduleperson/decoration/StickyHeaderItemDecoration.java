/*
 * Lays out and paints grouped rows in a RecyclerView, with a date header strip above each group
 * and one header pinned to the top of the list. A Callback supplies a numeric code for each
 * adapter position, which sets the item's side spacing and whether a header gap sits above it. The
 * Callback also supplies the header's date text, an optional size label, and whether the row ends
 * its group. getItemOffsets reserves the gaps, then onDrawOver paints headers into them and over
 * the first visible child, both through drawHeaderRect with one shared text paint and one
 * background paint.
 */
package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;

import java.util.Locale;

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private TextPaint mTextPaint;

    /**
     * Column count used to split the item padding; it must be above zero, since getItemOffsets
     * divides by it.
     */
    private int spanCount;

    private final static int COL_TEXT = R.color.src_text_c1;
    private final static int COL_BG = R.color.src_c8;

    private final static int DIMEN_TEXT_SIZE = R.dimen.resource_title_size;
    private final static int DIMEN_HEADER_HEIGHT = R.dimen.resource_header_height;
    private final static int DIMEN_ITEM_PADDING = R.dimen.resource_item_padding;
    private final static int DIMEN_TITLE_PADDING = R.dimen.resource_title_padding;

    /**
     * Captured after the text size is set, so drawHeaderRect centers text with metrics that match
     * the size actually drawn.
     */
    private Paint.FontMetrics mFontMetrics;

    private Context mContext;
    private Callback mCallback;

    private int mHeaderHeight;

    private float mTextSize;

    /**
     * Horizontal inset of header text from the rect's edge; read with getDimensionPixelOffset,
     * which truncates rather than rounds.
     */
    private float mTextOffsetX;

    private int mItemPadding;

    private Paint mPaint;

    public StickyHeaderItemDecoration(Context context, int spanCount, Callback callback) {
        mHeaderHeight = context.getResources().getDimensionPixelSize(DIMEN_HEADER_HEIGHT);
        mItemPadding = context.getResources().getDimensionPixelSize(DIMEN_ITEM_PADDING);
        mTextOffsetX = context.getResources().getDimensionPixelOffset(DIMEN_TITLE_PADDING);
        this.mContext = context;
        this.spanCount = spanCount;
        this.mCallback = callback;
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mContext.getResources().getColor(COL_TEXT));
        mTextSize = mContext.getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE);

        mTextPaint.setTextSize(mTextSize);
        mFontMetrics = mTextPaint.getFontMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(COL_BG));
    }

    /**
     * Same as the other constructor except that color is an already resolved color value, not a
     * resource id, since it goes straight into setColor.
     */
    public StickyHeaderItemDecoration(Context context, int color, int spanCount, Callback callback) {
        mHeaderHeight = context.getResources().getDimensionPixelSize(DIMEN_HEADER_HEIGHT);
        mItemPadding = context.getResources().getDimensionPixelSize(DIMEN_ITEM_PADDING);
        mTextOffsetX = context.getResources().getDimensionPixelOffset(DIMEN_TITLE_PADDING);
        this.mContext = context;
        this.spanCount = spanCount;
        this.mCallback = callback;
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mContext.getResources().getColor(COL_TEXT));
        mTextSize = mContext.getResources().getDimensionPixelSize(DIMEN_TEXT_SIZE);

        mTextPaint.setTextSize(mTextSize);
        mFontMetrics = mTextPaint.getFontMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mCallback != null) {
            int position = parent.getChildAdapterPosition(view);
            float left;
            float right;
            float bottom;
            float top;
            // Simplifies to mItemPadding / spanCount: with padding 12 and 3 columns, 12*4/3 -
            // 12*4/4 = 16 - 12 = 4.
            float colWidth = ((float) mItemPadding * (spanCount + 1) / spanCount - (float) mItemPadding * (spanCount + 1) / (spanCount + 1));
            // Codes under 10 take the full padding on the left and one column share on the right;
            // a code of exactly 0 also reserves a header's height above the item, which onDrawOver
            // then fills.
            if (mCallback.getPosCode(position) < 10) {
                if (mCallback.getPosCode(position) == 0) {
                    top = mHeaderHeight;
                } else {
                    top = mItemPadding;
                }
                left = colWidth * spanCount;
                right = colWidth + 0.5f;

            } else {
                // Codes 11 to 19 get a header gap on top; 10 and 20 or more get only the padding.
                if (mCallback.getPosCode(position) > 10 && mCallback.getPosCode(position) < 20) {
                    top = mHeaderHeight;
                } else {
                    top = mItemPadding;
                }
                // The ones digit k picks the split: with padding 12 and 3 columns, code 12 gives
                // left = (4 - 2) * 4 = 8 and right = 12 - 8 = 4, and code 13 gives left 4 and
                // right 8.
                left = (spanCount + 1 - mCallback.getPosCode(position) % 10) * colWidth;
                right = (int) ((float) mItemPadding * (spanCount + 1) / (spanCount + 1)) - (int) left;
            }
            outRect.set((int) left, (int) top, (int) right, 0);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (mCallback != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Children with a negative adapter position are skipped by the check below.
                View view = parent.getChildAt(i);
                //这个是获取到对应的adapter的position
                if (parent.getChildAdapterPosition(view) >= 0) {

                    // The pinned header starts at the list's top padding, and is
                    // one header height tall.
                    int top = parent.getPaddingTop();
                    int bottom = top + mHeaderHeight;
                    // When the first visible child is the last row of its group and its bottom has
                    // risen to the header height or less, the pinned header moves up with it, so
                    // the next group's header seems to push it out; header 40 and child bottom 25
                    // give top -15, bottom 25.
                    if (i == 0) {
                        if (mCallback.isLastRow(parent.getChildAdapterPosition(view)) && view.getBottom() <= mHeaderHeight) {
                            bottom = view.getBottom();
                            top = bottom - mHeaderHeight;
                        }
                        drawHeaderRect(c, mCallback.getDate(parent.getChildAdapterPosition(view)), 0,
                                top, parent.getWidth(), bottom);
                        // The optional size label is drawn as a second rect over the right end of
                        // the pinned header, its left edge set in from the list's right edge by
                        // twice the text inset plus the measured text width.
                        if (mCallback.getResourseSize(parent.getChildAdapterPosition(view)) != null) {
                            drawHeaderRect(c, mCallback.getResourseSize(parent.getChildAdapterPosition(view)),
                                    parent.getWidth() - (int) (mTextOffsetX * 2) - (int) mTextPaint.measureText(mCallback.getResourseSize(0)),
                                    top, parent.getWidth(), bottom);
                        }
                    } else {
                        // Other children draw a header only when their code is 0, in the gap
                        // getItemOffsets reserved directly above them.
                        if (mCallback.getPosCode(parent.getChildAdapterPosition(view)) == 0) {
                            int viewTop = view.getTop();
                            top = viewTop - mHeaderHeight;
                            bottom = viewTop;
                            drawHeaderRect(c, mCallback.getDate(parent.getChildAdapterPosition(view)), 0,
                                    top, parent.getWidth(), bottom);
                        }
                    }
                }
            }
        }
    }

    private void drawHeaderRect(@NonNull Canvas c, String tag, int left, int rectTop, int right, int rectBottom) {
        float top = rectTop;
        c.drawRect(left, top, right, rectBottom, mPaint);
        //文字竖直居中， 注意这里属性选择
        float baseLine = (top + (float) rectBottom - mFontMetrics.bottom - mFontMetrics.top) / 2;
        // Right-to-left locales align the text to the rect's right edge, using its measured bounds
        // width.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            //坐标相关是canvas的，原点原理屏幕左上角
            c.drawText(tag, left + mTextOffsetX, baseLine, mTextPaint);
        } else {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(tag, 0, tag.length(), rect);
            c.drawText(tag, right - mTextOffsetX - rect.width(), baseLine, mTextPaint);
        }
    }

    /**
     * getResourseSize may return null to skip the size label; isLastRow is consulted only for the
     * first visible child.
     */
    public interface Callback {
        int getPosCode(int pos);

        String getDate(int pos);

        String getResourseSize(int pos);

        boolean isLastRow(int pos);
    }
}
