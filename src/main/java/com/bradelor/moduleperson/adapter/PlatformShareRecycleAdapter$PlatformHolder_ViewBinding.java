/*
 * Binds a PlatformShareRecycleAdapter.PlatformHolder to its row: it looks up the icon and name
 * views by id and stores them in the holder's fields, then routes clicks on the row layout to
 * onClickSharePlatform through a debouncing listener. unbind undoes all of this. Each quoted
 * description is what the lookup reports if the view is missing or has the wrong type.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class PlatformShareRecycleAdapter$PlatformHolder_ViewBinding implements Unbinder {
  private PlatformShareRecycleAdapter.PlatformHolder target;

  private View sharePlatformView;

  public PlatformShareRecycleAdapter$PlatformHolder_ViewBinding(
      final PlatformShareRecycleAdapter.PlatformHolder target, View source) {
    this.target = target;

    target.mPlatformIv = Utils.findRequiredViewAsType(source, R.id.item_platform_iv, "field 'mPlatformIv'", ImageView.class);
    target.mPlatformTv = Utils.findRequiredViewAsType(source, R.id.item_platform_tv, "field 'mPlatformTv'", TextView.class);
    sharePlatformView = Utils.findRequiredView(source, R.id.item_platform_ll, "method 'onClickSharePlatform'");
    // DebouncingOnClickListener ignores taps that come too quickly after one already being
    // handled, so fast double taps reach the holder only once.
    sharePlatformView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSharePlatform(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlatformShareRecycleAdapter.PlatformHolder target = this.target;
    // Calling unbind a second time throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlatformIv = null;
    target.mPlatformTv = null;

    // The listener is removed so the row view no longer keeps the holder reachable through the
    // anonymous class.
    sharePlatformView.setOnClickListener(null);
    sharePlatformView = null;
  }
}
