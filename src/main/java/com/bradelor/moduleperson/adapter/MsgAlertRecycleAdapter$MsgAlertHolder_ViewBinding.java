/*
 * Binds the views of one alert row to its holder and connects the row background's click to the
 * holder's onClickItemBg, then undoes this on unbind. The constructor looks up each required view
 * by id inside the row view, casting it where the field has a widget type. It keeps the clickable
 * view so that unbind can detach its listener. unbind may run only once; a second call throws.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class MsgAlertRecycleAdapter$MsgAlertHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private MsgAlertRecycleAdapter.MsgAlertHolder target;

  private View itemBgView;

  public MsgAlertRecycleAdapter$MsgAlertHolder_ViewBinding(MsgAlertRecycleAdapter.MsgAlertHolder target, View source) {
    this.target = target;

    View view;
    // Looked up once and used both for the mItemBgLl field and as the click source; the
    // description string is the text a missing-view error will report.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'mItemBgLl' and method 'onClickItemBg'");
    target.mItemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'mItemBgLl'", LinearLayout.class);
    itemBgView = view;
    // DebouncingOnClickListener drops a repeat click that comes before the first one has been
    // handled, so a quick double tap calls onClickItemBg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItemBg();
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'mNameTv'", TextView.class);
    target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.item_device_id_tv, "field 'mDeviceIdTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'mTimeTv'", TextView.class);
    // Kept as a plain View with no cast, matching the field's declared type.
    target.mItemReadIndicateV = Utils.findRequiredView(source, R.id.item_read_indicate_v, "field 'mItemReadIndicateV'");
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.item_type_tv, "field 'mTypeTv'", TextView.class);
    target.mChannelTv = Utils.findRequiredViewAsType(source, R.id.item_channel_tv, "field 'mChannelTv'", TextView.class);
    target.mMessageIv = Utils.findRequiredViewAsType(source, R.id.item_alert_message_iv, "field 'mMessageIv'", ImageView.class);
    target.mPushTypeIv = Utils.findRequiredViewAsType(source, R.id.item_push_type_iv, "field 'mPushTypeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MsgAlertRecycleAdapter.MsgAlertHolder target = this.target;
    // target is cleared before the fields are nulled, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemBgLl = null;
    target.mNameTv = null;
    target.mDeviceIdTv = null;
    target.mTimeTv = null;
    target.mItemReadIndicateV = null;
    target.mTypeTv = null;
    target.mChannelTv = null;
    target.mMessageIv = null;
    target.mPushTypeIv = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    itemBgView.setOnClickListener(null);
    itemBgView = null;
  }
}
