/*
 * Drives the landscape controls of a live preview: a reversed horizontal bar of function buttons
 * along the bottom, a vertical bar on the right, and two frame layouts that host a light panel and
 * a PTZ panel as child fragments. Two presenters report device capabilities and playback events
 * through the IView callbacks. Those callbacks insert or remove buttons in mFunctionList and
 * mRightFunctionList through mViewHelper, and clicks and touches on the buttons are routed back
 * into the presenters. State is exchanged with other views through five ContactBridge bridges
 * tagged Live, float, Light, PTZ and PTZ_CHANGE, which init registers and onDestroyView
 * unregisters. A call moves through mCallStatus, and call(), showCallResult and showHangupResult
 * re-broadcast it on the Live bridge.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.jagles.util.Memory;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.ActivityUtils;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.PermissionManager;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.TalkPopupWindow;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.mvpdisplay.contact.LiveConfig4LandContact;
import com.bravora.modulemain.mvpdisplay.contact.LiveControlContact;
import com.bravora.modulemain.mvpdisplay.contact.PTZControlContact;
import com.bravora.modulemain.mvpdisplay.presenter.LiveConfig4LandPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.LiveControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PTZControlPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the view for both presenters, as the state listener for both button adapters, and as
 * the ContactBridge bridge tagged "Live" that exchanges the call_status key.
 */
public class LiveControl4LandFragment extends DisplayFragment implements LiveConfig4LandContact.IView,
        LiveControlContact.IView, DisplayFunctionRecyclerAdapter.FunctionViewStateListener, ContactBridge.Bridge {

    private static final String TAG = LiveControl4LandFragment.class.getSimpleName();

    /**
     * Keys for the capability flags and the visibility that onSaveInstanceState writes and
     * onCreateView reads back when the fragment is recreated.
     */
    private static final String BUNDLE_SUPPORT_PANORAMA = "SUPPORT_PANORAMA";
    private static final String BUNDLE_SUPPORT_LIGHT = "SUPPORT_LIGHT";
    private static final String BUNDLE_SUPPORT_DEFINITION = "SUPPORT_DEFINITION";
    private static final String BUNDLE_SUPPORT_PTZ = "SUPPORT_PTZ";
    private static final String BUNDLE_IS_VISIBLE = "IS_VISIBLE";

    @BindView(R2.id.display_function_control_land_rv)
    JARecyclerView mDisplayFunctionControlLandRv;
    @BindView(R2.id.display_function_right_land_rv)
    JARecyclerView mDisplayFunctionRightLandRv;
    @BindView(R2.id.display_light_control_land_fl)
    FrameLayout mDisplayLightControlLandFl;
    @BindView(R2.id.display_ptz_control_land_fl)
    FrameLayout mDisplayPTZControlLandFl;

    /**
     * Set in onCreateView when saved state exists. Together with mIsVisible it makes
     * onSelectScreenChanged replay a landscape orientation change once, after which it is cleared.
     */
    private boolean mRestore;
    /**
     * Bottom bar contents in adapter order. The bar's layout manager is reversed, so index 0 is
     * drawn at the far end. The bind and unbind callbacks compute insertion points from the
     * indexes of keys already in this list.
     */
    private final List<FunctionViewInfo> mFunctionList = new ArrayList<>();
    /**
     * Capability flags set by the bind callbacks. handleCallResult and showHangupResult read them
     * to rebuild the bottom bar around the call buttons, and they survive recreation through the
     * saved state.
     */
    private boolean mSupportPanorama;
    private boolean mSupportLight;
    private boolean mSupportDefinition;
    private boolean mSupportPtz;
    /**
     * Restored from saved state, where it was written from getUserVisibleHint rather than from
     * this field.
     */
    private boolean mIsVisible;
    // 横屏下的对讲弹窗
    private TalkPopupWindow mTalkDialog;
    /**
     * Created on the first denial of the record permission and reused for later denials.
     */
    private AlertDialog mRecordDialog;
    /**
     * Zero-based channel numbers that failed to open because the channel was full. showPlayError
     * adds to it and sorts it, and the PTZ bridge replaces its contents with a list received from
     * elsewhere.
     */
    private final ArrayList<Integer> mMultiChannelOpenFailedList = new ArrayList<>();

    /**
     * Adapter for the bottom bar. Bind callbacks pass it to mViewHelper.bindView together with
     * mFunctionList.
     */
    private DisplayFunctionRecyclerAdapter mLandFunctionAdapter;
    /**
     * Clarity picker, built on the first showDefinitionWindow call and reused afterwards.
     */
    private MultiItemWrapperWindow mDefinitionWindow;
    /**
     * Right bar contents. init fills it with three entries so that index 2 exists when
     * bindFullScreenFunction places key 97 there.
     */
    private final List<FunctionViewInfo> mRightFunctionList = new ArrayList<>();
    private DisplayFunctionRecyclerAdapter mRightFunctionAdapter;
    /**
     * The light and PTZ panels are created on first open, then shown or hidden by toggling their
     * frame layout and setUserVisibleHint.
     */
    private Fragment mLightFragment;
    private DisplayFragment mPTZFragment;

    /**
     * Both presenters are created with the fragment, receive the arguments in setArguments and are
     * registered in addPresenters. The PTZ presenter is created only in bindPTZFunction and
     * dropped in unbindPTZFunction.
     */
    private final LiveConfig4LandContact.Presenter mLiveConfigPresenter = new LiveConfig4LandPresenter();
    private final LiveControlContact.Presenter mLiveControlPresenter = new LiveControlPresenter();
    private PTZControlContact.Presenter mPTZControlPresenter;
    private int mCallStatus = -1; // -1. 空闲 0. 呼叫中 1. 文本框 2. 音频框
    /**
     * Stored by onRenderInit and used only to show loading when the float bridge asks for a
     * reconnect.
     */
    private RenderPipe mRenderPipe;
    /**
     * Full-screen guide overlay, removed on a playback error, on turning to portrait and in
     * onDestroyView.
     */
    Controller mScreenGuide;

    // 触发横屏光源动作时发送,供给浮动视图栏做对应处理
    private static final String KEY_BUNDLE_LIGHT_OPEN = "light_panel_open";
    /**
     * Receives requests to open or close the light panel. It acts only when the requested state
     * differs from the frame layout's current visibility, so showLightPanel and its float-view
     * toggling are not re-run for a state already in place.
     */
    private final ContactBridge.Bridge mLightBridge = new ContactBridge.Bridge() {
        @Override
        public String bridgeTag() {
            return "Light";
        }

        @Override
        public Object onContactAvailable(Bundle bundle) {
            if (bundle == null) {
                return null;
            }
            boolean isOpen = bundle.getBoolean(KEY_BUNDLE_LIGHT_OPEN, false);
            boolean currentOpen = mDisplayLightControlLandFl.getVisibility() == View.VISIBLE;
            if (isOpen != currentOpen) {
                showLightPanel(isOpen);
            }
            return null;
        }
    };

    // 触发横屏云台动作时发送，供给浮动视图栏对应做处理
    private static final String KEY_BUNDLE_PTZ_OPEN = "ptz_open";
    /**
     * Carries mMultiChannelOpenFailedList between views, next to the PTZ open flag.
     */
    private static final String KEY_BUNDLE_CHANNEL_OPEN_STATE_LIST = "channel_open_state_list";
    /**
     * Receives the PTZ panel open state and, separately, the list of channels that failed to open.
     * Both keys are optional and are handled independently.
     */
    private final ContactBridge.Bridge mPTZBridge = new ContactBridge.Bridge() {
        @Override
        public String bridgeTag() {
            return "PTZ";
        }

        @Override
        public Object onContactAvailable(Bundle bundle) {
            if (bundle == null) {
                return null;
            }
            if (bundle.containsKey(KEY_BUNDLE_PTZ_OPEN)) {
                boolean isOpen = bundle.getBoolean(KEY_BUNDLE_PTZ_OPEN, false);
                boolean currentOpen = mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE;
                if (isOpen != currentOpen) {
                    // Closing here mirrors the OnDismissListener set in initPTZFragment, but it
                    // also tells the child fragment that it is no longer visible.
                    if (isOpen) {
                        showPTZLandLayout();
                    } else {
                        if (mPTZFragment != null) {
                            mPTZFragment.setUserVisibleHint(false);
                        }
                        mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
                        mDisplayPTZControlLandFl.setVisibility(View.GONE);
                    }
                }
            }
            if (bundle.containsKey(KEY_BUNDLE_CHANNEL_OPEN_STATE_LIST)) {
                ArrayList<Integer> channelOpenFailedList = bundle.getIntegerArrayList(KEY_BUNDLE_CHANNEL_OPEN_STATE_LIST);
                // The old list is cleared before copying, so a null list in the bundle leaves it
                // empty.
                mMultiChannelOpenFailedList.clear();
                if (channelOpenFailedList != null) {
                    mMultiChannelOpenFailedList.addAll(channelOpenFailedList);
                }
            }
            return null;
        }
    };

    private static final String KEY_BUNDLE_PTZ_CHANGE = "bundle_enable_state";
    /**
     * onContactAvailable ignores incoming bundles. notifyPtzEnableStatusChange sends the panel's
     * enable state under this bridge with the bundle_enable_state key.
     */
    private final ContactBridge.Bridge mPtzChangeBridge = new ContactBridge.Bridge() {
        @Override
        public String bridgeTag() {
            return "PTZ_CHANGE";
        }

        @Override
        public Object onContactAvailable(Bundle bundle) {
            return null;
        }
    };

    // 接收浮动视图悬浮消息
    private static final String KEY_BUNDLE_FLOAT_PLAY_PROMPT = "play_prompt";
    /**
     * Keys shared with the floating view bar. The send helpers near the end of the class fill the
     * prompt, error, visibility and battery keys, and mFloatBridge reads the cruise, visibility,
     * connect and action keys.
     */
    private static final String KEY_BUNDLE_FLOAT_PLAY_PROMPT_ICON = "play_prompt_iv";
    private static final String KEY_BUNDLE_FLOAT_PLAY_PROMPT_BUTTON = "play_prompt_btn";
    private static final String KEY_BUNDLE_FLOAT_PLAY_ERROR = "play_error";
    private static final String KEY_BUNDLE_FLOAT_PLAY_ACTION = "play_action";
    private static final String KEY_BUNDLE_FLOAT_PLAY_PROMPT_CONN = "play_prompt_conn";
    private static final String KEY_BUNDLE_FLOAT_PLAY_NEED_CONNECT = "play_need_connect";
    private static final String KEY_BUNDLE_FLOAT_CRUISE_OPT = "cruise_opt";
    private static final String KEY_BUNDLE_FLOAT_DISPLAY_VISIBILITY = "float_display_visibility";
    private static final String KEY_BUNDLE_FLOAT_BATTERY_POWER_LOW = "bundle_show_battery_power_low_prompt";

    /**
     * Handles commands from the floating view bar. Each bundle triggers at most one command,
     * checked in the order cruise, visibility, reconnect, play, and nothing happens while the
     * fragment is not user-visible.
     */
    @SuppressWarnings("ConstantConditions")
    private final ContactBridge.Bridge mFloatBridge = new ContactBridge.Bridge() {
        @Override
        public Object onContactAvailable(Bundle bundle) {
            if (!getUserVisibleHint()) {
                return null;
            }
            if (bundle.containsKey(KEY_BUNDLE_FLOAT_CRUISE_OPT)) {
                if (bundle.getBoolean(KEY_BUNDLE_FLOAT_CRUISE_OPT)) {
                    // Cruise is logged and announced only when the presenter reports that it
                    // started. Stopping is logged and requested unconditionally.
                    if (mLiveControlPresenter.startCruise()) {
                        mIDisplayView.getLogger().criuseOn(1);
                        showToast(SrcStringManager.SRC_preview_turn_on_auto_cruise);
                    }
                } else {
                    mIDisplayView.getLogger().criuseOn(0);
                    mLiveControlPresenter.stopCruise();
                }
            } else if (bundle.containsKey(KEY_BUNDLE_FLOAT_DISPLAY_VISIBILITY)) {
                boolean isShow = bundle.getBoolean(KEY_BUNDLE_FLOAT_DISPLAY_VISIBILITY);
                togglePlayViewVisibility(isShow);
            } else if (bundle.containsKey(KEY_BUNDLE_FLOAT_PLAY_PROMPT_CONN)) {
                if (bundle.getBoolean(KEY_BUNDLE_FLOAT_PLAY_PROMPT_CONN)) {
                    // Loading and reconnect run only once the surface exists. The connect prompt
                    // is cleared in either case.
                    if (isSurfaceCreated()) {
                        mRenderPipe.showLoading(getChannel());
                        mLiveControlPresenter.reconnectAndPlay();
                    }
                    showPlayPromptOnFloat(null, 0);
                }
            } else if (bundle.containsKey(KEY_BUNDLE_FLOAT_PLAY_ACTION)) {
                if (bundle.getBoolean(KEY_BUNDLE_FLOAT_PLAY_ACTION)) {
                    mLiveControlPresenter.startPlay();
                }
            }
            return null;
        }

        @Override
        public String bridgeTag() {
            return "float";
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null state means the fragment is being recreated. mRestore records that for init
        // and onSelectScreenChanged.
        if (savedInstanceState != null) {
            mRestore = true;
            mSupportPanorama = savedInstanceState.getBoolean(BUNDLE_SUPPORT_PANORAMA);
            mSupportLight = savedInstanceState.getBoolean(BUNDLE_SUPPORT_LIGHT);
            mSupportDefinition = savedInstanceState.getBoolean(BUNDLE_SUPPORT_DEFINITION);
            mSupportPtz = savedInstanceState.getBoolean(BUNDLE_SUPPORT_PTZ);
            mIsVisible = savedInstanceState.getBoolean(BUNDLE_IS_VISIBLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_SUPPORT_PANORAMA, mSupportPanorama);
        outState.putBoolean(BUNDLE_SUPPORT_LIGHT, mSupportLight);
        outState.putBoolean(BUNDLE_SUPPORT_DEFINITION, mSupportDefinition);
        outState.putBoolean(BUNDLE_SUPPORT_PTZ, mSupportPtz);
        // Saves the live visibility hint rather than mIsVisible, so a second recreation reflects
        // what the user last saw.
        outState.putBoolean(BUNDLE_IS_VISIBLE, getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Only the two presenters created with the fragment get the arguments here. The PTZ
        // presenter receives getArguments() when bindPTZFunction creates it.
        if (args != null) {
            mLiveConfigPresenter.setArguments(args);
            mLiveControlPresenter.setArguments(args);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_live_ctrl_4_land_layout;
    }

    @Override
    protected void addPresenters() {
        // Only the two presenters that always exist are registered. The PTZ presenter's lifetime
        // is handled by bindPTZFunction and unbindPTZFunction.
        addToPresenters(mLiveConfigPresenter);
        addToPresenters(mLiveControlPresenter);
    }

    @Override
    public void onRenderInit(RenderPipe pipe) {
        // The pipe is kept for the reconnect branch of mFloatBridge.
        mRenderPipe = pipe;
        super.onRenderInit(pipe);
        if (mLiveControlPresenter != null && mViewHelper != null) {
            // Key 97 is the button that onFunctionViewClicked maps to switchFullScreen. Its
            // pressed state is synced with the presenter only once it has been bound into the
            // right bar.
            FunctionViewInfo fullScreenFunction = mViewHelper.getFunctionView(97);
            if (mRightFunctionList.indexOf(fullScreenFunction) >= 0) {
                boolean isFullScreen = mLiveControlPresenter.isVideoFullScreen();
                mViewHelper.setPressStatus(fullScreenFunction, isFullScreen, false);
            }
        }
    }

    /**
     * Builds both bars, asks the config presenter to configure functions, selects the current
     * channel and registers the bridges. The bind callbacks look up keys 28, 31 and 25 in
     * mFunctionList and pass both adapters to mViewHelper, so the lists and adapters must exist
     * before configFunction runs.
     */
    @Override
    protected void init() {
        // 获取屏幕宽高
        Size screenSize = getScreenSize();
        // 初始化底部的控功能栏
        mFunctionList.add(mViewHelper.getFunctionView(28));
        // The starting keys are 28, 31 and 25, which the switch in onFunctionViewClicked treats as
        // sound, record and capture. With the reversed layout, 28 is drawn at the far end.
        mFunctionList.add(mViewHelper.getFunctionView(31));
        mFunctionList.add(mViewHelper.getFunctionView(25));

        mLandFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // Both adapters get the same setup from the screen height read above.
        mLandFunctionAdapter.setAutoLayout(0, screenSize.getHeight());
        mLandFunctionAdapter.setViewType(3);
        mLandFunctionAdapter.setFunctionViewStateListener(this);
        mLandFunctionAdapter.setData(mFunctionList);
        mViewHelper.bindAdapter2View(mLandFunctionAdapter);
        // reverseLayout is true, so the first list entry sits at the end of the horizontal bar
        // rather than at its start.
        mDisplayFunctionControlLandRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDisplayFunctionControlLandRv.setAdapter(mLandFunctionAdapter);

        // 初始化右部的功能栏
        FunctionViewInfo placeholderFunction = mViewHelper.getFunctionView(3);
        // Three entries fill the right bar so that index 2 exists for key 97 and for child 2,
        // which showFullScreenGuide highlights.
        mRightFunctionList.add(placeholderFunction);
        mRightFunctionList.add(placeholderFunction);
        mRightFunctionList.add(placeholderFunction);

        mRightFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mRightFunctionAdapter.setAutoLayout(0, screenSize.getHeight());
        mRightFunctionAdapter.setViewType(3);
        mRightFunctionAdapter.setFunctionViewStateListener(this);
        mRightFunctionAdapter.setData(mRightFunctionList);
        mViewHelper.bindAdapter2View(mRightFunctionAdapter);
        mDisplayFunctionRightLandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionRightLandRv.setAdapter(mRightFunctionAdapter);

        // Runs after both adapters are built, because the bind callbacks below pass
        // mLandFunctionAdapter and mRightFunctionAdapter to mViewHelper.
        mLiveConfigPresenter.configFunction();
        // Copied before onSelectScreenChanged, which clears mRestore after replaying the landscape
        // change. The copy still drives the child-fragment cleanup below.
        boolean restore = mRestore;
        onSelectScreenChanged(false, 0, getChannel());

        // Starts with the panel enabled. setEnabled also forwards the state to the live presenter.
        setEnabled(true, false);

        // Registers this fragment and the four inner bridges. onDestroyView unregisters the same
        // five.
        ContactBridge.register(this);
        ContactBridge.register(mFloatBridge);
        ContactBridge.register(mLightBridge);
        ContactBridge.register(mPTZBridge);
        ContactBridge.register(mPtzChangeBridge);

        if (restore) {
            // On recreation the child FragmentManager can restore the old light and PTZ children.
            // They are removed because mLightFragment and mPTZFragment start null and would
            // otherwise be added a second time.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(LightControlFragment.class.getSimpleName());
            if (fragment != null) {
                ActivityUtils.removeFragment(getChildFragmentManager(), fragment);
            }
            fragment = getChildFragmentManager().findFragmentByTag(PTZControl4LandFragment.class.getSimpleName());
            if (fragment != null) {
                ActivityUtils.removeFragment(getChildFragmentManager(), fragment);
            }
            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, the same kind of value
            // that onConfigurationChanged forwards. In every other case the restore flag is
            // cleared.
            if (mRestore && mIsVisible) {
                mLiveControlPresenter.screenOrientationChange(2);
            } else {
                mRestore = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only for the visible fragment and only after the surface exists. Stale
        // error and connect prompts are cleared first.
        if (getUserVisibleHint() && isSurfaceCreated()) {
            // 清除异常提示
            showErrorPromptOnFloat(null);
            // 清除连接提示
            showPlayPromptOnFloat(null, 0);
            // 恢复播放
            mLiveControlPresenter.onResume();
            mLiveControlPresenter.startPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, the PTZ gesture setting is read again from the
        // presenter. isPtzGestureEnable is called with true here and with false in onScroll.
        if (isVisibleToUser && null != mPTZControlPresenter) {
            updatePtzGesture(mPTZControlPresenter.isPtzGestureEnable(true));
        }
    }

    @Override
    public void onPause() {
        // Teardown runs only for the visible fragment, matching the condition in onResume, and
        // finishes before super.onPause.
        if (getUserVisibleHint()) {
            mLiveControlPresenter.onPause();
            // 停止播放
            mLiveControlPresenter.stopPlay();
            // 停止录制
            mLiveControlPresenter.stopAllRecord();
            // 关闭声音
            mLiveControlPresenter.enableSound(false, true);
            // 禁用操作面板
            showPanelState(false);
            // 对讲
            if (mTalkDialog != null && mTalkDialog.isShowing()) {
                // If the talk popup is open, a synthetic ACTION_UP is passed through
                // onFunctionViewTouch. The release path then runs as if the user had lifted the
                // finger: the float action resumes, the popup closes and talk is released. A null
                // container is acceptable because case 37 does not read it.
                FunctionViewInfo talkBack = mViewHelper.getFunctionView(37);
                mViewHelper.setPressStatus(talkBack, false, false);
                long eventTime = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(eventTime, eventTime + 100, MotionEvent.ACTION_UP, 0, 0, 0);
                this.onFunctionViewTouch(null, talkBack, 0, event);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the five bridges registered in init, then dismisses and drops both dialogs
        // so that no window outlives the view.
        ContactBridge.unregister(this);
        ContactBridge.unregister(mLightBridge);
        ContactBridge.unregister(mPTZBridge);
        ContactBridge.unregister(mPtzChangeBridge);
        ContactBridge.unregister(mFloatBridge);
        if (mTalkDialog != null) {
            if (mTalkDialog.isShowing()) {
                mTalkDialog.dismiss();
            }
            mTalkDialog = null;
        }
        if (mRecordDialog != null) {
            if (mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();
            }
            mRecordDialog = null;
        }
        // init appends to mFunctionList and mRightFunctionList, so clearing them keeps a later
        // init from stacking new entries on top of the old ones.
        mMultiChannelOpenFailedList.clear();
        mRightFunctionList.clear();
        mFunctionList.clear();
        // The guide is removed and nulled so that later checks for a non-null mScreenGuide skip
        // it.
        if (mScreenGuide != null) {
            mScreenGuide.remove();
            mScreenGuide = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait first publishes the current call, light and PTZ state through their
        // bridges, then closes the landscape-only popups and the light panel. The notify calls
        // must run before the light frame is hidden, because notifyLightStatusChange reads its
        // visibility.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            notifyCallStatusChange();
            notifyLightStatusChange();
            notifyPTZStatusChange();
            if (mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            dismissDisplayModeWindow();
            mDisplayLightControlLandFl.setVisibility(View.GONE);
            if (mLightFragment != null) {
                mLightFragment.setUserVisibleHint(false);
            }
            if (mScreenGuide != null) {
                mScreenGuide.remove();
            }
            // 若选中全屏模式，则取消该模式
            FunctionViewInfo fullScreenFun = mViewHelper.getFunctionView(97);
            // Full screen is turned off by clearing key 97's pressed state and calling
            // switchFullScreen, the same toggle the click handler uses.
            if (fullScreenFun != null && fullScreenFun.isPressed()) {
                mViewHelper.setPressStatus(fullScreenFun, false, false);
                mLiveControlPresenter.switchFullScreen();
            }
        }

        // Only the visible fragment forwards orientation changes to the presenter, whatever the
        // new orientation is.
        if (getUserVisibleHint()) {
            mLiveControlPresenter.screenOrientationChange(newConfig.orientation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 104 is the one call() passes with PERMISSION_RECORD. A negative first
        // result is PackageManager.PERMISSION_DENIED, and it opens the dialog that leads to the
        // permission settings.
        if (grantResults.length > 0) {
            if (requestCode == 104 && grantResults[0] < 0) {
                showRecordDialog();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled, boolean isInvalid) {
        // The base class runs first, then the live presenter receives the same enabled and invalid
        // flags.
        super.setEnabled(enabled, isInvalid);
        mLiveControlPresenter.setEnabled(enabled, isInvalid);
    }

    @Override
    public boolean back(boolean singlePress) {
        // While the fragment is visible, Back requests portrait and returns false instead of
        // delegating to super.
        if (getUserVisibleHint()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        } else {
            return super.back(singlePress);
        }
    }

    @Override
    public void onScroll(int direction) {
        // Swipe directions 1 to 4 map to left, right, up and down, and any other value stops the
        // PTZ. Gestures are ignored unless the fragment is visible, a PTZ presenter exists and its
        // gesture flag is on.
        if (getUserVisibleHint() && null != mPTZControlPresenter && mPTZControlPresenter.isPtzGestureEnable(false)) {
            switch (direction) {
                case 1:
                    mPTZControlPresenter.moveLeft();
                    break;
                case 2:
                    mPTZControlPresenter.moveRight();
                    break;
                case 3:
                    mPTZControlPresenter.moveUp();
                    break;
                case 4:
                    mPTZControlPresenter.moveDown();
                    break;
                default:
                    mPTZControlPresenter.stop();
                    break;
            }
        }
    }

    @Override
    public void onFunctionViewLayout(View view, FunctionViewInfo function, int index) {
    }

    /**
     * Switches every presenter and the PTZ child to the new channel and closes the light panel. On
     * a restored, visible instance it also replays a landscape orientation change once, then
     * clears mRestore so later channel switches skip that step.
     */
    @Override
    public void onSelectScreenChanged(boolean supportCapture, int sign, int channel) {
        // Live Presenter 相关
        mLiveControlPresenter.selectChannel(channel);
        // Config Presenter 相关
        mLiveConfigPresenter.selectChannel(channel);
        if (mPTZControlPresenter != null) {
            mPTZControlPresenter.selectChannel(channel);
        }
        // 隐藏灯光组件
        showLightPanel(false);
        // 云台
        if (mPTZFragment != null) {
            mPTZFragment.onSelectScreenChanged(supportCapture, sign, channel);
        }
        if (mRestore && mIsVisible) {
            mLiveControlPresenter.screenOrientationChange(2);
            mRestore = false;
        }
    }

    /**************************** Live Config Presenter 相关功能 **********************************/

    @Override
    public void bindDefinitionFunction() {
        // Inserts the clarity button (key 10) after the sound button, unless it is already
        // present. Example: with [28, 31, 25] the sound index is 0, so key 10 is bound at index 1.
        // Without key 28, the position is one before the record button.
        mSupportDefinition = true;
        FunctionViewInfo definition = mViewHelper.getFunctionView(10);
        // 若清晰度不存在，则显示清晰度
        if (!mFunctionList.contains(definition)) {
            int sound = mFunctionList.indexOf(mViewHelper.getFunctionView(28));
            // 若声音按钮不存在，则根据录像按钮的位置放置清晰度
            if (sound == -1) {
                int record = mFunctionList.indexOf(mViewHelper.getFunctionView(31));
                mViewHelper.bindView(10, mFunctionList, record - 1, false, mLandFunctionAdapter);
            } else {
                mViewHelper.bindView(10, mFunctionList, sound + 1, false, mLandFunctionAdapter);
            }
        }
    }

    @Override
    public void unbindDefinitionFunction() {
        mSupportDefinition = false;
        mViewHelper.unbindView(10, mFunctionList);
    }

    @Override
    public void bindPanoramaFunction() {
        // Key 43 is bound at the index that the capture button (key 25) holds at the time of the
        // call.
        mSupportPanorama = true;
        // 若全景模式不存在
        FunctionViewInfo panorama = mViewHelper.getFunctionView(43);
        if (!mFunctionList.contains(panorama)) {
            int capture = mFunctionList.indexOf(mViewHelper.getFunctionView(25));
            mViewHelper.bindView(43, mFunctionList, capture, false, mLandFunctionAdapter);
        }
    }

    @Override
    public void unbindPanoramaFunction() {
        mSupportPanorama = false;
        mViewHelper.unbindView(43, mFunctionList);
    }

    @Override
    public void bindLightFunction() {
        // Unlike the other bind methods, there is no presence check. Key 70 is bound one past the
        // capture index, so capture at index 2 gives index 3.
        mSupportLight = true;
        int capture = mFunctionList.indexOf(mViewHelper.getFunctionView(25));
        mViewHelper.bindView(70, mFunctionList, capture + 1, false, mLandFunctionAdapter);
    }

    @Override
    public void bindCallFunction() {
        // 若呼叫按钮不存在，则显示呼叫按钮
        FunctionViewInfo callFun = mViewHelper.getFunctionView(19);
        // The call button goes right after the light button, or after capture when light is
        // absent. Example: with [28, 10, 31, 25, 70] the index is 4 and the button is inserted at
        // 5. If neither key is present, index -1 becomes 0 and the button goes first. This path
        // uses List.add directly, not mViewHelper.bindView.
        if (!mFunctionList.contains(callFun)) {
            int index = mFunctionList.indexOf(mViewHelper.getFunctionView(70));
            index = index < 0 ? mFunctionList.indexOf(mViewHelper.getFunctionView(25)) : index;
            mFunctionList.add(index + 1, mViewHelper.getFunctionView(19));
        } else {
            // 设置图标
            mViewHelper.setImageResId(19, false, R.mipmap.hp_talkback_normal_icon);
        }
    }

    @Override
    public void bindCommunicationFunction() {
        // The icon is swapped after bindCallFunction, so it wins over the icon that
        // bindCallFunction sets when the button already exists.
        bindCallFunction();
        mViewHelper.setImageResId(19, false,
                R.mipmap.icon_preview_hp_battery_call_normal);
    }

    @Override
    public void bindPTZFunction() {
        // Keys 0 and 22 are added as a pair, and onFunctionViewClicked maps key 22 to the PTZ
        // panel. Before the surface exists they are appended to the list directly; after that they
        // go through bindView with the adapter.
        mSupportPtz = true;
        // 开启云台功能
        FunctionViewInfo ptzFun = mViewHelper.getFunctionView(22);
        // 若云台控制按钮未显示，则显示云台按钮
        if (!mFunctionList.contains(ptzFun)) {
            // 若画面已创建，则通过适配器绑定
            if (isSurfaceCreated()) {
                mViewHelper.bindView(0, mFunctionList, mLandFunctionAdapter);
                mViewHelper.bindView(22, mFunctionList, mLandFunctionAdapter);
            } else {
                mFunctionList.add(mViewHelper.getFunctionView(0));
                mFunctionList.add(ptzFun);
            }
        }
        // 配置 presenter
        if (mPTZControlPresenter == null && getArguments() != null) {
            // The presenter is created once and kept until unbindPTZFunction. It needs the
            // fragment arguments, so without them the PTZ buttons can appear while onScroll still
            // ignores swipes.
            mPTZControlPresenter = new PTZControlPresenter();
            mPTZControlPresenter.setArguments(getArguments());
            mPTZControlPresenter.selectChannel(getChannel());
        }
    }

    @Override
    public void unbindPTZFunction() {
        // Returns early once the fragment is detached from the activity, leaving mSupportPtz and
        // the presenter unchanged.
        if (getActivity() == null) {
            return;
        }
        mSupportPtz = false;
        // 移除云台相关按钮
        mViewHelper.unbindView(0, mFunctionList);
        mViewHelper.unbindView(22, mFunctionList);
        // 消除 presenter
        mPTZControlPresenter = null;
    }

    @Override
    public void unbindLightFunction() {
        // Key 70 is unbound only when it is found in the bottom bar.
        if (mFunctionList.indexOf(mViewHelper.getFunctionView(70)) > -1) {
            mViewHelper.unbindView(70, mFunctionList);
        }
    }

    @Override
    public void bindFullScreenFunction() {
        // Key 97 goes to index 2 of the right bar, the slot that showFullScreenGuide highlights.
        mViewHelper.bindView(97, mRightFunctionList, 2, true, mRightFunctionAdapter);
        showFullScreenGuide();
    }

    // 展示全屏下的指引蒙层
    private void showFullScreenGuide() {
        // The guide is shown when the setting preference asks for it. Posting to the RecyclerView
        // defers the lookup until the queued layout has run, so child 2 can exist. The checks
        // inside drop the guide if the fragment went away or the bar was hidden in the meantime.
        final SettingSharePreferencesManager manager = new SettingSharePreferencesManager(getContext(), "setting");
        if (manager.shouldShowFullScreenGuide()) {
            mDisplayFunctionRightLandRv.post(() -> {
                if (isDetached() || isRemoving() || mDisplayFunctionRightLandRv.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Child 2 is the view for the entry that bindFullScreenFunction placed at index 2.
                // If there is no child there, nothing is shown.
                View target = mDisplayFunctionRightLandRv.getChildAt(2);
                if (target != null) {
                    // Tapping inside the highlighted circle removes the overlay.
                    HighlightOptions customHighlight = new HighlightOptions.Builder().setOnClickListener(v -> {
                        mScreenGuide.remove();
                    }).build();
                    // The guide listener receives the preferences manager. The global layout
                    // listener receives the inflated guide view together with the highlighted
                    // target.
                    mScreenGuide = NewbieGuide.with(this)
                            .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.live_full_screen_new_guide_layout)
                                    .setOnLayoutInflatedListener((view, controller) -> view.getViewTreeObserver()
                                            .addOnGlobalLayoutListener(new LiveControl4LandFragmentGuideLayoutListener(this, view, target)))
                                    .addHighLightWithOptions(target, HighLight.Shape.CIRCLE, 0, 0, customHighlight)).alwaysShow(true)
                            .setOnGuideChangedListener(new LiveControl4LandFragmentGuideListener(this, manager))
                            .setLabel("NEW_FULL_SCREEN_GUIDE").build();
                    mScreenGuide.show();
                }
            });
        }
    }

    /**************************** Live Control Presenter 相关功能 **********************************/

    @Override
    public boolean onFunctionViewTouch(View container, FunctionViewInfo function, int position, MotionEvent event) {
        // Only key 37 is handled as a touch. A press shows the talk popup and starts talking; a
        // lift or cancel resumes the float action, closes the popup and releases talk. True
        // consumes the gesture, and every other key returns false. The popup is created on the
        // first press and reused after that.
        switch (function.getKey()) {
            case 37:
                // 开启对讲（长按）
                Context context = getContext();
                if (context == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The float view's timed action is told false on press and true on
                        // release, so it stays paused while the user holds the button.
                        setFloatViewTimeAction(false);
                        if (mTalkDialog == null) {
                            mTalkDialog = new TalkPopupWindow(context);
                        }
                        mTalkDialog.show();
                        mLiveControlPresenter.talk(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setFloatViewTimeAction(true);
                        mTalkDialog.dismiss();
                        mLiveControlPresenter.releaseTalk();
                        break;
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onFunctionViewClicked(View container, FunctionViewInfo function, int position) {
        // Record (31) and clarity (10) return false. Every other key, handled here or not, returns
        // true.
        switch (function.getKey()) {
            case 97:
                // 切换全屏
                mLiveControlPresenter.switchFullScreen();
                break;
            case 22:
                // 显示云台
                showPTZLandLayout();
                break;
            case 70:
                // 点击横屏灯光按钮
                showLightPanel(true);
                break;
            case 28:
                // 关闭或开启声音
                mLiveControlPresenter.enableSound(!function.isPressed(), false);
                mViewHelper.setPressStatus(27, !function.isPressed(), false);
                mViewHelper.setPressStatus(81, !function.isPressed(), false);
                break;
            case 34:
                // 结束呼叫
                mLiveControlPresenter.hangup();
                break;
            case 25:
                // 拍照
                capture();
                break;
            case 31:
                // 录制
                record(!function.isPressed());
                return false;
            case 43:
                // 展开 720 显示
                showDisplayModeWindow(container);
                break;
            case 10:
                // The picker opens only when the config presenter allows a clarity switch.
                if (mLiveConfigPresenter.canSwitchDefinition()) {
                    // 显示清晰度显示窗口
                    showDefinitionWindow(container);
                }
                return false;
            case 19:
                call(function);
                break;
        }
        return true;
    }

    private void capture() {
        // Without write permission the method only requests it, so the user has to tap again after
        // granting. 52428800 bytes is 50 × 1024 × 1024; with less free space a failure toast is
        // shown instead.
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
        } else {
            // 至少需要 50MB 空间
            if (Memory.hasEnoughMemory(52428800)) {
                mLiveControlPresenter.capture();
            } else {
                showToast(SrcStringManager.SRC_play_screenshot_fail);
            }
        }
    }

    private void record(boolean isStart) {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
        } else {
            if (isStart) {
                mLiveControlPresenter.startRecord();
            } else {
                // Stopping passes the panel's current enable state to the presenter.
                mLiveControlPresenter.stopRecord(mViewHelper.isSetEnable());
            }
        }
    }

    @Override
    public void showPanelState(boolean enable) {
        // After the global enable state is applied, the record views (keys 30 and 31) each get
        // their own setEnableStatus call while pressed. hideRecordStatus explicitly disables both
        // once recording ends on a disabled panel.
        mViewHelper.setEnableStatus(enable);
        // 录像图标在鸠取录像的过程中应保持不变
        FunctionViewInfo recording = mViewHelper.getFunctionView(30);
        if (recording != null && recording.isPressed()) {
            mViewHelper.setEnableStatus(recording);
        }
        FunctionViewInfo record = mViewHelper.getFunctionView(31);
        if (record != null && record.isPressed()) {
            mViewHelper.setEnableStatus(record);
        }
    }

    @Override
    public void showStreamState(int type) {
        // Key 10 is pressed for stream type 0, the value carried by the HD item in
        // showDefinitionWindow.
        mViewHelper.setPressStatus(10, type == 0, true);
    }

    /**
     * Ignored unless the fragment is resumed. On success the call layout is built, and status 2 or
     * 1 is chosen by two-way support; on failure the status goes back to -1. The call button gets
     * setEnableStatus at the end because call() disabled it.
     */
    @Override
    public void showCallResult(boolean success, boolean needEnableAudio) {
        if (!isResumed()) {
            return;
        }
        if (success) {
            handleCallResult(needEnableAudio);
            if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
                mLiveControlPresenter.talk(true);
                showToast(SrcStringManager.SRC_preview_call_success);
                mCallStatus = 2; // 音视频
            } else {
                JAToast.show(getContext(), SrcStringManager.SRC_preview_speak_prompt);
                mCallStatus = 1; // 文本
            }
        } else {
            if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
                showToast(SrcStringManager.SRC_preview_call_fail);
            } else {
                JAToast.show(getContext(), SrcStringManager.SRC_preview_intercom_fail);
                notifyCallingStatusChange(false);
            }
            mCallStatus = -1;
        }
        notifyCallStatusChange();
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(19));
    }

    /**
     * Rebuilds the bottom bar for an active call. With two-way talk, hang-up (key 34) is bound at
     * the call button's index. Without two-way talk, clarity moves to the record index, the PTZ
     * keys are removed, and keys 0, 37, 34 and 0 are bound at callReference+1 to +4 before the
     * call key (19) is removed. Example: callReference 1 places them at 2, 3, 4 and 5.
     */
    private void handleCallResult(boolean audioEnabled) {
        if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
            int call = mFunctionList.indexOf(mViewHelper.getFunctionView(19));
            mViewHelper.bindView(34, mFunctionList, call, true, mLandFunctionAdapter);
            mViewHelper.getFunctionView(34).setSize(0);
        } else {
            // 根据清晰度、云台、全景的支持情况确定通话按钮的位置
            int callReference = 0;
            if (mSupportDefinition || mSupportPtz) {
                int record = mFunctionList.indexOf(mViewHelper.getFunctionView(31));
                if (mSupportDefinition) {
                    mViewHelper.unbindView(10, mFunctionList);
                    mViewHelper.bindView(10, mFunctionList, record, false, mLandFunctionAdapter);
                }
                if (mSupportPtz) {
                    // 暂时移除云台按钮
                    mViewHelper.unbindView(0, mFunctionList);
                    mViewHelper.unbindView(22, mFunctionList);
                }
                // callReference is read again after the moves above, because moving clarity and
                // removing the PTZ keys shift the record button's index.
                callReference = mFunctionList.indexOf(mViewHelper.getFunctionView(31));
            } else {
                if (!mSupportPanorama) {
                    callReference = mFunctionList.indexOf(mViewHelper.getFunctionView(31));
                } else {
                    callReference = mFunctionList.indexOf(mViewHelper.getFunctionView(43));
                }
            }

            mViewHelper.bindView(0, mFunctionList, callReference + 1, false, mLandFunctionAdapter);
            mViewHelper.bindView(37, mFunctionList, callReference + 2, false, mLandFunctionAdapter);
            mViewHelper.bindView(34, mFunctionList, callReference + 3, false, mLandFunctionAdapter);
            mViewHelper.bindView(0, mFunctionList, callReference + 4, false, true, mLandFunctionAdapter);
            mViewHelper.unbindView(19, mFunctionList);
            mViewHelper.getFunctionView(34).setSize(1);

            // PTZ key 22 is bound again after the call keys, without an index and without its
            // companion key 0.
            if (mSupportPtz) {
                mViewHelper.bindView(22, mFunctionList, mLandFunctionAdapter);
            }

            // Light is moved to the index the capture button holds after the call keys were
            // inserted.
            if (mSupportLight) {
                mViewHelper.unbindView(70, mFunctionList);
                int capture = mFunctionList.indexOf(mViewHelper.getFunctionView(25));
                mViewHelper.bindView(70, mFunctionList, capture, false, mLandFunctionAdapter);
            }
        }
        // 若声音需要开启
        if (audioEnabled) {
            mViewHelper.setPressStatus(27, true, false);
            mViewHelper.setPressStatus(28, true, false);
            mViewHelper.setPressStatus(81, true, false);
            mLiveControlPresenter.enableSound(true, false);
        }
    }

    /**
     * Undoes handleCallResult. Talk is released only for an audio call on a two-way device. Key 0
     * is unbound twice because the text-call layout bound it at two positions. Clarity is rebound
     * only for devices without two-way talk, since only that path moved it.
     */
    @Override
    public void showHangupResult(boolean needResetAudio) {
        if (mLiveConfigPresenter.isSupportTwoWayTalk() && mCallStatus == 2) {
            mLiveControlPresenter.releaseTalk();
            showToast(SrcStringManager.SRC_preview_call_ended);
        }
        mCallStatus = -1;
        // 终止双向通话
        mViewHelper.unbindView(0, mFunctionList);
        mViewHelper.unbindView(37, mFunctionList);
        mViewHelper.unbindView(34, mFunctionList);
        mViewHelper.unbindView(0, mFunctionList);

        if (mSupportDefinition && !mLiveConfigPresenter.isSupportTwoWayTalk()) {
            // 若有清晰度选择
            mViewHelper.unbindView(10, mFunctionList);
            // Clarity is bound again without an index, after being unbound from the record
            // position that handleCallResult gave it.
            mViewHelper.bindView(10, mFunctionList, mLandFunctionAdapter);
        }
        // 还原呼叫按钮
        mViewHelper.bindView(19, mFunctionList, mLandFunctionAdapter);
        // 还原云台操控状态
        if (mSupportPtz) {
            mViewHelper.unbindView(22, mFunctionList);
            mViewHelper.bindView(0, mFunctionList, mLandFunctionAdapter);
            mViewHelper.bindView(22, mFunctionList, mLandFunctionAdapter);

        }
        // 还原灯光状态
        if (mSupportLight) {
            mViewHelper.unbindView(70, mFunctionList);
            int capture = mFunctionList.indexOf(mViewHelper.getFunctionView(25));
            mViewHelper.bindView(70, mFunctionList, capture + 1, false, mLandFunctionAdapter);
        }
        // 关闭声音
        if (needResetAudio) {
            mViewHelper.setPressStatus(27, false, false);
            mViewHelper.setPressStatus(28, false, false);
            mViewHelper.setPressStatus(81, false, false);
            mLiveControlPresenter.enableSound(false, false);
        }
        notifyCallStatusChange();
    }

    /**
     * Maps a playback error to a float prompt, then disables the panel and cleans up. -60 clears
     * the other prompts and shows the dormant prompt, -90 only shows the battery-low prompt, and
     * the rest show an error prompt. A full channel on a multi-channel device shows a toast of the
     * failed channels and returns before any cleanup.
     */
    @Override
    public void showPlayError(int error, int channel) {
        // Becomes false only in the default case, so generic failures skip the update of keys 66,
        // 63, 72 and 6.
        boolean updateIOTFunction = true; // 是否更新物联网功能
        if (error == -60) {
            // 休眠
            showErrorPromptOnFloat(null);
            showPowerLowPromptOnFloat(null);
            showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_camera_dormant), R.mipmap.icon_view_dormant);
        } else if (error == -90) {
            // 电量低
            showPowerLowPromptOnFloat(getSourceString(SrcStringManager.SRC_alarm_battery_low));
        } else {
            String errorMessage;
            switch (error) {
                case -20:
                    errorMessage = getSourceString(SrcStringManager.SRC_play_error_tips_2);
                    break;
                case -30:
                    // 通道已满
                    if (mLiveConfigPresenter.isMultiChannelDevice()) {
                        if (!mMultiChannelOpenFailedList.contains(channel)) {
                            mMultiChannelOpenFailedList.add(channel);
                        }
                        // The comparator follows Integer's natural order, so the list is sorted
                        // ascending.
                        Collections.sort(mMultiChannelOpenFailedList, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer o1, Integer o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mMultiChannelOpenFailedList.size(); i++) {
                            sb.append(mMultiChannelOpenFailedList.get(i) + 1);
                            if (i != mMultiChannelOpenFailedList.size() - 1) {
                                sb.append(", ");
                            }
                        }

                        showToast(getSourceString(SrcStringManager.SRC_channel) + sb.toString() + getSourceString(SrcStringManager.SRC_device_view_tip));
                        return;
                    } else {
                        errorMessage = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
                    }
                    break;
                case -40:
                    // 服务已关闭
                    errorMessage = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                    break;
                case -130:
                    // 流量使用超限
                    errorMessage = getSourceString(SrcStringManager.SRC_devicesetting_4G_traffic);
                    break;
                default:
                    // 无法播放
                    errorMessage = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);
                    updateIOTFunction = false;
                    break;
            }
            // Only the default case produces the generic playback-failure text, which is the one
            // showErrorPromptOnFloat checks for needConnect.
            showErrorPromptOnFloat(errorMessage);
        }
        // The panel is disabled before notifyPtzEnableStatusChange, which reads isSetEnable.
        mViewHelper.setEnableStatus(false);
        notifyPtzEnableStatusChange();
        // 更新电量指示及物联网功能
        if (updateIOTFunction) {
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(6));
        }
        // 停止录制
        mLiveControlPresenter.stopAllRecord();
        // 若存在通话，断开
        if (mCallStatus != -1) {
            // A call in any non-idle state, including calling (0), is hung up, and the talk popup
            // is closed too.
            mLiveControlPresenter.hangup();
            if (mTalkDialog != null && mTalkDialog.isShowing()) {
                mTalkDialog.dismiss();
            }
        }
        if (mScreenGuide != null) {
            mScreenGuide.remove();
            mScreenGuide = null;
        }
    }

    @Override
    public void handleBatteryLowPower() {
        // Applies setEnableStatus to keys 63 and 72, two of the four keys showPlayError updates.
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
    }

    @Override
    public void hlsLiveStreamStartPlay() {
        hidePlayButton();
    }

    @Override
    public void hlsLiveStreamStopPlay() {
        // The panel stays disabled until show4FirstFrame sees a disabled panel and enables it
        // again.
        showPlayButton();
        showPanelState(false);
    }

    @Override
    public void showBatteryReconnectTips() {
        showToast(getSourceString(SrcStringManager.SRC_preview_wake_camera_prompt), true);
    }

    @Override
    public void show4FirstFrame(int firstFrameTime) {
        // The first frame enables a disabled panel and clears the prompts. It then re-applies the
        // sound button's pressed state, because onPause and the hang-up path can turn sound off.
        if (!mViewHelper.isSetEnable()) {
            // 隐藏连接、异常信息
            showErrorPromptOnFloat(null);
            showPlayPromptOnFloat(null, 0);
            // 恢复操作区域
            showPanelState(true);
        }
        FunctionViewInfo soundFun = mViewHelper.getFunctionView(28);
        mLiveControlPresenter.enableSound(soundFun.isPressed(), false);
    }

    @Override
    public void showCaptureResult(boolean success, String fileUri, boolean isUndistort) {
        // runOnUiThread runs the float-view changes on the main thread, whichever thread delivered
        // the result.
        super.showCaptureResult(success, fileUri, isUndistort);
        if (getActivity() != null && success) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 隐藏浮动栏
                    togglePlayViewVisibility(false);
                    setFloatViewVisible(false);
                }
            });
        }
    }

    @Override
    public void showRecordStatus(int status) {
        // Keys 31 and 30 are marked pressed before super shows the status. showPanelState looks at
        // that pressed state.
        mViewHelper.setPressStatus(31, true, false);
        mViewHelper.setPressStatus(30, true, false);
        super.showRecordStatus(status);
    }

    @Override
    public void hideRecordStatus() {
        mViewHelper.setPressStatus(31, false, false);
        mViewHelper.setPressStatus(30, false, false);
        super.hideRecordStatus();
        // On a disabled panel, the two record views had their own setEnableStatus call while
        // pressed, so they are disabled explicitly now.
        if (!mViewHelper.isSetEnable()) {
            FunctionViewInfo recordDisplay = mViewHelper.getFunctionView(30);
            FunctionViewInfo record = mViewHelper.getFunctionView(31);
            mViewHelper.setEnableStatus(recordDisplay, false);
            mViewHelper.setEnableStatus(record, false);
        }
    }

    /**
     * Opening creates the light child on first use, or refreshes its channel argument and
     * visibility. The float view is hidden while the panel is open and shown again when it closes.
     */
    private void showLightPanel(boolean open) {
        if (open) {
            mDisplayLightControlLandFl.setVisibility(View.VISIBLE);
            if (mLightFragment == null) {
                initLightFragment();
            } else {
                Bundle bundle = mLightFragment.getArguments();
                if (bundle == null) {
                    // A null arguments bundle is replaced by a new one that holds only the
                    // channel.
                    bundle = new Bundle();
                }
                bundle.putInt("channel", mLiveConfigPresenter.getCurrentChannel());
                mLightFragment.setArguments(bundle);
                mLightFragment.setUserVisibleHint(true);
            }
            setFloatViewVisible(false);
        } else {
            mDisplayLightControlLandFl.setVisibility(View.GONE);
            if (mLightFragment != null) {
                mLightFragment.setUserVisibleHint(false);
            }
            setFloatViewVisible(true);
        }
    }

    private void initLightFragment() {
        // Adds double_light and channel to the bundle returned by getArguments() and passes it to
        // the child, so this fragment's arguments must be non-null here.
        Bundle bundle = getArguments();
        boolean doubleLight = mLiveConfigPresenter.supportDoubleLight();
        bundle.putBoolean("double_light", doubleLight);
        bundle.putInt("channel", mLiveConfigPresenter.getCurrentChannel());
        LightControlFragment fragment = new LightControlFragment();
        fragment.setArguments(bundle);
        fragment.setIDisplayView(mIDisplayView);
        ActivityUtils.addFragmentToActivityWithTag(getChildFragmentManager(), fragment, R.id.display_light_control_land_fl);
        mLightFragment = fragment;
    }

    /**
     * The PTZ child shares this fragment's view helper and PTZ presenter. Its dismiss listener
     * brings the bottom bar back and hides the PTZ frame, the reverse of showPTZLandLayout.
     */
    private void initPTZFragment() {
        PTZControl4LandFragment fragment = new PTZControl4LandFragment();
        fragment.setIDisplayView(mIDisplayView);
        fragment.setViewHelper(mViewHelper);
        fragment.setPTZPresenter(mPTZControlPresenter);
        fragment.setOnDismissListener(new PTZControl4LandFragment.OnDismissListener() {
            @Override
            public void dismiss() {
                mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
                mDisplayPTZControlLandFl.setVisibility(View.GONE);
            }
        });
        ActivityUtils.addFragmentToActivityWithTag(getChildFragmentManager(), fragment, R.id.display_ptz_control_land_fl);
        mPTZFragment = fragment;
    }

    @Override
    public void showRecordingResult(boolean success, long duration) {
        // Integer division drops the milliseconds, so 65999 ms gives 65 s. The hour part is added
        // only when positive, the minute part when minutes or hours are positive, and the seconds
        // part in every case.
        int second = (int) (duration / 1000);
        int simpleSecond = DateUtil.parseSecond(second);
        int minute = DateUtil.parseMinute(second);
        int hour = DateUtil.parseHour(second);

        String msg = getSourceString(SrcStringManager.SRC_preview_record_completed);
        if (hour > 0) {
            msg += String.format((getSourceString(SrcStringManager.cloud_renewal_fee_hour)), hour);
        }
        if (minute > 0 || hour > 0) {
            msg += String.format((getSourceString(SrcStringManager.SRC_min)), minute);
        }
        msg += simpleSecond + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);
        showToast(msg);
    }

    /**
     * Built on the first call. The SD item carries stream value 1 and HD carries 0. A pick calls
     * changeStream, sets key 9 pressed for HD, and shows a toast only when the presenter accepted
     * the switch.
     */
    private void showDefinitionWindow(View caller) {
        if (mDefinitionWindow == null) {
            mDefinitionWindow = new MultiItemWrapperWindow(getContext(), 112);
            mDefinitionWindow.setTextType();
            mDefinitionWindow.showSelectLine(true);
            mDefinitionWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mDefinitionWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mDefinitionWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));
            mDefinitionWindow.setMinWidth((int) (DisplayUtil.dip2px(getContext(), 40)));
            // 设置view末尾 padding
            mDefinitionWindow.addHeight((int) (DisplayUtil.dip2px(getContext(), 11)));
            // The nine-patch chunk of the decoded bitmap lets the background stretch with the
            // window, and the empty Rect gives zero padding.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.bravora.modulesrc.R.mipmap.icon_window_select);
            byte[] chunk = bitmap.getNinePatchChunk();
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
            mDefinitionWindow.setBackground(ninePatchDrawable);

            List<MultiItemData> data = new ArrayList<>();
            MultiItemData SD = new MultiItemData();
            SD.setValue(1);
            SD.setTitle(getSourceString(SrcStringManager.SRC_SD));
            data.add(SD);
            MultiItemData HD = new MultiItemData();
            HD.setValue(0);
            HD.setTitle(getSourceString(SrcStringManager.SRC_HD));
            data.add(HD);

            mDefinitionWindow.setData(data);
            mDefinitionWindow.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int viewType) {
                    boolean rsl = mLiveControlPresenter.changeStream(data.getValue());
                    mViewHelper.setPressStatus(9, data.getValue() == 0, true);
                    if (rsl) {
                        showToast(data.getValue() == 0 ? SrcStringManager.SRC_play_changeHD_alert : SrcStringManager.SRC_preview_sd_mode_switch_success);
                    }
                    return false;
                }
            });
        }
        // Each show pre-selects the current stream type. The y offset is minus half the caller
        // height, for example -40 for an 80-pixel button.
        mDefinitionWindow.setPositionViaValue(mLiveControlPresenter.getStreamType());
        mDefinitionWindow.show(caller, 0, -(caller.getHeight() / 2));
    }

    /**
     * A tap while the PTZ panel is open goes only to the PTZ child. Otherwise, in landscape, it
     * closes an open light panel.
     */
    @Override
    public void onSingleClicked(int x, int y, int displayWidth, int displayHeight) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (isDetached() || isRemoving()) {
            return;
        }

        // The PTZ panel takes the tap and the method stops here, so the light check below is
        // skipped.
        if (mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE) {
            if (mPTZFragment != null) {
                mPTZFragment.onSingleClicked(x, y, displayWidth, displayHeight);
            }
            return;
        }

        if (getContext() != null
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDisplayLightControlLandFl.getVisibility() == View.VISIBLE) {
                mDisplayLightControlLandFl.setVisibility(View.GONE);
                if (mLightFragment != null) {
                    mLightFragment.setUserVisibleHint(false);
                }
            }
        }
    }

    /**
     * The bottom bar is left alone while the PTZ child is visible, because the PTZ frame takes its
     * place; the right bar follows show in every case. Hiding also closes the clarity and
     * display-mode popups.
     */
    private void togglePlayViewVisibility(boolean show) {
        if (mPTZFragment == null || !mPTZFragment.getUserVisibleHint()) {
            mDisplayFunctionControlLandRv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        mDisplayFunctionRightLandRv.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            if (mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            dismissDisplayModeWindow();
        }
    }

    /**************************** Call 特殊处理 **********************************/

    private void call(FunctionViewInfo function) {
        // A call needs the record permission. Without it, the system request with code 104 is made
        // and the method returns, leaving the user to tap again. The call button is disabled until
        // showCallResult or an incoming status enables it again.
        Context context = getContext();
        if (!PermissionUtil.isHasRecordPermission(context)) {
            requestPermissions(PermissionManager.PERMISSION_RECORD, 104);
            return;
        }

        // Devices without two-way talk lock the activity to its current rotation before the call
        // starts.
        if (!mLiveConfigPresenter.isSupportTwoWayTalk()) {
            // 仅支持文本直接锁死旋转方向
            int result = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            // Example: a display at Surface.ROTATION_90 locks SCREEN_ORIENTATION_LANDSCAPE, and
            // ROTATION_270 locks reverse landscape.
            switch (result) {
                case Surface.ROTATION_0:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        function.setEnabled(false);
        mViewHelper.notifyRelativeAdapter(function);
        if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
            showToast(SrcStringManager.SRC_preview_Initiating_call);
        } else {
            JAToast.show(context, SrcStringManager.SRC_preview_intercom_initiat);
            notifyCallingStatusChange(true);
        }
        mLiveControlPresenter.call();
        // Status 0 is set and broadcast right after the presenter call, so the counterpart view
        // disables its own call button through onContactAvailable.
        mCallStatus = 0;
        notifyCallStatusChange();
    }

    /**
     * Applies a call_status sent from the counterpart view, and ignores a repeated status.
     * Statuses 1 and 2 build the call layout without turning sound on. Idle tears down an
     * established call through showHangupResult(false). The new status is stored last, overwriting
     * the -1 that showHangupResult sets.
     */
    @Override
    public Object onContactAvailable(Bundle contact) {
        if (contact == null) {
            return null;
        }
        if (contact.containsKey("call_status")) {
            // -1. 空闲 0. 呼叫中 1. 文本框 2. 音频框
            int status = contact.getInt("call_status");
            if (mCallStatus != status) {
                // 呼叫状态改变
                switch (status) {
                    case 0:
                        // 呼叫中
                        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(19), false);
                        break;
                    case 1:
                    case 2:
                        // 文本框 音频框
                        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(19));
                        handleCallResult(false);
                        break;
                    default:
                        // 空闲中
                        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(19));
                        // 若存在通话，断开
                        if (mCallStatus == 1 || mCallStatus == 2) {
                            showHangupResult(false);
                        }
                        break;
                }
                mCallStatus = status;
            }
        }
        return null;
    }

    /**
     * Opening PTZ hides the light panel and hangs up any call first, then swaps the bottom bar for
     * the PTZ frame and creates or re-shows the child.
     */
    private void showPTZLandLayout() {
        // 隐藏光源模块
        if (mLightFragment != null) {
            mLightFragment.setUserVisibleHint(false);
            mDisplayLightControlLandFl.setVisibility(View.GONE);
        }
        // 结束呼叫
        if (mCallStatus != -1) {
            mLiveControlPresenter.hangup();
        }
        mDisplayFunctionControlLandRv.setVisibility(View.GONE);
        mDisplayPTZControlLandFl.setVisibility(View.VISIBLE);
        if (mPTZFragment == null) {
            initPTZFragment();
        } else {
            mPTZFragment.setUserVisibleHint(true);
        }
    }

    private void notifyCallStatusChange() {
        Bundle bundle = new Bundle();
        // Sent with this fragment as the bridge, under the same call_status key that
        // onContactAvailable reads.
        bundle.putInt("call_status", mCallStatus);
        ContactBridge.send(LiveControl4LandFragment.this, bundle);
    }

    private void notifyCallingStatusChange(boolean call) {
        Bundle bundle = new Bundle();
        // Sent only for devices without two-way talk: true from call() and false from a failed
        // showCallResult.
        bundle.putBoolean("calling_status", call);
        ContactBridge.send(LiveControl4LandFragment.this, bundle);
    }

    private void notifyLightStatusChange() {
        Bundle bundle = new Bundle();
        // Reads the light frame's visibility at send time, so callers must send before changing
        // it.
        bundle.putBoolean(KEY_BUNDLE_LIGHT_OPEN, mDisplayLightControlLandFl.getVisibility() == View.VISIBLE);
        ContactBridge.send(mLightBridge, bundle);
    }

    private void notifyPTZStatusChange() {
        Bundle bundle = new Bundle();
        // Sends the PTZ frame's visibility and the failed-channel list together, matching the two
        // keys that mPTZBridge reads.
        bundle.putBoolean(KEY_BUNDLE_PTZ_OPEN, mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE);
        bundle.putIntegerArrayList(KEY_BUNDLE_CHANNEL_OPEN_STATE_LIST, mMultiChannelOpenFailedList);
        ContactBridge.send(mPTZBridge, bundle);
    }

    private void notifyPtzEnableStatusChange() {
        Bundle bundle = new Bundle();
        // Reads isSetEnable, so it reflects whatever setEnableStatus applied last.
        bundle.putBoolean(KEY_BUNDLE_PTZ_CHANGE, mViewHelper.isSetEnable());
        ContactBridge.send(mPtzChangeBridge, bundle);
    }

    private void showPlayPromptOnFloat(String prompt, int icon) {
        Bundle bundle = new Bundle();
        // A null prompt with icon 0 is how onResume, show4FirstFrame and the float connect branch
        // clear the prompt.
        bundle.putString(KEY_BUNDLE_FLOAT_PLAY_PROMPT, prompt);
        bundle.putInt(KEY_BUNDLE_FLOAT_PLAY_PROMPT_ICON, icon);
        bundle.putBoolean(KEY_BUNDLE_FLOAT_PLAY_PROMPT_BUTTON, true);
        ContactBridge.send(mFloatBridge, bundle);
    }

    private void showPowerLowPromptOnFloat(String prompt) {
        Bundle bundle = new Bundle();
        // A null prompt clears the battery-low prompt, as the dormant branch of showPlayError uses
        // it.
        bundle.putString(KEY_BUNDLE_FLOAT_BATTERY_POWER_LOW, prompt);
        ContactBridge.send(mFloatBridge, bundle);
    }

    private void showErrorPromptOnFloat(String error) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_FLOAT_PLAY_ERROR, error);
        // When the error equals the generic playback-failure text on a single-channel device,
        // needConnect is set and playback stops. The play_prompt_conn branch of mFloatBridge is
        // the path that later calls reconnectAndPlay.
        if (error != null && mLiveConfigPresenter.isSingleChannel()) {
            boolean needConnect = error.equals(getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail));
            bundle.putBoolean(KEY_BUNDLE_FLOAT_PLAY_NEED_CONNECT, needConnect);
            if (needConnect) {
                mLiveControlPresenter.stopPlay();
            }
        }
        ContactBridge.send(mFloatBridge, bundle);
    }

    private void setFloatViewVisible(boolean visible) {
        Bundle bundle = new Bundle();
        // Uses the same visibility key that mFloatBridge reads to toggle both bars.
        bundle.putBoolean(KEY_BUNDLE_FLOAT_DISPLAY_VISIBILITY, visible);
        ContactBridge.send(mFloatBridge, bundle);
    }

    final void setFloatViewTimeAction(boolean play) {
        Bundle bundle = new Bundle();
        // Sends false on a talk press and true on release through the float bridge.
        bundle.putBoolean("float_display_action", play);
        ContactBridge.send(mFloatBridge, bundle);
    }

    private void showRecordDialog() {
        // Built and styled on first use, with show() called before titleTv and the other views are
        // changed. Later calls only show it again when it is hidden. Confirm opens the app's
        // permission page.
        if (mRecordDialog == null) {
            mRecordDialog = new AlertDialog(getContext());
            mRecordDialog.setFixWidth(true);
            mRecordDialog.show();
            mRecordDialog.titleTv.setVisibility(View.VISIBLE);
            mRecordDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_preview_APP_record_permiddion));
            mRecordDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_preview_allow_audio_permission));
            mRecordDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
            mRecordDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mRecordDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mRecordDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mRecordDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mRecordDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
            mRecordDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View clickView) {
                    if (clickView.getId() == CommonDialog.POSITIVE_ID) {
                        // 提示框【确定】按钮点击事件
                        PermissionUtil.gotoPermissionPage(getContext());
                    }
                }
            });
        }

        if (!mRecordDialog.isShowing()) {
            mRecordDialog.show();
        }
    }

    @Override
    public String bridgeTag() {
        // Tag of the Live bridge, whose onContactAvailable handles call_status.
        return "Live";
    }

    // 非支持功能，不实现
    @Override
    public boolean ptzMoreLayoutIsShowing() {
        return false;
    }

    /**
     * The remaining PTZ layout callbacks have empty bodies; the landscape PTZ controls are hosted
     * by the PTZ child fragment.
     */
    @Override
    public void showAllPTZLayout() {
    }

    @Override
    public void showHidePtzMoreLayout(boolean isHide) {
    }

    @Override
    public void showHalfPTZLayout() {
    }

    /**
     * setUserVisibleHint passes the presenter's gesture flag here. onScroll queries
     * isPtzGestureEnable itself rather than reading a stored value.
     */
    @Override
    public void updatePtzGesture(boolean enablePtzGesture) {
    }

}
