/*
 * Plays a short recorded clip around an alarm for one device channel, with controls for replay,
 * capture, recording, sound and orientation. When the render surface is created, it either counts
 * down (if the alarm is recent) or starts a same-day record search through the active
 * event-control presenter. The search result becomes a start time and a clip length of at most 30
 * seconds, and each showPlayTime callback then advances a one-second progress counter until that
 * length is reached. The active presenter starts as the common source and switches once to the
 * cloud source when nothing playable is found and cloud is enabled. A shared TimeoutManager task
 * fades the play bar, and the title bar in landscape, after it is rearmed, while lifecycle
 * callbacks stop playback and resume it from the current position.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.app.jagles.util.Memory;
import com.app.jagles.view.JAGLSurfaceView;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnRenderChangedListener;
import com.dalvafen.bussiness.player.listener.SurfaceCallback;
import com.dalvafen.http.log.collector.AlarmLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.Interval;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.TimeoutManager;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.helper.log.CloudRecordLogger;
import com.bravora.modulemain.helper.log.DisplayLogCollector;
import com.bravora.modulemain.helper.log.DisplayLogger;
import com.bravora.modulemain.mvpdisplay.contact.AlarmConfigContact;
import com.bravora.modulemain.mvpdisplay.contact.EventControlContact;
import com.bravora.modulemain.mvpdisplay.presenter.AlarmConfigPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.CloudEventControlPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.CommonEventControlPresenter;
import com.bravora.modulesrc.SrcStringManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmDisplayActivity extends BaseMVPActivity implements AlarmConfigContact.IView, EventControlContact.IView, OnRenderChangedListener {
    private static final String TAG = "AlarmDisplayActivity";

    /**
     * Seconds, used twice: as the alarm age above which playback starts at once, and as the length
     * of the countdown shown otherwise.
     */
    private static final int MAX_WAIT_PLAY_TIME = 30;

    /**
     * Upper bound in seconds on the clip length that the calc methods write into
     * mPlayDurationInSec.
     */
    private static final int MAX_DURATION = 30;

    // ------------------------- intent parameters
    @InjectParam(key = "uid_key")
    String mUID;
    @InjectParam(key = "channel")
    int mChannel;
    /**
     * Injected by Router.injectParams in init and dereferenced right away in initData, so it must
     * be present in the launching intent.
     */
    @InjectParam(key = "message_info")
    AlertMessageInfo mMessageInfo;
    // ------------------------- device & alarm info
    @BindView(R2.id.display_close_iv)
    ImageView mReplayIv;
    @BindView(R2.id.display_sv)
    JAGLSurfaceView mDisplay;
    /**
     * Assigned only by the first onRenderInit call; handleClickBack, showNoRecord and
     * showSearchResult dereference it.
     */
    private RenderPipe mRenderPipe;
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;
    /**
     * Set in the surface callback and reported to presenters through isSurfaceCreated.
     */
    private boolean mIsSurfaceCreated = false;
    // ------------------------ view control
    @BindView(R2.id.display_float_time_ll)
    LinearLayout mTitleLl;
    @BindView(R2.id.display_boot_ll)
    LinearLayout mPlayLl;
    @BindView(R2.id.display_menu_ll)
    LinearLayout mMenuLl;
    @BindView(R2.id.display_orientation_iv)
    ImageView mFullScreenIv;
    @BindView(R2.id.display_seek_bar_sb)
    SeekBar mProgressSb;
    @BindView(R2.id.display_view_fl)
    FrameLayout mDisplayFl;
    // ----------------------- record
    @BindView(R2.id.display_cb_record)
    CheckBox mRecordCb;
    private ObjectAnimator mRecordingAnimator;
    private SimpleDateFormat mRecordOSDFormat;
    @BindView(R2.id.display_float_record_status_ll)
    LinearLayout mDisplayFloatRecordStatusLl;
    @BindView(R2.id.display_record_status_tv)
    TextView mDisplayFloatRecordStatusTv;
    @BindView(R2.id.display_record_status_v)
    View mDisplayFloatRecordStatusV;
    // ----------------------- record
    // -----------------------sound
    @BindView(R2.id.display_sound_record_tv)
    TextView mSoundTv;
    /**
     * The user's sound choice; onPause mutes without changing it, and show4FirstFrame reapplies it
     * when frames arrive again.
     */
    private boolean mIsSoundOn = true;
    // ----------------------- sound
    // ----------------------- time & timer
    @BindView(R2.id.display_duration_tv)
    TextView mDurationTv;
    @BindView(R2.id.display_progress_tv)
    TextView mProgressTv;
    private ValueAnimator mPlayDisappearAnimation;
    private ValueAnimator mTitleDisappearAnimation;
    /**
     * Becomes true on the first decoded frame and false when the clip reaches its length; it gates
     * record, capture and sound, and decides whether onResume restarts playback.
     */
    private boolean mIsPlaying;
    /**
     * Set before leaving for the complete video so any pending start() call returns without
     * searching again.
     */
    private boolean mIsFinished = false;
    /**
     * Seconds played since the clip start, one per showPlayTime tick; reset to 0 by the replay
     * button.
     */
    private int mPlayProgress = 0;
    /**
     * Handle returned by TimeoutManager.addTask; doTask rearms the fade, cancelTask stops it and
     * removeTask drops it in onDestroy.
     */
    private int mDisappearTag;
    // ----------------------- time & timer
    // ----------------------- multi lang
    private DecimalFormat mFormat;
    // ----------------------- multi lang
    // ---------------------- reset
    @BindView(R2.id.display_go_complete_video_tv)
    TextView lookOverCompletedVideoTv;
    @BindView(R2.id.rv_no_video)
    RelativeLayout noVideoRv;
    @BindView(R2.id.display_top_tv)
    TextView mTitleTv;
    @BindView(R2.id.display_title_fl)
    FrameLayout mTitleFl;
    @BindView(R2.id.display_title_divide_line_v)
    View mTitleDivideLineV;
    // ---------------------- reset

    private AlertDialog mSDWriteDialog;
    // ---------------------- wait tips
    @BindView(R2.id.display_wait_tips_ll)
    LinearLayout mWaitTipsLl;
    @BindView(R2.id.display_wait_time_tv)
    TextView mWaitTimeTv;
    // ---------------------- wait tips
    // ------------------------ scope
    private int mPlayDurationInSec;
    /**
     * Clip start as epoch seconds, the point passed to startPlay.
     */
    private int mPlayTimeInSec;
    /**
     * Handled time of the alarm plus the raw offset of its time zone, so all search math runs in
     * that local wall-clock time.
     */
    private long mAlarmTimeInMillis;
    // ------------------------ scope

    // ------------------------ log & mvp
    private DisplayLogCollector mLogger;
    private final AlarmConfigContact.Presenter mAlarmConfigPresenter = new AlarmConfigPresenter();
    /**
     * Refers to one of the two presenters below; equals comparisons against them tell which source
     * is active.
     */
    private EventControlContact.Presenter mEventControlPresenter;
    private final EventControlContact.Presenter mCommonEventControlPresenter = new CommonEventControlPresenter();
    private final EventControlContact.Presenter mCloudEventControlPresenter = new CloudEventControlPresenter();
    /**
     * True between onResume and onPause; used to skip the record-ended toast while the screen is
     * not in front.
     */
    private boolean mResume;
    private CloudRecordCollector cloudRecordCollector = new CloudRecordLogger();

    @Override
    protected int getLayoutId() {
        return R.layout.person_activity_alarm_message_play;
    }

    @Override
    protected void addPresenters() {
        // All three presenters are registered here, including the cloud one that starts disabled,
        // so switching sources later needs no extra registration.
        addToPresenters(mAlarmConfigPresenter);
        addToPresenters(mCommonEventControlPresenter);
        addToPresenters(mCloudEventControlPresenter);
    }

    @Override
    protected void init() {
        // Views must be bound and params injected before initData, which builds animators on bound
        // views and reads the injected UID, channel and message.
        ButterKnife.bind(this);
        Router.injectParams(this);
        initData();
        initView();
    }

    @Override
    protected void afterPresenterInited() {
        // Cloud stays disabled until enableCloudSources turns it on, so trySearchCloudRecord
        // cannot switch before then; playback begins on the common source.
        mCloudEventControlPresenter.setEnabled(false, false);
        mEventControlPresenter = mCommonEventControlPresenter;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true if a callback runs during the base
        // resume.
        mResume = true;
        super.onResume();
        cancelAlphaAnimator();
        TimeoutManager.getInstance().doTask(mDisappearTag);
        // Resumes where playback stopped in onPause; for example a start of 1000 with 12 seconds
        // played resumes at 1012.
        if (mIsPlaying) {
            mEventControlPresenter.startPlay(mPlayTimeInSec + mPlayProgress);
        }
        // Clears the intercept flag that showSDWriteDialog sets when it opens the permission
        // settings page.
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()){
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    @Override
    protected void onPause() {
        mResume = false;
        cancelAlphaAnimator();
        TimeoutManager.getInstance().cancelTask(mDisappearTag);
        // Only a playing clip needs stopping; a false from checkRecording(null) leads to
        // stopRecord(false), the same test showPlayTime uses before stopRecord(true).
        if (mIsPlaying) {
            mEventControlPresenter.stopPlay();
            if(!mEventControlPresenter.checkRecording(null) ){
                mEventControlPresenter.stopRecord(false);
            }
            // Sound is muted on the device side only; mIsSoundOn keeps the user's choice for the
            // next first frame.
            if (mIsSoundOn) {
                mEventControlPresenter.enableSound(false, true);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timeout task is removed so its callback cannot start animations on a destroyed
        // activity; the collected display log is uploaded once here.
        mEventControlPresenter.stopPlay();
        TimeoutManager.getInstance().removeTask(mDisappearTag);
        mLogger.upload();
        if (mSDWriteDialog != null) {
            if (mSDWriteDialog.isShowing()) {
                mSDWriteDialog.dismiss();
            }
            mSDWriteDialog = null;
        }
        super.onDestroy();
    }

    private void initData() {
        mLogger = new DisplayLogger(this);
        // One argument bundle is shared by all three presenters, so they all target the same UID
        // and channel; "from" is set to 7.
        Bundle extras = new Bundle();
        extras.putString("uid_key", mUID);
        extras.putInt("channel", mChannel);
        extras.putInt("from", 7);
        mAlarmConfigPresenter.setArguments(extras);
        mCommonEventControlPresenter.setArguments(extras);
        mCloudEventControlPresenter.setArguments(extras);

        // For example, a handled time of 1,700,000,000,000 ms in a zone with an 8-hour raw offset
        // (28,800,000 ms) gives 1,700,028,800,000 ms.
        mAlarmTimeInMillis = mMessageInfo.getHandledTime().time() +
                mMessageInfo.getHandledTime().getFormatTimezone().getRawOffset();

        // Two-digit pattern used by mill2Str, so 5 prints as "05".
        mFormat = new DecimalFormat("00");
        mPlayDisappearAnimation = getHideAnimator(mPlayLl);
        mTitleDisappearAnimation = getHideAnimator(mTitleLl);
        // The 3000 delay drives auto-hiding of the controls; the callback is posted to the UI
        // thread before it starts any animator.
        mDisappearTag = TimeoutManager.getInstance().addTask(3000, new TimeoutManager.TimeoutCallback() {
            @Override
            public void onTimeout(int requestCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //只有横屏的时候顶部工具栏才会隐藏
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mTitleDisappearAnimation.start();
                        }
                        mPlayDisappearAnimation.start();

                    }
                });
            }
        });
        // May be null; every use checks for it.
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    private void initView() {
        // Consuming every touch stops the user from dragging the seek bar, so progress moves only
        // through showPlayTime and replay.
        mProgressSb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTitleFl.setBackgroundResource(ListConstants.ODM_STYLE ?
                R.color.common_utils_white :
                R.color.src_c1
        );
    }

    private void start() {
        // Skipped once the activity is finishing or the complete-video screen was opened, so late
        // countdown or fallback calls do nothing.
        if (isFinishing() || mIsFinished) {
            return;
        }

        // The answer comes back through showSearchResult, or through showNoRecord and the card
        // callbacks when nothing is found.
        mEventControlPresenter.searchSameDayRecord(mAlarmTimeInMillis, true);
        // start can be reached from the surface callback and from the countdown, so the view
        // changes are posted to the UI thread and the finishing checks are repeated there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !mIsFinished) {
                    hidePlayButton();
                    showPlayAndTitle();
                }
            }
        });
    }

    private boolean trySearchCloudRecord() {
        // One-shot fallback: it fires only when no clip length was found, cloud is enabled and the
        // common presenter is still active; after the switch the equals test fails, so a second
        // miss on cloud ends in the no-video view instead of looping.
        if (mPlayDurationInSec == 0 && mCloudEventControlPresenter.isEnabled() && mEventControlPresenter.equals(mCommonEventControlPresenter)) {
            mEventControlPresenter.setEnabled(false, false);
            mEventControlPresenter = mCloudEventControlPresenter;
            start();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 with a negative result shows the permission dialog with the general text
        // (viewCloud false).
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 101:
                    if (grantResults[0] < 0) {
                        showSDWriteDialog(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bars are shown fully and the hide timer is rearmed before the layout switches, so
        // the controls appear for a moment after every rotation.
        showPlayAndTitle();
        cancelAlphaAnimator();
        TimeoutManager.getInstance().doTask(mDisappearTag);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changePort();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeLand();
        }
    }

    /**
     * Makes the window fullscreen on Lollipop and later, clears the status bar, lets the video
     * fill the screen and hides the menu and divider.
     */
    protected void changeLand() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        StatusBarCompatUtil.removeStatusBarView(this);
        StatusBarCompatUtil.setStatusBarColor(this, getResources().getColor(R.color.src_trans));
        mTitleFl.setBackgroundResource(R.color.src_trans);

        mFullScreenIv.setImageResource(R.mipmap.person_icon_live_collect);
        mMenuLl.setVisibility(View.GONE);
        mDisplayFl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleDivideLineV.setVisibility(View.GONE);
        if (ListConstants.ODM_STYLE) {
            findViewById(R.id.common_title_bottom_line).setVisibility(View.GONE);
        }

        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Each time the system bars change visibility, the immersive flags are applied again, so
        // bars that reappear are hidden once more.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
    }

    /**
     * Undoes changeLand: clears fullscreen, restores the title colour and icon, and gives the
     * video a centred 280dp-high area with the menu shown again.
     */
    protected void changePort() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mTitleFl.setBackgroundResource(ListConstants.ODM_STYLE ? R.color.common_utils_white : R.color.src_c1);
        mFullScreenIv.setImageResource(R.mipmap.person_icon_live);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtil.dip2px(this, 280));
        lp.gravity = Gravity.CENTER;
        mDisplayFl.setLayoutParams(lp);
        mMenuLl.setVisibility(View.VISIBLE);
        mTitleDivideLineV.setVisibility(View.VISIBLE);
        // The title bar only fades in landscape, so a fade in progress is cancelled when returning
        // to portrait.
        mTitleDisappearAnimation.cancel();
        if (ListConstants.ODM_STYLE) {
            findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);
        }

        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
        // Replaces the landscape listener, so later visibility changes keep the bars visible and
        // reapply the status bar colour.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i(TAG, "show bar");
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                initStatusBar();
            }
        });
    }

    private void initStatusBar() {
        // Does nothing where StatusBarUtils reports the status bar cannot be coloured; otherwise
        // it uses white in ODM style and src_c1 elsewhere.
        if (!StatusBarUtils.isStatusBarEnable(this)) {
            return;
        }
        int statusBarColor = ListConstants.ODM_STYLE ? Color.WHITE : getResources().getColor(R.color.src_c1);
        StatusBarUtils.setStatusBarColor(this, statusBarColor);
    }

    @Override
    public void onSelectScreenChanged(boolean isMainScreen, int screenId, int channelId) {
        // Both presenters get the channel, so the cloud presenter already knows it if the fallback
        // switches to it later.
        mCommonEventControlPresenter.selectChannel(channelId);
        mCloudEventControlPresenter.selectChannel(channelId);
    }

    @Override
    public int getScene4PanoramaDoubleTap() {
        return mAlarmConfigPresenter.getParam4PanoramaDoubleTap();
    }

    @Override
    public void onBackPressed() {
        handleClickBack();
    }

    @OnClick(R2.id.display_back_iv)
    void onBackClicked() {
        handleClickBack();
    }

    private void handleClickBack() {
        // Back is ignored once the render pipe reports it has been destroyed.
        if (mRenderPipe.isDestroy()) {
            return;
        }
        // In landscape, back only rotates to portrait; in portrait the activity finishes unless
        // checkRecording, given the stop-recording prompt, returns false.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (!mEventControlPresenter.checkRecording(
                    getString(SrcStringManager.SRC_preview_video_stop))) {
                return;
            }
            finish();
        }
    }

    @OnClick(R2.id.display_close_iv)
    void onReplayClicked() {
        // Resets the counter and labels and plays the same clip again from mPlayTimeInSec.
        mPlayProgress = 0;
        mProgressTv.setText(mill2Str(mPlayProgress));
        mProgressSb.setProgress(mPlayProgress);
        mEventControlPresenter.startPlay(mPlayTimeInSec);
    }

    @OnClick(R2.id.display_go_complete_video_tv)
    void onCompletedVideoClicked() {
        // Without write permission the dialog asks for it with the complete-video text, and
        // nothing else happens.
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            showSDWriteDialog(true);
            return;
        }
        // Before any search result the start time is unknown, so the alarm time in seconds is
        // used; 1,700,028,800,000 ms gives 1,700,028,800.
        if (mPlayTimeInSec == 0) {
            mPlayTimeInSec = (int) (mAlarmTimeInMillis / 1000);
        }
        if (!mEventControlPresenter.checkRecording(
                getResources().getString(SrcStringManager.SRC_play_screenRecording))) {
            return;
        }
        AlarmLogger logger = AlarmLogger.restore();
        if (logger == null) {
            logger = new AlarmLogger();
        }
        logger.compPlay(1);
        // Set before stopPlay so pending start calls return; the flag for the cloud source lets
        // the next screen pick the matching recordings.
        mIsFinished = true;
        mEventControlPresenter.stopPlay();
        mAlarmConfigPresenter.gotoCompleteVideo(mPlayTimeInSec, mEventControlPresenter.equals(mCloudEventControlPresenter));
        finish();
    }

    @OnClick(R2.id.display_orientation_iv)
    void onFullScreenClicked() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnCheckedChanged(R2.id.display_cb_record)
    void onRecordCheckedChanged(boolean isChecked) {
        if (isChecked) {
            // Recording needs a playing stream and write permission; either failure reverts the
            // box to unchecked.
            if (!mIsPlaying) {
                showToast(SrcStringManager.SRC_preview_wait_tips);
                mRecordCb.setChecked(false);
                mRecordCb.getBackground().clearColorFilter();
                return;
            }
            if (!PermissionUtil.isHasSDCardWritePermission(AlarmDisplayActivity.this)) {
                mRecordCb.setChecked(false);
                PermissionUtil.requestSDCardWrite(AlarmDisplayActivity.this);
                return;
            }
            // The box background is tinted while recording and the tint is cleared when it stops.
            mRecordCb.getBackground().setColorFilter(getResources().getColor(R.color.src_c1), PorterDuff.Mode.SRC_ATOP);
            mEventControlPresenter.startRecord();
        } else {
            // Reached both by a user uncheck and by hideRecordStatus unchecking the box; the end
            // toast shows only while resumed.
            mRecordCb.getBackground().clearColorFilter();
            mEventControlPresenter.stopRecord(true);
            if(mResume)
                showToast(getString(SrcStringManager.SRC_play_screenRecord_end));
        }
    }

    @OnClick(R2.id.display_capture_iv)
    void onClickCapture() {
        if (!mIsPlaying) {
            showToast(SrcStringManager.SRC_preview_wait_tips);
            return;
        }
        if (!PermissionUtil.isHasSDCardWritePermission(AlarmDisplayActivity.this)) {
            PermissionUtil.requestSDCardWrite(AlarmDisplayActivity.this);
            return;
        }
        // Capture needs at least 50 MiB free (1024 * 1024 * 50 = 52,428,800 bytes).
        if (!Memory.hasEnoughMemory(1024 * 1024 * 50)) {
            showToast(SrcStringManager.SRC_play_screenshot_fail);
            return;
        }
        mEventControlPresenter.capture();
    }

    @OnClick(R2.id.display_sound_record_tv)
    void onSoundClicked() {
        if (!mIsPlaying) {
            showToast(getString(SrcStringManager.SRC_preview_wait_tips));
            return;
        }
        // Flips the stored choice, applies it to the stream and swaps the icon to match.
        mIsSoundOn = !mIsSoundOn;
        mEventControlPresenter.enableSound(mIsSoundOn, false);
        mSoundTv.setBackgroundResource(mIsSoundOn ? R.drawable.person_selector_voice_on : R.drawable.person_selector_voice_off);
    }

    // -------------------------- mvp
    @Override
    public void showNoTFCard() {
        // All four card-state callbacks end in showNoRecord, so each one can trigger the cloud
        // fallback.
        showNoRecord();
    }

    @Override
    public void showTFCardError() {
        showNoRecord();
    }

    @Override
    public void showNoTFCardWithCloud() {
        showNoRecord();
    }

    @Override
    public void showNoTFCardWithBuyCloud() {
        showNoRecord();
    }

    @Override
    public void showNoRecord() {
        // Tries the cloud source first; only when that is not possible does it drop the loading
        // view and show the no-video panel.
        if (trySearchCloudRecord()) {
            return;
        }
        mRenderPipe.dismissLoading(mChannel);
        noVideoRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResult(boolean success, List<EventProperty> events, int targetTime) {
        if (isFinishing()) {
            return;
        }

        // A failed search, a null list or an empty list all count as no record.
        if (success && events != null && !events.isEmpty()) {
            mPlayTimeInSec = calcPlayDurationAndPlayTime(events);
            // Events can exist yet give no playable span around the alarm, which leaves the length
            // at 0.
            if (mPlayDurationInSec == 0) {
                showNoRecord();
                return;
            }
            // The seek bar maximum and duration label are in seconds, matching the one-second
            // progress ticks.
            mProgressSb.setMax(mPlayDurationInSec);
            mDurationTv.setText(mill2Str(mPlayDurationInSec));
            // If startPlay refuses, the loading indicator is removed so the screen is not stuck on
            // it.
            if (!mEventControlPresenter.startPlay(mPlayTimeInSec)) {
                mRenderPipe.dismissLoading(mChannel);
            }
        } else {
            showNoRecord();
        }
    }

    private int calcPlayDurationAndPlayTime(List<EventProperty> events) {
        // The alarm time in seconds is the target; the event counts as found only when start <=
        // tar < end.
        int tar = (int) (mAlarmTimeInMillis / 1000);
        int playTime = tar;
        mPlayDurationInSec = 0;
        EventProperty target = mEventControlPresenter.findEvent(tar);
        if (target == null || target.getStartTime() > tar || tar >= target.getEndTime()) {
            return calcPlayDurationAndPlayTimeWhileNotFound(target, events, playTime);
        }

        // On cloud a found event is played whole, from its start, with no 30-second cap.
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            mPlayDurationInSec = target.getDuration();
            return target.getStartTime();
        }

        // Local sources run the merge-and-cap rules in calcPlayDurationAndPlayTimeWhileFound.
        return calcPlayDurationAndPlayTimeWhileFound(target, events, tar);
    }

    private int calcPlayDurationAndPlayTimeWhileFound(EventProperty target, List<EventProperty> events, int tar) {
        //找到了，根据结束点看看下个录像是不是紧挨着的，如果是接着计算，否则按照取最大可播放的规则取
        mPlayDurationInSec = target.getEndTime() - tar;
        EventProperty lastPro = target;
        int next = target.getIndex() + 1;
        int consecutiveCount = 1;
        // Adds whole neighbouring events while Interval.isConsequent reports each as following the
        // previous one; reaching 30 seconds caps the length and keeps tar as the start.
        while (next < events.size()) {
            EventProperty nextPro = events.get(next);
            if (!Interval.isConsequent(lastPro.getStartTime(), lastPro.getEndTime(), nextPro.getStartTime(), nextPro.getEndTime())) {
                break;
            }
            consecutiveCount++;
            //最大可连续持续播放30秒
            mPlayDurationInSec += nextPro.getDuration();
            if (mPlayDurationInSec >= MAX_DURATION) {
                mPlayDurationInSec = MAX_DURATION;
                return tar;
            }
            lastPro = nextPro;
            next++;
        }
        // With no following event the choice is: at least 30 seconds left means 30 from tar; an
        // event of 30 seconds or less is played whole from its start; a longer event gives its
        // last 30 seconds. For example, event 100–140 with tar 125 leaves 15, and 40 > 30, so
        // playback starts at 110 for 30 seconds; event 100–120 with tar 110 plays 100–120.
        if (consecutiveCount == 1) {
            if(mPlayDurationInSec>=MAX_DURATION){
                mPlayDurationInSec = MAX_DURATION;
            } else if (target.getDuration() <= MAX_DURATION){
                mPlayDurationInSec = target.getDuration();
                tar = target.getStartTime();
            } else {
                mPlayDurationInSec = MAX_DURATION;
                tar = target.getEndTime() - MAX_DURATION;
            }
        }
        // With linked events under the cap, tar is kept and the summed length is used; event
        // 100–110 plus 110–120 with tar 105 gives 5 + 10 = 15 seconds from 105.
        return tar;
    }

    private int calcPlayDurationAndPlayTimeWhileNotFound(EventProperty target, List<EventProperty> events, int tar) {
        if (mEventControlPresenter.equals(mCloudEventControlPresenter)) {
            return calcPlayDurationAndPlayTimeForCloudWhileNotFound(target, events, tar);
        }

        //如果没找着，把之后的最多10分钟的连续录像加起来，做为持续录像时长
        List<EventProperty> nextEvents = mEventControlPresenter.findEvents(tar, 60 * 10);
        // With no events the length stays 0, which leads showSearchResult to showNoRecord.
        if (nextEvents.isEmpty()) {
            return tar;
        }

        EventProperty nextPro;
        for (Iterator<EventProperty> ite = nextEvents.iterator(); ite.hasNext(); ) {
            nextPro = ite.next();
            if (nextPro.getStartTime() >= tar) {
                mPlayDurationInSec += nextPro.getDuration();
            } else if (nextPro.getEndTime() > tar) {
                mPlayDurationInSec += (nextPro.getEndTime() - tar);
            }
            // For example, tar 1000 with events 1010–1020 and 1030–1050 gives 10 + 20 = 30, which
            // hits the cap; playback starts at tar, so any gaps before the first event are part of
            // those seconds.
            if (mPlayDurationInSec >= MAX_DURATION) {
                mPlayDurationInSec = MAX_DURATION;
                break;
            }
        }
        return tar;
    }

    /**
     * 为了提高播放成功率，这里对云录像的播放策略做了些特别的处理，
     * 即在未查找对应时间录像的时候，看一下前面的录像结束时间或者后面的录像开始时间是否当前时间非常接近，如果是的，就播它。否则认为没录像播放。
     *
     * @param target 紧邻的一个录像事件
     * @param events 当前所有的录像事件
     * @param tar    目标时间
     * @return 返回要播放的录像的起始时间
     */
    private int calcPlayDurationAndPlayTimeForCloudWhileNotFound(EventProperty target, List<EventProperty> events, int tar) {
        // With a null target, index stays 0, so only the first event's end is compared with tar.
        int index = 0;
        EventProperty find = null;
        if (target != null) {
            // The first check is whether target starts within 5 seconds of tar, for example target
            // starting at 1003 for tar 1000.
            if (Math.abs(target.getStartTime() - tar) <= 5) {
                find = target;
            } else {
                index = target.getIndex() - 1;
            }
        }

        // Otherwise the event before target is tried; if events[3] ends at 997 for tar 1000,
        // events[3] is played from its start for its full length.
        if (find == null && index >= 0) {
            EventProperty previous = events.get(index);
            if (Math.abs(previous.getEndTime() - tar) <= 5) {
                find = previous;
            }
        }

        // With no match the length stays 0 and tar is returned, which ends in showNoRecord.
        if (find != null) {
            mPlayDurationInSec = find.getDuration();
            tar = find.getStartTime();
        }
        return tar;
    }

    @Override
    public void showPlayTime(long playPoint) {
        if (isFinishing()) {
            return;
        }

        // Each call counts as one second; the playPoint argument is not used.
        mPlayProgress++;
        mProgressSb.setProgress(mPlayProgress);
        mProgressTv.setText(mill2Str(mPlayProgress));
        // The first tick arms the auto-hide, so the controls stay visible while the stream is
        // loading.
        if (mPlayProgress == 1) {
            TimeoutManager.getInstance().doTask(mDisappearTag);
        }
        // At the clip length, playback and sound stop, the replay button appears, the controls
        // stay visible without a hide timer, and any recording is stopped with a toast.
        if (mPlayProgress >= mPlayDurationInSec) {
            mEventControlPresenter.stopPlay();
            mEventControlPresenter.enableSound(false, false);
            mIsPlaying = false;
            showPlayButton();
            cancelAlphaAnimator();
            TimeoutManager.getInstance().cancelTask(mDisappearTag);
            showPlayAndTitle();
            if(!mEventControlPresenter.checkRecording(null) ){
                mEventControlPresenter.stopRecord(true);
                showToast(SrcStringManager.SRC_play_screenRecord_end);
            }
        }
    }

    @Override
    public void showPlayError(int errorId, int requestId) {
        // Error -20 closes the screen without trying cloud; the other listed codes first try the
        // cloud fallback, and codes not listed here are ignored once that fails.
        if (errorId == -20) {
            handleConnectFailed(SrcStringManager.SRC_play_error_tips_2);
        } else {
            if (trySearchCloudRecord()) {
                return;
            }

            if (errorId == -10) {
                handleConnectFailed(SrcStringManager.SRC_play_error_tips_1);
            } else if (errorId == -110) {
                handleConnectFailed(SrcStringManager.SRC_play_error_tips_4);
            } else if (errorId == -120) {
                handleConnectFailed(SrcStringManager.SRC_play_error_tips_3);
            }
        }
    }

    @Override
    public void show4FirstFrame(int toPos) {
        // The first frame marks playback as active and applies the user's sound choice.
        if (!mIsPlaying) {
            mIsPlaying = true;
        }
        mEventControlPresenter.enableSound(mIsSoundOn, false);
    }

    @Override
    public void onRenderInit(RenderPipe renderPipe) {
        // Only the first pipe is kept and given the surface callback; later calls are ignored.
        if (mRenderPipe == null) {
            mRenderPipe = renderPipe;
            mRenderPipe.setSurfaceCallback(new SurfaceCallback() {
                @Override
                public void onSurfaceCreated(int previousWidth, int previousHeight) {
                    mIsSurfaceCreated = true;
                    // A positive channel is selected on the pipe; channel 0 is set directly on
                    // both presenters so the search can still run.
                    if (mChannel > 0) {
                        mRenderPipe.selectScreen(mChannel);
                    } else {
                        //如果频道是0，用于发起搜索
                        mCommonEventControlPresenter.selectChannel(0);
                        mCloudEventControlPresenter.selectChannel(0);
                    }
                    mAlarmConfigPresenter.configAfterSurfaceCreate(mRenderPipe);

                    // Enables whichever presenter is active at that moment, which is the common
                    // one unless a fallback has already switched.
                    mEventControlPresenter.setEnabled(true, true);
                    // Treats the message time as epoch seconds and takes the absolute gap to now.
                    int alertPast = (int) Math.abs((int) (System.currentTimeMillis() / 1000) - mMessageInfo.getTime());
                    // The touch handler is only attached once the surface exists; each press
                    // brings the controls back and rearms the hide timer.
                    mDisplay.setOnTouchListener((View view, MotionEvent motionEvent) -> {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            togglePlayInfoView();
                        }
                        return true;
                    });

                    // An alarm older than 30 seconds is searched at once; a newer one waits out
                    // the full 30-second countdown, whatever its exact age.
                    if (alertPast > MAX_WAIT_PLAY_TIME) {
                        //告警时间已经超过了可再来1次录像的时间就不用等了
                        start();
                    } else {
                        mRenderPipe.dismissLoading(mChannel);
                        mWaitTipsLl.postDelayed(new WaitPlayRunnable(MAX_WAIT_PLAY_TIME), 1000);
                    }
                }
            });
            mRenderPipe.setOnRenderChangedListener(this);
        }
    }

    @Override
    public GLSurfaceViewOrg getGLSurfaceView() {
        return mDisplay;
    }

    @Override
    public boolean isSurfaceCreated() {
        return mIsSurfaceCreated;
    }

    @Override
    public DisplayLogCollector getLogger() {
        return mLogger;
    }

    @Override
    public CloudRecordCollector getCloudLogger() {
        return cloudRecordCollector;
    }

    @Override
    public void showTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void handlePlayBackPermissionUi(boolean playerLock) {
        lookOverCompletedVideoTv.setEnabled(playerLock);
        lookOverCompletedVideoTv.setAlpha(playerLock ? 1.0f : 0.5f);
    }

    @Override
    public void enableCloudSources() {
        mCloudEventControlPresenter.setEnabled(true, false);
    }

    @Override
    public void showPlayButton() {
        // While the countdown panel is visible the replay button stays hidden.
        if (mWaitTipsLl.getVisibility() != View.VISIBLE) {
            mReplayIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlayButton() {
        mReplayIv.setVisibility(View.GONE);
    }

    @Override
    public boolean isPlayButtonShowing() {
        return mReplayIv.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showCaptureResult(boolean saveAlbum, String path, boolean success) {
        if (!success || isFinishing()) {
            return;
        }
        // Only a successful capture shows a toast, chosen by whether it was saved to the album.
        showToast(saveAlbum ? SrcStringManager.SRC_play_screenshot_success : SrcStringManager.SRC_play_screenshot_fail);
    }

    @Override
    public void showThumbCaptureResult() {

    }

    @Override
    public void showRecordStatus(int recordSeconds) {
        // Formatter and blink animator are created on first use and reused.
        if (mRecordOSDFormat == null) {
            mRecordOSDFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            mRecordOSDFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // The time recorded comes in milliseconds, which the GMT formatter shows as elapsed time.
        mDisplayFloatRecordStatusTv.setText(mRecordOSDFormat.format(recordSeconds));
        mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
        mDisplayFloatRecordStatusLl.setVisibility(View.VISIBLE);
        if (mRecordingAnimator == null) {
            // Blinks the red dot from transparent to opaque and back once per second, repeating
            // until hideRecordStatus cancels it.
            mRecordingAnimator = ObjectAnimator.ofFloat(mDisplayFloatRecordStatusV, "alpha", 0.0f, 1.0f, 0.0f);
            mRecordingAnimator.setDuration(1000);
            mRecordingAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRecordingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mRecordingAnimator.start();
    }

    @Override
    public void hideRecordStatus() {
        mDisplayFloatRecordStatusLl.setVisibility(View.GONE);
        // Relies on showRecordStatus having created the animator first.
        if (mRecordingAnimator.isRunning()) {
            mRecordingAnimator.cancel();
        }
        // Unchecking the box runs onRecordCheckedChanged's stop branch.
        mRecordCb.setChecked(false);
    }

    @Override
    public void showRecordingResult(boolean success, long recordDuration) {

    }

    // -------------------------- view ui
    private void showPlayAndTitle() {
        // Alpha is reset along with visibility because a finished fade leaves the view at alpha 0
        // and GONE.
        mTitleLl.setVisibility(View.VISIBLE);
        mTitleLl.setAlpha(1.0f);
        mPlayLl.setVisibility(View.VISIBLE);
        mPlayLl.setAlpha(1.0f);
    }

    /**
     * Takes seconds despite the name: 75 gives "01:15" and 3600 gives "60:00", since minutes are
     * not wrapped into hours.
     */
    private String mill2Str(int mill) {
        int minutes = mill / 60;
        int seconds = mill % 60;
        String minutesInStr = mFormat.format(minutes);
        String secondsInStr = mFormat.format(seconds);
        return minutesInStr + ":" + secondsInStr;
    }

    private void cancelAlphaAnimator() {
        // Null checks cover calls made before initData has built the animators.
        if (mTitleDisappearAnimation != null && mTitleDisappearAnimation.isRunning()) {
            mTitleDisappearAnimation.cancel();
        }
        if (mPlayDisappearAnimation != null && mPlayDisappearAnimation.isRunning()) {
            mPlayDisappearAnimation.cancel();
        }
    }

    private ObjectAnimator getHideAnimator(final View targetView) {
        // Fades to transparent over 500 ms and then sets the view GONE, which togglePlayInfoView
        // uses to tell the view is hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetView.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    // -------------------------- view ui

    private void handleConnectFailed(int errorResId) {
        // Shows the error and closes the screen one second later, giving the toast time to appear.
        showToast(errorResId);
        if (mDisplay != null) {
            mDisplay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    private void togglePlayInfoView() {
        // Only shows the controls, never hides them; the title is restored only in landscape,
        // where it can fade, and the hide timer is rearmed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTitleLl.getVisibility() != View.VISIBLE) {
                mTitleLl.setVisibility(View.VISIBLE);
                mTitleLl.setAlpha(1.0f);
            }
        }

        if (mPlayLl.getVisibility() != View.VISIBLE) {
            mPlayLl.setVisibility(View.VISIBLE);
            mPlayLl.setAlpha(1.0f);
        }

        cancelAlphaAnimator();
        TimeoutManager.getInstance().doTask(mDisappearTag);
    }

    private void showSDWriteDialog(boolean viewCloud) {
        // Built and styled once, then reused; later calls only change the message and show it
        // again if hidden.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(AlarmDisplayActivity.this);
            mSDWriteDialog.show();
            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(getString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.contentTv.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mSDWriteDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mSDWriteDialog.confirmBtn.setText(getString(SrcStringManager.SRC_confirm));
            mSDWriteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mSDWriteDialog.cancelBtn.setText(getString(SrcStringManager.SRC_cancel));
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mSDWriteDialog.setOnAlertDialogClickListener(new com.bravora.commonutils.dialog.AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    // The confirm button opens the permission settings and sets the intercept flag
                    // that onResume clears on return.
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(AlarmDisplayActivity.this);
                        if(mDetectInterceptor != null) {
                            mDetectInterceptor.setInterceptFlag(true, 0);
                        }
                    }
                }
            });
        }
        // viewCloud chooses between the complete-video message and the general permission message.
        mSDWriteDialog.contentTv.setText(getString(viewCloud ?
                SrcStringManager.SRC_access_readAndWrite_toWatch :
                SrcStringManager.SRC_person_to_use_function_properly));
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    /**
     * From here to WaitPlayRunnable the view callbacks either do nothing or return fixed values:
     * channel 0, a null size and never landscape.
     */
    @Override
    public void dismissDisplayModeWindow() {
    }

    @Override
    public int getChannel() {
        return 0;
    }

    @Override
    public Size getScreenSize() {
        return null;
    }

    @Override
    public void handleHideLastPlayBack() {
    }

    @Override
    public void hideErrorPrompt() {
    }

    @Override
    public boolean isLandscapeDisplay() {
        return false;
    }

    @Override
    public void onCruiseStop() {
    }

    @Override
    public void onDoubleClicked(int direction, int offsetTop, int offsetLeft, int marginTop) {
    }

    @Override
    public void onFrameSizeChange(int ratio) {
    }

    @Override
    public void onPageChanged(int currPage, int nextPage, int orientation, int offset) {
    }

    @Override
    public void onScaleZoomBack(float leftDistance, float rightDistance, float topDistance) {
    }

    @Override
    public void onScreenVisibilityChanged(int channel, int[] starts, int[] ends, int[] states) {
    }

    @Override
    public void onScroll(int scrollIndex) {
    }

    @Override
    public void onSearchStart() {
    }

    @Override
    public void onSeekSuccess(int scrollIndex) {
    }

    @Override
    public void onSingleClicked(int direction, int offsetTop, int offsetLeft, int marginTop) {
    }

    @Override
    public void restart() {
    }

    @Override
    public void sendReplayState(int state) {
    }

    @Override
    public void setDisplayAspect(float aspect) {
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    @Override
    public void setInstallMode(int mode) {
    }

    @Override
    public void showAspectDialog() {
    }

    @Override
    public void showBatteryInfo(String status, int power, boolean isLowPower) {
    }

    @Override
    public void showBatteryReconnectTips() {

    }

    @Override
    public void showChannelDialog() {
    }

    @Override
    public void showCloudCanMigration() {
    }

    @Override
    public void showCloudDisabledAndOpen() {
    }

    @Override
    public void showCloudDisabledWithShare() {

    }

    @Override
    public void showDisplayModeWindow(View anchor) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showNoCloudAndBuy() {
    }

    @Override
    public void showNormalCloudLayout() {
    }

    @Override
    public void showNormalTFCardLayout() {
    }

    @Override
    public void showPlayCompleted(boolean complete) {
    }

    @Override
    public void showRecordSchedule(List<EventProperty> scheduleList, int startStamp) {
    }

    /**
     * Counts down on the wait panel and then calls start; it reposts itself every 1000 ms from the
     * panel it updates.
     */
    private class WaitPlayRunnable implements Runnable {
        private int mRemainTime;

        /**
         * Shows the panel with the full time right away; the first tick comes from the 1000 ms
         * delay set in onRenderInit.
         */
        private WaitPlayRunnable(int remainTime) {
            mRemainTime = remainTime;
            mWaitTipsLl.setVisibility(View.VISIBLE);
            mWaitTimeTv.setText(mill2Str(remainTime));
        }

        @Override
        public void run() {
            // Stops the chain once the activity is finishing, so no search starts afterwards.
            if (isFinishing()) {
                return;
            }

            if (mWaitTimeTv == null) {
                return;
            }
            // Starting from 30 the label counts down to "00:00" on the 30th tick, and the 31st
            // tick reaches -1, hides the panel and starts the search, about 31 seconds after
            // posting.
            mRemainTime--;
            if (mRemainTime == -1) {
                mWaitTipsLl.setVisibility(View.GONE);
                start();
            } else {
                mWaitTimeTv.setText(mill2Str(mRemainTime));
                mWaitTimeTv.postDelayed(this, 1000);
            }
        }
    }
}
