/*
 * Binds the shared card holder's views and click handlers to an inflated card row. The constructor
 * resolves each view by id into the holder's fields. It also attaches debounced listeners to the
 * card and the three function containers, and each listener forwards to the matching holder
 * method. The container views are kept in this object's own fields so that unbind can detach those
 * listeners after it nulls the holder fields. The holder is held until unbind, which clears it and
 * rejects a second call.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class GroupRecyclerAdapter$CardViewNVRHolder_ViewBinding implements Unbinder {
    private GroupRecyclerAdapter.CardViewNVRHolder target;

    private View itemCardClickView;
    private View itemFunc1ClickView;
    private View itemFunc2ClickView;
    private View itemFunc3ClickView;

    @UiThread
    public GroupRecyclerAdapter$CardViewNVRHolder_ViewBinding(final GroupRecyclerAdapter.CardViewNVRHolder target, View source) {
        this.target = target;

        View view;
        target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
        // One lookup serves both a field and a click method. The required lookup throws if the
        // layout lacks the id, then castView checks the type before the same view gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.item_card_view, "field 'itemCardView' and method 'onItemClicked'");
        target.itemCardView = Utils.castView(view, R.id.item_card_view, "field 'itemCardView'", CardView.class);
        itemCardClickView = view;
        // ButterKnife's DebouncingOnClickListener ignores further taps until the main thread has
        // run its next pass. A quick double tap therefore reaches onItemClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClicked(clicked);
            }
        });
        target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_play_iv, "field 'itemPlayIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.item_function_1_ll, "method 'onFunction1Clicked'");
        target.itemFunc1Ll = Utils.castView(view, R.id.item_function_1_ll, "field 'itemFunc1Ll'", LinearLayout.class);
        itemFunc1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFunction1Clicked(clicked);
            }
        });
        // The label lookups are optional and yield null when a layout has no such id. The holder
        // checks for null before setting text, so the three containers are required but their
        // labels may be absent.
        target.itemFunc1Tv = Utils.findOptionalViewAsType(source, R.id.item_function_1_tv, "field 'itemFunc1Tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_function_2_ll, "method 'onFunction2Clicked'");
        target.itemFunc2Ll = Utils.castView(view, R.id.item_function_2_ll, "field 'itemFunc2Ll'", LinearLayout.class);
        itemFunc2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFunction2Clicked(clicked);
            }
        });
        target.itemFunc2Tv = Utils.findOptionalViewAsType(source, R.id.item_function_2_tv, "field 'itemFunc2Tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_function_3_ll, "method 'onFunction3Clicked'");
        target.itemFunc3Ll = Utils.castView(view, R.id.item_function_3_ll, "field 'itemFunc3Ll'", LinearLayout.class);
        itemFunc3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFunction3Clicked(clicked);
            }
        });
        target.itemFunc3Tv = Utils.findOptionalViewAsType(source, R.id.item_function_3_tv, "field 'itemFunc3Tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupRecyclerAdapter.CardViewNVRHolder target = this.target;
        // Clearing target first makes any later unbind call fail at the check above instead of
        // touching a holder that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemNameTv = null;
        target.itemCardView = null;
        target.itemPlayIv = null;
        target.itemFunc1Ll = null;
        target.itemFunc1Tv = null;
        target.itemFunc2Ll = null;
        target.itemFunc2Tv = null;
        target.itemFunc3Ll = null;
        target.itemFunc3Tv = null;

        // Removing each listener drops the anonymous class that refers to the holder, so the views
        // no longer keep it reachable once it is released.
        itemCardClickView.setOnClickListener(null);
        itemCardClickView = null;
        itemFunc1ClickView.setOnClickListener(null);
        itemFunc1ClickView = null;
        itemFunc2ClickView.setOnClickListener(null);
        itemFunc2ClickView = null;
        itemFunc3ClickView.setOnClickListener(null);
        itemFunc3ClickView = null;
    }
}
