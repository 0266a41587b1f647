/*
 * Connects the four clickable rows of a MenuDeviceWindow.MenuHolder layout to the holder's handler
 * methods. The constructor looks up each row under the given root, stores it, and installs a
 * debouncing click listener that passes the clicked view to the matching holder method. unbind
 * reverses this once by removing every listener and dropping all references; a second call throws.
 */
package com.bravora.modulemain.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class MenuDeviceWindow$MenuHolder_ViewBinding implements Unbinder {
  private MenuDeviceWindow.MenuHolder target;

  /**
   * Each stored row view is kept only so unbind can detach its listener later.
   */
  private View view7f0b0454;

  private View view7f0b0051;

  private View view7f0b0a97;

  private View view7f0b0b18;

  public MenuDeviceWindow$MenuHolder_ViewBinding(MenuDeviceWindow.MenuHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the row is missing from the layout, and its message names the
    // handler.
    view = Utils.findRequiredView(source, R.id.extend_head_ll, "method 'onHeadClicked'");
    view7f0b0454 = view;
    // DebouncingOnClickListener drops repeat clicks until the current one has been processed, so a
    // quick double tap calls the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeadClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_ll, "method 'onMenuClicked'");
    view7f0b0051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_ll, "method 'onScanClicked'");
    view7f0b0a97 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_link_ll, "method 'onSmartLinkClick'");
    view7f0b0b18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmartLinkClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MenuDeviceWindow.MenuHolder target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of dereferencing views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0b0454.setOnClickListener(null);
    view7f0b0454 = null;
    view7f0b0051.setOnClickListener(null);
    view7f0b0051 = null;
    view7f0b0a97.setOnClickListener(null);
    view7f0b0a97 = null;
    view7f0b0b18.setOnClickListener(null);
    view7f0b0b18 = null;
  }
}
