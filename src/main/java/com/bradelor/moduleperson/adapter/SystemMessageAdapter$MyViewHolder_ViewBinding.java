/*
 * Connects a SystemMessageAdapter.MyViewHolder to its inflated row. The constructor looks up six
 * text views and the item row by id, stores them in the holder's fields, and sends taps on the
 * item row to onClickItemProvider. unbind clears those fields and the click listener, and may run
 * only once per binding.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class SystemMessageAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SystemMessageAdapter.MyViewHolder target;

    private View systemMessageItemLlView;

    public SystemMessageAdapter$MyViewHolder_ViewBinding(
            final SystemMessageAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or holds a view of
        // another type, and the quoted field name appears in that error message.
        target.isOverdueTv = Utils.findRequiredViewAsType(source, R.id.is_overdue_tv, "field 'isOverdueTv'", TextView.class);
        target.systemMessageTitle = Utils.findRequiredViewAsType(source, R.id.system_message_title, "field 'systemMessageTitle'", TextView.class);
        target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.system_message_time, "field 'systemMessageTime'", TextView.class);
        target.redTv = Utils.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
        target.systemMessageContent = Utils.findRequiredViewAsType(source, R.id.system_message_content, "field 'systemMessageContent'", TextView.class);
        target.goDetailTv = Utils.findRequiredViewAsType(source, R.id.go_detail_tv, "field 'goDetailTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.system_message_item_ll, "field 'systemMessageItemLl' and method 'onClickItemProvider'");
        target.systemMessageItemLl = Utils.castView(view, R.id.system_message_item_ll, "field 'systemMessageItemLl'", LinearLayout.class);
        systemMessageItemLlView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap opens one item.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickItemProvider(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SystemMessageAdapter.MyViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.isOverdueTv = null;
        target.systemMessageTitle = null;
        target.systemMessageTime = null;
        target.redTv = null;
        target.systemMessageContent = null;
        target.goDetailTv = null;
        target.systemMessageItemLl = null;

        // The row view is kept in its own field because the holder's field is already null here.
        // Detaching the listener stops it from calling back into the holder.
        systemMessageItemLlView.setOnClickListener(null);
        systemMessageItemLlView = null;
    }
}
