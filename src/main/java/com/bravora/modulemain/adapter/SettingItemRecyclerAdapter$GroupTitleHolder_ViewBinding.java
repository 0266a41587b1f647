/*
 * Connects one SettingItemRecyclerAdapter.GroupTitleHolder to its title text and arrow image, and
 * routes taps on the title to onClickTitle. unbind clears both fields and the listener and must
 * run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SettingItemRecyclerAdapter$GroupTitleHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.GroupTitleHolder target;

  /**
   * Reference to the title view, kept apart so unbind can remove the click listener after the
   * holder field has been cleared.
   */
  private View itemTitleTvView;

  @UiThread
  public SettingItemRecyclerAdapter$GroupTitleHolder_ViewBinding(
      final SettingItemRecyclerAdapter.GroupTitleHolder target, View source) {
    this.target = target;

    View view;
    // The title is both a stored field and the click target, so it is looked up once and then
    // cast; a missing id or wrong type throws.
    view = Utils.findRequiredView(source, R.id.item_title_tv, "field 'itemTitleTv' and method 'onClickTitle'");
    target.itemTitleTv = Utils.castView(view, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    itemTitleTvView = view;
    // Debounced, so rapid repeat taps on the title reach onClickTitle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTitle(v);
      }
    });
    target.itemTitleArrow = Utils.findRequiredViewAsType(source, R.id.item_title_arrow_iv, "field 'itemTitleArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemRecyclerAdapter.GroupTitleHolder target = this.target;
    // Guards against a second unbind, which finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemTitleArrow = null;

    // Dropping the listener removes the view's reference to the holder.
    itemTitleTvView.setOnClickListener(null);
    itemTitleTvView = null;
  }
}
