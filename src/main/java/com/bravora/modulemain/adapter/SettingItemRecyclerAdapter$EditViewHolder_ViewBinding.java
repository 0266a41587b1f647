/*
 * Connects one SettingItemRecyclerAdapter.EditViewHolder to its row views: a title, an edit field,
 * an edit icon and an eye icon inside a frame. The edit icon's clicks go to onClickEditIv, and the
 * frame's clicks, not the eye image's own, go to onClickPwdEyeIv. unbind clears all five fields
 * and both listeners, and it may run only once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SettingItemRecyclerAdapter$EditViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.EditViewHolder target;

  /**
   * Reference to the edit icon, kept so unbind can remove its click listener after the holder
   * fields have been nulled.
   */
  private View itemEditIvView;

  /**
   * Reference to the frame around the eye icon, used by unbind in the same way.
   */
  private View passwordEyeFlView;

  @UiThread
  public SettingItemRecyclerAdapter$EditViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.EditViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type.
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemEditEdt = Utils.findRequiredViewAsType(source, R.id.item_edit_edt, "field 'itemEditEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.item_edit_iv, "field 'itemEdtIV' and method 'onClickEditIv'");
    target.itemEdtIV = Utils.castView(view, R.id.item_edit_iv, "field 'itemEdtIV'", ImageView.class);
    itemEditIvView = view;
    // The debouncing listener passes on only the first of several rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditIv(v);
      }
    });
    target.itemEdtEyeIv = Utils.findRequiredViewAsType(source, R.id.password_eye_iv, "field 'itemEdtEyeIv'", ImageView.class);
    // Clicks are taken on the surrounding frame, so a tap anywhere in it toggles the password eye,
    // not only a tap on the image.
    view = Utils.findRequiredView(source, R.id.password_eye_fl, "field 'itemEdtEyeFl' and method 'onClickPwdEyeIv'");
    target.itemEdtEyeFl = Utils.castView(view, R.id.password_eye_fl, "field 'itemEdtEyeFl'", FrameLayout.class);
    passwordEyeFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPwdEyeIv(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemRecyclerAdapter.EditViewHolder target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemEditEdt = null;
    target.itemEdtIV = null;
    target.itemEdtEyeIv = null;
    target.itemEdtEyeFl = null;

    // Both listeners are removed so the views stop referring to the holder.
    itemEditIvView.setOnClickListener(null);
    itemEditIvView = null;
    passwordEyeFlView.setOnClickListener(null);
    passwordEyeFlView = null;
  }
}
