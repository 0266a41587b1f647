/*
 * Binds an ItemHorizontalHolder's text views, divider and two layouts from the inflated row, and
 * wires four containers to the holder's cloud store, record, local source and alert click
 * handlers. The constructor fills the holder fields and keeps each clickable view in a field of
 * its own. A later single call to unbind clears the holder fields and detaches every listener it
 * set.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class LeftMenuItemRecyclerAdapter$ItemHorizontalHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as cleared and makes a second unbind
     * throw.
     */
    private LeftMenuItemRecyclerAdapter.ItemHorizontalHolder target;

    /**
     * Clickable views are kept here so unbind can remove their listeners, including the local
     * source and alert containers, which have no field on the holder.
     */
    private View view7f0b0596;
    private View view7f0b0613;
    private View view7f0b05e0;
    private View view7f0b0583;

    @UiThread
    public LeftMenuItemRecyclerAdapter$ItemHorizontalHolder_ViewBinding(final LeftMenuItemRecyclerAdapter.ItemHorizontalHolder target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or of another type; the quoted text is used only in that
        // error message.
        target.mResourceTv = Utils.findRequiredViewAsType(source, R.id.item_local_source_tv, "field 'mResourceTv'", TextView.class);
        target.mCloudTv = Utils.findRequiredViewAsType(source, R.id.item_cloud_store_tv, "field 'mCloudTv'", TextView.class);
        target.mAlertTv = Utils.findRequiredViewAsType(source, R.id.item_alert_tv, "field 'mAlertTv'", TextView.class);
        target.mCloudLineView = Utils.findRequiredView(source, R.id.item_cloud_store_line, "field 'mCloudLineView'");
        // A single lookup serves both the field and the click handler; castView then checks that
        // the view is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.item_cloud_store_ll, "field 'mCloudLl' and method 'onClickCloudStore'");
        target.mCloudLl = Utils.castView(view, R.id.item_cloud_store_ll, "field 'mCloudLl'", LinearLayout.class);
        view7f0b0596 = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
        // double tap calls onClickCloudStore once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickCloudStore(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_record_ll, "field 'mRecordLl' and method 'onClickRecord'");
        target.mRecordLl = Utils.castView(view, R.id.item_record_ll, "field 'mRecordLl'", LinearLayout.class);
        view7f0b0613 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickRecord(p0);
            }
        });
        target.mRecordTv = Utils.findRequiredViewAsType(source, R.id.item_record_tv, "field 'mRecordTv'", TextView.class);
        // Only a click handler is bound here, so this field is the sole reference kept to the
        // view.
        view = Utils.findRequiredView(source, R.id.item_local_source_ll, "method 'onClickLocalSource'");
        view7f0b05e0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickLocalSource(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_alert_ll, "method 'onClickAlertMessage'");
        view7f0b0583 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickAlertMessage(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        LeftMenuItemRecyclerAdapter.ItemHorizontalHolder target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResourceTv = null;
        target.mCloudTv = null;
        target.mAlertTv = null;
        target.mCloudLineView = null;
        target.mCloudLl = null;
        target.mRecordLl = null;
        target.mRecordTv = null;

        // Removing the listeners drops the anonymous listeners that capture the holder, so the
        // views no longer reach it.
        view7f0b0596.setOnClickListener(null);
        view7f0b0596 = null;
        view7f0b0613.setOnClickListener(null);
        view7f0b0613 = null;
        view7f0b05e0.setOnClickListener(null);
        view7f0b05e0 = null;
        view7f0b0583.setOnClickListener(null);
        view7f0b0583 = null;
    }
}
