/*
 * Binds a PrivacySettingRecycleAdapter.SettingClickableHolder to its row. It looks up the title,
 * status, icon and value views and the divider by id and stores them in the holder's fields. It
 * then routes clicks on the row layout to onClickItem through a debouncing listener. unbind clears
 * every field and the listener, and it may be called only once.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class PrivacySettingRecycleAdapter$SettingClickableHolder_ViewBinding implements Unbinder {
  private PrivacySettingRecycleAdapter.SettingClickableHolder target;

  private View settingItemView;

  public PrivacySettingRecycleAdapter$SettingClickableHolder_ViewBinding(
      final PrivacySettingRecycleAdapter.SettingClickableHolder target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_setting_item_title_tv, "field 'mTitleTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.privacy_setting_item_status_tv, "field 'mStatusTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'mIconIv'", ImageView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.privacy_setting_item_value_tv, "field 'mValueTv'", TextView.class);
    // The divider is fetched as a plain View because the holder field is declared as View, so no
    // type check is needed.
    target.mLine = Utils.findRequiredView(source, R.id.divder_line, "field 'mLine'");
    settingItemView = Utils.findRequiredView(source, R.id.privacy_setting_item_ll, "method 'onClickItem'");
    // Taps arriving too soon after one already handled are dropped, which keeps a double tap from
    // opening the same setting twice.
    settingItemView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacySettingRecycleAdapter.SettingClickableHolder target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mStatusTv = null;
    target.mIconIv = null;
    target.mValueTv = null;
    target.mLine = null;

    // Detaching the listener breaks the reference from the row view back to the holder.
    settingItemView.setOnClickListener(null);
    settingItemView = null;
  }
}
