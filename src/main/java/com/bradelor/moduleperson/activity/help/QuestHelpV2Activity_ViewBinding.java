/*
 * Binds the QuestHelpV2Activity views to the activity's fields and forwards start-button taps to
 * onStartMode, then clears all of it in unbind. The one-argument constructor looks views up from
 * the window's decor view. Every lookup is required, so a missing id or wrong view type throws
 * while binding. Only the start button gets a listener, and its view is kept so unbind can detach
 * it. A second unbind call throws.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class QuestHelpV2Activity_ViewBinding implements Unbinder {
  private QuestHelpV2Activity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View startModeBtnView;

  public QuestHelpV2Activity_ViewBinding(QuestHelpV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestHelpV2Activity_ViewBinding(final QuestHelpV2Activity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start_mode_btn, "field 'mStartModeBtn' and method 'onStartMode'");
    target.mStartModeBtn = Utils.castView(view, R.id.start_mode_btn, "field 'mStartModeBtn'", Button.class);
    startModeBtnView = view;
    // Passes the tapped view, which is non-null, so onStartMode performs its camera-permission
    // check. The debouncing listener ignores a repeat tap made while one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartMode(p0);
      }
    });
    target.mHelpTxt1 = Utils.findRequiredViewAsType(source, R.id.add_help_text_1, "field 'mHelpTxt1'", TextView.class);
    target.mHelpTxt2 = Utils.findRequiredViewAsType(source, R.id.add_help_text_2, "field 'mHelpTxt2'", TextView.class);
    target.mHelpTxt3 = Utils.findRequiredViewAsType(source, R.id.add_help_text_3, "field 'mHelpTxt3'", TextView.class);
    target.mHelpTxt4 = Utils.findRequiredViewAsType(source, R.id.add_help_text_4, "field 'mHelpTxt4'", TextView.class);
    target.mHelpImg1 = Utils.findRequiredViewAsType(source, R.id.help_img_1, "field 'mHelpImg1'", ImageView.class);
    target.mHelpImg2 = Utils.findRequiredViewAsType(source, R.id.help_img_2, "field 'mHelpImg2'", ImageView.class);
    target.mHelpImg3 = Utils.findRequiredViewAsType(source, R.id.help_img_3, "field 'mHelpImg3'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuestHelpV2Activity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the nulled listener view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartModeBtn = null;
    target.mHelpTxt1 = null;
    target.mHelpTxt2 = null;
    target.mHelpTxt3 = null;
    target.mHelpTxt4 = null;
    target.mHelpImg1 = null;
    target.mHelpImg2 = null;
    target.mHelpImg3 = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    startModeBtnView.setOnClickListener(null);
    startModeBtnView = null;
  }
}
