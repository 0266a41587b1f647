/*
 * Connects one SettingItemRecyclerAdapter.OnlyContentViewHolder to its row views: title, content
 * and description texts, plus next, tip and success icons and a background container. Taps on the
 * background container go to onClickItemBg, so the whole row acts as one button. unbind clears all
 * seven fields and the listener, and calling it twice throws.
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

public class SettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.OnlyContentViewHolder target;

  /**
   * Reference to the background container, kept so unbind can remove its click listener after the
   * holder fields are nulled.
   */
  private View itemBgLlView;

  @UiThread
  public SettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.OnlyContentViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the row layout or its view has a
    // different type, so layout mismatches fail when the holder is built.
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemContentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'itemContentTv'", TextView.class);
    target.itemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescriptionTv'", TextView.class);
    target.itemNextIv = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemNextIv'", ImageView.class);
    target.itemTipIv = Utils.findRequiredViewAsType(source, R.id.item_tip_iv, "field 'itemTipIv'", ImageView.class);
    // The container is both stored in itemBgLl and given the click handler, so it is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickItemBg'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    itemBgLlView = view;
    // The debouncing listener lets only the first of several rapid taps through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItemBg(v);
      }
    });
    target.itemSuccessIv = Utils.findRequiredViewAsType(source, R.id.item_success_iv, "field 'itemSuccessIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemRecyclerAdapter.OnlyContentViewHolder target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemContentTv = null;
    target.itemDescriptionTv = null;
    target.itemNextIv = null;
    target.itemTipIv = null;
    target.itemBgLl = null;
    target.itemSuccessIv = null;

    // Removing the listener frees the holder from the container's reference.
    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
