/*
 * Connects the add-preset row's layout to an AddPresetItemHolder. The constructor looks up four
 * views in the inflated item by id, stores them in the holder's fields and wires clicks on the add
 * container to the holder's onClickCall. unbind reverses all of this. The held target marks
 * whether the bindings are still live, so unbind can run only once.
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

public class PresetAdapter$AddPresetItemHolder_ViewBinding implements Unbinder {
  private PresetAdapter.AddPresetItemHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View addLlView;

  @UiThread
  public PresetAdapter$AddPresetItemHolder_ViewBinding(final PresetAdapter.AddPresetItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.mAddFl = Utils.findRequiredViewAsType(source, R.id.preset_position_add_fl, "field 'mAddFl'", FrameLayout.class);
    // One lookup serves both the mAddLl field and the click handler. A required lookup fails with
    // an error naming the field if the id is absent.
    view = Utils.findRequiredView(source, R.id.preset_position_add_ll, "field 'mAddLl' and method 'onClickCall'");
    target.mAddLl = Utils.castView(view, R.id.preset_position_add_ll, "field 'mAddLl'", LinearLayout.class);
    addLlView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClickCall.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.mAddIv = Utils.findRequiredViewAsType(source, R.id.preset_position_add_iv, "field 'mAddIv'", ImageView.class);
    target.mAddTv = Utils.findRequiredViewAsType(source, R.id.preset_position_add_tv, "field 'mAddTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetAdapter.AddPresetItemHolder target = this.target;
    // Because target is cleared first, a second unbind throws here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddFl = null;
    target.mAddLl = null;
    target.mAddIv = null;
    target.mAddTv = null;

    addLlView.setOnClickListener(null);
    addLlView = null;
  }
}
