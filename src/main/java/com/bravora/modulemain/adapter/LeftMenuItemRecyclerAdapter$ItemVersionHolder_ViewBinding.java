/*
 * Binds an ItemVersionHolder's icon, progress bar, version texts, red dot and arrow images, and a
 * cancel container from the row view. Two debounced click listeners forward to the holder's
 * onClickCancel and onClickVersion. The constructor sets everything up at once; unbind, allowed
 * only once afterwards, clears the holder fields and removes both listeners.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;

public class LeftMenuItemRecyclerAdapter$ItemVersionHolder_ViewBinding implements Unbinder {
    private LeftMenuItemRecyclerAdapter.ItemVersionHolder target;

    /**
     * The cancel container and the version row, kept so unbind can remove their listeners.
     */
    private View view7f0b03e2;
    private View view7f0b064f;

    @UiThread
    public LeftMenuItemRecyclerAdapter$ItemVersionHolder_ViewBinding(final LeftMenuItemRecyclerAdapter.ItemVersionHolder target, View source) {
        this.target = target;

        View view;
        target.mItemIv = Utils.findRequiredViewAsType(source, R.id.person_item_iv, "field 'mItemIv'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progressBar, "field 'mProgressBar'", HorizontalProgressBar.class);
        target.mVersionTextTv = Utils.findRequiredViewAsType(source, R.id.current_version_tv, "field 'mVersionTextTv'", TextView.class);
        target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.current_version_right_tv, "field 'mVersionTv'", TextView.class);
        target.mRedDotIv = Utils.findRequiredViewAsType(source, R.id.update_red_circle_iv, "field 'mRedDotIv'", ImageView.class);
        target.mArrorIv = Utils.findRequiredViewAsType(source, R.id.version_arrow_iv, "field 'mArrorIv'", ImageView.class);
        // The cancel container is both stored on the holder as a FrameLayout and made clickable;
        // the cast throws if the view is another type.
        view = Utils.findRequiredView(source, R.id.download_cancel_fl, "field 'mCancelFl' and method 'onClickCancel'");
        target.mCancelFl = Utils.castView(view, R.id.download_cancel_fl, "field 'mCancelFl'", FrameLayout.class);
        view7f0b03e2 = view;
        // Repeated quick taps are debounced, so onClickCancel runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickCancel(p0);
            }
        });
        // The version row only gets a click handler; this field is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.item_version_ll, "method 'onClickVersion'");
        view7f0b064f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickVersion(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        LeftMenuItemRecyclerAdapter.ItemVersionHolder target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemIv = null;
        target.mProgressBar = null;
        target.mVersionTextTv = null;
        target.mVersionTv = null;
        target.mRedDotIv = null;
        target.mArrorIv = null;
        target.mCancelFl = null;

        // Listeners are removed before the references are dropped, since the view fields are
        // needed to reach the views.
        view7f0b03e2.setOnClickListener(null);
        view7f0b03e2 = null;
        view7f0b064f.setOnClickListener(null);
        view7f0b064f = null;
    }
}
