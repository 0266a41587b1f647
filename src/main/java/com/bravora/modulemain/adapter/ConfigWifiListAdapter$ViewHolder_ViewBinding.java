/*
 * Wires one Wi-Fi list row's views into a ConfigWifiListAdapter.ViewHolder and routes row taps to
 * its onItemClicked; unbind undoes both and can run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ConfigWifiListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConfigWifiListAdapter.ViewHolder target;

  private View itemRlView;

  @UiThread
  public ConfigWifiListAdapter$ViewHolder_ViewBinding(ConfigWifiListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if item_rl is missing from the row layout, and the quoted text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.item_rl, "field 'mItemRl' and method 'onItemClicked'");
    target.mItemRl = Utils.castView(view, R.id.item_rl, "field 'mItemRl'", RelativeLayout.class);
    itemRlView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so one tap reaches onItemClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    target.mSsidTv = Utils.findRequiredViewAsType(source, R.id.ssid_tv, "field 'mSsidTv'", TextView.class);
    target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'mCheckIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigWifiListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemRl = null;
    target.mSsidTv = null;
    target.mCheckIv = null;

    // itemRlView is kept only so the click listener can be detached here.
    itemRlView.setOnClickListener(null);
    itemRlView = null;
  }
}
