/*
 * Contract for the overlay drawn over the picture. The presenter, given its Bundle and channel,
 * pushes state to the view: play button, recording time, talk status, stream speed and weak
 * network, page index, battery, 4G watch time, cruise and last playback position. The view hands
 * out its GL surface, and the presenter answers queries about paging, cruise, 4G data, device uid
 * and setting permission.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

/**
 * 画面上浮层(播放按钮、录像/对讲状态、码率、电量等)契约类
 */
public class FloatWidgetContact {

    /**
     * 浮层View层
     */
    public interface IView extends IBaseView {

        /**
         * Gives the presenter the GL surface the overlay sits on.
         */
        GLSurfaceViewOrg getGLSurfaceView();

        void showToast(int msgResId);

        void showToast(String msg);

        void showPlayButton();

        void hidePlayButton();

        boolean isPlayButtonShowing();

        /**
         * 录像时长(毫秒)
         */
        void showRecordStatus(int recordTime);

        void hideRecordStatus();

        void showTalkStatus(int msgResId, int iconResId);

        void hideTalkStatus();

        /**
         * 码流速率
         */
        void showStreamSpeed(String currentSpeed);

        void showWeekNetworkUI(boolean isShow);

        /**
         * 多通道翻页
         */
        void showPage(int currentIndex, int count);

        void showBatteryInfo(String batteryStatus, int batteryVal, boolean isCharging);

        /**
         * 4G设备可用流量换算的观看时长(分钟)
         */
        void showLTEDataTraffic(float minute);

        void showCruise(boolean show);

        void switchCruise(boolean open);

        /**
         * 上次回看位置
         */
        void handleLastPlayBackTo(int playBackToTime, String time);
    }

    /**
     * 浮层Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle arguments);

        void selectChannel(int channel);

        /**
         * Tells whether the page indicator from showPage applies to this device and channel.
         */
        boolean shouldShowPage();

        /**
         * checkCanCruise is the check before starting cruise; cruiseStateEnable and
         * isSupportPtzCruise are separate queries.
         */
        boolean checkCanCruise();

        /**
         * 检查4G流量, 不足时提示(或进入管理页)
         */
        boolean checkAndManagementLte(boolean loadInManageActivity);

        boolean isSupportPtzCruise();

        boolean cruiseStateEnable();

        String getDeviceUid();

        boolean hasSettingPermission();
    }
}
