/*
 * Binds the video download row's thumbnail, progress, selection, tag, type icon, time and duration
 * views into an ItemVideoDownloadRecycleAdapter.ItemVideoDownloadHolder. It sends taps on the
 * whole item layout to onClickSelect along with the tapped view. unbind nulls every bound field
 * and detaches that listener, and it may run only once.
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

import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DownloadProgressImageView;

public class ItemVideoDownloadRecycleAdapter$ItemVideoDownloadHolder_ViewBinding implements Unbinder {
  private ItemVideoDownloadRecycleAdapter.ItemVideoDownloadHolder target;

  /**
   * Held separately so unbind can still reach the clicked view after target.mItemLayout has been
   * nulled.
   */
  private View itemLayoutView;

  @UiThread
  public ItemVideoDownloadRecycleAdapter$ItemVideoDownloadHolder_ViewBinding(
      final ItemVideoDownloadRecycleAdapter.ItemVideoDownloadHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type; the description
    // string is used in that error message.
    target.mThumIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_thumbnail_iv, "field 'mThumIv'", ImageView.class);
    target.mProgressIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_progress_iv, "field 'mProgressIv'", DownloadProgressImageView.class);
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_select_iv, "field 'mSelectIv'", ImageView.class);
    target.mSelectTv = Utils.findRequiredViewAsType(source, R.id.item_video_download_select_tv, "field 'mSelectTv'", TextView.class);
    target.mTagIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_tag_iv, "field 'mTagIv'", ImageView.class);
    target.motionDetectionIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_motion_detection, "field 'motionDetectionIv'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_video_download_time_tv, "field 'mTimeTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.item_video_download_duration_tv, "field 'mDurationTv'", TextView.class);
    // One lookup serves both the mItemLayout field and the click handler, so the view is cast once
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.item_layout, "field 'mItemLayout' and method 'onClickSelect'");
    target.mItemLayout = Utils.castView(view, R.id.item_layout, "field 'mItemLayout'", FrameLayout.class);
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through so the adapter's listener receives the item layout
        // itself.
        target.onClickSelect(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemVideoDownloadRecycleAdapter.ItemVideoDownloadHolder target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumIv = null;
    target.mProgressIv = null;
    target.mSelectIv = null;
    target.mSelectTv = null;
    target.mTagIv = null;
    target.motionDetectionIv = null;
    target.mTimeTv = null;
    target.mDurationTv = null;
    target.mItemLayout = null;

    // Uses the stored reference, since the holder field pointing at this view was cleared just
    // above.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}
