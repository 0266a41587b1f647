/*
 * Connects a PrivacyMaskAdapter.PrivacyItemHolder to the views of one inflated row. The
 * constructor looks up each required TextView by id in the source view and stores it in the
 * holder's fields. It also gives the edit view a click listener that calls the holder's onEdit.
 * unbind reverses this by nulling every holder field and detaching that listener. It works once
 * per binding, because a second call finds target already cleared and throws.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class PrivacyMaskAdapter$PrivacyItemHolder_ViewBinding implements Unbinder {
    private PrivacyMaskAdapter.PrivacyItemHolder target;

    /**
     * Keeps the edit view itself so unbind can still remove its click listener after the holder's
     * maskEditTv field has been nulled.
     */
    private View maskEditView;

    public PrivacyMaskAdapter$PrivacyItemHolder_ViewBinding(final PrivacyMaskAdapter.PrivacyItemHolder target, View source) {
        this.target = target;

        View view;
        target.maskTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_title_tv, "field 'maskTitleTv'", TextView.class);
        // The edit view is fetched untyped first because the same view fills the maskEditTv field
        // and receives the click listener; castView then checks its type against TextView.
        view = Utils.findRequiredView(source, R.id.privacy_mask_edit_tv, "field 'maskEditTv' and method 'onEdit'");
        target.maskEditTv = Utils.castView(view, R.id.privacy_mask_edit_tv, "field 'maskEditTv'", TextView.class);
        maskEditView = view;
        // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick
        // succession, so a fast double tap on edit triggers onEdit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEdit();
            }
        });
        target.maskLocationTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_location_title_tv, "field 'maskLocationTitleTv'", TextView.class);
        target.maskLocationTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_location_tv, "field 'maskLocationTv'", TextView.class);
        target.maskHeightTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_height_title_tv, "field 'maskHeightTitleTv'", TextView.class);
        target.maskHeightTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_height_tv, "field 'maskHeightTv'", TextView.class);
        target.maskWidthTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_width_title_tv, "field 'maskWidthTitleTv'", TextView.class);
        target.maskWidthTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_width_tv, "field 'maskWidthTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivacyMaskAdapter.PrivacyItemHolder target = this.target;
        // Clearing target before touching any field makes a repeated unbind fail here instead of
        // nulling fields or calling setOnClickListener a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maskTitleTv = null;
        target.maskEditTv = null;
        target.maskLocationTitleTv = null;
        target.maskLocationTv = null;
        target.maskHeightTitleTv = null;
        target.maskHeightTv = null;
        target.maskWidthTitleTv = null;
        target.maskWidthTv = null;

        maskEditView.setOnClickListener(null);
        maskEditView = null;
    }
}
