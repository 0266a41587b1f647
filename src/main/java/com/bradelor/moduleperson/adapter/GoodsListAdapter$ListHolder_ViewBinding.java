/*
 * Binds a GoodsListAdapter.ListHolder to its row views. The goods layout becomes mBgLl and also
 * gets a debounced click listener that calls onClickBg, and the text view becomes mCeilTv. unbind
 * clears both fields and the listener, and a second call throws.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class GoodsListAdapter$ListHolder_ViewBinding implements Unbinder {
  private GoodsListAdapter.ListHolder target;

  private View view7f0b02ac;

  public GoodsListAdapter$ListHolder_ViewBinding(final GoodsListAdapter.ListHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goods_msg_ll, "field 'mBgLl' and method 'onClickBg'");
    // castView checks that the view found above is a LinearLayout, so one lookup serves both the
    // field and the click.
    target.mBgLl = Utils.castView(view, R.id.goods_msg_ll, "field 'mBgLl'", LinearLayout.class);
    view7f0b02ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
    target.mCeilTv = Utils.findRequiredViewAsType(source, R.id.ceil_tv, "field 'mCeilTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsListAdapter.ListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgLl = null;
    target.mCeilTv = null;

    view7f0b02ac.setOnClickListener(null);
    view7f0b02ac = null;
  }
}
