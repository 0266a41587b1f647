/*
 * Contract between the cloud-service management page and its presenter. The presenter takes its
 * arguments as a Bundle and keeps a channel being configured, which selectChannel changes and
 * getCurrentConfigChannel reads. It checks the cloud status, turns cloud upload on or off, and
 * reports each stage back to the view: device connecting, connected or failed, plan details,
 * upload switch, bind and unbind results. It also builds the Bundles for the order and store
 * pages.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.modulemain.helper.log.CloudServicesLogCollector;

import java.util.List;

/**
 * 云存储服务(已购买服务的管理)契约类
 */
public class CloudServiceContact {

    /**
     * 云服务View层
     */
    public interface IView extends IBaseView {

        CloudServicesLogCollector getLogger();

        void showToast(int resId);

        void showGuidance();

        void showDeviceInfo(String cameraName, int channel, int channelCount);

        /**
         * 套餐信息
         * @param description 套餐描述
         * @param cycleDay    录像循环天数
         * @param remainDay   剩余天数
         * @param expire      是否过期
         */
        void showCloudInfo(String description, int cycleDay, int remainDay, int expire);

        void showCloudInterval(long startTime, long endTime);

        void showDeviceConnecting();

        void showDeviceConnected();

        void showDeviceConnectFailed();

        void showDeviceAuthFailed();

        void showLoadDataFailed();

        /**
         * 云录像上传开关状态
         */
        void showCloudUploadStatus(boolean isOpen);

        void showBindCloudResult(boolean success, boolean lastStatus);

        void showUnbindCloudResult(boolean success);

        void showOpenMotionManually(boolean isCloudCamera);

        void showOpenChannelPIRManually(int channel, boolean isCloudChannel);

        /**
         * hasCloudChannels lists those channel numbers, out of channelCount, that have cloud
         * service, so the picker can mark them.
         */
        void showChannelConfig(int currentChannel, int channelCount, List<Integer> hasCloudChannels);

        void showNoCloudDialog(int channel);

        void showMigrationDialog(DeviceWrapper deviceWrapper, int channel);

        void dismissLoading();

        void setODMColor();
    }

    /**
     * 云服务Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle args);

        void selectChannel(int channel);

        /**
         * Pairs with selectChannel: the channel the page is configuring now.
         */
        int getCurrentConfigChannel();

        void configChannelOption();

        void checkCloudStatus();

        void checkCloudRebind();

        /**
         * 开启云录像上传
         */
        void bindCloudService();

        /**
         * 关闭云录像上传
         */
        void unbindCloudService();

        /**
         * Both Bundle getters build the next page's arguments from the presenter's own state, so
         * they rely on setArguments having run first.
         */
        Bundle getCloudOrderBundle();

        Bundle getCloudStoreBundle();
    }
}
