/*
 * Connects a firmware-update row's view holder to its layout. Each field is looked up by id in the
 * inflated row view and type-checked, so a missing or mistyped view fails at bind time instead of
 * later. The choose icon also gets a click listener that forwards to the holder's
 * onClickItemChoose. unbind reverses this once, clearing the fields and the listener.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;

public class FirmwareUpdateRecyclerAdapter$MyItemViewHolder_ViewBinding implements Unbinder {
  private FirmwareUpdateRecyclerAdapter.MyItemViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the choose icon.
   */
  private View chooseIvView;

  public FirmwareUpdateRecyclerAdapter$MyItemViewHolder_ViewBinding(final FirmwareUpdateRecyclerAdapter.MyItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'descriptionTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    // Fetched as a plain View first because the same object both fills chooseIv and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.item_choose_iv, "field 'chooseIv' and method 'onClickItemChoose'");
    target.chooseIv = Utils.castView(view, R.id.item_choose_iv, "field 'chooseIv'", ImageView.class);
    chooseIvView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so one tap runs the
    // selection logic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickItemChoose(clickedView);
      }
    });
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.item_loading_iv, "field 'loadingIv'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_update_progressBar, "field 'progressBar'", HorizontalProgressBar.class);
  }

  @Override
  public void unbind() {
    FirmwareUpdateRecyclerAdapter.MyItemViewHolder target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.descriptionTv = null;
    target.contentTv = null;
    target.chooseIv = null;
    target.loadingIv = null;
    target.progressBar = null;

    chooseIvView.setOnClickListener(null);
    chooseIvView = null;
  }
}
