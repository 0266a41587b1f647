/*
 * Binds the views of a system-message row holder to its fields by looking up required ids in the
 * row view, and sends clicks on the row container to the holder's onClickItemProvider through a
 * DebouncingOnClickListener. The constructor does all the binding at once. unbind reverses it by
 * nulling every bound field and detaching the listener. It may run only once per binding object,
 * since a second call throws IllegalStateException.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class SystemMsgItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SystemMsgItemAdapter.MyViewHolder target;

  /**
   * Keeps the clickable container so unbind can remove its listener after the holder's own field
   * has been cleared.
   */
  private View view7f0b06cb;

  public SystemMsgItemAdapter$MyViewHolder_ViewBinding(final SystemMsgItemAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type;
    // the quoted text names the field in that error message.
    target.isOverdueTv = Utils.findRequiredViewAsType(source, R.id.is_overdue_tv, "field 'isOverdueTv'", TextView.class);
    target.systemMessageTitle = Utils.findRequiredViewAsType(source, R.id.system_message_title, "field 'systemMessageTitle'", TextView.class);
    target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.system_message_time, "field 'systemMessageTime'", TextView.class);
    target.redTv = Utils.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
    target.systemMessageContent = Utils.findRequiredViewAsType(source, R.id.system_message_content, "field 'systemMessageContent'", TextView.class);
    target.goDetailTv = Utils.findRequiredViewAsType(source, R.id.go_detail_tv, "field 'goDetailTv'", TextView.class);
    // Looked up once and used both for the cast field and for the click listener, so both refer to
    // the same container view.
    View view = Utils.findRequiredView(source, R.id.system_message_item_ll, "field 'systemMessageItemLl' and method 'onClickItemProvider'");
    target.systemMessageItemLl = Utils.castView(view, R.id.system_message_item_ll, "field 'systemMessageItemLl'", LinearLayout.class);
    view7f0b06cb = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so
    // fast double taps open the item only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItemProvider(p0);
      }
    });
    target.goDetailIv = Utils.findRequiredViewAsType(source, R.id.go_detail_iv, "field 'goDetailIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SystemMsgItemAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the second unbind call hits the check above instead of nulling
    // twice.
    this.target = null;

    target.isOverdueTv = null;
    target.systemMessageTitle = null;
    target.systemMessageTime = null;
    target.redTv = null;
    target.systemMessageContent = null;
    target.goDetailTv = null;
    target.systemMessageItemLl = null;
    target.goDetailIv = null;

    view7f0b06cb.setOnClickListener(null);
    view7f0b06cb = null;
  }
}
