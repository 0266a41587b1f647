/*
 * Binds a CardViewHolder on top of the shared device-card binding it extends. The parent
 * constructor runs first and binds the common views. This class then binds the thumbnail,
 * video-service, PIR, no-flow and TF-card views into the holder, and adds debounced listeners that
 * forward clicks to the holder's handlers. unbind clears this level's fields and listeners first,
 * then calls the parent's unbind so the shared views are released too. Several views are optional
 * lookups and may end up null when the layout lacks them.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$CardViewHolder_ViewBinding extends DeviceRecyclerAdapterV2$CommonDeviceViewHolder_ViewBinding {
  /**
   * This field is separate from the parent binding's own target, so each level checks and clears
   * its own reference during unbind.
   */
  private DeviceRecyclerAdapterV2.CardViewHolder target;

  private View viewItemVideoServiceBtn;

  private View viewPirCheckboxCb;

  private View viewNoFlowTipLl;

  private View viewTfcardExLl;

  private View viewItemCardView;

  public DeviceRecyclerAdapterV2$CardViewHolder_ViewBinding(
      final DeviceRecyclerAdapterV2.CardViewHolder target, View source) {
    // The parent must bind first, because the shared views it binds are part of the same holder
    // and are cleared by the parent's unbind at the end of this class's unbind.
    super(target, source);

    this.target = target;

    View view;
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", JAImageView.class);
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_play_iv, "field 'itemPlayIv'", ImageView.class);
    target.itemVsLl = Utils.findRequiredViewAsType(source, R.id.item_video_service_ll, "field 'itemVsLl'", LinearLayout.class);
    target.itemVsTv = Utils.findRequiredViewAsType(source, R.id.item_video_service_tv, "field 'itemVsTv'", TextView.class);
    target.itemVsSubTv = Utils.findRequiredViewAsType(source, R.id.item_video_service_sub_tv, "field 'itemVsSubTv'", TextView.class);
    // A missing or wrongly typed view here fails construction. findRequiredView throws if the id
    // is absent, and castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.item_video_service_btn, "field 'itemVsBtn' and method 'onVideoServiceClicked'");
    target.itemVsBtn = Utils.castView(view, R.id.item_video_service_btn, "field 'itemVsBtn'", Button.class);
    viewItemVideoServiceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoServiceClicked(p0);
      }
    });
    target.itemPIRLl = Utils.findRequiredViewAsType(source, R.id.pir_ll, "field 'itemPIRLl'", LinearLayout.class);
    // The PIR switch is a SwitchButton, but its toggling is handled through a plain click listener
    // that calls onPIRClicked, not through a checked-change callback.
    view = Utils.findRequiredView(source, R.id.pir_checkbox_cb, "field 'itemPIRSwitch' and method 'onPIRClicked'");
    target.itemPIRSwitch = Utils.castView(view, R.id.pir_checkbox_cb, "field 'itemPIRSwitch'", SwitchButton.class);
    viewPirCheckboxCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPIRClicked(p0);
      }
    });
    // ap_iv is optional; when the layout lacks it, itemApIv stays null instead of causing an
    // exception.
    target.itemApIv = Utils.findOptionalViewAsType(source, R.id.ap_iv, "field 'itemApIv'", ImageView.class);
    // The description string mentions only the method, yet the view is also cast and stored as
    // itemNoFlowLl. A layout without no_flow_tip_ll still fails here.
    view = Utils.findRequiredView(source, R.id.no_flow_tip_ll, "method 'onNoFlowClicked'");
    target.itemNoFlowLl = Utils.castView(view, R.id.no_flow_tip_ll, "field 'itemNoFlowLl'", LinearLayout.class);
    viewNoFlowTipLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoFlowClicked(p0);
      }
    });
    // The no-flow text is optional even though its enclosing layout is required, so itemNoFlowTv
    // can be null while itemNoFlowLl is set.
    target.itemNoFlowTv = Utils.findOptionalViewAsType(source, R.id.no_flow_tip_tv, "field 'itemNoFlowTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tfcard_ex_ll, "method 'onTfCardExClicked'");
    target.itemTfCardExLl = Utils.castView(view, R.id.tfcard_ex_ll, "field 'itemTfCardExLl'", LinearLayout.class);
    viewTfcardExLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTfCardExClicked(p0);
      }
    });
    // The TF-card text is optional but the TF-card icon on the next line is required, so only the
    // text may be missing.
    target.itemTfCardExTv = Utils.findOptionalViewAsType(source, R.id.tfcard_ex_tv, "field 'itemTfCardExTv'", TextView.class);
    target.itemTfCardExiv = Utils.findRequiredViewAsType(source, R.id.tfcard_ex_iv, "field 'itemTfCardExiv'", ImageView.class);
    // The whole card view routes clicks to onBgClicked. Only the listener reference is kept,
    // because the holder has no field for it.
    view = Utils.findRequiredView(source, R.id.item_card_view, "method 'onBgClicked'");
    viewItemCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBgClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this level's target means a repeated unbind throws here before the parent's unbind
    // is reached.
    this.target = null;

    target.itemThumbIv = null;
    target.itemPlayIv = null;
    target.itemVsLl = null;
    target.itemVsTv = null;
    target.itemVsSubTv = null;
    target.itemVsBtn = null;
    target.itemPIRLl = null;
    target.itemPIRSwitch = null;
    target.itemApIv = null;
    target.itemNoFlowLl = null;
    target.itemNoFlowTv = null;
    target.itemTfCardExLl = null;
    target.itemTfCardExTv = null;
    target.itemTfCardExiv = null;

    viewItemVideoServiceBtn.setOnClickListener(null);
    viewItemVideoServiceBtn = null;
    viewPirCheckboxCb.setOnClickListener(null);
    viewPirCheckboxCb = null;
    viewNoFlowTipLl.setOnClickListener(null);
    viewNoFlowTipLl = null;
    viewTfcardExLl.setOnClickListener(null);
    viewTfcardExLl = null;
    viewItemCardView.setOnClickListener(null);
    viewItemCardView = null;

    // The parent is unbound last, after this level's views, so the shared fields and listeners it
    // owns are released as well.
    super.unbind();
  }
}
