/*
 * Binds the four views and the row click of a DeviceShareViewHolder found under a source view, and
 * undoes that binding in unbind. The constructor fills the holder's fields and sends debounced
 * clicks on the row layout to onClickDeviceShare. unbind clears those fields and the listener, and
 * it can run only once.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class DeviceShareRecycleAdapter$DeviceShareViewHolder_ViewBinding implements Unbinder {
  private DeviceShareRecycleAdapter.DeviceShareViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same row view it was set on.
   */
  private View view7f0b0380;

  public DeviceShareRecycleAdapter$DeviceShareViewHolder_ViewBinding(
      final DeviceShareRecycleAdapter.DeviceShareViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.item_type_iv, "field 'mTypeIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_device_name_tv, "field 'mNameTv'", TextView.class);
    target.mAmountTv = Utils.findRequiredViewAsType(source, R.id.item_device_amount_tv, "field 'mAmountTv'", TextView.class);
    target.mOperaIv = Utils.findRequiredViewAsType(source, R.id.share_opera_iv, "field 'mOperaIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_share_device_ll, "method 'onClickDeviceShare'");
    view7f0b0380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceShareRecycleAdapter.DeviceShareViewHolder target = this.target;
    // A second unbind call throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeIv = null;
    target.mNameTv = null;
    target.mAmountTv = null;
    target.mOperaIv = null;

    view7f0b0380.setOnClickListener(null);
    view7f0b0380 = null;
  }
}
