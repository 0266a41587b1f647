/*
 * Binds a ResourceHolder's background FrameLayout, thumbnail and check images, and the video info
 * layout and duration text from the item view. Debounced clicks on the background container go to
 * onItemClick. Unbind, allowed once, clears the fields and detaches that listener.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class LocalResourcesRecycleAdapter$ResourceHolder_ViewBinding implements Unbinder {
    private LocalResourcesRecycleAdapter.ResourceHolder target;

    /**
     * Kept so unbind can remove the container's click listener.
     */
    private View view7f0b0618;

    @UiThread
    public LocalResourcesRecycleAdapter$ResourceHolder_ViewBinding(final LocalResourcesRecycleAdapter.ResourceHolder target, View source) {
        this.target = target;

        View view;
        // The background container is both the mBgFl field and the click target, so the whole cell
        // is clickable.
        view = Utils.findRequiredView(source, R.id.item_resource_fl, "field 'mBgFl' and method 'onItemClick'");
        target.mBgFl = Utils.castView(view, R.id.item_resource_fl, "field 'mBgFl'", FrameLayout.class);
        view7f0b0618 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        // Each lookup throws if the view is missing or has the wrong type, so a mismatched layout
        // fails at bind time.
        target.mMipBgIv = Utils.findRequiredViewAsType(source, R.id.item_resource_iv, "field 'mMipBgIv'", ImageView.class);
        target.mEditIv = Utils.findRequiredViewAsType(source, R.id.item_edit_iv, "field 'mEditIv'", ImageView.class);
        target.mVideoMsgLl = Utils.findRequiredViewAsType(source, R.id.item_video_msg_ll, "field 'mVideoMsgLl'", LinearLayout.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.item_video_duration_tv, "field 'mDurationTv'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        LocalResourcesRecycleAdapter.ResourceHolder target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBgFl = null;
        target.mMipBgIv = null;
        target.mEditIv = null;
        target.mVideoMsgLl = null;
        target.mDurationTv = null;

        // Detaching the listener drops the captured holder from the view.
        view7f0b0618.setOnClickListener(null);
        view7f0b0618 = null;
    }
}
