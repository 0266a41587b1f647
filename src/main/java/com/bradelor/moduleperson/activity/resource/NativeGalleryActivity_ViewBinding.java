/*
 * Finds the gallery screen's views under a root view, stores them in the fields of a
 * NativeGalleryActivity, and wires debounced clicks on the share and delete containers to the
 * activity's handlers. The constructor does all the lookups and listener setup in one pass. A
 * single later call to unbind nulls those fields and detaches both listeners.
 */
package com.bradelor.moduleperson.activity.resource;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.widget.GalleryViewPager;

public class NativeGalleryActivity_ViewBinding implements Unbinder {
  private NativeGalleryActivity target;

  /**
   * Kept separately so unbind can still remove the listener after the target's own field has been
   * set to null.
   */
  private View titleBarFuncFlView;

  private View deleteLlView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout; the window must already have its content set.
   */
  public NativeGalleryActivity_ViewBinding(NativeGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an exception when the id is absent or has the wrong view type,
   * so the layout must contain all ten ids.
   */
  public NativeGalleryActivity_ViewBinding(final NativeGalleryActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleBarLayout'", FrameLayout.class);
    target.mTitleBarBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'mTitleBarBackIv'", ImageView.class);
    target.mTitleBarThemeTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleBarThemeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mTitleBarFuncFl' and method 'onShareClicked'");
    target.mTitleBarFuncFl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mTitleBarFuncFl'", FrameLayout.class);
    titleBarFuncFlView = view;
    // The debouncing listener drops rapid repeat taps before they reach onShareClicked; the delete
    // container below uses the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
    target.mTitleBarFuncIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mTitleBarFuncIv'", ImageView.class);
    target.mTitleLineV = Utils.findRequiredView(source, R.id.title_line_v, "field 'mTitleLineV'");
    view = Utils.findRequiredView(source, R.id.gallery_delete_ll, "field 'mDeleteLl' and method 'onDeleteClicked'");
    target.mDeleteLl = Utils.castView(view, R.id.gallery_delete_ll, "field 'mDeleteLl'", LinearLayout.class);
    deleteLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked(p0);
      }
    });
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
    target.mGalleryVp = Utils.findRequiredViewAsType(source, R.id.gallery_vp, "field 'mGalleryVp'", GalleryViewPager.class);
  }

  @Override
  public void unbind() {
    NativeGalleryActivity target = this.target;
    // Clearing target before the fields makes a second unbind call fail fast instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mTitleBarBackIv = null;
    target.mTitleBarThemeTv = null;
    target.mTitleBarFuncFl = null;
    target.mTitleBarFuncIv = null;
    target.mTitleLineV = null;
    target.mDeleteLl = null;
    target.mDeleteIv = null;
    target.mDeleteTv = null;
    target.mGalleryVp = null;

    // Removing the listeners drops the anonymous classes that still reference the activity through
    // the captured final target.
    titleBarFuncFlView.setOnClickListener(null);
    titleBarFuncFlView = null;
    deleteLlView.setOnClickListener(null);
    deleteLlView = null;
  }
}
