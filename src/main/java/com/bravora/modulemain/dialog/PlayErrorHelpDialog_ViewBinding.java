/*
 * Connects PlayErrorHelpDialog's annotated fields and click methods to the views in its inflated
 * layout, and later removes those connections. The constructor finds each required view by ID,
 * assigns it to the target field, keeps the clickable views and gives them debounced listeners
 * that call confirm or onlineServiceClick. unbind clears the fields and listeners and may run only
 * once per binding.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class PlayErrorHelpDialog_ViewBinding implements Unbinder {
  private PlayErrorHelpDialog target;

  /**
   * Holds the confirm view so unbind can remove its click listener.
   */
  private View view2131427820;

  /**
   * Holds the online-service view so unbind can remove its click listener.
   */
  private View view2131429505;

  public PlayErrorHelpDialog_ViewBinding(PlayErrorHelpDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's window and content
    // must already exist.
    this(target, target.getWindow().getDecorView());
  }

  public PlayErrorHelpDialog_ViewBinding(final PlayErrorHelpDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout has no view with this ID, instead of leaving the
    // field null.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'mConfirm' and method 'confirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm_tv, "field 'mConfirm'", TextView.class);
    view2131427820 = view;
    // The debouncing listener suppresses rapid repeat taps, so one quick double tap does not call
    // confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.online_service_tv, "field 'mTvOnlineService' and method 'onlineServiceClick'");
    target.mTvOnlineService = Utils.castView(view, R.id.online_service_tv, "field 'mTvOnlineService'", TextView.class);
    view2131429505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlineServiceClick();
      }
    });
    // The list keeps the order help_tip1 to help_tip13, which the dialog relies on to match its
    // string array; because every lookup is required, no entry is filtered out as null.
    target.mTipView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.help_tip1_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip2_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip3_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip4_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip5_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip6_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip7_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip8_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip9_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip10_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip11_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip12_tv, "field 'mTipView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.help_tip13_tv, "field 'mTipView'", TextView.class));
  }

  @Override
  public void unbind() {
    PlayErrorHelpDialog target = this.target;
    // A second unbind throws, because the target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mTvOnlineService = null;
    target.mTipView = null;

    // Removing the listeners stops later taps from calling into a dialog whose fields have been
    // cleared.
    view2131427820.setOnClickListener(null);
    view2131427820 = null;
    view2131429505.setOnClickListener(null);
    view2131429505 = null;
  }
}
