/*
 * Binds a demo-device card's thumbnail, labels and play count into a
 * DemoDeviceRecyclerAdapter.ItemHolder and forwards taps on the card background to its
 * onItemClicked. unbind clears those fields and the listener, and throws if called again.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;

public class DemoDeviceRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private DemoDeviceRecyclerAdapter.ItemHolder target;

  private View itemBgLlView;

  @UiThread
  public DemoDeviceRecyclerAdapter$ItemHolder_ViewBinding(DemoDeviceRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", JAImageView.class);
    target.itemThumbTv = Utils.findRequiredViewAsType(source, R.id.item_thumb_tv, "field 'itemThumbTv'", TextView.class);
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_device_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemPlayCountTv = Utils.findRequiredViewAsType(source, R.id.item_device_play_count_tv, "field 'itemPlayCountTv'", TextView.class);
    // item_bg_ll has no field on the holder; the view is kept in itemBgLlView only so unbind can
    // remove its click listener.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onItemClicked'");
    itemBgLlView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoDeviceRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemThumbIv = null;
    target.itemThumbTv = null;
    target.itemNameTv = null;
    target.itemPlayCountTv = null;

    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
