/*
 * Contract for the picture area shared by the live and playback pages. The presenter sets the
 * title and setting entry and works out aspect, split, panorama display mode and install mode in
 * two steps: before the surface is created, and after it with the RenderPipe. It also keeps the
 * aspect, channel and display-mode pickers filled. The view supplies what the presenter needs: the
 * GL surface and whether it exists, the channel, loggers, screen size, orientation and which page
 * is showing.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;
import android.view.View;

import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.helper.log.DisplayLogCollector;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;
import java.util.Map;

/**
 * 播放页面(画面区域)配置契约类: 标题、画面比例、分屏、全景显示模式与安装方式、通道选择
 */
public class SurfaceConfigContact {

    /**
     * 播放页面View层, 也是各操作界面(DisplayFragment)共用的页面
     */
    public interface IView extends IBaseView {

        GLSurfaceViewOrg getGLSurfaceView();

        boolean isSurfaceCreated();

        int getChannel();

        DisplayLogCollector getLogger();

        CloudRecordCollector getCloudLogger();

        Size getScreenSize();

        boolean isLandscapeDisplay();

        /**
         * 当前是否为直播页面
         */
        boolean isOnLivePlayPage();

        void onRenderInit(RenderPipe pipe);

        void showToast(int resId);

        void showToast(String msg);

        void showTitle(String title);

        void showSettingEntry(boolean isShow);

        /**
         * 打开设置页面
         */
        void goSettings(String path, Bundle param);

        void showPlayButton();

        void hidePlayButton();

        boolean isPlayButtonShowing();

        void markSingleScreen(boolean isReadyRotate);

        void setDisplayAspect(float aspect);

        void setDisplaySplitMode(int split);

        void setDisplayMode(int mode);

        void setInstallMode(int mode);

        /**
         * 保持画面原始比例
         */
        void keepOriginAspect(boolean isKeep, int channel);

        void showThumbCaptureResult();

        void showCaptureResult(boolean success, String filePath, boolean isToast);

        void showRecordStatus(int status);

        void hideRecordStatus();

        /**
         * Switches this shared page between live and playback; isOnLivePlayPage reports which one
         * is showing.
         */
        void change2Playback();

        void change2Live();

        /**
         * @param res    比例名称与取值
         * @param aspect 当前比例
         */
        void updateAspectDialog(Map<String, Integer> res, int aspect);

        void showAspectDialog();

        /**
         * count is the number of channels offered in the picker that configChannelOption fills.
         */
        void updateChannelDialog(int count);

        void showChannelDialog();

        /**
         * @param data 可选的全景显示模式
         * @param hor  当前选中的模式
         */
        void updateDisplayModeDialog(List<MultiItemData> data, int hor);

        void showDisplayModeWindow(View anchorView);

        void dismissDisplayModeWindow();

        /**
         * 设备端口不支持
         */
        void showNotSupportDialog();
    }

    /**
     * 播放页面配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        void selectChannel(int channel);

        int getChannel();

        void configTitle();

        /**
         * 计算设置入口的路径与参数, 然后打开设置页面
         */
        void configSettingPath();

        /**
         * 画面创建前: 比例、分屏等
         */
        void configBeforeSurfaceCreate();

        /**
         * Second setup step: receives the RenderPipe once the surface exists, after
         * configBeforeSurfaceCreate has run.
         */
        void configAfterSurfaceCreate(RenderPipe pipe);

        /**
         * 画面帧大小变化
         */
        void updateDisplayAspect(int screen, float aspect);

        /**
         * 用户选择的比例
         */
        void configDisplayAspect(int aspect);

        /**
         * 用户选择的比例(3 为按画面原始比例)
         * @param frameAspect 画面原始比例
         */
        void configDisplayAspect(int aspect, float frameAspect);

        /**
         * 更新比例选择框
         * @param first 是否第一次打开
         */
        void configAspectOption(boolean first);

        /**
         * Fills the channel picker; the view gets the count through updateChannelDialog.
         */
        void configChannelOption();

        /**
         * Sets the panorama display mode; configDisplayOption refreshes the choices, which
         * updateDisplayModeDialog then shows.
         */
        void configDisplayMode(int mode);

        /**
         * 更新全景显示模式选项
         * @param wallMode 是否为壁装
         */
        void configDisplayOption(boolean wallMode);

        /**
         * configDisplayOption takes wallMode, so the display choices depend on the install mode
         * set here.
         */
        void configInstallMode(int mode);

        /**
         * 全景画面双击的场景
         */
        int getParam4PanoramaDoubleTap();
    }
}
