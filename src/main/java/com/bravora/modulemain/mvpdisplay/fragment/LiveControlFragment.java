/*
 * Drives the control panel under a live video view: it fills four lists of function buttons
 * (usual, minor, main and talk), binds each list to a horizontal row, and turns button clicks into
 * calls on a live-config presenter and a live-control presenter. The presenters call back through
 * the view interfaces to bind or unbind buttons, report play errors, call results, recording and
 * battery state. Panel state such as call status, light and PTZ panel visibility and prompts is
 * exchanged with other components through ContactBridge under the tags "Live", "Light", "PTZ",
 * "PTZ_CHANGE" and "float". These bridges are registered in init and unregistered in
 * onDestroyView. Light and PTZ sub-panels are child fragments created lazily and shown by swapping
 * frame visibility. Lifecycle hooks start and stop playback, recording and calls only while the
 * fragment's user-visible hint is set.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.jagles.util.Memory;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.ActivityUtils;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.PermissionManager;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.PtzMorePopupWindow;
import com.bravora.modulemain.dialog.TalkPopupWindow;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.mvpdisplay.contact.LiveConfigContact;
import com.bravora.modulemain.mvpdisplay.contact.LiveControlContact;
import com.bravora.modulemain.mvpdisplay.contact.PTZControlContact;
import com.bravora.modulemain.mvpdisplay.presenter.LiveConfigPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.LiveControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PTZControlPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: LiveControlFragment</p>
 * <p>Description: 视频操作Fragment, 有视频播放相关配置功能有关的</p>
 */
public class LiveControlFragment extends DisplayFragment implements LiveConfigContact.IView, LiveControlContact.IView
        , ContactBridge.Bridge, DisplayFunctionRecyclerAdapter.FunctionViewStateListener, AlertDialog.OnChannelAlertDialogClickListener {

    /**
     * First row of buttons, fed by mUsualFunctionList; it is hidden while the PTZ panel frame is
     * shown and restored when that panel is dismissed.
     */
    @BindView(R2.id.display_function_control_rv)    JARecyclerView mDisplayFunctionControlRv;
    /**
     * Container of the button rows; it swaps visibility with the light panel frame, so only one of
     * them is shown at a time.
     */
    @BindView(R2.id.display_function_layout_ll)     LinearLayout mDisplayFunctionControlLl;
    @BindView(R2.id.display_function_light_fl)      FrameLayout mDisplayFunctionLightFl;
    @BindView(R2.id.display_function_ptz_fl)      FrameLayout mDisplayFunctionPTZFl;
    /**
     * Row fed by mMinorFunctionList (light, call, PTZ or placeholder buttons); its parent frame
     * mDisplayFunctionControl2Fl is replaced by the talk frame while a call is connected.
     */
    @BindView(R2.id.display_function_control2_rv)   JARecyclerView mDisplayFunctionControl2Rv;
    /**
     * Row fed by mMainFunctionList, which initAdapter fills with the capture, sound and record
     * buttons.
     */
    @BindView(R2.id.display_function_control3_rv)   JARecyclerView mDisplayFunctionControl3Rv;
    @BindView(R2.id.display_function_control2_fl)   FrameLayout mDisplayFunctionControl2Fl;
    @BindView(R2.id.display_function_talk_fl)       FrameLayout mDisplayFunctionTalkFl;//对讲功能布局
    @BindView(R2.id.display_function_talk_rv)       JARecyclerView mDisplayFunctionTalkRv;//对讲功能布局
    @BindView(R2.id.display_live_control_fl)        FrameLayout mDisplayLiveControlFl;
    @BindView(R2.id.display_function_media_fl)      FrameLayout mDisplayFunctionMediaFl;

    /**
     * Both presenters are created with the fragment so that setArguments, which can run before
     * views exist, can forward the arguments to them at once.
     */
    private final LiveConfigContact.Presenter mLiveConfigPresenter = new LiveConfigPresenter();
    private final LiveControlContact.Presenter mLiveControlPresenter = new LiveControlPresenter();

    /**
     * Button lists are owned by this fragment and handed by reference to the adapters in
     * initAdapter, so the bind/unbind methods change a list in place and then notify an adapter or
     * go through mViewHelper.
     */
    protected final List<FunctionViewInfo> mUsualFunctionList = new ArrayList<>();
    protected final List<FunctionViewInfo> mMinorFunctionList = new ArrayList<>();
    private final List<FunctionViewInfo> mMainFunctionList = new ArrayList<>();
    private final List<FunctionViewInfo> mTalkFunctionList = new ArrayList<>();

    /**
     * Created lazily by bindPTZFunction only once arguments exist; every PTZ path (scrolling, the
     * PTZ panel, the more-menu) checks for null or relies on that call having run first.
     */
    private PTZControlContact.Presenter mPTZControlPresenter;

    private DisplayFunctionRecyclerAdapter mUsualFunctionAdapter;
    protected DisplayFunctionRecyclerAdapter mMinorFunctionAdapter;
    private DisplayFunctionRecyclerAdapter mMainFunctionAdapter;
    private DisplayFunctionRecyclerAdapter mTalkAdapter;
    /**
     * Set by onRenderInit; setDisplaySplitMode, showSplitWindow and the install-mode click
     * dereference it, so those paths need render initialisation to have happened.
     */
    private RenderPipe mRenderPipe;
    private AlertDialog mRecordDialog;
    private MultiItemWrapperWindow mSplitWindow;
    private MultiItemWrapperWindow mDefinitionWindow;
    private TalkPopupWindow mTalkDialog;

    private Fragment mLightFragment;
    private DisplayFragment mPTZFragment;

    /**
     * True only between a re-creation with saved state and the end of init, where it triggers
     * removal of child fragments restored by the system.
     */
    private boolean mRestore;

    /**
     * Guards the one-time start() call made on the first channel selection.
     */
    private boolean mIsStarted = false;
    //通话状态：-1 未通话，0 呼叫中，1 对讲中，2 双向通话中
    private int mCallStatus = -1;
    /**
     * Last split mode applied through setDisplaySplitMode; setEnabled re-applies it when the panel
     * is really re-enabled, and a full-screen visibility change (screen mode 2) resets it to 0.
     */
    private int mPreviousSplitMode;
    /**
     * Persisted under "SUPPORT_CRUISE" across re-creation so setEnabled can re-announce the cruise
     * button to the float bridge.
     */
    private boolean mSupportCruise;

    /**
     * 没有高电量，提示过的通道
     */
    private final List<Integer> showPowerLowDialogChannelList = new ArrayList<>();
    /**
     * Zero-based indexes of channels that failed to open on a multi-channel device; filled by
     * showPlayError and by the PTZ bridge, sent to PTZ-bridge receivers and cleared when the view
     * is destroyed.
     */
    private final ArrayList<Integer> mMultiChannelOpenFailedList = new ArrayList<>();

    @Override
    public void setArguments(Bundle args) {
        // Arguments go to both presenters as well as to the base class, so the presenters see the
        // same device and channel data as the fragment.
        super.setArguments(args);
        mLiveConfigPresenter.setArguments(args);
        mLiveControlPresenter.setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_live_ctrl_layout;
    }

    @Override
    protected void addPresenters() {
        addToPresenters(mLiveConfigPresenter);
        addToPresenters(mLiveControlPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null saved state marks a re-creation; init later uses mRestore to drop stale child
        // fragments, and the cruise flag is read back here before the view is built.
        if (savedInstanceState != null) {
            mRestore = true;
            mSupportCruise = savedInstanceState.getBoolean("SUPPORT_CRUISE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SUPPORT_CRUISE", mSupportCruise);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void init() {
        // initView must run first because it creates the adapters that the later bindAdapter2View
        // calls and the presenter callbacks use.
        initView();

        //先配置功能，再切换通道
        mLiveConfigPresenter.configFunction();
        // When the render surface is not ready yet, channel selection and start() are deferred;
        // onSelectScreenChanged calls start() itself the first time a channel is selected.
        if (isSurfaceCreated()) {
            //初始选择当前通道，更新UI
            onSelectScreenChanged(false, 0, getChannel());

            mLiveConfigPresenter.configPlayChannel();
            start();
        }
        // Each adapter is registered with mViewHelper so that status changes made by key
        // (setPressStatus, setEnableStatus) can refresh the row holding that button.
        mViewHelper.bindAdapter2View(mUsualFunctionAdapter);
        mViewHelper.bindAdapter2View(mMinorFunctionAdapter);
        mViewHelper.bindAdapter2View(mMainFunctionAdapter);
        mViewHelper.bindAdapter2View(mTalkAdapter);

        ContactBridge.register(this);
        ContactBridge.register(mLightBridge);
        ContactBridge.register(mPTZBridge);
        ContactBridge.register(mFloatBridge);
        ContactBridge.register(mPtzChangeBridge);

        // After re-creation the fields mLightFragment and mPTZFragment start null, so any light or
        // PTZ child fragment the system restored under its class-name tag is removed; otherwise
        // showLightPanel or showPTZPanel would add a second copy to the same container.
        if (mRestore) {
            Fragment lightFragment = getChildFragmentManager().findFragmentByTag(LightControlFragment.class.getSimpleName());
            if (lightFragment != null) {
                ActivityUtils.removeFragment(getChildFragmentManager(), lightFragment);
            }
            Fragment ptzFragment = getChildFragmentManager().findFragmentByTag(PTZControlFragment.class.getSimpleName());
            if (ptzFragment != null) {
                ActivityUtils.removeFragment(getChildFragmentManager(), ptzFragment);
            }
            mRestore = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback work is done only for the page the user is viewing; a successful startPlay also
        // clears any stale error and play prompts on the float layer.
        if (getUserVisibleHint()) {
            mLiveControlPresenter.onResume();
            if (isSurfaceCreated() && mLiveControlPresenter.startPlay()) {
                showErrorPromptOnFloat(null);
                showPlayPromptOnFloat(null, 0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible again, the gesture item of the PTZ more-menu is refreshed
        // from the presenter's current gesture setting.
        if (isVisibleToUser) {
            if (mPTZControlPresenter != null) {
                updatePtzGesture(mPTZControlPresenter.isPtzGestureEnable(true));
            }
        }

    }

    @Override
    public void onPause() {
        // Leaving the foreground stops playback (except for an HLS device live stream), all
        // recordings and sound, and resets the panel to its stopped state.
        if (getUserVisibleHint()) {
            mLiveControlPresenter.onPause();
            //判断是否播放的是HLS（设备直播）
            if (!mLiveControlPresenter.isPlayHlsLiveStream()) {
                mLiveControlPresenter.stopPlay();
            }
            mLiveControlPresenter.stopAllRecord();
            showStopPlayState();
            mLiveControlPresenter.enableSound(false, true);

            // If push-to-talk (key 36) is held while pausing, its pressed state is cleared and a
            // synthetic ACTION_UP with a 100 ms duration is fed through onFunctionViewTouch, which
            // dismisses the talk popup and releases the talk channel just as a real finger lift
            // would.
            if (mTalkDialog != null && mTalkDialog.isShowing()) {
                FunctionViewInfo talkInfo = mViewHelper.getFunctionView(36);
                mViewHelper.setPressStatus(talkInfo, false, false);

                long downTime = SystemClock.uptimeMillis();
                onFunctionViewTouch(null, talkInfo, 0, MotionEvent.obtain(
                        downTime, downTime + 100, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // 挂断通话
        if (mCallStatus != -1) {
            mLiveControlPresenter.hangup();
        }
        mLiveControlPresenter.stopPlay();

        // The definition popup is dismissed and dropped so it is rebuilt against the next view;
        // the bridges are unregistered after super.onDestroyView to match the registrations made
        // in init.
        if (mDefinitionWindow != null) {
            if (mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            mDefinitionWindow = null;
        }
        super.onDestroyView();

        ContactBridge.unregister(this);
        ContactBridge.unregister(mLightBridge);
        ContactBridge.unregister(mPTZBridge);
        ContactBridge.unregister(mFloatBridge);
        ContactBridge.unregister(mPtzChangeBridge);

        showPowerLowDialogChannelList.clear();

        mMultiChannelOpenFailedList.clear();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Adapters are created before any RecyclerView receives one; all four rows use horizontal
        // LinearLayoutManagers.
        initAdapter();
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(mUsualFunctionAdapter);

        mDisplayFunctionControl2Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl2Rv.setAdapter(mMinorFunctionAdapter);

        mDisplayFunctionControl3Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl3Rv.setAdapter(mMainFunctionAdapter);

        mDisplayFunctionTalkRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionTalkRv.setAdapter(mTalkAdapter);
    }

    /**
     *  初始化Adapter(放在初始化View前调用)
     */
    private void initAdapter() {
        // Screen width is passed to every adapter's setAutoLayout, and both fixed lists are
        // cleared before refilling so a second call does not duplicate entries.
        int width = mIDisplayView.getScreenSize().getWidth();

        mMainFunctionList.clear();
        mTalkFunctionList.clear();
        mMainFunctionList.add(mViewHelper.getFunctionView(24));
        mMainFunctionList.add(mViewHelper.getFunctionView(27));
        mMainFunctionList.add(mViewHelper.getFunctionView(30));

        // Default talk row: hang-up (33), push-to-talk (36) and the placeholder key 0;
        // bindCallFunction and bindCommunicationFunction later rebuild this list.
        mTalkFunctionList.add(mViewHelper.getFunctionView(33));
        mTalkFunctionList.add(mViewHelper.getFunctionView(36));
        mTalkFunctionList.add(mViewHelper.getFunctionView(0));

        mUsualFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // Only the usual row sets view type 1; the other three adapters keep their default type.
        mUsualFunctionAdapter.setViewType(1);
        mUsualFunctionAdapter.setAutoLayout(1, width);
        mUsualFunctionAdapter.setFunctionViewStateListener(this);
        mUsualFunctionAdapter.setData(mUsualFunctionList);

        mMinorFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mMinorFunctionAdapter.setAutoLayout(1, width);
        mMinorFunctionAdapter.setFunctionViewStateListener(this);
        mMinorFunctionAdapter.setData(mMinorFunctionList);

        mMainFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mMainFunctionAdapter.setAutoLayout(1, width);
        mMainFunctionAdapter.setFunctionViewStateListener(this);
        mMainFunctionAdapter.setData(mMainFunctionList);

        mTalkAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mTalkAdapter.setAutoLayout(1, width);
        mTalkAdapter.setFunctionViewStateListener(this);
        mTalkAdapter.setData(mTalkFunctionList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On turning to landscape the definition popup is closed and the call, light and PTZ
        // states are published again over their bridges, so receivers of those tags get the
        // current state after rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            notifyCallStatusChange();
            notifyLightStatusChange();
            notifyPTZStatusChange();
        }

        // The split popup is closed on every orientation change, not only on landscape.
        if (mSplitWindow != null && mSplitWindow.isShowing()) {
            mSplitWindow.dismiss();
        }

        if (getUserVisibleHint()) {
            mLiveControlPresenter.screenOrientationChange(newConfig.orientation);
        }
    }

    @Override
    public void setEnabled(boolean enable, boolean real) {
        super.setEnabled(enable, real);
        // A real re-enable restores render status, the previous split mode and the stopped-panel
        // state; the cruise button is re-announced on any enable while cruise support is on.
        if (enable) {
            if (real) {
                mLiveConfigPresenter.configRenderStatus(mRenderPipe, false, true);
                setDisplaySplitMode(mPreviousSplitMode);
                showStopPlayState();
            }
            if (mSupportCruise) {
                bindCruiseFunction();
            }
        }
        mLiveControlPresenter.setEnabled(enable, real);
    }

    @Override
    public void start() {
        // Render status is configured with the current visibility hint, the panel is put in its
        // stopped state, and the live-control presenter is enabled; onSelectScreenChanged and init
        // both lead here.
        mLiveConfigPresenter.configRenderStatus(mRenderPipe, true, getUserVisibleHint());
        showStopPlayState();
        mLiveControlPresenter.setEnabled(true, true);
    }

    /**
     * 停止播放时更新面板的UI
     */
    private void showStopPlayState() {
        //关闭下方不能点击的操作
        mViewHelper.setEnableStatus(false, 63, 72, 6);
    }

    @Override
    public boolean back(boolean ignoreDemand) {
        // Returns false to consume the back press. An open light panel is closed first, then the
        // PTZ fragment gets a chance to handle it, then an active recording may block leaving;
        // ignoreDemand skips the two panel steps.
        if (!getUserVisibleHint()) {

            return super.back(ignoreDemand);
        }
        if (!ignoreDemand) {
            if (mLightFragment != null && mLightFragment.getUserVisibleHint()) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                mLightFragment.setUserVisibleHint(false);
                return false;
            }

            if (mPTZFragment != null && !mPTZFragment.back(false)) {
                return false;
            }
        }
        if (!mLiveControlPresenter.checkRecording(getSourceString(SrcStringManager.SRC_preview_video_stop))) {
            return false;
        }
        return super.back(ignoreDemand);
    }

    @Override
    public boolean leave() {
        // checkRecording decides, with the given prompt text, whether leaving is allowed; only
        // when it is, an ongoing call is hung up, so a refused leave keeps both recording and call
        // running.
        boolean leave = mLiveControlPresenter.checkRecording(getSourceString(SrcStringManager.SRC_play_screenRecording));
        if (leave && (mCallStatus != -1)) {
            mLiveControlPresenter.hangup();
        }
        return leave;
    }

    @Override
    public void exit(boolean force) {
        if (!getUserVisibleHint()) {

            return;
        }
        // A forced exit stops every recording; a normal exit asks the presenter to capture a
        // thumbnail, passing -1.
        if (force) {
            mLiveControlPresenter.stopAllRecord();
        } else {
            mLiveControlPresenter.captureThumb( -1);
        }
    }

    @Override
    public void onRenderInit(RenderPipe renderPipe) {
        mRenderPipe = renderPipe;
        super.onRenderInit(renderPipe);
    }

    @Override
    public String bridgeTag() {
        return "Live";
    }

    @Override
    public void onScroll(int direction) {

        // Swipes drive the camera only while the page is visible and PTZ gesture control is on: 1
        // left, 2 right, 3 up, 4 down; any other direction value stops the motion.
        if (!getUserVisibleHint()) {
            return;
        }
        if (mPTZControlPresenter != null
                && mPTZControlPresenter.isPtzGestureEnable(false)) {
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
    public void onScreenVisibilityChanged(int screenMode, int[] openChannelArray, int[] closeChannelArray
            , int[] fullChannelArray) {
        if (getUserVisibleHint()) {
            // The config presenter only hears about visibility for the visible page, while the
            // control presenter always receives the opened, closed and full-screen channel arrays.
            if (screenMode == 2) {
                mPreviousSplitMode = 0;
            }
            mLiveConfigPresenter.changeScreenVisibility(screenMode);
        }
        mLiveControlPresenter.changeScreenVisibility(openChannelArray, closeChannelArray, fullChannelArray);
    }

    @Override
    public void onSelectScreenChanged(boolean isScrolling, int screen, int channel) {
        // Channel selection fans out to the presenters and the PTZ fragment. The channel button
        // label shows the one-based number, so channel 0 reads as "channel text" + 1 and channel 3
        // as "channel text" + 4.
        mLiveControlPresenter.selectChannel(channel);
        mLiveConfigPresenter.selectChannel(channel);
        if (mPTZControlPresenter != null) {
            mPTZControlPresenter.selectChannel(channel);
        }

        //更新切换通道content
        mViewHelper.setContent(72, false, getSourceString(SrcStringManager.SRC_channel) + (channel + 1));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));

        if (mPTZFragment != null) {
            mPTZFragment.onSelectScreenChanged(isScrolling, screen, channel);
        }

        // Switching channel always closes the light panel, since it is configured for a single
        // channel.
        showLightPanel(false);

        // The first selected channel starts the panel once; later selections only update state.
        if (!mIsStarted) {
            mIsStarted = true;
            start();
        }
    }

    @Override
    public void initPlayChannel(int channel) {
        // The chosen channel is passed as the second array argument with the other two left null.
        mLiveControlPresenter.changeScreenVisibility(null, new int[] {channel}, null);
    }

    @Override
    public void setDisplaySplitMode(int splitMode) {
        // Ignored while the render pipe reports a display mode above 0; otherwise the mode is
        // remembered for setEnabled before being applied.
        if (mRenderPipe.getDisplayMode() > 0) return;
        mPreviousSplitMode = splitMode;
        mIDisplayView.setDisplaySplitMode(splitMode);
    }

    @Override
    public boolean changeStream(int streamType) {
        // Key 9 is shown pressed when stream type 0 is chosen, matching the definition popup,
        // where value 0 is titled HD and value 1 SD.
        boolean changed = mLiveControlPresenter.changeStream(streamType);
        mViewHelper.setPressStatus(9, streamType == 0, true);
        return changed;
    }

    @Override
    public void bindCruiseFunction() {
        // Cruise support is announced to the float bridge with "cruise_show" and remembered in
        // mSupportCruise, which is saved with the instance state.
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", true);
        ContactBridge.send(mFloatBridge, bundle);

        mSupportCruise = true;
    }

    @Override
    public void unbindCruiseFunction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", false);
        ContactBridge.send(mFloatBridge, bundle);

        mSupportCruise = false;
    }

    @Override
    public void bindPlaybackFunction() {
        // Appends the playback button (63) with no duplicate check, so each call adds another
        // entry.
        mUsualFunctionList.add(mViewHelper.getFunctionView(63));
    }

    @Override
    public void bindSplitFunction() {
        // Each of these bind methods adds its button to the usual row only if it is not already
        // present, so repeated presenter callbacks are harmless.
        FunctionViewInfo splitViewInfo = mViewHelper.getFunctionView(15);
        if (!mUsualFunctionList.contains(splitViewInfo)) {
            mViewHelper.bindView(15, mUsualFunctionList, mUsualFunctionAdapter);
        }
    }

    @Override
    public void bindAspectFunction() {
        FunctionViewInfo aspectViewInfo = mViewHelper.getFunctionView(6);
        if (!mUsualFunctionList.contains(aspectViewInfo)) {
            mViewHelper.bindView(6, mUsualFunctionList, mUsualFunctionAdapter);
        }
    }

    @Override
    public void bindDefinitionFunction() {
        FunctionViewInfo definitionViewInfo = mViewHelper.getFunctionView(9);
        if (!mUsualFunctionList.contains(definitionViewInfo)) {
            mViewHelper.bindView(9, mUsualFunctionList, mUsualFunctionAdapter);
        }
    }

    @Override
    public void unbindDefinitionFunction() {
        mViewHelper.unbindView(6, mUsualFunctionList);
        mViewHelper.unbindView(9, mUsualFunctionList);
    }

    @Override
    public void bindChangeChannelFunction() {
        FunctionViewInfo changeJAViewInfo = mViewHelper.getFunctionView(72);
        if (!mUsualFunctionList.contains(changeJAViewInfo)) {
            // Starts with the label for channel 1 (one-based); onSelectScreenChanged keeps it in
            // step with later selections.
            changeJAViewInfo.setContentStr(getSourceString(SrcStringManager.SRC_channel) + 1);
            mUsualFunctionList.add(changeJAViewInfo);
        }
    }

    @Override
    public void bindPanoramaFunction() {
        // Keys 39 and 42 are bound together, but only the presence of 39 is checked;
        // unbindInstallModeFunction removes 39 alone and leaves 42 in the row.
        FunctionViewInfo funViewInfo = mViewHelper.getFunctionView(39);
        if (!mUsualFunctionList.contains(funViewInfo)) {
            mViewHelper.bindView(39, mUsualFunctionList, mUsualFunctionAdapter);
            mViewHelper.bindView(42, mUsualFunctionList, mUsualFunctionAdapter);
        }
    }

    @Override
    public void unbindPanoramaFunction() {
        mViewHelper.unbindView(39, mUsualFunctionList);
        mViewHelper.unbindView(42, mUsualFunctionList);

        // The render texture is cleaned only when the display is on the live play page.
        if (mIDisplayView.isOnLivePlayPage()) {
            mRenderPipe.cleanTexture();
        }
    }

    @Override
    public void unbindInstallModeFunction() {
        mViewHelper.unbindView(39, mUsualFunctionList);
    }

    @Override
    public void bindLightFunction() {
        // Skipped when detached from an activity; otherwise the light button is bound at index 0
        // of the minor row, which is where unbindLightFunction puts the placeholder back.
        if (getActivity() == null) {
            return;
        }

        FunctionViewInfo functionViewInfo = mViewHelper.getFunctionView(69);
        if (!mMinorFunctionList.contains(functionViewInfo)) {
            mViewHelper.bindView(69, mMinorFunctionList, 0, true, mMinorFunctionAdapter);
        }
    }

    @Override
    public void bindEmptyFunctionInMinor() {
        // Appends the placeholder key 0 without a duplicate check, keeping the minor row's slot
        // count.
        mMinorFunctionList.add(mViewHelper.getFunctionView(0));
    }

    @Override
    public void bindCallFunction() {
        // Reuses the call button (18) for one-way intercom: if already listed only its text and
        // icon are changed through mViewHelper, otherwise they are set on the info and it is
        // appended.
        FunctionViewInfo functionViewInfo = mViewHelper.getFunctionView(18);
        if (mMinorFunctionList.contains(functionViewInfo)) {
            //更改listtop按钮
            mViewHelper.setContent(18, false, SrcStringManager.SRC_preview_intercom);
            mViewHelper.setImageResId(18, false, R.mipmap.talkback_icon);
        } else {
            functionViewInfo.setContentResId(SrcStringManager.SRC_preview_intercom);
            functionViewInfo.setImageResId(R.mipmap.talkback_icon);//设置默认图片
            //非listtop配置
            mMinorFunctionList.add(functionViewInfo);
        }

        //设置talk配置
        mTalkFunctionList.clear();
        mTalkFunctionList.add(mViewHelper.getFunctionView(33));
        mTalkFunctionList.add(mViewHelper.getFunctionView(36));
        mTalkFunctionList.add(mViewHelper.getFunctionView(0));

        mMinorFunctionAdapter.notifyDataSetChanged();

        // Key 19 gets the matching icon only if mViewHelper knows that key.
        if (mViewHelper.getFunctionView(19) != null) {
            mViewHelper.setImageResId(19, false, R.mipmap.hp_talkback_normal_icon);
        }
    }

    @Override
    public void bindCommunicationFunction() {
        // Same call button (18) switched to the two-way call text and icon; unlike
        // bindCallFunction this path does not notify the minor adapter.
        FunctionViewInfo functionViewInfo = mViewHelper.getFunctionView(18);
        if (mMinorFunctionList.contains(functionViewInfo)) {
            //更改listtop按钮
            mViewHelper.setContent(18, false, SrcStringManager.SRC_preview_call);
            mViewHelper.setImageResId(18, false, R.mipmap.icon_preview_battery_call_normal);
        } else {
            functionViewInfo.setContentStr(getSourceString(SrcStringManager.SRC_preview_call));
            functionViewInfo.setImageResId(R.mipmap.icon_preview_battery_call_normal);
            //非listtop配置
            mMinorFunctionList.add(functionViewInfo);
        }

        //设置talk的功能
        mTalkFunctionList.clear();
        //占位
        mTalkFunctionList.add(mViewHelper.getFunctionView(0));
        mTalkFunctionList.add(mViewHelper.getFunctionView(33));
        mTalkFunctionList.add(mViewHelper.getFunctionView(0));

        if (mViewHelper.getFunctionView(19) != null) {
            mViewHelper.setImageResId(19, false, R.mipmap.icon_preview_hp_battery_call_normal);
        }
    }

    @Override
    public void bindPTZFunction(boolean isFirst) {
        FunctionViewInfo ptzJAViewInfo = mViewHelper.getFunctionView(21);
        if (!mMinorFunctionList.contains(ptzJAViewInfo)) {
            // With three or more entries in the minor row one is removed before the PTZ button is
            // appended.
            if (mMinorFunctionList.size() >= 3) {
                mMinorFunctionList.remove(mMainFunctionList.size() - 1);
            }

            mMinorFunctionList.add(ptzJAViewInfo);

            // On the first bind the PTZ panel is opened after 200 ms, but only if the PTZ button
            // is still in the minor row by then, since an unbind may have happened in between.
            if (isFirst) {
                //默认展开PTZ面板

                mDisplayFunctionControlRv.postDelayed(() -> {
                    //判断PTZ服务是否还存在
                    if (mMinorFunctionList.contains(mViewHelper.getFunctionView(21))) {
                        showPTZPanel(false);
                    }
                }, 200);
            }
        }

        // The PTZ presenter is built once, needs the fragment arguments, and starts on the current
        // channel; until this runs showPTZPanel does nothing.
        if (mPTZControlPresenter == null && getArguments() != null) {
            mPTZControlPresenter = new PTZControlPresenter();
            mPTZControlPresenter.setArguments(getArguments());
            mPTZControlPresenter.selectChannel(getChannel());
        }
    }

    @Override
    public void unbindPTZFunction() {
        if (getActivity() == null) {
            return;
        }

        FunctionViewInfo ptzViewInfo = mViewHelper.getFunctionView(21);
        // The PTZ button's slot is filled with the placeholder key 0 at the same index so the row
        // keeps its layout; an open PTZ panel is closed and the first row shown again.
        int index = mMinorFunctionList.indexOf(ptzViewInfo);
        if (index >= 0) {
            mViewHelper.bindView(0, mMinorFunctionList, index, true, true, mMinorFunctionAdapter);
            if (mPTZFragment != null) {
                mPTZFragment.setUserVisibleHint(false);
                mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                mDisplayFunctionPTZFl.setVisibility(View.GONE);
                showHidePtzMoreLayout(false);
            }
        }
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo viewInfo, int position, MotionEvent event) {
        // Only push-to-talk (36) is consumed here: press shows the talk popup and starts one-way
        // talk, lift or cancel hides it and releases talk. The popup is created on ACTION_DOWN, so
        // the up path relies on a prior down; onPause only sends its synthetic up while the popup
        // is showing.
        if (viewInfo.getKey() == 36) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mTalkDialog == null) {
                        mTalkDialog = new TalkPopupWindow(getContext());
                    }
                    mTalkDialog.show();
                    mLiveControlPresenter.talk(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTalkDialog.dismiss();
                    mLiveControlPresenter.releaseTalk();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo viewInfo, int position) {
        // The return value is true for most keys; definition (9), install mode (39), record (30)
        // and hang-up on a hidden page (33) return false.
        switch (viewInfo.getKey()) {
            case 21:
                showPTZPanel(true);
                break;
            case 15:
                showSplitWindow(view);
                break;
            case 9:
                // The definition popup opens only when the config presenter allows switching at
                // this moment.
                if (mLiveConfigPresenter.canSwitchDefinition()) {
                    showDefinitionWindow(view);
                }
                return false;
            case 6:
                showAspectDialog();
                break;
            case 39:
                // Toggles install mode: wall mode switches to 0, any other mode to 1.
                setInstallMode(mRenderPipe.isWallMode() ? 0 : 1);
                return false;
            case 42:
                showDisplayModeWindow(view);
                break;
            case 63:
                // Switching to playback needs leave() to allow it; then any call is hung up,
                // prompts cleared, sound muted and the display changed to playback.
                if (!leave()) {
                    return true;
                }
                if (mCallStatus != -1) {
                    mLiveControlPresenter.hangup();
                    mViewHelper.setPressStatus(33, false, false);
                    mMinorFunctionAdapter.notifyDataSetChanged();
                }

                hidePowerLowError();
                showPlayPromptOnFloat(null, 0);
                showErrorPromptOnFloat(null);

                mLiveControlPresenter.enableSound(false, false);
                mIDisplayView.change2Playback();
                break;
            case 30:
                // The record button's current pressed state is inverted: not pressed starts
                // recording, pressed stops it; the pressed state itself is updated later by
                // showRecordStatus and hideRecordStatus.
                record(!viewInfo.isPressed());
                return false;
            case 27:
                // Sound is toggled against the current pressed state of 27, and the same new state
                // is mirrored onto keys 28 and 81.
                mLiveControlPresenter.enableSound(!viewInfo.isPressed(), false);
                mViewHelper.setPressStatus(28, !viewInfo.isPressed(), false);
                mViewHelper.setPressStatus(81, !viewInfo.isPressed(), false);
                break;
            case 69:
                showLightPanel(true);
                break;
            case 18:
                call(viewInfo);
                break;
            case 33:
                if (!getUserVisibleHint()) {
                    return false;
                }
                mLiveControlPresenter.hangup();
                break;
            case 24:
                capture();
                break;
            case 72:
                if (!leave()) {
                    return true;
                }
                showChannelDialog();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void showPanelState(boolean hasChannel) {
        // While a recording is running (record button 30 or 31 pressed), that button is re-enabled
        // after the blanket update so the recording can still be stopped when the panel is
        // disabled.
        mViewHelper.setEnableStatus(hasChannel);
        FunctionViewInfo record = mViewHelper.getFunctionView(30);
        if (record != null && record.isPressed()) {
            mViewHelper.setEnableStatus(record);
        }
        FunctionViewInfo portraitRecord = mViewHelper.getFunctionView(31);
        if (portraitRecord != null && portraitRecord.isPressed()) {
            mViewHelper.setEnableStatus(portraitRecord);
        }
    }

    @Override
    public void showStreamState(int stream) {
        mViewHelper.setPressStatus(9, stream == 0, true);
    }

    @Override
    public void showPlayError(int errorCode, int channel) {
        // Each error code picks its float prompt; only the default branch clears enableStatus, so
        // for an unknown code keys 66, 63, 72 and 6 stay disabled.
        boolean enableStatus = true;
        String error = null;
        switch (errorCode) {
            // Dormant camera: battery and error prompts are cleared and a play prompt with the
            // dormant icon is shown; no error text is set.
            case -60://休眠状态,中断播放
                hidePowerLowError();
                showErrorPromptOnFloat(null);
                showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_camera_dormant), R.mipmap.icon_view_dormant);
                break;
            // Low battery only shows the battery prompt; the panel is still disabled below.
            case -90://低电模式
                showPowerLowPromptOnFloat(getSourceString(SrcStringManager.SRC_alarm_battery_low));
                break;
            case -20:
                error = getSourceString(SrcStringManager.SRC_play_error_tips_2);
                break;
            case -40://视频服务关闭，不能播放
                error = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                break;
            case -130:
                error = getSourceString(SrcStringManager.SRC_devicesetting_4G_traffic);
                break;
            case -30:
                // On a multi-channel device the failing channel is added once, the list is sorted
                // and joined one-based. Example: list [3, 0] with failing channel 1 becomes [0, 1,
                // 3] and the toast reads channel text + "1, 2, 4" + tip. This path returns early,
                // skipping the disable, record and call steps.
                if(mLiveConfigPresenter.isMultiChannelDevice()){
                    if(!mMultiChannelOpenFailedList.contains(channel)){
                        mMultiChannelOpenFailedList.add(channel);
                    }
                    Collections.sort(mMultiChannelOpenFailedList, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mMultiChannelOpenFailedList.size(); i++) {
                        sb.append(mMultiChannelOpenFailedList.get(i) + 1);
                        if(i != mMultiChannelOpenFailedList.size() - 1){
                            sb.append(", ");
                        }
                    }

                    String message = getSourceString(SrcStringManager.SRC_channel) + sb.toString() + getSourceString(SrcStringManager.SRC_device_view_tip);
                    showToast(message);
                    return;
                }else{
                    error = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
                    break;
                }
            default:
                error = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);
                enableStatus = false;
                break;
        }

        if (error != null) {
            showErrorPromptOnFloat(error);
        }

        // The whole panel is disabled and the PTZ-change bridge is told the new enable state
        // before known-error keys are re-enabled.
        mViewHelper.setEnableStatus(false, new int[0]);
        notifyPtzEnableStatusChange();
        if (enableStatus) {
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(6));
        }

        // A play error ends every recording and any call, closing the push-to-talk popup if it is
        // up.
        mLiveControlPresenter.stopAllRecord();
        if (mCallStatus != -1) {
            // 挂断通话
            mLiveControlPresenter.hangup();
            if (mTalkDialog != null && mTalkDialog.isShowing()) {
                mTalkDialog.dismiss();
            }
        }
    }

    @Override
    public void handleBatteryLowPower() {
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
    }

    @Override
    public void hlsLiveStreamStartPlay() {
        hidePlayButton();
    }

    @Override
    public void hlsLiveStreamStopPlay() {
        showPlayButton();
        showStopPlayState();
    }

    @Override
    public void hidePowerLowError() {
        showPowerLowPromptOnFloat(null);
    }

    @Override
    public void unbindLightFunction() {
        FunctionViewInfo functionViewInfo = mViewHelper.getFunctionView(69);
        if (mMinorFunctionList.contains(functionViewInfo)) {
            mViewHelper.bindView(0, mMinorFunctionList, 0, true, true,  mMinorFunctionAdapter);
        }
    }

    @Override
    public void updatePtzCruiseStatus(boolean isCruising) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_status_change", isCruising);
        ContactBridge.sendByStick(mFloatBridge, bundle);
    }

    @Override
    public void showBatteryReconnectTips() {
        showToast(getSourceString(SrcStringManager.SRC_preview_wake_camera_prompt), true);
    }

    @Override
    public void show4FirstFrame(int channel) {
        // Runs the first-frame setup only once per disabled period: prompts are cleared, page 0 is
        // reported and the panel enabled; after that, sound follows the current pressed state of
        // key 27.
        if (!mViewHelper.isSetEnable()) {
            showErrorPromptOnFloat(null);
            showPlayPromptOnFloat(null, 0);

            mLiveConfigPresenter.pageChange(0);
            mViewHelper.setEnableStatus(true);
        }

        FunctionViewInfo soundViewInfo = mViewHelper.getFunctionView(27);
        mLiveControlPresenter.enableSound(soundViewInfo.isPressed(), false);
    }

    @Override
    public void showCallResult(boolean success, boolean showTip) {
        // Ignored when not resumed. On success two-way devices start full-duplex talk (status 2)
        // and intercom-only devices go to status 1; on failure the orientation lock set in call()
        // is released and status returns to -1.
        if (!isResumed()) {
            return;
        }
        if (success) {
            // showTip is passed as the isTalkback flag, so on a tip-requesting success the sound
            // buttons are forced on.
            handleCallResult(showTip);
            mViewHelper.setPressStatus(33, false, false);

            if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
                mLiveControlPresenter.talk(true);
                mCallStatus = 2;

                JAToast.show(getContext(), SrcStringManager.SRC_preview_call_success);
            } else {
                mCallStatus = 1;

                JAToast.show(getContext(), SrcStringManager.SRC_preview_speak_prompt);
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (mLiveConfigPresenter.isSupportTwoWayTalk()) {
                showToast(SrcStringManager.SRC_preview_call_fail);
            } else {
                JAToast.show(getContext(), SrcStringManager.SRC_preview_intercom_fail);
                notifyCallingStatusChange(false);
            }
            mCallStatus = -1;
        }
        // Status is published and the call button (18), disabled in call(), is re-enabled whatever
        // the result.
        notifyCallStatusChange();
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(18));
    }

    @Override
    public void showHangupResult(boolean showTip) {
        // Talk is released only for a connected two-way call; in every case status returns to -1
        // and the talk row is swapped back for the minor row.
        if (mLiveConfigPresenter.isSupportTwoWayTalk() && mCallStatus == 2) {
            mLiveControlPresenter.releaseTalk();
            showToast(SrcStringManager.SRC_preview_call_ended);
        }

        mCallStatus = -1;
        handleHangupResult(showTip);
        notifyCallStatusChange();
    }

    //处理通话接通后的状态
    private void handleCallResult(boolean isTalkback) {
        // Connected call: the minor row's frame is hidden and the talk row shown; with isTalkback
        // the sound buttons 27, 28 and 81 are pressed and sound turned on.
        mDisplayFunctionControl2Fl.setVisibility(View.GONE);
        mDisplayFunctionTalkFl.setVisibility(View.VISIBLE);
        if (isTalkback) {
            mViewHelper.setPressStatus(27, true, false);
            mViewHelper.setPressStatus(28, true, false);
            mViewHelper.setPressStatus(81, true, false);
            mLiveControlPresenter.enableSound(true, false);
        }
    }

    //处理挂断后的状态
    public void handleHangupResult(boolean isTalkback) {
        // Reverse of handleCallResult; with isTalkback the sound buttons are released and sound
        // turned off.
        mDisplayFunctionControl2Fl.setVisibility(View.VISIBLE);
        mDisplayFunctionTalkFl.setVisibility(View.GONE);
        if (isTalkback) {
            mViewHelper.setPressStatus(27, false, false);
            mViewHelper.setPressStatus(28, false, false);
            mViewHelper.setPressStatus(81, false, false);
            mLiveControlPresenter.enableSound(false, false);
        }
    }

    @Override
    public void showRecordingResult(boolean startOrStop, long recordTime) {
        // recordTime is in milliseconds and truncated to whole seconds, so 3723500 becomes 3723.
        // The hour part is added only when above 0, the minute part whenever minutes or hours are
        // above 0, and seconds always, so an hour-long clip still shows a zero minute part.
        int s = (int) (recordTime / 1000);
        int second = DateUtil.parseSecond(s);
        int minute = DateUtil.parseMinute(s);
        int hour = DateUtil.parseHour(s);
        String tip = getSourceString(SrcStringManager.SRC_preview_record_completed);
        if (hour > 0) {
            tip += String.format(getSourceString(SrcStringManager.cloud_renewal_fee_hour), hour);
        }
        if (minute > 0 || hour > 0) {
            tip += String.format(getSourceString(SrcStringManager.SRC_min), minute);
        }
        tip += second + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);
        showToast(tip);
    }

    @Override
    public void showHalfPTZLayout() {
        ViewGroup.LayoutParams layoutParams = mDisplayFunctionPTZFl.getLayoutParams();
        // PTZ frame height is half the live control frame's current height, e.g. 800 px gives 400
        // px; before layout getHeight() is 0.
        layoutParams.height = mDisplayLiveControlFl.getHeight() / 2;
        mDisplayFunctionPTZFl.setLayoutParams(layoutParams);
    }

    @Override
    public void showAllPTZLayout() {
        ViewGroup.LayoutParams layoutParams = mDisplayFunctionPTZFl.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDisplayFunctionPTZFl.setLayoutParams(layoutParams);
    }

    @Override
    public void showRecordStatus(int time) {
        // Recording state is mirrored on both record buttons (30 and 31) before the base class
        // shows the timer.
        mViewHelper.setPressStatus(30, true, false);
        mViewHelper.setPressStatus(31, true, false);

        super.showRecordStatus(time);
    }

    @Override
    public void hideRecordStatus() {
        mViewHelper.setPressStatus(30, false, false);
        mViewHelper.setPressStatus(31, false, false);

        super.hideRecordStatus();

        // When the panel is disabled, the record buttons that showPanelState kept enabled during
        // recording are disabled now that recording has stopped.
        if (!mViewHelper.isSetEnable()) {
            FunctionViewInfo recordPortraitViewInfo = mViewHelper.getFunctionView(30);
            FunctionViewInfo recordHpViewInfo = mViewHelper.getFunctionView(31);

            mViewHelper.setEnableStatus(recordPortraitViewInfo, false);
            mViewHelper.setEnableStatus(recordHpViewInfo, false);
        }
    }

    /**
     * 显示/隐藏灯光面板
     *
     * @param isShow 是否显示
     */
    private void showLightPanel(boolean isShow) {
        // Opening creates the light fragment on first use; reopening refreshes its "channel"
        // argument to the current channel. Either way the light frame and the control rows swap
        // visibility.
        if (isShow) {
            if (mLightFragment == null) {
                initLightFragment();
            } else {
                Bundle bundle = mLightFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("channel", mLiveConfigPresenter.getCurrentChannel());
                mLightFragment.setArguments(bundle);
                mLightFragment.setUserVisibleHint(true);
            }
        } else {
            if (mLightFragment != null) {
                mLightFragment.setUserVisibleHint(false);
            }
        }

        mDisplayFunctionLightFl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mDisplayFunctionControlLl.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void initLightFragment() {
        // The fragment's own arguments bundle is updated with double-light support and the current
        // channel and handed to the new light fragment; its dismiss listener restores the control
        // rows.
        Bundle arguments = getArguments();
        arguments.putBoolean("double_light", mLiveConfigPresenter.supportDoubleLight());
        arguments.putInt("channel", mLiveConfigPresenter.getCurrentChannel());

        LightControlFragment lightControlFragment = new LightControlFragment();
        lightControlFragment.setArguments(arguments);
        lightControlFragment.setIDisplayView(mIDisplayView);
        lightControlFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);

                mLightFragment.setUserVisibleHint(false);
            }
        });
        ActivityUtils.addFragmentToActivityWithTag(getChildFragmentManager(), lightControlFragment, R.id.display_function_light_fl);
        mLightFragment = lightControlFragment;
    }

    /**
     * 显示PTZ面板
     *
     * @param type 通过点击事件显示
     */
    private void showPTZPanel(boolean type) {
        // Does nothing until bindPTZFunction has created the PTZ presenter. The first call builds
        // and attaches the PTZ fragment with the shared view helper and presenter; later calls
        // only update the click flag and make it visible.
        if (mPTZControlPresenter == null) {
            return;
        }
        if (mPTZFragment == null) {
            PTZControlFragment ptzControlFragment = new PTZControlFragment();
            ptzControlFragment.setIDisplayView(mIDisplayView);
            ptzControlFragment.setViewHelper(mViewHelper);
            ptzControlFragment.setPTZClick(type);
            ptzControlFragment.setLiveView(this);
            ptzControlFragment.setPTZPresenter(mPTZControlPresenter);
            ptzControlFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPTZFragment.setUserVisibleHint(false);
                    mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                    mDisplayFunctionPTZFl.setVisibility(View.GONE);
                    showHidePtzMoreLayout(false);
                }
            });
            ActivityUtils.addFragmentToActivityWithTag(getChildFragmentManager(), ptzControlFragment, R.id.display_function_ptz_fl);
            mPTZFragment = ptzControlFragment;
        } else {
            ((PTZControlFragment) mPTZFragment).setPTZClick(type);
            mPTZFragment.setUserVisibleHint(true);
        }

        mDisplayFunctionControlRv.setVisibility(View.GONE);
        mDisplayFunctionPTZFl.setVisibility(View.VISIBLE);
    }

    /**
     * 执行对讲
     */
    private void call(FunctionViewInfo functionViewInfo) {
        // Without record-audio permission, permission is requested with code 104, which
        // onRequestPermissionsResult checks.
        if (!PermissionUtil.isHasRecordPermission(getContext())) {
            requestPermissions(PermissionManager.PERMISSION_RECORD, 104);
            return;
        }

        // For one-way intercom the activity is locked to its current rotation so the call is not
        // interrupted by rotation; showCallResult unlocks it on failure.
        if (!mLiveConfigPresenter.isSupportTwoWayTalk()) {
            // 锁定当前屏幕方向
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            switch (display.getRotation()) {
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
                default:
                    break;
            }
        }
        // The call button is disabled and status set to 0 (calling) until showCallResult reports
        // the outcome.
        functionViewInfo.setEnabled(false);
        mViewHelper.notifyRelativeAdapter(functionViewInfo);
        // 开始通话
        mLiveControlPresenter.call();
        mCallStatus = 0;
        notifyCallStatusChange();

        if (!mLiveConfigPresenter.isSupportTwoWayTalk()) {
            JAToast.show(getContext(), SrcStringManager.SRC_preview_intercom_initiat);
            notifyCallingStatusChange(true);
        } else {
            showToast(SrcStringManager.SRC_preview_Initiating_call);
        }
    }

    /**
     * 截屏
     */
    private void capture() {
        // Capture needs write permission and enough free memory for the check in
        // Memory.hasEnoughMemory; otherwise a failure toast is shown and nothing is captured.
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
            return;
        }

        if(!Memory.hasEnoughMemory(52428800)){
            showToast(SrcStringManager.SRC_play_screenshot_fail);
            return;
        }

        mLiveControlPresenter.capture();
    }

    /**
     * 录屏
     *
     * @param status 录屏状态，开始为true，结束为false
     */
    private void record(boolean status) {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
            return;
        }

        if (status) {
            mLiveControlPresenter.startRecord();
        } else {
            // Stopping passes whether the panel is currently enabled.
            mLiveControlPresenter.stopRecord(mViewHelper.isSetEnable());
        }
    }

    @Override
    public void showBatteryInfo(String number, int level, boolean hasCharged) {
        showBatteryOnFloat(number, level, hasCharged);
    }

    @Override
    public void showLTEInfo(float flow) {
        showLTEOnFloat(flow);
    }

    @Override
    public void updateSplitDialog(final Map<Integer, Integer> splitMap) {
        // Only applies while the split popup exists; showSplitWindow calls configSplitOption after
        // creating it, which leads here.
        if (mSplitWindow == null) {
            return;
        }

        if (splitMap != null) {
            List<MultiItemData> items = new ArrayList<>();

            // Each map key becomes an item value and its mapped value the title, then the list is
            // reversed, so if the map iterates keys 1 then 4 the popup lists 4 then 1.
            Iterator<Integer> it = splitMap.keySet().iterator();
            while (it.hasNext()) {
                int key = it.next();

                MultiItemData data = new MultiItemData();
                data.setValue(key);
                data.setTitle(splitMap.get(key) + "");
                items.add(data);
            }

            Collections.reverse(items);
            mSplitWindow.setData(items);
            mSplitWindow.setLandMode(true, items.size());
        }
    }

    @Override
    public void installModeChange(int mode) {
        setInstallMode(mode);
    }

    private void showSplitWindow(View view) {
        if (mSplitWindow == null) {
            // Built once: choosing an item applies its value as the split mode, and the presenter
            // supplies the items afterwards.
            mSplitWindow = new MultiItemWrapperWindow(getContext(), 89);
            mSplitWindow.setWrapTextType();
            mSplitWindow.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int view) {
                    setDisplaySplitMode(data.getValue());
                    return false;
                }
            });
            mSplitWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mSplitWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mSplitWindow.setBackground(new ColorDrawable(0));
            mSplitWindow.setSelectedBackgroundColor(0);
            mSplitWindow.setViewBackground(R.mipmap.icon_window_select);
            mLiveConfigPresenter.configSplitOption();//最后，配置动态内容
        }
        // Each time the popup opens it selects the render pipe's current split mode and is offset
        // 10 dp upward from the anchor.
        mSplitWindow.setPositionViaValue(mRenderPipe.getSplitMode());
        mSplitWindow.show(view, 0, -(int) DisplayUtil.dip2px(getContext(), 10));
    }

    @Override
    public Object onContactAvailable(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        // Receives call status from peers on the "Live" tag. A status equal to the current one is
        // ignored. 0 disables the call button; 1 or 2 re-enable it and show the talk row without
        // touching sound; anything else re-enables it and restores the minor row if a call had
        // been connected.
        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");
            if (mCallStatus == status) {

                return null;
            }

            switch (status) {
                case 0:
                    mViewHelper.setEnableStatus(mViewHelper.getFunctionView(18), false);
                    break;
                case 1:
                case 2:
                    mViewHelper.setEnableStatus(mViewHelper.getFunctionView(18));
                    handleCallResult(false);
                    break;
                default:
                    mViewHelper.setEnableStatus(mViewHelper.getFunctionView(18));
                    if (mCallStatus == 1 || mCallStatus == 2) {
                        handleHangupResult(false);
                    }
                    break;
            }
            mCallStatus = status;
        }

        return null;
    }

    /**
     * 获取对讲状态，同步到悬浮窗
     */
    private void notifyCallStatusChange() {
        // Publishes mCallStatus under "call_status" on this fragment's own "Live" bridge.
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", mCallStatus);
        ContactBridge.sendByStick(this, bundle);
    }

    /**
     * 通知对讲连接状态
     *
     * @param status 是否处于连接中
     */
    private void notifyCallingStatusChange(boolean status) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", status);
        ContactBridge.send(this, bundle);
    }

    //----------------------------与子Fragment的通信-------------------------------------------------

    private final ContactBridge.Bridge mLightBridge = new ContactBridge.Bridge() {
        @Override
        public Object onContactAvailable(Bundle bundle) {
            // A missing key counts as closed; the panel is toggled only when the requested state
            // differs from the current frame visibility.
            boolean show = bundle.getBoolean("light_panel_open", false);
            if (show != (mDisplayFunctionLightFl.getVisibility() == View.VISIBLE)) {
                showLightPanel(show);
            }

            return null;
        }

        @Override
        public String bridgeTag() {
            return "Light";
        }
    };

    /**
     * 通知灯光面板状态
     */
    private void notifyLightStatusChange() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("light_panel_open", mDisplayFunctionLightFl.getVisibility() == View.VISIBLE);
        ContactBridge.sendByStick(mLightBridge, bundle);
    }

    private final ContactBridge.Bridge mPTZBridge = new ContactBridge.Bridge() {
        @Override
        public Object onContactAvailable(Bundle bundle) {
            // "ptz_open" opens or closes the PTZ panel only when it differs from the frame's
            // visibility; "channel_open_state_list" replaces the failed-channel list, and a null
            // list leaves it empty.
            if (bundle == null) {
                return null;
            }

            if (bundle.containsKey("ptz_open")) {
                boolean show = bundle.getBoolean("ptz_open", false);
                if (show != (mDisplayFunctionPTZFl.getVisibility() == View.VISIBLE)) {
                    if (show) {
                        showPTZPanel(true);
                    } else {
                        showHidePtzMoreLayout(false);
                        if (mPTZFragment != null) {
                            mPTZFragment.setUserVisibleHint(false);
                        }
                        mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                        mDisplayFunctionPTZFl.setVisibility(View.GONE);
                    }

                }
            }

            if (bundle.containsKey("channel_open_state_list")) {
                ArrayList<Integer> failedChannelList = bundle.getIntegerArrayList("channel_open_state_list");
                mMultiChannelOpenFailedList.clear();
                if(failedChannelList != null){
                    mMultiChannelOpenFailedList.addAll(failedChannelList);
                }
            }

            return null;
        }

        @Override
        public String bridgeTag() {
            return "PTZ";
        }
    };

    private final ContactBridge.Bridge mPtzChangeBridge = new ContactBridge.Bridge() {
        @Override
        public String bridgeTag() {
            return "PTZ_CHANGE";
        }

        @Override
        public Object onContactAvailable(Bundle bundle) {
            // Incoming bundles on this tag are ignored; notifyPtzEnableStatusChange sends the
            // panel enable state through it.
            return null;
        }
    };

    /**
     * 通知PTZ面板的状态
     */
    private void notifyPTZStatusChange() {
        Bundle bundle = new Bundle();
        // The failed-channel list is sent together with the panel state so a receiver can rebuild
        // both.
        bundle.putBoolean("ptz_open", mDisplayFunctionPTZFl.getVisibility() == View.VISIBLE);
        bundle.putIntegerArrayList("channel_open_state_list", mMultiChannelOpenFailedList);
        ContactBridge.sendByStick(mPTZBridge, bundle);

    }

    /**
     * 通知ptz操作是否可用
     */
    private void notifyPtzEnableStatusChange() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_enable_state", mViewHelper.isSetEnable());
        ContactBridge.send(mPtzChangeBridge, bundle);
    }


    private final ContactBridge.Bridge mFloatBridge = new ContactBridge.Bridge() {
        @Override
        public Object onContactAvailable(Bundle bundle) {
            // Float-layer requests act only while this page is visible: "cruise_opt" starts or
            // stops cruise and logs it, "play_prompt_conn" reselects the channel and reconnects,
            // "play_action" starts playback.
            if (!getUserVisibleHint()) {

                return null;
            }

            //巡航开关
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    // The cruise log entry and toast happen only if the presenter actually started
                    // cruising; stopping is logged unconditionally.
                    if (mLiveControlPresenter.startCruise()) {
                        mIDisplayView.getLogger().criuseOn(1);
                        showToast(SrcStringManager.SRC_preview_turn_on_auto_cruise);
                    }
                } else {
                    mIDisplayView.getLogger().criuseOn(0);
                    mLiveControlPresenter.stopCruise();
                }
            }
            //播放提示点击按钮
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                // Reconnect repeats the init sequence: select the current channel, configure
                // playback, show loading, then reconnect; the play prompt is hidden even when the
                // surface is not ready.
                if (isSurfaceCreated()) {
                    onSelectScreenChanged(false, 0, getChannel());
                    mLiveConfigPresenter.configPlayChannel();
                    mRenderPipe.showLoading(getChannel());
                    mLiveControlPresenter.reconnectAndPlay();
                }
                //隐藏play_prompt
                showPlayPromptOnFloat(null, 0);
            }
            if (bundle.containsKey("play_action") && bundle.getBoolean("play_action")) {
                mLiveControlPresenter.startPlay();
            }

            return null;
        }

        @Override
        public String bridgeTag() {
            return "float";
        }
    };

    /**
     * 显示/隐藏播放提示
     *
     * @param msg 提示信息(null/其他)
     */
    private void showPlayPromptOnFloat(String msg, int resId) {
        // A null message hides the prompt. A non-empty one, shown while the screen rotation is 0
        // or 180, makes the activity request portrait if it is not already requested.
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", msg);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putBoolean("play_prompt_btn", true);
        ContactBridge.send(mFloatBridge, bundle);

        if (!TextUtils.isEmpty(msg)) {
            if (getActivity() != null) {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * 存在低电量时，显示/隐藏电池提示
     *
     * @param msg 提示信息(null/其他)
     */
    private void showPowerLowPromptOnFloat(String msg) {
        // Same null-hides and portrait rule as the play prompt, for the low-battery prompt.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", msg);
        ContactBridge.send(mFloatBridge, bundle);

        if (!TextUtils.isEmpty(msg)) {
            if (getActivity() != null) {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * NVR接电池设备时显示/隐藏电池提示
     *
     * @param channel 通道
     */
    private void showTouchNvrPowerLowPromptOnFloat(int channel) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_touch_nvr_battery_power_low_prompt", "");
        bundle.putInt("touch_nvr_channel", channel);
        ContactBridge.send(mFloatBridge, bundle);
    }

    /**
     * 存在播放异常时，显示/隐藏播放异常提示
     *
     * @param msg 提示信息(null/其他)
     */
    private void showErrorPromptOnFloat(String msg) {
        // For a single-channel device the reconnect button is offered only when the message equals
        // the generic playback-failure text, and in that case playback is stopped too; the check
        // is a plain string comparison.
        Bundle bundle = new Bundle();
        bundle.putString("play_error", msg);
        if (msg != null) {
            if (mLiveConfigPresenter.isSingleChannel()) {
                boolean showBtn = msg.equals(
                        getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail));
                bundle.putBoolean("play_need_connect", showBtn);
                if (showBtn) {
                    //没有视频，关闭播放
                    mLiveControlPresenter.stopPlay();
                }
            }
        }
        ContactBridge.send(mFloatBridge, bundle);
        if (!TextUtils.isEmpty(msg)) {
            if (getActivity() != null) {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * 更新电池数据到悬浮窗
     *
     * @param number     电池状态文本内容
     * @param level      电池电量
     * @param hasCharged 是否处于充电中
     */
    private void showBatteryOnFloat(String number, int level, boolean hasCharged) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", number);
        bundle.putInt("bat_val", level);
        bundle.putBoolean("bat_charging", hasCharged);
        ContactBridge.send(mFloatBridge, bundle);
    }

    private void showLTEOnFloat(float flow) {
        Bundle bundle = new Bundle();
        bundle.putFloat("lte_flow", flow);
        ContactBridge.send(mFloatBridge, bundle);
    }


    //----------------------------------------对话框点击事件----------------------------------------
    @Override
    public void onChannelAlertDialogClick(View view, int position) {
        if (view.getId() == R.id.dialog_confirm_btn) {
            // 确认按钮无额外处理
        }
    }

    //--------------------------------------权限页面回调--------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the record-audio request (code 104) is handled; a negative first result, meaning
        // denied, shows the dialog that links to the permission settings page.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showRecordDialog();
                }
            }
        }
    }

    /**
     * 对讲权限弹框
     */
    private void showRecordDialog() {
        // The dialog is built once and reused; confirming opens the app's permission page, and
        // later calls only re-show it if it is not already showing.
        if (mRecordDialog == null) {
            mRecordDialog = new AlertDialog(getContext());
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
                public void onAlertDialogClick(View view) {
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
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
    public void onPageChanged(int page, int cacheSize, int cacheIndex, int type) {
        super.onPageChanged(page, cacheSize, cacheIndex, type);
        // On a page change of the visible fragment both float prompts are cleared and the cache
        // index is passed to the config presenter.
        if (getUserVisibleHint()) {

            showPlayPromptOnFloat(null, 0);
            showErrorPromptOnFloat(null);
            mLiveConfigPresenter.pageChange(cacheIndex);
        }
    }

    /**
     * 显示码流选择内容
     *
     * @param v View
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void showDefinitionWindow(View v) {
        // Built once with a nine-patch background decoded from the bitmap's own chunk, and two
        // items: SD with value 1 and HD with value 0.
        if (mDefinitionWindow == null) {
            mDefinitionWindow = new MultiItemWrapperWindow(getContext(), 112);
            mDefinitionWindow.setTextType();//调整样式
            mDefinitionWindow.showSelectLine(true);
            mDefinitionWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mDefinitionWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mDefinitionWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));
            mDefinitionWindow.setMinWidth((int) DisplayUtil.dip2px(getContext(), 40));
            mDefinitionWindow.addHeight((int)DisplayUtil.dip2px(getContext(), 11));
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.bravora.modulesrc.R.mipmap.icon_window_select);
            byte[] chunk = bitmap.getNinePatchChunk();
            NinePatchDrawable drawable = new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
            mDefinitionWindow.setBackground(drawable);

            List<MultiItemData> items = new ArrayList<>();
            MultiItemData sd = new MultiItemData();
            sd.setValue(1);
            sd.setTitle(getSourceString(SrcStringManager.SRC_SD));
            items.add(sd);
            MultiItemData hd = new MultiItemData();
            hd.setValue(0);
            hd.setTitle(getSourceString(SrcStringManager.SRC_HD));
            items.add(hd);
            mDefinitionWindow.setData(items);

            mDefinitionWindow.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int position, MultiItemData data, int view) {
                    // Key 9's pressed state is set to the chosen value even when the switch fails;
                    // the success toast appears only when the presenter reports a change.
                    boolean changed = mLiveControlPresenter.changeStream(data.getValue());
                    mViewHelper.setPressStatus(9, data.getValue() == 0, true);
                    if (changed) {
                        showToast(data.getValue() == 0
                                ? SrcStringManager.SRC_play_changeHD_alert
                                : SrcStringManager.SRC_preview_sd_mode_switch_success);
                    }
                    return false;
                }
            });
        }

        //更新选中状态
        mDefinitionWindow.setPositionViaValue(mLiveControlPresenter.getStreamType());

        //显示窗口
        mDefinitionWindow.show(v, 0, -v.getHeight() / 2);
    }


    //更多面板
    private PtzMorePopupWindow ptzMorePopupWindow;
    @BindView(R2.id.view01)View mView01;

    @Override
    public boolean ptzMoreLayoutIsShowing() {
        // Reports whether the PTZ more-menu popup exists and is on screen.
        return ptzMorePopupWindow != null && ptzMorePopupWindow.isShowing();
    }

    @Override
    public void showHidePtzMoreLayout(boolean isShow) {
        // Hiding dismisses the popup and sets mView01 to GONE; showing rebuilds the popup each
        // time and sets mView01 to INVISIBLE while it is shown.
        if(!isShow){
            if(ptzMorePopupWindow != null && ptzMorePopupWindow.isShowing()){
             ptzMorePopupWindow.dismiss();
            }
            mView01.setVisibility(View.GONE);
            return;
        }
        PtzMorePopupWindow.Builder builder = new PtzMorePopupWindow.Builder(requireContext());
        Drawable background = requireContext().getResources().getDrawable(R.drawable.bg_tint_c6dp, null);
        background.setTint(getResources().getColor(R.color.src_c8));

        // Cruise (1) is offered only when PTZ supports it and the device is not battery powered;
        // gesture control (8) only on single-channel devices; reset (2) only with self-check
        // support; speed (4) always.
        boolean isCruising = mPTZControlPresenter.isSupportCruise() && !mLiveControlPresenter.isBatteryDev();
        if(isCruising){
            //巡航
            builder.addItem(1);
        }
        if(!mPTZControlPresenter.isMultiChannelDevice()){
            //手势控制
            builder.addItem(8);
        }
        if(mPTZControlPresenter.isSupportSelfCheck()){
            //复位
            builder.addItem(2);
        }
        //速度设置
        builder.addItem(4);
        // The popup is as wide as the screen minus 20 dp, and its cruise item goes through leave()
        // first so an active recording can block opening the cruise settings.
        ptzMorePopupWindow = builder
                .setBackground(background)
                .setSize(DisplayUtil.getDisplayMetrics(requireContext()).widthPixels- (int) DisplayUtil.dip2px(requireContext(), 20), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPressColor(ContextCompat.getColor(getContext(), R.color.src_c1))
                .addItemClickListener(new PtzMorePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int itemId) {
                switch (itemId){
                    case 1:
                        if(leave()) handlePTZCruising();
                        break;
                    case 2:
                        mIDisplayView.getLogger().selfCheck();
                        handlePTZResetLocation();
                        break;
                    case 4:
                        handlePTZSpeedSetting();
                        break;

                    case 8:
                        handlePtzGestureEnable();
                        break;
                }
            }
        }).build();

        // Showing is posted to mView01's queue so it runs after the current layout pass; it is
        // anchored below the minor row's frame with a 10 dp offset on both axes.
        mView01.post(() ->{
            ptzMorePopupWindow.showAsDropDown(mDisplayFunctionControl2Fl,
            (int) DisplayUtil.dip2px(requireContext(),10),
            (int) DisplayUtil.dip2px(requireContext(),10),
            Gravity.BOTTOM);
        });
        mView01.setVisibility(View.INVISIBLE);
        updatePtzGesture(mPTZControlPresenter.isPtzGestureEnable(true));
    }

    @Override
    public void updatePtzGesture(boolean isEnable) {
        if(ptzMorePopupWindow != null){
            // The gesture item shows a lock icon when gesture control is off and an unlock icon
            // when it is on.
            ptzMorePopupWindow.setItemState(8,!isEnable, !isEnable? R.mipmap.more_ic_lock : R.mipmap.more_ic_unlock);
        }
    }


    /**
     * 执行PTZ巡航
     */
    private void handlePTZCruising() {
        // Opens the device settings screen in PTZ cruise mode for the device id given by the PTZ
        // presenter under "uid_key".
        Intent intent = new Intent(getContext(), DeviceSettingManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mPTZControlPresenter.getEseeId());
        bundle.putInt(DeviceSettingManagerActivity.BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_PTZ_CRUISE);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 执行PTZ复位设备
     */
    private void handlePTZResetLocation() {
        mPTZControlPresenter.selfCheck();
    }

    /**
     * 执行PTZ速度设置
     */
    private void handlePTZSpeedSetting() {
        mPTZControlPresenter.speedLevelSetting();
    }


    /**
     * 执行PTZ手势控制开关
     */
    private void handlePtzGestureEnable() {
        // The setting is toggled directly when gesture tips are suppressed or gestures are
        // currently off; turning them off otherwise first shows the tips dialog on the PTZ
        // fragment, which must be a PTZControlFragment. The state read afterwards is logged as 1
        // or 0.
        if(mPTZControlPresenter.isNeverTipsGesture() || !mPTZControlPresenter.isPtzGestureEnable(false)){
            mPTZControlPresenter.setPtzGestureEnable();
        } else {
            ((PTZControlFragment)mPTZFragment).showPtzGestureTipsDialog();
        }
        //统计UI操作
        int open = 0;
        if (mPTZControlPresenter.isPtzGestureEnable(false)) {
            open = 1;
        }
        mIDisplayView.getLogger().gestureOn(open);
    }

    @Override
    public void onFunctionViewLayout(View view, FunctionViewInfo viewInfo, int position) {

    }

    @Override
    public void showLowPowerBatteryDialog(String number, int level) {

    }
}
