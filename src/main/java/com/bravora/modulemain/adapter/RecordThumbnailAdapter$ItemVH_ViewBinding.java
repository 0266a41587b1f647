/*
 * Connects an ItemVH holder to its record row. The constructor finds the thumbnail, type icon,
 * start-time text, duration text and content frame by id, stores them in the holder, and forwards
 * debounced clicks on the content frame to the holder's onViewClicked. unbind nulls those fields
 * and detaches the listener, and it throws IllegalStateException if called a second time.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.RoundSelectImageView;
import com.bravora.modulemain.R;

public class RecordThumbnailAdapter$ItemVH_ViewBinding implements Unbinder {
  private RecordThumbnailAdapter.ItemVH target;

  /**
   * Kept so unbind can reach the content frame to drop its listener after the holder's mContentFl
   * is already cleared.
   */
  private View view7f0b0a27;

  @UiThread
  public RecordThumbnailAdapter$ItemVH_ViewBinding(final RecordThumbnailAdapter.ItemVH target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is absent, so the row
    // layout must contain all five views.
    target.mThumbnailIv = Utils.findRequiredViewAsType(source, R.id.record_item_thumbnail_iv, "field 'mThumbnailIv'", RoundSelectImageView.class);
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.record_item_type_iv, "field 'mTypeIv'", ImageView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.record_item_start_time_tv, "field 'mStartTimeTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.record_item_duration_tv, "field 'mDurationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record_item_content_fl, "field 'mContentFl' and method 'onViewClicked'");
    target.mContentFl = Utils.castView(view, R.id.record_item_content_fl, "field 'mContentFl'", FrameLayout.class);
    view7f0b0a27 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordThumbnailAdapter.ItemVH target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of writing into a holder
    // that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailIv = null;
    target.mTypeIv = null;
    target.mStartTimeTv = null;
    target.mDurationTv = null;
    target.mContentFl = null;

    view7f0b0a27.setOnClickListener(null);
    view7f0b0a27 = null;
  }
}
