/*
 * Connects an EmptyItemVH holder to its row's views. The constructor finds four views by id,
 * stores them in the holder's fields, and sends clicks on the refresh icon to the holder's
 * onViewClicked through a DebouncingOnClickListener. unbind undoes both steps and may run only
 * once, because a second call throws IllegalStateException.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class RecordThumbnailAdapter$EmptyItemVH_ViewBinding implements Unbinder {
  private RecordThumbnailAdapter.EmptyItemVH target;

  /**
   * Keeps the refresh icon so unbind can still remove its listener after the holder's fields have
   * been nulled.
   */
  private View view7f0b0a3f;

  @UiThread
  public RecordThumbnailAdapter$EmptyItemVH_ViewBinding(
      final RecordThumbnailAdapter.EmptyItemVH target, View source) {
    this.target = target;

    View view;
    target.mRefreshRootFl = Utils.findRequiredViewAsType(source, R.id.refresh_root_fl, "field 'mRefreshRootFl'", FrameLayout.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", LinearLayout.class);
    // The required lookup throws if source lacks the id, and the quoted text names the field and
    // method in that message. The view is fetched once and then cast, so the field and the click
    // listener share the same object.
    view = Utils.findRequiredView(source, R.id.refresh_iv, "field 'mRefreshIv' and method 'onViewClicked'");
    target.mRefreshIv = Utils.castView(view, R.id.refresh_iv, "field 'mRefreshIv'", ImageView.class);
    view7f0b0a3f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRefreshTv = Utils.findRequiredViewAsType(source, R.id.refresh_tv, "field 'mRefreshTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordThumbnailAdapter.EmptyItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshRootFl = null;
    target.mRefreshLl = null;
    target.mRefreshIv = null;
    target.mRefreshTv = null;

    view7f0b0a3f.setOnClickListener(null);
    view7f0b0a3f = null;
  }
}
