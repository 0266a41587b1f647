/*
 * Connects the two menu rows and two labels of a DisplayMenu to views found under the given root,
 * and sends taps on either row to the menu's onClickItem through debouncing click listeners. The
 * constructor does every lookup at once. unbind reverses it by clearing the target's fields and
 * the row listeners, and it may be called only once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class FactoryMenuPopupWindow$DisplayMenu_ViewBinding implements Unbinder {
  private FactoryMenuPopupWindow.DisplayMenu target;

  /**
   * Row views are kept here as well as on the target, so unbind can still detach their listeners
   * after the target's fields are nulled.
   */
  private View menuBackupLlView;

  private View menuSettingsLlView;

  public FactoryMenuPopupWindow$DisplayMenu_ViewBinding(FactoryMenuPopupWindow.DisplayMenu target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, so a layout without
    // either row cannot be bound.
    view = Utils.findRequiredView(source, R.id.menu_backup_ll, "field 'mMenuBackupLl' and method 'onClickItem'");
    target.mMenuBackupLl = Utils.castView(view, R.id.menu_backup_ll, "field 'mMenuBackupLl'", LinearLayout.class);
    menuBackupLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_settings_ll, "field 'mSettingsLl' and method 'onClickItem'");
    target.mSettingsLl = Utils.castView(view, R.id.menu_settings_ll, "field 'mSettingsLl'", LinearLayout.class);
    menuSettingsLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.mBackupTv = Utils.findRequiredViewAsType(source, R.id.menu_backup_tv, "field 'mBackupTv'", TextView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.menu_settings_tv, "field 'mSettingTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FactoryMenuPopupWindow.DisplayMenu target = this.target;
    // A second call finds target already null and throws, rather than clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuBackupLl = null;
    target.mSettingsLl = null;
    target.mBackupTv = null;
    target.mSettingTv = null;

    menuBackupLlView.setOnClickListener(null);
    menuBackupLlView = null;
    menuSettingsLlView.setOnClickListener(null);
    menuSettingsLlView = null;
  }
}
