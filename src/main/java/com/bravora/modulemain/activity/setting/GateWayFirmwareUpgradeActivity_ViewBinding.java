/*
 * Binds the gateway upgrade screen's list, refresh layout and upgrade text to
 * GateWayFirmwareUpgradeActivity and routes two clicks: the upgrade text to onClickUpgrade and the
 * title back frame to onClickBack. The back frame is looked up only for its listener and is not
 * stored in any activity field. unbind clears the three fields and both listeners, and throws if
 * called a second time.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class GateWayFirmwareUpgradeActivity_ViewBinding implements Unbinder {
  private GateWayFirmwareUpgradeActivity target;

  private View mView32f1;

  private View mView32f0;

  public GateWayFirmwareUpgradeActivity_ViewBinding(GateWayFirmwareUpgradeActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GateWayFirmwareUpgradeActivity_ViewBinding(
        final GateWayFirmwareUpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The upgrade text is both a field and a click target, so the view is cast for the field and
    // kept in mView32f1 for unbind.
    view = Utils.findRequiredView(source, R.id.one_key_upgrade_tv, "field 'mUpGradeTv' and method 'onClickUpgrade'");
    target.mUpGradeTv = Utils.castView(view, R.id.one_key_upgrade_tv, "field 'mUpGradeTv'", TextView.class);
    mView32f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpgrade(p0);
      }
    });
    // Found by id only to attach the listener. mView32f0 keeps it so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    mView32f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GateWayFirmwareUpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mUpGradeTv = null;

    // Detaching the listeners stops taps from reaching the activity after unbinding.
    mView32f1.setOnClickListener(null);
    mView32f1 = null;
    mView32f0.setOnClickListener(null);
    mView32f0 = null;
  }
}
