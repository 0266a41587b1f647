/*
 * Binds the views of a MainActivity layout to the activity's fields and routes their clicks to the
 * activity's handler methods, and can undo both later. The constructor looks up each required view
 * by resource id, casts it to the field's type and stores it on the target. For clickable views it
 * also keeps its own reference and installs a debouncing listener that calls back into the target.
 * unbind() may run once after construction: it nulls every view field that was set, removes each
 * installed listener and drops its hold on the activity.
 */
package com.bravora.modulemain.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.CustomViewpager;
import com.bravora.modulemain.R;

/**
 * Implements ButterKnife's Unbinder so the activity can release everything set here with one
 * unbind() call. Besides the target, the binding holds only the clickable views.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and nulled by unbind(); a null here is how a second unbind() call is
   * detected.
   */
  private MainActivity target;

  /**
   * Each clickable view is kept here, apart from the target's fields, so unbind() can remove its
   * listener. This covers the three store-title views, which are bound only for a click method and
   * never stored on the activity. The anonymous listeners capture target, so a listener left
   * attached keeps the activity reachable from its view.
   */
  private View homeClickView;
  private View messageClickView;
  private View right2ClickView;
  private View deviceSwClickView;
  private View groupSwClickView;
  private View deviceClickView;
  private View demoCenterClickView;
  private View storeClickView;
  private View mapClickView;
  private View cloudClickView;
  private View personCenterClickView;
  private View onlineKfClickView;
  private View cutPicClickView;
  private View storeBackClickView;
  private View storeNextClickView;
  private View refreshClickView;

  /**
   * Uses the window's decor view as the search root. The activity's content view must already be
   * set before this runs, or the required lookups fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written and every one is required. If an id is absent from source,
   * the call throws and construction stops. Fields assigned before that point stay set on target,
   * and no Unbinder is returned. target is final so the anonymous listeners can capture it.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the raw View is found first, then cast for
    // the field and also saved for later listener removal.
    View view;
    // findRequiredViewAsType both finds and casts. The quoted string only names the field in the
    // error thrown when the view is missing or has another type.
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleBackFl = Utils.findRequiredViewAsType(source, R.id.common_title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    // A view that both fills a field and carries a click handler is found first and cast second.
    // Its description names both the field and the method, so a failure message points at both
    // bindings.
    view = Utils.findRequiredView(source, R.id.common_title_home_fl, "field 'mTitleHomeFl' and method 'onClickHome'");
    target.mTitleHomeFl = Utils.castView(view, R.id.common_title_home_fl, "field 'mTitleHomeFl'", FrameLayout.class);
    homeClickView = view;
    // DebouncingOnClickListener runs doClick only while its enabled flag is set, clears the flag
    // and posts a task to set it again. That flag is shared by all instances, so one tap also
    // blocks a near-simultaneous tap on any other bound view until the posted reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome(v);
      }
    });
    target.mTitleHomeIv = Utils.findRequiredViewAsType(source, R.id.common_title_home_iv, "field 'mTitleHomeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.common_title_message_fl, "field 'mTitleMessageFl' and method 'onClickMessage'");
    target.mTitleMessageFl = Utils.castView(view, R.id.common_title_message_fl, "field 'mTitleMessageFl'", FrameLayout.class);
    messageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessage(v);
      }
    });
    target.mTitleMessageIv = Utils.findRequiredViewAsType(source, R.id.common_title_message_iv, "field 'mTitleMessageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mAddTitleBarRight2Fl' and method 'onClickAdd'");
    target.mAddTitleBarRight2Fl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mAddTitleBarRight2Fl'", FrameLayout.class);
    right2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdd(v);
      }
    });
    target.mAddTitleBarRightFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'mAddTitleBarRightFl'", FrameLayout.class);
    target.mTitleStoreFl = Utils.findRequiredViewAsType(source, R.id.common_title_store_fl, "field 'mTitleStoreFl'", FrameLayout.class);
    // CustomViewpager is the project's own class; if the layout puts another view type at
    // custom_viewPager, the cast fails while binding.
    target.mCustomViewPager = Utils.findRequiredViewAsType(source, R.id.custom_viewPager, "field 'mCustomViewPager'", CustomViewpager.class);
    target.mDeviceSWLl = Utils.findRequiredViewAsType(source, R.id.device_sw_ll, "field 'mDeviceSWLl'", LinearLayout.class);
    // The device and group tabs get separate handlers. Their container, device_sw_ll, is bound
    // only as a field and has no click handler of its own.
    view = Utils.findRequiredView(source, R.id.device_sw_tv, "field 'mDeviceSWTv' and method 'onClickDeviceTab'");
    target.mDeviceSWTv = Utils.castView(view, R.id.device_sw_tv, "field 'mDeviceSWTv'", TextView.class);
    deviceSwClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeviceTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_sw_tv, "field 'mGroupSWTv' and method 'onClickGroupTab'");
    target.mGroupSWTv = Utils.castView(view, R.id.group_sw_tv, "field 'mGroupSWTv'", TextView.class);
    groupSwClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGroupTab(v);
      }
    });
    target.mTitleAddIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mTitleAddIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.device_ll, "field 'mActionDeviceLl' and method 'onClickAction'");
    target.mActionDeviceLl = Utils.castView(view, R.id.device_ll, "field 'mActionDeviceLl'", LinearLayout.class);
    deviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_center_ll, "field 'mActionDemoCenterLl' and method 'onClickDemoCenter'");
    target.mActionDemoCenterLl = Utils.castView(view, R.id.demo_center_ll, "field 'mActionDemoCenterLl'", LinearLayout.class);
    demoCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDemoCenter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_ll, "field 'mActionStoreLl' and method 'onClickStore'");
    target.mActionStoreLl = Utils.castView(view, R.id.store_ll, "field 'mActionStoreLl'", LinearLayout.class);
    storeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_ll, "field 'mActionMapLl' and method 'onClickMap'");
    target.mActionMapLl = Utils.castView(view, R.id.map_ll, "field 'mActionMapLl'", LinearLayout.class);
    mapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMap(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_ll, "field 'mActionCloudLl' and method 'onClickCloud'");
    target.mActionCloudLl = Utils.castView(view, R.id.cloud_ll, "field 'mActionCloudLl'", LinearLayout.class);
    cloudClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloud(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_person_center_ll, "field 'mActionPersonCenterLl' and method 'onClickPersonCenter'");
    target.mActionPersonCenterLl = Utils.castView(view, R.id.main_person_center_ll, "field 'mActionPersonCenterLl'", LinearLayout.class);
    personCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPersonCenter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_kf_ll, "field 'mOnlineFfLl' and method 'onClickOnlineKf'");
    target.mOnlineFfLl = Utils.castView(view, R.id.online_kf_ll, "field 'mOnlineFfLl'", LinearLayout.class);
    onlineKfClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnlineKf(v);
      }
    });
    target.mOnlineFfTv = Utils.findRequiredViewAsType(source, R.id.online_kf_tv, "field 'mOnlineFfTv'", TextView.class);
    target.mOnlineFfIv = Utils.findRequiredViewAsType(source, R.id.online_kf_iv, "field 'mOnlineFfIv'", ImageView.class);
    target.mDeviceTv = Utils.findRequiredViewAsType(source, R.id.main_my_device_tv, "field 'mDeviceTv'", TextView.class);
    target.mDemosCenterTv = Utils.findRequiredViewAsType(source, R.id.main_demos_center_tv, "field 'mDemosCenterTv'", TextView.class);
    target.mStoreTv = Utils.findRequiredViewAsType(source, R.id.main_store_tv, "field 'mStoreTv'", TextView.class);
    target.mMapTv = Utils.findRequiredViewAsType(source, R.id.main_map_tv, "field 'mMapTv'", TextView.class);
    target.mCloudTv = Utils.findRequiredViewAsType(source, R.id.main_cloud_tv, "field 'mCloudTv'", TextView.class);
    target.mPersonCenterTv = Utils.findRequiredViewAsType(source, R.id.main_person_center_tv, "field 'mPersonCenterTv'", TextView.class);
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.main_my_device_iv, "field 'mDeviceIv'", ImageView.class);
    target.mDemosCenterIv = Utils.findRequiredViewAsType(source, R.id.main_demos_center_iv, "field 'mDemosCenterIv'", ImageView.class);
    target.mStoreIv = Utils.findRequiredViewAsType(source, R.id.main_store_iv, "field 'mStoreIv'", ImageView.class);
    target.mMapIv = Utils.findRequiredViewAsType(source, R.id.main_map_iv, "field 'mMapIv'", ImageView.class);
    target.mCloudIv = Utils.findRequiredViewAsType(source, R.id.main_cloud_iv, "field 'mCloudIv'", ImageView.class);
    target.mPersonCenterIv = Utils.findRequiredViewAsType(source, R.id.main_person_center_iv, "field 'mPersonCenterIv'", ImageView.class);
    target.mPersonCenterRedDotIv = Utils.findRequiredViewAsType(source, R.id.main_person_center_red_circle_iv, "field 'mPersonCenterRedDotIv'", ImageView.class);
    target.mainContentButtomLl = Utils.findRequiredViewAsType(source, R.id.main_content_ll, "field 'mainContentButtomLl'", LinearLayout.class);
    target.personCenterFl = Utils.findRequiredViewAsType(source, R.id.person_center_fl, "field 'personCenterFl'", FrameLayout.class);
    target.mainFragmentContentLl = Utils.findRequiredViewAsType(source, R.id.main_fragment_content_ll, "field 'mainFragmentContentLl'", LinearLayout.class);
    target.mMainCutPicIv = Utils.findRequiredViewAsType(source, R.id.main_cut_pic_iv, "field 'mMainCutPicIv'", ImageView.class);
    target.mMainCutPicTv = Utils.findRequiredViewAsType(source, R.id.main_cut_pic_tv, "field 'mMainCutPicTv'", TextView.class);
    // The cut-picture row's handler takes no argument, so the clicked view is not passed on;
    // changing onClick's signature means changing the call below.
    view = Utils.findRequiredView(source, R.id.cut_pic_ll, "field 'mCutPicLl' and method 'onClick'");
    target.mCutPicLl = Utils.castView(view, R.id.cut_pic_ll, "field 'mCutPicLl'", LinearLayout.class);
    cutPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Bound only for its click method: no field on target receives this view, so after binding it
    // is reachable here only through storeBackClickView.
    view = Utils.findRequiredView(source, R.id.common_title_store_back_fl, "method 'onClickStoreBack'");
    storeBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStoreBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_title_store_next_fl, "method 'onClickStoreNext'");
    storeNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStoreNext(v);
      }
    });
    // The description names onClickStoreRefresh to match the call below, while the stored
    // reference is refreshClickView; both must change together if the handler is renamed.
    view = Utils.findRequiredView(source, R.id.common_title_refresh_fl, "method 'onClickStoreRefresh'");
    refreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStoreRefresh(v);
      }
    });
  }

  /**
   * Releases in two passes: first the activity's view fields, then the listeners this binding
   * installed.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // After the first call this.target is null, so a repeated unbind() throws instead of acting on
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referencing the activity at once; the local copy keeps
    // the target usable for the nulling below.
    this.target = null;

    // Nulls the same fields the constructor assigned, in the same order. Views bound only for
    // clicks have no field on target, so they appear only in the listener pass.
    target.mTitleFl = null;
    target.mTitleBackFl = null;
    target.mTitleTv = null;
    target.mTitleHomeFl = null;
    target.mTitleHomeIv = null;
    target.mTitleMessageFl = null;
    target.mTitleMessageIv = null;
    target.mAddTitleBarRight2Fl = null;
    target.mAddTitleBarRightFl = null;
    target.mTitleStoreFl = null;
    target.mCustomViewPager = null;
    target.mDeviceSWLl = null;
    target.mDeviceSWTv = null;
    target.mGroupSWTv = null;
    target.mTitleAddIv = null;
    target.mActionDeviceLl = null;
    target.mActionDemoCenterLl = null;
    target.mActionStoreLl = null;
    target.mActionMapLl = null;
    target.mActionCloudLl = null;
    target.mActionPersonCenterLl = null;
    target.mOnlineFfLl = null;
    target.mOnlineFfTv = null;
    target.mOnlineFfIv = null;
    target.mDeviceTv = null;
    target.mDemosCenterTv = null;
    target.mStoreTv = null;
    target.mMapTv = null;
    target.mCloudTv = null;
    target.mPersonCenterTv = null;
    target.mDeviceIv = null;
    target.mDemosCenterIv = null;
    target.mStoreIv = null;
    target.mMapIv = null;
    target.mCloudIv = null;
    target.mPersonCenterIv = null;
    target.mPersonCenterRedDotIv = null;
    target.mainContentButtomLl = null;
    target.personCenterFl = null;
    target.mainFragmentContentLl = null;
    target.mMainCutPicIv = null;
    target.mMainCutPicTv = null;
    target.mCutPicLl = null;

    // Each listener is detached before the reference is dropped, because the listener holds target
    // and the view may outlive the activity. Setting the saved field to null afterwards also lets
    // the binding object itself stop referencing the view.
    homeClickView.setOnClickListener(null);
    homeClickView = null;
    messageClickView.setOnClickListener(null);
    messageClickView = null;
    right2ClickView.setOnClickListener(null);
    right2ClickView = null;
    deviceSwClickView.setOnClickListener(null);
    deviceSwClickView = null;
    groupSwClickView.setOnClickListener(null);
    groupSwClickView = null;
    deviceClickView.setOnClickListener(null);
    deviceClickView = null;
    demoCenterClickView.setOnClickListener(null);
    demoCenterClickView = null;
    storeClickView.setOnClickListener(null);
    storeClickView = null;
    mapClickView.setOnClickListener(null);
    mapClickView = null;
    cloudClickView.setOnClickListener(null);
    cloudClickView = null;
    personCenterClickView.setOnClickListener(null);
    personCenterClickView = null;
    onlineKfClickView.setOnClickListener(null);
    onlineKfClickView = null;
    cutPicClickView.setOnClickListener(null);
    cutPicClickView = null;
    storeBackClickView.setOnClickListener(null);
    storeBackClickView = null;
    storeNextClickView.setOnClickListener(null);
    storeNextClickView = null;
    refreshClickView.setOnClickListener(null);
    refreshClickView = null;
  }
}
