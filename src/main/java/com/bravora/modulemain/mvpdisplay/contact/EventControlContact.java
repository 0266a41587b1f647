/*
 * Contract for playing recorded video from the card or from the cloud. The presenter searches a
 * day's records, holds them for getRecords, findEvent and findEvents, and plays, seeks, pauses and
 * stops within them, reporting progress, completion and card or cloud state to the view.
 * setEnabled turns one source on or off, optionally with its player. The view extends the shared
 * display view, so capture, record, sound and cruise calls go through the same presenter.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.dalvafen.bussiness.device.event.EventProperty;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.mvpdisplay.presenter.BaseDisplayPresenter;

import java.util.List;

/**
 * 回放(卡录像/云录像)控制契约类
 */
public class EventControlContact {

    /**
     * 回放控制View层
     */
    public interface IView extends BaseDisplayPresenter.IDisplayView {

        CloudRecordCollector getCloudLogger();

        /**
         * 开始搜索录像
         */
        void onSearchStart();

        /**
         * 录像搜索结果
         * @param success  搜索是否成功
         * @param events   录像列表, 没有录像时为空
         * @param duration 录像总时长(秒)
         */
        void showSearchResult(boolean success, List<EventProperty> events, int duration);

        /**
         * 有录像的日期
         */
        void showRecordSchedule(List<EventProperty> scheduleList, int startStamp);

        void showNoRecord();

        /**
         * 当前播放时间点(毫秒)
         */
        void showPlayTime(long playPoint);

        /**
         * 播放完成
         */
        void showPlayCompleted(boolean complete);

        void hideErrorPrompt();

        /**
         * 跳转到时间点成功
         */
        void onSeekSuccess(int time);

        void showLoading();

        /**
         * 重新开始播放
         */
        void restart();

        /**
         * 回放模式(逐段/连续)
         */
        void sendReplayState(int state);

        /**
         * 隐藏上次回看位置提示
         */
        void handleHideLastPlayBack();

        /**
         * 电池设备电量
         */
        void showBatteryInfo(String status, int power, boolean isLowPower);

        void showNormalTFCardLayout();

        void showNoTFCard();

        void showTFCardError();

        void showNoTFCardWithCloud();

        void showNoTFCardWithBuyCloud();

        void showNormalCloudLayout();

        void showNoCloudAndBuy();

        void showCloudDisabledWithShare();

        void showCloudDisabledAndOpen();

        void showCloudCanMigration();
    }

    /**
     * 回放控制Presenter层, 卡录像与云录像各有一个实现
     */
    public interface Presenter extends IBasePresenter<IView> {

        /**
         * 设备uid、通道、来源等参数, 须在绑定View之前调用
         */
        void setArguments(Bundle bundle);

        /**
         * 启用/停用本回放源
         * @param enable      是否启用
         * @param resetPlayer 是否同时启动/停止播放器
         */
        void setEnabled(boolean enable, boolean resetPlayer);

        /**
         * Reports the state last set through setEnabled.
         */
        boolean isEnabled();

        void onPause();

        void onResume();

        void selectChannel(int channel);

        int getCurrentChannel();

        /**
         * 搜索时间点所在那一天的录像
         * @param time 毫秒
         */
        void searchSameDayRecord(long time);

        /**
         * manual tells apart a search the user started from one the presenter starts itself.
         */
        void searchSameDayRecord(long time, boolean manual);

        /**
         * 等待正在进行的搜索的结果
         */
        void searchOnExistSession();

        /**
         * Returns the records the presenter holds from its searches.
         */
        List<EventProperty> getRecords();

        /**
         * 加载有录像的日期
         */
        void loadRecordSchedule();

        EventProperty findEvent(int time);

        /**
         * Takes a window in seconds, unlike the millisecond times of searchSameDayRecord and
         * showPlayTime; a time of 1,700,000,000,000 ms is 1,700,000,000 s here.
         */
        List<EventProperty> findEvents(int startTimeSeconds, int endTimeSeconds);

        /**
         * The one-argument form omits the continue flag; the boolean tells whether playback could
         * start.
         */
        boolean startPlay(int time);

        boolean startPlay(int time, boolean isContinue);

        boolean seekToTime(int time);

        boolean pausePlay();

        boolean stopPlay();

        /**
         * Reconnects to the device first, then starts at the given time.
         */
        boolean reconnectAndPlay(int time);

        /**
         * The mode getCurrentReplayMode returns and the view hears through sendReplayState,
         * segment by segment or continuous.
         */
        void changeReplayMode(int mode);

        int getCurrentReplayMode();

        boolean isThirdDevice(String remoteType);

        boolean isNvrDevice();

        void gotoTfCardSetting();

        void screenOrientationChange(int orientation);

        /**
         * 记录最后回看的时间点
         */
        void rememberLastBackToTime(int time);

        /**
         * 是否为今天的录像
         * @param timeMillis 录像开始时间(毫秒)
         */
        boolean isOnToday(long timeMillis);

        void enableSound(boolean enable, boolean silent);

        void capture();

        void startRecord();

        void stopRecord(boolean complete);

        /**
         * 正在录像时提示并返回false
         * @param warningText 提示文字, 为空时不提示
         */
        boolean checkRecording(String warningText);

        /**
         * Stops every recording in progress, whereas stopRecord ends the current one.
         */
        void stopAllRecord();

        boolean startCruise();

        void stopCruise();

        void switchFullScreen();

        boolean isVideoFullScreen();
    }
}
