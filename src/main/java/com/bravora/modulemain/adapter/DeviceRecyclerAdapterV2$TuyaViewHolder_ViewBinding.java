/*
 * Binds the extra views of a DeviceRecyclerAdapterV2.TuyaViewHolder on top of the device row
 * binding it extends. The parent constructor fills all the shared fields first. This one then adds
 * the device name and a content area whose click goes to onAdClickTuyaDevice. Unbind clears these
 * additions and then hands over to the parent's cleanup.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$TuyaViewHolder_ViewBinding extends DeviceRecyclerAdapterV2$DeviceViewHolder_ViewBinding {
  /**
   * Kept separate from the parent's private target and typed as the subclass, so the Tuya-only
   * fields can be reached.
   */
  private DeviceRecyclerAdapterV2.TuyaViewHolder target;

  private View itemTuYaContentLlView;

  public DeviceRecyclerAdapterV2$TuyaViewHolder_ViewBinding(DeviceRecyclerAdapterV2.TuyaViewHolder target,
      View source) {
    // The parent constructor runs first, so every shared view of the row is bound, and must exist
    // in the layout, before the Tuya views are looked up.
    super(target, source);

    this.target = target;

    target.itemDeviceName = Utils.findRequiredViewAsType(source, R.id.item_device_name, "field 'itemDeviceName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_tuya_content_ll, "field 'itemTuYaContentLl' and method 'onAdClickTuyaDevice'");
    target.itemTuYaContentLl = Utils.castView(view, R.id.item_tuya_content_ll, "field 'itemTuYaContentLl'", LinearLayout.class);
    itemTuYaContentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdClickTuyaDevice(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.TuyaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before super.unbind, so a repeated call throws here before the parent is reached.
    this.target = null;

    target.itemDeviceName = null;
    target.itemTuYaContentLl = null;

    itemTuYaContentLlView.setOnClickListener(null);
    itemTuYaContentLlView = null;

    // Called last, so the parent's own target check and cleanup run after the subclass fields are
    // already gone.
    super.unbind();
  }
}
