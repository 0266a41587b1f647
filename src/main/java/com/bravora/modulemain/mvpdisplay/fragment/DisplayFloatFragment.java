/*
 * Draws a floating control and status layer over a video display: play, cruise, fullscreen and
 * fast-replay buttons, stream speed, page index, battery, recording time, talk status, a
 * weak-network bar, a last-played-position hint and one swappable prompt area. Commands arrive as
 * Bundles through ContactBridge, either to onContactAvailable under tag "float" or to mCallBridge
 * under tag "Live". User actions go back out the same way through ContactBridge.send. Four
 * TimeoutManager tasks created in init drive auto-hiding and the blinking record dot, and
 * onTimeout posts their work to a main-looper Handler. Every caller clears the prompt container
 * before inflating into it, so it shows one layout at a time, and mFloatHolder tracks that layout;
 * onDestroyView unregisters the bridges and tasks and releases the helpers.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.bus.ContactBridge;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.StringUtil;
import com.bravora.commonutils.utils.TimeoutManager;
import com.bravora.commonutils.weight.BatteryView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.PlayErrorHelpDialog;
import com.bravora.modulemain.helper.display.ImageViewHelper;
import com.bravora.modulemain.helper.display.ViewHelper;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulemain.mvpdisplay.contact.FloatWidgetContact;
import com.bravora.modulemain.mvpdisplay.presenter.FloatWidgetPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the presenter's view, as a bridge endpoint, as the receiver of timeout callbacks and as
 * a function-view listener whose three methods do nothing.
 */
public class DisplayFloatFragment extends DisplayFragment implements FloatWidgetContact.IView, ContactBridge.Bridge, TimeoutManager.TimeoutCallback, DisplayFunctionRecyclerAdapter.FunctionViewStateListener {

    /**
     * Close icon of the last-played-position hint; onCancleClicked hides the hint.
     */
    @BindView(R2.id.iv_cancle)
    ImageView mCancleIv;
    @BindView(R2.id.fl_display_float)
    FrameLayout mDisplayFloatFl;

    /*
     * 悬浮提示内容容器
     */
    @BindView(2131428457)
    FrameLayout mFloatContainerFl;

    /**
     * Fast-replay button used in landscape; changeLand and changePort swap its visibility with
     * mDisplayFloatFastRePlayIv so only one of the pair shows.
     */
    @BindView(R2.id.iv_display_float_vertical_fastReplay)
    ImageView mDisplayFloatVerticalFastRePlayIv;

    /**
     * Zoom factor label; each onScaleZoomBack restarts mScaleVisibleTimeout, and that timeout
     * hides the label.
     */
    @BindView(R2.id.tv_display_float_screenZoomScale_tips)
    TextView mDisplayFloatSceenZoomTV;

    /**
     * Row for remaining mobile data; it is shown only when its text is non-empty and the display
     * is not in landscape mode.
     */
    @BindView(R2.id.ll_display_float_networkFlow)
    LinearLayout mDisplayFloatNetworkFlowLl;

    @BindView(R2.id.tv_display_float_networkFlow)
    TextView mDisplayFloatNetworkFlowTv;

    /**
     * Page indicator row, shown or hidden once in initView according to the presenter.
     */
    @BindView(R2.id.ll_display_float_page)
    LinearLayout mDisplayFloatPageLl;
    @BindView(R2.id.tv_display_float_page)
    TextView mDisplayFloatPageTv;

    /**
     * Stream speed row; when the panel hides it goes INVISIBLE rather than GONE, so it keeps its
     * place in the layout.
     */
    @BindView(R2.id.ll_display_float_network)
    LinearLayout mDisplayFloatNetworkLl;
    @BindView(R2.id.tv_display_float_network)
    TextView mDisplayFloatNetworkTv;

    /**
     * Battery row; in landscape it is hidden and mIsBatteryShow remembers that changePort must
     * show it again.
     */
    @BindView(R2.id.ll_display_float_battery)
    LinearLayout mDisplayFloatBatteryLl;
    @BindView(R2.id.bv_display_float_battery)
    BatteryView mDisplayFloatBatteryBv;
    @BindView(R2.id.tv_display_float_battery)
    TextView mDisplayFloatBatteryTv;

    /**
     * Cruise icon, driven through mCruisePanel.
     */
    @BindView(R2.id.iv_display_float_cruise)
    ImageView mDisplayFloatCruiseIv;

    /**
     * Fast-replay button used in portrait.
     */
    @BindView(R2.id.iv_display_float_fastReplay)
    ImageView mDisplayFloatFastRePlayIv;

    /**
     * Fullscreen button; it is dimmed to 0.3 alpha and disabled while a play prompt or play error
     * is shown.
     */
    @BindView(R2.id.iv_display_float_fullscreen)
    ImageView mDisplayFloatFullScreenIv;

    /**
     * Play button, driven through mPlayPanel.
     */
    @BindView(R2.id.iv_display_float_play)
    ImageView mDisplayFloatPlayIv;

    /**
     * Recording indicator row holding the elapsed-time text and a dot.
     */
    @BindView(R2.id.ll_display_float_record_status)
    LinearLayout mDisplayFloatRecordStatusLl;
    @BindView(R2.id.tv_display_float_record_status)
    TextView mDisplayFloatRecordStatusTv;
    /**
     * Recording dot; each firing of mRecordVisibleTimeout flips it between VISIBLE and INVISIBLE,
     * which makes it blink.
     */
    @BindView(R2.id.v_display_float_record_status)
    View mDisplayFloatRecordStatusV;
    /**
     * Button that resumes playback at mPlayBackToTime.
     */
    @BindView(R2.id.tv_go_on_play)
    TextView mGoOnPlayTv;

    /**
     * Talk status row set by showTalkStatus from call_status messages.
     */
    @BindView(R2.id.ll_display_float_voice_status)
    LinearLayout mDisplayFloatVoiceStatusLl;
    @BindView(R2.id.iv_display_float_voice_status)
    ImageView mDisplayFloatVoiceStatusIv;
    @BindView(R2.id.tv_display_float_voice_status)
    TextView mDisplayFloatVoiceStatusTv;

    /**
     * Helper around the cruise icon; its pressed state means cruise is on, and it is null after
     * onDestroyView.
     */
    private ImageViewHelper mCruisePanel;
    /**
     * Helper around the play icon; onPlayClicked flips its pressed state only after the bridge
     * replies true, and isPlayButtonShowing counts it as showing only while it is visible and not
     * pressed.
     */
    private ViewHelper mPlayPanel;

    @BindView(R2.id.ll_display_float_signal)
    LinearLayout mDisplayFloatSignalLl;
    @BindView(R2.id.iv_display_float_cancelSignal_tips)
    ImageView mDisplayFloatSignalCancelIv;

    /**
     * Main-looper handler created in init and nulled in onDestroyView; onTimeout and showPlayError
     * do nothing while it is null.
     */
    private Handler mHandler;
    /**
     * Holder for whatever is inflated in the prompt container, or null when the container is
     * empty; the instanceof checks on it decide whether to reuse the current layout or replace it.
     */
    private FloatHolder mFloatHolder;
    /**
     * The four task ids stay -1 until init assigns them; onTimeout compares an incoming tag
     * against them to pick an action.
     */
    private int mFloatVisibleTimeout = -1;
    private int mRecordVisibleTimeout = -1;
    private int mScaleVisibleTimeout = -1;
    private int mLastPlayBacktoTimeTimeout = -1;
    /**
     * Starts true, so the first single tap hides the panel; every visibility change goes through
     * togglePlayViewVisibility, which keeps this flag current.
     */
    private boolean mIsFloatPanelShow = true;
    private boolean mIsLandUI;
    private boolean mIsBatteryShow = false;
    /**
     * Set from the play_btn key; when false the play panel is kept gone whenever the panel
     * toggles.
     */
    private boolean mIsPlayShow = false;
    /**
     * The cruise panel is shown on toggle only when both this flag (cruise_show) and
     * mIsCruiseShow2 (cruise_show2) are true.
     */
    private boolean mIsCruiseShow = false;
    private boolean mIsCruiseShow2 = true;

    /**
     * One decimal place for the zoom label, so 2.0 shows as "2.0X".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Help dialog opened from the play error button; its dismiss listener sets this back to null.
     */
    private PlayErrorHelpDialog mHelpDialog;
    /**
     * Position stored by handleLastPlayBackTo and sent under play_back_to_time when the user
     * chooses to continue.
     */
    private int mPlayBackToTime;

    @BindView(R2.id.ll_weak_network)
    LinearLayout mDisplayWeakNetworkLl;
    @BindView(R2.id.tv_weaknetwork_tip)
    TextView mWeekNetworkTipTv;
    /**
     * Last-played-position hint, which the mLastPlayBacktoTimeTimeout task hides.
     */
    @BindView(R2.id.last_playbackto_hint_rl)
    RelativeLayout mLastPlayBacktoTipsRl;
    @BindView(R2.id.last_playbackto_time_tv)
    TextView mLastPlayBacktoTv;

    /**
     * Created on first use by showRecordStatus and reused afterwards.
     */
    private SimpleDateFormat mRecordTimeFormat;

    /**
     * Second bridge endpoint, registered in init alongside the fragment, that only reacts to call
     * and intercom state messages.
     */
    private ContactBridge.Bridge mCallBridge = new ContactBridge.Bridge() {
        @Override
        public Object onContactAvailable(Bundle bundle) {

            // A null bundle is ignored and gets a null reply.
            if (bundle == null) {
                return null;
            }
            if (bundle.containsKey("call_status")) {
                // A value of -1 hides the talk row, 2 shows the calling text and 1 shows the
                // intercom text; any other value leaves the row unchanged.
                int status = bundle.getInt("call_status");
                switch (status) {
                    case -1:
                        hideTalkStatus();
                        break;
                    case 2:
                        showTalkStatus(SrcStringManager.SRC_devicesetting_calling,R.mipmap.icon_battey_call);
                        break;
                    case 1:
                        showTalkStatus(SrcStringManager.SRC_preview_In_the_intercom,R.mipmap.talkback_icon_hidden);
                        break;
                }
            }
            if (bundle.containsKey("calling_status")) {
                // Switches the prompt area to the intercom layout with a success or failure
                // message.
                boolean isCallEnable = bundle.getBoolean("calling_status");
                showCallingLayout(isCallEnable);
            }
            return null;
        }

        @Override
        public String bridgeTag() {
            return "Live";
        }
    };

    /**
     * Restores the flags written by onSaveInstanceState before delegating; a missing key gives
     * false for the first three and true for the cruise panel flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsLandUI = savedInstanceState.getBoolean("IS_LANDUI", false);
            mIsCruiseShow = savedInstanceState.getBoolean("IS_CRUISE", false);
            mIsCruiseShow2 = savedInstanceState.getBoolean("IS_CRUISE_2", false);
            mIsCruisePanelShow = savedInstanceState.getBoolean("IS_CRUISE_PANEL_SHOW", true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same four keys that onCreateView reads back.
        outState.putBoolean("IS_LANDUI", mIsLandUI);
        outState.putBoolean("IS_CRUISE", mIsCruiseShow);
        outState.putBoolean("IS_CRUISE_2", mIsCruiseShow2);
        // Reads the live panel visibility when the view exists, otherwise mIsCruisePanelShow, so a
        // panel hidden at save time stays hidden after restore.
        outState.putBoolean("IS_CRUISE_PANEL_SHOW", mCruisePanel != null ? mCruisePanel.isVisible() : mIsCruisePanelShow);
        super.onSaveInstanceState(outState);
    }

    /**
     * Forwards non-null arguments to the presenter, which exists from construction because its
     * field is initialised at declaration.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mFloatWidgetPresenter.setArguments(args);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_display_float_layout;
    }

    @Override
    protected void addPresenters() {
        // Registers the presenter with the base class so the base class can manage it.
        addToPresenters(mFloatWidgetPresenter);
    }

    /**
     * Registers this fragment on the bus and creates the four timeout tasks, keeping their ids so
     * onTimeout can tell them apart; the record task is the only one created with an extra
     * argument.
     */
    @Override
    protected void init() {
        ContactBridge.register(this);
        mFloatVisibleTimeout = TimeoutManager.getInstance().addTask(5000,this);
        mScaleVisibleTimeout = TimeoutManager.getInstance().addTask(3000,this);
        mRecordVisibleTimeout = TimeoutManager.getInstance().addTask(600, 1, this);
        mLastPlayBacktoTimeTimeout = TimeoutManager.getInstance().addTask(5000,this);
        // Must run before changeLand and the mIsCruisePanelShow check, because both use
        // mCruisePanel, which initView creates.
        initView();
        ContactBridge.register(mCallBridge);
        // The handler is created after the tasks, and onTimeout returns early while it is still
        // null, so a firing in between is dropped.
        mHandler = new Handler(Looper.getMainLooper());

        // Reapplies the landscape layout when the saved state says the UI was landscape.
        if (mIsLandUI) {
            changeLand();
        }
        // Keeps the cruise panel hidden if it was hidden when the state was saved.
        if (!mIsCruisePanelShow) {
            mCruisePanel.gone();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops bus messages from reaching views that are released below.
        ContactBridge.unregister(this);
        ContactBridge.unregister(mCallBridge);
        // Removes all four tasks so no timeout fires against the destroyed view.
        TimeoutManager.getInstance().removeTask(mFloatVisibleTimeout);
        TimeoutManager.getInstance().removeTask(mRecordVisibleTimeout);
        TimeoutManager.getInstance().removeTask(mScaleVisibleTimeout);
        TimeoutManager.getInstance().removeTask(mLastPlayBacktoTimeTimeout);
        mPlayPanel = null;
        mIDisplayView = null;
        mCruisePanel = null;
        // Closes an open help dialog so it does not outlive the view that opened it.
        if (mHelpDialog != null && mHelpDialog.isShowing()) {
            mHelpDialog.dismiss();
        }
        // Drops pending posts, such as queued showPlayError or timeout runnables; once the handler
        // is null, later timeouts return early.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Empties the prompt container and resets mFloatHolder.
        clearFloatContent();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait and landscape each reapply their own layout; any other orientation value
        // changes nothing here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changePort();
            // 全屏需要设置回竖屏状态，若是不是显示框则恢复竖屏
            if (mFloatHolder != null && !(mFloatHolder instanceof TouchNvrLowBatteryHolder) && !(mFloatHolder instanceof TalkStatusHolder) && getActivity() != null) {
                // Rotation 0 or 180 means the device is held upright, and portrait is requested
                // only if it is not already the requested orientation.
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeLand();
        }
        // Lets an open help dialog adjust its size to the new configuration.
        if (mHelpDialog != null && mHelpDialog.isShowing()) {
            mHelpDialog.resize();
        }
    }

    private void initView() {
        // Starts the speed label at "0KB/s".
        showStreamSpeed("0");
        mDisplayFloatFullScreenIv.setImageResource(R.mipmap.fullscreen_icon);
        // mPlayPanel is typed as ViewHelper, so it must be cast to set its two images.
        mPlayPanel = new ImageViewHelper(getActivity(), mDisplayFloatPlayIv);
        ((ImageViewHelper) mPlayPanel).setImageResId(R.mipmap.play_icon, R.mipmap.person_icon_stop);
        mCruisePanel = new ImageViewHelper(getActivity(), mDisplayFloatCruiseIv);
        mCruisePanel.setImageResId(R.mipmap.cruise_normal_icon, R.mipmap.cruise_open_icon);
        // Links the cruise helper to the base class mViewHelper, whose isSetEnable later decides
        // whether hidePlayError re-enables cruise.
        mViewHelper.bindView(mCruisePanel);
        // The page row is set once here from the presenter and is not changed elsewhere in this
        // fragment.
        if (mFloatWidgetPresenter.shouldShowPage()) {
            mDisplayFloatPageLl.setVisibility(View.VISIBLE);
        } else {
            mDisplayFloatPageLl.setVisibility(View.GONE);
        }
    }

    /**
     * Checks each known key on its own, so one bundle can carry several commands; they are handled
     * in this order, and the method always returns null.
     */
    @Override
    public Object onContactAvailable(Bundle bundle) {
        // A non-null play_prompt shows the tip and disables fullscreen, while a null value removes
        // the prompt and re-enables fullscreen.
        if (bundle.containsKey("play_prompt")) {
            String msg = bundle.getString("play_prompt", null);
            int iconResId = bundle.getInt("play_prompt_iv", 0);
            if (msg != null) {
                showPlayPrompt(msg, iconResId);
                mDisplayFloatFullScreenIv.setEnabled(false);
                mDisplayFloatFullScreenIv.setAlpha(0.3f);
                // Locks the activity to portrait while a prompt shows in portrait, so sensor
                // rotation cannot switch to landscape.
                if (isPortrait()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                hidePlayPrompt();
                mDisplayFloatFullScreenIv.setEnabled(true);
                mDisplayFloatFullScreenIv.setAlpha(1f);
            }
            // After a show, mFloatHolder is the tip holder, unless inflation failed because there
            // was no activity; after a hide it is null, so this block is skipped.
            if (mFloatHolder instanceof PlayTipHolder){
                PlayTipHolder playTipHolder = (PlayTipHolder) mFloatHolder;
                if (bundle.getBoolean("play_prompt_btn", false)) {
                    playTipHolder.mReconnectBtn.setVisibility(View.VISIBLE);
                    playTipHolder.mTipBtn.setVisibility(View.GONE);
                }else {
                    playTipHolder.mReconnectBtn.setVisibility(View.GONE);
                }
                // A missing key reads as 0, which hides the tip button; types 1 to 4 pick the
                // button text, so type 3, for example, shows the buy-cloud text.
                final int type = bundle.getInt("bundle_show_tfcard_or_cloud_error_type");
                if (type > 0){
                    playTipHolder.mReconnectBtn.setVisibility(View.GONE);
                    playTipHolder.mTipBtn.setVisibility(View.VISIBLE);
                    String btnText = "";
                    switch (type) {
                        case 2:
                            btnText = getSourceString(SrcStringManager.SRC_playback_Migrate_now);
                            break;
                        case 1:
                            btnText = getSourceString(SrcStringManager.SRC_playbcak_go_to_now);
                            // For type 1 the button stays hidden when the presenter reports no
                            // setting permission.
                            if (!mFloatWidgetPresenter.hasSettingPermission()){
                                playTipHolder.mTipBtn.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            btnText = getSourceString(SrcStringManager.SRC_service_map_Immediately_open);
                            break;
                        case 3:
                            btnText = getSourceString(SrcStringManager.SRC_playback_go_buy_cloud);
                            break;
                    }
                    playTipHolder.mTipBtn.setText(btnText);
                    // The click sends the same type back under the click key, letting the receiver
                    // act on the error that was shown.
                    playTipHolder.mTipBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_show_tfcard_or_cloud_error_click", type);
                            ContactBridge.send(DisplayFloatFragment.this, bundle);
                        }
                    });
                }else {
                    playTipHolder.mTipBtn.setVisibility(View.GONE);
                }
            }
        }

        // A non-null message replaces the prompt area with the single low-battery layout; a null
        // one clears the area.
        if (bundle.containsKey("bundle_show_battery_power_low_prompt")) {
            String msg = bundle.getString("bundle_show_battery_power_low_prompt", null);
            if (msg != null) {
                showPowerLowPrompt(msg);
            } else {
                hidePowerLowPrompt();
            }
        }
        // Only records the flag; it takes effect on the next panel toggle or play error.
        if (bundle.containsKey("play_btn")) {
            mIsPlayShow = bundle.getBoolean("play_btn", false);
        }
        if (bundle.containsKey("play_state")) {
            boolean state = bundle.getBoolean("play_state", false);
            mPlayPanel.setPressed(state);
        }
        // The channel index picks which quadrant warning to reveal; a missing key reads as 0,
        // which inflates the layout but reveals nothing.
        if (bundle.containsKey("bundle_touch_nvr_battery_power_low_prompt")) {
            int channelIndex = bundle.getInt("touch_nvr_channel");
            showTouchNVRPowerLowPrompt(channelIndex);
        }
        if (bundle.containsKey("play_error")) {
            String error = bundle.getString("play_error", null);
            if (error != null) {
                boolean isNeedConnect = bundle.getBoolean("play_need_connect", false);

                // Once the activity reports more than one reconnect, for example 2, the error is
                // replaced by the help text and the button offers help instead of reconnect.
                int reConnectTimes = getActivity() instanceof CommonDisplayActivityV3 ? ((CommonDisplayActivityV3) getActivity()).getReConnectTimes() : 0;
                if (reConnectTimes > 1) {
                    error = getSourceString(SrcStringManager.SRC_preview_play_fail_help);
                    isNeedConnect = false;
                }

                showPlayError(error, isNeedConnect);
                mDisplayFloatFullScreenIv.setEnabled(false);
                mDisplayFloatFullScreenIv.setAlpha(0.3f);
                // Hides the play panel only when a reconnect is offered and the play button is not
                // enabled through play_btn.
                if (mPlayPanel != null && isNeedConnect && !mIsPlayShow) {
                    mPlayPanel.setVisibility(View.GONE, true);
                }

                if (isPortrait()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                hidePlayError();
                mDisplayFloatFullScreenIv.setEnabled(true);
                mDisplayFloatFullScreenIv.setAlpha(1f);
            }
        }
        // Missing bat_val and bat_charging default to 0 and false.
        if (bundle.containsKey("bat_status")) {
            showBatteryInfo(bundle.getString("bat_status"), bundle.getInt("bat_val", 0), bundle.getBoolean("bat_charging", false));
        }
        if (bundle.containsKey("cruise_show")) {
            showCruise(bundle.getBoolean("cruise_show"));
        }
        // The new flag is applied now only if the panel is showing and cruise is enabled;
        // otherwise it is kept for the next toggle.
        if (bundle.containsKey("cruise_show2")) {
            mIsCruiseShow2 = bundle.getBoolean("cruise_show2");
            if (mIsFloatPanelShow && mIsCruiseShow) {
                if (mIsCruiseShow2) {
                    mCruisePanel.show();
                } else {
                    mCruisePanel.gone();
                }
            }
        }
        if (bundle.containsKey("cruise_status")) {
            boolean state = bundle.getBoolean("cruise_status");
            mCruisePanel.setPressed(state);
        }
        // Toggles only on a real change, so a bundle echoing the current state, as
        // togglePlayViewVisibility itself sends, does nothing.
        if (bundle.containsKey("float_display_visibility")) {
            boolean visible = bundle.getBoolean("float_display_visibility");
            if (mIsFloatPanelShow != visible) {
                togglePlayViewVisibility(visible);
            }
        }
        // True calls doTask on the auto-hide task, as showing the panel does, and false cancels
        // it; nothing happens before init assigns the id.
        if (bundle.containsKey("float_display_action")) {
            boolean resetTime = bundle.getBoolean("float_display_action");
            if (mFloatVisibleTimeout != -1) {
                if (!resetTime) {
                    TimeoutManager.getInstance().cancelTask(mFloatVisibleTimeout);
                } else {
                    TimeoutManager.getInstance().doTask(mFloatVisibleTimeout);
                }
            }
        }
        // Picks the fast-replay button that matches the current orientation, the same pairing that
        // changeLand and changePort maintain.
        if (bundle.containsKey("play_fast")) {
            boolean show = bundle.getBoolean("play_fast");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (show) {
                    mDisplayFloatVerticalFastRePlayIv.setVisibility(View.VISIBLE);
                } else {
                    mDisplayFloatVerticalFastRePlayIv.setVisibility(View.GONE);
                }
            } else {
                if (show) {
                    mDisplayFloatFastRePlayIv.setVisibility(View.VISIBLE);
                } else {
                    mDisplayFloatFastRePlayIv.setVisibility(View.GONE);
                }
            }
        }
        if (bundle.containsKey("play_back_to_time_hide")) {
            if(bundle.getBoolean("play_back_to_time_hide")) {
                if(null != mLastPlayBacktoTipsRl) {
                    mLastPlayBacktoTipsRl.setVisibility(View.GONE);
                }
            }
        }
        // Resyncs the cruise state from the presenter, but only when cruise is supported and its
        // panel is visible.
        if (bundle.containsKey("cruise_status_change")) {
            if (mCruisePanel != null && mFloatWidgetPresenter.isSupportPtzCruise() && mCruisePanel.isVisible()) {
                mCruisePanel.setPressed(mFloatWidgetPresenter.cruiseStateEnable());
            }
        }
        return null;
    }

    @Override
    public void showToast(int msgResId) {
        // Delegates to the display view from the base class, which onDestroyView sets to null.
        mIDisplayView.showToast(msgResId);
    }

    @Override
    public void showToast(String msg) {
        mIDisplayView.showToast(msg);
    }

    private void changeLand() {
        mIsLandUI = true;
        // 横屏首次进入须延时5s执行超时任务
        TimeoutManager.getInstance().doTask(mFloatVisibleTimeout);
        mDisplayFloatFullScreenIv.setVisibility(View.GONE);
        //隐藏网络流量
        mDisplayFloatNetworkFlowLl.setVisibility(View.GONE);
        //隐藏电量
        if (mDisplayFloatBatteryLl.getVisibility() == View.VISIBLE) {
            // Remembers that the battery row was visible, so changePort can show it again.
            mIsBatteryShow = true;
            mDisplayFloatBatteryLl.setVisibility(View.GONE);
        }
        if (mIsCruiseShow) {
            // The cruise icon is 54dp in landscape and 29dp in portrait.
            int size = (int) DisplayUtil.dip2px(getContext(), 54);
            mCruisePanel.resize(size, size);
        }
        // Landscape always starts with the panel showing.
        if (!mIsFloatPanelShow) {
            togglePlayViewVisibility(true);
        }
        // Moves a visible fast-replay button to its landscape counterpart.
        if (mDisplayFloatFastRePlayIv.getVisibility() == View.VISIBLE) {
            mDisplayFloatVerticalFastRePlayIv.setVisibility(View.VISIBLE);
            mDisplayFloatFastRePlayIv.setVisibility(View.GONE);
        } else {
            mDisplayFloatVerticalFastRePlayIv.setVisibility(View.GONE);
        }

        int padding = (int) DisplayUtil.dip2px(getContext(), 4);
        int margin = (int) DisplayUtil.dip2px(getContext(), 20);
        // Landscape gives the speed text a 20dp end padding, where portrait uses 4dp on every
        // side.
        mDisplayFloatNetworkTv.setPaddingRelative(padding,padding,margin,padding);
    }

    private void changePort() {
        mIsLandUI = false;
        TimeoutManager.getInstance().doTask(mFloatVisibleTimeout);
        // Fullscreen and data-flow rows come back only if the panel is currently showing, and the
        // flow row only when it has text.
        if (mIsFloatPanelShow) {
            mDisplayFloatFullScreenIv.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mDisplayFloatNetworkFlowTv.getText())) {
                mDisplayFloatNetworkFlowLl.setVisibility(View.VISIBLE);
            }
        }
        // Restores a battery row that changeLand or showBatteryInfo hid in landscape, and clears
        // the flag.
        if (mIsBatteryShow) {
            mIsBatteryShow = false;
            mDisplayFloatBatteryLl.setVisibility(View.VISIBLE);
        }
        if (mIsCruiseShow) {
            int size = (int) DisplayUtil.dip2px(getContext(), 29);
            mCruisePanel.resize(size, size);
        }
        if (mDisplayFloatVerticalFastRePlayIv.getVisibility() == View.VISIBLE) {
            mDisplayFloatFastRePlayIv.setVisibility(View.VISIBLE);
            mDisplayFloatVerticalFastRePlayIv.setVisibility(View.GONE);
        } else {
            mDisplayFloatFastRePlayIv.setVisibility(View.GONE);
        }

        int padding = (int) DisplayUtil.dip2px(getContext(), 4);
        mDisplayFloatNetworkTv.setPaddingRelative(padding,padding,padding,padding);
    }

    @Override
    public void onSelectScreenChanged(boolean dyDevice, int oldScreenIndex, int newScreenIndex) {
        // Tells the presenter which channel is now selected.
        mFloatWidgetPresenter.selectChannel(newScreenIndex);
    }

    @Override
    public void onSingleClicked(int mode, int currentPage, int itemIndex, int channelIndex) {
        togglePlayViewVisibility();
    }

    @Override
    public void onPageChanged(int ratio, int pageIndex, int coverageIndex, int selectedIndex) {
        // The ratio argument is passed as the page count, so page 0 with ratio 4 shows "1/4".
        showPage(pageIndex, ratio);
    }

    @Override
    public void onScaleZoomBack(float curValue, float minValue, float maxValue) {
        if (mDisplayFloatSceenZoomTV.getVisibility() != View.VISIBLE) {
            mDisplayFloatSceenZoomTV.setVisibility(View.VISIBLE);
        }
        // For 2.0 the label reads "2.0X"; the scale task restarts on each update, so the label
        // hides only after zooming stops.
        String curZoomValue = decimalFormat.format(curValue);
        mDisplayFloatSceenZoomTV.setText(curZoomValue + "X");
        TimeoutManager.getInstance().doTask(mScaleVisibleTimeout);
    }

    /**
     * With a flag the panel is forced to that state; with no argument the current state is
     * flipped.
     */
    private void togglePlayViewVisibility(boolean...flags) {
        int visibility = -1;
        if (flags.length > 0) {
            visibility = flags[0] ? View.VISIBLE : View.GONE;
        }
        // 还未确定显隐，则外界没有传入
        if (visibility < 0) {
            visibility = (mIsFloatPanelShow ? View.GONE : View.VISIBLE);
            if (visibility == View.VISIBLE) {
                // Only the no-argument show path restarts the auto-hide countdown here.
                TimeoutManager.getInstance().doTask(mFloatVisibleTimeout);
            }
        }

        mIsFloatPanelShow = visibility == View.VISIBLE;
        // 网络Loading
        if (visibility == View.VISIBLE) {
            mDisplayFloatNetworkLl.setVisibility(visibility);
        } else {
            // INVISIBLE keeps the speed row's space so the layout does not shift.
            mDisplayFloatNetworkLl.setVisibility(View.INVISIBLE);
        }
        // 差屏状态下不让全屏
        if (mIDisplayView.isLandscapeDisplay()) {
            mDisplayFloatFullScreenIv.setVisibility(View.GONE);
        } else {
            mDisplayFloatFullScreenIv.setVisibility(visibility);
        }
        if (mIsCruiseShow && mIsCruiseShow2) {
            // Cruise follows the panel only while both cruise flags are true.
            mCruisePanel.setVisibility(visibility, true);
        }
        if (mIsPlayShow) {
            // With play enabled, the play panel follows the panel only while pressed; otherwise it
            // is kept gone.
            if (mPlayPanel.isPressed()) {
                mPlayPanel.setVisibility(visibility, true);
            }
        } else {
            mPlayPanel.setVisibility(View.GONE, true);
        }
        //差屏和不用流显示不一致
        if (visibility == View.VISIBLE) {
            if (!mIDisplayView.isLandscapeDisplay() && !TextUtils.isEmpty(mDisplayFloatNetworkFlowTv.getText())) {
                mDisplayFloatNetworkFlowLl.setVisibility(visibility);
            }
        } else {
            mDisplayFloatNetworkFlowLl.setVisibility(visibility);
        }
        // Broadcasts the new state; the equality check in onContactAvailable stops an echoed
        // bundle from toggling again.
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", mIsFloatPanelShow);
        ContactBridge.send(this, bundle);
    }

    /**
     * Does nothing once mHandler is null, and otherwise runs the matching action on the main
     * thread.
     */
    @Override
    public void onTimeout(final int tag) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tag == mFloatVisibleTimeout) {
                    // Skips hiding when the fragment is detached from its activity.
                    if (isDetached()) {
                        return;
                    }
                    //隐藏底部控制
                    togglePlayViewVisibility(false);
                } else if (tag == mRecordVisibleTimeout) {
                    if (mDisplayFloatRecordStatusV == null) {
                        return;
                    }
                    //闪动
                    mDisplayFloatRecordStatusV.setVisibility(mDisplayFloatRecordStatusV.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                } else if (tag == mScaleVisibleTimeout) {
                    if (mDisplayFloatSceenZoomTV != null) {
                        mDisplayFloatSceenZoomTV.setVisibility(View.GONE);
                    }
                } else if (tag == mLastPlayBacktoTimeTimeout) {
                    if (mLastPlayBacktoTipsRl != null) {
                        mLastPlayBacktoTipsRl.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Appends the unit directly, so "12" becomes "12KB/s".
     */
    @Override
    public void showStreamSpeed(String currentSpeed) {
        mDisplayFloatNetworkTv.setText(currentSpeed + "KB/s");
    }

    @Override
    public void showWeekNetworkUI(boolean isShow) {
        if (isShow) {
            mDisplayWeakNetworkLl.setVisibility(View.VISIBLE);
            // Shows the fixed network prompt; the close button handled by onClickedCancelPrompt
            // hides the row again.
            mWeekNetworkTipTv.setText(SrcStringManager.SRC_preview_ptz_control_network_prompt);
        } else {
            mDisplayWeakNetworkLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPage(int currentIndex, int count) {
        // Converts the zero-based index to one-based, so index 2 of 5 shows "3/5".
        mDisplayFloatPageTv.setText((currentIndex + 1) + "/" + count);
    }

    @Override
    public void showPlayButton() {
        // Removes any prompt first so the play button is not covered, then shows it unpressed.
        clearFloatContent();
        mPlayPanel.setPressed(false);
        mPlayPanel.show();
    }

    @Override
    public void hidePlayButton() {
        mPlayPanel.gone();
    }

    @Override
    public boolean isPlayButtonShowing() {
        // Null-safe, so it can be called after onDestroyView and then returns false.
        return mPlayPanel != null && mPlayPanel.isVisible() && !mPlayPanel.isPressed();
    }

    /**
     * Runs through the handler, so nothing is shown before init or after onDestroyView.
     */
    private void showPlayError(final String error, final boolean needConnect) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearFloatContent();
                    View view = addFloatContent(R.layout.main_layout_display_float_play_error);
                    if (view != null) {
                        PlayErrorHolder playErrorHolder = new PlayErrorHolder(view, needConnect);
                        playErrorHolder.mErrorTv.setText(error);
                        // When the error is the mobile-data traffic text, the button reads "see
                        // details" and, if the presenter allows it, its click is replaced with the
                        // LTE management call; this replaces the listener ButterKnife bound to
                        // onHelpClicked.
                        if (getSourceString(SrcStringManager.SRC_devicesetting_4G_traffic).equals(error)) {
                            playErrorHolder.mErrorBtn.setText(SrcStringManager.SRC_devicesetting_see_details);
                            if (mFloatWidgetPresenter.checkAndManagementLte(false)) {
                                playErrorHolder.mErrorBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mFloatWidgetPresenter.checkAndManagementLte(true);
                                    }
                                });
                            }
                        }
                        mFloatHolder = playErrorHolder;
                    }
                    // Cruise is disabled and dimmed to 0.5 while an error shows; hidePlayError
                    // restores it.
                    mCruisePanel.setEnable(false, 0.5f);
                }
            });
        }
    }

    private void hidePlayError() {
        // Re-enables cruise only if the base view helper reports it enabled; otherwise it stays
        // dimmed.
        if(mViewHelper.isSetEnable()) {
            mCruisePanel.setEnable(true, 1.0f);
        } else {
            mCruisePanel.setEnable(false, 0.5f);
        }
        clearFloatContent();
    }

    public void showPlayPrompt(final String msg, final int iconResId) {
        // Hides the play button, then reuses an existing tip layout so repeated prompts update the
        // text without inflating again.
        hidePlayButton();
        PlayTipHolder holder = null;
        if (mFloatHolder instanceof PlayTipHolder) {
            holder = (PlayTipHolder) mFloatHolder;
        } else {
            clearFloatContent();
            View parent = addFloatContent(R.layout.main_layout_display_float_play_tip);
            if (parent != null) {
                holder = new PlayTipHolder(parent);
                mFloatHolder = holder;
            }
        }
        if (holder != null) {
            holder.mTipTv.setText(msg);
            // Once layout has run, text spanning 4 or more lines gets 10dp side margins.
            holder.checkTextLine(4, 10f);
            // An icon id of 0 falls back to the default package icon.
            int resId = iconResId == 0 ? R.mipmap.icon_video_package : iconResId;
            holder.mTipIv.setImageResource(resId);
        }
    }

    public void hidePowerLowPrompt() {
        clearFloatContent();
    }

    public void showPowerLowPrompt(final String msg) {
        // Always replaces the current content, even another low-battery layout.
        clearFloatContent();
        hidePlayButton();
        View parent = addFloatContent(R.layout.main_layout_display_float_low_battery_single);
        if (parent != null) {
            SingleLowBatteryHolder holder = new SingleLowBatteryHolder(parent);
            holder.mContentTv.setText(msg);
            mFloatHolder = holder;
        }
    }

    public void showTouchNVRPowerLowPrompt(int channelIndex) {
        TouchNvrLowBatteryHolder holder = null;
        // Reuses the quadrant layout, so warnings for channel 1 and then channel 3 both stay
        // visible; indices outside 1 to 4 reveal nothing.
        if (mFloatHolder instanceof TouchNvrLowBatteryHolder) {
            holder = (TouchNvrLowBatteryHolder) mFloatHolder;
        } else {
            clearFloatContent();
            View parent = addFloatContent(R.layout.main_layout_display_float_low_battery_touch_nvr);
            if (parent != null) {
                holder = new TouchNvrLowBatteryHolder(parent);
                mFloatHolder = holder;
            }
        }
        if (holder != null) {
            switch (channelIndex) {
                case 1:
                    holder.mLeftTopTv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mRightTopTv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.mLeftBottomTv.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.mRightBottomTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void hidePlayPrompt() {
        clearFloatContent();
    }

    @Override
    public void showRecordStatus(int recordTime) {
        // GMT keeps the local time-zone offset out of the elapsed-time text.
        if (mRecordTimeFormat == null) {
            mRecordTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            mRecordTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // The int is boxed and formatted as milliseconds, so 3723000 shows "01:02:03", and the
        // hour field wraps after 24 hours.
        mDisplayFloatRecordStatusTv.setText(mRecordTimeFormat.format(recordTime));
        mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
        mDisplayFloatRecordStatusLl.setVisibility(View.VISIBLE);
        // Starts the task that blinks the record dot.
        TimeoutManager.getInstance().doTask(mRecordVisibleTimeout);
    }

    @Override
    public void hideRecordStatus() {
        mDisplayFloatRecordStatusLl.setVisibility(View.GONE);
        // Cancelling the task stops the blinking along with hiding the row.
        TimeoutManager.getInstance().cancelTask(mRecordVisibleTimeout);
    }

    @Override
    public void showTalkStatus(int msgResId, int iconResId) {
        // Clears the prompt area so the talk row is not shown under another prompt.
        clearFloatContent();
        mDisplayFloatVoiceStatusIv.setImageResource(iconResId);
        mDisplayFloatVoiceStatusTv.setText(msgResId);
        mDisplayFloatVoiceStatusLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTalkStatus() {
        mDisplayFloatVoiceStatusLl.setVisibility(View.GONE);
    }

    @Override
    public void showBatteryInfo(String batteryStatus, int batteryVal, boolean isCharging) {
        String content = batteryVal + "%";
        // Values outside 0 to 100, such as -1, give an empty label while the icon still updates.
        if (batteryVal < 0 || batteryVal > 100) {
            content = "";
        }
        // In landscape the row is not shown, only flagged for changePort to reveal.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsBatteryShow = true;
        } else {
            mDisplayFloatBatteryLl.setVisibility(View.VISIBLE);
        }
        BatteryView.Builder builder = new BatteryView.Builder();
        if ("ok".equals(batteryStatus)) {
            if (isCharging) {
                builder.setBatteryMode(2);
                builder.setPaintColor(getResources().getColor(R.color.src_white));
            } else {
                builder.setPower(batteryVal);
                // At 15 or below the icon uses the warning colour, so 15 is warned and 16 is
                // white.
                if (batteryVal <= 15) {
                    builder.setPaintColor(getResources().getColor(R.color.src_text_c5));
                } else {
                    builder.setPaintColor(getResources().getColor(R.color.src_white));
                }
            }
        } else if ("low_power".equals(batteryStatus)) {
            builder.setPower(0);
            builder.setPaintColor(getResources().getColor(R.color.src_text_c5));
        } else if ("none".equals(batteryStatus)) {
            mDisplayFloatBatteryLl.setVisibility(View.GONE);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsBatteryShow = false;
            }
            return;
        } else {
            builder.setBatteryMode(1);
            builder.setPaintColor(getResources().getColor(R.color.src_text_c5));
        }
        mDisplayFloatBatteryBv.updateBatteryInfo(builder.build());
        mDisplayFloatBatteryTv.setText(content);

    }

    @Override
    public void showLTEDataTraffic(float minute) {
        // Fills the remaining-data string with the formatted amount; the row appears only when the
        // display is not in landscape mode.
        mDisplayFloatNetworkFlowTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicesetting_remaining), StringUtil.formatFlow(minute)));
        if (!mIDisplayView.isLandscapeDisplay()) {
            mDisplayFloatNetworkFlowLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCruise(boolean show) {
        mIsCruiseShow = show;
        // The panel is shown only if the overlay is showing, so a hidden overlay defers it to the
        // next toggle.
        if (show && mIsFloatPanelShow) {
            mCruisePanel.show();
        } else {
            mCruisePanel.gone();
        }
        // When cruise is hidden while on, it is switched off, and a posted cruise_opt false
        // message tells the bus.
        if (!show && mCruisePanel.isPressed()) {
            mCruisePanel.setPressed(false);
            mDisplayFloatCruiseIv.post(new Runnable() {
                @Override
                public void run() {
                    Bundle outter = new Bundle();
                    outter.putBoolean("cruise_opt", false);
                    ContactBridge.send(DisplayFloatFragment.this, outter);
                }
            });
        }
    }

    @OnClick(R2.id.iv_display_float_play)
    protected void onPlayClicked(View view) {
        Bundle bundle = new Bundle();
        // Asks for the opposite of the current pressed state and flips the button only when the
        // reply is Boolean true.
        bundle.putBoolean("play_action", !mPlayPanel.isPressed());
        Object reply = ContactBridge.send(this, bundle);
        if (reply instanceof Boolean && (boolean) reply) {
            mPlayPanel.setPressed(!mPlayPanel.isPressed());
        }
    }

    @OnClick(R2.id.iv_display_float_fullscreen)
    protected final void onFullScreenClicked() {
        if (getActivity() == null) {
            return;
        }
        // Sensor landscape lets the device choose either landscape direction.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @OnClick(R2.id.iv_cancle)
    protected final void onCancleClicked() {
        // Drops the hint's auto-hide task before hiding it.
        TimeoutManager.getInstance().removeTask(mLastPlayBacktoTimeTimeout);
        if(null != mLastPlayBacktoTipsRl && mLastPlayBacktoTipsRl.getVisibility() == View.VISIBLE) {
            mLastPlayBacktoTipsRl.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.tv_go_on_play)
    protected final void onGoonPlayClicked() {
        // Cancelling before doTask restarts the hint's countdown from the start.
        TimeoutManager.getInstance().cancelTask(mLastPlayBacktoTimeTimeout);
        TimeoutManager.getInstance().doTask(mLastPlayBacktoTimeTimeout);

        Bundle bundle = new Bundle();
        bundle.putInt("play_back_to_time", mPlayBackToTime);
        ContactBridge.send(this, bundle);

        // Leaves only the position text, changed to the playback-position message, until the
        // timeout hides the hint.
        mGoOnPlayTv.setVisibility(View.GONE);
        mCancleIv.setVisibility(View.GONE);
        mLastPlayBacktoTv.setText(SrcStringManager.SRC_palyback_playback_position);
    }

    @OnClick(R2.id.iv_display_float_cruise)
    protected void onCruiseClicked() {
        // Flips the state locally before notifying the bus; unlike onPlayClicked, it does not wait
        // for a reply.
        boolean open = !mCruisePanel.isPressed();
        mCruisePanel.setPressed(open);
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_opt", open);
        ContactBridge.send(this, bundle);
    }

    @OnClick(2131427620)
    protected void onClickedCancelPrompt() {
        // Hides the weak-network bar; the null check covers calls after the view is released.
        if (mDisplayWeakNetworkLl != null) {
            mDisplayWeakNetworkLl.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a subclass's annotated views from the inflated layout; the tag is the runtime simple
     * class name, such as "PlayTipHolder".
     */
    public class FloatHolder {

        private String mTag;

        public FloatHolder(View parent) {
            mTag = getClass().getSimpleName();
            ButterKnife.bind(this, parent);
        }

        public String getTag() {
            return mTag;
        }
    }

    /**
     * 播放错误提示相关控件
     */
    public class PlayErrorHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_play_error)
        LinearLayout mRootLl;

        @BindView(R2.id.tv_play_error)
        TextView mErrorTv;

        @BindView(R2.id.btn_play_error)
        Button mErrorBtn;

        private boolean isNeedConnect;

        /**
         * The button label shows reconnect when a reconnect is possible and help otherwise.
         */
        public PlayErrorHolder(View parent, boolean isNeedConnect) {
            super(parent);
            this.isNeedConnect = isNeedConnect;
            if (isNeedConnect) {
                mErrorBtn.setText(SrcStringManager.SRC_preview_Reconnect);
            } else {
                mErrorBtn.setText(SrcStringManager.SRC_devicelist_Offline_help_view);
            }
        }

        @OnClick(R2.id.btn_play_error)
        void onHelpClicked() {
            // Returns when the fragment has no context.
            if (getContext() == null) {
                return;
            }
            // Reconnect clears the error, increments the activity's reconnect count, which
            // onContactAvailable reads, and sends play_action true; otherwise a help dialog for
            // the device uid opens.
            if (isNeedConnect) {
                hidePlayError();
                if (getActivity() instanceof CommonDisplayActivityV3) {
                    ((CommonDisplayActivityV3) getActivity()).setReConnectTimes();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_action", true);
                ContactBridge.send(DisplayFloatFragment.this, bundle);
            } else {
                mHelpDialog = new PlayErrorHelpDialog(getContext(), mFloatWidgetPresenter.getDeviceUid());
                mHelpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mHelpDialog = null;
                    }
                });
                mHelpDialog.show();
            }
        }
    }

    /**
     * 播放询问提示提示相关控件
     */
    public class PlayTipHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_tip)
        LinearLayout mRootLl;

        @BindView(R2.id.iv_play_tip)
        ImageView mTipIv;

        @BindView(R2.id.tv_play_tip)
        TextView mTipTv;

        @BindView(R2.id.btn_play_tip)
        Button mTipBtn;

        @BindView(R2.id.btn_play_tip_reconnect)
        Button mReconnectBtn;

        /**
         * Holds the tip, its icon, a custom action button and a reconnect button, whose visibility
         * onContactAvailable sets.
         */
        public PlayTipHolder(View parent) {
            super(parent);
        }

        @OnClick(R2.id.btn_play_tip_reconnect)
        void onReconnect(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_prompt_conn", true);
            ContactBridge.send(DisplayFloatFragment.this, bundle);
        }

        public void checkTextLine(final int minLine, final float marginDp) {
            // A minLine of 0 or less turns the check off.
            if (minLine <= 0) {
                return;
            }
            // Posted so getLineCount is read after the text has been laid out.
            mTipTv.post(() -> {
                if (mTipTv.getLineCount() >= minLine) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTipTv.getLayoutParams();
                    if (layoutParams != null) {
                        int margin = (int) DisplayUtil.dip2px(mTipTv.getContext(), marginDp);
                        layoutParams.setMarginStart(margin);
                        layoutParams.setMarginEnd(margin);
                        mTipTv.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * 4G欠费时间的提示
     */
    public class PlayErrorBuyTipHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_orange_tip)
        LinearLayout mRootLl;

        @BindView(R2.id.tv_play_orange_id)
        TextView mTitleTv;

        @BindView(R2.id.tv_play_orange_text)
        TextView mTipTv;

        @BindView(R2.id.tv_play_orange_time)
        TextView mDescriptionTv;

        /**
         * Binds the title, tip and description views of the four-layer layout.
         */
        public PlayErrorBuyTipHolder(View parent) {
            super(parent);
        }
    }

    /**
     * 掉电状态
     */
    public class SingleLowBatteryHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_single)
        LinearLayout mRootLl;

        @BindView(R2.id.tv_low_battery)
        TextView mContentTv;

        /**
         * Binds the single message text that showPowerLowPrompt fills.
         */
        public SingleLowBatteryHolder(View parent) {
            super(parent);
        }
    }

    /**
     * 掉电状态
     */
    public class TouchNvrLowBatteryHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_four)
        LinearLayout mRootLl;

        @BindView(R2.id.tv_left_top_battery)
        TextView mLeftTopTv;

        @BindView(R2.id.tv_left_bottom_battery)
        TextView mLeftBottomTv;

        @BindView(R2.id.tv_right_top_battery)
        TextView mRightTopTv;

        @BindView(R2.id.tv_right_bottom_battery)
        TextView mRightBottomTv;

        /**
         * All four quadrants get the same low-battery text; showTouchNVRPowerLowPrompt decides
         * which ones are visible.
         */
        public TouchNvrLowBatteryHolder(View parent) {
            super(parent);
            mLeftTopTv.setText(getSourceString(SrcStringManager.SRC_alarm_battery_too_low));
            mRightTopTv.setText(getSourceString(SrcStringManager.SRC_alarm_battery_too_low));
            mLeftBottomTv.setText(getSourceString(SrcStringManager.SRC_alarm_battery_too_low));
            mRightBottomTv.setText(getSourceString(SrcStringManager.SRC_alarm_battery_too_low));
        }
    }

    /**
     * 对讲状态
     */
    public class TalkStatusHolder extends FloatHolder {

        @BindView(R2.id.ll_display_float_talk_status)
        LinearLayout mRootLl;

        @BindView(R2.id.iv_talk_status)
        ImageView mStatusIv;

        @BindView(R2.id.tv_talk_status)
        TextView mStatusTv;

        /**
         * Binds the icon and text that showCallingLayout updates.
         */
        public TalkStatusHolder(View parent) {
            super(parent);
        }
    }

    /**
     * Although declared here, it is initialised at construction, before onCreateView may overwrite
     * it from saved state.
     */
    private boolean mIsCruisePanelShow = true;

    /**
     * Reuses the talk layout if it is showing; a failure message removes itself after 3000 ms.
     */
    private void showCallingLayout(boolean isEnable) {
        TalkStatusHolder holder = null;
        if (mFloatHolder instanceof TalkStatusHolder) {
            holder = (TalkStatusHolder) mFloatHolder;
        } else {
            clearFloatContent();
            View parent = addFloatContent(R.layout.main_layout_display_float_talk_status);
            if (parent != null) {
                holder = new TalkStatusHolder(parent);
                mFloatHolder = holder;
            }
        }
        if (holder != null) {
            if (isEnable) {
                holder.mStatusIv.setImageResource(R.mipmap.qj_talkback_normal_icon);
                holder.mStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
            } else {
                holder.mStatusIv.setImageResource(R.mipmap.qj_talkback_tips_fail_icon);
                holder.mStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_fail));
                ((TalkStatusHolder)mFloatHolder).mRootLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears only if the talk layout is still current, so a prompt shown
                        // during the delay is not removed.
                        if (mFloatHolder instanceof TalkStatusHolder) {
                            clearFloatContent();
                        }
                    }
                }, 3 * 1000);
            }
        }
    }

    private boolean isPortrait() {
        // Reads the configuration currently applied to the resources.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void switchCruise(boolean open) {
        // Changes the pressed state only when it differs and the helper still exists.
        if (mCruisePanel != null && open != mCruisePanel.isPressed()) {
            mCruisePanel.setPressed(open);
        }
    }


    /**
     * Returns null when there is no activity, and every caller checks for that; otherwise it
     * inflates without attaching, adds the view, and makes the container visible.
     */
    private View addFloatContent(@LayoutRes int layout) {
        if (getActivity() == null) {
            return null;
        }
        View view = LayoutInflater.from(getActivity()).inflate(layout, mFloatContainerFl, false);
        mFloatContainerFl.addView(view);
        mFloatContainerFl.setVisibility(View.VISIBLE);
        return view;
    }

    private void clearFloatContent() {
        // An empty container is left untouched, including mFloatHolder.
        if (mFloatContainerFl.getChildCount() > 0) {
            mFloatContainerFl.removeAllViews();
            mFloatContainerFl.setVisibility(View.GONE);
            mFloatHolder = null;
        }
    }

    @Override
    public void handleLastPlayBackTo(int playBackToTime, String time) {
        // The position is stored even when the hint view is null.
        mPlayBackToTime = playBackToTime;
        if(null != mLastPlayBacktoTipsRl) {
            mLastPlayBacktoTipsRl.setVisibility(View.VISIBLE);
            String tipsString = getString(SrcStringManager.SRC_devicesetting_last_play, time);
            SpannableString spannableString = new SpannableString(tipsString);
            // Colours the trailing characters matching time, which assumes the time ends the
            // string; for "Last played to 12:30", the span runs from 15 to 20.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.src_c1)),
                    tipsString.length() - time.length(),
                    tipsString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLastPlayBacktoTv.setText(spannableString);
        }
        // Restarts the hint's auto-hide countdown.
        TimeoutManager.getInstance().doTask(mLastPlayBacktoTimeTimeout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the cruise icon from the presenter when the screen returns, if cruise is
        // supported and visible.
        if (mFloatWidgetPresenter.isSupportPtzCruise() && mCruisePanel.isVisible()) {
            mCruisePanel.setPressed(mFloatWidgetPresenter.cruiseStateEnable());
        }
    }

    @Override
    public String bridgeTag() {
        // The tag under which the bus addresses this fragment, distinct from "Live" used by
        // mCallBridge.
        return "float";
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo info, int position, MotionEvent event) {
        // Returning false leaves touches on function views unhandled here.
        return false;
    }

    @Override
    public void onFunctionViewLayout(View view, FunctionViewInfo info, int position) { }

    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo info, int position) {
        return false;
    }

    /**
     * Created with the fragment, so setArguments and addPresenters can use it before the view
     * exists.
     */
    private final FloatWidgetContact.Presenter mFloatWidgetPresenter = new FloatWidgetPresenter();
}
