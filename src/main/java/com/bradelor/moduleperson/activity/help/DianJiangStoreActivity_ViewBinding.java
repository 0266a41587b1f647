/*
 * Binds the views of a DianJiangStoreActivity layout to the activity's fields and wires two
 * debounced click handlers. The constructor looks up each required view under the given root and
 * casts it to its field type. It also keeps the two clickable views so their listeners can be
 * removed later. unbind clears the fields, drops the activity reference and removes the listeners,
 * and works only once.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class DianJiangStoreActivity_ViewBinding implements Unbinder {
  private DianJiangStoreActivity target;

  private View view7f0b0607;

  private View view7f0b00c0;

  @UiThread
  public DianJiangStoreActivity_ViewBinding(DianJiangStoreActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DianJiangStoreActivity_ViewBinding(final DianJiangStoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view has another type.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    target.horizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_view, "field 'horizontalView'", HorizontalProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reload_tv, "field 'reloadTv' and method 'onClickReload'");
    target.reloadTv = Utils.castView(view, R.id.reload_tv, "field 'reloadTv'", TextView.class);
    // The reload view is kept here as well as in the typed field so unbind can detach its
    // listener.
    view7f0b0607 = view;
    // Debouncing drops rapid repeat clicks before forwarding the clicked view to onClickReload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickReload(clickedView);
      }
    });
    target.webViewErrorLl = Utils.findRequiredViewAsType(source, R.id.webView_error_ll, "field 'webViewErrorLl'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view7f0b00c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.layout_load, "field 'mLayoutLoad'", LinearLayout.class);
    // mTitleLine is stored as a plain View, so no cast is needed.
    target.mTitleLine = Utils.findRequiredView(source, R.id.common_title_bottom_line, "field 'mTitleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DianJiangStoreActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.horizontalView = null;
    target.errorTv = null;
    target.reloadTv = null;
    target.webViewErrorLl = null;
    target.mWebView = null;
    target.mBack = null;
    target.mProgress = null;
    target.mLayoutLoad = null;
    target.mTitleLine = null;

    // Detaching the listeners stops them keeping the activity reachable after unbind.
    view7f0b0607.setOnClickListener(null);
    view7f0b0607 = null;
    view7f0b00c0.setOnClickListener(null);
    view7f0b00c0 = null;
  }
}
