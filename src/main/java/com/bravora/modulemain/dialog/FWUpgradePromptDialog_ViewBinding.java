/*
 * Binds the firmware upgrade notice's message and OK views by id and forwards OK taps through a
 * debouncing listener to onConfirmClicked. unbind clears both fields, removes that listener, and
 * refuses to run twice.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class FWUpgradePromptDialog_ViewBinding implements Unbinder {
  private FWUpgradePromptDialog target;

  private View updateFwOkTvView;

  @UiThread
  public FWUpgradePromptDialog_ViewBinding(FWUpgradePromptDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWUpgradePromptDialog_ViewBinding(final FWUpgradePromptDialog target, View source) {
    this.target = target;

    View view;
    target.mUpdateFwTv = Utils.findRequiredViewAsType(source, R.id.update_fw_tv, "field 'mUpdateFwTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_fw_ok_tv, "field 'mUpdateFwOkTv' and method 'onConfirmClicked'");
    target.mUpdateFwOkTv = Utils.castView(view, R.id.update_fw_ok_tv, "field 'mUpdateFwOkTv'", TextView.class);
    // Kept so unbind can still reach the clicked view after the dialog's field has been nulled.
    updateFwOkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FWUpgradePromptDialog target = this.target;
    // A second unbind throws here instead of dereferencing the nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateFwTv = null;
    target.mUpdateFwOkTv = null;

    updateFwOkTvView.setOnClickListener(null);
    updateFwOkTvView = null;
  }
}
