/*
 * Connects BindMobileActivity's four view fields and its two click handlers to views found under a
 * root view, after the base binding has done its own part. unbind clears the fields and listeners,
 * then the base bindings, and may run only once.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class BindMobileActivity_ViewBinding extends BaseBindActivity_ViewBinding {
  private BindMobileActivity target;

  private View view2131429291;

  private View view2131427729;

  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Without a given root, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    // The base binding runs first, so its fields are set before this class's own.
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field in quotes if the view is missing or of
    // another type.
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'mAccountTv'", TextView.class);
    target.mAccountEdt = Utils.findRequiredViewAsType(source, R.id.account_edt, "field 'mAccountEdt'", EditText.class);
    target.mVerifyEdt = Utils.findRequiredViewAsType(source, R.id.verify_edt, "field 'mVerifyEdt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.verify_tv, "method 'onVerifyClicked'");
    view2131429291 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap sends one verify
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmClicked'");
    view2131427729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileActivity target = this.target;
    // target is nulled below, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptTv = null;
    target.mAccountTv = null;
    target.mAccountEdt = null;
    target.mVerifyEdt = null;

    // Listeners are detached so the views no longer call into the activity after unbind.
    view2131429291.setOnClickListener(null);
    view2131429291 = null;
    view2131427729.setOnClickListener(null);
    view2131427729 = null;

    // The base bindings are released last, reversing the order of the constructor.
    super.unbind();
  }
}
