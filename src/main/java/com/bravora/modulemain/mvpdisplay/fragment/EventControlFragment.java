/*
 * Drives a playback screen for recorded events. A radio group switches between two presenters: the
 * common presenter behind the TF-card button and the cloud presenter behind the cloud button. The
 * time bar, date and time labels, cloud thumbnail strip and button lists follow whichever
 * presenter is current. Presenters report through the IView callbacks, which update the views and
 * send bundles over ContactBridge to a floating overlay tagged "float"; the overlay's user actions
 * return through mFloatViewBridge. A main-looper handler delays restarts after the bar, thumbnails
 * or date move. mEventControlPresenter stays null until the first onCheckedChanged, so arguments
 * must be set before then.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.Memory;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.bravora.commonutils.dialog.CommonCheckDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.TimeLineSeekBar;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.RecordThumbnailAdapterV2;
import com.bravora.modulemain.dialog.DatePickerDialog;
import com.bravora.modulemain.dialog.JATimePickerDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.PlayBackHelpPopupWindow;
import com.bravora.modulemain.dialog.TimeLineSeekPopupWindow;
import com.bravora.modulemain.listenner.OnMultiItemClickListener;
import com.bravora.modulemain.mvpdisplay.contact.EventConfigContact;
import com.bravora.modulemain.mvpdisplay.contact.EventControlContact;
import com.bravora.modulemain.mvpdisplay.presenter.CloudEventControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.CommonEventControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.EventConfigPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.bravora.modulemain.widget.PressedImageView;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves as the view for both presenter contracts, as the "event" bridge endpoint, as the listener
 * for function-button touches and clicks, and as the listener for the record-type radio group.
 */
public class EventControlFragment extends DisplayFragment implements EventConfigContact.IView, EventControlContact.IView,
        ContactBridge.Bridge, DisplayFunctionRecyclerAdapter.FunctionViewStateListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the cloud service page. onActivityResult sets mOperationCloudService when
     * it returns RESULT_OK, and that flag suppresses the cloud-open tip for the rest of the
     * fragment's life.
     */
    private static final int REQUEST_CLOUD_STATUS = 2;

    /**
     * One day in seconds (24 × 3600). The previous-day and next-day buttons move the bar time by
     * this amount through playTimeOffset.
     */
    private static final int DAY_TIME_IN_SECOND = 86400;

    /**
     * Handles configuration: function setup, cloud and LTE checks, download page bundles and tip
     * preferences. It receives the same arguments and channel selection as both control
     * presenters.
     */
    private EventConfigContact.Presenter mEventConfigPresenter = new EventConfigPresenter();

    @BindView(2131428142)
    JARecyclerView mDisplayFunctionControlRv;

    //日期时间控制
    @BindView(2131429740)
    DateTimeBarViewV3 mDateTimeBar;

    @BindView(2131429734)
    ImageView mDisplayFunctionPlaybackPreviousIv;

    @BindView(2131429718)
    ImageView mDisplayFunctionPlaybackDateIv;

    @BindView(2131429722)
    TextView mDisplayFunctionPlaybackDateTv;

    @BindView(2131429746)
    TextView mDisplayFunctionPlaybackTimeTv;

    @BindView(2131429731)
    ImageView mDisplayFunctionPlaybackNextIv;

    /**
     * Its bottom margin is set by updateAspect, so it sits lower or higher depending on the video
     * aspect.
     */
    @BindView(2131429719)
    HorizontalScrollView mPlaybackDateTimeRl;

    @BindView(2131429694)
    PressedImageView mPlayBackHelpIv;

    //播放相关界面所用到的控件
    @BindView(2131429729)
    LinearLayout mPlaybackLoadingLl;

    @BindView(2131429728)
    ImageView mPlaybackLoadingIv;

    @BindView(2131429730)
    TextView mPlaybackLoadingTv;

    //不同类型播放的切换（云录像、TF卡）
    @BindView(2131429738)
    RadioGroup mPlaybackRecordTypeRg;

    @BindView(2131429717)
    RadioButton mPlaybackCloudRecordRb;

    @BindView(2131429739)
    RadioButton mPlaybackTfRecordRb;

    //播放时间轴和视频缩略图所在布局
    @BindView(2131429750)
    FrameLayout mPlaybackVideoThumbnailFl;

    /**
     * The thumbnail strip is visible only while cloud records are selected; onCheckedChanged makes
     * it INVISIBLE for the TF-card side.
     */
    @BindView(2131429737)
    JARecyclerView mPlaybackRecordThumbnailRv;

    /**
     * Filled by showRecordDuration, which is reset to 0 on every search start, channel change and
     * record-type switch.
     */
    @BindView(2131429735)
    TextView mPlaybackRecordDurationTv;

    @BindView(2131429744)
    ImageView mPlaybackTimeSeekIv;

    @BindView(2131429748)
    LinearLayout mPlaybackTipLl;

    @BindView(2131429743)
    FrameLayout mPlaybackTimeLayoutFl;

    @BindView(2131429723)
    ImageView mPlaybackDescriptionIv;

    @BindView(2131429724)
    TextView mPlaybackDescriptionTv;

    @BindView(2131429716)
    TextView mPlaybackBuyTv;

    @BindView(2131429749)
    TextView mPlaybackTitleTv;

    @BindView(2131429747)
    RelativeLayout mPlaybackTimezoneRl;

    @BindView(2131429733)
    LinearLayout mPlaybackNodataTipLv;

    @BindView(2131429732)
    TextView mPlaybackNodataTip;

    @BindView(2131429726)
    LinearLayout mPlaybackFunctionLl;

    @BindView(2131429715)
    JARecyclerView mPlaybackBottomRv;

    /**
     * Built on first need in showCloudOpenTip, then dismissed and released in onDestroyView.
     */
    private CommonTipDialog mCloudOpenTip;
    //是否操作过云录像服务
    private boolean mOperationCloudService;

    /**
     * Built on first need in showNvrTimeSyncTipsDialog, then dismissed and released in
     * onDestroyView.
     */
    private CommonCheckDialog mNvrTimeSyncTipsDialog;

    /**
     * mFunctionAdapter is not built on its own. onCheckedChanged points it at
     * mUsualFunctionAdapter or mCloudUsualFunctionAdapter and sets it on the top row.
     * mPlaybackFunctionAdapter feeds the bottom row.
     */
    private DisplayFunctionRecyclerAdapter mFunctionAdapter, mUsualFunctionAdapter, mCloudUsualFunctionAdapter, mPlaybackFunctionAdapter;
    /**
     * Kept in a field so that autoPlayNext can run the same path as a user tap on the next
     * thumbnail.
     */
    private RecordThumbnailAdapterV2.OnItemClickListener mOnItemClickListener;

    //播放选择功能独立弹窗
    private PlayBackHelpPopupWindow helpPopupWindow;
    /**
     * Built once in showReplayModeWindow. It is dismissed on rotation to landscape and when
     * playback completes.
     */
    private MultiItemWrapperWindow mReplayModeWindow;

    /**
     * Shared by every path that blocks an action because the LTE device uses another operator's
     * card. onDestroyView dismisses it.
     */
    private CommonTipDialog mOtherCardDialog;

    /**
     * Built once in showTimeLineSeekWindow. It is dismissed on landscape rotation and when the
     * fragment is disabled.
     */
    private TimeLineSeekPopupWindow mTimeLineWindow;

    /**
     * Built once in showDatePickerDialog. Its record schedule is pushed in by showRecordSchedule
     * and cleared with null on channel or record-type changes.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * Built and shown on the first showTimePickerDialog call, and only shown again on later calls.
     */
    private JATimePickerDialog mTimePickerDialog;

    /**
     * Both stay null until initThumbnailAdapter runs for the first cloud search result. That is
     * why most thumbnail code checks them for null first.
     */
    private RecordThumbnailAdapterV2 mThumbnailAdapter;
    private LinearLayoutManager mThumbnailLayoutManager;

    /**
     * Set in onRenderInit. start(…, true) and unbindPanoramaFunction dereference it, so the render
     * must be initialised before either one runs.
     */
    private RenderPipe mRenderPipe;

    /**
     * Both formats run in GMT. Times reach them as UTC milliseconds with the local raw offset
     * already added (see start()), so the labels show local wall-clock time.
     */
    protected SimpleDateFormat mTimeFormat;
    protected SimpleDateFormat mDateFormatOSD;

    /**
     * Both control presenters live as long as the fragment. Switching record type only changes
     * which one mEventControlPresenter points to; neither is recreated.
     */
    private final EventControlContact.Presenter mCommonEventControlPresenter = new CommonEventControlPresenter();
    private final EventControlContact.Presenter mCloudEventControlPresenter = new CloudEventControlPresenter();

    /**
     * The currently active presenter. It is null until onCheckedChanged first runs, and callers
     * that may run earlier check for null.
     */
    private EventControlContact.Presenter mEventControlPresenter;

    /**
     * Items for the top function row. The usual list backs the TF-card adapter and the cloud list
     * backs the cloud adapter. The bind and unbind methods add or remove keys in both lists
     * together.
     */
    protected final List<FunctionViewInfo> mUsualFunctionList = new ArrayList<>();
    protected final List<FunctionViewInfo> mCloudUsualFunctionList = new ArrayList<>();
    /**
     * Items for the bottom playback row: keys 75, 78, 81 and 84. Key 84 can be removed and
     * re-added by the download bind methods.
     */
    private final List<FunctionViewInfo> mPlaybackFunctionList = new ArrayList<>();

    //日期是否有变化,标记是否需要更新数据
    private boolean mHasDateChanged = true;

    //悬浮控件的消息通道
    private final ContactBridge.Bridge mFloatViewBridge = new ContactBridge.Bridge() {
        // Handles actions coming back from the floating overlay. Every key is checked on its own,
        // so one bundle can carry several actions.
        @Override
        public Object onContactAvailable(Bundle bundle) {
            // Only the visible page reacts; a hidden instance returns null and changes nothing.
            if (!getUserVisibleHint()) {
                return null;
            }
            // The result becomes true only when "play_action" is present; any other key leaves it
            // null.
            Boolean result = null;
            if (bundle.containsKey("play_action")) {
                if (bundle.getBoolean("play_action")) {
                    // Play resumes from the time under the bar's indicator rather than from a
                    // stored position.
                    mEventControlPresenter.startPlay(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    mEventControlPresenter.pausePlay();
                }
                result = true;
            }
            // The toast appears only when the presenter reports that cruise actually started.
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    if (mEventControlPresenter.startCruise()) {
                        showToast(SrcStringManager.SRC_preview_turn_on_auto_cruise);
                    }
                } else {
                    mEventControlPresenter.stopCruise();
                }
            }
            // Clears the prompt first, then reconnects and plays from the current bar time.
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                showPlayPromptOnFloat(null);
                mEventControlPresenter.reconnectAndPlay(mDateTimeBar.getCurrentTimeInSecond());
            }
            // Types 1 to 3 match the promptButtonType values sent by showTFCardError (1),
            // showCloudCanMigration (2) and showNoCloudAndBuy (3).
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                int errorType = bundle.getInt("bundle_show_tfcard_or_cloud_error_click");
                if (errorType == 1) {
                    mEventControlPresenter.gotoTfCardSetting();
                } else if (errorType == 2) {
                    // For types 2 to 4, an LTE device on another operator's card only gets the
                    // warning dialog and does not leave the page.
                    if (mEventConfigPresenter.isLTEDevDisableOtherCard()) {
                        showUsingOtherCard();
                    } else {
                        mEventConfigPresenter.gotoCloudMigrateIfCan();
                    }
                } else if (errorType == 3) {
                    if (mEventConfigPresenter.isLTEDevDisableOtherCard()) {
                        showUsingOtherCard();
                    } else {
                        mEventConfigPresenter.gotoCloudStoreIfCan();
                    }
                } else if (errorType == 4) {
                    if (mEventConfigPresenter.isLTEDevDisableOtherCard()) {
                        showUsingOtherCard();
                    } else {
                        Bundle cloudBundle = mEventConfigPresenter.getCloudServiceBundle();
                        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                                .with("uid_key", cloudBundle.getString("uid_key"))
                                .with("channel", cloudBundle.getInt("channel"))
                                .requestCode(REQUEST_CLOUD_STATUS).go(getContext());
                    }
                }
            }
            // Jump from the overlay: move the bar, refresh the labels, align the cloud thumbnails,
            // then stop and restart play at the new second.
            if (bundle.containsKey("play_back_to_time")) {
                int timeInSecond = bundle.getInt("play_back_to_time");
                if (mDateTimeBar != null && mEventControlPresenter != null) {
                    mDateTimeBar.setCurrentTime(timeInSecond);
                    updateDateText(timeInSecond * 1000L);
                    // Only the cloud presenter has a thumbnail strip to realign.
                    if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
                        moveThumb();
                    }
                    // Playback is stopped before it is started so the new position replaces the
                    // running stream.
                    mEventControlPresenter.stopPlay();
                    mEventControlPresenter.startPlay(timeInSecond);
                }
            }
            return result;
        }

        @Override
        public String bridgeTag() {
            // Identifies this bridge to ContactBridge. It is distinct from the fragment's own
            // "event" tag.
            return "float";
        }
    };

    //延时完成播放,回退播放
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs the delayed actions on the main thread. Message 22 comes from a date change and
        // carries the new second in arg1. Message 33 resumes play at the bar's current time.
        @Override
        public void handleMessage(Message msg) {
            // A date change reloads that day with isPreview false, so the record schedule is not
            // reloaded, and stops any recording without the user-facing flag.
            if (msg.what == 22) {
                int timeInSecond = msg.arg1;
                start(timeInSecond * 1000L, false);
                mEventControlPresenter.stopRecord(false);
            } else if (msg.what == 33) {
                mEventControlPresenter.startPlay(mDateTimeBar.getCurrentTimeInSecond());
            }
        }
    };

    /**
     * Origin of the page, read from the "from" argument. back() treats values 5, 6, 7 and 21
     * differently.
     */
    private int mFromType;

    //首次播放的时间(秒)
    private int mPlayTimeInSec;

    /**
     * Reads "from" and "timestamp". The arguments reach the presenters only while no presenter has
     * been chosen, so arguments set after the first record-type selection do not reach them.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mFromType = args.getInt("from", 0);
            mPlayTimeInSec = args.getInt("timestamp", 0);
            if (mEventControlPresenter == null) {
                mEventConfigPresenter.setArguments(args);
                mCommonEventControlPresenter.setArguments(args);
                mCloudEventControlPresenter.setArguments(args);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_event_ctrl_layout;
    }

    /**
     * All three presenters are registered with the base class whether or not they are ever
     * selected.
     */
    @Override
    protected void addPresenters() {
        addToPresenters(mEventConfigPresenter);
        addToPresenters(mCommonEventControlPresenter);
        addToPresenters(mCloudEventControlPresenter);
    }

    /**
     * Order matters here. initData registers the bridges, and initView builds the adapters that
     * configFunction and the view helper bindings depend on.
     */
    @Override
    protected void init() {
        initData();
        initView();

        mEventConfigPresenter.configFunction();

        // If the surface already exists, channel selection runs now; otherwise
        // onSelectScreenChanged is expected to arrive later.
        if (isSurfaceCreated()) {
            onSelectScreenChanged(false, 0, getChannel());
        }

        //功能列表注册刷新实时
        mViewHelper.bindAdapter2View(mUsualFunctionAdapter);
        // Binding the adapters lets the view helper refresh these rows when a function's state
        // changes.
        mViewHelper.bindAdapter2View(mCloudUsualFunctionAdapter);
        mViewHelper.bindAdapter2View(mPlaybackFunctionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page forwards lifecycle events, so a hidden playback page does not
        // resume its stream.
        if (getUserVisibleHint() && mEventControlPresenter != null) {
            mEventControlPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && mEventControlPresenter != null) {
            mEventControlPresenter.onPause();
            // pausePlay returns true when something was playing. Only then are recordings stopped
            // and the play button shown again.
            if (mEventControlPresenter.pausePlay()) {
                mEventControlPresenter.stopAllRecord();
                // Only the TF-card side resets its buttons and forces sound off with the second
                // flag set.
                if (mEventControlPresenter.equals(mCommonEventControlPresenter)) {
                    showStopPlayState();
                    mEventControlPresenter.enableSound(false, true);
                }
                showPlayButton();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cloud presenter is stopped here; the common presenter is paused in onPause.
        if (getUserVisibleHint() && mEventControlPresenter != null && mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            mEventControlPresenter.stopPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the two registrations made in initData.
        ContactBridge.unregister(this);
        ContactBridge.unregister(mFloatViewBridge);
        // Pending 22/33 messages are dropped and the handler is nulled. Callbacks that can fire
        // later, such as onDateChanged and removeDelayRunnable, check for null before posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mOtherCardDialog != null && mOtherCardDialog.isShowing()) {
            mOtherCardDialog.dismiss();
        }
        if (mCloudOpenTip != null){
            if (mCloudOpenTip.isShowing()){
                mCloudOpenTip.dismiss();
            }
            mCloudOpenTip = null;
        }
        if (mNvrTimeSyncTipsDialog != null){
            if (mNvrTimeSyncTipsDialog.isShowing()){
                mNvrTimeSyncTipsDialog.dismiss();
            }
            mNvrTimeSyncTipsDialog = null;
        }
        // The base class tears down the view only after the dialogs tied to this fragment's
        // context are gone.
        super.onDestroyView();
    }

    /**
     * Creates the GMT date and time formats and registers both bridge endpoints; onDestroyView
     * later undoes the registrations.
     */
    private void initData() {
        mDateFormatOSD = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        ContactBridge.register(this);
        ContactBridge.register(mFloatViewBridge);
    }

    /**
     * Builds the function rows, sets arrow directions and time-bar listeners, and hooks up the
     * record-type radio group.
     */
    private void initView() {
        initAdapter();

        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(mUsualFunctionAdapter);

        mPlaybackBottomRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mPlaybackBottomRv.setAdapter(mPlaybackFunctionAdapter);

        // In right-to-left locales the previous and next icons are swapped, so the arrows still
        // point the way the day moves on screen.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.turn_right_icon);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.turn_left_icon);
        } else {
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.turn_left_icon);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.turn_right_icon);
        }

        mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.calendar_icon);

        // A compound drawable needs explicit bounds. This gives a 10dp square pushed 2dp down,
        // e.g. setBounds(0, 2dp, 10dp, 12dp), placed after the time text.
        Drawable drawable = requireContext().getDrawable(R.mipmap.icon_preview_down_pre);
        int arrowWidth = (int) DisplayUtil.dip2px(requireContext(), 10);
        int arrowTop = (int) DisplayUtil.dip2px(requireContext(), 2);
        drawable.setBounds(0, arrowTop, arrowWidth, arrowWidth + arrowTop);
        mDisplayFunctionPlaybackTimeTv.setCompoundDrawablesRelative(null, null, drawable, null);

        // A date change restarts loading after a one-second delay through message 22, carrying the
        // second in arg1.
        mDateTimeBar.setOnTimeChangedListener(new DateTimeBarViewV3.OnTimeChangedListener() {
            @Override
            public void onDateChanged(int timeInSecond) {
                if (mHandler == null){
                    return;
                }
                Message msg = new Message();
                msg.what = 22;
                msg.arg1 = timeInSecond;
                mHandler.sendMessageDelayed(msg, 1000L);
            }
        });

        // While the bar is dragged, playback is stopped and the labels follow the finger.
        // Restarting is left to onTimeBarMoveStop.
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewV3.OnTimeBarMoveListener() {
            @Override
            public void onTimeBarMove(int timeInSecond) {
                // Cancels any pending restart, so playback cannot start in the middle of a drag.
                removeDelayRunnable();

                //移动前，未停止播放状态
                List<EventProperty> records = mEventControlPresenter.getRecords();
                // Buttons are reset only when there are records and the play button is not already
                // shown.
                if (records != null && !records.isEmpty()) {
                    if (!isPlayButtonShowing()) {
                        showStopPlayState();
                    }
                }
                // For this device type, play is stopped and prompts are cleared whether or not
                // stopPlay reports anything.
                if (mEventControlPresenter.equals(mCommonEventControlPresenter) &&
                        mEventControlPresenter.isThirdDevice("2")) {
                    mEventControlPresenter.stopPlay();
                    hideErrorPrompt();
                    showStopPlayState();
                    mViewHelper.updateAdapterData(mUsualFunctionAdapter, mUsualFunctionList, true);
                } else {
                    // Otherwise the buttons are reset only if stopPlay reports that playback was
                    // running.
                    if (mEventControlPresenter.stopPlay()) {
                        showStopPlayState();
                        mViewHelper.updateAdapterData(mUsualFunctionAdapter, mEventControlPresenter.equals(mCommonEventControlPresenter) ?
                                mUsualFunctionList : mCloudUsualFunctionList, true);
                    }
                }
                if (mEventControlPresenter.equals(mCommonEventControlPresenter)) {
                    //停止播放后，重新关闭声音
                    mEventControlPresenter.enableSound(false, false);
                }

                // Labels are updated from the dragged time even when no playback was stopped.
                updateDateText(timeInSecond * 1000L);
            }

            // Schedules a resume one second after the drag ends, then snaps the cloud thumbnail
            // strip to the event under the new time.
            @Override
            public void onTimeBarMoveStop() {
                Message msg = new Message();
                msg.what = 33;
                mHandler.sendMessageDelayed(msg, 1000L);

                if (mThumbnailAdapter == null || mThumbnailLayoutManager == null) {
                    return;
                }

                // centerX is the screen middle less one item margin. It is the x offset that puts
                // the selected thumbnail under the vertical indicator.
                if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
                    //计算纵线位置
                    int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();

                    EventProperty eventProperty = mEventControlPresenter.findEvent(mDateTimeBar.getCurrentTimeInSecond());
                    int index;
                    // With no event at the bar time, the fallback is position itemCount − 2, the
                    // one before the last. For example, 7 items select position 5.
                    if (eventProperty == null) {
                        index = mThumbnailAdapter.getItemCount();
                        if (index <= 0) {
                            return;
                        }
                        index = index - 2;
                    } else {
                        // Event indexes are shifted by one when mapped to adapter positions,
                        // because position 0 holds another item.
                        index = eventProperty.getIndex() + 1;
                    }
                    RecordItemInfoV2 selectedItemInfo = mThumbnailAdapter.setSelectedItemIndex(index);
                    if (selectedItemInfo != null) {
                        // Scrolls only when the adapter accepted the index, and then shows that
                        // thumbnail's start time instead of the bar time.
                        mThumbnailLayoutManager.scrollToPositionWithOffset(index, centerX);

                        //根据缩略图位置，更新当前时间
                        long currentPlayTime = selectedItemInfo.getStartTime() * 1000L;
                        showPlayTime(currentPlayTime);
                    }
                }
            }

            // Scale changes need no action here.
            @Override
            public void onTimeBarScale(int progress, boolean confirmed) {

            }
        });

        mPlaybackDescriptionIv.setImageResource(R.mipmap.icon_tf_not_found);
        mPlaybackCloudRecordRb.setText(SrcStringManager.SRC_devicelist_cloud_video);
        mPlaybackTfRecordRb.setText(SrcStringManager.SRC_playback_tf_card_record);

        // In RTL locales the two radio backgrounds are swapped, so the rounded ends stay on the
        // outer edges.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            Drawable tempDrawable = mPlaybackCloudRecordRb.getBackground();
            mPlaybackCloudRecordRb.setBackground(mPlaybackTfRecordRb.getBackground());
            mPlaybackTfRecordRb.setBackground(tempDrawable);
        }

        // Registered last. The first check later on, from updatePlayModeSwitch or a click, is what
        // chooses the first presenter.
        mPlaybackRecordTypeRg.setOnCheckedChangeListener(this);
    }

    private void initAdapter() {
        // The screen width is passed as the second argument of setAutoLayout for all three rows.
        int spanCount = mIDisplayView.getScreenSize().getWidth();

        // Both top rows start with key 66 only. The rest are added later by the bind methods as
        // configuration reports features.
        mUsualFunctionList.add(mViewHelper.getFunctionView(66));
        mCloudUsualFunctionList.add(mViewHelper.getFunctionView(66));
        mPlaybackFunctionList.add(mViewHelper.getFunctionView(75));
        mPlaybackFunctionList.add(mViewHelper.getFunctionView(78));
        mPlaybackFunctionList.add(mViewHelper.getFunctionView(81));
        mPlaybackFunctionList.add(mViewHelper.getFunctionView(84));

        // In ODM style, items that do not track touches get a different pressed text colour. Key
        // 81 tracks touches itself in onFunctionViewTouch.
        if (ListConstants.ODM_STYLE) {
            for (FunctionViewInfo viewInfo: mPlaybackFunctionList) {
                if (!viewInfo.isListenTouch()) {
                    viewInfo.setPressedContentColorResId(R.color.src_text_c21);
                }
            }
        }

        mUsualFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mUsualFunctionAdapter.setViewType(1);
        mUsualFunctionAdapter.setAutoLayout(1, spanCount);
        mUsualFunctionAdapter.setFunctionViewStateListener(this);
        mUsualFunctionAdapter.setData(mUsualFunctionList);

        mCloudUsualFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mCloudUsualFunctionAdapter.setViewType(1);
        mCloudUsualFunctionAdapter.setAutoLayout(1, spanCount);
        mCloudUsualFunctionAdapter.setFunctionViewStateListener(this);
        mCloudUsualFunctionAdapter.setData(mCloudUsualFunctionList);

        // The bottom row uses view type 4 while the two top rows use type 1. All three report to
        // this fragment.
        mPlaybackFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mPlaybackFunctionAdapter.setAutoLayout(1, spanCount);
        mPlaybackFunctionAdapter.setViewType(4);
        mPlaybackFunctionAdapter.setFunctionViewStateListener(this);
        mPlaybackFunctionAdapter.setData(mPlaybackFunctionList);
    }

    /**
     * Runs only once. Screens taller than 16:9 get a taller thumbnail strip, and the same scale is
     * passed to the adapter.
     */
    private void initThumbnailAdapter() {
        if (mThumbnailAdapter != null) {
            return;
        }

        Size screenSize = getScreenSize();
        // Example: 2340×1080 gives 2.1667, above 16/9 (1.7778), so heightScale ≈ 1.219. A
        // 1920×1080 screen gives exactly 1.7778, which is not above it, so the scale stays 1.0.
        float originAspect = screenSize.getHeight() * 1.0f / screenSize.getWidth();
        float standardAspect = 1.7777778F;
        float heightScale = 1.0f;
        if (originAspect > standardAspect) {
            heightScale = originAspect / standardAspect;
        }

        if (heightScale > 1) {
            ViewGroup.LayoutParams params = mPlaybackVideoThumbnailFl.getLayoutParams();
            if (params != null) {
                params.height = (int) (params.height * heightScale);
                mPlaybackVideoThumbnailFl.setLayoutParams(params);
            }
        }

        mThumbnailAdapter = new RecordThumbnailAdapterV2(getContext(), true, heightScale);
        // A tap (or autoPlayNext) stops play, centres the tapped thumbnail, shows its start time
        // and schedules play 500ms later.
        mOnItemClickListener = new RecordThumbnailAdapterV2.OnItemClickListener() {
            @Override
            public void onItemClicked(RecordItemInfoV2 itemInfo, int position) {
                // Taps on a hidden page are ignored; autoPlayNext is subject to the same check.
                if (!getUserVisibleHint()) {
                    return;
                }

                if (mEventControlPresenter.stopPlay()) {
                    hidePlayButton();
                }

                //计算纵线位置
                int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();

                //根据缩略图位置，更新时间
                showPlayPromptOnFloat(null);
                // The item is selected before scrolling, so the strip is laid out around the new
                // selection.
                mThumbnailAdapter.setSelectedItemIndex(position);
                mThumbnailLayoutManager.scrollToPositionWithOffset(position, centerX);

                // Thumbnail start times are in seconds, so they are scaled to milliseconds for
                // showPlayTime.
                long currentPlayTime = itemInfo.getStartTime() * 1000L;
                showPlayTime(currentPlayTime);

                // Uses a shorter 500ms delay than the one-second delays after bar or scroll moves.
                Message msg = new Message();
                msg.what = 33;
                mHandler.sendMessageDelayed(msg, 500L);
            }

            @Override
            public void onRefresh() {
                mEventControlPresenter.stopPlay();
                if (getUserVisibleHint()) {
                    start(mDateTimeBar.getCurrentTimeInSecond() * 1000L, false);
                }
            }
        };
        mThumbnailAdapter.setItemClickListener(mOnItemClickListener);
        mThumbnailLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mPlaybackRecordThumbnailRv.setLayoutManager(mThumbnailLayoutManager);
        mPlaybackRecordThumbnailRv.setAdapter(mThumbnailAdapter);
        mPlaybackRecordThumbnailRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // mDragging is set only when a non-empty list starts a drag by touch. Programmatic
            // scrolls therefore never trigger selection or snapping.
            private boolean mDragging;
            private Rect mRect = new Rect();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling settles after a drag, the strip snaps to the centred
                    // thumbnail. Play is resumed one second later in either case.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mDragging) {
                            mDragging = false;
                            computeThumbnailBarPosition();
                        }
                        Message msg = new Message();
                        msg.what = 33;
                        mHandler.sendMessageDelayed(msg, 1000L);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (mEventControlPresenter.stopPlay()) {
                            showStopPlayState();
                            mViewHelper.updateAdapterData(mUsualFunctionAdapter, mCloudUsualFunctionList, true);
                        }
                        // A drag on an empty adapter does not set mDragging.
                        if (!mDragging) {
                            if (mThumbnailAdapter != null && mThumbnailAdapter.getItemCount() > 0) {
                                mDragging = true;
                            }
                        }
                        // Cancels a pending resume so it cannot fire while the user is still
                        // dragging.
                        if (mHandler != null) {
                            mHandler.removeMessages(33);
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Live selection follows the thumbnail under the indicator only while the user is
                // dragging.
                if (mDragging) {
                    //处于拖动状态
                    computeSelectPosition();
                }
            }

            // Walks the visible thumbnails and selects the first one whose on-screen rectangle,
            // widened by the item margin, covers centerX. It does not scroll.
            private void computeSelectPosition() {
                if (mThumbnailLayoutManager == null || mThumbnailAdapter == null) {
                    return;
                }

                int firstVisibleItemPosition = mThumbnailLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mThumbnailLayoutManager.findLastVisibleItemPosition();

                //计算纵线位置
                int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View itemView = mThumbnailLayoutManager.findViewByPosition(i);
                    if (itemView == null) {
                        continue;
                    }

                    RecordItemInfoV2 item = mThumbnailAdapter.getItem(i);
                    if (item == null) {
                        continue;
                    }

                    itemView.getGlobalVisibleRect(mRect);
                    int itemMargin = mThumbnailAdapter.getItemMargin();
                    // Example: margin 10, rect 500–600 and centerX 495 still hit, because the
                    // widened range is 490–610.
                    if (centerX < mRect.left - itemMargin || centerX > mRect.right + itemMargin) {
                        continue;
                    }

                    // A zero width means layout is not finished, so the whole search stops instead
                    // of picking a wrong item.
                    if (itemView.getWidth() <= 0) {
                        return;
                    }

                    // An item of type 1 at the last position, or at position 0 with more items
                    // after it, is never selected; the item next to it inward is selected instead.
                    if (i == mThumbnailAdapter.getItemCount() - 1 && item.getItemType() == 1) {
                        mThumbnailAdapter.setSelectedItemIndex(i - 1);
                    } else if (i == 0 && i < lastVisibleItemPosition && item.getItemType() == 1) {
                        mThumbnailAdapter.setSelectedItemIndex(i + 1);
                    } else {
                        mThumbnailAdapter.setSelectedItemIndex(i);
                    }
                    break;
                }
            }

            // Uses the same hit test as computeSelectPosition. It also scrolls so the chosen
            // thumbnail lines up with the indicator and shows that item's start time.
            private void computeThumbnailBarPosition() {
                if (mThumbnailLayoutManager == null || mThumbnailAdapter == null) {
                    return;
                }

                int firstVisibleItemPosition = mThumbnailLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mThumbnailLayoutManager.findLastVisibleItemPosition();

                //计算纵线位置
                int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View itemView = mThumbnailLayoutManager.findViewByPosition(i);
                    if (itemView == null) {
                        continue;
                    }

                    RecordItemInfoV2 item = mThumbnailAdapter.getItem(i);
                    if (item == null) {
                        continue;
                    }

                    itemView.getGlobalVisibleRect(mRect);
                    int itemMargin = mThumbnailAdapter.getItemMargin();
                    if (centerX < mRect.left - itemMargin || centerX > mRect.right + itemMargin) {
                        continue;
                    }

                    // Stops without selecting when the hit item has not been laid out.
                    if (itemView.getWidth() <= 0) {
                        return;
                    }

                    // The edge rule matches computeSelectPosition, and item is re-read so the
                    // shown time comes from the item actually selected.
                    if (i == mThumbnailAdapter.getItemCount() - 1 && item.getItemType() == 1) {
                        item = mThumbnailAdapter.getItem(i - 1);
                        mThumbnailAdapter.setSelectedItemIndex(i - 1);
                        mThumbnailLayoutManager.scrollToPositionWithOffset(i - 1, centerX);
                    } else if (i == 0 && i < lastVisibleItemPosition && item.getItemType() == 1) {
                        item = mThumbnailAdapter.getItem(i + 1);
                        mThumbnailAdapter.setSelectedItemIndex(i + 1);
                    } else {
                        mThumbnailLayoutManager.scrollToPositionWithOffset(i, centerX);
                        mThumbnailAdapter.setSelectedItemIndex(i);
                    }

                    // The selected thumbnail's start time, in seconds, drives the bar and labels.
                    long currentPlayTime = item.getStartTime() * 1000L;
                    showPlayTime(currentPlayTime);
                    break;
                }
            }
        });
    }

    /**
     * Going to landscape hands the visible page's state over through the sticky bridge and closes
     * its popups. Orientation is forwarded to the presenter on every change while visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getUserVisibleHint()) {
                if (mDatePickerDialog != null && mDatePickerDialog.isShowing()){
                    mDatePickerDialog.dismiss();
                }
                if (helpPopupWindow != null && helpPopupWindow.isShowing()){
                    helpPopupWindow.dismiss();
                }
                if (mTimeLineWindow != null && mTimeLineWindow.isShowing()){
                    mTimeLineWindow.dismiss();
                }
                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()){
                    mTimePickerDialog.dismiss();
                }

                // event_type is 1 for the common presenter and 2 for cloud. The keys match the
                // ones read back in onContactAvailable.
                Bundle bundle = new Bundle();
                bundle.putInt("event_type", mEventControlPresenter.equals(mCommonEventControlPresenter) ? 1 : 2);
                bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                bundle.putInt("event_scale", mDateTimeBar.getProgress());
                bundle.putBoolean("event_date_changed", mHasDateChanged);

                // The thumbnail keys are included only once a cloud search has built the adapter.
                if (mThumbnailAdapter != null) {
                    bundle.putInt("event_selected_index", mThumbnailAdapter.getSelectedItemIndex());
                    bundle.putBoolean("event_has_data", mThumbnailAdapter.getItemCount() > 0);
                }
                ContactBridge.sendByStick(this, bundle);

                //停止巡航
                Bundle bundle2 = new Bundle();
                // Tells the overlay to hide its cruise control.
                bundle2.putBoolean("cruise_show2", false);
                ContactBridge.sendByStick(mFloatViewBridge, bundle2);
            }
            // The date-changed flag is cleared after the handover even on a hidden page. The next
            // start or search result sets it again.
            mHasDateChanged = false;
            if (mReplayModeWindow != null && mReplayModeWindow.isShowing()){
                mReplayModeWindow.dismiss();
            }
        }

        // Runs on every orientation change, not only landscape.
        if (getUserVisibleHint()) {
            mEventControlPresenter.screenOrientationChange(newConfig.orientation);
        }
    }

    /**
     * Restores state from a handover bundle. Negative event_time or event_scale values, including
     * the -1 defaults, are ignored.
     */
    @Override
    public Object onContactAvailable(Bundle bundle) {
        if (bundle.containsKey("event_time")) {
            int timeInSecond = bundle.getInt("event_time", -1);
            if (timeInSecond >= 0) {
                showPlayTime(timeInSecond * 1000L);
                mDateTimeBar.markCurrentDate();

                // The saved selection is applied before updateThumbPosition, so the scroll offset
                // is computed against the right item.
                int selectedIndex = bundle.getInt("event_selected_index", -1);
                if (selectedIndex > -1 && mThumbnailAdapter != null) {
                    mThumbnailAdapter.setSelectedItemIndex(selectedIndex);
                    updateThumbPosition(timeInSecond, true);
                }
                // event_has_data is false both when it was saved as false and when it is absent;
                // in either case the strip is cleared.
                if (!bundle.getBoolean("event_has_data")) {
                    if (mThumbnailAdapter != null) {
                        mThumbnailAdapter.setData(null);
                    }
                }
            }
        }
        if (bundle.containsKey("event_scale")) {
            int scale = bundle.getInt("event_scale", -1);
            if (scale >= 0) {
                mDateTimeBar.setProgress(scale);
            }
        }
        // Redraws the bar blocks and thumbnails from the presenter's records only when the date
        // changed since the last handover.
        if (bundle.containsKey("event_date_changed")) {
            if (bundle.getBoolean("event_date_changed")){
                showSearchResult(mEventControlPresenter.getRecords());
            }
        }
        return null;
    }

    /**
     * Passes the enabled state to the active presenter, if one is chosen, and updates the overlay.
     * needSync controls whether the overlay and playback are touched.
     */
    @Override
    public void setEnabled(boolean enable, boolean needSync) {
        super.setEnabled(enable, needSync);
        if (mEventControlPresenter != null) {
            mEventControlPresenter.setEnabled(enable, needSync);
        }
        // Enabling with sync shows the overlay's play button and restarts playback if the surface
        // exists. Cruise is turned off on every enable.
        if (enable) {
            if (needSync) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                ContactBridge.send(mFloatViewBridge, bundle);
                if (isSurfaceCreated()) {
                    start();
                }
            }
            unbindCruiseFunction();
        } else {
            // Disabling with sync clears both overlay prompts and hides the play button.
            if (needSync) {
                Bundle bundle = new Bundle();
                bundle.putString("play_prompt", null);
                bundle.putString("play_error", null);
                bundle.putBoolean("play_btn", false);
                ContactBridge.send(mFloatViewBridge, bundle);
                hidePlayButton();
            }

            if (mTimeLineWindow != null && mTimeLineWindow.isShowing()) {
                mTimeLineWindow.dismiss();
            }
        }
    }

    /**
     * Picks the start moment: the "timestamp" argument if positive, otherwise now plus the zone's
     * raw offset. Either way it is then shown through the GMT formats.
     */
    @Override
    public void start() {
        // Example: mPlayTimeInSec 3600 gives 3,600,000ms. With no argument in a UTC+8 zone,
        // 28,800,000ms is added to the current time.
        long time = mPlayTimeInSec > 0 ? mPlayTimeInSec * 1000L :
                (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());


        // The thread is identified by its name "main"; calls from any other thread are posted to
        // the UI thread.
        if (Thread.currentThread().getName().equals("main")) {
            start(time, true);
        } else {
            //非主线程调用时, 需要切到主线程
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    start(time, true);
                }
            });
        }
    }

    /**
     * Shows the time, resets the buttons, stops play and searches the day of startTime. Playback
     * itself starts later, from showSearchResult.
     */
    public void start(long startTime, boolean isPreview) {
        showPlayTime(startTime);

        // Marks the bar's current date before the search, so a later date change can be detected
        // against it.
        mDateTimeBar.markCurrentDate();

        showStopPlayState();
        hidePlayButton();

        mViewHelper.updateAdapterData(mUsualFunctionAdapter, mEventControlPresenter.equals(mCommonEventControlPresenter) ?
                mUsualFunctionList : mCloudUsualFunctionList, true);

        // With isPreview and display mode 0, the render is set to a single split view with
        // scrolling on and double-click off.
        if (isPreview && mRenderPipe.getDisplayMode() == 0) {
            mRenderPipe.setSplit(0);
            mRenderPipe.enableScroll(true);
            mRenderPipe.enableDoubleClick(false);
        }

        // Sets the date-changed flag so the next landscape handover tells the other side to
        // redraw.
        mHasDateChanged = true;
        mEventControlPresenter.stopPlay();
        mEventControlPresenter.searchSameDayRecord(startTime);

        // The month schedule for the date picker is reloaded only on a preview start.
        if (isPreview) {
            mEventControlPresenter.loadRecordSchedule();
        }
    }

    /**
     * Returning false means the back press was consumed here. The help popup closes first, then an
     * active recording can veto leaving.
     */
    @Override
    public boolean back(boolean rotate) {
        if (helpPopupWindow != null && helpPopupWindow.isShowing()) {
            helpPopupWindow.dismiss();
            helpPopupWindow = null;
            return false;
        }
        if (getUserVisibleHint()) {
            // left is true only for a non-rotation back press, from a page other than 5, 6, 7 or
            // 21, while function 66 is enabled. Only then does back switch to live.
            boolean left = !rotate && (mFromType != 5 && mFromType != 6 && mFromType != 7 && mFromType != 21 && mViewHelper.getFunctionView(66).isEnabled());
            if (mEventControlPresenter != null && !mEventControlPresenter.checkRecording(getSourceString(left ?
                    SrcStringManager.SRC_play_screenRecording : SrcStringManager.SRC_preview_video_stop))) {
                return false;
            }
            if (left) {
                mIDisplayView.change2Live();
                return false;
            }
        }
        return super.back(rotate);
    }

    /**
     * Returns false and stays put when checkRecording vetoes. Otherwise the overlay is told that
     * fast replay is off before the base class leaves.
     */
    @Override
    public boolean leave() {
        if (mEventControlPresenter != null && !mEventControlPresenter.checkRecording(getSourceString(SrcStringManager.SRC_play_screenRecording))) {
            return false;
        }
        sendReplayState(0);

        return super.leave();
    }

    /**
     * Only an exit with abroad set stops recordings. In every case the current bar second is
     * handed to the presenter as the time to return to.
     */
    @Override
    public void exit(boolean abroad) {
        //退出播放
        if (abroad) {
            mEventControlPresenter.stopAllRecord();
        }

        if (mEventControlPresenter != null && mDateTimeBar != null) {
            mEventControlPresenter.rememberLastBackToTime(mDateTimeBar.getCurrentTimeInSecond());
        }
    }

    @Override
    public void onRenderInit(RenderPipe render) {
        // The pipe is stored before the base class runs, so any callback the base triggers already
        // sees it.
        mRenderPipe = render;

        super.onRenderInit(render);
    }

    /**
     * Resets the bar, thumbnails, prompts, loading view and duration, then selects the channel on
     * all three presenters.
     */
    @Override
    public void onSelectScreenChanged(boolean split, int screenIndex, int channel) {
        if (mDateTimeBar != null) {
            mDateTimeBar.clearBlock();
        }

        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setData(null);
        }

        //移除延迟动作
        removeDelayRunnable();

        hideErrorPrompt();
        showPowerLowPromptOnFloat(null);
        dismissLoadingView();
        showRecordDuration(0);

        if (mDatePickerDialog != null) {
            mDatePickerDialog.loadRecordSchedule(null);
        }

        //切换时,选择的是相同的通道号,也需要执行该部分代码
        mCommonEventControlPresenter.selectChannel(channel);
        // This runs even when the same channel is chosen again, so presenters always rebuild their
        // state.
        mCloudEventControlPresenter.selectChannel(channel);
        mEventConfigPresenter.selectChannel(channel);

        // Channels are zero-based but labelled from 1: channel 0 shows the channel text followed
        // by "1".
        mViewHelper.setContent(72, false, getSourceString(SrcStringManager.SRC_channel) + (channel + 1));

        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(87));
    }

    /**
     * Cancels both pending delayed actions and posts a sticky "event_event_stop" flag through the
     * bridge.
     */
    private void removeDelayRunnable() {
        if (mHandler != null) {
            mHandler.removeMessages(22);
            mHandler.removeMessages(33);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("event_event_stop", true);
        ContactBridge.sendByStick(this, bundle);
    }

    /**
     * Cruise can be shown only from the visible page, but unbindCruiseFunction hides it
     * regardless.
     */
    @Override
    public void bindCruiseFunction() {
        if (!getUserVisibleHint()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", true);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    @Override
    public void unbindCruiseFunction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", false);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * The check is made against the usual list only, and the key is added to both lists together,
     * so neither list gets it twice.
     */
    @Override
    public void bindAspectFunction() {
        FunctionViewInfo aspectFunction = mViewHelper.getFunctionView(6);
        if (!mUsualFunctionList.contains(aspectFunction)) {
            mUsualFunctionList.add(mViewHelper.getFunctionView(6));
            mCloudUsualFunctionList.add(mViewHelper.getFunctionView(6));
        }
    }

    /**
     * Adds keys 39 and 42 to both top lists. In the cloud list they are placed at the position of
     * key 87 and the one after it, if 87 is present; otherwise they are appended.
     */
    @Override
    public void bindPanoramaFunction() {
        FunctionViewInfo installModeFunction = mViewHelper.getFunctionView(39);
        if (!mUsualFunctionList.contains(installModeFunction)) {
            mViewHelper.bindView(39, mUsualFunctionList, mUsualFunctionAdapter);
            mViewHelper.bindView(42, mUsualFunctionList, mUsualFunctionAdapter);

            // Example: cloud list [66, 72, 87, 90] gives index 2, so 39 goes in at 2 and 42 at 3.
            int typeModeIndex = mCloudUsualFunctionList.indexOf(mViewHelper.getFunctionView(87));
            if (typeModeIndex != -1) {
                mViewHelper.bindView(39, mCloudUsualFunctionList, typeModeIndex, false, mCloudUsualFunctionAdapter);
                mViewHelper.bindView(42, mCloudUsualFunctionList, typeModeIndex + 1, false, mCloudUsualFunctionAdapter);
            } else {
                mViewHelper.bindView(39, mCloudUsualFunctionList, mCloudUsualFunctionAdapter);
                mViewHelper.bindView(42, mCloudUsualFunctionList, mCloudUsualFunctionAdapter);
            }
        }
    }

    @Override
    public void unbindPanoramaFunction() {
        mViewHelper.unbindView(39, mUsualFunctionList);
        mViewHelper.unbindView(42, mUsualFunctionList);

        mViewHelper.unbindView(39, mCloudUsualFunctionList);
        mViewHelper.unbindView(42, mCloudUsualFunctionList);

        // The texture is cleaned only when the live page is not showing.
        if (!mIDisplayView.isOnLivePlayPage()) {
            mRenderPipe.cleanTexture();
        }
    }

    @Override
    public void unbindInstallModeFunction() {
        mViewHelper.unbindView(39, mUsualFunctionList);
        mViewHelper.unbindView(39, mCloudUsualFunctionList);
    }

    @Override
    public void bindChangeChannelFunction() {
        FunctionViewInfo channelFunction = mViewHelper.getFunctionView(72);
        if (!mUsualFunctionList.contains(channelFunction)) {
            mViewHelper.bindView(72, mUsualFunctionList, mUsualFunctionAdapter);
            mViewHelper.bindView(72, mCloudUsualFunctionList, mCloudUsualFunctionAdapter);
        }
    }

    /**
     * Keys 87 and 90 are added only to the cloud list; the TF-card list never gets them.
     */
    @Override
    public void bindCloudServiceFunction() {
        FunctionViewInfo cloudServiceFunction = mViewHelper.getFunctionView(87);
        if (!mCloudUsualFunctionList.contains(cloudServiceFunction)) {
            mViewHelper.bindView(87, mCloudUsualFunctionList, -1, false, mCloudUsualFunctionAdapter);
            mViewHelper.bindView(90, mCloudUsualFunctionList, -1, false, mCloudUsualFunctionAdapter);
        }
    }

    @Override
    public void unbindCloudServiceFunction() {
        mViewHelper.unbindView(87, mCloudUsualFunctionList);
        mViewHelper.unbindView(90, mCloudUsualFunctionList);
    }

    @Override
    public void unbindDownloadVideoFunction() {
        mViewHelper.unbindView(84, mPlaybackFunctionList);
    }

    @Override
    public void bindDownloadVideoFunction() {
        mViewHelper.bindView(84, mPlaybackFunctionList, mPlaybackFunctionAdapter);
    }

    /**
     * Stores the colour the bar uses to draw blocks of the given event type.
     */
    @Override
    public void setEventBlockColor(int eventType, int colorAndAlpha) {
        mDateTimeBar.putBlockColor(eventType, colorAndAlpha);
    }

    /**
     * Handles touch feedback for key 81 only. It returns false in every case, so the click still
     * reaches onFunctionViewClicked.
     */
    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo viewInfo, int key, MotionEvent event) {
        if (viewInfo.getKey() == 81) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On press, the icon shows the state the tap will switch to, based on whether
                    // sound is pressed now.
                    int resId = viewInfo.isPressed() ? R.mipmap.on_voice_click_icon : R.mipmap.close_voice_click_icon;
                    ((ImageView)((ViewGroup) view).getChildAt(0)).setImageResource(resId);
                    int textColorResId = R.color.src_text_c15;
                    if (ListConstants.ODM_STYLE){
                        textColorResId = R.color.src_text_c21;
                    }
                    ((TextView)((ViewGroup) view).getChildAt(1)).setTextColor(getResources().getColor(textColorResId));
                    break;
                // On release or cancel, the icon goes back to the item's current image and the
                // text to the normal colour.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    ((ImageView)((ViewGroup) view).getChildAt(0)).setImageResource(viewInfo.getCurrentImageResId());
                    ((TextView)((ViewGroup) view).getChildAt(1)).setTextColor(getResources().getColor(R.color.src_text_c19));
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Routes clicks by key. Most cases return true; 39 and 78 return false, and guarded cases
     * return true when leave() or the LTE check stops them.
     */
    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo functionViewInfo, int position) {
        switch (functionViewInfo.getKey()) {
            case 6:
                showAspectDialog();
                break;
            // Switches between wall mode and the other install mode based on the render's current
            // mode.
            case 39:
                setInstallMode(mRenderPipe.isWallMode() ? 0 : 1);
                return false;
            case 42:
                showDisplayModeWindow(view);
                break;
            case 72:
                if (!leave()) {
                    return true;
                }
                showChannelDialog();
                break;
            case 75:
                capture();
                break;
            // Starts recording when the item is not pressed and stops it when it is.
            case 78:
                record(!functionViewInfo.isPressed());
                return false;
            // Toggles sound, and mirrors the new state onto keys 27 and 28 so related buttons stay
            // in step.
            case 81:
                mEventControlPresenter.enableSound(!functionViewInfo.isPressed(), false);
                mViewHelper.setPressStatus(27, !functionViewInfo.isPressed(), false);
                mViewHelper.setPressStatus(28, !functionViewInfo.isPressed(), false);
                break;
            // Download: leave() must allow it, and the config presenter must return a bundle.
            // Playback is stopped before the download page opens.
            case 84:
                if (!leave()) {
                    return true;
                }
                boolean isCloudRecords = mEventControlPresenter.equals(mCloudEventControlPresenter);
                long currentPlayTime = mDateTimeBar.getCurrentTimeInSecond() * 1000L;
                Bundle bundle = mEventConfigPresenter.configDownloadPage(isCloudRecords, currentPlayTime);
                if (bundle != null) {
                    if (mEventControlPresenter.stopPlay()) {
                        mEventControlPresenter.stopAllRecord();
                        if (!isCloudRecords) {
                            showStopPlayState();
                            //停止播放后，重新关闭声音
                            mEventControlPresenter.enableSound(false, true);
                        }
                        showPlayButton();
                    }
                    Router.build(isCloudRecords ?
                            "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                            : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity")
                            .with(bundle)
                            .go(this);
                }
                break;
            // Going back to live clears delayed actions, prompts and the overlay's return-to-time
            // view, and turns sound off first.
            case 66:
                if (!leave()) {
                    return true;
                }
                if (mEventConfigPresenter.isLTEDevDisableOtherCard()) {
                    showUsingOtherCard();
                    return true;
                }
                //移除延迟动作
                removeDelayRunnable();
                hideErrorPrompt();
                showPowerLowPromptOnFloat(null);
                handleHideLastPlayBack();
                mEventControlPresenter.enableSound(false, false);
                mIDisplayView.change2Live();
                break;
            // Opens the cloud service page for this channel if a plan was bought, otherwise the
            // purchase page. Only the bought route uses REQUEST_CLOUD_STATUS.
            case 87:
                if (!leave()) {
                    return true;
                }
                //判断是否使用了其他运营商的卡
                if (mEventConfigPresenter.isLTEDevDisableOtherCard()) {
                    showUsingOtherCard();
                    return true;
                }
                Bundle cloudBundle = mEventConfigPresenter.getCloudServiceBundle();
                String uid = cloudBundle.getString("uid_key");
                int channel = cloudBundle.getInt("channel");
                boolean hasBought = DeviceListManager.getDefault().findDevice(uid).getCloud().hasBought(channel);
                if (hasBought) {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2").requestCode(REQUEST_CLOUD_STATUS).with(cloudBundle).go(this);
                } else {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity").with(cloudBundle).go(this);
                }
                break;
            case 90:
                showReplayModeWindow(view);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Switches record type. It can refuse (recording in progress, or the LTE card), and otherwise
     * resets the UI, swaps adapters and presenter, and restarts if visible.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        EventControlContact.Presenter presenter = checkedId == R.id.playback_cloud_record_rb ? mCloudEventControlPresenter: mCommonEventControlPresenter;
        // Selecting the type that is already active does nothing.
        if (presenter.equals(mEventControlPresenter)) {
            return;
        }
        // When leave() refuses, the radio is set back. That check re-enters this method with the
        // old id, which matches the current presenter and returns at once.
        if (!leave()) {
            mPlaybackRecordTypeRg.check(checkedId == R.id.playback_cloud_record_rb ? R.id.playback_tf_record_rb : R.id.playback_cloud_record_rb);
            return;
        }
        //判断是否使用了其他运营商的卡
        if (mEventConfigPresenter.isLTEDevDisableOtherCard() && checkedId == R.id.playback_tf_record_rb) {
            // The TF-card side is blocked for LTE devices on another operator's card, and the
            // selection is forced back to cloud.
            mPlaybackRecordTypeRg.check(R.id.playback_cloud_record_rb);
            showUsingOtherCard();
            return;
        }
        // Clears state left by the previous type: schedule, duration, loading view, prompts and
        // the overlay's return-to-time view.
        if (mDatePickerDialog != null) {
            mDatePickerDialog.loadRecordSchedule(null);
        }
        showRecordDuration(0);

        dismissLoadingView();
        hideErrorPrompt();
        showPowerLowPromptOnFloat(null);
        handleHideLastPlayBack();

        // The cloud side shows the thumbnail strip, configures cloud downloads and enables key 87.
        if (checkedId == R.id.playback_cloud_record_rb) {
            mFunctionAdapter = mCloudUsualFunctionAdapter;

            mPlaybackRecordThumbnailRv.setVisibility(View.VISIBLE);

            mEventConfigPresenter.configDownloadFunction(true);
            mDateTimeBar.clearBlock();

            showNormalCloudLayout();
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(87), true);

            if (mEventControlPresenter != null) {
                mEventControlPresenter.enableSound(false, false);
            }
        } else {
            // The TF-card side keeps the strip's space but hides it (INVISIBLE) and configures
            // card downloads.
            mFunctionAdapter = mUsualFunctionAdapter;

            mPlaybackRecordThumbnailRv.setVisibility(View.INVISIBLE);

            mEventConfigPresenter.configDownloadFunction(false);
            mDateTimeBar.clearBlock();

            showNormalTFCardLayout();
        }

        // The top row is swapped to the adapter for the new type and redrawn.
        mDisplayFunctionControlRv.setAdapter(mFunctionAdapter);
        mFunctionAdapter.notifyDataSetChanged();

        // On the first selection there is no current presenter, so the presenter not being chosen
        // is the one disabled. setEnabled(true, true) then starts playback if the surface exists.
        if (getUserVisibleHint()) {
            if (mEventControlPresenter != null) {
                mEventControlPresenter.setEnabled(false, true);
            } else if(presenter.equals(mCommonEventControlPresenter)){
                mCloudEventControlPresenter.setEnabled(false, true);
            } else {
                mCommonEventControlPresenter.setEnabled(false, true);
            }

            mEventControlPresenter = presenter;
            setEnabled(true, true);
        } else {
            mEventControlPresenter = presenter;
        }
    }

    /**
     * Applies the presenter's preferred type. A default mode of 1 means TF card, and any other
     * value means cloud. The group is hidden unless both types exist.
     */
    @Override
    public void updatePlayModeSwitch(boolean hasBothType, int defaultMode, int currentPlayMode) {
        mPlaybackRecordTypeRg.setVisibility(hasBothType ? View.VISIBLE : View.GONE);

        int checkedId = mPlaybackRecordTypeRg.getCheckedRadioButtonId();
        int targetId;
        // If the target button is not checked yet, checking it fires onCheckedChanged, which does
        // the switch, so this returns early.
        if (defaultMode == 1) {
            if (checkedId != R.id.playback_tf_record_rb) {
                //未选中TfCard的情况下，第一次赋值
                mPlaybackTfRecordRb.setChecked(true);
                return;
            } else {
                targetId = R.id.playback_tf_record_rb;
            }
        } else {
            if (checkedId != R.id.playback_cloud_record_rb) {
                //未选中Cloud的情况下，第一次赋值
                mPlaybackCloudRecordRb.setChecked(true);
                return;
            } else {
                targetId = R.id.playback_cloud_record_rb;
            }
        }

        // When the target is already checked, a visible page restarts. The onCheckedChanged call
        // below then has an effect only if no presenter was set yet.
        if (checkedId == targetId) {
            if (getUserVisibleHint()) {
                restart();
            }
        }
        onCheckedChanged(mPlaybackRecordTypeRg, targetId);
    }

    /**
     * Type 2 makes the overlay's button report errorType 2, which leads to gotoCloudMigrateIfCan.
     */
    @Override
    public void showCloudCanMigration() {
        showPlayPromptOnFloatWithButton(getSourceString(SrcStringManager.SRC_playback_have_cloud_can_migrate),
                R.mipmap.icon_playback_cloud, 2);

        //处理无视频时的界面状态
        handleNoCloud();
    }

    /**
     * Type 3 makes the overlay's button report errorType 3, which leads to gotoCloudStoreIfCan.
     */
    @Override
    public void showNoCloudAndBuy() {
        showPlayPromptOnFloatWithButton(getSourceString(SrcStringManager.SRC_playback_cloud_video_purchase),
                R.mipmap.icon_playback_cloud, 3);

        //处理无视频时的界面状态
        handleNoCloud();
    }

    @Override
    public void showCloudDisabledWithShare() {
        showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_share_device_video), R.mipmap.icon_video_package);

        //处理无视频时的界面状态
        handleNoCloud();
    }

    /**
     * Shows a dialog instead of an overlay prompt. The dialog can be suppressed by preference or
     * by a prior cloud-service result.
     */
    @Override
    public void showCloudDisabledAndOpen() {
        showCloudOpenTip();
    }

    /**
     * Hides the tip area and buy button, clears the thumbnails and clears the overlay prompt. The
     * bar's blocks are left as they are.
     */
    @Override
    public void showNormalCloudLayout() {
        mPlaybackTipLl.setVisibility(View.GONE);
        mPlaybackTimezoneRl.setVisibility(View.VISIBLE);

        mPlaybackDescriptionIv.setVisibility(View.GONE);
        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);

        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setData(null);
        }

        showPlayPromptOnFloat(null);
    }

    /**
     * With no cloud video, the screen is locked to portrait and keys 66, 72 and 87 get their
     * enabled status refreshed.
     */
    private void handleNoCloud() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(87));
    }

    @Override
    public void showNoTFCard() {
        //处理没有TF卡时的状态
        handleNoTFCard();

        showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_no_tf_card_prompt), R.mipmap.icon_alert_tf_none);
    }

    /**
     * Type 1 makes the overlay's button report errorType 1, which opens the TF card settings.
     */
    @Override
    public void showTFCardError() {
        //处理没有TF卡时的状态
        handleNoTFCard();

        showPlayPromptOnFloatWithButton(getSourceString(SrcStringManager.SRC_playback_TF_card_repair), R.mipmap.icon_alert_tf_exception, 1);
    }

    @Override
    public void showNoTFCardWithCloud() {
        //处理没有TF卡时的状态
        handleNoTFCard();

        mPlaybackDescriptionTv.setText(SrcStringManager.SRC_preview_no_TF_view_cloud_video);
        mPlaybackBuyTv.setVisibility(View.VISIBLE);
        mPlaybackBuyTv.setText(SrcStringManager.SRC_preview_go_to_view);

        // Checking the cloud button fires onCheckedChanged, so the tap goes through the same
        // switch and guards as a radio tap.
        mPlaybackBuyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlaybackCloudRecordRb.setChecked(true);
            }
        });

        showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_no_video));
    }

    @Override
    public void showNoTFCardWithBuyCloud() {
        //处理没有TF卡时的状态
        handleNoTFCard();

        mPlaybackDescriptionTv.setText(SrcStringManager.SRC_playback_not_found_TFcard);
        mPlaybackBuyTv.setVisibility(View.VISIBLE);
        mPlaybackBuyTv.setText(SrcStringManager.SRC_playback_go_buy_cloud);

        // This tap goes straight to the store without the LTE check that the overlay path applies.
        mPlaybackBuyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventConfigPresenter.gotoCloudStoreIfCan();
            }
        });

        showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_no_video));
    }

    /**
     * Same as the cloud layout but leaves the thumbnail adapter untouched.
     */
    @Override
    public void showNormalTFCardLayout() {
        mPlaybackTipLl.setVisibility(View.GONE);
        mPlaybackTimezoneRl.setVisibility(View.VISIBLE);

        mPlaybackDescriptionIv.setVisibility(View.GONE);
        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);

        showPlayPromptOnFloat(null);
    }

    /**
     * Locks portrait, hides the buy button, resets the buttons, hides the play button and stops
     * the loading spinner.
     */
    private void handleNoTFCard() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);

        showStopPlayState();
        hidePlayButton();

        dismissLoadingView();
    }

    /**
     * Recording is stopped only when checkRecording(null) reports one is running.
     */
    @Override
    public void showNoRecord() {
        showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_no_video_this_time));
        //停止播放
        showStopPlayState();

        //暂停录制
        if (!mEventControlPresenter.checkRecording(null)) {
            mEventControlPresenter.stopRecord(false);
        }
    }

    /**
     * After a seek succeeds, the bar and labels move to the new second; the thumbnails follow only
     * on the cloud side.
     */
    @Override
    public void onSeekSuccess(int timeInSecond) {
        mDateTimeBar.setCurrentTime(timeInSecond);
        updateDateText(timeInSecond * 1000L);
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            moveThumb();
        }
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    private void showLoadingView() {
        // Rotates 0–359° around its centre every 1.5s and restarts forever, until
        // dismissLoadingView clears it.
        RotateAnimation animation = new RotateAnimation(0, 359f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(1500L);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);

        mPlaybackLoadingLl.setVisibility(View.VISIBLE);
        mPlaybackLoadingIv.setAnimation(animation);
        mPlaybackLoadingTv.setText(SrcStringManager.SRC_loading);
        animation.start();
    }

    private void dismissLoadingView() {
        mPlaybackLoadingLl.setVisibility(View.GONE);
        mPlaybackLoadingIv.clearAnimation();
    }

    @Override
    public void restart() {
        start();
    }

    /**
     * A new search starts from a clean state: spinner on, duration 0, no blocks and no prompts.
     */
    @Override
    public void onSearchStart() {
        showLoading();
        showRecordDuration(0);
        mDateTimeBar.clearBlock();
        hideErrorPrompt();
    }

    /**
     * Results from a hidden page are dropped. Success needs the device online and at least one
     * event; anything else shows the no-video path.
     */
    @Override
    public void showSearchResult(boolean isOnline, List<EventProperty> events, int totalDuration) {
        if (!getUserVisibleHint()) {
            return;
        }
        dismissLoadingView();
        showRecordDuration(totalDuration);

        if (isOnline && events != null && !events.isEmpty()) {
            // Rotation is unlocked only when there is video to watch.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            //设置日期更新
            mHasDateChanged = true;
            showSearchResult(events);

            int startPlayTimeSecond;
            // A positive "timestamp" is used once and then cleared, so later searches start from
            // an event instead.
            if (mPlayTimeInSec > 0) {
                startPlayTimeSecond = mPlayTimeInSec;
                mEventControlPresenter.startPlay(startPlayTimeSecond);
                mPlayTimeInSec = 0;
            } else {
                // Defaults to the last event. When the strip exists and is not showing refresh,
                // the first event is used. With 3 events the index is 2 unless that case applies.
                int firstEventIndex = events.size() - 1;
                if (mThumbnailAdapter != null && !mThumbnailAdapter.isShowRefresh()) {
                    firstEventIndex = 0;
                }
                EventProperty firstEvent = events.get(firstEventIndex);
                startPlayTimeSecond = firstEvent.getFinalStartTimePoint();
                //显示播放时间
                long currentPlayTime = startPlayTimeSecond * 1000L;
                showPlayTime(currentPlayTime);
                //开始播放
                mEventControlPresenter.startPlay(startPlayTimeSecond);
            }
        } else {
            // The no-video path locks portrait, sends the prompt and hides the play button through
            // the overlay, and may show the NVR time-sync tip.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", getSourceString(SrcStringManager.SRC_playback_no_video));
            bundle.putBoolean("play_btn", false);
            ContactBridge.send(mFloatViewBridge, bundle);

            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));

            showNvrTimeSyncTipsDialog();
        }
    }

    /**
     * Draws the event blocks on the bar. On the cloud side it also builds or fills the thumbnails
     * and centres the item to play. Null or empty records return at once.
     */
    private void showSearchResult(List<EventProperty> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        dismissLoadingView();

        mDateTimeBar.setBlock(records);

        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            initThumbnailAdapter();
            // The second argument tells the adapter whether the first record's start time falls on
            // today.
            mThumbnailAdapter.setData(records, mEventControlPresenter.isOnToday(records.get(0).getStartTime() * 1000L));

            int index, subIndex = 0;
            //如果为单次点开,则选中点击的列表
            if (mPlayTimeInSec > 0) {
                // If no event contains the requested second, the last record is used.
                EventProperty eventProperty = mEventControlPresenter.findEvent(mPlayTimeInSec);
                if (eventProperty == null) {
                    eventProperty = records.get(records.size() - 1);
                }
                if (eventProperty != null) {
                    // Snaps the one-shot start time to the event's beginning, so the later
                    // startPlay begins at a whole event.
                    mPlayTimeInSec = eventProperty.getStartTime();
                    subIndex = records.size() - 1 - eventProperty.getIndex();
                }
                // With 5 records in 7 items and event index 2, subIndex is 5−1−2 = 2, so index is
                // 7−2−2 = 3. That equals the index + 1 mapping used in moveThumb.
                index = mThumbnailAdapter.getItemCount() - 2 - subIndex;
            } else {
                // Position 1 is the first record after the leading item. With refresh shown,
                // position itemCount − 2 selects the last record instead.
                index = 1;
                //操作刷新按钮,可以将index定位到最后
                if (mThumbnailAdapter.isShowRefresh()) {
                    index = mThumbnailAdapter.getItemCount() - 2;
                }
            }

            //计算纵线位置
            int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();

            //先设置选中,再滚动列表
            mThumbnailAdapter.setSelectedItemIndex(index);
            // The offset puts the selected thumbnail under the vertical indicator.
            mThumbnailLayoutManager.scrollToPositionWithOffset(index, centerX);

            //移除无视频提示
            hideErrorPrompt();
        }
    }

    @Override
    public void showRecordSchedule(List<EventProperty> records, int year) {
        if (mDatePickerDialog != null) {
            mDatePickerDialog.loadRecordSchedule(records);
        }
    }

    /**
     * Buttons are enabled only on the first frame after they were disabled. Sound is reapplied
     * from key 81's pressed state on every call.
     */
    @Override
    public void show4FirstFrame(int channel) {
        //首帧显示时,设置需要操作的按钮
        if (!mViewHelper.isSetEnable()) {
            //移除无视频提示
            showErrorPromptOnFloat(null);
            showPlayPromptOnFloat(null);
            // In replay mode 1, keys 81 and 28 stay disabled even after the first frame.
            mViewHelper.setEnableStatus(true);
            // 快速播放时禁用声音
            if (mEventControlPresenter.getCurrentReplayMode() == 1) {
                mViewHelper.setEnableStatus(mViewHelper.getFunctionView(81), false);
                mViewHelper.setEnableStatus(mViewHelper.getFunctionView(28), false);
            }
            hidePlayButton();
        }

        FunctionViewInfo soundFunction = mViewHelper.getFunctionView(81);

        mEventControlPresenter.enableSound(soundFunction.isPressed(), false);

        // Only the visible page tells the overlay that playback is running.
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            ContactBridge.send(mFloatViewBridge, bundle);
        }
    }

    /**
     * Moves the bar and labels to the given time. Nothing happens before the bar is bound.
     */
    @Override
    public void showPlayTime(long timeMillis) {
        int playTimeInSecond = (int) (timeMillis / 1000);

        if (mDateTimeBar == null) {
            return;
        }

        mDateTimeBar.setCurrentTime(playTimeInSecond);
        updateDateText(timeMillis);

        // On the cloud side the strip scrolls in proportion to the time within the selected
        // thumbnail.
        if (mEventControlPresenter != null && mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            updateThumbPosition(playTimeInSecond, false);
        }
    }

    /**
     * needStop ends playback with a toast, stops any recording and closes the mode window.
     * Otherwise the next thumbnail plays.
     */
    @Override
    public void showPlayCompleted(boolean needStop) {
        if (needStop) {
            showStopPlayState();

            showToast(SrcStringManager.SRC_cloud_video_play_over);

            if (!mEventControlPresenter.checkRecording(null)) {
                mEventControlPresenter.stopRecord(false);
            }

            if (mReplayModeWindow != null && mReplayModeWindow.isShowing()){
                mReplayModeWindow.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", false);
            ContactBridge.send(mFloatViewBridge, bundle);
        } else {
            autoPlayNext();
        }
    }

    @Override
    public void showPlayError(int errorCode, int channel) {
        // Errors for a channel other than the current one are ignored.
        if (mEventControlPresenter.getCurrentChannel() != channel) {
            return;
        }
        boolean enableBaseFunction = true;
        // Codes −70, −100 and −140 only show a toast and move on to the next thumbnail, leaving
        // the buttons as they are.
        if (errorCode == -70) {
            showToast(SrcStringManager.SRC_cloud_video_corrupt);
            //自动播放下一组数据
            autoPlayNext();
            return;
        } else if (errorCode == -100) {
            showToast(SrcStringManager.SRC_cloud_recording_expired);
            //自动播放下一组数据
            autoPlayNext();
            return;
        } else if (errorCode == -140) {
            showToast(SrcStringManager.SRC_playback_cloud_video_buffering_failed);
            //自动播放下一组数据
            autoPlayNext();
            return;
        } else if (errorCode == -60) {
            showErrorPromptOnFloat(null);
            showPowerLowPromptOnFloat(null);
            hidePlayButton();
            showPlayPromptOnFloat(getSourceString(SrcStringManager.SRC_playback_camera_dormant), R.mipmap.icon_view_dormant, true);
        } else if (errorCode == -90) {
            showPowerLowPromptOnFloat(getSourceString(SrcStringManager.SRC_alarm_battery_low));
        } else {
            String errorMessage;
            if (errorCode == -40){
                errorMessage = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
            }else if (errorCode == -30){
                //服务器通道满
                errorMessage = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
            }else if (errorCode == -20){
                //播放异常
                errorMessage = getSourceString(SrcStringManager.SRC_play_error_tips_2);
            }else {
                errorMessage = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);
                // Only the generic failure on the common presenter keeps the base buttons
                // disabled. That is also the one message that asks the overlay to reconnect.
                enableBaseFunction = !mEventControlPresenter.equals(mCommonEventControlPresenter);
            }

            showErrorPromptOnFloat(errorMessage);
        }
        // Shared tail: stop the spinner, disable every function, stop recordings, then re-enable
        // keys 66, 63, 72 and 6 unless the branch above ruled it out.
        dismissLoadingView();

        mViewHelper.setEnableStatus(false);

        mEventControlPresenter.stopAllRecord();

        if (enableBaseFunction) {
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(66));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(63));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(72));
            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(6));
        }
    }

    @Override
    public void hideErrorPrompt() {
        showErrorPromptOnFloat(null);
        showPlayPromptOnFloat(null);
    }

    @Override
    public void handleHideLastPlayBack() {
        Bundle args = new Bundle();
        args.putBoolean("play_back_to_time_hide", true);
        ContactBridge.send(mFloatViewBridge, args);
    }

    /**
     * Plays the item after the current selection through the same path as a tap. It stops at
     * position itemCount − 2, the last record, so the trailing item is never played.
     */
    private void autoPlayNext() {
        if (mThumbnailAdapter != null) {
            if (mThumbnailAdapter.getItemCount() <= 0) {
                return;
            }
            int currentSelectedIndex = mThumbnailAdapter.getSelectedItemIndex();
            if (currentSelectedIndex == mThumbnailAdapter.getItemCount() - 2) {
                return;
            }
            RecordItemInfoV2 nextItem = mThumbnailAdapter.getItem(currentSelectedIndex + 1);
            if (mOnItemClickListener != null && nextItem != null) {
                mOnItemClickListener.onItemClicked(nextItem, currentSelectedIndex + 1);
            }
        }
    }

    /**
     * 设置无视频时的按钮状态
     */
    private void showStopPlayState() {
        // Called wherever playback stops or restarts; passes false with keys 66, 72, 6 and 87 to
        // the view helper.
        mViewHelper.setEnableStatus(false, 66, 72, 6, 87);
    }

    /**
     * Scrolls the cloud strip by how far playback has gone into the selected thumbnail. It runs
     * only when thumbnails exist and have a positive width.
     */
    private void updateThumbPosition(int playTimeInSecond, boolean update) {
        if (mThumbnailAdapter != null && mThumbnailLayoutManager != null && mThumbnailAdapter.getItemCount() > 0) {
            int itemWidth = mThumbnailAdapter.getDefaultItemWidth();
            if (itemWidth <= 0) {
                return;
            }
            if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
                RecordItemInfoV2 item = mThumbnailAdapter.getCurrentSelectedItem();
                if (item == null) {
                    return;
                }
                //比较当前时段，与时间条指示线是否有偏差
                int diff = playTimeInSecond - item.getStartTime();
                // Scrolls only after playback passes the item's start; with update set, exactly at
                // the start as well.
                if (diff > 0 || (update && diff >= 0)) {
                    //计算纵线位置
                    int centerX = getScreenSize().getWidth() / 2;
                    int thumbnailFullWidth = itemWidth + mThumbnailAdapter.getItemMargin() * 2;
                    float itemWidthPerSecond = thumbnailFullWidth / (item.getDuration() * 1.0f);
                    // Example: screen 1080 gives centerX 540. Width 100 plus 2×10 margin is 120;
                    // over 60s that is 2px/s. At 15s in, the offset is 540 − 30 − 2 = 508.
                    mThumbnailLayoutManager.scrollToPositionWithOffset(mThumbnailAdapter.getSelectedItemIndex(), (int) (centerX - diff * itemWidthPerSecond - itemWidthPerSecond));
                }
            }
        }
    }

    /**
     * leave() can block day changes while recording. The previous and next buttons move the bar
     * time by exactly one day and reload.
     */
    @OnClick(2131429734)
    void onPreviousDayClicked(View view) {
        if (!leave()) {
            return;
        }
        playTimeOffset(-DAY_TIME_IN_SECOND);
    }

    @OnClick(2131429731)
    void onNextDayClicked(View view) {
        if (!leave()) {
            return;
        }
        playTimeOffset(DAY_TIME_IN_SECOND);
    }

    @OnClick(2131429694)
    void onPlayBackHelpClick() {
        popWindowShow();
    }

    /**
     * The calendar icon and the date text both open the date picker, guarded by leave().
     */
    @OnClick({2131429718, 2131429722})
    void onDateClicked(View view) {
        if (!leave()) {
            return;
        }
        showDatePickerDialog();
    }

    @OnClick(2131429744)
    protected final void onTimebarSeekerClicked(View view) {
        // The popup and the bar use mirrored values around 3: bar progress 1 opens the popup at 2,
        // and popup value 2 sets the bar back to 1.
        showTimeLineSeekWindow(view, 3 - mDateTimeBar.getProgress());
    }

    @OnClick(2131429746)
    void onTimeClicked(View view) {
        showTimePickerDialog();
    }

    /**
     * Builds "recording completed" plus optional hours, minutes and always seconds. Minutes appear
     * whenever hours do, even at 0, so 1h 0m 5s shows all three parts.
     */
    @Override
    public void showRecordingResult(boolean interrupt, long recordingDuration) {
        int durationInSecond = (int) (recordingDuration / 1000L);
        int second = DateUtil.parseSecond(durationInSecond);
        int minute = DateUtil.parseMinute(durationInSecond);
        int hour = DateUtil.parseHour(durationInSecond);

        String message = getSourceString(SrcStringManager.SRC_preview_record_completed);
        if (hour > 0) {
            message += String.format(getSourceString(SrcStringManager.cloud_renewal_fee_hour), hour);
        }
        if (minute > 0 || hour > 0) {
            message += String.format(getSourceString(SrcStringManager.SRC_min), minute);
        }
        message += (second + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS));

        showToast(message);
    }

    /**
     * Asks for storage write permission if missing. Otherwise it captures only if Memory reports
     * at least 52428800 (50 × 1024 × 1024) free.
     */
    private void capture() {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
        } else {
            //检查内存状态
            if (!Memory.hasEnoughMemory(52428800)) {
                showToast(SrcStringManager.SRC_play_screenshot_fail);
            } else {
                mEventControlPresenter.capture();
            }
        }
    }

    /**
     * Without storage permission, it only requests it and neither starts nor stops a recording.
     */
    private void record(boolean start) {
        if (!PermissionUtil.isHasSDCardWritePermission(getContext())) {
            PermissionUtil.requestSDCardWrite(getContext());
        } else {
            if (start) {
                mEventControlPresenter.startRecord();
            } else {
                mEventControlPresenter.stopRecord(true);
            }
        }
    }

    /**
     * Example: bar at 200000s minus 86400 gives 113600s, which is reloaded with isPreview false.
     */
    private void playTimeOffset(int offset) {
        int currentSecond = mDateTimeBar.getCurrentTimeInSecond() + offset;
        start(currentSecond * 1000L, false);
    }

    /**
     * Writes the date and time labels in portrait only. Their minimum widths only grow, so the
     * labels do not shrink as the digits change.
     */
    private void updateDateText(long timeMS) {
        if (isLandscapeDisplay()) {
            return;
        }
        String dateText = mDateFormatOSD.format(timeMS) + " ";
        String timeText = mTimeFormat.format(timeMS);

        mDisplayFunctionPlaybackDateTv.setText(dateText);
        mDisplayFunctionPlaybackTimeTv.setText(timeText);
        try {
            // Adding 0.5 before the int cast rounds to nearest: 57.3 gives 57 and 57.6 gives 58.
            int padding = (int) (mDisplayFunctionPlaybackDateTv.getPaint().measureText(dateText) + 0.5F);
            if (mDisplayFunctionPlaybackDateTv.getMinWidth() < padding) {
                mDisplayFunctionPlaybackDateTv.setMinWidth(padding);
            }

            // The time label also reserves 10dp for the arrow drawable set in initView.
            int arrowPadding = (int) DisplayUtil.dip2px(requireContext(), 10);
            padding = (int) (mDisplayFunctionPlaybackTimeTv.getPaint().measureText(timeText) + 0.5F);
            if (mDisplayFunctionPlaybackTimeTv.getMinWidth() < padding + arrowPadding) {
                mDisplayFunctionPlaybackTimeTv.setMinWidth(padding + arrowPadding);
            }
        } catch (Exception e) {
            // 测量失败时保持原有宽度
        }
    }

    /**
     * Keeps keys 31 and 78 pressed while the base class shows the recording status.
     */
    @Override
    public void showRecordStatus(int tipType) {
        super.showRecordStatus(tipType);

        mViewHelper.setPressStatus(31, true, false);
        mViewHelper.setPressStatus(78, true, false);
    }

    @Override
    public void hideRecordStatus() {
        super.hideRecordStatus();

        mViewHelper.setPressStatus(31, false, false);
        mViewHelper.setPressStatus(78, false, false);
    }

    /**
     * Writes the total as minutes and seconds. Examples: 45 gives 45", 120 gives 2', 125 gives
     * 2'5", and 0 or less gives just 0.
     */
    private final void showRecordDuration(int second) {
        StringBuilder textBuilder = new StringBuilder(getSourceString(SrcStringManager.SRC_src_device_playback_Total_video));
        if (second <= 0) {
            textBuilder.append("0");
            mPlaybackRecordDurationTv.setText(textBuilder.toString());
        } else {
            int minute = second / 60;
            second = second % 60;
            if (minute == 0) {
                textBuilder.append("%1$d\"");
                mPlaybackRecordDurationTv.setText(String.format(textBuilder.toString(), second));
            } else if (second == 0) {
                textBuilder.append("%1$d'");
                mPlaybackRecordDurationTv.setText(String.format(textBuilder.toString(), minute));
            } else {
                textBuilder.append("%1$d'%2$d\"");
                mPlaybackRecordDurationTv.setText(String.format(textBuilder.toString(), minute, second));
            }
        }
    }

    /**
     * The popup is built once and not focusable. Moving its seek bar sets the time bar's scale
     * through the mirrored value.
     */
    private void showTimeLineSeekWindow(View view, int progress) {
        if (mTimeLineWindow == null) {
            mTimeLineWindow = new TimeLineSeekPopupWindow(getContext());
            mTimeLineWindow.setFocusable(false);
            mTimeLineWindow.setSeekBarListener(new TimeLineSeekBar.SeekBarListener() {
                @Override
                public void onTimeLineSeekProgress(int timeLineProgress) {
                    mDateTimeBar.setProgress(3 - timeLineProgress);
                }
            });
        }

        mTimeLineWindow.show(view, progress);
    }

    /**
     * Built once; the schedule loads at creation, and later updates arrive via showRecordSchedule.
     * Each opening passes the current bar second as "key_time_selected".
     */
    private void showDatePickerDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
            mDatePickerDialog.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(Calendar calendar) {

                }

                @Override
                public void onCalendarSelect(Calendar calendar, boolean isClick) {
                    // Only a real click on a date reloads that day; programmatic selection is
                    // ignored.
                    if (isClick) {
                        mDatePickerDialog.dismiss();
                        start(calendar.getTimeInMillis(), false);
                    }
                }
            });
            mEventControlPresenter.loadRecordSchedule();
        }

        Bundle args = new Bundle();
        args.putInt("key_time_selected", mDateTimeBar.getCurrentTimeInSecond());
        mDatePickerDialog.setArguments(args);
        mDatePickerDialog.show(getChildFragmentManager(), "ZDatePickerDialog");
    }


    /**
     * On the first call the dialog is shown and its buttons wired; later calls only show it. The
     * bar time is written in after showing, every time.
     */
    private void showTimePickerDialog() {
        if (mTimePickerDialog == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            mTimePickerDialog = new JATimePickerDialog(requireContext());
            mTimePickerDialog.show();
            mTimePickerDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTimePickerDialog.dismiss();
                }
            });
            mTimePickerDialog.getBtnConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTimePickerDialog.dismiss();
                    // The overlay prompt is cleared only when the presenter accepts the seek.
                    if (mEventControlPresenter.seekToTime(mTimePickerDialog.getTime())) {
                        showPlayPromptOnFloat(null);
                    }
                }
            });
        } else {
            mTimePickerDialog.show();
        }
        mTimePickerDialog.setTime(mDateTimeBar.getCurrentTimeInSecond());
    }

    public void showPlayPromptOnFloat(String message) {
        showPlayPromptOnFloat(message, 0);
    }

    /**
     * Sends the prompt text, icon and button flag. A non-null message also hides the play button,
     * and null clears the prompt.
     */
    private void showPlayPromptOnFloat(String message, int resId, boolean showPromptButton) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", message);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putBoolean("play_prompt_btn", showPromptButton);
        if (message != null) {
            bundle.putBoolean("play_btn", false);
        }
        ContactBridge.send(mFloatViewBridge, bundle);
        if (!TextUtils.isEmpty(message)) {
            if (getActivity() != null) {
                int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                // A non-empty prompt locks portrait when the display is at rotation 0 or 180 and
                // portrait is not already requested.
                if ((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Like the plain prompt, but it carries a button type (1–3) that comes back as errorType when
     * the overlay button is tapped.
     */
    private void showPlayPromptOnFloatWithButton(String message, int resId, int promptButtonType) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", message);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putInt("bundle_show_tfcard_or_cloud_error_type", promptButtonType);
        if (message != null) {
            bundle.putBoolean("play_btn", false);
        }
        ContactBridge.send(mFloatViewBridge, bundle);
        if (!TextUtils.isEmpty(message)) {
            if (getActivity() != null) {
                int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if ((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    private void showPlayPromptOnFloat(String message, int resId) {
        showPlayPromptOnFloat(message, resId, false);
    }

    /**
     * Sends or clears the power-low prompt. A non-empty message also locks portrait, as the other
     * prompts do.
     */
    private void showPowerLowPromptOnFloat(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", message);
        if (message != null) {
            bundle.putBoolean("play_btn", false);
        }

        ContactBridge.send(mFloatViewBridge, bundle);
        if (!TextUtils.isEmpty(message)) {
            if (getActivity() != null) {
                int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if ((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Sends or clears the error prompt. For the generic failure on the common presenter it flags
     * "play_need_connect" and stops play, and the overlay later sends "play_prompt_conn" back.
     */
    private void showErrorPromptOnFloat(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", message);
        if (message != null) {
            bundle.putBoolean("play_btn", false);
            //只有在播放没有视频的原因为连接未成功的情况下，设备断开连接需要重新连接。
            boolean need = mEventControlPresenter.equals(mCommonEventControlPresenter) & message.equals(getSourceString((SrcStringManager.SRC_preview_no_video_playback_fail)));
            bundle.putBoolean("play_need_connect", need);
            if (need && message.equals(getSourceString((SrcStringManager.SRC_preview_no_video_playback_fail)))) {
                mEventControlPresenter.stopPlay();
            }
        }

        ContactBridge.send(mFloatViewBridge, bundle);
        if (!TextUtils.isEmpty(message)) {
            if (getActivity() != null) {
                int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if ((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    private void showBatteryOnFloat(String deviceUid, int batteryLevel, boolean batteryCharging) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", deviceUid);
        bundle.putInt("bat_val", batteryLevel);
        bundle.putBoolean("bat_charging", batteryCharging);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the cloud service page sets the flag.
        if (requestCode == REQUEST_CLOUD_STATUS && resultCode == Activity.RESULT_OK) {
            mOperationCloudService = true;
        }
    }

    @Override
    public void updateAspect(float aspect) {
        super.updateAspect(aspect);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaybackDateTimeRl.getLayoutParams();
        if (params != null && getContext() != null) {
            // The margin is 3dp when the aspect equals 4f/3f and 13dp for any other aspect.
            if (aspect == 1.3333334F) {
                params.bottomMargin = (int) DisplayUtil.dip2px(getContext(), 3);
            } else {
                params.bottomMargin = (int) DisplayUtil.dip2px(getContext(), 13);
            }
            mPlaybackDateTimeRl.setLayoutParams(params);
        }
    }

    @Override
    public void changeRecordTypeTitle(int titleId) {
        if (mPlaybackTfRecordRb != null) {
            mPlaybackTfRecordRb.setText(titleId);
        }
    }

    /**
     * Tag for this fragment's own ContactBridge endpoint, used by the sticky landscape handover.
     */
    @Override
    public String bridgeTag() {
        return "event";
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    @Override
    public void showBatteryInfo(String deviceUid, int batteryLevel, boolean batteryCharging) {
        showBatteryOnFloat(deviceUid, batteryLevel, batteryCharging);
    }

    @Override
    public void showBatteryReconnectTips() {
        showToast(getSourceString(SrcStringManager.SRC_preview_wake_camera_prompt), true);
    }

    /**
     * Only mode 1 counts as fast; leave() sends 0 to clear it on the overlay.
     */
    @Override
    public void sendReplayState(int replayMode) {
        boolean isFast = replayMode == 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_fast", isFast);
        ContactBridge.send(mFloatViewBridge, bundle);
    }

    /**
     * Shows a two-item picker, mode 0 or mode 1, built once. Choosing mode 1 forces sound off and
     * disables keys 81 and 28.
     */
    private void showReplayModeWindow(View view) {
        if (getContext() == null) {
            return;
        }

        if (mReplayModeWindow == null) {
            mReplayModeWindow = new MultiItemWrapperWindow(getContext(), 116);
            mReplayModeWindow.setTextType();
            mReplayModeWindow.showSelectLine(true);
            mReplayModeWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mReplayModeWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mReplayModeWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));
            mReplayModeWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            int margin = (int) DisplayUtil.dip2px(getContext(), 6);
            mReplayModeWindow.setPadding(margin, 0, margin, 0);
            mReplayModeWindow.addHeight((int) DisplayUtil.dip2px(getContext(), 11));

            // The nine-patch chunk is read from the decoded bitmap so the popup background
            // stretches like a nine-patch.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_window_select);
            byte[] bytes = bitmap.getNinePatchChunk();
            Rect rect = new Rect();
            NinePatchDrawable bg = new NinePatchDrawable(getResources(), bitmap, bytes, rect, null);
            mReplayModeWindow.setBackground(bg);

            List<MultiItemData> list = new ArrayList<>();
            MultiItemData normal = new MultiItemData();
            normal.setValue(0);
            normal.setTitle(getSourceString(SrcStringManager.SRC_tfCard_normal));
            list.add(normal);

            MultiItemData fastForward = new MultiItemData();
            fastForward.setValue(1);
            fastForward.setTitle(getSourceString(SrcStringManager.SRC_playback_fast_forward));
            list.add(fastForward);
            mReplayModeWindow.setData(list);
            mReplayModeWindow.setMultiItemClickListener(new OnMultiItemClickListener() {
                @Override
                public boolean onMultiItemClicked(int key, MultiItemData item, int position) {
                    Bundle bundle = new Bundle();
                    int value = item.getValue();
                    boolean fast = value == 1;
                    if (fast) {
                        FunctionViewInfo viewInfo = mViewHelper.getFunctionView(81);
                        //快速播放，强制关闭声音
                        if (viewInfo.isPressed()) {
                            mEventControlPresenter.enableSound(false, false);
                            mViewHelper.setPressStatus(81, false, false);
                            mViewHelper.setPressStatus(28, false, false);
                            showToast(getSourceString(SrcStringManager.SRC_playback_fast_forward_does_not_open_sound));
                        }
                        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(81), false);
                        mViewHelper.setEnableStatus(mViewHelper.getFunctionView(28), false);
                        mViewHelper.setContent(90, false, getSourceString(SrcStringManager.SRC_playback_fast_forward));
                    } else {
                        // Switching back to mode 0 re-enables sound keys only if the helper's
                        // functions are enabled, so a stopped player does not get live sound
                        // buttons.
                        if (mViewHelper.isSetEnable()) {
                            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(81), true);
                            mViewHelper.setEnableStatus(mViewHelper.getFunctionView(28), true);
                        }
                        mViewHelper.setContent(90, false, getSourceString(SrcStringManager.SRC_playback_times_the_speed));
                    }
                    bundle.putBoolean("play_fast", fast);
                    ContactBridge.send(mFloatViewBridge, bundle);
                    // The presenter changes mode after the buttons and overlay are updated.
                    mEventControlPresenter.changeReplayMode(value);
                    return false;
                }
            });
        }

        // The current mode is highlighted before showing, and the window is shifted up by half the
        // anchor's height.
        mReplayModeWindow.setPositionViaValue(mEventControlPresenter.getCurrentReplayMode());
        mReplayModeWindow.show(view, 0, -(view.getHeight() / 2));
    }


    private void popWindowShow() {
        if (helpPopupWindow == null) {
            helpPopupWindow = new PlayBackHelpPopupWindow(getActivity());
        }
        helpPopupWindow.show(getView());
    }

    /**
     * Selects and centres the thumbnail for the bar's current second with the same rules as
     * onTimeBarMoveStop, but does not update the shown time.
     */
    private void moveThumb(){
        if (mThumbnailAdapter == null || mThumbnailLayoutManager == null) {
            return;
        }
        //计算纵线位置
        int centerX = getScreenSize().getWidth() / 2 - mThumbnailAdapter.getItemMargin();

        EventProperty eventProperty = mEventControlPresenter.findEvent(mDateTimeBar.getCurrentTimeInSecond());
        int index;
        if (eventProperty == null) {
            index = mThumbnailAdapter.getItemCount();
            if (index <= 0) {
                return;
            }
            index = index - 2;
        } else {
            index = eventProperty.getIndex() + 1;
        }
        mThumbnailAdapter.setSelectedItemIndex(index);
        mThumbnailLayoutManager.scrollToPositionWithOffset(index, centerX);
    }

    @Override
    public void onFunctionViewLayout(View view, FunctionViewInfo viewInfo, int index) {

    }

    /**
     * Nvr 录像播放时的时间同步提示
     */
    private void showNvrTimeSyncTipsDialog() {
        // Shown only on the cloud side for an NVR device, while the preference still allows it.
        if (mEventControlPresenter.equals(mCloudEventControlPresenter) && mCommonEventControlPresenter.isNvrDevice()) {
            if (!mEventConfigPresenter.isAlertNvrTimeSync()) {
                return;
            }
            // The dialog is shown before it is styled, so its views exist when they are set. Later
            // calls only show it if hidden.
            if (mNvrTimeSyncTipsDialog == null) {
                mNvrTimeSyncTipsDialog = new CommonCheckDialog(requireContext());
                mNvrTimeSyncTipsDialog.show();
                mNvrTimeSyncTipsDialog.setCancelable(false);
                mNvrTimeSyncTipsDialog.setCanceledOnTouchOutside(false);
                mNvrTimeSyncTipsDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
                mNvrTimeSyncTipsDialog.mCheckTv.setText(SrcStringManager.SRC_do_not_tip_always);

                mNvrTimeSyncTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
                mNvrTimeSyncTipsDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
                mNvrTimeSyncTipsDialog.setTitleTopMargin(8);

                mNvrTimeSyncTipsDialog.mContentTv.setGravity(Gravity.START);
                mNvrTimeSyncTipsDialog.mContentTv.setText(SrcStringManager.SRC_playback_NVR_Time_synchronization);
                mNvrTimeSyncTipsDialog.setContentMargins(12,16,12,20);

                mNvrTimeSyncTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
                mNvrTimeSyncTipsDialog.hideCancelBtn();
                mNvrTimeSyncTipsDialog.setCheckMargins(-1,-1,9);
                mNvrTimeSyncTipsDialog.setClickListener(new CommonTipDialog.ClickListener() {
                    @Override
                    public void confirm(View view) {

                    }

                    @Override
                    public void cancel(View view) {

                    }

                    // On any dismissal with "don't remind" checked, the preference is turned off.
                    @Override
                    public void dismiss(boolean byUserBack) {
                        if (mNvrTimeSyncTipsDialog.getChecked()) {
                            mEventConfigPresenter.setAlertNvrTimeSync(false);
                        }
                    }
                });
            }
            if (!mNvrTimeSyncTipsDialog.isShowing()) {
                mNvrTimeSyncTipsDialog.show();
            }
        }
    }

    /**
     * 云服务状态提示
     * */
    private void showCloudOpenTip(){
        // Skipped when the preference is off or a cloud-service result already came back OK.
        if (!mEventConfigPresenter.isAlertCloudClose()) {
            return;
        }
        if (mOperationCloudService) {
            return;
        }
        if (mCloudOpenTip == null){
            mCloudOpenTip = new CommonTipDialog(getActivity());
            mCloudOpenTip.show();
            mCloudOpenTip.setCancelable(false);
            mCloudOpenTip.setCanceledOnTouchOutside(false);
            mCloudOpenTip.mTitleTv.setVisibility(View.VISIBLE);
            mCloudOpenTip.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mCloudOpenTip.setTitleTopMargin(7);
            mCloudOpenTip.mContentTv.setText(SrcStringManager.SRC_playback_cloud_service_no_enable);
            mCloudOpenTip.setContentMargins(17,30,17,45);
            mCloudOpenTip.mConfirmBtn.setText(SrcStringManager.SRC_service_map_Immediately_open);
            mCloudOpenTip.mCancelBtn.setText(SrcStringManager.SRC_cancel);
        }
        // The listener is replaced on every call. Any dismissal turns the preference off, so the
        // tip stops appearing once it is dismissed.
        mCloudOpenTip.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                Bundle bundle = mEventConfigPresenter.getCloudServiceBundle();
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2").with("uid_key", bundle.getString("uid_key"))
                        .with("channel", bundle.getInt("channel")).requestCode(REQUEST_CLOUD_STATUS).go(EventControlFragment.this);
            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void dismiss(boolean byUserBack) {
                mEventConfigPresenter.setAlertCloudClose(false);
            }
        });
        if (!mCloudOpenTip.isShowing()) {
            mCloudOpenTip.show();
        }
    }

    /**
     * LTE 使用其他运营商的卡提示
     * */
    private void showUsingOtherCard(){
        // The content, which includes the device name, is set only when the dialog is first built.
        if (mOtherCardDialog == null){
            mOtherCardDialog = new CommonTipDialog(getActivity());
            mOtherCardDialog.show();
            mOtherCardDialog.hideCancelBtn();
            mOtherCardDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mOtherCardDialog.mContentTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicelist_third_party_4G_cards_prompt), mEventConfigPresenter.getDeviceName()));
        }
        if (!mOtherCardDialog.isShowing()){
            mOtherCardDialog.show();
        }
    }
}
