/*
 * Controls playback of cloud-stored video for one camera channel. It reuses or creates a player
 * bound to the view's GL surface, then checks the cloud service state before it searches a day's
 * records, either from the cache or through a new search session. Found events are played, paused,
 * sought and stopped through the shared player and render pipe. Search, error and end-of-record
 * callbacks are posted to the surface view and check again that the presenter is enabled and the
 * view exists. The play and seek paths use the camera's cloud event without a null check, so a day
 * search must bind that event first.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.event.SearchSession;
import com.dalvafen.bussiness.device.event.SearchSessionCallback;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;
import com.dalvafen.bussiness.player.listener.FrameResultListener;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.cloud.JACloudEvent;
import com.bravora.modulemain.cloud.JACloudPlayer;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.mvpdisplay.contact.EventControlContact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description:云存储视频回看控制类
 */
public class CloudEventControlPresenter extends BaseDisplayPresenter<EventControlContact.IView> implements EventControlContact.Presenter, FrameResultListener, OnPlayErrorListener {
    private static final String TAG = "PresenterCloudProc";

    /**
     * Set by beforeSearch when the service is bought but not bound. onResume reads it and asks the
     * view to restart, so the service state is checked again.
     */
    private boolean mIsCloudDisabledBefore = false;
    /**
     * Pending end-of-record task posted on the render view by onFrame. It is removed when a new
     * play starts or the channel changes, and it clears itself after it runs.
     */
    private PlayOverRunnable mPlayOverRunnable;

    @Override
    protected void init() {
        GLSurfaceViewOrg renderView = getView().getGLSurfaceView();
        int hash = renderView.hashCode();
        //设备是否有状态保存的播放器
        for (Player player : mDevice.getAttachPlayers(hash)){
            if (player.getType() == 3) {
                mPlayer = (DevicePlayer) player;
                mRenderPipe = mPlayer.getCurrentRender();
                mPlayer.reuse();
                break;
            }
        }
        //恢复播放器失败时，播放器为空，重新创建
        if (mPlayer == null) {
            // Only non-Lv devices get a new cloud player here. It is attached under the same
            // surface hash, so a later init on this surface can find it in the loop above.
            if (!mWrapper.isLvDevice()) {
                mPlayer = new JACloudPlayer(mDevice);
            }
            mDevice.attachPlayer(hash, mPlayer);
            mRenderPipe = mPlayer.bindSurfaceView(renderView);
        }
        getView().onRenderInit(mRenderPipe);
        // For a combined device, the logger gets the sub-device that owns the channel. The channel
        // is the camera's index inside that sub-device, not the combined index in mChannel.
        if (mWrapper.isGroup()) {
            //组合设备，根据通道索引找到所属设备实体
            DeviceWrapper wrapper = getRealWrapper(mChannel);
            getView().getCloudLogger().setDeviceId(wrapper.getUID());
            MonitorCamera camera = mDevice.getCamera(mChannel);
            int channel = wrapper.getDevice().indexOf(camera);
            getView().getCloudLogger().setChannel(channel);
        } else {
            getView().getCloudLogger().setDeviceId(mWrapper.getUID());
            getView().getCloudLogger().setChannel(mChannel);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        // Traffic recording is stopped only while enabled, because setEnabled(true) is what starts
        // it.
        if (isEnabled()) {
            getView().getCloudLogger().stopRecordDataTraffic(getContext());
        }
        super.onDetach();
    }

    @Override
    public void setEnabled(boolean enable, boolean resetPlayer) {
        super.setEnabled(enable, resetPlayer);
        if (enable) {
            // Returns without wiring the listeners or starting traffic logging when init could not
            // produce a player or render pipe.
            if (mRenderPipe == null || mPlayer == null){ //加保护
                return;
            }
            mPlayer.setOnPlayErrorListener(this);
            mPlayer.setFrameResultListener(this);
            if (resetPlayer) {
                // A reset sets the cached play type back to 0 before traffic logging starts.
                mWrapper.getDisplay().getCache().setPlayType(0);
            }
            getView().getCloudLogger().startRecordDataTraffic(getContext());
        } else {
            // Disabling without a reset leaves the player running; only the traffic logging stops.
            if (resetPlayer) {
                mPlayer.stop();
            }
            getView().getCloudLogger().stopRecordDataTraffic(getContext());
        }
    }

    @Override
    public void onResume() {
        // Restarting the view runs the search path again, which calls beforeSearch and
        // re-evaluates the bound state.
        if (mIsCloudDisabledBefore) {
            getView().restart();
        }
    }

    @Override
    public void selectChannel(int channel) {
        super.selectChannel(channel);
        // When the player is already playing this channel, nothing is stopped and any pending end
        // task is kept.
        if (mPlayer.isPlaying(channel)) {
            return;
        }
        // Playback of a different channel is stopped only while enabled. The player's current
        // channel comes from its PROP_CHANNEL property, which startPlay sets.
        if (isEnabled() && ((Integer)mPlayer.getProperty().get("PROP_CHANNEL")) != channel) {
            stopPlay();
        }
        // Cancels the pending end-of-record task so it cannot stop playback or report completion
        // after the channel has changed.
        if (mPlayOverRunnable != null) {
            GLSurfaceViewOrg renderView = getView().getGLSurfaceView();
            if (renderView != null) {
                renderView.removeCallbacks(mPlayOverRunnable);
                mPlayOverRunnable = null;
            }
        }
    }

    private void initCloudEvent() {
        // 初始化云存储事件，若还未初始化
        Events event = mCamera.getCloudEvent();
        // The cloud event is bound to the camera once and reused afterwards, so cached records
        // survive across searches.
        if (event == null) {
            if (!mWrapper.isLvDevice()) {
                event = new JACloudEvent();
            }
            mCamera.bindCloudEvent(event);
        }
    }

    private boolean searchViaCache(int timeInSecond) {
        Events event = mCamera.getCloudEvent();
        // 查找缓存中是否已有录像
        boolean isCacheOk = event.hasRecordFoundInXSecond(timeInSecond,
                                                          120);
        if (isCacheOk) {
            getView().showSearchResult(true, event.getAllRecords(), event.getSecondDuration());
        }
        return isCacheOk;
    }

    private void performSearch(int timeInSecond) {
        getView().onSearchStart();
        Events event = mCamera.getCloudEvent();
        // Any search still running for this camera is cancelled, so only the new session's
        // listener reports results.
        SearchSession searchSession = event.getExistSession();
        if (searchSession != null) {
            searchSession.cancel();
        }
        event.newSession()
                             .from(timeInSecond)
                             .addListener(new SearchSessionCallback() {
                                 @Override
                                 public void onSearchResult(MonitorCamera camera,
                                                            final int resultCode) {
                                     // Results are dropped when the presenter is disabled or the
                                     // session finished for another camera, for example after a
                                     // channel switch.
                                     if (!isEnabled() || !camera.equals(mCamera)) {
                                         return;
                                     }
                                     if (getView() == null) {
                                         return;
                                     }
                                     // The view is updated on the surface view's queue. The
                                     // runnable checks the view and enabled state again because
                                     // either can change before it runs.
                                     getView().getGLSurfaceView()
                                              .post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (getView() == null) {
                                                          return;
                                                      }
                                                      if (!isEnabled()) {
                                                          return;
                                                      }
                                                      // Result 0 shows the records now held by the cloud
                                                      // event. Result 1 shows success with no records, and
                                                      // any other code shows failure. In both of those
                                                      // cases the loading indicator is dismissed.
                                                      if (resultCode == 0) {
                                                          getView().showSearchResult(true, mCamera.getCloudEvent().getAllRecords(),
                                                                                     mCamera.getCloudEvent().getSecondDuration());
                                                      } else if (resultCode == 1) {
                                                          getView().showSearchResult(true,
                                                                                     null,
                                                                                     0);
                                                          mRenderPipe.dismissLoading(mChannel);
                                                      } else {
                                                          getView().showSearchResult(false, null, 0);
                                                          mRenderPipe.dismissLoading(mChannel);
                                                      }
                                                  }
                                              });
                                 }
                             })
                             .commit();
    }

    @Override
    public void searchSameDayRecord(long timestamp) {
        // Delegates with manual set to false.
        searchSameDayRecord(timestamp, false);
    }

    @Override
    public void searchSameDayRecord(long timestamp, boolean manual) {
        // Nothing is searched unless beforeSearch allows it; it has already shown the matching
        // prompt in the view.
        if (!beforeSearch()) {
            return;
        }

        initCloudEvent();
        if (getView() != null) {
            // Counts a date switch and records which day was requested.
            getView().getCloudLogger().addSwitchNums();
            getView().getCloudLogger().setRecordDate(timestamp);
        }

        // Only the start of the day's interval is used. The cache is tried first, and a network
        // search runs only on a miss.
        int[] timeInterval = getSearchTimeInterval(timestamp);
        if (!searchViaCache(timeInterval[0])) {
            performSearch(timeInterval[0]);
        }
    }

    @Override
    public void searchOnExistSession() {
        Events event = mCamera.getCloudEvent();
        if (event == null) {
            return;
        }
        SearchSession searchSession = event.getExistSession();
        if (searchSession != null) {
            // Attaches another listener to a search already in progress and does nothing when
            // there is none. Results are handled like those in performSearch.
            searchSession.addListener(new SearchSessionCallback() {
                @Override
                public void onSearchResult(MonitorCamera camera, final int resultCode) {
                    if (!isEnabled() || !camera.equals(mCamera)) {
                        return;
                    }

                    // The view is captured once. Unlike performSearch, the posted runnable uses
                    // that captured view and does not check the enabled state again.
                    final EventControlContact.IView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.getGLSurfaceView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCode == 0) {
                                view.showSearchResult(true, mCamera.getCloudEvent().getAllRecords(),
                                                      mCamera.getCloudEvent().getSecondDuration());
                            } else if (resultCode == 1) {
                                view.showSearchResult(true, null, 0);
                                mRenderPipe.dismissLoading(mChannel);
                            } else {
                                view.showSearchResult(false, null, 0);
                                mRenderPipe.dismissLoading(mChannel);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public List<EventProperty> getRecords() {
        Events event = mCamera.getCloudEvent();
        // Returns null when no cloud event has been bound yet, meaning no search has run on this
        // camera.
        return event != null? event.getAllRecords():null;
    }

    /**
     * 执行视频回看事件查找之前，前置验证流程，视频回看前，必须保证已经购买云存储服务。
     * @return false时验证失败，true允许去执行后续事件请求流程
     */
    private boolean beforeSearch() {
        // The flag is reset on every call, so it reflects only the latest check.
        mIsCloudDisabledBefore = false;
        DeviceWrapper wrapper = getRealWrapper(mChannel);
        MonitorCamera camera = mDevice.getCamera(mChannel);
        // Cloud service state is kept per channel of the real sub-device, so the camera's index
        // inside that device is used, not mChannel.
        int originChannel = wrapper.getDevice().indexOf(camera);
        // Shared devices are always refused here, before any purchase check.
        if (wrapper.isFromShare()) {
            // 分享设备
            getView().showCloudDisabledWithShare();
            return false;
        }

        // A bought but unbound service shows the open prompt and sets the flag. It still returns
        // true with the normal layout, so the search goes ahead.
        if (wrapper.getCloud().hasBought(originChannel)) {
            // 服务已购买
            if (!wrapper.getCloud().hasBound(originChannel)) {
                // 已失效
                mIsCloudDisabledBefore = true;
                getView().showCloudDisabledAndOpen();
            }
            getView().showNormalCloudLayout();
            return true;
        }

        // 未购买云存储服务
        wrapper.getCloud().loadServices(null);
        List<CloudServiceInfo> idleServices = wrapper.getCloud().getIdleServices();
        if (!mWrapper.isGroup() && idleServices != null && !idleServices.isEmpty()) {
            getView().showCloudCanMigration();
            return false;
        }

        getView().showNoCloudAndBuy();
        return false;
    }

    @Override
    public void loadRecordSchedule() {
        Events event = mCamera.getCloudEvent();
        if (event == null) {
            return;
        }
        // A schedule already loaded is shown at once; otherwise it is loaded and shown from the
        // callback when it is for this camera while enabled.
        if (event.isRecordScheduleLoaded()) {
            getView().showRecordSchedule(event.getRecordSchedule(),
                                         mChannel);
        } else {
            event.loadRecordSchedule(new SearchSessionCallback() {
                @Override
                public void onSearchResult(MonitorCamera camera, int resultCode) {
                    if (!isEnabled() || !camera.equals(mCamera)) {
                        return;
                    }
                    getView().showRecordSchedule(event.getRecordSchedule(), mChannel);
                }
            });
        }
    }

    @Override
    public EventProperty findEvent(int time) {
        Events event = mCamera.getCloudEvent();
        // Returns the event found by findNext for the time, or null when no cloud event is bound.
        return event != null? event.findNext(time):null;
    }

    @Override
    public List<EventProperty> findEvents(int startTimeSeconds, int endTimeSeconds) {
        return null;
    }

    /**
     * 开始回看，暂停状态下直接恢复播放
     * @param time 时间
     * @return 是否可以开始回看
     */
    @Override
    public boolean startPlay(int time) {
        // A paused player is resumed in place. The event is not looked up again and the service is
        // not checked again; the replay state is sent even if the resume fails.
        if (mPlayer.isPaused()) {
            boolean isSucceed = mPlayer.resume();
            getView().sendReplayState(getCurrentReplayMode());
            if (isSucceed) {
                getView().getCloudLogger().startPlayback();
            }
            return isSucceed;
        }
        // Playback needs a bought service. Unlike beforeSearch, the bound state is not checked.
        if (!beforePlay()) {
            return false;
        }

        // An event found with mode 1 is preferred, and find(time) is the fallback. The caller gets
        // false and a no-record message when both return null.
        EventProperty event = mCamera.getCloudEvent().findWithMode(time,
                                                                   1);
        if(event == null){
            event = mCamera.getCloudEvent().find(time);
        }
        if (event == null) {
            getView().showNoRecord();
            return false;
        }
        GLSurfaceViewOrg renderView = getView().getGLSurfaceView();
        // Removes the pending end task so it cannot stop the playback that starts below.
        if (mPlayOverRunnable != null && renderView != null) {
            renderView.removeCallbacks(mPlayOverRunnable);
        }
        // The player is stopped before the channel and event properties are committed, so start()
        // opens the new event.
        mPlayer.stop();
        mPlayer.getProperty()
               .put("PROP_CHANNEL", mChannel)
               .put("PROP_CLOUD_EVENT", event)
               .commit();
        boolean startSuccess = mPlayer.start();
        // View state, playback logging and the play button change only when start succeeds.
        if (startSuccess) {
            getView().sendReplayState(getCurrentReplayMode());
            getView().getCloudLogger().startPlayback();
            getView().hidePlayButton();
        }
        return startSuccess;
    }

    @Override
    public boolean startPlay(int time, boolean isContinue) {
        // Same event lookup and start as startPlay(int), but with no resume, no service check and
        // no stop. The caller must stop the player first, as seekToTime does.
        EventProperty event = mCamera.getCloudEvent().findWithMode(time,
                                                                   1);
        if(event == null){
            event = mCamera.getCloudEvent().find(time);
        }
        if (event == null) {
            getView().showNoRecord();
            return false;
        }
        GLSurfaceViewOrg renderView = getView().getGLSurfaceView();
        if (mPlayOverRunnable != null && renderView != null) {
            renderView.removeCallbacks(mPlayOverRunnable);
        }
        mPlayer.getProperty()
                .put("PROP_CHANNEL", mChannel)
                .put("PROP_CLOUD_EVENT", event)
                .commit();
        boolean startSuccess = mPlayer.start();
        if (startSuccess) {
            getView().sendReplayState(getCurrentReplayMode());
            getView().getCloudLogger().startPlayback();
            getView().hidePlayButton();
        }
        return startSuccess;
    }

    @Override
    public boolean seekToTime(int nearestProgress) {
        if (mCamera.getCloudEvent() == null) {
            return false;
        }
        // The view is told about the seek before playback restarts. The result is whether the
        // player restarted at the new position.
        getView().onSeekSuccess(nearestProgress);
        stopPlay();
        return startPlay(nearestProgress, false);
    }

    private boolean beforePlay() {
        DeviceWrapper wrapper = getRealWrapper(mChannel);
        MonitorCamera camera = mDevice.getCamera(mChannel);
        int originChannel = wrapper.getDevice().indexOf(camera);
        // Same per-sub-device index mapping as beforeSearch, checking only the purchase.
        return wrapper.getCloud().hasBought(originChannel);
    }

    @Override
    public boolean pausePlay() {
        boolean isSuccess = mPlayer.pause();
        // Playback time is logged only when the pause succeeds, so a failed pause adds no
        // duration.
        if (isSuccess){
            getView().getCloudLogger().stopPlayback();
            getView().getCloudLogger().addPlaybackDur();
        }
        return isSuccess;
    }

    @Override
    public boolean stopPlay() {
        boolean isSuccess = mPlayer.stop();
        // The view is checked for null because this runs from posted callbacks. Replay state 0 is
        // sent only after a successful stop.
        if (isSuccess && getView() != null) {
            getView().sendReplayState(0);
            getView().getCloudLogger().stopPlayback();
            getView().getCloudLogger().addPlaybackDur();
        }
        return isSuccess;
    }

    @Override
    public void gotoTfCardSetting() {

    }

    @Override
    public boolean reconnectAndPlay(int progress) {
        // Goes through startPlay(int), so a paused player is resumed rather than reopened.
        return startPlay(progress);
    }

    /*** 回看相关 **/
    @Override
    public void changeReplayMode(int mode) {
        // Any non-zero mode maps to player mode 1; for example mode 2 becomes 1. The logger counts
        // mode 1 as a speed play and 0 as a return to normal.
        int playerMode = mode == 0 ? 0
                : 1;
        mPlayer.setReplayMode(playerMode);
        if(getView()!= null && getView().getCloudLogger()!= null){
            CloudRecordCollector collector = getView().getCloudLogger();
            if(playerMode == 1){
                collector.addSpeedPlayNums();
            } else {
                collector.addResumeNormalPlayNums();
            }
        }

    }

    @Override
    public int getCurrentReplayMode() {
        return mPlayer.getCurrentReplayMode();
    }

    /**
     * 是否为第三方设备
     * @return true是第三方设备
     */
    @Override
    public boolean isThirdDevice(String remoteType) {
        if (mWrapper == null || TextUtils.isEmpty(remoteType)) {
            return false;
        }
        // Remote type "2" is answered by isLvDevice and "3" by isOneNetDevice. Any other value, an
        // empty value or a missing wrapper gives false.
        switch (remoteType) {
            case "2":
                return mWrapper.isLvDevice();
            case "3":
                return mWrapper.isOneNetDevice();
        }
        return false;
    }

    //********************回看播放事件监听**************
    @Override
    public void onFrame(long timeMS, int totalTime, int totalFrame) {
        if (!isEnabled()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        //timeMS当前回看点
        int timeLeft = totalTime - (int) (timeMS / 1000L); //剩余时间
        if(timeLeft<=2){
            int recordMaxEndTime = mCamera.getCloudEvent().getRecordMaxEndTime();
            // The record counts as the last one when its end reaches the latest end time among the
            // cloud records. A non-positive maximum never counts as last.
            boolean lastPlay = recordMaxEndTime > 0 && totalTime >= recordMaxEndTime;
            GLSurfaceViewOrg renderView = getView().getGLSurfaceView();
            // Frames in the last two seconds reuse one task. Each frame removes it, updates it and
            // posts it again, so the delay restarts from the latest frame.
            if (mPlayOverRunnable != null) {
                renderView.removeCallbacks(mPlayOverRunnable);
                mPlayOverRunnable.setEndTimeMills(totalTime * 1000L);
                mPlayOverRunnable.setLastPlay(lastPlay);
            } else {
                mPlayOverRunnable = new PlayOverRunnable(lastPlay,totalTime * 1000L);
            }
            // 已超过结束时间时立即执行
            if(timeLeft < 0){
                // Clamps a negative value. With totalTime 600 and timeMS 603000, timeLeft is -3
                // and becomes 0, so the task runs on the next pass.
                timeLeft = 0;
            }
            renderView.postDelayed(mPlayOverRunnable, timeLeft * 1000L);
        }
        getView().showPlayTime(timeMS);
    }

    @Override
    public void onPlayError(MonitorDevice device, final int errorCode, final int channel) {
        if (getView() == null) {
            return;
        }
        // Handled on the surface view's queue. Error codes -70, -140 and -100 also stop playback
        // and are counted as invalid records; every error dismisses loading and is shown.
        getView().getGLSurfaceView().post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == -70 || errorCode == -140 || errorCode == -100) {
                    stopPlay();
                    getView().getCloudLogger().addInvalidRecordNums();
                }
                mRenderPipe.dismissLoading(mChannel);
                getView().showPlayError(errorCode,channel);
            }
        });
    }

    /**
     * 回看结束命令，当时间进度接近结束时间进度，发出此命令
     */
    private class PlayOverRunnable implements Runnable {
        /**
         * Reaches the view as the final play time once playback has stopped.
         */
        private long mEndTimeMills; //回看结束时间点

        private boolean mLastPlay;

        PlayOverRunnable(boolean lastPlay,long endTime) {
            mLastPlay = lastPlay;
            mEndTimeMills = endTime;
        }

        void setLastPlay(boolean lastPlay) {
            mLastPlay = lastPlay;
        }

        void setEndTimeMills(long endTimeMills) {
            mEndTimeMills = endTimeMills;
        }

        @Override
        public void run() {
            // When disabled it only clears itself, leaving playback and the view untouched.
            if (isEnabled()) {
                stopPlay();
                if (getView() == null) {
                    return;
                }
                getView().showPlayTime(mEndTimeMills);
                // Recording is stopped only after the last record. Lv devices record through the
                // render pipe, others through the player, matching startRecord.
                if (mLastPlay) {
                    if (mWrapper.isLvDevice()) {
                        if (mRenderPipe.isRecording()) {
                            mRenderPipe.stopRecording(false);
                            getView().hideRecordStatus();
                        }
                    } else {
                        if (mPlayer.isRecording(mChannel)) {
                            mPlayer.stopRecording(mChannel, false);
                            getView().hideRecordStatus();
                        }
                    }
                }
                getView().showPlayCompleted(mLastPlay);
                getView().getCloudLogger().stopPlayback();
                getView().getCloudLogger().addPlaybackDur();
            }
            // Always cleared, so the next onFrame near the end creates a fresh task.
            mPlayOverRunnable = null;
        }
    }

    private static int[] getSearchTimeInterval(long timeMillis) {
        // Formats the time as a day in GMT and parses it back, which drops the time of day. For
        // example, 90000000 ms gives 86400000, so the result is {86400, 172799}.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd",
                                                          Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = formatter.parse(formatter.format(timeMillis));
        } catch (ParseException e) {
            // Get Date Error
            e.printStackTrace();
        }
        int startTimeInSecond = (int) (date.getTime() / 1000);
        int endTimeInSecond = startTimeInSecond + 1 * 24 * 60 * 60 - 1;
        return new int[] {startTimeInSecond, endTimeInSecond};
    }

    @Override
    public void startRecord() {
        // Lv devices record through the render pipe into a downloads file named from the channel's
        // media key and the current time. Other devices use the base recorder.
        if (mWrapper.isLvDevice()) {
            getView().getLogger().record();
            long timeStamp = System.currentTimeMillis();
            String path = FileUtil.getDownloadVideo(mWrapper.getMediaKey(mChannel) + "_" + timeStamp + ".mp4");
            mRenderPipe.startRecording(path,mChannel);
        } else {
            super.startRecord();
        }
        // Horizontal scrolling is turned off while recording on multi-channel, non-demo devices.
        if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
            mRenderPipe.enableScroll(false);
        }
    }

    @Override
    public void stopRecord(boolean complete) {

        if(mWrapper.isLvDevice()){
            mRenderPipe.stopRecording(complete);
        } else {
            super.stopRecord(complete);
        }
        if (getContext() == null) {
            return;
        }
        // Scrolling is restored only outside landscape, matching screenOrientationChange, which
        // keeps it off in landscape.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
        && !mWrapper.isDemo()
        && mWrapper.getChannelCount() > 1) {
            mRenderPipe.enableScroll(true);
        }
    }

    @Override
    public boolean checkRecording(String warningText) {
        // For Lv devices, true means not recording. While recording it returns false and shows the
        // warning when one is given.
        if(mWrapper.isLvDevice()){
            if(mRenderPipe.isRecording()){
                if(warningText != null) {
                    getView().showToast(warningText);
                }
                return false;
            }
            return true;
        }
        return super.checkRecording(warningText);
    }

    /**
     * 屏幕方向变化时更新画面滚动状态
     * @param newOrientation 新的屏幕方向
     */
    @Override
    public void screenOrientationChange(int newOrientation) {
        // 更新滚动状态
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape always disables scrolling on multi-channel, non-demo devices.
            if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
                mRenderPipe.enableScroll(false);
            }
        } else {
            // 重新覆盖设置屏幕横向滚动
            if (!isRecording(mChannel) && !mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
                // Portrait re-enables scrolling only when this channel is not recording, because
                // startRecord turned it off.
                mRenderPipe.enableScroll(true);
            }
        }
    }

    @Override
    public void rememberLastBackToTime(int currentPlayTime) {
        // 记住最后回看的时间
        mWrapper.getDisplay().getCache().setLastBackToCloudTime(currentPlayTime);
    }

    @Override
    public boolean isNvrDevice() {
        // Returns false when no wrapper is set.
        return mWrapper != null && mWrapper.isNVR();
    }

}
