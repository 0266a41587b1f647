// Stand-in for the NewbieGuide library (com.app.hubert.guide.core.GuideLayout), which is not served
// by any registry: the overlay of one guide page, a dim background with its highlighted areas left
// clear, holding the page's layout; it takes every touch on the window below it.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

class GuideLayout extends FrameLayout {
    private static final int BACKGROUND_COLOR = 0xB2000000;

    private final GuidePage mPage;
    private final Controller mController;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        mPage = page;
        mController = controller;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(BACKGROUND_COLOR);
        for (HighLight highLight : mPage.highLights) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.shape) {
                case CIRCLE:
                    canvas.drawCircle(rect.centerX(), rect.centerY(),
                            Math.max(rect.width(), rect.height()) / 2, mClearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, highLight.round, highLight.round, mClearPaint);
                    break;
                default:
                    canvas.drawRect(rect, mClearPaint);
                    break;
            }
        }
        canvas.restoreToCount(save);
    }

    /**
     * A tap on a highlight with a click listener goes to that listener; any other tap moves past
     * the page when the page is cancelable everywhere.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : mPage.highLights) {
                if (highLight.options != null && highLight.options.onClickListener != null
                        && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    highLight.options.onClickListener.onClick(this);
                    return true;
                }
            }
            if (mPage.everywhereCancelable) {
                mController.next();
            }
        }
        return true;
    }
}
