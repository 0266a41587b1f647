/*
 * Binds the ad row's image and teach text views from an inflated item view onto an AdViewHolder
 * and routes taps on each to that holder's click methods. The constructor does every lookup and
 * listener wiring at once, and unbind reverses both and may run only once per binding.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceChangeRecyclerAdapterV2$AdViewHolder_ViewBinding implements Unbinder {
  private DeviceChangeRecyclerAdapterV2.AdViewHolder target;

  /**
   * Kept apart from target.itemAdIv so unbind can still reach the view to clear its listener after
   * the holder's fields are nulled.
   */
  private View viewItemAdIv;

  private View viewItemTeachTv;

  public DeviceChangeRecyclerAdapterV2$AdViewHolder_ViewBinding(
      final DeviceChangeRecyclerAdapterV2.AdViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_ad_iv, "field 'itemAdIv' and method 'onAddClicked'");
    target.itemAdIv = Utils.castView(view, R.id.item_ad_iv, "field 'itemAdIv'", ImageView.class);
    viewItemAdIv = view;
    // The anonymous listener captures target, so the view keeps the holder reachable until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onTeachClicked'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    viewItemTeachTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTeachClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceChangeRecyclerAdapterV2.AdViewHolder target = this.target;
    // A second unbind call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemAdIv = null;
    target.itemTeachTv = null;

    viewItemAdIv.setOnClickListener(null);
    viewItemAdIv = null;
    viewItemTeachTv.setOnClickListener(null);
    viewItemTeachTv = null;
  }
}
