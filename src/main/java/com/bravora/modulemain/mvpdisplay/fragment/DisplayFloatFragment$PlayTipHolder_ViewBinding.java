/*
 * Binds a PlayTipHolder's tip views, found by resource ID under the source view, into the holder's
 * fields. Reconnect-button clicks go to onReconnect along with the clicked view. Only the
 * reconnect button is also kept privately, because its listener is the one unbind must remove.
 * unbind nulls the holder's fields and may run only once.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DisplayFloatFragment$PlayTipHolder_ViewBinding implements Unbinder {
  private DisplayFloatFragment.PlayTipHolder target;

  /**
   * Reconnect button, kept so unbind can clear its listener.
   */
  private View view2131297719;

  /**
   * This is the only constructor, so the caller must pass the root view that contains the tip
   * layout.
   */
  public DisplayFloatFragment$PlayTipHolder_ViewBinding(
      final DisplayFloatFragment.PlayTipHolder target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_play_tips_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTipIv = Utils.findRequiredViewAsType(source, R.id.display_float_play_tips_iv, "field 'mTipIv'", ImageView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.display_float_play_tips_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reconnect_btn, "field 'mReconnectBtn' and method 'onReconnect'");
    target.mReconnectBtn = Utils.castView(view, R.id.reconnect_btn, "field 'mReconnectBtn'", Button.class);
    view2131297719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReconnect(p0);
      }
    });
    // The tip button gets a field but no listener here.
    target.mTipBtn = Utils.findRequiredViewAsType(source, R.id.play_tips_btn, "field 'mTipBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DisplayFloatFragment.PlayTipHolder target = this.target;
    // Throws on a second call, because the line below nulls the target during the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTipIv = null;
    target.mTipTv = null;
    target.mReconnectBtn = null;
    target.mTipBtn = null;

    view2131297719.setOnClickListener(null);
    view2131297719 = null;
  }
}
