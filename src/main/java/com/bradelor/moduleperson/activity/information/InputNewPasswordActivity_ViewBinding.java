/*
 * Binds InputNewPasswordActivity's two password fields and two eye icons, and wires four clickable
 * views, the two icons plus cancel and confirm, to the activity's handlers. Each listener is
 * debouncing, so rapid repeat clicks are dropped. The constructor sets each field before hooking
 * up the view that shares it. unbind clears the fields, then detaches and forgets the four
 * listened views, and throws if called a second time.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class InputNewPasswordActivity_ViewBinding implements Unbinder {
  private InputNewPasswordActivity target;

  private View view2131428559;

  private View view2131427469;

  private View view2131427578;

  private View view2131427734;

  public InputNewPasswordActivity_ViewBinding(InputNewPasswordActivity target) {
    // Without a given root, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public InputNewPasswordActivity_ViewBinding(final InputNewPasswordActivity target, View source) {
    this.target = target;

    target.mNewPwdEt = Utils.findRequiredViewAsType(source, R.id.new_pwd_et, "field 'mNewPwdEt'", EditText.class);
    View view;
    // The eye icon is looked up once and used both as a field and as a click source, so the text
    // used in a lookup error names both.
    view = Utils.findRequiredView(source, R.id.new_pwd_show_or_hide_iv, "field 'mNewPwdIv' and method 'onClickNewPwdHideOrShow'");
    // castView fails with an error naming the field if the found view is not an ImageView.
    target.mNewPwdIv = Utils.castView(view, R.id.new_pwd_show_or_hide_iv, "field 'mNewPwdIv'", ImageView.class);
    view2131428559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to ImageView to match the handler's parameter; the method names
        // and positions only appear in the error if that cast fails.
        target.onClickNewPwdHideOrShow(Utils.castParam(p0, "doClick", 0, "onClickNewPwdHideOrShow", 0, ImageView.class));
      }
    });
    target.mAgainPwdEt = Utils.findRequiredViewAsType(source, R.id.again_pwd_et, "field 'mAgainPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.again_pwd_show_or_hide_iv, "field 'mAgainPwdIv' and method 'onClickAgainPwdHideOrShow'");
    target.mAgainPwdIv = Utils.castView(view, R.id.again_pwd_show_or_hide_iv, "field 'mAgainPwdIv'", ImageView.class);
    view2131427469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgainPwdHideOrShow(Utils.castParam(p0, "doClick", 0, "onClickAgainPwdHideOrShow", 0, ImageView.class));
      }
    });
    // Cancel and confirm are bound for clicks only; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.cancel_set_pwd, "method 'onClickCancel'");
    view2131427578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_set_pwd, "method 'onClickConfirm'");
    view2131427734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputNewPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second call hits the check above and throws.
    this.target = null;

    target.mNewPwdEt = null;
    target.mNewPwdIv = null;
    target.mAgainPwdEt = null;
    target.mAgainPwdIv = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity; this class implements Unbinder directly and has no base bindings to release.
    view2131428559.setOnClickListener(null);
    view2131428559 = null;
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427578.setOnClickListener(null);
    view2131427578 = null;
    view2131427734.setOnClickListener(null);
    view2131427734 = null;
  }
}
