/*
 * Wires an ImageItemHolder to its row view. The constructor finds the thumbnail ImageView and puts
 * a debouncing click listener on item_bg_ll that calls the holder's onItemClicked. unbind drops
 * both again, and both steps are marked for the UI thread.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class MultiItemRecyclerAdapter$ImageItemHolder_ViewBinding implements Unbinder {
  private MultiItemRecyclerAdapter.ImageItemHolder target;

  private View itemBgLlView;

  @UiThread
  public MultiItemRecyclerAdapter$ImageItemHolder_ViewBinding(
      final MultiItemRecyclerAdapter.ImageItemHolder target, View source) {
    this.target = target;

    View view;
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onItemClicked'");
    // The holder keeps no field for item_bg_ll, so the view is held here for unbind to detach its
    // listener.
    itemBgLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiItemRecyclerAdapter.ImageItemHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemThumbIv = null;

    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
