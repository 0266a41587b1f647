/*
 * Positions a guide's text beside an anchor view once, on the first layout pass in which the root
 * has a width, then reveals the root. The anchor's window position and the full display width give
 * the text's top and end margins, both offset by multiples of a 2dp padding.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulemain.R;

/**
 * Places the guide text next to the anchor view once the root view has a real width.
 */
class LiveControl4LandFragmentGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LiveControl4LandFragment fragment;
    final View rootView;
    final View anchorView;

    LiveControl4LandFragmentGuideLayoutListener(LiveControl4LandFragment fragment,
                                     View rootView,
                                     View anchorView) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        // Layout can be reported before measuring; waiting for a nonzero width makes sure the
        // anchor position is valid, and the listener is removed so this runs once.
        if(rootView.getWidth() > 0) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Point screenPoint = new Point();
            // getRealSize includes the parts of the display that system bars cover, so the end
            // margin is counted from the physical right edge.
            fragment.getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenPoint);
            int screenWidth = screenPoint.x;
            int padding = (int) DisplayUtil.dip2px(fragment.getContext(), 2.0f);
            TextView tv = rootView.findViewById(R.id.guide_tv);
            // With null params no margins are set, but the root is still made visible below.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            if(params != null) {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                // Text sits 3 * 2dp below the anchor's top and ends 2dp left of the anchor's left
                // edge; for example a 1920px-wide screen and an anchor at x=1800 with 2dp = 4px
                // give an end margin of 124px.
                params.topMargin = location[1] + 3 * padding;
                params.setMarginEnd(screenWidth - location[0] + padding);
                tv.setLayoutParams(params);
            }
            // The root stays hidden until positioned, so the text never shows in the wrong place.
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
