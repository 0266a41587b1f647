/*
 * Binds RecordScheduleActivity's view fields and click handlers to the views under a root view.
 * Each required view is looked up by id, cast and stored into the activity's field. The five
 * clickable ones get a DebouncingOnClickListener that forwards to the matching @OnClick method.
 * Those views are also kept here so that unbind can remove their listeners; unbind clears every
 * field and may run only once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class RecordScheduleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private RecordScheduleActivity target;

    /**
     * Clickable views, held only so that unbind can detach their listeners.
     */
    private View view2131427784;
    private View view2131427792;
    private View view2131427800;
    private View view2131429514;
    private View view2131427904;

    public RecordScheduleActivity_ViewBinding(RecordScheduleActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set, as
        // onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public RecordScheduleActivity_ViewBinding(final RecordScheduleActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the view is
        // missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "field 'mCommonTitleBackFl' and method 'onBackClicked'");
        target.mCommonTitleBackFl = Utils.castView(view, R.id.common_title_back_fl, "field 'mCommonTitleBackFl'", FrameLayout.class);
        view2131427784 = view;
        // Filters rapid repeat clicks before calling the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
        target.mCommonTitleLeftTv = Utils.findRequiredViewAsType(source, R.id.common_title_left_tv, "field 'mCommonTitleLeftTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.common_title_left_fl, "field 'mCommonTitleLeftFl' and method 'onCancelClicked'");
        target.mCommonTitleLeftFl = Utils.castView(view, R.id.common_title_left_fl, "field 'mCommonTitleLeftFl'", FrameLayout.class);
        view2131427792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClicked();
            }
        });
        target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl' and method 'onEditClicked'");
        target.mCommonTitleRightFl = Utils.castView(view, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
        view2131427800 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClicked();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.schedule_list_rv, "field 'mRecyclerView'", JARecyclerView.class);
        // The add button; its handler enforces the 8-row limit.
        view = Utils.findRequiredView(source, R.id.operate_tv, "field 'mOperateTv' and method 'onAddClicked'");
        target.mOperateTv = Utils.castView(view, R.id.operate_tv, "field 'mOperateTv'", TextView.class);
        view2131429514 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClicked();
            }
        });
        // The delete bar; its handler saves the list without the selected rows.
        view = Utils.findRequiredView(source, R.id.delete_tv, "field 'mDeleteTv' and method 'onDeleteClicked'");
        target.mDeleteTv = Utils.castView(view, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
        view2131427904 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RecordScheduleActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTitleBackFl = null;
        target.mCommonTitleTv = null;
        target.mCommonTitleLeftTv = null;
        target.mCommonTitleLeftFl = null;
        target.mCommonTitleRightTv = null;
        target.mCommonTitleRightFl = null;
        target.mRecyclerView = null;
        target.mOperateTv = null;
        target.mDeleteTv = null;

        // Listeners are removed so that the views no longer call into the activity.
        view2131427784.setOnClickListener(null);
        view2131427784 = null;
        view2131427792.setOnClickListener(null);
        view2131427792 = null;
        view2131427800.setOnClickListener(null);
        view2131427800 = null;
        view2131429514.setOnClickListener(null);
        view2131429514 = null;
        view2131427904.setOnClickListener(null);
        view2131427904 = null;
    }
}
