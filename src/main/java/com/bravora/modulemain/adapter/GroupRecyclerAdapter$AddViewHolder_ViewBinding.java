/*
 * Connects an add-item holder to its inflated row: the constructor looks up the icon and label by
 * id, stores them in the holder's fields, and hands clicks on the row container to the holder's
 * onAddClicked. unbind reverses this by clearing those fields and the listener, and it may run
 * only once per binding.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class GroupRecyclerAdapter$AddViewHolder_ViewBinding implements Unbinder {
    private GroupRecyclerAdapter.AddViewHolder target;

    private View itemAddClickView;

    @UiThread
    public GroupRecyclerAdapter$AddViewHolder_ViewBinding(final GroupRecyclerAdapter.AddViewHolder target, View source) {
        this.target = target;

        View view;
        target.itemAddIv = Utils.findRequiredViewAsType(source, R.id.item_add_iv, "field 'itemAddIv'", ImageView.class);
        target.itemAddTv = Utils.findRequiredViewAsType(source, R.id.item_add_tv, "field 'itemAddTv'", TextView.class);
        // This container is kept only so unbind can remove its listener later. The holder has no
        // field for it.
        view = Utils.findRequiredView(source, R.id.item_add_ll, "method 'onAddClicked'");
        itemAddClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupRecyclerAdapter.AddViewHolder target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemAddIv = null;
        target.itemAddTv = null;

        itemAddClickView.setOnClickListener(null);
        itemAddClickView = null;
    }
}
