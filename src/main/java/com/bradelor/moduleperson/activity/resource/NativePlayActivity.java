/*
 * Plays one local video file, given by an intent path, on a SurfaceView through MediaPlayer, with
 * a play/pause button, a seek bar, title and operate bars that hide themselves, sharing, and a
 * portrait/landscape switch. onCreate reads the intent, styles the views and registers a surface
 * callback; the player is built only when the surface exists and is released when it is destroyed.
 * A main-looper handler polls the position while playing and drives the seek bar. mPlayState is
 * written only by switchStatus, which also swaps the button icons. Reaching the end, a completion
 * callback or an unhandled error finishes the screen after a short delay.
 */
package com.bradelor.moduleperson.activity.resource;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.widget.SimpleSurfaceView;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.IntentUtils;
import com.bravora.commonutils.utils.MediaUtil;

import java.io.File;
import java.io.IOException;

public class NativePlayActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "NativePlayActivity";
    //Intent传递的数据
    public static final String INTENT_FILE_PATH = "INTENT_FILE_PATH";
    public static final String INTENT_FILENAME = "INTENT_FILENAME";

    //播放状态
    private static final int STATE_NONE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_OVER = 3;
    /**
     * Holds one of the STATE_* values; until switchStatus first runs, it keeps the int default 0,
     * which is STATE_NONE.
     */
    private int mPlayState;
    @BindView(R.id.top_bar_view) FrameLayout mTitleLayout;
    @BindView(R.id.common_title_back_iv) ImageView mTitleBackIv;
    @BindView(R.id.common_title_tv) TextView mTitleBarThemeTv;
    @BindView(R.id.common_title_right2_fl) FrameLayout mRightLayout;
    @BindView(R.id.common_title_right_iv) ImageView mTitleBarFuncIv;
    @BindView(R.id.video_surface) SimpleSurfaceView mVideoSurface;//surfaceview
    @BindView(R.id.play_pause_iv) ImageView mPlayPauseIv;
    @BindView(R.id.operate_llview) FrameLayout mOperateBarFl;
    @BindView(R.id.operate_ll) LinearLayout mOperateBarLl;
    @BindView(R.id.screen_iv) ImageView mScreenIv;
    @BindView(R.id.top_divide_line) View mTitleLine;
    @BindView(R.id.current_time_tv) TextView mCurrentTimeTv;
    @BindView(R.id.total_time_tv) TextView mTotalTimeTv;
    @BindView(R.id.progress_sb) SeekBar mProgressSb;
    @BindView(R.id.center_play) ImageView mCenterPlay;
    @BindView(R.id.screen_rl) RelativeLayout mScreenRl;
    //播放相关
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mVideoPlayer;
    /**
     * Used as milliseconds: it is compared with MediaPlayer positions and divided by 1000 for
     * display.
     */
    private int mVideoDuration;//视频时长
    private int mVideoWidth;//视频分辨率
    private int mVideoHeight;//视频分辨率
    //进度条更新
    private final int MSG_PROGRESS = 0x01;
    private final int CHECK_DELAY = 200;//进度条200ms更新一次
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity;
     * onDestroy clears it, which also drops pending animation and exit runnables.
     */
    private Handler mHandler = new Handler();//发送动画切换的Message
    /**
     * Built in initData on the main looper, so updateProgress touches the views on the UI thread.
     */
    private Handler mProgressHandler;//进度条更新

    //手机标题栏和操作栏显示动画
    private ValueAnimator mAniTopBarAppear;
    private ValueAnimator mAniTopBarDisappear;
    private ValueAnimator mAniBottomBarAppear;
    private ValueAnimator mAniBottomBarDisappear;
    private static final int ANIMATOR_TIME = 500;//动画时长
    //是否重新回到界面
    private boolean mIsRestart;
    /**
     * Caps recovery from a dead media server at one rebuild for the life of the activity.
     */
    private int mRetryCount = 0;
    /**
     * SHARE and SHARE_2 are picked by ListConstants.ODM_STYLE in initView; PLAY and PAUSE are the
     * button icons set by switchStatus.
     */
    private static final int SHARE = R.mipmap.icon_share_black;
    private static final int SHARE_2 = R.mipmap.person_icon_share_normal;
    private static final int PLAY = R.mipmap.icon_play;
    private static final int PAUSE = R.mipmap.person_icon_cloud_stop;
    /**
     * 文件路径，目前只有一个文件
     */
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_native_play);
        // Views must be bound before the init methods, because all of them touch the bound fields.
        ButterKnife.bind(this);
        initData();
        initView();
        initPlayer();
        // initAnimator must run before addListener, which attaches listeners to the four animators
        // it creates.
        initAnimator();
        addListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mIsRestart = true;
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    //初始化数据，这里预留不足，只是路径传递，没有列表和左右滑动
    private void initData(){
        // The path extra is required: if it is missing, new File(null) throws NullPointerException
        // and onCreate fails.
        String path = getIntent().getStringExtra(INTENT_FILE_PATH);
        mFile = new File(path);
        Log.d(TAG,"the path is "+path);
        // Each MSG_PROGRESS re-posts itself every CHECK_DELAY ms, so one message keeps a polling
        // chain alive until enableProgressListener removes it.
        mProgressHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PROGRESS) {
                    updateProgress();
                    mProgressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, CHECK_DELAY);
                }
            }
        };
    }

    private void initView(){
        //设置标题栏主题
        String title = getIntent().getStringExtra(INTENT_FILENAME);
        // Starts invisible; the top-bar appear animator's start listener makes it visible.
        mTitleLayout.setVisibility(View.INVISIBLE);
        if (ListConstants.ODM_STYLE){
            mTitleBarFuncIv.setImageResource(SHARE);
        }else {
            mTitleBarFuncIv.setImageResource(SHARE_2);
        }
        mTitleBarThemeTv.setText(title);
        mTitleBarThemeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        mRightLayout.setVisibility(View.VISIBLE);

        //进度条设置范围，以总时长为100
        mProgressSb.setMax(100);
        // The current orientation is applied once here, because onConfigurationChanged only
        // reports later changes.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            changeLand();
        }else {
            changePort();
        }
    }

    private void initPlayer(){
        // No player exists until the surface is created; every player is bound to the holder
        // received here.
        mVideoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    mSurfaceHolder = surfaceHolder;
                    initMediaPlayer(surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            // When the surface goes away (for example when the activity stops), the player is
            // released but the seek bar keeps its progress for use after onRestart.
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                mPlayPauseIv.setImageResource(PLAY);
                mCenterPlay.setVisibility(View.VISIBLE);
                Log.d(TAG,"surfaceDestroyed ");
                releasePlayer();
            }
        });
    }

    private void initMediaPlayer(SurfaceHolder surfaceHolder) throws IOException {
        //时长
        mVideoDuration= (int)MediaUtil.getVideoTrackDuration(mFile.getAbsolutePath());
        // A second surfaceCreated or an error retry replaces the previous player instead of
        // leaking it.
        if(mVideoPlayer != null){
            //释放之前的对象
            releasePlayer();
        }
        mVideoPlayer = new MediaPlayer();
        mVideoPlayer.setDisplay(surfaceHolder);
        mVideoPlayer.setScreenOnWhilePlaying(true);//播放时不熄屏
        mVideoPlayer.setDataSource(this, Uri.parse(mFile.getAbsolutePath()));
        if(mVideoDuration == 0){
            mVideoDuration = mVideoPlayer.getDuration();
        }
        mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Posting to mHandler runs the state change from the handler queue rather than
                // inside the player callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsRestart) {
                            switchStatus(STATE_PLAYING);//准备好就直接播放
                        }else {
                            // Seeks to the bar's percentage, e.g. progress 40 of a 60000 ms video
                            // goes to 24000 ms, but does not start playback; the user must press
                            // play.
                            seekTo(mProgressSb.getProgress());
                            mIsRestart = false;
                        }
                    }
                });
            }
        });

        //播放结束监听
        mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion pauses, which stops polling, and then schedules finish through exit.
                switchStatus(STATE_PAUSE);
                exit();
            }
        });

        //播放错误监听
        mVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d(TAG,"OnErrorListener " + i + " " + i1);
                // Only a server-died error is retried, and only once: the player is rebuilt on the
                // saved holder, and returning true marks it handled. Other errors return false,
                // which per MediaPlayer's contract triggers the completion listener and so exit.
                if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED && mRetryCount < 1) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            releasePlayer();
                            try {
                                mRetryCount++;
                                initMediaPlayer(mSurfaceHolder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // Info events are not handled; returning false lets them pass.
        mVideoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });

        //获取视频宽高，并设置
        int[] videoInfo = MediaUtil.getVideoSize(mFile.getAbsolutePath());
        mVideoWidth = videoInfo[0];
        mVideoHeight = videoInfo[1];

        //录制时长
        mTotalTimeTv.setText(secondToStr(mVideoDuration / 1000));
        //真正开始设置分辨率
        mVideoSurface.setVideoWidth(mVideoWidth);
        mVideoSurface.setVideoHeight(mVideoHeight);
        // requestLayout makes the surface view measure itself again with the video's width and
        // height.
        mVideoSurface.requestLayout();
        //准备好，开始播放视频
        mVideoPlayer.prepareAsync();
    }

    private void initAnimator() {
        int startHeightTitle = 0;
        // Both bars animate their height between 0 and 44 dp converted to pixels for this screen's
        // density.
        int endHeightTitle = (int) DisplayUtil.dip2px(this, 44);
        int startHeightOperate = 0;
        int endHeightOperate = (int) DisplayUtil.dip2px(this, 44);
        mAniTopBarAppear = AnimatorUtil.getHeightTransactionAni(startHeightTitle, endHeightTitle, ANIMATOR_TIME, mTitleLayout);
        mAniTopBarDisappear = AnimatorUtil.getHeightTransactionAni(endHeightTitle, startHeightTitle, ANIMATOR_TIME, mTitleLayout);
        mAniBottomBarAppear = AnimatorUtil.getHeightTransactionAni(startHeightOperate, endHeightOperate, ANIMATOR_TIME, mOperateBarLl);
        mAniBottomBarDisappear = AnimatorUtil.getHeightTransactionAni(endHeightOperate, startHeightOperate, ANIMATOR_TIME, mOperateBarLl);
        //开始初始化时，设置动画
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTitle(false);//显示标题栏和操作栏，默认显示2秒
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissTitle(true);//隐藏标题栏
                    }
                }, 2 * 1000);
            }
        }, ANIMATOR_TIME);
    }

    private void addListener() {
        //进度条
        mProgressSb.setOnSeekBarChangeListener(this);
        //动画监听，标题栏和操作栏的显示和消失
        mAniTopBarAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTitleLayout.setVisibility(View.VISIBLE);
            }
        });
        mAniTopBarDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTitleLayout.setVisibility(View.GONE);
            }
        });
        mAniBottomBarAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mOperateBarLl.setVisibility(View.VISIBLE);
                mScreenIv.setVisibility(View.VISIBLE);
            }
        });
        mAniBottomBarDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOperateBarLl.setVisibility(View.GONE);
                mScreenIv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 播放状态切换
     * @param state 最终切换的状态
     */
    private void switchStatus(int state) {
        // Before the player exists, or after release, calls change neither icons nor mPlayState.
        if (mVideoPlayer == null) {
            return;
        }
        switch (state) {
            case STATE_NONE:
                enableProgressListener(false);//关闭进度条监听
                if (mVideoPlayer.isPlaying()) {
                    //暂停播放
                    mVideoPlayer.pause();
                }
                mPlayPauseIv.setImageResource(PLAY);
                mCenterPlay.setVisibility(View.VISIBLE);
                break;
            case STATE_PLAYING:
                // The guard keeps a repeat PLAYING call from starting the player twice; the icons
                // are still refreshed below.
                if (mPlayState != STATE_PLAYING) {
                    //开启进度监听
                    enableProgressListener(true);
                    // Progress 100 means the end was reached, so playback restarts from 0.
                    if(mProgressSb.getProgress() == 100){
                        mVideoPlayer.seekTo(0);
                    }
                    mVideoPlayer.start();
                }
                mPlayPauseIv.setImageResource(PAUSE);
                mCenterPlay.setVisibility(View.GONE);
                break;
            case STATE_PAUSE:
                //停止进度监听
                enableProgressListener(false);
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause();
                }
                mPlayPauseIv.setImageResource(PLAY);
                mCenterPlay.setVisibility(View.VISIBLE);
                break;
            case STATE_OVER:
                mPlayPauseIv.setImageResource(PLAY);
                mCenterPlay.setVisibility(View.VISIBLE);
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause();
                }
                //停止进度监听
                enableProgressListener(false);
                break;
            default:
                break;
        }
        mPlayState = state;
    }

    /*
    监听进度
     */
    private void enableProgressListener(boolean enable) {
        // Clearing every message first keeps at most one polling chain alive.
        mProgressHandler.removeCallbacksAndMessages(null);
        if (enable) {
            // The first poll comes after ANIMATOR_TIME (500 ms); later ones come every CHECK_DELAY
            // ms.
            mProgressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, ANIMATOR_TIME);
        }
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        // When paused or released, the update is skipped but the handler keeps polling until it is
        // disabled.
        if (mVideoPlayer == null || !mVideoPlayer.isPlaying()) {
            return;
        }
        int videoCurrentTime = mVideoPlayer.getCurrentPosition();
        // Multiplying in float before dividing keeps the fraction, e.g. 15000 of 60000 ms gives
        // 25.0 and progress 25.
        float percent = (float) videoCurrentTime * 100 / mVideoDuration;
        mProgressSb.setProgress((int) percent);
        //更新时间
        mCurrentTimeTv.setText(secondToStr(videoCurrentTime / 1000));
        Log.d(TAG,"updateProgress:"+videoCurrentTime);
        // Reaching or passing the duration pins the time text to the total and leaves the screen.
        if (videoCurrentTime >= mVideoDuration) {
            switchStatus(STATE_OVER);//设置播放状态为播放完成
            mCurrentTimeTv.setText(secondToStr(mVideoDuration / 1000));
            exit();
        } else {
            if (!mVideoPlayer.isPlaying()) {
                switchStatus(STATE_PAUSE);//停止
                exit();
            }
        }
    }

    /**
     * Converts a 0–100 percentage to milliseconds, e.g. 50 of 90000 ms gives 45000; the refresh
     * below only updates while playing.
     */
    private void seekTo(int progress) {
        if (mVideoPlayer != null) {
            float percent = (float) progress / 100;
            int msec = (int) (mVideoDuration * percent);
            mVideoPlayer.seekTo(msec);
            updateProgress();
        }
    }

    /**
     * 切换标题栏
     * @param isLand true 消失， false 显示
     */
    private void dismissTitle(boolean isLand) {
        // isLand true hides the bars. The opposite pair is cancelled so two animators never drive
        // the same height at once.
        if (isLand) {
            mAniTopBarAppear.cancel();
            mAniBottomBarAppear.cancel();
            mAniTopBarDisappear.start();
            mAniBottomBarDisappear.start();
        } else {
            mAniTopBarAppear.start();
            mAniBottomBarAppear.start();
            mAniTopBarDisappear.cancel();
            mAniBottomBarDisappear.cancel();
        }
    }

    private void releasePlayer() {
        // Runs while mVideoPlayer is still non-null; after nulling, switchStatus would return
        // early and polling would not be stopped.
        switchStatus(STATE_PAUSE);
        if(mVideoPlayer != null){
            mVideoPlayer.stop();
            // Listeners are cleared before release, so no callback reaches the activity from a
            // released player.
            mVideoPlayer.setOnCompletionListener(null);
            mVideoPlayer.setOnPreparedListener(null);
            mVideoPlayer.setOnErrorListener(null);
            mVideoPlayer.setOnInfoListener(null);
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    @OnClick(R.id.common_title_back_fl)
    void onBackClicked(View v){
        // In landscape, back only rotates to portrait; a second back finishes the activity.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏情况下，回调竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        onBackClicked(null);
    }

    @OnClick(R.id.common_title_right2_fl)
    void onShareClicker(View v){
        // Playback is paused before the file is handed to the share intent.
        switchStatus(STATE_PAUSE);
        if(mFile != null){
            IntentUtils.shareVideo(this, mFile, "");
        }
    }

    @OnClick(R.id.screen_iv)
    void onChangeScreen(View v){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏情况下，回调竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 播放暂停按钮
     */
    @OnClick({R.id.play_pause_iv, R.id.center_play})
    public void onPlayClicked() {
        // Any state other than playing (none, pause or over) leads to playback.
        if (mPlayState == STATE_PLAYING) {
            switchStatus(STATE_PAUSE);
        } else {
            switchStatus(STATE_PLAYING);
        }
    }

    /**
     * 点击surface
     */
    @OnClick(R.id.display_fl)
    public void onSurfaceClick() {
        // A visible title layout means hide both bars; otherwise show them.
        dismissTitle(mTitleLayout.getVisibility() == View.VISIBLE);
    }

    /*
    seekBar监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek: each step pauses and seeks. Updates made by updateProgress arrive
        // with fromUser false, so they don't loop back into seeking.
        if (fromUser) {
            switchStatus(STATE_PAUSE);//拉动时，先停止
            seekTo(progress);
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Playback resumes when the drag ends, whatever the state was before.
        switchStatus(STATE_PLAYING);//拉动之后开始播放
    }

    /*
    获取时间格式化00：00
     */
    private String secondToStr(int second) {
        // Output is only minutes:seconds, with minutes taken modulo 60, so 3725 s shows as
        // "02:05".
        String hour = second / 3600 + "";
        String minute = second / 60 % 60 + "";
        String second1 = second % 60 + "";
        if(hour.length() < 2){
            hour = "0" + hour;
        }
        if(minute.length() < 2){
            minute = "0" + minute;
        }
        if(second1.length() < 2){
            second1 = "0" + second1;
        }
        return minute + ":" + second1;
    }



    /*
    退出界面
     */
    private void exit(){
        // Shows the bars and then finishes after 500 ms through mHandler, which onDestroy clears.
        dismissTitle(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /*
    屏幕反转监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An undefined orientation matches neither branch and leaves the layout as it is.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            changePort();
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            changeLand();
        }

    }

    /**
     * Landscape hides the title and controls; on API 21 and above it also goes full screen.
     */
    private void changeLand(){
        //横屏下不显示控件
        setViewVisible(false);
        //横屏下，隐藏虚拟按键和状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){   //5.0
            // The bit set here is cleared again in changePort, so rotating back brings the status
            // bar back.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= 0x00000400;//LayoutParams.FLAG_FULLSCREEN
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//去虚拟键盘
        }
    }
    private void changePort(){
        //竖屏下显示控件
        setViewVisible(true);
        //竖屏下，恢复状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){   //5.0
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~0x00000400);//LayoutParams.FLAG_FULLSCREEN
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Portrait restores the style-dependent back icon and background; landscape leaves only a back
     * arrow on a transparent bar.
     */
    private void setViewVisible(boolean isShow){
        if(isShow){
            //竖屏显示
            mScreenRl.setVisibility(View.VISIBLE);
            mTitleBarThemeTv.setVisibility(View.VISIBLE);
            mTitleLine.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            if (ListConstants.ODM_STYLE){
                mTitleBackIv.setImageResource(R.mipmap.arrow_left);
                mTitleLayout.setBackgroundColor(Color.WHITE);
            }else {
                mTitleBackIv.setImageResource(R.mipmap.icon_add_arrow_left);
                mTitleLayout.setBackgroundColor(getResources().getColor(R.color.src_c1));
            }
        }else {
            //横屏不显示
            mScreenRl.setVisibility(View.GONE);
            mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            mTitleBarThemeTv.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.GONE);
            mTitleBackIv.setImageResource(R.mipmap.icon_add_arrow_left);
        }
    }


}
