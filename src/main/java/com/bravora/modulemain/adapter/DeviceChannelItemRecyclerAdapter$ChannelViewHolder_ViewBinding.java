/*
 * Connects a ChannelViewHolder to the views of one inflated channel item. The constructor looks up
 * each required view by id and stores it in the holder's fields. It also gives four of the views a
 * debouncing click listener, which forwards each click to the matching holder method. Those four
 * clickable views are kept in this object's own fields so that unbind can remove their listeners
 * later. Construction runs on the UI thread. unbind is meant to run once, and afterwards every
 * view field of the holder is null.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;

public class DeviceChannelItemRecyclerAdapter$ChannelViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private DeviceChannelItemRecyclerAdapter.ChannelViewHolder target;

  /**
   * Kept only so unbind can remove the thumbnail's click listener. The three fields below do the
   * same for the PIR switch, the offline button and the settings container.
   */
  private View view2131428822;

  private View view2131429683;

  private View view2131428863;

  private View view2131428821;

  @UiThread
  public DeviceChannelItemRecyclerAdapter$ChannelViewHolder_ViewBinding(final DeviceChannelItemRecyclerAdapter.ChannelViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the layout has no view with this id or the view has another type. Every id
    // listed here must therefore exist in both item layouts that the adapter inflates.
    target.itemBgLl = Utils.findRequiredViewAsType(source, R.id.item_item_bg, "field 'itemBgLl'", LinearLayout.class);
    target.itemCardView = Utils.findRequiredViewAsType(source, R.id.item_item_card_view, "field 'itemCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.item_item_thumb_iv, "field 'itemThumbIv' and method 'onThumbClicked'");
    target.itemThumbIv = Utils.castView(view, R.id.item_item_thumb_iv, "field 'itemThumbIv'", JAImageView.class);
    view2131428822 = view;
    // DebouncingOnClickListener drops a click that comes too quickly after an earlier one, so a
    // fast double tap reaches onThumbClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onThumbClicked(clicked);
      }
    });
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_item_play_iv, "field 'itemPlayIv'", ImageView.class);
    target.itemSettingIv = Utils.findRequiredViewAsType(source, R.id.item_item_setting_iv, "field 'itemSettingIv'", ImageView.class);
    target.itemPirState = Utils.findRequiredViewAsType(source, R.id.pir_state, "field 'itemPirState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pir_checkbox_cb, "field 'itemSwitchButton' and method 'onPIRSwitchClicked'");
    target.itemSwitchButton = Utils.castView(view, R.id.pir_checkbox_cb, "field 'itemSwitchButton'", SwitchButton.class);
    view2131429683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPIRSwitchClicked(clicked);
      }
    });
    target.pirLayout = Utils.findRequiredViewAsType(source, R.id.pirLayout, "field 'pirLayout'", LinearLayout.class);
    target.mOfflineFl = Utils.findRequiredViewAsType(source, R.id.item_offline_fl, "field 'mOfflineFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.item_offline_btn, "field 'mOfflineBtn' and method 'onOfflineClicked'");
    target.mOfflineBtn = Utils.castView(view, R.id.item_offline_btn, "field 'mOfflineBtn'", Button.class);
    view2131428863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOfflineClicked(clicked);
      }
    });
    // The settings container has no field in the holder. It is looked up only so that its clicks
    // go to onSettingClicked.
    view = Utils.findRequiredView(source, R.id.item_item_setting_ll, "method 'onSettingClicked'");
    view2131428821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChannelItemRecyclerAdapter.ChannelViewHolder target = this.target;
    // A second call fails here rather than reaching the listener fields, which were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemCardView = null;
    target.itemThumbIv = null;
    target.itemTitleTv = null;
    target.itemPlayIv = null;
    target.itemSettingIv = null;
    target.itemPirState = null;
    target.itemSwitchButton = null;
    target.pirLayout = null;
    target.mOfflineFl = null;
    target.mOfflineBtn = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds
    // an anonymous listener that points back at the holder.
    view2131428822.setOnClickListener(null);
    view2131428822 = null;
    view2131429683.setOnClickListener(null);
    view2131429683 = null;
    view2131428863.setOnClickListener(null);
    view2131428863 = null;
    view2131428821.setOnClickListener(null);
    view2131428821 = null;
  }
}
