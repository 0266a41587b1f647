/*
 * Connects WorkModeActivity's fields and click handlers to the views of its inflated layout, and
 * later releases them. The constructor looks up each required view, casts it into the matching
 * activity field, and attaches a debouncing click listener that calls the corresponding activity
 * method. Every view that received a listener is also kept here so unbind can detach it. unbind
 * nulls the activity's fields and these references, and it can run only once per binding.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * One instance serves one activity; after unbind it cannot be reused.
 */
public class WorkModeActivity_ViewBinding implements Unbinder {
  private WorkModeActivity target;

  /**
   * Held only so unbind can remove the listeners that the constructor attached.
   */
  private View normalModeView;
  private View lowBatteryModeView;
  private View ultraLowBatteryModeView;
  private View autoLongAliveModeView;
  private View helpView;
  private View backView;

  private View confirmView;

  @UiThread
  public WorkModeActivity_ViewBinding(WorkModeActivity target) {
    // Binds against the window's decor view, so the content view must already be set; the activity
    // calls ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkModeActivity_ViewBinding(final WorkModeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails fast here instead of leaving a null field.
    target.mNormalModeTv = Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_normal_tv, "field 'mNormalModeTv'", TextView.class);
    target.mLowBatteryModeTv = Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_low_battery_tv, "field 'mLowBatteryModeTv'", TextView.class);
    target.mUltraLowBatteryModeTv = Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_ultra_low_battery_tv, "field 'mUltraLowBatteryModeTv'", TextView.class);
    target.mAutoLongAliveModeTv = Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_auto_long_alive_tv, "field 'mAutoLongAliveModeTv'", TextView.class);

    // The description string names both the field and the handler, so a lookup failure reports
    // which binding broke.
    View normalRlView = Utils.findRequiredView(source, R.id.main_setting_work_mode_normal_rl, "field 'mNormalModeRl' and method 'onClickNormalMode'");
    target.mNormalModeRl = Utils.castView(normalRlView, R.id.main_setting_work_mode_normal_rl, "field 'mNormalModeRl'", RelativeLayout.class);
    normalModeView = normalRlView;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a rapid double tap triggers the handler once.
    normalRlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNormalMode();
      }
    });

    View lowBatteryRlView = Utils.findRequiredView(source, R.id.main_setting_work_mode_low_battery_rl, "field 'mLowBatteryModeRl' and method 'onClickLowBatteryMode'");
    target.mLowBatteryModeRl = Utils.castView(lowBatteryRlView, R.id.main_setting_work_mode_low_battery_rl, "field 'mLowBatteryModeRl'", RelativeLayout.class);
    lowBatteryModeView = lowBatteryRlView;
    lowBatteryRlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLowBatteryMode();
      }
    });

    View ultraLowBatteryRlView =  Utils.findRequiredView(source, R.id.main_setting_work_mode_ultra_low_battery_rl, "field 'mUltraLowBatteryModeRl' and method 'onClickUltraLowBatteryMode'");
    target.mUltraLowBatteryModeRl = Utils.castView(ultraLowBatteryRlView, R.id.main_setting_work_mode_ultra_low_battery_rl, "field 'mUltraLowBatteryModeRl'", RelativeLayout.class);
    ultraLowBatteryModeView = ultraLowBatteryRlView;

    ultraLowBatteryRlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUltraLowBatteryMode();
      }
    });

    View autoLongAliveRlView = Utils.findRequiredView(source, R.id.main_setting_work_mode_auto_long_alive_rl, "field 'mAutoLongAliveModeRl' and method 'onClickAutoLongAliveMode'");
    target.mAutoLongAliveModeRl = Utils.castView(autoLongAliveRlView, R.id.main_setting_work_mode_auto_long_alive_rl, "field 'mAutoLongAliveModeRl'", RelativeLayout.class);
    autoLongAliveModeView = autoLongAliveRlView;

    autoLongAliveRlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoLongAliveMode();
      }
    });

    target.mBatteryModeTitleTv = Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_title, "field 'mBatteryModeTitleTv'", TextView.class);
    View helpRightView =  Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mHelp' and method 'onClickHelp'");
    target.mHelp = Utils.castView(helpRightView, R.id.common_title_right2_fl, "field 'mHelp'", FrameLayout.class);
    helpView = helpRightView;

    helpRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp();
      }
    });

    target.mHelpIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mHelpIv'", ImageView.class);
    target.showView = Utils.findRequiredViewAsType(source, R.id.pop_show_tv, "field 'showView'", TextView.class);

    // The back frame has no field in the activity; it is looked up only to attach the onClickBack
    // listener.
    View backRightView = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    backView = backRightView;
    backRightView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });

    // The confirm button is wired to the same onClickBack handler as the back frame, so confirming
    // and going back both return the selected mode.
    View confirmRightView = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClickBack'");
    confirmView = confirmRightView;
    confirmRightView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }


    });

    // The arrows are listed as ultra low, low, normal, auto long alive, so their indexes line up
    // with the activity's mode constants 0 to 3.
    target.mArrowIvs = Utils.listFilteringNull(
            Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_ultra_low_battery_iv, "field 'mArrowIvs'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_low_battery_iv, "field 'mArrowIvs'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_normal_iv, "field 'mArrowIvs'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.main_setting_work_mode_auto_long_alive_iv, "field 'mArrowIvs'", ImageView.class));
  }

  @Override
  public void unbind() {
    WorkModeActivity target = this.target;
    // A second call throws, because target is cleared on the next line during the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNormalModeTv = null;
    target.mLowBatteryModeTv = null;
    target.mUltraLowBatteryModeTv = null;
    target.mAutoLongAliveModeTv = null;
    target.mNormalModeRl = null;
    target.mLowBatteryModeRl = null;
    target.mUltraLowBatteryModeRl = null;
    target.mAutoLongAliveModeRl = null;
    target.mBatteryModeTitleTv = null;
    target.mHelp = null;
    target.mHelpIv = null;
    target.showView = null;
    target.mArrowIvs = null;
    // Listeners are detached from the views as well, so a view that outlives this binding no
    // longer calls into the activity.
    normalModeView.setOnClickListener(null);
    this.normalModeView = null;
    lowBatteryModeView.setOnClickListener(null);
    this.lowBatteryModeView = null;
    ultraLowBatteryModeView.setOnClickListener(null);
    this.ultraLowBatteryModeView = null;
    autoLongAliveModeView.setOnClickListener(null);

    this.autoLongAliveModeView = null;
    helpView.setOnClickListener(null);
    this.helpView = null;
    backView.setOnClickListener(null);
    this.backView = null;
    confirmView.setOnClickListener(null);
    this.confirmView = null;
  }
}
