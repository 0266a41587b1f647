/*
 * Looks up the holder's five row views by id, casts each to its widget type and stores it in the
 * matching holder field. Clicks on the frame reach the holder's onItemClick through a debouncing
 * listener. unbind undoes this by nulling the fields and removing that listener. It can run only
 * once per binding.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class LocalResourcesRecycleAdapter03$ResourceHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value means unbind already ran, so a
   * second call throws IllegalStateException instead of clearing again.
   */
  private LocalResourcesRecycleAdapter03.ResourceHolder target;

  private View itemResourceFlView;

  public LocalResourcesRecycleAdapter03$ResourceHolder_ViewBinding(LocalResourcesRecycleAdapter03.ResourceHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_resource_fl, "field 'mBgFl' and method 'onItemClick'");
    target.mBgFl = Utils.castView(view, R.id.item_resource_fl, "field 'mBgFl'", FrameLayout.class);
    // Kept so that unbind can remove the click listener from this same view after the holder's
    // fields have been cleared.
    itemResourceFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    target.mMipBgIv = Utils.findRequiredViewAsType(source, R.id.item_resource_iv, "field 'mMipBgIv'", ImageView.class);
    target.mEditIv = Utils.findRequiredViewAsType(source, R.id.item_edit_iv, "field 'mEditIv'", ImageView.class);
    target.mVideoMsgLl = Utils.findRequiredViewAsType(source, R.id.item_video_msg_ll, "field 'mVideoMsgLl'", LinearLayout.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.item_video_duration_tv, "field 'mDurationTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalResourcesRecycleAdapter03.ResourceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgFl = null;
    target.mMipBgIv = null;
    target.mEditIv = null;
    target.mVideoMsgLl = null;
    target.mDurationTv = null;

    itemResourceFlView.setOnClickListener(null);
    itemResourceFlView = null;
  }
}
