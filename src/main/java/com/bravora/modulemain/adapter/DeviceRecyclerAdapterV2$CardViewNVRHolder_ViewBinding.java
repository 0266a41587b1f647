/*
 * Binds a CardViewNVRHolder on top of the shared device-card binding. After the parent constructor
 * binds the common views, this class binds the play icon and the update-failure layout and text.
 * It attaches debounced listeners on the update-failure layout and the card view, which call
 * onUpdateFailClicked and onBgClicked. unbind clears these, then delegates to the parent's unbind.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$CardViewNVRHolder_ViewBinding extends DeviceRecyclerAdapterV2$CommonDeviceViewHolder_ViewBinding {
  private DeviceRecyclerAdapterV2.CardViewNVRHolder target;

  private View viewItemCardView;

  private View viewUpdateFailLayout;

  public DeviceRecyclerAdapterV2$CardViewNVRHolder_ViewBinding(
      final DeviceRecyclerAdapterV2.CardViewNVRHolder target, View source) {
    // The parent constructor runs first and binds the shared views of the same holder. Its own
    // unbind, called at the end of this class's unbind, releases them.
    super(target, source);

    this.target = target;

    View view;
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_play_iv, "field 'itemPlayIv'", ImageView.class);
    // The update-failure layout is both stored in the holder and made clickable, so a layout
    // missing this id or using a non-LinearLayout view fails construction.
    view = Utils.findRequiredView(source, R.id.update_fail_layout, "field 'updateFailLayout' and method 'onUpdateFailClicked'");
    target.updateFailLayout = Utils.castView(view, R.id.update_fail_layout, "field 'updateFailLayout'", LinearLayout.class);
    viewUpdateFailLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFailClicked(p0);
      }
    });
    target.updateFailTv = Utils.findRequiredViewAsType(source, R.id.update_fail_tv, "field 'updateFailTv'", TextView.class);
    // The card view is required only for its click handler; nothing is stored in the holder for
    // it.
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
    DeviceRecyclerAdapterV2.CardViewNVRHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPlayIv = null;
    target.updateFailLayout = null;
    target.updateFailTv = null;

    viewUpdateFailLayout.setOnClickListener(null);
    viewUpdateFailLayout = null;
    viewItemCardView.setOnClickListener(null);
    viewItemCardView = null;

    // The parent's unbind runs after this level's cleanup, and it checks its own target, so a
    // repeated call still throws.
    super.unbind();
  }
}
