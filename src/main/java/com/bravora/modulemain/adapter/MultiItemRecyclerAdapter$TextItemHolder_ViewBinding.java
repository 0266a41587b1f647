/*
 * Wires a TextItemHolder to its row view. The constructor fills itemBgLl, itemTitleTv and itemLine
 * and puts a debouncing click listener on item_bg_ll that calls the holder's onItemClicked. unbind
 * nulls those fields and removes the listener, and it may run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class MultiItemRecyclerAdapter$TextItemHolder_ViewBinding implements Unbinder {
  private MultiItemRecyclerAdapter.TextItemHolder target;

  private View itemBgLlView;

  @UiThread
  public MultiItemRecyclerAdapter$TextItemHolder_ViewBinding(
      final MultiItemRecyclerAdapter.TextItemHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the itemBgLl field, cast to LinearLayout, and the click listener. The
    // separate view reference lets unbind detach the listener after the holder's field is nulled.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onItemClicked'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    itemBgLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClicked(clickedView);
      }
    });
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemLine = Utils.findRequiredView(source, R.id.item_line, "field 'itemLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiItemRecyclerAdapter.TextItemHolder target = this.target;
    // A cleared target means unbind already ran, so the repeat call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemTitleTv = null;
    target.itemLine = null;

    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
