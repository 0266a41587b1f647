/*
 * Wires the RecordHolder of CloudRecordRecycleAdapter to its row layout. The constructor looks up
 * the thumbnail and time views and routes taps on the row container to onClickItem through a click
 * listener that filters rapid repeats; unbind undoes all of it.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class CloudRecordRecycleAdapter$RecordHolder_ViewBinding implements Unbinder {
  private CloudRecordRecycleAdapter.RecordHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View itemRecordLlView;

  public CloudRecordRecycleAdapter$RecordHolder_ViewBinding(final CloudRecordRecycleAdapter.RecordHolder target,
      View source) {
    this.target = target;

    View view;
    target.mSpanShotIv = Utils.findRequiredViewAsType(source, R.id.spanshot_iv, "field 'mSpanShotIv'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'mTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_record_ll, "method 'onClickItem'");
    itemRecordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CloudRecordRecycleAdapter.RecordHolder target = this.target;
    // A second unbind fails fast, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpanShotIv = null;
    target.mTimeTv = null;

    itemRecordLlView.setOnClickListener(null);
    itemRecordLlView = null;
  }
}
