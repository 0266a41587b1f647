/*
 * Binds the views of a HelpAndFeedBackActivity layout into the activity's fields, wires the reload
 * and back buttons to its handlers, and undoes both in unbind. The one-argument constructor
 * searches the window's decor view, while the two-argument one accepts any root view. Every lookup
 * is a required one, so a missing id or a view of the wrong type throws while binding. The two
 * clickable views are kept in fields so that unbind can detach their listeners, and unbind may run
 * only once per binding.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class HelpAndFeedBackActivity_ViewBinding implements Unbinder {
  private HelpAndFeedBackActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View reloadTvView;

  private View backView;

  public HelpAndFeedBackActivity_ViewBinding(HelpAndFeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpAndFeedBackActivity_ViewBinding(final HelpAndFeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    target.horizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_view, "field 'horizontalView'", HorizontalProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
    // The description string names both the field and the handler, so a missing view reports both
    // in its error message.
    view = Utils.findRequiredView(source, R.id.reload_tv, "field 'reloadTv' and method 'onClickReload'");
    target.reloadTv = Utils.castView(view, R.id.reload_tv, "field 'reloadTv'", TextView.class);
    reloadTvView = view;
    // The debouncing listener drops a click that comes while an earlier click is still being
    // handled, so a double tap reloads only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReload(p0);
      }
    });
    target.webViewErrorLl = Utils.findRequiredViewAsType(source, R.id.webView_error_ll, "field 'webViewErrorLl'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back handler takes no argument, so the clicked view is not passed on.
        target.onClick();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.layout_load, "field 'mLayoutLoad'", LinearLayout.class);
    target.mTitleLine = Utils.findRequiredView(source, R.id.common_title_bottom_line, "field 'mTitleLine'");
  }

  @Override
  public void unbind() {
    HelpAndFeedBackActivity target = this.target;
    // A second call finds target already cleared and throws instead of failing on the nulled
    // listener views.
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

    // The anonymous listeners capture the activity, so they are removed here to stop the views
    // from keeping it referenced.
    reloadTvView.setOnClickListener(null);
    reloadTvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
