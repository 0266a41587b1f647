/*
 * Binds the preset dialog's views by id from a source view into the dialog's fields. It also
 * routes taps on the clear, cancel and confirm views to onClickClear, onClickCancel and
 * onClickConfirm through debouncing listeners. Those three views are kept here so that unbind can
 * detach their listeners after it nulls the dialog's fields, and unbind may run only once per
 * binding.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class PresetHintDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PresetHintDialog target;

  /**
   * Kept only so unbind can remove the listener; the dialog's own field for this view is cleared
   * separately.
   */
  private View clearIvClick;
  private View cancelTvClick;
  private View confirmTvClick;

  public PresetHintDialog_ViewBinding(PresetHintDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be set or each required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public PresetHintDialog_ViewBinding(final PresetHintDialog target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.main_preset_dialog_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPresetEditLl = Utils.findRequiredViewAsType(source, R.id.main_preset_dialog_preset_ll, "field 'mPresetEditLl'", LinearLayout.class);
    target.mPresetEditEt = Utils.findRequiredViewAsType(source, R.id.main_preset_dialog_name_et, "field 'mPresetEditEt'", EditText.class);
    target.mPresetIv = Utils.findRequiredViewAsType(source, R.id.main_preset_dialog_preset_iv, "field 'mPresetIv'", ImageView.class);
    View view;
    // Looked up once as a plain View so the same reference can fill the typed field and carry the
    // click listener; castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.main_preset_dialog_clear_iv, "field 'mPresetClearIv' and method 'onClickClear'");
    target.mPresetClearIv = Utils.castView(view, R.id.main_preset_dialog_clear_iv, "field 'mPresetClearIv'", ImageView.class);
    clearIvClick = view;
    // The debouncing listener drops a tap that arrives before its posted re-enable runs, so a
    // rapid double tap calls onClickClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_preset_dialog_cancel_tv, "field 'mCancelTv' and method 'onClickCancel'");
    target.mCancelTv = Utils.castView(view, R.id.main_preset_dialog_cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_preset_dialog_confirm_tv, "field 'mConfirmTv' and method 'onClickConfirm'");
    target.mConfirmTv = Utils.castView(view, R.id.main_preset_dialog_confirm_tv, "field 'mConfirmTv'", TextView.class);
    confirmTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm();
      }
    });
    target.presetTipsTv = Utils.findRequiredViewAsType(source, R.id.preset_dialog_preset_tips_tv, "field 'presetTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PresetHintDialog target = this.target;
    // A second unbind finds target already null and throws before touching any field or view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPresetEditLl = null;
    target.mPresetEditEt = null;
    target.mPresetIv = null;
    target.mPresetClearIv = null;
    target.mCancelTv = null;
    target.mConfirmTv = null;
    target.presetTipsTv = null;

    // Clearing the listeners stops these views from holding anonymous listeners that reference the
    // dialog.
    clearIvClick.setOnClickListener(null);
    clearIvClick = null;
    cancelTvClick.setOnClickListener(null);
    cancelTvClick = null;
    confirmTvClick.setOnClickListener(null);
    confirmTvClick = null;
  }
}
