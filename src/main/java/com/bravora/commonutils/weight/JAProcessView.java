/*
 * Draws a horizontal step indicator whose number of steps comes from setTexts, while the current
 * step comes only from the layout attribute read once in the constructor. onMeasure asks for just
 * enough height for one row of dots and one line of text. onDraw splits the inner width into equal
 * slots, with one dot at each slot's centre, a line joining neighbouring dots, and the step's text
 * centred under its dot. The dots, lines and text share two Paint objects whose colour is reset
 * before each shape.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bravora.commonutils.R;

/**
 * Step indicator of a multi-screen flow (for example adding a device): one dot per step, joined
 * by a line, with the step's name below. Steps up to the current one (layout attribute
 * {@code app:commonutils_processIndex}, counted from 0) are drawn in the highlight colour.
 */
public class JAProcessView extends View {

    /**
     * Colour of dots and lines for steps already reached, and of the current step's text.
     */
    private static final int COLOR_DONE = 0xFF1E88E5;
    private static final int COLOR_TODO = 0xFFBDBDBD;
    private static final int COLOR_TEXT = 0xFF666666;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mLineWidth;
    private final float mTextGap;
    private String[] mTexts = new String[0];
    private int mCurrentIndex;

    public JAProcessView(Context context) {
        this(context, null);
    }

    public JAProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotRadius = dp2px(5);
        mLineWidth = dp2px(1.5f);
        mTextGap = dp2px(8);
        // Text size is 12sp, so it follows the user's font scale, unlike the dp sizes above.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JAProcessView);
            mCurrentIndex = a.getInt(R.styleable.JAProcessView_commonutils_processIndex, 0);
            a.recycle();
        }
    }

    /**
     * The names of the steps, in order.
     */
    public void setTexts(String[] texts) {
        // A null array becomes empty, so onDraw draws nothing instead of failing on the length.
        mTexts = texts == null ? new String[0] : texts;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Height is padding plus the dot diameter, the gap and one text line (descent minus
        // ascent, where ascent is negative); width takes whatever the parent offers.
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + mDotRadius * 2 + mTextGap + (fm.descent - fm.ascent));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTexts.length;
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        // Each step gets an equal slot; for example, a 300px inner width with 3 steps gives 100px
        // slots with dot centres at 50, 150 and 250.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getPaddingTop() + mDotRadius;

        mPaint.setStrokeWidth(mLineWidth);
        for (int i = 0; i < count - 1; i++) {
            float x1 = left + slot * (i + 0.5f);
            // The line leaving step i is highlighted only when step i+1 is reached, which means i
            // is below the current index.
            mPaint.setColor(i < mCurrentIndex ? COLOR_DONE : COLOR_TODO);
            // The line stops one radius short of each dot centre, so it meets the dot edges and
            // does not overlap them.
            canvas.drawLine(x1 + mDotRadius, cy, x1 + slot - mDotRadius, cy, mPaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Subtracting the negative ascent moves the baseline down, so the top of the text sits
        // exactly mTextGap below the dots.
        float baseline = cy + mDotRadius + mTextGap - fm.ascent;
        for (int i = 0; i < count; i++) {
            float cx = left + slot * (i + 0.5f);
            mPaint.setColor(i <= mCurrentIndex ? COLOR_DONE : COLOR_TODO);
            canvas.drawCircle(cx, cy, mDotRadius, mPaint);
            mTextPaint.setColor(i == mCurrentIndex ? COLOR_DONE : COLOR_TEXT);
            // A null name is drawn as empty text, so its dot still shows.
            String text = mTexts[i] == null ? "" : mTexts[i];
            canvas.drawText(text, cx, baseline, mTextPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
