/*
 * Acts once: on the first layout pass with a real width it unregisters itself, reads the physical
 * screen size and the anchor's place in the window, and turns them into the guide text's top and
 * end margins before revealing the root. The fragment supplies the activity for the screen size
 * and the context for the density.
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
 * Positions the guide text once the guide root has been laid out, then shows the root.
 */
class EventControl4LandFragmentGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * Its activity and context are read in onGlobalLayout without a check, so the fragment must
   * still be attached when the layout pass arrives.
   */
  final EventControl4LandFragment fragment;
  final View vgRootView;
  /**
   * Read in window coordinates; the guide text is placed against this view's position.
   */
  final View anchor;

  EventControl4LandFragmentGuideLayoutListener(EventControl4LandFragment fragment, View vgRootView, View anchor) {
    this.fragment = fragment;
    this.vgRootView = vgRootView;
    this.anchor = anchor;
  }

  @Override
  public void onGlobalLayout() {
    // Layout passes where the width is still 0 are skipped. The listener stays registered until a
    // real width is available.
    if (vgRootView.getWidth() > 0) {
      // Removed first so the margin change below, which triggers another layout, does not run this
      // again.
      vgRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      Point outPoint = new Point();
      // Uses the real display size, including system bars, so the end margin is measured from the
      // physical screen edge.
      fragment.getActivity().getWindowManager().getDefaultDisplay().getRealSize(outPoint);
      int realX = outPoint.x;
      // For example, at density 3 this gives 6 px. The top gap is then 12 px and the end gap 6 px.
      int space = (int) DisplayUtil.dip2px(fragment.getContext(), 2.0F);

      // The root must hold a TextView with the id guide_tv; it is looked up on this one call.
      TextView tvGuideText = (TextView) vgRootView.findViewById(R.id.guide_tv);
      // The cast needs a parent whose layout params carry margins; lp is null only while the text
      // has no parent.
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvGuideText.getLayoutParams();
      if (lp != null) {
        // Place the guide text below the anchor, aligned to its left edge from the screen end
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // For example, an anchor at y = 100 in the window gives a top margin of 112 px at density
        // 3.
        lp.topMargin = location[1] + space * 2;
        // The end margin is the screen width minus the anchor's x plus one space. With a width of
        // 2000 and anchor x of 1500 at density 3, that is 506 px, so the text's end lines up just
        // left of the anchor's left edge.
        lp.setMarginEnd(realX - location[0] + space);

        // Setting the params back requests a new layout, in which the new margins take effect.
        tvGuideText.setLayoutParams(lp);
      }

      // Made visible only after positioning, so the text does not appear at its default place
      // first.
      vgRootView.setVisibility(View.VISIBLE);
    }
  }
}
