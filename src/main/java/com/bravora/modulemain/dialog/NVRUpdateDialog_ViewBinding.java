/*
 * Binds NVRUpdateDialog's views for ButterKnife. The constructor finds each required view by id,
 * stores it in the dialog's fields and attaches debounced click listeners that call the dialog's
 * click handlers. unbind clears those fields and listeners and can run only once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class NVRUpdateDialog_ViewBinding implements Unbinder {
  private NVRUpdateDialog target;

  private View viewSetting;

  private View viewFail;

  private View viewCancel;

  @UiThread
  public NVRUpdateDialog_ViewBinding(final NVRUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string names the field or
    // method in the error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.update_nvr_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.update_nvr_rv, "field 'mRv'", JARecyclerView.class);
    view = Utils.findRequiredView(source, R.id.update_nvr_setting_tv, "field 'mSettingTv' and method 'onClickSetting'");
    target.mSettingTv = Utils.castView(view, R.id.update_nvr_setting_tv, "field 'mSettingTv'", TextView.class);
    viewSetting = view;
    // Debouncing drops rapid repeated clicks, so each handler runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_nvr_fail_tv, "field 'mFailTv' and method 'onClickFail'");
    target.mFailTv = Utils.castView(view, R.id.update_nvr_fail_tv, "field 'mFailTv'", TextView.class);
    viewFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFail(v);
      }
    });
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.update_nvr_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    // The cancel view has no field in the dialog; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.update_nvr_cancel_iv, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NVRUpdateDialog target = this.target;
    // A second unbind fails because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRv = null;
    target.mSettingTv = null;
    target.mFailTv = null;
    target.mBottomLl = null;

    // Removing the listeners stops the views from holding references to the dialog.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewFail.setOnClickListener(null);
    viewFail = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
