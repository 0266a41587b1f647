/*
 * Wires a device list row's views into the fields of a DeviceRecyclerAdapterV2.DeviceViewHolder
 * and routes clicks on the row's buttons to the holder's handler methods. The constructor looks up
 * every view in the row once. Required views must exist in the layout; optional ones may be absent
 * and leave their field null. Each clickable view is also kept in a private field of this class,
 * so unbind can remove the listener that was set on it. The binding keeps the holder until unbind,
 * which may run only once and then clears both the holder's view fields and the listeners.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.ScrollTextView;
import com.bravora.modulemain.R;

/**
 * Implements Unbinder so the owner can release all of the holder's view references and click
 * listeners through a single call.
 */
public class DeviceRecyclerAdapterV2$DeviceViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private DeviceRecyclerAdapterV2.DeviceViewHolder target;

  /**
   * Clickable views are kept here only so unbind can clear the listeners set on them. The online,
   * function 0 and scene fields stay null when the layout lacks those views.
   */
  private View itemMoreFlView;

  private View itemOnlineFlView;

  private View itemCloudFlView;

  private View itemFunc0LlView;

  private View itemFunc1LlView;

  private View itemFuncChargeLlView;

  private View itemFunc2LlView;

  private View itemFunc3LlView;

  private View itemFunc4FlView;

  private View itemFuncSceneLlView;

  /**
   * source must contain the row's views. A required view missing from it makes the lookup throw
   * with the quoted field or method text in the message, so a layout that drops one of those ids
   * fails as soon as the row is bound.
   */
  public DeviceRecyclerAdapterV2$DeviceViewHolder_ViewBinding(
      final DeviceRecyclerAdapterV2.DeviceViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemBgLl = Utils.findRequiredViewAsType(source, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    // Optional lookups return null when the id is absent, so the holder has to null-check
    // itemDiscripll and the other optional fields before using them.
    target.itemDiscripll = Utils.findOptionalViewAsType(source, R.id.item_discrip_ll, "field 'itemDiscripll'", LinearLayout.class);
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemStateTv = Utils.findRequiredViewAsType(source, R.id.item_state_tv, "field 'itemStateTv'", ScrollTextView.class);
    target.itemNetworkTipIv = Utils.findRequiredViewAsType(source, R.id.item_network_tip_iv, "field 'itemNetworkTipIv'", ImageView.class);
    // Found as a plain View first, so the same reference can fill the typed field, receive the
    // click listener and be saved for unbind.
    view = Utils.findRequiredView(source, R.id.item_more_fl, "field 'itemMoreFl' and method 'onMoreClicked'");
    target.itemMoreFl = Utils.castView(view, R.id.item_more_fl, "field 'itemMoreFl'", FrameLayout.class);
    itemMoreFlView = view;
    // The debouncing listener filters rapid repeat clicks and then passes the clicked view on to
    // the holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked(p0);
      }
    });
    target.itemMoreTv = Utils.findRequiredViewAsType(source, R.id.item_more_tv, "field 'itemMoreTv'", TextView.class);
    target.itemMoreiv = Utils.findOptionalViewAsType(source, R.id.item_more_iv, "field 'itemMoreiv'", ImageView.class);
    // Plain findViewById is used instead of a required lookup because the online button may be
    // missing from a layout. castView then passes the null through to the field.
    view = source.findViewById(R.id.item_online_fl);
    target.itemOnlineFl = Utils.castView(view, R.id.item_online_fl, "field 'itemOnlineFl'", FrameLayout.class);
    // Only a view that is present gets a listener and is recorded for unbind, and unbind repeats
    // this null check.
    if (view != null) {
      itemOnlineFlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOnlineClicked(p0);
        }
      });
    }
    target.itemOnlineTv = Utils.findOptionalViewAsType(source, R.id.item_online_tv, "field 'itemOnlineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_cloud_fl, "field 'itemCloudFl' and method 'onCloudClicked'");
    target.itemCloudFl = Utils.castView(view, R.id.item_cloud_fl, "field 'itemCloudFl'", FrameLayout.class);
    itemCloudFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudClicked(p0);
      }
    });
    target.itemCloudTv = Utils.findRequiredViewAsType(source, R.id.item_cloud_tv, "field 'itemCloudTv'", TextView.class);
    // Uses the same optional pattern as the online button, since function 0 may be absent from
    // this layout.
    view = source.findViewById(R.id.item_function_0_ll);
    target.itemFunc0Ll = Utils.castView(view, R.id.item_function_0_ll, "field 'itemFunc0Ll'", LinearLayout.class);
    if (view != null) {
      itemFunc0LlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFunction0Clicked(p0);
        }
      });
    }
    target.itemFunc0Tv = Utils.findOptionalViewAsType(source, R.id.item_function_0_tv, "field 'itemFunc0Tv'", ScrollTextView.class);
    target.service_iv = Utils.findOptionalViewAsType(source, R.id.service_iv, "field 'service_iv'", ImageView.class);
    // Functions 1, charge, 2, 3 and 4 are required views, and each one's click goes to its own
    // handler on the holder.
    view = Utils.findRequiredView(source, R.id.item_function_1_ll, "method 'onFunction1Clicked'");
    target.itemFunc1Ll = Utils.castView(view, R.id.item_function_1_ll, "field 'itemFunc1Ll'", LinearLayout.class);
    itemFunc1LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction1Clicked(p0);
      }
    });
    target.itemFunc1Tv = Utils.findOptionalViewAsType(source, R.id.item_function_1_tv, "field 'itemFunc1Tv'", ScrollTextView.class);
    target.share_iv = Utils.findOptionalViewAsType(source, R.id.share_iv, "field 'share_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_function_charge_ll, "method 'onFunctionChargeClicked'");
    target.itemFuncChargeLl = Utils.castView(view, R.id.item_function_charge_ll, "field 'itemFuncChargeLl'", LinearLayout.class);
    itemFuncChargeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionChargeClicked(p0);
      }
    });
    target.itemFuncChargeTv = Utils.findOptionalViewAsType(source, R.id.item_function_charge_tv, "field 'itemFuncChargeTv'", ScrollTextView.class);
    target.charge_iv = Utils.findOptionalViewAsType(source, R.id.charge_iv, "field 'charge_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_function_2_ll, "method 'onFunction2Clicked'");
    target.itemFunc2Ll = Utils.castView(view, R.id.item_function_2_ll, "field 'itemFunc2Ll'", LinearLayout.class);
    itemFunc2LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction2Clicked(p0);
      }
    });
    target.itemFunc2Tv = Utils.findOptionalViewAsType(source, R.id.item_function_2_tv, "field 'itemFunc2Tv'", ScrollTextView.class);
    target.message_iv = Utils.findOptionalViewAsType(source, R.id.message_iv, "field 'message_iv'", ImageView.class);
    target.itemFunc2IndicateTv = Utils.findOptionalViewAsType(source, R.id.item_function_2_indicate_tv, "field 'itemFunc2IndicateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_function_3_ll, "method 'onFunction3Clicked'");
    target.itemFunc3Ll = Utils.castView(view, R.id.item_function_3_ll, "field 'itemFunc3Ll'", LinearLayout.class);
    itemFunc3LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction3Clicked(p0);
      }
    });
    target.playback_iv = Utils.findOptionalViewAsType(source, R.id.playback_iv, "field 'playback_iv'", ImageView.class);
    target.itemFunc3Tv = Utils.findOptionalViewAsType(source, R.id.item_function_3_tv, "field 'itemFunc3Tv'", ScrollTextView.class);
    view = Utils.findRequiredView(source, R.id.item_function_4_fl, "method 'onFunction4Clicked'");
    target.itemFunc4Fl = Utils.castView(view, R.id.item_function_4_fl, "field 'itemFunc4Fl'", FrameLayout.class);
    itemFunc4FlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunction4Clicked(p0);
      }
    });
    target.setting_iv = Utils.findOptionalViewAsType(source, R.id.setting_iv, "field 'setting_iv'", ImageView.class);
    target.itemFunc4Tv = Utils.findOptionalViewAsType(source, R.id.item_function_4_tv, "field 'itemFunc4Tv'", ScrollTextView.class);
    // The scene button is the third and last optional clickable view. If it is absent,
    // itemFuncSceneLl is null and no scene click is ever delivered.
    view = source.findViewById(R.id.item_function_Scene_ll);
    target.itemFuncSceneLl = Utils.castView(view, R.id.item_function_Scene_ll, "field 'itemFuncSceneLl'", LinearLayout.class);
    if (view != null) {
      itemFuncSceneLlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFunctionSceneClicked(p0);
        }
      });
    }
    target.itemFuncSceneTv = Utils.findOptionalViewAsType(source, R.id.item_function_scene_tv, "field 'itemFuncSceneTv'", ScrollTextView.class);
    target.scene_iv = Utils.findOptionalViewAsType(source, R.id.scene_iv, "field 'scene_iv'", ImageView.class);
  }

  /**
   * Must be called at most once. The target is cleared before anything else, so a second call
   * throws IllegalStateException instead of touching the views again.
   */
  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder no longer references any of this row's views, whether
    // they were required or optional.
    target.itemBgLl = null;
    target.itemDiscripll = null;
    target.itemNameTv = null;
    target.itemStateTv = null;
    target.itemNetworkTipIv = null;
    target.itemMoreFl = null;
    target.itemMoreTv = null;
    target.itemMoreiv = null;
    target.itemOnlineFl = null;
    target.itemOnlineTv = null;
    target.itemCloudFl = null;
    target.itemCloudTv = null;
    target.itemFunc0Ll = null;
    target.itemFunc0Tv = null;
    target.service_iv = null;
    target.itemFunc1Ll = null;
    target.itemFunc1Tv = null;
    target.share_iv = null;
    target.itemFuncChargeLl = null;
    target.itemFuncChargeTv = null;
    target.charge_iv = null;
    target.itemFunc2Ll = null;
    target.itemFunc2Tv = null;
    target.message_iv = null;
    target.itemFunc2IndicateTv = null;
    target.itemFunc3Ll = null;
    target.playback_iv = null;
    target.itemFunc3Tv = null;
    target.itemFunc4Fl = null;
    target.setting_iv = null;
    target.itemFunc4Tv = null;
    target.itemFuncSceneLl = null;
    target.itemFuncSceneTv = null;
    target.scene_iv = null;

    // Required clickable views are always set in the constructor, so their listeners are cleared
    // without a check. The three optional ones are checked because they may never have been found.
    itemMoreFlView.setOnClickListener(null);
    itemMoreFlView = null;
    if (itemOnlineFlView != null) {
      itemOnlineFlView.setOnClickListener(null);
      itemOnlineFlView = null;
    }
    itemCloudFlView.setOnClickListener(null);
    itemCloudFlView = null;
    if (itemFunc0LlView != null) {
      itemFunc0LlView.setOnClickListener(null);
      itemFunc0LlView = null;
    }
    itemFunc1LlView.setOnClickListener(null);
    itemFunc1LlView = null;
    itemFuncChargeLlView.setOnClickListener(null);
    itemFuncChargeLlView = null;
    itemFunc2LlView.setOnClickListener(null);
    itemFunc2LlView = null;
    itemFunc3LlView.setOnClickListener(null);
    itemFunc3LlView = null;
    itemFunc4FlView.setOnClickListener(null);
    itemFunc4FlView = null;
    if (itemFuncSceneLlView != null) {
      itemFuncSceneLlView.setOnClickListener(null);
      itemFuncSceneLlView = null;
    }
  }
}
