/*
 * Base of the operation panels shown on the play screen. The play screen injects itself and the
 * shared button-state helper through the two setters. After that, a panel reads the surface,
 * channel, loggers and screen size through it and opens the screen-wide dialogs by forwarding to
 * it. The screen calls the public hooks to report selection, taps, zoom, paging and visibility,
 * and to ask whether it may go back or leave. Each forwarding method checks for a missing play
 * screen first, so a panel used before injection gets a neutral answer instead of failing.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;

import com.dalvafen.bussiness.player.RenderPipe;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.helper.display.DisplayFunctionViewHelper;
import com.bravora.modulemain.helper.log.CloudRecordCollector;
import com.bravora.modulemain.helper.log.DisplayLogCollector;
import com.bravora.modulemain.mvpdisplay.contact.SurfaceConfigContact;

/**
 * 播放页面上各操作界面(直播、回放、横屏、浮层、云台)的基类
 * The play screen (a {@link SurfaceConfigContact.IView}) hands every such fragment its function
 * buttons helper and itself; the fragment reaches the surface, the loggers and the screen-wide
 * dialogs through it. The screen tells the fragments what happens on the surface through the
 * hooks below (selection, taps, zoom, pages, visibility) and asks them before it leaves.
 */
public abstract class DisplayFragment extends BaseMVPFragment {

    /**
     * 功能按钮的状态, 各操作界面共用
     */
    protected DisplayFunctionViewHelper mViewHelper;

    /**
     * 播放页面
     */
    protected SurfaceConfigContact.IView mIDisplayView;

    /**
     * Set by the play screen; until then mViewHelper is null, so a subclass that reads it earlier
     * has to check it.
     */
    public void setViewHelper(DisplayFunctionViewHelper viewHelper) {
        mViewHelper = viewHelper;
    }

    /**
     * Until this is set, the forwarding methods below return their neutral value (null, 0 or
     * false) or do nothing.
     */
    public void setIDisplayView(SurfaceConfigContact.IView iDisplayView) {
        mIDisplayView = iDisplayView;
    }

    // ---------------------------------------------------------------- hooks of the play screen

    /**
     * 界面的启用/停用(直播与回放、横竖屏切换时)
     */
    public void setEnabled(boolean enable, boolean resetPlayer) {
    }

    /**
     * 第一次选中通道后开始工作
     */
    public void start() {
    }

    /**
     * @return 是否为回放界面
     */
    public boolean isPlayback() {
        // Default for live panels; a playback panel overrides it to return true so the screen can
        // tell the two apart.
        return false;
    }

    /**
     * 返回键/返回按钮
     * @return false 时不退出页面
     */
    public boolean back(boolean fromBackKey) {
        // The default true lets the screen close; a panel returns false to handle the back action
        // itself and keep the page open.
        return true;
    }

    /**
     * 离开页面(打开设置、相册等)之前
     * @return false 时不离开
     */
    public boolean leave() {
        // Returning true by default means a panel with nothing to protect does not block the
        // screen from opening another page.
        return true;
    }

    /**
     * 退出页面
     * @param force 强制退出(如熄屏)
     */
    public void exit(boolean force) {
    }

    /**
     * Empty by default; panels that keep data per camera or channel override it to refresh that
     * data.
     */
    public void onSelectScreenChanged(boolean isChangedCamera, int screen, int channel) {
    }

    public void onSingleClicked(int screen, int channel, int x, int y) {
    }

    public void onScaleZoomBack(float scale, float transX, float transY) {
    }

    public void onPageChanged(int screen, int totalPage, int pageIndex, int channelIndex) {
    }

    public void onScroll(int direction) {
    }

    public void onScreenVisibilityChanged(int screen, int[] visibleChannels, int[] partVisibleChannels, int[] invisibleChannels) {
    }

    /**
     * 画面比例变化(竖屏)
     */
    public void updateAspect(float aspect) {
    }

    // ---------------------------------------------------------------- through the play screen

    public GLSurfaceViewOrg getGLSurfaceView() {
        // Returns null rather than throwing when no play screen has been injected, so callers must
        // check the result.
        return mIDisplayView == null ? null : mIDisplayView.getGLSurfaceView();
    }

    public boolean isSurfaceCreated() {
        return mIDisplayView != null && mIDisplayView.isSurfaceCreated();
    }

    public int getChannel() {
        // Channel 0 is returned when no play screen is set, which cannot be told apart from a real
        // first channel.
        return mIDisplayView == null ? 0 : mIDisplayView.getChannel();
    }

    public DisplayLogCollector getLogger() {
        return mIDisplayView == null ? null : mIDisplayView.getLogger();
    }

    public CloudRecordCollector getCloudLogger() {
        return mIDisplayView == null ? null : mIDisplayView.getCloudLogger();
    }

    public Size getScreenSize() {
        return mIDisplayView == null ? null : mIDisplayView.getScreenSize();
    }

    public boolean isLandscapeDisplay() {
        return mIDisplayView != null && mIDisplayView.isLandscapeDisplay();
    }

    /**
     * Hands the render pipe back to the play screen; the call is dropped when none is set.
     */
    public void onRenderInit(RenderPipe renderPipe) {
        if (mIDisplayView != null) {
            mIDisplayView.onRenderInit(renderPipe);
        }
    }

    public void showPlayButton() {
        if (mIDisplayView != null) {
            mIDisplayView.showPlayButton();
        }
    }

    public void hidePlayButton() {
        if (mIDisplayView != null) {
            mIDisplayView.hidePlayButton();
        }
    }

    public boolean isPlayButtonShowing() {
        return mIDisplayView != null && mIDisplayView.isPlayButtonShowing();
    }

    /**
     * isToast selects how the play screen reports the result; path is the file the capture was
     * saved to.
     */
    public void showCaptureResult(boolean success, String path, boolean isToast) {
        if (mIDisplayView != null) {
            mIDisplayView.showCaptureResult(success, path, isToast);
        }
    }

    public void showRecordStatus(int recordTime) {
        if (mIDisplayView != null) {
            mIDisplayView.showRecordStatus(recordTime);
        }
    }

    public void hideRecordStatus() {
        if (mIDisplayView != null) {
            mIDisplayView.hideRecordStatus();
        }
    }

    public void showAspectDialog() {
        if (mIDisplayView != null) {
            mIDisplayView.showAspectDialog();
        }
    }

    public void showChannelDialog() {
        if (mIDisplayView != null) {
            mIDisplayView.showChannelDialog();
        }
    }

    public void showDisplayModeWindow(View anchor) {
        if (mIDisplayView != null) {
            mIDisplayView.showDisplayModeWindow(anchor);
        }
    }

    public void dismissDisplayModeWindow() {
        if (mIDisplayView != null) {
            mIDisplayView.dismissDisplayModeWindow();
        }
    }

    public void setInstallMode(int mode) {
        if (mIDisplayView != null) {
            mIDisplayView.setInstallMode(mode);
        }
    }

    /**
     * getContext() is null once the fragment is detached, so a toast from a late callback is
     * skipped instead of crashing.
     */
    public void showToast(int resId) {
        if (getContext() != null) {
            JAToast.show(getContext(), resId);
        }
    }

    public void showToast(String msg) {
        if (getContext() != null) {
            JAToast.show(getContext(), msg);
        }
    }

    /**
     * @param forceUpdate 已在显示时也换成新的提示
     */
    public void showToast(int resId, boolean forceUpdate) {
        showToast(resId);
    }

    public void showToast(String msg, boolean forceUpdate) {
        showToast(msg);
    }

    public String getSourceString(int resId) {
        // Reads through getResources(), so call it only while the fragment is attached to its
        // host.
        return getResources().getString(resId);
    }
}
