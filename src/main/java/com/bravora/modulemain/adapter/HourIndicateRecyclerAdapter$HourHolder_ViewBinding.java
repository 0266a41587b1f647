/*
 * Binds the hour cell's row layout, label and icon into a HourIndicateRecyclerAdapter.HourHolder,
 * and routes taps on the row layout to its onItemClicked. unbind reverses this by nulling those
 * fields and detaching the click listener.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class HourIndicateRecyclerAdapter$HourHolder_ViewBinding implements Unbinder {
  private HourIndicateRecyclerAdapter.HourHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view after the holder's own field
   * has been nulled.
   */
  private View hourLlView;

  @UiThread
  public HourIndicateRecyclerAdapter$HourHolder_ViewBinding(
      final HourIndicateRecyclerAdapter.HourHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the row layout; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.item_hour_rl, "field 'hourLl' and method 'onItemClicked'");
    target.hourLl = Utils.castView(view, R.id.item_hour_rl, "field 'hourLl'", RelativeLayout.class);
    hourLlView = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession, so
    // rapid taps do not toggle the hour repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    target.hourTv = Utils.findRequiredViewAsType(source, R.id.item_hour_tv, "field 'hourTv'", TextView.class);
    target.hourIv = Utils.findRequiredViewAsType(source, R.id.item_hour_iv, "field 'hourIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HourIndicateRecyclerAdapter.HourHolder target = this.target;
    // A second unbind throws instead of passing silently; target is nulled first so that state
    // marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourLl = null;
    target.hourTv = null;
    target.hourIv = null;

    hourLlView.setOnClickListener(null);
    hourLlView = null;
  }
}
