/*
 * Binds an ItemVerticalHolder's row layout, icon, title text and divider view, and routes
 * debounced clicks on the row layout to onClickItem. Unbind, callable only once, clears those
 * fields and detaches the listener.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class LeftMenuItemRecyclerAdapter$ItemVerticalHolder_ViewBinding implements Unbinder {
    private LeftMenuItemRecyclerAdapter.ItemVerticalHolder target;

    /**
     * Kept so unbind can detach the row's click listener.
     */
    private View view7f0b08ff;

    @UiThread
    public LeftMenuItemRecyclerAdapter$ItemVerticalHolder_ViewBinding(final LeftMenuItemRecyclerAdapter.ItemVerticalHolder target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the mPersonItemLl field and the onClickItem handler.
        view = Utils.findRequiredView(source, R.id.person_item_ll, "field 'mPersonItemLl' and method 'onClickItem'");
        target.mPersonItemLl = Utils.castView(view, R.id.person_item_ll, "field 'mPersonItemLl'", LinearLayout.class);
        view7f0b08ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickItem(p0);
            }
        });
        target.mItemIv = Utils.findRequiredViewAsType(source, R.id.person_item_iv, "field 'mItemIv'", ImageView.class);
        target.mItemTv = Utils.findRequiredViewAsType(source, R.id.person_item_title_tv, "field 'mItemTv'", TextView.class);
        // Bound as a plain View with no type check, as only visibility or layout use needs View.
        target.mItemV = Utils.findRequiredView(source, R.id.person_item_divider_v, "field 'mItemV'");
    }

    @CallSuper
    public void unbind() {
        LeftMenuItemRecyclerAdapter.ItemVerticalHolder target = this.target;
        // Unbinding twice throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPersonItemLl = null;
        target.mItemIv = null;
        target.mItemTv = null;
        target.mItemV = null;

        view7f0b08ff.setOnClickListener(null);
        view7f0b08ff = null;
    }
}
