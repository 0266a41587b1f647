// Stand-in for the NewbieGuide library (com.app.hubert.guide.model.HighLight), which is not served
// by any registry: an area left clear in the guide's dim background, around a view or at a
// rectangle.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    private final View mView;
    private final RectF mRect;
    public final Shape shape;
    public final int round;
    public final int padding;
    public final HighlightOptions options;

    HighLight(View view, RectF rect, Shape shape, int round, int padding, HighlightOptions options) {
        mView = view;
        mRect = rect;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /** The area in the coordinates of the given overlay view (a view's bounds plus padding). */
    public RectF getRectF(View overlay) {
        if (mView == null) {
            return mRect;
        }
        int[] viewPos = new int[2];
        int[] overlayPos = new int[2];
        mView.getLocationInWindow(viewPos);
        overlay.getLocationInWindow(overlayPos);
        float left = viewPos[0] - overlayPos[0];
        float top = viewPos[1] - overlayPos[1];
        return new RectF(left - padding, top - padding,
                left + mView.getWidth() + padding, top + mView.getHeight() + padding);
    }

    public enum Shape {
        CIRCLE, RECTANGLE, ROUND_RECTANGLE
    }
}
