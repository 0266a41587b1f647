/*
 * Binds the views shared by device cards, such as the offline overlay, its text, the help button
 * and the offline time, into a CommonDeviceViewHolder. It extends a further binding class, whose
 * constructor runs first. Card bindings that extend this class layer their own views on top.
 * unbind nulls these fields, detaches the help button's listener, and then passes cleanup up to
 * the parent binding.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$CommonDeviceViewHolder_ViewBinding extends DeviceRecyclerAdapterV2$DeviceViewHolder_ViewBinding {
  private DeviceRecyclerAdapterV2.CommonDeviceViewHolder target;

  private View viewItemOfflineBtn;

  public DeviceRecyclerAdapterV2$CommonDeviceViewHolder_ViewBinding(
      final DeviceRecyclerAdapterV2.CommonDeviceViewHolder target, View source) {
    // The parent binding is constructed first so that its views are in place before this level
    // binds its own.
    super(target, source);

    this.target = target;

    View view;
    // The id label is optional and stays null when the layout omits item_eseeid_tv. The offline
    // views below are required.
    target.itemEseeId = Utils.findOptionalViewAsType(source, R.id.item_eseeid_tv, "field 'itemEseeId'", TextView.class);
    target.itemOfflineFl = Utils.findRequiredViewAsType(source, R.id.item_offline_fl, "field 'itemOfflineFl'", FrameLayout.class);
    target.itemOfflineTv = Utils.findRequiredViewAsType(source, R.id.item_offline_tv, "field 'itemOfflineTv'", TextView.class);
    // The help button is kept both as a typed holder field and as a raw reference, so unbind can
    // detach its debounced listener after nulling the field.
    view = Utils.findRequiredView(source, R.id.item_offline_btn, "field 'itemOfflineBtn' and method 'onOfflineHelpClicked'");
    target.itemOfflineBtn = Utils.castView(view, R.id.item_offline_btn, "field 'itemOfflineBtn'", Button.class);
    viewItemOfflineBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOfflineHelpClicked(p0);
      }
    });
    target.itemOfflineTimeTv = Utils.findRequiredViewAsType(source, R.id.item_offline_time_tv, "field 'itemOfflineTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.CommonDeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEseeId = null;
    target.itemOfflineFl = null;
    target.itemOfflineTv = null;
    target.itemOfflineBtn = null;
    target.itemOfflineTimeTv = null;

    viewItemOfflineBtn.setOnClickListener(null);
    viewItemOfflineBtn = null;

    // Cleanup goes up the chain last, so subclass levels, then this level, then the parent release
    // their own views in that order.
    super.unbind();
  }
}
