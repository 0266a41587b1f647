/*
 * Binds SimCardUnlockActivity to its views: it finds the required status badge, status text, help
 * layout and back button and assigns them to the activity's fields. It also routes the badge's
 * clicks and touches and the back button's clicks to the activity's handler methods. unbind
 * reverses this by clearing the fields and listeners.
 */
package com.bravora.modulemain.activity.lte;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SimCardUnlockActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private SimCardUnlockActivity target;

  /**
   * Kept so unbind can detach the listeners set on the status badge.
   */
  private View unlockTvView;

  private View titleBackFlView;

  public SimCardUnlockActivity_ViewBinding(SimCardUnlockActivity target) {
    // Uses the window's decor view as the root for finding the activity's views.
    this(target, target.getWindow().getDecorView());
  }

  public SimCardUnlockActivity_ViewBinding(final SimCardUnlockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the view is missing, and the message names the field and both
    // methods bound to it.
    view = Utils.findRequiredView(source, R.id.unlock_tv, "field 'mUnlockTv', method 'onUnlockClick', and method 'onTouch'");
    target.mUnlockTv = Utils.castView(view, R.id.unlock_tv, "field 'mUnlockTv'", TextView.class);
    unlockTvView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls onUnlockClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returns the activity's answer, which is false, so the click listener above still fires.
        return target.onTouch(v, event);
      }
    });
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'mStatusTv'", TextView.class);
    target.mUnlockLayout = Utils.findRequiredViewAsType(source, R.id.unlock_layout, "field 'mUnlockLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "field 'mTitleBackFl' and method 'onBackClick'");
    target.mTitleBackFl = Utils.castView(view, R.id.common_title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    titleBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SimCardUnlockActivity target = this.target;
    // A second call fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnlockTv = null;
    target.mStatusTv = null;
    target.mUnlockLayout = null;
    target.mTitleBackFl = null;

    // Listeners are detached so the views stop calling into the cleared activity.
    unlockTvView.setOnClickListener(null);
    unlockTvView.setOnTouchListener(null);
    unlockTvView = null;
    titleBackFlView.setOnClickListener(null);
    titleBackFlView = null;
  }
}
