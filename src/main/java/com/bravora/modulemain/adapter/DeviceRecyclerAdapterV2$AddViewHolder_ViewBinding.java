/*
 * Binds an AddViewHolder to the views of its item layout. The constructor looks up each child view
 * by id in the source view and stores the typed view in the holder's fields. It also attaches
 * debounced click listeners that forward clicks to the holder's handler methods. unbind undoes
 * this by nulling the holder's fields and detaching the listeners. It can succeed only once per
 * binding object, because it clears target and a second call throws.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceRecyclerAdapterV2$AddViewHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapterV2.AddViewHolder target;

  /**
   * Each clickable view is also kept here, apart from the holder's field, so unbind can still
   * remove its listener after the holder's fields have been nulled.
   */
  private View viewItemTeachTv;

  private View viewItemAddTv;

  /**
   * The add image gets a click handler but no holder field, so this reference is the only handle
   * unbind has for detaching its listener.
   */
  private View viewItemAddIv;

  public DeviceRecyclerAdapterV2$AddViewHolder_ViewBinding(final DeviceRecyclerAdapterV2.AddViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onTeachClicked'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    viewItemTeachTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTeachClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_add_tv, "field 'itemAddTv' and method 'onAddTvClicked'");
    target.itemAddTv = Utils.castView(view, R.id.item_add_tv, "field 'itemAddTv'", TextView.class);
    viewItemAddTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTvClicked(p0);
      }
    });
    // bottom_LL may be missing from the layout; the optional lookup then leaves mBottom_ll null
    // instead of throwing, so holder code must null-check it.
    target.mBottom_ll = Utils.findOptionalViewAsType(source, R.id.bottom_LL, "field 'mBottom_ll'", LinearLayout.class);
    target.itemBgLl = Utils.findRequiredViewAsType(source, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_add_iv, "method 'onAddClicked'");
    viewItemAddIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRecyclerAdapterV2.AddViewHolder target = this.target;
    // Clearing target right after this check is what makes any repeated unbind call fail here
    // instead of touching views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTeachTv = null;
    target.itemAddTv = null;
    target.mBottom_ll = null;
    target.itemBgLl = null;

    viewItemTeachTv.setOnClickListener(null);
    viewItemTeachTv = null;
    viewItemAddTv.setOnClickListener(null);
    viewItemAddTv = null;
    viewItemAddIv.setOnClickListener(null);
    viewItemAddIv = null;
  }
}
