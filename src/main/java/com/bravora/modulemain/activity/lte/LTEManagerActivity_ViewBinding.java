/*
 * Binds the LTE manager screen's views into fields of LTEManagerActivity and wires two click
 * handlers. The constructor looks up each view under a root view, casts it and assigns it to the
 * activity. The recharge button forwards clicks to clickRecharge, and the title back container
 * forwards them to onBackClicked. unbind reverses this once: it nulls the activity's fields and
 * detaches both listeners.
 */
package com.bravora.modulemain.activity.lte;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class LTEManagerActivity_ViewBinding implements Unbinder {
    private LTEManagerActivity target;

    /**
     * Only the two views that received listeners are kept here, so unbind can detach them; the
     * other views live only in the activity's fields.
     */
    private View view7f0b0a21;
    private View view7f0b01c8;

    public LTEManagerActivity_ViewBinding(LTEManagerActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after the activity has
        // set its content view, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public LTEManagerActivity_ViewBinding(final LTEManagerActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", LinearLayout.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", FrameLayout.class);
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyTv'", TextView.class);
        // Looked up once as a plain View so the same instance can be cast into the activity's
        // field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.recharge_btn, "field 'mRechargeBtn' and method 'clickRecharge'");
        target.mRechargeBtn = Utils.castView(view, R.id.recharge_btn, "field 'mRechargeBtn'", Button.class);
        view7f0b0a21 = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the clicked view
        // to the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRecharge(p0);
            }
        });
        target.otherCardIv = Utils.findRequiredViewAsType(source, R.id.other_card_iv, "field 'otherCardIv'", ImageView.class);
        target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
        // The back container only gets a listener; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
        view7f0b01c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A binding can be cleared only once: target is nulled below, so a second call lands in
        // this check and throws.
        LTEManagerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.mContentLayout = null;
        target.mEmptyTv = null;
        target.mRechargeBtn = null;
        target.otherCardIv = null;
        target.mItemLayout = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the activity.
        view7f0b0a21.setOnClickListener(null);
        view7f0b0a21 = null;
        view7f0b01c8.setOnClickListener(null);
        view7f0b01c8 = null;

    }
}
