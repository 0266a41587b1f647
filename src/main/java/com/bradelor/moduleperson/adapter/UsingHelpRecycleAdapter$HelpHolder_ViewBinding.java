/*
 * Binds the help-row holder's title text and clickable container from required ids, and sends
 * debounced container clicks to onClickHelpItem. unbind nulls both fields and removes the
 * listener. A second call to unbind throws IllegalStateException.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class UsingHelpRecycleAdapter$HelpHolder_ViewBinding implements Unbinder {
  private UsingHelpRecycleAdapter.HelpHolder target;

  /**
   * Kept so unbind can still remove the click listener after mItemLL has been set to null.
   */
  private View view7f0b02fa;

  public UsingHelpRecycleAdapter$HelpHolder_ViewBinding(final UsingHelpRecycleAdapter.HelpHolder target, View source) {
    this.target = target;

    target.mHelpTitleTv = Utils.findRequiredViewAsType(source, R.id.help_title_tv, "field 'mHelpTitleTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.help_item_ll, "field 'mItemLL' and method 'onClickHelpItem'");
    target.mItemLL = Utils.castView(view, R.id.help_item_ll, "field 'mItemLL'", LinearLayout.class);
    view7f0b02fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelpItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UsingHelpRecycleAdapter.HelpHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpTitleTv = null;
    target.mItemLL = null;

    view7f0b02fa.setOnClickListener(null);
    view7f0b02fa = null;
  }
}
