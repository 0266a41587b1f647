/*
 * Contract for the portrait playback page's controls. After setArguments and selectChannel, the
 * presenter's configFunction binds or unbinds each control on the view (cruise, aspect, panorama,
 * channel change, cloud service, video download), colours the timeline blocks per record type and
 * updates the card/cloud switch. configDownloadFunction and configDownloadPage handle download for
 * the current source, card or cloud.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 回放界面(竖屏)功能配置契约类
 */
public class EventConfigContact {

    /**
     * 回放功能配置View层
     */
    public interface IView extends IBaseView {

        /**
         * Paired bind/unbind methods add or remove one control each; aspect and channel change
         * have only a bind, install mode only an unbind.
         */
        void bindCruiseFunction();

        void unbindCruiseFunction();

        void bindAspectFunction();

        void bindPanoramaFunction();

        void unbindPanoramaFunction();

        void unbindInstallModeFunction();

        void bindChangeChannelFunction();

        void bindCloudServiceFunction();

        void unbindCloudServiceFunction();

        void bindDownloadVideoFunction();

        void unbindDownloadVideoFunction();

        /**
         * 时间轴上某类录像的颜色
         * @param eventType     录像类型
         * @param colorAndAlpha 颜色(argb)
         */
        void setEventBlockColor(int eventType, int colorAndAlpha);

        /**
         * 卡录像/云录像切换
         * @param hasBothType     是否两种都可用
         * @param defaultMode     默认模式(1 卡录像, 0 云录像)
         * @param currentPlayMode 当前模式
         */
        void updatePlayModeSwitch(boolean hasBothType, int defaultMode, int currentPlayMode);

        void changeRecordTypeTitle(int titleId);
    }

    /**
     * 回放功能配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        /**
         * Supplies the device and channel arguments the other calls here depend on.
         */
        void setArguments(Bundle bundle);

        void selectChannel(int channel);

        void configFunction();

        /**
         * 是否显示录像下载按钮
         * @param isCloud 当前是否为云录像
         */
        void configDownloadFunction(boolean isCloud);

        /**
         * 录像下载页面的参数
         * @param isCloudRecords 是否为云录像
         * @param currentPlayTime 当前播放时间(毫秒)
         * @return 参数, 不能下载时为null
         */
        Bundle configDownloadPage(boolean isCloudRecords, long currentPlayTime);

        Bundle getCloudServiceBundle();

        /**
         * Both gotoXxxIfCan methods check a condition first and may do nothing.
         */
        void gotoCloudStoreIfCan();

        void gotoCloudMigrateIfCan();

        String getDeviceName();

        /**
         * 4G设备是否只能使用内置卡
         */
        boolean isLTEDevDisableOtherCard();

        /**
         * Flag pair for the NVR time-sync prompt; setAlertNvrTimeSync changes what
         * isAlertNvrTimeSync reports, and the cloud-close pair below works the same way.
         */
        boolean isAlertNvrTimeSync();

        void setAlertNvrTimeSync(boolean alert);

        boolean isAlertCloudClose();

        void setAlertCloudClose(boolean alert);
    }
}
