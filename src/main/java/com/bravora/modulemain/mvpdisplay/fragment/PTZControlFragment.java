/*
 * Drives the pan-tilt control panel for the selected device channel. It turns touches on the
 * direction pad, the zoom and focus buttons, the electronic-zoom buttons, the two rows of function
 * buttons and the dialogs into calls on the PTZControlContact presenter. The host must call
 * setLiveView, setPTZPresenter, setPTZClick and setOnDismissListener before init runs, because
 * initView and addPresenters read those fields straight away. The preset, adjust and more-settings
 * sub-panels are kept mutually exclusive: each toggle hides the other two and updates their button
 * press states. Preset and speed-dialog state is sent to other bridge receivers tagged
 * "PTZ_CHANGE", and incoming bundles on that tag are mirrored through onContactAvailable.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.device.ptz.PTZPreset;
import com.bravora.commonutils.dialog.CommonCheckDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.ActivityUtils;
import com.bravora.commonutils.weight.JAIconToast;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemDialog;
import com.bravora.modulemain.dialog.SelfCheckDialog;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.mvpdisplay.contact.LiveControlContact;
import com.bravora.modulemain.mvpdisplay.contact.PTZControlContact;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.JARemoteSensorV2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台控制
 */
public class PTZControlFragment extends DisplayFragment implements PTZControlContact.IView,
        DisplayFunctionRecyclerAdapter.FunctionViewStateListener,
        JARemoteSensorV2.RemoteSensorActionListener, ContactBridge.Bridge, View.OnTouchListener{

    /**
     * Value of the "high" option in the speed dialog; the other two options use 6 (medium) and 3
     * (low).
     */
    public static final int MAX_PTZ_SPEED_VALUE = 8;

    /**
     * First row of function buttons, backed by mPTZFunctionList.
     */
    @BindView(R.id.display_ptz_control_rv)
    JARecyclerView mDisplayPtzControlRv;

    /**
     * Second row of function buttons, backed by mPTZFunction2List; updateIndicator measures its
     * width to place the indicator.
     */
    @BindView(R.id.display_ptz_control2_rv)
    JARecyclerView mDisplayPtzControl2Rv;

    /**
     * Indicator image placed under the second row by updateIndicator; it stays INVISIBLE until a
     * measured position is applied.
     */
    @BindView(R.id.display_ptz_control_iv)
    ImageView mDisplayPtzControlIv;

    /**
     * Direction pad; this fragment is its listener, so presses arrive in onActionChange.
     */
    @BindView(R.id.display_ptz_control_sensor_v)
    JARemoteSensorV2 mDisplayPtzControlSensorV;

    @BindView(R.id.display_ptz_adjust_zoom_tv)
    TextView mDisplayPtzAdjustZoomTv;

    @BindView(R.id.display_ptz_adjust_zoom_dec_iv)
    ImageView mDisplayPtzAdjustZoomDecIv;

    @BindView(R.id.display_ptz_adjust_zoom_sub_iv)
    ImageView mDisplayPtzAdjustZoomSubIv;

    @BindView(R.id.display_ptz_adjust_focus_tv)
    TextView mDisplayPtzAdjustFocusTv;

    @BindView(R.id.display_ptz_adjust_focus_sub_iv)
    ImageView mDisplayPtzAdjustFocusSubIv;

    @BindView(R.id.display_ptz_adjust_focus_dec_iv)
    ImageView mDisplayPtzAdjustFocusDecIv;

    @BindView(R.id.display_ptz_adjust_scale_tv)
    TextView mDisplayPtzAdjustScaleTv;

    @BindView(R.id.display_ptz_adjust_scale_dec_iv)
    ImageView mDisplayPtzAdjustScaleDecIv;

    @BindView(R.id.display_ptz_adjust_scale_sub_iv)
    ImageView mDisplayPtzAdjustScaleSubIv;

    /**
     * Scroll panel holding the zoom, focus and electronic-zoom rows; its visibility is what the
     * adjust toggle reads.
     */
    @BindView(R.id.display_ptz_adjust_sv)
    ScrollView mDisplayPtzAdjustSv;

    /**
     * Container for the lazily created PTZPresetFragment; its visibility is treated as "preset
     * panel open".
     */
    @BindView(R.id.display_ptz_preset_fl)
    FrameLayout mDisplayPtzPresetFl;

    @BindView(R.id.display_ptz_adjust_zoom_fl)
    FrameLayout mDisplayPtzAdjustZoomFl;

    @BindView(R.id.display_ptz_adjust_focus_fl)
    FrameLayout mDisplayPtzAdjustFocusFl;

    /**
     * 控制界面的首层功能列表，在初始化时即先添加可能存在的功能
     */
    private final List<FunctionViewInfo> mPTZFunctionList = new ArrayList<>();

    /**
     * 控制界面的第二层功能列表，在初始化时即先添加可能存在的功能
     */
    private final List<FunctionViewInfo> mPTZFunction2List = new ArrayList<>();

    /**
     * 直播控制界面
     */
    private LiveControlContact.IView mLiveView;

    /**
     * 数据处理类
     */
    private PTZControlContact.Presenter mPTZControlPresenter;

    /**
     * 一级功能列表的适配器
     */
    private DisplayFunctionRecyclerAdapter mPTZFunctionAdapter;

    /**
     * 需要展开的二级功能列表的适配器
     */
    private DisplayFunctionRecyclerAdapter mPTZFunction2Adapter;

    /**
     * 预置点设置界面
     */
    private DisplayFragment mPTZPresetFragment;

    /**
     * 云台速度选择弹窗
     */
    private MultiItemDialog mPTZSpeedDialog;

    /**
     * Set by the host through setPTZClick. When false on a single device, initView and
     * setUserVisibleHint leave the sub-panels closed.
     */
    private boolean isPTZClick;

    /**
     * 电子缩放按钮的手势识别
     */
    private GestureDetector mGesDetector;

    /**
     * 手势操作监听
     */
    private MyGestureListener mMyGestureListener;

    /**
     * View id of the electronic-zoom button last touched. onTouch writes it before feeding the
     * gesture detector, so MyGestureListener knows which button fired.
     */
    private int mScaleViewID;

    /**
     * 预置点界面
     */
    private PTZControlContact.IView mPresetView;

    /**
     * 当前功能是否恢复创建
     */
    private boolean mRestore;

    /**
     * 设备自检提示
     */
    private SelfCheckDialog mSelfCheckDialog;

    /**
     * Called with a null dialog when the close button (key 45) is pressed, or on back while this
     * fragment is visible.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Built on first use in showPtzGestureTipsDialog and reused after that; onDestroyView
     * dismisses it and drops the reference.
     */
    private CommonCheckDialog mEnableGestureTipsDialog;

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment. It
     * is only used for the delayed self-check dismissal.
     */
    private Handler mHandler = new Handler();

    /**
     * 设备是否支持更多设置（巡航、自检）
     */
    private boolean mSupportMore = false;

    /**
     * Layout that the base class inflates and binds.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_ptz_ctrl_layout;
    }

    /**
     * Hands the presenter to the base class. setPTZPresenter must come first, or a null value is
     * registered.
     */
    @Override
    protected void addPresenters() {
        addToPresenters(mPTZControlPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null saved state means the system is recreating the fragment; initView uses this
        // flag once to drop a stale preset child fragment.
        mRestore = savedInstanceState != null;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        // Views are built before bridge registration, so bundles delivered to onContactAvailable
        // find the panels already in place.
        initView();
        ContactBridge.register(this);
    }

    @Override
    public void onDestroyView() {
        // The dialog holds the fragment's context, so it is closed here. The reference is also
        // cleared, so a later call builds a fresh dialog.
        if (mEnableGestureTipsDialog != null) {
            if (mEnableGestureTipsDialog.isShowing()) {
                mEnableGestureTipsDialog.dismiss();
            }
            mEnableGestureTipsDialog = null;
        }

        // A null token removes every pending runnable and message on this handler, including the
        // delayed self-check dismissal.
        mHandler.removeCallbacksAndMessages(null);
        // The removed runnable would have closed the self-check dialog, so it is closed here.
        if (mSelfCheckDialog != null && mSelfCheckDialog.isShowing()) {
            mSelfCheckDialog.dismiss();
        }

        super.onDestroyView();

        // Unregistered after the base teardown, so no further bridge bundles reach a fragment
        // without views.
        ContactBridge.unregister(this);
    }

    /**
     * 设置当前Fragment是否被用户可见了
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // True for a single device when the panel was not opened by a click. In that case the
        // sub-panel is shown unpressed and closed; otherwise it opens.
        boolean isSaveFromSetting = mPTZControlPresenter.isSingleDev() && !isPTZClick();
        if (isVisibleToUser) {
            // 检测支持哪些控制参数
            if (mSupportMore) {
                // Trace: supportMore, multi-device: isSaveFromSetting is false, so the more button
                // is pressed and the more layout is shown.
                mLiveView.showHalfPTZLayout();

                // 切换到更多设置界面
                mViewHelper.setPressStatus(93, !isSaveFromSetting, true);

                // 更新指示条的状态
                updateIndicator(mPTZFunction2List.indexOf(mViewHelper.getFunctionView(93)), mPTZFunction2List.size());

                // 显示具体的菜单列表
                mLiveView.showHidePtzMoreLayout(!isSaveFromSetting);
            } else {
                // Full height only when the adjust panel is actually going to be shown below.
                if (!isSaveFromSetting)
                    mLiveView.showAllPTZLayout();

                mViewHelper.setPressStatus(54, !isSaveFromSetting, true);

                // 更新指示条的状态
                updateIndicator(mPTZFunction2List.indexOf(mViewHelper.getFunctionView(54)), mPTZFunction2List.size());

                // Shown with key 54 pressed when isSaveFromSetting is false, hidden otherwise;
                // setPtzAdjustPlanVisibility keeps the button state in step.
                setPtzAdjustPlanVisibility(isSaveFromSetting ? View.GONE : View.VISIBLE);
            }
        } else {
            // setUserVisibleHint can be called before the views are bound, so the bound fields are
            // checked for null here.
            if (mDisplayPtzPresetFl != null) {
                mDisplayPtzPresetFl.setVisibility(View.GONE);
            }

            // On hide, the preset button is unpressed and the indicator hidden. The press state on
            // key 93 or the adjust panel is cleared according to mSupportMore.
            mViewHelper.setPressStatus(48, false, true);
            if (mDisplayPtzControlIv != null)
                mDisplayPtzControlIv.setVisibility(View.INVISIBLE);

            if (mSupportMore) {
                setPtzAdjustPlanVisibility(View.GONE);
            } else {
                mViewHelper.setPressStatus(93, false, true);

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the switch to landscape is handled; portrait changes keep the current panels.
        super.onConfigurationChanged(newConfig);

        // 当转成横屏后，需要判断当前的状态是否需要关闭
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时，自动关闭云台速度弹窗
            notifyPresetStatusChange(mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing());
            if (mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing()) {
                mPTZSpeedDialog.dismiss();
            }

            // The more layout is closed and its button unpressed, keeping the two in agreement.
            if (mLiveView.ptzMoreLayoutIsShowing()) {
                mLiveView.showHidePtzMoreLayout(false);
                mViewHelper.setPressStatus(93, false, true);
            }
        }
    }

    /**
     * Builds both function rows from device abilities and sets the initial pressed states. The two
     * row adapters and the adjust-panel rows are then wired, and the more layout, indicator and
     * restored state are handled in that order.
     */
    private void initView() {
        Size screenSize = getScreenSize();

        // 一级功能列表
        mPTZFunctionList.add(mViewHelper.getFunctionView(45));
        // Row one is key 45, then the key-0 view, then either key 93 (more settings) or key 51
        // (speed), chosen just below.
        mPTZFunctionList.add(mViewHelper.getFunctionView(0));

        // 根据设备能力选择显示的控制方式
        FunctionViewInfo functionView = mViewHelper.getFunctionView(54);
        // Cruise or self-check support puts the more-settings button in row one in place of the
        // speed button. onSelectScreenChanged swaps the two again when the channel changes.
        if (mPTZControlPresenter.isSupportSelfCheck() || mPTZControlPresenter.isSupportCruise()) {
            // 支持巡航或自检时显示更多设置
            mSupportMore = true;
            FunctionViewInfo functionView1 = mViewHelper.getFunctionView(93);
            if (!isPTZClick()) {
                // When not opened by a click, the button is pressed only for multi-device; a
                // click-open is always pressed.
                functionView1.setPressed(!mPTZControlPresenter.isSingleDev());
            } else {
                functionView1.setPressed(true);
            }
            mPTZFunctionList.add(functionView1);
        } else {
            mSupportMore = false;
            mPTZFunctionList.add(mViewHelper.getFunctionView(51));

            if (!isPTZClick()) {
                functionView.setPressed(!mPTZControlPresenter.isSingleDev());

                // 单设备且非点击打开时，切换调节面板
                if (!functionView.isPressed()) {
                    // Runs during init, so mLiveView must already be set. It flips the adjust
                    // panel's current visibility and closes the preset and more panels.
                    togglePTZAdjustPanel();
                }
            } else {
                functionView.setPressed(true);
            }
        }

        // 二级功能列表
        // 预置点设置
        FunctionViewInfo presetView = mViewHelper.getFunctionView(48);
        // Row two holds the preset view (48), the key-0 view and the adjust view (54), in that
        // order; the indicator index is computed against this list.
        mPTZFunction2List.add(presetView);

        mPTZFunction2List.add(mViewHelper.getFunctionView(0));

        // 云台调节按钮
        mPTZFunction2List.add(functionView);

        // Both adapters share the same view type and screen-width auto layout. This fragment is
        // their listener, so clicks from either row arrive in onFunctionViewClicked.
        mPTZFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mPTZFunctionAdapter.setViewType(2);
        mPTZFunctionAdapter.setAutoLayout(1, screenSize.getWidth());
        mPTZFunctionAdapter.setFunctionViewStateListener(this);
        mPTZFunctionAdapter.setData(mPTZFunctionList);

        mPTZFunction2Adapter = new DisplayFunctionRecyclerAdapter(getContext());
        mPTZFunction2Adapter.setViewType(2);
        mPTZFunction2Adapter.setAutoLayout(1, screenSize.getWidth());
        mPTZFunction2Adapter.setFunctionViewStateListener(this);
        mPTZFunction2Adapter.setData(mPTZFunction2List);

        mDisplayPtzControlRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayPtzControlRv.setAdapter(mPTZFunctionAdapter);

        mDisplayPtzControl2Rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayPtzControl2Rv.setAdapter(mPTZFunction2Adapter);

        // Both adapters are handed to mViewHelper, whose setPressStatus calls this class uses
        // throughout to change button states by key.
        mViewHelper.bindAdapter2View(mPTZFunctionAdapter);
        mViewHelper.bindAdapter2View(mPTZFunction2Adapter);

        // Zoom and focus rows are hidden when the presenter reports no support; the
        // electronic-zoom row is set up in every case.
        if (mPTZControlPresenter.isSupportZoom()) {
            mDisplayPtzAdjustZoomTv.setText(SrcStringManager.SRC_preview_ptz_optical_zoom);
            mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_normal_icon);
            mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_normal_icon);
        } else {
            mDisplayPtzAdjustZoomFl.setVisibility(View.GONE);
        }

        if (mPTZControlPresenter.isSupportFocus()) {
            mDisplayPtzAdjustFocusTv.setText(SrcStringManager.SRC_preview_ptz_manual_focus);
            mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_normal_icon);
            mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_normal_icon);
        } else {
            mDisplayPtzAdjustFocusFl.setVisibility(View.GONE);
        }

        mDisplayPtzAdjustScaleTv.setText(SrcStringManager.SRC_preview_ptz_electronic_zoom);
        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_normal_icon);
        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);

        mMyGestureListener = new MyGestureListener();
        // The electronic-zoom buttons are not in the OnTouch list below. They get this fragment as
        // their touch listener so that taps and long presses go through the gesture detector.
        mGesDetector = new GestureDetector(mDisplayPtzAdjustScaleDecIv.getContext(), mMyGestureListener);
        mDisplayPtzAdjustScaleSubIv.setOnTouchListener(this);
        mDisplayPtzAdjustScaleDecIv.setOnTouchListener(this);
        mDisplayPtzControlSensorV.setListener(this);
        mDisplayPtzControlSensorV.setBackground(com.bravora.commonutils.R.mipmap.yuntai_bottom_show_icon);

        // 检测支持哪些控制参数
        if (mSupportMore) {
            // A click-open shows the more layout; otherwise it is shown only for multi-device. The
            // adjust panel is hidden, since only one sub-panel is shown at a time.
            if (isPTZClick()) {
                mLiveView.showHidePtzMoreLayout(true);
            } else {
                mLiveView.showHidePtzMoreLayout(!mPTZControlPresenter.isSingleDev());
            }

            mLiveView.showHalfPTZLayout();
            setPtzAdjustPlanVisibility(View.GONE);
        }

        // 更新指示条的状态
        updateIndicator(mPTZFunction2List.indexOf(mSupportMore ? mViewHelper.getFunctionView(93) : functionView), mPTZFunction2List.size());

        if (mRestore) {
            mRestore = false;
            // 恢复创建时移除已经存在的预置点Fragment
            Fragment preset = getChildFragmentManager().findFragmentByTag(PTZPresetFragment.class.getSimpleName() + "#1");
            if (preset != null) {
                ActivityUtils.removeFragment(getChildFragmentManager(), preset);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The id is recorded before the detector runs, because onLongPress and onSingleTapUp read
        // it during onTouchEvent.
        mScaleViewID  = v.getId();
        mGesDetector.onTouchEvent(event);

        // Up or cancel ends any step started by the detector: onUp restores the icon and calls
        // scaleStop. This happens even after a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mMyGestureListener.onUp();
        }

        // Returning true consumes the whole gesture, so the detector and this method also receive
        // the later move and up events.
        return true;
    }

    @Override
    public boolean back(boolean intercept) {
        // While visible, back only notifies the dismiss listener and returns false; when hidden,
        // the base class decides.
        if (getUserVisibleHint()) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(null);
            }
            return false;
        } else {
            return super.back(intercept);
        }
    }

    /**
     * These setters must be called before the fragment is initialised; initView, addPresenters and
     * setUserVisibleHint read the fields directly.
     */
    public void setLiveView(LiveControlContact.IView iView) {
        mLiveView = iView;
    }

    public void setPTZPresenter(PTZControlContact.Presenter ptzPresenter) {
        mPTZControlPresenter = ptzPresenter;
    }

    public void setPTZClick(boolean ptzClick) {
        isPTZClick = ptzClick;
    }

    public boolean isPTZClick() {
        return isPTZClick;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onSelectScreenChanged(boolean isNewSingle, int previousChannel, int currentChannel) {
        // The presenter moves to the new channel first, so the capability checks below describe
        // that channel.
        mPTZControlPresenter.selectChannel(currentChannel);

        if (mPTZPresetFragment != null)
            mPTZPresetFragment.onSelectScreenChanged(isNewSingle, previousChannel, currentChannel);

        // Only the first row changes on a channel switch; the second row keeps the entries built
        // in initView.
        mSupportMore = mPTZControlPresenter.isSupportCruise() || mPTZControlPresenter.isSupportSelfCheck();

        int moreIndex = mPTZFunctionList.indexOf(mViewHelper.getFunctionView(93));
        int speedIndex = mPTZFunctionList.indexOf(mViewHelper.getFunctionView(51));
        // The more and speed buttons swap in place. Example: row one [45, key0, 51] gives
        // speedIndex 2 and moreIndex -1, so with support the entry at 2 becomes 93. When the row
        // already matches, nothing is replaced.
        if (mSupportMore) {
            if (moreIndex < 0 && speedIndex >= 0) {
                mPTZFunctionList.remove(speedIndex);
                mPTZFunctionList.add(speedIndex, mViewHelper.getFunctionView(93));
                mPTZFunctionAdapter.notifyDataSetChanged();
            }
            mViewHelper.setPressStatus(93, false, true);

        } else if (speedIndex < 0 && moreIndex >= 0) {
            mPTZFunctionList.remove(moreIndex);
            mPTZFunctionList.add(moreIndex, mViewHelper.getFunctionView(51));
            mPTZFunctionAdapter.notifyDataSetChanged();
        }

        // 非单设备或点击打开时，切换通道需要关闭子面板
        if (!mPTZControlPresenter.isSingleDev() || isPTZClick()) {
            closePtzSubPanel();
        }
    }

    /**
     * 功能按钮点击
     */
    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo info, int index) {
        // Starts true, so key 45 and any unlisted key report the click as consumed. The panel keys
        // set consumed to the visibility hint and do nothing while the fragment is hidden.
        boolean consumed = true;
        switch (info.getKey()) {
            case 45: {
                // 关闭弹窗
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(null);
                }
                break;
            }

            case 93: {
                if (!(consumed = getUserVisibleHint())) {
                    break;
                }

                // 展示更多设置界面（巡航、自检）
                togglePTZMorePanel();
                break;
            }

            case 48: {
                if (!(consumed = getUserVisibleHint())) {
                    break;
                }

                // 切换预置点设置
                togglePTZPresetPanel();
                break;
            }

            case 51: {
                if (!(consumed = getUserVisibleHint())) {
                    break;
                }


                // 设置云台速度
                showPTZSpeedControlDialog();
                break;
            }

            case 54: {
                if (!(consumed = getUserVisibleHint())) {
                    break;
                }

                // 切换云台调节界面
                togglePTZAdjustPanel();
                break;
            }
        }

        return consumed;
    }

    @Override
    public void onFunctionViewLayout(View view, FunctionViewInfo info, int index) {
        // 不需要响应
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo info, int index, MotionEvent event) {
        // 不需要响应
        return false;
    }

    @Override
    public void onActionChange(int pointer) {
        // 每次控制开始前，都需要向日志系统中提交数据记录
        if (pointer != 15) {
            mIDisplayView.getLogger().ptzControl();
        }

        switch (pointer) {
            case 0: {
                mPTZControlPresenter.moveUp();
                break;
            }
            case 1: {
                mPTZControlPresenter.moveDown();
                break;
            }
            case 2: {
                mPTZControlPresenter.moveLeft();
                break;
            }
            case 3: {
                mPTZControlPresenter.moveRight();
                break;
            }

            case 15: {
                // 停止
                mPTZControlPresenter.stop();
                break;
            }
        }
    }

    /**
     * Binding a click listener makes this area clickable, so taps on it are consumed here with no
     * action.
     */
    @OnClick(R.id.display_ptz_area_fl)
    void onPTZAreaClicked() {

    }

    /**
     * 变焦、对焦按钮的按下与抬起处理
     */
    @OnTouch({R.id.display_ptz_adjust_zoom_dec_iv, R.id.display_ptz_adjust_zoom_sub_iv, R.id.display_ptz_adjust_focus_dec_iv, R.id.display_ptz_adjust_focus_sub_iv})
    boolean onPTZAdjustTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // The press starts a continuous zoom or focus move and shows the pressed icon. The
            // parent is asked not to intercept, so a scrolling parent cannot take the gesture
            // mid-hold.
            case MotionEvent.ACTION_DOWN: {
                // 记录云台控制日志
                mIDisplayView.getLogger().ptzControl();
                getView().getParent().requestDisallowInterceptTouchEvent(true);
                if (view.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {
                    // 缩小
                    mPTZControlPresenter.zoomOut();
                    mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_click_icon);
                } else if (view.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {
                    // 放大
                    mPTZControlPresenter.zoomIn();
                    mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_click_icon);
                } else if (view.getId() == R.id.display_ptz_adjust_focus_dec_iv) {
                    // 远焦
                    mPTZControlPresenter.focusFar();
                    mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_click_icon);
                } else if (view.getId() == R.id.display_ptz_adjust_focus_sub_iv) {
                    // 近焦
                    mPTZControlPresenter.focusNear();
                    mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_click_icon);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            // Release or cancel restores the normal icon and sends stop for any of the four
            // buttons; after that the parent may intercept again.
            case MotionEvent.ACTION_UP: {
                if (view.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {
                    // 缩小
                    mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_normal_icon);
                    mPTZControlPresenter.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {
                    // 放大
                    mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_normal_icon);
                    mPTZControlPresenter.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_focus_dec_iv) {
                    // 远焦
                    mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_normal_icon);
                    mPTZControlPresenter.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_focus_sub_iv) {
                    // 近焦
                    mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_normal_icon);
                    mPTZControlPresenter.stop();
                }
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }

        // Returning true keeps the up and cancel events coming to this handler; without them the
        // move would not be stopped.
        return true;
    }

    /**
     * 切换预置点设置状态
     */
    private void togglePTZPresetPanel() {
        // The child fragment is created and added only on the first open. Later opens and closes
        // only switch the container and the child's visibility hint.
        if (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE) {
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            mLiveView.showHalfPTZLayout();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);

            mPTZPresetFragment.setUserVisibleHint(false);
        } else {
            mDisplayPtzPresetFl.setVisibility(View.VISIBLE);
            mLiveView.showAllPTZLayout();

            if (mPTZPresetFragment != null) {
                mPTZPresetFragment.setUserVisibleHint(true);
            } else {
                PTZPresetFragment fragment = new PTZPresetFragment();
                fragment.setIDisplayView(mIDisplayView);
                fragment.setPTZPresenter(mPTZControlPresenter);
                mPresetView = fragment;
                mPTZPresetFragment = fragment;
                // The add allows state loss, and the "#1" tag is the one initView looks up when
                // removing a stale fragment after recreation.
                ActivityUtils.addFragmentToActivityStateLoss(getChildFragmentManager(), fragment, R.id.display_ptz_preset_fl, PTZPresetFragment.class.getSimpleName() + "#1");
            }

            // 更新指示条的状态
            updateIndicator(mPTZFunction2List.indexOf(mViewHelper.getFunctionView(48)), mPTZFunction2List.size());
        }

        // Whichever way the preset panel went, the adjust panel and the more layout end up closed,
        // leaving at most one sub-panel open.
        setPtzAdjustPlanVisibility(View.GONE);

        if (mLiveView.ptzMoreLayoutIsShowing()) {
            mLiveView.showHidePtzMoreLayout(false);
            mViewHelper.setPressStatus(93, false, true);
        }
    }

    /**
     * 切换PTZ调节控制的显隐藏
     */
    private void togglePTZAdjustPanel() {
        // Showing the adjust panel makes the live layout full height and moves the indicator to
        // key 54. Hiding it shrinks the layout and hides the indicator.
        if (mDisplayPtzAdjustSv.getVisibility() == View.VISIBLE) {
            mDisplayPtzAdjustSv.setVisibility(View.GONE);
            mLiveView.showHalfPTZLayout();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
        } else {
            mDisplayPtzAdjustSv.setVisibility(View.VISIBLE);
            mLiveView.showAllPTZLayout();

            updateIndicator(mPTZFunction2List.indexOf(mViewHelper.getFunctionView(54)), mPTZFunction2List.size());
        }

        // Any visible preset panel is closed and its child told it is hidden, keeping the panels
        // exclusive.
        if (mDisplayPtzPresetFl.getVisibility() != View.GONE) {
            mPTZPresetFragment.setUserVisibleHint(false);
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            mViewHelper.setPressStatus(48, false, true);
        }

        if (mLiveView.ptzMoreLayoutIsShowing()) {
            mLiveView.showHidePtzMoreLayout(false);
            mViewHelper.setPressStatus(93, false, true);
        }
    }

    /**
     * 切换更多设置的菜单
     */
    private void togglePTZMorePanel() {

        // Closing the more layout does not unpress key 93 here; callers such as closePtzSubPanel
        // set that state themselves.
        if (mLiveView.ptzMoreLayoutIsShowing()) {
            mLiveView.showHidePtzMoreLayout(false);
        } else {
            mLiveView.showHalfPTZLayout();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
            mLiveView.showHidePtzMoreLayout(true);
            // 更新指示条的状态
            updateIndicator(mPTZFunction2List.indexOf(mViewHelper.getFunctionView(93)), mPTZFunction2List.size());
        }

        if (mDisplayPtzPresetFl.getVisibility() != View.GONE) {
            mPTZPresetFragment.setUserVisibleHint(false);
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            mViewHelper.setPressStatus(48, false, true);
        }

        setPtzAdjustPlanVisibility(View.GONE);
    }

    private void setPtzAdjustPlanVisibility(int visibility) {
        // Acts only on a real change, so key 54's press state is not reset needlessly; the null
        // check covers calls before views are bound.
        if (mDisplayPtzAdjustSv != null && mDisplayPtzAdjustSv.getVisibility() != visibility) {
            mDisplayPtzAdjustSv.setVisibility(visibility);
            mViewHelper.setPressStatus(54, visibility == View.VISIBLE, true);
        }
    }

    @Override
    public void showPresetResult(List<PTZPreset> list, String previewAddr) {
        // Results are forwarded to the preset view on the UI thread. mPresetView is set only once
        // the preset fragment has been created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresetView.showPresetResult(list, previewAddr);
            }
        });
    }

    @Override
    public void showNewPresetCapture(boolean isLocal, String filePath) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresetView.showNewPresetCapture(isLocal, filePath);
            }
        });

    }

    @Override
    public void showHideSelfCheck(boolean isSelfCheck) {
        // The dialog is created on first use and kept. The end signal closes it after 500 ms, and
        // the success toast appears only if it is still showing then.
        if (isSelfCheck) {
            if (mSelfCheckDialog == null) {
                mSelfCheckDialog = new SelfCheckDialog(requireContext());
            }

            mSelfCheckDialog.show();
        } else {

            // 结束后延迟
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSelfCheckDialog != null && mSelfCheckDialog.isShowing()) {
                        mSelfCheckDialog.dismiss();
                        JAIconToast.show(requireContext(), R.mipmap.yt_success_icon, SrcStringManager.SRC_devicesetting_camera_calibration);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void showSpeedLevelDialog() {
        showPTZSpeedControlDialog();
    }

    public void showPtzGestureTipsDialog() {
        // A showing dialog is dismissed first. The reuse branch then clears the check box and
        // shows it again, so each call starts unchecked.
        if (mEnableGestureTipsDialog != null && mEnableGestureTipsDialog.isShowing()) {
            mEnableGestureTipsDialog.dismiss();
        }

        // The first call shows the dialog before styling its title, content and check views, then
        // installs the listener.
        if (mEnableGestureTipsDialog == null) {
            mEnableGestureTipsDialog = new CommonCheckDialog(requireContext());
            mEnableGestureTipsDialog.show();
            mEnableGestureTipsDialog.setCancelable(false);
            mEnableGestureTipsDialog.setCanceledOnTouchOutside(false);
            mEnableGestureTipsDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mEnableGestureTipsDialog.mCheckTv.setText(SrcStringManager.SRC_do_not_tip_always);
            mEnableGestureTipsDialog.setCheckMargins(18, 18, 13);
            mEnableGestureTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mEnableGestureTipsDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mEnableGestureTipsDialog.setTitleTopMargin(9);
            mEnableGestureTipsDialog.mContentTv.setText(SrcStringManager.SRC_preview_camera_sliding_screen_opening);
            mEnableGestureTipsDialog.mContentTv.setGravity(Gravity.START);
            mEnableGestureTipsDialog.setContentMargins(17, 15,17,15);
            mEnableGestureTipsDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    // Confirm turns gesture control on through the presenter.
                    mPTZControlPresenter.setPtzGestureEnable();
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void dismiss(boolean isConfirm) {
                    // Runs on any dismissal, confirmed or not; a ticked box tells the presenter to
                    // stop showing this tip.
                    if (mEnableGestureTipsDialog.getChecked()) {
                        mPTZControlPresenter.neverTipsGestureEnable();
                    }
                }
            });
        } else {
            mEnableGestureTipsDialog.setChecked(false);
            mEnableGestureTipsDialog.show();
        }
    }

    @Override
    public void updatePtzGesture(boolean enable) {
        mLiveView.updatePtzGesture(enable);
    }

    @Override
    public void updatePtzGuard(int position, boolean close) {
        // Ignored until the preset fragment has been created.
        if (mPresetView != null) {
            mPresetView.updatePtzGuard(position, close);
        }
    }

    @Override
    public void updateSpeedDialog(int speed) {
        // Selects the option whose value matches. The dialog exists only after the first
        // showPTZSpeedControlDialog call, which is also where configSpeed is first requested.
        if (mPTZSpeedDialog != null) {
            mPTZSpeedDialog.setPositionViaValue(speed);
        }
    }

    /**
     * 显示配置速度的弹窗
     */
    protected final void showPTZSpeedControlDialog() {
        // Built once with three options in high (8), medium (6), low (3) order. Picking one sends
        // the value to the presenter and logs it.
        if (mPTZSpeedDialog == null) {
            mPTZSpeedDialog = new MultiItemDialog(getContext(), 111);
            mPTZSpeedDialog.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int type, MultiItemData data, int position) {
                    mPTZControlPresenter.setSpeed(data.getValue());

                    // 设置当前云台速度，输出日志系统中
                    mIDisplayView.getLogger().pTZRate(data.getValue());

                    return false;
                }
            });
            mPTZSpeedDialog.show();
            mPTZSpeedDialog.mTitleTv.setText(SrcStringManager.SRC_play_PTZ_speed_grade);
            mPTZSpeedDialog.enableCancelButton();
            mPTZSpeedDialog.mConfirmTv.setTextColor(getResources().getColor(R.color.src_c1));
            List<MultiItemData> list = new ArrayList<>();
            MultiItemData highLevel = new MultiItemData();
            highLevel.setValue(MAX_PTZ_SPEED_VALUE);
            highLevel.setTitle(getSourceString(SrcStringManager.SRC_high));
            list.add(highLevel);
            MultiItemData middleLevel = new MultiItemData();
            middleLevel.setValue(6);
            middleLevel.setTitle(getSourceString(SrcStringManager.SRC_centre));
            list.add(middleLevel);
            MultiItemData lowLevel = new MultiItemData();
            lowLevel.setValue(3);
            lowLevel.setTitle(getSourceString(SrcStringManager.SRC_low));
            list.add(lowLevel);
            mPTZSpeedDialog.setData(list);
        }

        // The current speed is requested on every open, not only when the dialog is first built.
        mPTZControlPresenter.configSpeed();
        if (!mPTZSpeedDialog.isShowing()) {
            mPTZSpeedDialog.show();
        }
    }

    /**
     * 更新指示条位置
     */
    private void updateIndicator(int index, final int size) {
        // Out-of-range input and an unbound indicator are ignored. The indicator is hidden until
        // the posted runnable can place it.
        if (index < 0 || size < 0 || index >= size) {
            return;
        }

        if (mDisplayPtzControlIv == null) {
            return;
        }

        mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
        // Posted so that the widths are read after layout. If either width is still 0, the
        // indicator simply stays invisible.
        mDisplayPtzControlIv.post(new Runnable() {
            @Override
            public void run() {
                int ivWidth = mDisplayPtzControlIv.getWidth();
                int parentWidth = mDisplayPtzControl2Rv.getWidth();

                if (ivWidth <= 0 || parentWidth <= 0) {
                    return;
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDisplayPtzControlIv.getLayoutParams();
                if (params != null) {
                    // 计算偏移量，单位是item个数，每个item占size分之一
                    params.setMarginStart((int) (parentWidth / size * (index + 0.5f) - ivWidth / 2f));
                    mDisplayPtzControlIv.setLayoutParams(params);
                    mDisplayPtzControlIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 通知预置点设置的打开状态改变
     * @param dropDownState 速度弹窗是否正在显示
     */
    private void notifyPresetStatusChange(boolean dropDownState) {
        // Sends both flags together; receivers read the same two keys in onContactAvailable.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ptz_preset_open", mDisplayPtzPresetFl.getVisibility() == View.VISIBLE);
        bundle.putBoolean("ptz_speed_open", dropDownState);
        ContactBridge.sendByStick(this, bundle);
    }

    /**
     * 关闭所有云台子面板及弹窗
     */
    private void closePtzSubPanel() {
        // 关闭巡航设置、自检设置
        if (mLiveView.ptzMoreLayoutIsShowing()) {
            togglePTZMorePanel();
            mViewHelper.setPressStatus(93, false, false);
        }

        // 关闭云台调节功能弹窗
        if (mDisplayPtzAdjustSv.getVisibility() == View.VISIBLE) {
            togglePTZAdjustPanel();
            mViewHelper.setPressStatus(54, false, false);
        }

        // 关闭预置点功能
        if (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE) {
            togglePTZPresetPanel();
            mViewHelper.setPressStatus(48, false, false);
        }

        // 关闭速度调节的界面
        if (mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing()) {
            mPTZSpeedDialog.dismiss();
        }

        // 关闭设备自检提示界面
        if (mSelfCheckDialog != null && mSelfCheckDialog.isShowing()) {
            mSelfCheckDialog.dismiss();
        }
    }

    @Override
    public Object onContactAvailable(Bundle bundle) {
        // Only differences from the current state trigger a switch, so an echo of this fragment's
        // own state changes nothing.
        if (bundle == null) {
            return null;
        }
        // 仅仅在预置点状态不一致时，才触发界面切换
        if (bundle.containsKey("ptz_preset_open")) {
            boolean preset = bundle.getBoolean("ptz_preset_open", false);
            if (preset != (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE)) {
                // The toggle is posted to the container's queue and skipped once the fragment is
                // detached or being removed. The press state below is set at once.
                mDisplayPtzPresetFl.post(() -> {
                    if (!isDetached() && !isRemoving()) {
                        togglePTZPresetPanel();
                    }
                });

                // 更新FunctionView状态
                mViewHelper.setPressStatus(48, preset, false);
            }
        }

        // 同步调节速度弹窗的显示状态
        if (bundle.containsKey("ptz_speed_open")) {
            // A true flag opens (and refreshes) the speed dialog; a false flag closes it if it is
            // showing.
            if (bundle.getBoolean("ptz_speed_open", false)) {
                showPTZSpeedControlDialog();
            } else {
                if (mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing()) {
                    mPTZSpeedDialog.dismiss();
                }
            }
        }

        // 功能不可用时关闭子面板
        if (bundle.containsKey("bundle_enable_state") && !bundle.getBoolean("bundle_enable_state")) {
            closePtzSubPanel();
        }

        return null;
    }

    @Override
    public String bridgeTag() {
        // Bridge tag for both sending and receiving; every other party must use the same string.
        return "PTZ_CHANGE";
    }

    /**
     * Handles the electronic-zoom buttons. A long press sends a 0.1 step and a tap sends a 1 step;
     * onUp resets the icon and stops scaling. Any id other than the decrease button is treated as
     * the increase button.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            if (mScaleViewID == R.id.display_ptz_adjust_scale_dec_iv) {
                mPTZControlPresenter.scaleOut(0.1f);
                mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_click_icon);
            } else {
                mPTZControlPresenter.scaleIn(0.1f);
                mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_click_icon);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mScaleViewID == R.id.display_ptz_adjust_scale_dec_iv) {
                mPTZControlPresenter.scaleOut(1f);
                mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_click_icon);
            } else {
                mPTZControlPresenter.scaleIn(1f);
                mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_click_icon);
            }

            return super.onSingleTapUp(e);
        }

        /**
         * Called from onTouch on every up or cancel, so scaleStop is sent even after a single tap.
         */
        public void onUp() {
            if (mScaleViewID == R.id.display_ptz_adjust_scale_dec_iv) {
                mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_normal_icon);
            } else {
                mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);
            }

            mPTZControlPresenter.scaleStop();
        }
    }
}
