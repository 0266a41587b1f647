/*
 * Contract for the page that plays the video recorded for an alarm message. The presenter takes
 * its arguments as a Bundle and the RenderPipe once the surface exists, then drives the view:
 * title, playback lock, cloud source, aspect, display and install modes, and the aspect, channel
 * and display-mode pickers.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;
import android.view.View;

import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 报警消息录像播放页面配置契约类
 */
public class AlarmConfigContact {

    /**
     * 报警录像播放页面View层
     */
    public interface IView extends IBaseView {

        void showTitle(String title);

        /**
         * 回放权限: 被锁定时不能回放
         */
        void handlePlayBackPermissionUi(boolean playerLock);

        /**
         * 可以播放云录像
         */
        void enableCloudSources();

        void showThumbCaptureResult();

        void setDisplayAspect(float aspect);

        void setDisplayMode(int mode);

        void setInstallMode(int mode);

        void showAspectDialog();

        void showChannelDialog();

        void showDisplayModeWindow(View anchor);

        void dismissDisplayModeWindow();
    }

    /**
     * 报警录像播放页面配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        /**
         * Receives the pipe only after the view's surface exists, so setup that needs the renderer
         * goes here rather than in setArguments.
         */
        void configAfterSurfaceCreate(RenderPipe pipe);

        /**
         * Same query as SurfaceConfigContact.Presenter, used when the panorama picture is
         * double-tapped.
         */
        int getParam4PanoramaDoubleTap();

        /**
         * 打开完整录像(回放页面)
         * @param timeInSecond 报警时间
         * @param isCloud      是否为云录像
         */
        void gotoCompleteVideo(int timeInSecond, boolean isCloud);
    }
}
