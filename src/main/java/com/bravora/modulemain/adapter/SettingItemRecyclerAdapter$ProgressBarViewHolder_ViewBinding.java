/*
 * Connects one SettingItemRecyclerAdapter.ProgressBarViewHolder to its row views: a title, an
 * UpdateProgressBar, right-side text and icon, a description and a red marker icon. Taps on the
 * background layout go to onClickItemBg, and that layout is kept only for this binding, not in a
 * holder field. unbind clears the six fields and the listener and must be called once.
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

import com.bravora.commonutils.weight.UpdateProgressBar;
import com.bravora.modulemain.R;

public class SettingItemRecyclerAdapter$ProgressBarViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.ProgressBarViewHolder target;

  /**
   * The only reference to the background layout, which lets unbind detach its listener.
   */
  private View itemBgLlView;

  @UiThread
  public SettingItemRecyclerAdapter$ProgressBarViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.ProgressBarViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view is not of the
    // expected type, including the custom progress bar class.
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemProgressBar = Utils.findRequiredViewAsType(source, R.id.item_progress_bar, "field 'itemProgressBar'", UpdateProgressBar.class);
    target.itemRightTv = Utils.findRequiredViewAsType(source, R.id.item_right_tv, "field 'itemRightTv'", TextView.class);
    target.itemRightIv = Utils.findRequiredViewAsType(source, R.id.item_right_iv, "field 'itemRightIv'", ImageView.class);
    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescription'", TextView.class);
    target.itemRedIv = Utils.findRequiredViewAsType(source, R.id.item_right_red_iv, "field 'itemRedIv'", ImageView.class);
    // Used only as a click target, so the view is not cast or stored on the holder.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onClickItemBg'");
    itemBgLlView = view;
    // The debouncing listener passes on only the first of rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItemBg(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemRecyclerAdapter.ProgressBarViewHolder target = this.target;
    // A repeated unbind fails here since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemProgressBar = null;
    target.itemRightTv = null;
    target.itemRightIv = null;
    target.itemDescription = null;
    target.itemRedIv = null;

    // Clearing the listener stops the layout from holding the holder in memory.
    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
