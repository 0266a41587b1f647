/*
 * Binds an AddToneActivityV2's title text, list and save view from a view hierarchy into the
 * activity's fields, and wires the save and back views to the activity's handlers; unbind() later
 * clears those fields and listeners. The constructor must run once the activity's content is in
 * place, because every lookup is required and throws when its view is absent. unbind() may run
 * only once per binding.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class AddToneActivityV2_ViewBinding implements Unbinder {

    private AddToneActivityV2 target;

    private View view7f0b0a91;
    private View view7f0b01c8;

    /**
     * Searches the whole window from its decor view, so the activity's layout must already be set
     * or the first required lookup throws.
     */
    public AddToneActivityV2_ViewBinding(AddToneActivityV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddToneActivityV2_ViewBinding(final AddToneActivityV2 target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitle'", TextView.class);
        target.mListRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'mListRv'", JARecyclerView.class);
        view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'onClick'");
        target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
        view7f0b0a91 = view;
        // Debounced: a click that arrives while another debounced click is still pending is
        // dropped. The clicked view is passed on, so onClick can tell which view fired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
        view7f0b01c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddToneActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mListRv = null;
        target.mSaveTv = null;

        view7f0b0a91.setOnClickListener(null);
        view7f0b0a91 = null;
        view7f0b01c8.setOnClickListener(null);
        view7f0b01c8 = null;
    }
}
