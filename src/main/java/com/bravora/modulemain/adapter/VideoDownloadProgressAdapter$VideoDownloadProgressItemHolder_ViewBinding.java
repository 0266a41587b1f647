/*
 * Binds a VideoDownloadProgressItemHolder to its row view. The constructor looks up eight child
 * views by id, casts each one and stores it in the holder, then routes debounced clicks on the
 * item_layout view to the holder's onClickSelect. unbind undoes this: it nulls the holder's view
 * fields and removes the click listener. unbind may run only once after construction, because a
 * second call finds target already null and throws.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DownloadProgressBar;

public class VideoDownloadProgressAdapter$VideoDownloadProgressItemHolder_ViewBinding implements Unbinder {
  private VideoDownloadProgressAdapter.VideoDownloadProgressItemHolder target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set on it.
   */
  private View itemLayoutView;

  @UiThread
  public VideoDownloadProgressAdapter$VideoDownloadProgressItemHolder_ViewBinding(
      final VideoDownloadProgressAdapter.VideoDownloadProgressItemHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source lacks the id or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mThumIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_thumbnail_iv, "field 'mThumIv'", ImageView.class);
    target.motionDetectionIv = Utils.findRequiredViewAsType(source, R.id.item_video_download_motion_detection, "field 'motionDetectionIv'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_video_download_time_tv, "field 'mTimeTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.item_video_download_duration_tv, "field 'mDurationTv'", TextView.class);
    target.progressItemTitle = Utils.findRequiredViewAsType(source, R.id.progress_item_title, "field 'progressItemTitle'", TextView.class);
    target.progressItemStatus = Utils.findRequiredViewAsType(source, R.id.progress_item_status, "field 'progressItemStatus'", TextView.class);
    target.horizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_view, "field 'horizontalView'", DownloadProgressBar.class);
    target.itemSelectIv = Utils.findRequiredViewAsType(source, R.id.item_select_iv, "field 'itemSelectIv'", ImageView.class);
    // The view is looked up only for its click, so no holder field receives it.
    view = Utils.findRequiredView(source, R.id.item_layout, "method 'onClickSelect'");
    itemLayoutView = view;
    // DebouncingOnClickListener drops taps that come right after one it has just handled, so a
    // quick double tap toggles the selection once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadProgressAdapter.VideoDownloadProgressItemHolder target = this.target;
    // target doubles as the "still bound" flag, so a repeated unbind fails loudly instead of
    // touching a holder that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumIv = null;
    target.motionDetectionIv = null;
    target.mTimeTv = null;
    target.mDurationTv = null;
    target.progressItemTitle = null;
    target.progressItemStatus = null;
    target.horizontalView = null;
    target.itemSelectIv = null;

    // Detaching the listener releases the anonymous class, which holds the target holder.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}
