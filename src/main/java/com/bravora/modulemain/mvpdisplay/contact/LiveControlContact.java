/*
 * Contract for live playback control. Once given its Bundle and enabled, the presenter plays the
 * selected channel, opens and closes streams as channels move in and out of view, switches between
 * two stream types, and runs sound, talk and call, capture, recording, cruise and full screen. The
 * view extends the shared display view and shows panel, stream, call and hang-up results, low
 * battery, HLS start and stop and the PTZ layouts.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.BaseDisplayPresenter;

/**
 * 直播控制契约类
 */
public class LiveControlContact {

    /**
     * 直播控制View层
     */
    public interface IView extends BaseDisplayPresenter.IDisplayView {

        /**
         * 是否有可播放的通道
         */
        void showPanelState(boolean hasChannel);

        /**
         * 当前码流(0 高清, 1 标清)
         */
        void showStreamState(int stream);

        /**
         * 呼叫结果
         * @param success 是否成功
         * @param showTip 是否需要提示
         */
        void showCallResult(boolean success, boolean showTip);

        /**
         * 挂断结果
         */
        void showHangupResult(boolean showTip);

        /**
         * 电池设备电量过低
         */
        void handleBatteryLowPower();

        /**
         * 开始/停止播放HLS直播流
         */
        void hlsLiveStreamStartPlay();

        void hlsLiveStreamStopPlay();

        /**
         * 云台操作面板
         */
        void showHalfPTZLayout();

        void showAllPTZLayout();

        boolean ptzMoreLayoutIsShowing();

        void showHidePtzMoreLayout(boolean isShow);

        void updatePtzGesture(boolean isEnable);
    }

    /**
     * 直播控制Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        /**
         * 启用/停用直播
         * @param enable      是否启用
         * @param resetPlayer 是否同时启动/停止播放器
         */
        void setEnabled(boolean enable, boolean resetPlayer);

        void onPause();

        void onResume();

        void selectChannel(int channel);

        boolean startPlay();

        void stopPlay();

        void reconnectAndPlay();

        /**
         * 显示区域内各通道的可见状态变化, 打开可见通道的码流, 关闭不可见通道的码流
         */
        void changeScreenVisibility(int[] visibleChannels, int[] partVisibleChannels, int[] invisibleChannels);

        /**
         * 切换码流
         * @return 是否切换成功
         */
        boolean changeStream(int streamType);

        /**
         * Returns the stream type in use, 0 or 1 as in showStreamState.
         */
        int getStreamType();

        boolean isPlayHlsLiveStream();

        boolean isBatteryDev();

        void enableSound(boolean enable, boolean silent);

        /**
         * 开始说话(麦克风发给通话中的设备), 直到 releaseTalk
         * @param duplex true 双向通话, false 按住说话
         */
        void talk(boolean duplex);

        /**
         * Ends the talk started by talk(duplex), in either mode.
         */
        void releaseTalk();

        /**
         * 双向通话
         */
        void call();

        /**
         * Ends a call started by call(); showHangupResult is the view's method for its outcome.
         */
        void hangup();

        void capture();

        /**
         * 截取缩略图
         * @param channel 通道, -1为当前通道
         */
        void captureThumb(int channel);

        void startRecord();

        void stopRecord(boolean complete);

        /**
         * Same contract as EventControlContact.Presenter.checkRecording: warns while a recording
         * runs and returns false.
         */
        boolean checkRecording(String warningText);

        void stopAllRecord();

        boolean startCruise();

        void stopCruise();

        void switchFullScreen();

        boolean isVideoFullScreen();

        void screenOrientationChange(int orientation);
    }
}
