/*
 * Binds an ItemViewHolder's fields and click handling to its inflated item view. The constructor
 * looks up the background LinearLayout and the thumbnail ImageView by id, stores them in the
 * holder, and routes debounced clicks on the background to the holder's onClickBg. unbind clears
 * those fields and the listener once; a second call throws IllegalStateException because target
 * has already been set to null.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DisplayInfoRecyclerView$ItemViewHolder_ViewBinding implements Unbinder {
  private DisplayInfoRecyclerView.ItemViewHolder target;

  private View itemBgView;

  @UiThread
  public DisplayInfoRecyclerView$ItemViewHolder_ViewBinding(
      final DisplayInfoRecyclerView.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickBg'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    // The background view is kept here so that unbind can detach its click listener after the
    // holder's field is cleared.
    itemBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayInfoRecyclerView.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemThumbIv = null;

    itemBgView.setOnClickListener(null);
    itemBgView = null;
  }
}
