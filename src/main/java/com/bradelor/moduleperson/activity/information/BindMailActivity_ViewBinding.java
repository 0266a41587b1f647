/*
 * Connects BindMailActivity's annotated fields and click handlers to views under a given root,
 * after the base binding has handled the parent class. The constructor looks up the prompt, label,
 * account and code views by id. It then attaches debouncing click listeners that forward taps on
 * the code link and the confirm button to onVerifyClicked and onConfirmClicked. unbind reverses
 * this by clearing the fields and listeners, then delegating to the base unbind.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class BindMailActivity_ViewBinding extends BaseBindActivity_ViewBinding {
    private BindMailActivity target;

    private View view1182;
    private View view1601;

    public BindMailActivity_ViewBinding(BindMailActivity target) {
        // The one-argument form binds against the activity window's decor view, so the whole
        // content tree is searched.
        this(target, target.getWindow().getDecorView());
    }

    public BindMailActivity_ViewBinding(final BindMailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, quoting the field description, when the id is missing or the view
        // has the wrong type, which tells a maintainer which binding failed.
        target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
        target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'mAccountTv'", TextView.class);
        target.mAccountEdt = Utils.findRequiredViewAsType(source, R.id.account_edt, "field 'mAccountEdt'", EditText.class);
        target.mVerifyEdt = Utils.findRequiredViewAsType(source, R.id.verify_edt, "field 'mVerifyEdt'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.verify_tv, "method 'onVerifyClicked'");
        // The view is kept so that unbind can detach its listener later.
        view1182 = view;
        // DebouncingOnClickListener drops a repeated click that arrives before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmClicked'");
        view1601 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindMailActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before releasing anything else makes any later unbind call fail fast.
        this.target = null;

        target.mPromptTv = null;
        target.mAccountTv = null;
        target.mAccountEdt = null;
        target.mVerifyEdt = null;

        view1182.setOnClickListener(null);
        view1182 = null;
        view1601.setOnClickListener(null);
        view1601 = null;

        // The base unbind runs last, after this class has released its own references.
        super.unbind();
    }
}
