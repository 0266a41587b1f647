/*
 * Wires ServiceListHolder of CloudServiceAdapter to its row layout. The constructor finds the
 * icon, name, id and status views, then attaches click listeners that filter rapid repeats and
 * forward taps on the record entrance to onClickRecord and taps on the message entrance to
 * onClickMsg. unbind reverses this, clearing the view fields and detaching both listeners.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class CloudServiceAdapter$ServiceListHolder_ViewBinding implements Unbinder {
  private CloudServiceAdapter.ServiceListHolder target;

  /**
   * Both entrance views are kept so unbind can remove their listeners.
   */
  private View recordEntranceFlView;

  private View msgEntranceLlView;

  public CloudServiceAdapter$ServiceListHolder_ViewBinding(final CloudServiceAdapter.ServiceListHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the view is missing or is of another
    // type.
    target.mCloudIv = Utils.findRequiredViewAsType(source, R.id.item_cloud_iv, "field 'mCloudIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_cloud_name_tv, "field 'mNameTv'", TextView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.item_device_id_tv, "field 'mIdTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.item_cloud_status_tv, "field 'mStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record_entrance_fl, "method 'onClickRecord'");
    recordEntranceFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_entrance_ll, "method 'onClickMsg'");
    msgEntranceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMsg(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CloudServiceAdapter.ServiceListHolder target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloudIv = null;
    target.mNameTv = null;
    target.mIdTv = null;
    target.mStatusTv = null;

    recordEntranceFlView.setOnClickListener(null);
    recordEntranceFlView = null;
    msgEntranceLlView.setOnClickListener(null);
    msgEntranceLlView = null;
  }
}
