/*
 * Wires a weekday row's views into its holder: the constructor finds the icon and label by id,
 * stores them on the holder, and routes icon taps through a debouncing listener to onClickItemIv.
 * unbind reverses this and may run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class WeekdayRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private WeekdayRecyclerAdapter.MyViewHolder target;

  private View itemIvView;

  @UiThread
  public WeekdayRecyclerAdapter$MyViewHolder_ViewBinding(WeekdayRecyclerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_iv, "field 'itemIv' and method 'onClickItemIv'");
    target.itemIv = Utils.castView(view, R.id.item_iv, "field 'itemIv'", ImageView.class);
    // Kept because unbind nulls the holder's itemIv before it detaches this listener, so it needs
    // its own reference to the view.
    itemIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItemIv(p0);
      }
    });
    target.itemTv = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WeekdayRecyclerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIv = null;
    target.itemTv = null;

    itemIvView.setOnClickListener(null);
    itemIvView = null;
  }
}
