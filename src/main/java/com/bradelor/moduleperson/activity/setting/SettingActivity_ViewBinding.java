/*
 * Links SettingActivity's view fields to views in a layout and routes clicks on the title and the
 * logout row to the activity's handlers; unbind undoes this. The two-argument constructor searches
 * under a given root view, and the one-argument constructor uses the window's decor view. A
 * missing view or a wrong type makes the lookup fail with a message naming the field. unbind works
 * only once; a second call throws.
 */
package com.bradelor.moduleperson.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view7f0b018a;

  private View view7f0b046d;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The search root is the activity window's decor view, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The title view takes both a click and a long-click handler. It is kept in view7f0b018a so
    // unbind can detach both.
    view = Utils.findRequiredView(source, R.id.common_title_tv, "field 'mTitleTv', method 'onTitleClicked', and method 'onTitleLongClicked'");
    target.mTitleTv = Utils.castView(view, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    view7f0b018a = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so each tap
    // reaches onTitleClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's boolean decides whether the long press is consumed, which stops a normal
        // click from following it.
        return target.onTitleLongClicked();
      }
    });
    target.mSettingRecyclerView = Utils.findRequiredViewAsType(source, R.id.setting_recyclerview, "field 'mSettingRecyclerView'", JARecyclerView.class);
    target.mTitleRightFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'mTitleRightFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.logout_ll, "field 'mTitleLogoutLl' and method 'OnClickLogout'");
    target.mTitleLogoutLl = Utils.castView(view, R.id.logout_ll, "field 'mTitleLogoutLl'", LinearLayout.class);
    view7f0b046d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickLogout(v);
      }
    });
    target.mTitleLogoutTv = Utils.findRequiredViewAsType(source, R.id.logout_tv, "field 'mTitleLogoutTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind, so a repeated unbind fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSettingRecyclerView = null;
    target.mTitleRightFl = null;
    target.mTitleLogoutLl = null;
    target.mTitleLogoutTv = null;

    // The listeners are removed so the views stop holding references to the activity through these
    // anonymous classes.
    view7f0b018a.setOnClickListener(null);
    view7f0b018a.setOnLongClickListener(null);
    view7f0b018a = null;
    view7f0b046d.setOnClickListener(null);
    view7f0b046d = null;
  }
}
