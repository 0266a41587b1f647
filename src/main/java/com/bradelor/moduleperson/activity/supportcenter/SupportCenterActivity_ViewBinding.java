/*
 * Butter Knife binding for SupportCenterActivity. The constructor finds each required view in the
 * given root, assigns it to the activity's field, and wires a debounced click on the reload view
 * to onClickReload. unbind nulls those fields and the listener. A missing id or wrong view type
 * throws during lookup, and unbind may run only once.
 */
package com.bradelor.moduleperson.activity.supportcenter;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class SupportCenterActivity_ViewBinding implements Unbinder {
  private SupportCenterActivity target;

  private View reloadTvView;

  public SupportCenterActivity_ViewBinding(SupportCenterActivity target) {
    // Uses the window's decor view as root, so views anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public SupportCenterActivity_ViewBinding(final SupportCenterActivity target, View source) {
    this.target = target;

    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    target.supportCenterLl = Utils.findRequiredViewAsType(source, R.id.support_center_ll, "field 'supportCenterLl'", LinearLayout.class);
    target.noDadaLl = Utils.findRequiredViewAsType(source, R.id.no_dada_ll, "field 'noDadaLl'", LinearLayout.class);
    target.mNetworkTipsTv = Utils.findRequiredViewAsType(source, R.id.network_tips_tv, "field 'mNetworkTipsTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.reload_tv, "field 'mReloadTv' and method 'onClickReload'");
    target.mReloadTv = Utils.castView(view, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    // Kept so unbind can detach the click listener later.
    reloadTvView = view;
    // The debouncing listener drops taps that arrive before the previous click is processed, so a
    // quick double tap triggers one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickReload();
      }
    });
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'mExpandableListView'", ExpandableListView.class);
    target.supportContentLl = Utils.findRequiredViewAsType(source, R.id.support_content_ll, "field 'supportContentLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SupportCenterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptTv = null;
    target.supportCenterLl = null;
    target.noDadaLl = null;
    target.mNetworkTipsTv = null;
    target.mReloadTv = null;
    target.mExpandableListView = null;
    target.supportContentLl = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    reloadTvView.setOnClickListener(null);
    reloadTvView = null;
  }
}
