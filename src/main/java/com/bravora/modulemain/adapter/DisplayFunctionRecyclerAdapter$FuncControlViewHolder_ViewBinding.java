/*
 * Connects a FuncControlViewHolder to its item views. It looks up the container, icon and label by
 * id and casts each one to its expected type. A container click is forwarded to onItemClicked
 * through a debouncing listener, and every touch goes to onItemTouch, whose return value decides
 * whether the touch is consumed. unbind clears the holder's view fields and both listeners, and
 * throws if it is called a second time.
 */
package com.bravora.modulemain.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DisplayFunctionRecyclerAdapter$FuncControlViewHolder_ViewBinding implements Unbinder {
  private DisplayFunctionRecyclerAdapter.FuncControlViewHolder target;

  private View itemFuncLlView;

  public DisplayFunctionRecyclerAdapter$FuncControlViewHolder_ViewBinding(
      final DisplayFunctionRecyclerAdapter.FuncControlViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_func_ll, "field 'itemFuncLl', method 'onItemClicked', and method 'onItemTouch'");
    target.itemFuncLl = Utils.castView(view, R.id.item_func_ll, "field 'itemFuncLl'", LinearLayout.class);
    // The container reference is kept so that unbind can detach the click and touch listeners it
    // installed.
    itemFuncLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onItemTouch(v, event);
      }
    });
    target.itemFuncIv = Utils.findRequiredViewAsType(source, R.id.item_func_iv, "field 'itemFuncIv'", ImageView.class);
    target.itemFuncTv = Utils.findRequiredViewAsType(source, R.id.item_func_tv, "field 'itemFuncTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DisplayFunctionRecyclerAdapter.FuncControlViewHolder target = this.target;
    // A null target means unbind has already run; the second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemFuncLl = null;
    target.itemFuncIv = null;
    target.itemFuncTv = null;

    // Removing both listeners stops the container from calling into a holder whose bindings have
    // been cleared.
    itemFuncLlView.setOnClickListener(null);
    itemFuncLlView.setOnTouchListener(null);
    itemFuncLlView = null;
  }
}
