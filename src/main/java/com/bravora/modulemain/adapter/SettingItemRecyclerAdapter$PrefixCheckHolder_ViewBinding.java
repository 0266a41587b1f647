/*
 * Connects one SettingItemRecyclerAdapter.PrefixCheckHolder to its title, check box and arrow, and
 * routes taps on the row's root layout to onClickContent. The root layout is not stored in any
 * holder field; it is only used as the click target. unbind clears the three fields and the
 * listener and may run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SettingItemRecyclerAdapter$PrefixCheckHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.PrefixCheckHolder target;

  /**
   * The only reference to the root layout, needed so unbind can detach its click listener.
   */
  private View itemRootLlView;

  @UiThread
  public SettingItemRecyclerAdapter$PrefixCheckHolder_ViewBinding(
      final SettingItemRecyclerAdapter.PrefixCheckHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type.
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemPrefixCb = Utils.findRequiredViewAsType(source, R.id.item_prefix_cb, "field 'itemPrefixCb'", CheckBox.class);
    target.itemArrow = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemArrow'", ImageView.class);
    // Looked up only for its click handler, so no cast to a holder field follows.
    view = Utils.findRequiredView(source, R.id.item_root_ll, "method 'onClickContent'");
    itemRootLlView = view;
    // Debounced, so several quick taps reach onClickContent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemRecyclerAdapter.PrefixCheckHolder target = this.target;
    // Rejects a second unbind because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemPrefixCb = null;
    target.itemArrow = null;

    itemRootLlView.setOnClickListener(null);
    itemRootLlView = null;
  }
}
