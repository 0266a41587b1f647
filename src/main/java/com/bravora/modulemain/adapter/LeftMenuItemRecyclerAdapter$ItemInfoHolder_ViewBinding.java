/*
 * Binds an ItemInfoHolder's person info layout, thumbnail shape view, user name and last date and
 * time text views from the row view. The person info layout also gets a debounced listener that
 * calls onClickPersonInfo. A single later call to unbind clears the holder fields and detaches
 * that listener.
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

import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;

public class LeftMenuItemRecyclerAdapter$ItemInfoHolder_ViewBinding implements Unbinder {
    private LeftMenuItemRecyclerAdapter.ItemInfoHolder target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View view7f0b07aa;

    @UiThread
    public LeftMenuItemRecyclerAdapter$ItemInfoHolder_ViewBinding(final LeftMenuItemRecyclerAdapter.ItemInfoHolder target, View source) {
        this.target = target;

        View view;
        // Looked up once for both the field and the click handler, then cast to LinearLayout.
        view = Utils.findRequiredView(source, R.id.main_person_info_ll, "field 'mPersonInfoLl' and method 'onClickPersonInfo'");
        target.mPersonInfoLl = Utils.castView(view, R.id.main_person_info_ll, "field 'mPersonInfoLl'", LinearLayout.class);
        view7f0b07aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickPersonInfo(p0);
            }
        });
        // Fails with an exception if the layout has no such view or it is not a MultiShapeView.
        target.mThumbSv = Utils.findRequiredViewAsType(source, R.id.user_thumb_sv, "field 'mThumbSv'", MultiShapeView.class);
        target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
        target.mLastDateTv = Utils.findRequiredViewAsType(source, R.id.user_last_date_tv, "field 'mLastDateTv'", TextView.class);
        target.mLastTimeTv = Utils.findRequiredViewAsType(source, R.id.user_last_time_tv, "field 'mLastTimeTv'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        LeftMenuItemRecyclerAdapter.ItemInfoHolder target = this.target;
        // Calling unbind twice throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPersonInfoLl = null;
        target.mThumbSv = null;
        target.mUserNameTv = null;
        target.mLastDateTv = null;
        target.mLastTimeTv = null;

        // Detaching the listener releases the captured holder reference from the view.
        view7f0b07aa.setOnClickListener(null);
        view7f0b07aa = null;
    }
}
