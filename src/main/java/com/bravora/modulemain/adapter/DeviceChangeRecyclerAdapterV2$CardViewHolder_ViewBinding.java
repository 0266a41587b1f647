/*
 * Extends the device-row binding for the card row. The parent constructor runs first and wires the
 * card background, offline views and the more-function tap. This constructor then looks up the
 * thumbnail, state, video-service and no-flow views on the same item view and hooks the
 * video-service button and no-flow tip taps to CardViewHolder. Names shared with the parent, such
 * as setNameTv and more_function_fl, are found again by the same IDs in the same source. unbind
 * clears this level's fields and listeners, then defers to the parent's unbind for the rest.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;

public class DeviceChangeRecyclerAdapterV2$CardViewHolder_ViewBinding extends DeviceChangeRecyclerAdapterV2$DeviceViewHolder_ViewBinding {
  /**
   * Private to this level and separate from the parent's own target field; each level clears its
   * own copy during unbind.
   */
  private DeviceChangeRecyclerAdapterV2.CardViewHolder target;

  private View viewItemVideoServiceBtn;

  private View viewNoFlowTipLl;

  public DeviceChangeRecyclerAdapterV2$CardViewHolder_ViewBinding(
      final DeviceChangeRecyclerAdapterV2.CardViewHolder target, View source) {
    // Must run first; if any of the parent's required IDs is missing from source, the lookup fails
    // before any card field is set.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails if the ID is absent from source or the view is not the named
    // type, so the layout must contain every ID listed here.
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", JAImageView.class);
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_play_iv, "field 'itemPlayIv'", ImageView.class);
    target.itemNetworkTipIv = Utils.findRequiredViewAsType(source, R.id.item_network_tip_iv, "field 'itemNetworkTipIv'", ImageView.class);
    target.itemStateTv = Utils.findRequiredViewAsType(source, R.id.item_state_tv, "field 'itemStateTv'", TextView.class);
    target.itemOfflineTv = Utils.findRequiredViewAsType(source, R.id.item_offline_tv, "field 'itemOfflineTv'", TextView.class);
    target.itemVideoServiceTv = Utils.findRequiredViewAsType(source, R.id.item_video_service_tv, "field 'itemVideoServiceTv'", TextView.class);
    target.itemVideoServiceSubTv = Utils.findRequiredViewAsType(source, R.id.item_video_service_sub_tv, "field 'itemVideoServiceSubTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_video_service_btn, "field 'itemVideoServiceBtn' and method 'onVideoServiceClicked'");
    target.itemVideoServiceBtn = Utils.castView(view, R.id.item_video_service_btn, "field 'itemVideoServiceBtn'", Button.class);
    viewItemVideoServiceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoServiceClicked(v);
      }
    });
    target.itemVideoServiceLl = Utils.findRequiredViewAsType(source, R.id.item_video_service_ll, "field 'itemVideoServiceLl'", LinearLayout.class);
    target.setNameTv = Utils.findRequiredViewAsType(source, R.id.set_name_tv, "field 'setNameTv'", TextView.class);
    target.setIdTv = Utils.findRequiredViewAsType(source, R.id.set_id_tv, "field 'setIdTv'", TextView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
    target.noFlowTipTv = Utils.findRequiredViewAsType(source, R.id.no_flow_tip_tv, "field 'noFlowTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_flow_tip_ll, "field 'noFlowTipLl' and method 'onNoFlowClicked'");
    target.noFlowTipLl = Utils.castView(view, R.id.no_flow_tip_ll, "field 'noFlowTipLl'", LinearLayout.class);
    viewNoFlowTipLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoFlowClicked(v);
      }
    });
    target.item_name_id_rl = Utils.findRequiredViewAsType(source, R.id.item_name_id_rl, "field 'item_name_id_rl'", RelativeLayout.class);
    // more_function_fl already carries the parent's onMoreClicked listener; here it is only stored
    // as a field, so its click handling is unchanged.
    target.more_function_fl = Utils.findRequiredViewAsType(source, R.id.more_function_fl, "field 'more_function_fl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DeviceChangeRecyclerAdapterV2.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this level's target before clearing fields makes a repeated unbind throw here rather
    // than in the parent.
    this.target = null;

    target.itemThumbIv = null;
    target.itemPlayIv = null;
    target.itemNetworkTipIv = null;
    target.itemStateTv = null;
    target.itemOfflineTv = null;
    target.itemVideoServiceTv = null;
    target.itemVideoServiceSubTv = null;
    target.itemVideoServiceBtn = null;
    target.itemVideoServiceLl = null;
    target.setNameTv = null;
    target.setIdTv = null;
    target.moreIv = null;
    target.noFlowTipTv = null;
    target.noFlowTipLl = null;
    target.item_name_id_rl = null;
    target.more_function_fl = null;

    viewItemVideoServiceBtn.setOnClickListener(null);
    viewItemVideoServiceBtn = null;
    viewNoFlowTipLl.setOnClickListener(null);
    viewNoFlowTipLl = null;

    // Called last so the parent clears its own fields, listeners and target; skipping it would
    // leave the card background and more-function listeners holding the holder.
    super.unbind();
  }
}
