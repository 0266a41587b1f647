/*
 * Binds a ModeViewHolder to its inflated item view. The constructor finds the background
 * LinearLayout, the thumbnail ImageView and the title TextView by id and assigns them to the
 * holder's fields. It also forwards debounced clicks on the background to onClickBg. unbind nulls
 * all three fields, removes the click listener and can run only once; after that, target is null
 * and another call throws IllegalStateException.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DisplayModeRecyclerAdapter$ModeViewHolder_ViewBinding implements Unbinder {
  private DisplayModeRecyclerAdapter.ModeViewHolder target;

  private View itemBgView;

  @UiThread
  public DisplayModeRecyclerAdapter$ModeViewHolder_ViewBinding(
      final DisplayModeRecyclerAdapter.ModeViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickBg'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    // This reference survives unbind's clearing of target.itemBgLl, so the listener can still be
    // removed from the same view.
    itemBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayModeRecyclerAdapter.ModeViewHolder target = this.target;
    // target is nulled before the fields are cleared, which makes a repeated unbind fail fast
    // rather than touch the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemThumbIv = null;
    target.itemTitleTv = null;

    itemBgView.setOnClickListener(null);
    itemBgView = null;
  }
}
