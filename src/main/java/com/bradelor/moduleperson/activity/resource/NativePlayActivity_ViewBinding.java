/*
 * Binds the player screen's views and click handlers to a NativePlayActivity, in ButterKnife's
 * generated style. The constructor looks up each required view by id under a source view and
 * stores it in the activity's fields. It then attaches debouncing click listeners that forward to
 * the activity's handler methods, keeping each view that has a listener in a field of this class.
 * unbind reverses all of this and may be called only once per binding.
 */
package com.bradelor.moduleperson.activity.resource;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.widget.SimpleSurfaceView;

public class NativePlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private NativePlayActivity target;

  /**
   * These six fields keep every view given a click listener, so unbind can detach the listeners,
   * including on the two views the activity holds no field for.
   */
  private View playPauseView;

  private View screenView;

  private View centerPlayView;

  private View rightLayoutView;

  private View backLayoutView;

  private View displayView;

  public NativePlayActivity_ViewBinding(NativePlayActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public NativePlayActivity_ViewBinding(final NativePlayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // missing any of these ids fails at bind time.
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'mCurrentTimeTv'", TextView.class);
    target.mProgressSb = Utils.findRequiredViewAsType(source, R.id.progress_sb, "field 'mProgressSb'", SeekBar.class);
    target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'mTotalTimeTv'", TextView.class);
    target.mOperateBarLl = Utils.findRequiredViewAsType(source, R.id.operate_bar_ll, "field 'mOperateBarLl'", LinearLayout.class);
    // The description string is used only in the error message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.play_pause_iv, "field 'mPlayPauseIv' and method 'onPlayClicked'");
    target.mPlayPauseIv = Utils.castView(view, R.id.play_pause_iv, "field 'mPlayPauseIv'", ImageView.class);
    playPauseView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so a rapid double tap reaches onPlayClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_iv, "field 'mScreenIv' and method 'onChangeScreen'");
    target.mScreenIv = Utils.castView(view, R.id.screen_iv, "field 'mScreenIv'", ImageView.class);
    screenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike onPlayClicked, this handler receives the clicked view.
        target.onChangeScreen(p0);
      }
    });
    // The center button and the bar's play button both route to the same onPlayClicked handler.
    view = Utils.findRequiredView(source, R.id.center_play, "field 'mCenterPlay' and method 'onPlayClicked'");
    target.mCenterPlay = Utils.castView(view, R.id.center_play, "field 'mCenterPlay'", ImageView.class);
    centerPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    target.mOperateBarFl = Utils.findRequiredViewAsType(source, R.id.operate_bar_fl, "field 'mOperateBarFl'", FrameLayout.class);
    target.mScreenRl = Utils.findRequiredViewAsType(source, R.id.screen_rl, "field 'mScreenRl'", RelativeLayout.class);
    target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.video_preview_sv, "field 'mVideoSurface'", SimpleSurfaceView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mRightLayout' and method 'onShareClicker'");
    target.mRightLayout = Utils.castView(view, R.id.common_title_right2_fl, "field 'mRightLayout'", FrameLayout.class);
    rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicker(p0);
      }
    });
    target.mTitleBarThemeTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleBarThemeTv'", TextView.class);
    target.mTitleBarFuncIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mTitleBarFuncIv'", ImageView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.mTitleLine = Utils.findRequiredView(source, R.id.common_title_bottom_line, "field 'mTitleLine'");
    target.mTitleBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'mTitleBackIv'", ImageView.class);
    // Only the listener is bound here, so this view is reachable later only through
    // backLayoutView.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
    // Like the back layout, display_ll gets a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.display_ll, "method 'onSurfaceClick'");
    displayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurfaceClick();
      }
    });
  }

  @Override
  public void unbind() {
    NativePlayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields leaves the activity with no references to the bound views.
    target.mCurrentTimeTv = null;
    target.mProgressSb = null;
    target.mTotalTimeTv = null;
    target.mOperateBarLl = null;
    target.mPlayPauseIv = null;
    target.mScreenIv = null;
    target.mCenterPlay = null;
    target.mOperateBarFl = null;
    target.mScreenRl = null;
    target.mVideoSurface = null;
    target.mTitleLayout = null;
    target.mRightLayout = null;
    target.mTitleBarThemeTv = null;
    target.mTitleBarFuncIv = null;
    target.mTitleLine = null;
    target.mTitleBackIv = null;

    // Each anonymous listener captures the target activity, so detaching them stops the views from
    // keeping the activity reachable.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    screenView.setOnClickListener(null);
    screenView = null;
    centerPlayView.setOnClickListener(null);
    centerPlayView = null;
    rightLayoutView.setOnClickListener(null);
    rightLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    displayView.setOnClickListener(null);
    displayView = null;
  }
}
