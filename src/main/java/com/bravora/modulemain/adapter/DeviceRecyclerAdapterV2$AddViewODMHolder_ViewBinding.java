/*
 * Binds an AddViewODMHolder to its item layout. Two text views and the teach view are looked up by
 * id and stored in the holder. The teach view, the connected-device row and the LAN-scan row get
 * debounced click listeners that call the holder's handlers. unbind nulls the stored fields,
 * detaches the three listeners, and throws if called after bindings were already cleared.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$AddViewODMHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapterV2.AddViewODMHolder target;

  /**
   * The two row layouts are clickable but have no holder field, so these references are the only
   * way unbind can reach them to remove their listeners.
   */
  private View viewItemConnectedDeviceLl;

  private View viewItemTeachTv;

  private View viewItemLanScanLl;

  public DeviceRecyclerAdapterV2$AddViewODMHolder_ViewBinding(
      final DeviceRecyclerAdapterV2.AddViewODMHolder target, View source) {
    this.target = target;

    View view;
    // These text views are stored only for display. Clicks are taken by their enclosing row
    // layouts, which are bound further down.
    target.itemConnectTv = Utils.findRequiredViewAsType(source, R.id.item_connected_device_tv, "field 'itemConnectTv'", TextView.class);
    target.itemLanTv = Utils.findRequiredViewAsType(source, R.id.item_lan_scan_tv, "field 'itemLanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onTeachClicked'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    viewItemTeachTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeachClicked(p0);
      }
    });
    // The connected-device row is required even though nothing is stored for it; a layout without
    // this id makes construction throw.
    view = Utils.findRequiredView(source, R.id.item_connected_device_ll, "method 'onConnectClicked'");
    viewItemConnectedDeviceLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_lan_scan_ll, "method 'onLanClicked'");
    viewItemLanScanLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.AddViewODMHolder target = this.target;
    // Because target is nulled on the next line, a second unbind on this binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemConnectTv = null;
    target.itemLanTv = null;
    target.itemTeachTv = null;

    viewItemTeachTv.setOnClickListener(null);
    viewItemTeachTv = null;
    viewItemConnectedDeviceLl.setOnClickListener(null);
    viewItemConnectedDeviceLl = null;
    viewItemLanScanLl.setOnClickListener(null);
    viewItemLanScanLl = null;
  }
}
