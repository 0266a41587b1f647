/*
 * Binds the views common to device rows onto a DeviceViewHolder and routes taps on the card
 * background, the offline help button and the more-function area to the holder's handlers. Card
 * and gateway row bindings extend this class, run its constructor before adding their own views,
 * and call its unbind after clearing theirs.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceChangeRecyclerAdapterV2$DeviceViewHolder_ViewBinding implements Unbinder {
  private DeviceChangeRecyclerAdapterV2.DeviceViewHolder target;

  private View viewItemCardView;

  private View viewItemOfflineBtn;

  /**
   * Only a click target: the more-function view gets a listener but no holder field here, so this
   * is the only reference this class keeps for it when unbind detaches the listener.
   */
  private View viewMoreFunctionFl;

  public DeviceChangeRecyclerAdapterV2$DeviceViewHolder_ViewBinding(
      final DeviceChangeRecyclerAdapterV2.DeviceViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_card_view, "field 'itemCardView' and method 'onBgClicked'");
    // No castView step here, so any view type under this ID is accepted.
    target.itemCardView = view;
    viewItemCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBgClicked(v);
      }
    });
    target.setNameTv = Utils.findRequiredViewAsType(source, R.id.set_name_tv, "field 'setNameTv'", TextView.class);
    target.setIdTv = Utils.findRequiredViewAsType(source, R.id.set_id_tv, "field 'setIdTv'", TextView.class);
    target.itemOfflineFl = Utils.findRequiredViewAsType(source, R.id.item_offline_fl, "field 'itemOfflineFl'", FrameLayout.class);
    target.itemOfflineTimeTv = Utils.findRequiredViewAsType(source, R.id.item_offline_time_tv, "field 'itemOfflineTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_offline_btn, "field 'itemOfflineBtn' and method 'onOfflineHelpClicked'");
    target.itemOfflineBtn = Utils.castView(view, R.id.item_offline_btn, "field 'itemOfflineBtn'", Button.class);
    viewItemOfflineBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOfflineHelpClicked(v);
      }
    });
    // The description names only the method, since no field receives this view; it appears in the
    // failure message if the ID is missing.
    view = Utils.findRequiredView(source, R.id.more_function_fl, "method 'onMoreClicked'");
    viewMoreFunctionFl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceChangeRecyclerAdapterV2.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCardView = null;
    target.setNameTv = null;
    target.setIdTv = null;
    target.itemOfflineFl = null;
    target.itemOfflineTimeTv = null;
    target.itemOfflineBtn = null;

    // Clearing listeners drops each anonymous listener, and the holder it captured, from these
    // views.
    viewItemCardView.setOnClickListener(null);
    viewItemCardView = null;
    viewItemOfflineBtn.setOnClickListener(null);
    viewItemOfflineBtn = null;
    viewMoreFunctionFl.setOnClickListener(null);
    viewMoreFunctionFl = null;
  }
}
