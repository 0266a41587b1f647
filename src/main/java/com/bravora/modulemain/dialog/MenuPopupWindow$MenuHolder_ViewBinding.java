/*
 * Connects the three clickable rows of a MenuPopupWindow.MenuHolder layout to the holder's
 * handlers. Each row is looked up under the root, remembered, and given a debouncing listener that
 * calls the matching no-argument holder method. unbind undoes this once, detaching each listener
 * and clearing the references, and throws if called again.
 */
package com.bravora.modulemain.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class MenuPopupWindow$MenuHolder_ViewBinding implements Unbinder {
  private MenuPopupWindow.MenuHolder target;

  /**
   * Stored only so unbind can remove the listener it installs.
   */
  private View view7f0b0051;

  private View view7f0b0a97;

  private View view7f0b0b18;

  public MenuPopupWindow$MenuHolder_ViewBinding(MenuPopupWindow.MenuHolder target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks this row; the text names the handler for the error.
    view = Utils.findRequiredView(source, R.id.add_device_ll, "method 'onMenuClicked'");
    view7f0b0051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_ll, "method 'onScanClicked'");
    view7f0b0a97 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_link_ll, "method 'onSmartLinkClick'");
    view7f0b0b18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmartLinkClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuPopupWindow.MenuHolder target = this.target;
    // Nulling target first makes a second unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0b0051.setOnClickListener(null);
    view7f0b0051 = null;
    view7f0b0a97.setOnClickListener(null);
    view7f0b0a97 = null;
    view7f0b0b18.setOnClickListener(null);
    view7f0b0b18 = null;
  }
}
