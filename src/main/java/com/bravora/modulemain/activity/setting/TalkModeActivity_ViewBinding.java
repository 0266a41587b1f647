/*
 * Connects TalkModeActivity's annotated fields and click methods to the inflated layout. The
 * constructor looks up each view by id, assigns it to the activity's field and attaches click
 * listeners for the two tiles and the back button. unbind reverses this by clearing the fields and
 * listeners. It may only be called once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class TalkModeActivity_ViewBinding implements Unbinder {
  private TalkModeActivity target;

  /**
   * The clicked views are kept here so that unbind can remove their listeners.
   */
  private View viewTalkLayout;

  private View viewPhoneLayout;

  private View viewBack;

  @UiThread
  public TalkModeActivity_ViewBinding(TalkModeActivity target) {
    // Uses the activity window's decor view as the root, so every id is looked up in the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TalkModeActivity_ViewBinding(final TalkModeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has the wrong type. The message text names
    // the field, so a layout mismatch fails at bind time rather than later.
    target.mTalkTitle = Utils.findRequiredViewAsType(source, R.id.talk_title, "field 'mTalkTitle'", TextView.class);
    target.mTalkContent1 = Utils.findRequiredViewAsType(source, R.id.talk_content1, "field 'mTalkContent1'", TextView.class);
    target.mTalkContent2 = Utils.findRequiredViewAsType(source, R.id.talk_content2, "field 'mTalkContent2'", TextView.class);
    target.mTalkContent3 = Utils.findRequiredViewAsType(source, R.id.talk_content3, "field 'mTalkContent3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_talk, "field 'mLayoutTalk' and method 'onClick'");
    target.mLayoutTalk = Utils.castView(view, R.id.layout_talk, "field 'mLayoutTalk'", LinearLayout.class);
    viewTalkLayout = view;
    // The debouncing listener drops repeat clicks that come before the previous click has been
    // handled, then forwards the view to onClick, which reads its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvTalk = Utils.findRequiredViewAsType(source, R.id.iv_talk, "field 'mIvTalk'", ImageView.class);
    target.mtvTalk = Utils.findRequiredViewAsType(source, R.id.tv_talk, "field 'mtvTalk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_phone, "field 'mLayoutPhone' and method 'onClick'");
    target.mLayoutPhone = Utils.castView(view, R.id.layout_phone, "field 'mLayoutPhone'", LinearLayout.class);
    viewPhoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvtPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIvtPhone'", ImageView.class);
    target.mTvtPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvtPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is cleared on the first call.
   * Fields are set to null and listeners removed, so the views no longer hold the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    TalkModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTalkTitle = null;
    target.mTalkContent1 = null;
    target.mTalkContent2 = null;
    target.mTalkContent3 = null;
    target.mLayoutTalk = null;
    target.mIvTalk = null;
    target.mtvTalk = null;
    target.mLayoutPhone = null;
    target.mIvtPhone = null;
    target.mTvtPhone = null;

    viewTalkLayout.setOnClickListener(null);
    viewTalkLayout = null;
    viewPhoneLayout.setOnClickListener(null);
    viewPhoneLayout = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
