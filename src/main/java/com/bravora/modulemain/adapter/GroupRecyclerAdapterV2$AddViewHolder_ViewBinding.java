/*
 * Connects an AddViewHolder to the views of its item layout. The constructor looks up three
 * required views into the holder's fields and sends clicks on the add row to onAddClicked, and
 * unbind undoes both steps once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class GroupRecyclerAdapterV2$AddViewHolder_ViewBinding implements Unbinder {
  private GroupRecyclerAdapterV2.AddViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the add row, which has no field of its
   * own on the holder.
   */
  private View itemAddLlView;

  public GroupRecyclerAdapterV2$AddViewHolder_ViewBinding(
      final GroupRecyclerAdapterV2.AddViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemAddTv = Utils.findRequiredViewAsType(source, R.id.item_add_tv, "field 'itemAddTv'", TextView.class);
    target.mBottom_ll = Utils.findRequiredViewAsType(source, R.id.bottom_LL, "field 'mBottom_ll'", LinearLayout.class);
    target.itemBgLl = Utils.findRequiredViewAsType(source, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    // Looked up by id with no holder field; if the view is absent this throws, and the quoted text
    // names the method the view was needed for.
    view = Utils.findRequiredView(source, R.id.item_add_ll, "method 'onAddClicked'");
    itemAddLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupRecyclerAdapterV2.AddViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemAddTv = null;
    target.mBottom_ll = null;
    target.itemBgLl = null;

    itemAddLlView.setOnClickListener(null);
    itemAddLlView = null;
  }
}
