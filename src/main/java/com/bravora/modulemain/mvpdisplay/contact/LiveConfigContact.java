/*
 * Contract for setting up the portrait live page. After setArguments, the presenter picks the
 * first channel to play and reports it through initPlayChannel, binds or unbinds each control by
 * device capability, and sets the render pipe's split and paging state. Split mode, stream,
 * panorama install mode, cruise, battery and 4G data reach the view as they change.
 * changeScreenVisibility and pageChange carry the user's split and page choices back to the
 * presenter.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

import java.util.Map;

/**
 * 直播界面(竖屏)功能配置契约类: 按设备能力决定显示哪些功能按钮
 */
public class LiveConfigContact {

    /**
     * 直播功能配置View层
     */
    public interface IView extends IBaseView {

        /**
         * 初次打开时播放的通道
         */
        void initPlayChannel(int channel);

        /**
         * 分屏模式: 0 单屏, 1 四分屏, 2 九分屏, 3 十六分屏
         */
        void setDisplaySplitMode(int splitMode);

        /**
         * Fills the split dialog with the options that configSplitOption works out.
         */
        void updateSplitDialog(Map<Integer, Integer> splitMap);

        /**
         * 切换码流
         * @return 是否切换成功
         */
        boolean changeStream(int streamType);

        void bindCruiseFunction();

        void unbindCruiseFunction();

        void bindPlaybackFunction();

        void bindSplitFunction();

        void bindAspectFunction();

        void bindDefinitionFunction();

        void unbindDefinitionFunction();

        void bindChangeChannelFunction();

        void bindPanoramaFunction();

        void unbindPanoramaFunction();

        void unbindInstallModeFunction();

        /**
         * 全景安装方式变化(1 壁装)
         */
        void installModeChange(int mode);

        void bindLightFunction();

        void unbindLightFunction();

        /**
         * 多通道设备在次要功能区占位
         */
        void bindEmptyFunctionInMinor();

        void bindCallFunction();

        void bindCommunicationFunction();

        /**
         * @param isFirst 是否为第一次绑定
         */
        void bindPTZFunction(boolean isFirst);

        void unbindPTZFunction();

        void updatePtzCruiseStatus(boolean isCruising);

        /**
         * showBatteryInfo is the normal battery display; showLowPowerBatteryDialog is the
         * low-level warning, removed by hidePowerLowError.
         */
        void showBatteryInfo(String status, int level, boolean charging);

        void showLowPowerBatteryDialog(String status, int level);

        void hidePowerLowError();

        /**
         * 4G设备剩余流量(MB)
         */
        void showLTEInfo(float flow);
    }

    /**
     * 直播功能配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        void selectChannel(int channel);

        int getCurrentChannel();

        /**
         * 按设备能力绑定功能按钮
         */
        void configFunction();

        /**
         * 选择初次播放的通道
         */
        void configPlayChannel();

        /**
         * 设置渲染的分屏、滑动等状态
         * @param pipe    渲染
         * @param restore 是否恢复之前的状态
         * @param visible 当前页面是否可见
         */
        void configRenderStatus(RenderPipe pipe, boolean restore, boolean visible);

        /**
         * 配置分屏选项
         */
        void configSplitOption();

        /**
         * 分屏/单屏模式切换
         */
        void changeScreenVisibility(int screenMode);

        /**
         * 多通道翻页
         */
        void pageChange(int pageIndex);

        /**
         * Same capability queries as LiveConfig4LandContact.Presenter, so both orientations decide
         * controls the same way.
         */
        boolean canSwitchDefinition();

        boolean isMultiChannelDevice();

        boolean isSingleChannel();

        boolean isSupportTwoWayTalk();

        boolean supportDoubleLight();
    }
}
