/*
 * Binds a VideoBackupViewHolder to its row view. It looks up the title text, the selection icon
 * and the row background layout, and stores them in the holder. It sends debounced clicks on both
 * the icon and the background to the holder's select method, so either one toggles the row. unbind
 * clears those fields and both click listeners, and throws if it is called a second time.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class VideoRecordRecyclerAdapter$VideoBackupViewHolder_ViewBinding implements Unbinder {
  private VideoRecordRecyclerAdapter.VideoBackupViewHolder target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View stateIvView;

  private View itemBgView;

  @UiThread
  public VideoRecordRecyclerAdapter$VideoBackupViewHolder_ViewBinding(
      final VideoRecordRecyclerAdapter.VideoBackupViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_select_iv, "field 'stateIv' and method 'select'");
    // One lookup serves both the field and the click handler; castView throws if the view is not
    // an ImageView.
    target.stateIv = Utils.castView(view, R.id.item_select_iv, "field 'stateIv'", ImageView.class);
    stateIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLL' and method 'select'");
    target.itemBgLL = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLL'", LinearLayout.class);
    itemBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecordRecyclerAdapter.VideoBackupViewHolder target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.stateIv = null;
    target.itemBgLL = null;

    stateIvView.setOnClickListener(null);
    stateIvView = null;
    itemBgView.setOnClickListener(null);
    itemBgView = null;
  }
}
