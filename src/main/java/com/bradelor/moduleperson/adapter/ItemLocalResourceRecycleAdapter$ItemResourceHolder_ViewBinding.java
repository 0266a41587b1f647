/*
 * Binds ItemResourceHolder's four view fields to views found by id in the item layout, and routes
 * clicks on the item_fl container to its onClickSelect through a DebouncingOnClickListener, which
 * drops clicks that come too quickly after one another. The constructor throws if any required
 * view is missing. unbind clears the fields and removes the click listener, and it may be called
 * only once: a second call throws because target is already null.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class ItemLocalResourceRecycleAdapter$ItemResourceHolder_ViewBinding implements Unbinder {
  private ItemLocalResourceRecycleAdapter.ItemResourceHolder target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View itemFlView;

  @UiThread
  public ItemLocalResourceRecycleAdapter$ItemResourceHolder_ViewBinding(final ItemLocalResourceRecycleAdapter.ItemResourceHolder target,
      View source) {
    this.target = target;

    View view;
    target.mThumIv = Utils.findRequiredViewAsType(source, R.id.thum_iv, "field 'mThumIv'", ImageView.class);
    target.mVideoMsgLl = Utils.findRequiredViewAsType(source, R.id.video_msg_ll, "field 'mVideoMsgLl'", LinearLayout.class);
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.select_iv, "field 'mSelectIv'", ImageView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'mDurationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_fl, "method 'onClickSelect'");
    itemFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSelect(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ItemLocalResourceRecycleAdapter.ItemResourceHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mThumIv = null;
    target.mVideoMsgLl = null;
    target.mSelectIv = null;
    target.mDurationTv = null;

    itemFlView.setOnClickListener(null);
    itemFlView = null;

  }
}
