/*
 * Extends the device-row binding for a gateway row with four channel slots. After the parent wires
 * the shared device views, this constructor binds each slot's thumbnail, play icon, frame and
 * status button, some as single fields and all as four-element lists in slot order 1 to 4. Taps on
 * any of the four slot frames go to onChannelItemClicked, and taps on any of the four status
 * buttons go to onChannelStatusItemClicked. Those handlers receive the tapped View and must tell
 * the slots apart from it. unbind clears the fields, lists and eight listeners here and then runs
 * the parent's unbind.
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

public class DeviceChangeRecyclerAdapterV2$GatewayViewHolder_ViewBinding extends DeviceChangeRecyclerAdapterV2$DeviceViewHolder_ViewBinding {
  private DeviceChangeRecyclerAdapterV2.GatewayViewHolder target;

  /**
   * One reference per clickable slot frame and status button, held only so unbind can detach the
   * eight listeners.
   */
  private View viewNvr1Fl;

  private View viewNvr2Fl;

  private View viewNvr3Fl;

  private View viewNvr4Fl;

  private View viewItemStatusBtn1;

  private View viewItemStatusBtn2;

  private View viewItemStatusBtn3;

  private View viewItemStatusBtn4;

  public DeviceChangeRecyclerAdapterV2$GatewayViewHolder_ViewBinding(
      final DeviceChangeRecyclerAdapterV2.GatewayViewHolder target, View source) {
    // Runs the parent bindings first, including its onMoreClicked listener on more_function_fl,
    // which this class later also stores as moreFunctionFl.
    super(target, source);

    this.target = target;

    View view;
    // viewStu is taken as a plain View with no type check.
    target.viewStu = Utils.findRequiredView(source, R.id.view_stu, "field 'viewStu'");
    target.itemNvr01Iv = Utils.findRequiredViewAsType(source, R.id.item_nvr_01_iv, "field 'itemNvr01Iv'", JAImageView.class);
    target.itemNvr02Iv = Utils.findRequiredViewAsType(source, R.id.item_nvr_02_iv, "field 'itemNvr02Iv'", JAImageView.class);
    target.itemNvr03Iv = Utils.findRequiredViewAsType(source, R.id.item_nvr_03_iv, "field 'itemNvr03Iv'", JAImageView.class);
    target.itemNvr04Iv = Utils.findRequiredViewAsType(source, R.id.item_nvr_04_iv, "field 'itemNvr04Iv'", JAImageView.class);
    target.itemNetworkTipIv = Utils.findRequiredViewAsType(source, R.id.item_network_tip_iv, "field 'itemNetworkTipIv'", ImageView.class);
    target.itemStateTv = Utils.findRequiredViewAsType(source, R.id.item_state_tv, "field 'itemStateTv'", TextView.class);
    target.itemOfflineTv = Utils.findRequiredViewAsType(source, R.id.item_offline_tv, "field 'itemOfflineTv'", TextView.class);
    // set_name_tv and set_id_tv are looked up again although the parent already bound them; the
    // same ID in the same source yields the same view.
    target.setNameTv = Utils.findRequiredViewAsType(source, R.id.set_name_tv, "field 'setNameTv'", TextView.class);
    target.setIdTv = Utils.findRequiredViewAsType(source, R.id.set_id_tv, "field 'setIdTv'", TextView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
    target.moreFunctionFl = Utils.findRequiredViewAsType(source, R.id.more_function_fl, "field 'moreFunctionFl'", FrameLayout.class);
    target.noFlowTipTv = Utils.findRequiredViewAsType(source, R.id.no_flow_tip_tv, "field 'noFlowTipTv'", TextView.class);
    target.noFlowTipLl = Utils.findRequiredViewAsType(source, R.id.no_flow_tip_ll, "field 'noFlowTipLl'", LinearLayout.class);
    target.itemNameIdRl = Utils.findRequiredViewAsType(source, R.id.item_name_id_rl, "field 'itemNameIdRl'", RelativeLayout.class);
    // All four slot frames share one handler; the View passed in is the tapped frame, which is the
    // only thing that distinguishes the slots in the call.
    view = Utils.findRequiredView(source, R.id.nvr_1_fl, "method 'onChannelItemClicked'");
    viewNvr1Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nvr_2_fl, "method 'onChannelItemClicked'");
    viewNvr2Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nvr_3_fl, "method 'onChannelItemClicked'");
    viewNvr3Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nvr_4_fl, "method 'onChannelItemClicked'");
    viewNvr4Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelItemClicked(v);
      }
    });
    // Same shared-handler pattern for the four status buttons; each button is also collected into
    // statusBtns below.
    view = Utils.findRequiredView(source, R.id.item_status_btn_1, "method 'onChannelStatusItemClicked'");
    viewItemStatusBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelStatusItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_status_btn_2, "method 'onChannelStatusItemClicked'");
    viewItemStatusBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelStatusItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_status_btn_3, "method 'onChannelStatusItemClicked'");
    viewItemStatusBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelStatusItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_status_btn_4, "method 'onChannelStatusItemClicked'");
    viewItemStatusBtn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelStatusItemClicked(v);
      }
    });
    // listFilteringNull drops null entries, but every lookup here is required and never yields
    // null, so nvrFls always holds four frames: index 0 for nvr_1_fl through index 3 for nvr_4_fl.
    target.nvrFls = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.nvr_1_fl, "field 'nvrFls'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.nvr_2_fl, "field 'nvrFls'", FrameLayout.class), 
         Utils.findRequiredViewAsType(source, R.id.nvr_3_fl, "field 'nvrFls'", FrameLayout.class), 
         Utils.findRequiredViewAsType(source, R.id.nvr_4_fl, "field 'nvrFls'", FrameLayout.class));

    // These thumbnails are the same views as itemNvr01Iv to itemNvr04Iv, so index i of
    // itemThumbIvs and the matching single field refer to one view; for example,
    // itemThumbIvs.get(2) is itemNvr03Iv.
    target.itemThumbIvs = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.item_nvr_01_iv, "field 'itemThumbIvs'", JAImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_nvr_02_iv, "field 'itemThumbIvs'", JAImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_nvr_03_iv, "field 'itemThumbIvs'", JAImageView.class), 
         Utils.findRequiredViewAsType(source, R.id.item_nvr_04_iv, "field 'itemThumbIvs'", JAImageView.class));

    // Play icons have no single fields, so this list is the holder's only reference to them, with
    // item_play_iv1 at index 0.
    target.preIvs = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.item_play_iv1, "field 'preIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_play_iv2, "field 'preIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_play_iv3, "field 'preIvs'", ImageView.class), 
         Utils.findRequiredViewAsType(source, R.id.item_play_iv4, "field 'preIvs'", ImageView.class));

    // Index i of statusBtns holds the same button that received the onChannelStatusItemClicked
    // listener for slot i+1.
    target.statusBtns = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_1, "field 'statusBtns'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_2, "field 'statusBtns'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_3, "field 'statusBtns'", Button.class), 
         Utils.findRequiredViewAsType(source, R.id.item_status_btn_4, "field 'statusBtns'", Button.class));

    // statusfls holds item_status_btn_fl_1 to _4 in the same slot order as statusBtns, so index i
    // in one list matches index i in the other.
    target.statusfls = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_fl_1, "field 'statusfls'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_fl_2, "field 'statusfls'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.item_status_btn_fl_3, "field 'statusfls'", FrameLayout.class), 
         Utils.findRequiredViewAsType(source, R.id.item_status_btn_fl_4, "field 'statusfls'", FrameLayout.class));

  }

  @Override
  public void unbind() {
    DeviceChangeRecyclerAdapterV2.GatewayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this level's target first makes a second unbind throw before anything else is
    // touched.
    this.target = null;

    target.viewStu = null;
    target.itemNvr01Iv = null;
    target.itemNvr02Iv = null;
    target.itemNvr03Iv = null;
    target.itemNvr04Iv = null;
    target.itemNetworkTipIv = null;
    target.itemStateTv = null;
    target.itemOfflineTv = null;
    target.setNameTv = null;
    target.setIdTv = null;
    target.moreIv = null;
    target.moreFunctionFl = null;
    target.noFlowTipTv = null;
    target.noFlowTipLl = null;
    target.itemNameIdRl = null;
    // The list fields are nulled as a whole; the views they held are not altered.
    target.nvrFls = null;
    target.itemThumbIvs = null;
    target.preIvs = null;
    target.statusBtns = null;
    target.statusfls = null;

    // Detaches the eight listeners, each of which captured the gateway holder, so the item view no
    // longer keeps that holder reachable.
    viewNvr1Fl.setOnClickListener(null);
    viewNvr1Fl = null;
    viewNvr2Fl.setOnClickListener(null);
    viewNvr2Fl = null;
    viewNvr3Fl.setOnClickListener(null);
    viewNvr3Fl = null;
    viewNvr4Fl.setOnClickListener(null);
    viewNvr4Fl = null;
    viewItemStatusBtn1.setOnClickListener(null);
    viewItemStatusBtn1 = null;
    viewItemStatusBtn2.setOnClickListener(null);
    viewItemStatusBtn2 = null;
    viewItemStatusBtn3.setOnClickListener(null);
    viewItemStatusBtn3 = null;
    viewItemStatusBtn4.setOnClickListener(null);
    viewItemStatusBtn4 = null;

    // Runs last so the parent detaches the card background, offline help and more-function
    // listeners and clears its fields and target.
    super.unbind();
  }
}
