/*
 * Connects a weekday cell's views to a DayIndicateRecyclerAdapter.DayHolder and sends taps on the
 * cell to its onItemClicked; unbind clears the fields and detaches that listener.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DayIndicateRecyclerAdapter$DayHolder_ViewBinding implements Unbinder {
  private DayIndicateRecyclerAdapter.DayHolder target;

  private View itemDayRlView;

  @UiThread
  public DayIndicateRecyclerAdapter$DayHolder_ViewBinding(
      DayIndicateRecyclerAdapter.DayHolder target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the exception findRequiredView throws when item_day_rl is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.item_day_rl, "field 'dayRl' and method 'onItemClicked'");
    target.dayRl = Utils.castView(view, R.id.item_day_rl, "field 'dayRl'", RelativeLayout.class);
    itemDayRlView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    target.dayTv = Utils.findRequiredViewAsType(source, R.id.item_day_tv, "field 'dayTv'", TextView.class);
    // lineV is bound as a plain View with no cast, so any view type in the layout fits.
    target.lineV = Utils.findRequiredView(source, R.id.item_line_v, "field 'lineV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DayIndicateRecyclerAdapter.DayHolder target = this.target;
    // Calling unbind twice throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayRl = null;
    target.dayTv = null;
    target.lineV = null;

    itemDayRlView.setOnClickListener(null);
    itemDayRlView = null;
  }
}
