/*
 * Resolves the device or group for a uid and decides the portrait live page's buttons, its first
 * channel and its render behaviour. setArguments must run first: it fills mWrapper and mChannel,
 * and every other method returns early or answers false while the wrapper is null.
 * configRenderStatus keeps the RenderPipe. From then on canSwitchDefinition follows the pipe's
 * split mode, and changeScreenVisibility reads it again after the split changes. Battery info is
 * refreshed on full configuration, on a channel change and on a page change.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.activity.setting.TalkModeActivity;
import com.bravora.modulemain.mvpdisplay.contact.LiveConfigContact;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播界面(竖屏)的功能配置
 * Decides from the device and its options which function buttons the live page shows (split and
 * channel for several channels, definition, panorama, light, call or intercom, PTZ and cruise),
 * the first channel to play and the split of the surface.
 */
public class LiveConfigPresenter extends BasePresenter<LiveConfigContact.IView> implements LiveConfigContact.Presenter {

    private static final String TAG = "LiveConfigPresenter";

    protected DeviceWrapper mWrapper;
    protected int mChannel;
    private RenderPipe mRenderPipe;

    @Override
    public void setArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String uid = bundle.getString("uid_key");
        mChannel = bundle.getInt("channel", 0);
        mWrapper = findWrapper(uid);
    }

    /**
     * Searches devices first and falls back to groups. It returns null when neither manager exists
     * or neither one knows the uid.
     */
    static DeviceWrapper findWrapper(String uid) {
        DeviceWrapper wrapper = DeviceListManager.getDefault() == null ? null : DeviceListManager.getDefault().findDevice(uid);
        if (wrapper == null && GroupListManager.getDefault() != null) {
            wrapper = GroupListManager.getDefault().findGroup(uid);
        }
        return wrapper;
    }

    @Override
    protected void init() {
    }

    @Override
    public void selectChannel(int channel) {
        mChannel = channel;
        LiveConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        // 全景按钮跟随所选通道
        if (mWrapper.isPanoramaDev(channel)) {
            view.bindPanoramaFunction();
        } else {
            view.unbindPanoramaFunction();
        }
        showBattery(view);
    }

    @Override
    public int getCurrentChannel() {
        return mChannel;
    }

    /**
     * Uses the options of the current channel and needs a non-null wrapper.
     */
    protected Options getOptions() {
        return mWrapper.getDevice().getOptions(mChannel);
    }

    @Override
    public void configFunction() {
        LiveConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        Options options = getOptions();
        view.bindPlaybackFunction();
        // Split and channel buttons are bound here for several channels, but never unbound.
        if (isMultiChannelDevice()) {
            view.bindSplitFunction();
            view.bindChangeChannelFunction();
        }
        view.bindAspectFunction();
        if (canSwitchDefinition()) {
            view.bindDefinitionFunction();
        } else {
            view.unbindDefinitionFunction();
        }
        if (mWrapper.isPanoramaDev(mChannel)) {
            view.bindPanoramaFunction();
        } else {
            view.unbindPanoramaFunction();
        }
        // Without a light function, a multi-channel device gets an empty placeholder in the minor
        // row, and a single-channel device gets nothing bound or unbound.
        if (supportDoubleLight() || options.getLedProject() != null) {
            view.bindLightFunction();
        } else if (isMultiChannelDevice()) {
            view.bindEmptyFunctionInMinor();
        }
        if (isSupportTwoWayTalk()) {
            view.bindCommunicationFunction();
        } else {
            view.bindCallFunction();
        }
        if (Boolean.TRUE.equals(options.supportPTZ())) {
            view.bindPTZFunction(true);
            // Cruise is offered only together with PTZ, and only when the cruise mode is not null.
            if (options.getPTZCruiseMode(false) != null) {
                view.bindCruiseFunction();
            } else {
                view.unbindCruiseFunction();
            }
        } else {
            view.unbindPTZFunction();
            view.unbindCruiseFunction();
        }
        showBattery(view);
    }

    private void showBattery(LiveConfigContact.IView view) {
        // Battery levels come from the device-wide options but are read per channel. A null level
        // returns without calling the view, so any earlier battery display stays as it was.
        if (!mWrapper.isBatteryDev()) {
            return;
        }
        Options options = mWrapper.getDevice().getOptions();
        Integer battery = options.getChannelBattery(mChannel);
        if (battery == null) {
            return;
        }
        String status = options.getChannelBatteryStatus(mChannel);
        Boolean charging = options.isChannelOnCharging(mChannel);
        // A null charging flag counts as not charging.
        view.showBatteryInfo(status, battery, Boolean.TRUE.equals(charging));
    }

    @Override
    public void configPlayChannel() {
        if (getView() != null) {
            getView().initPlayChannel(mChannel);
        }
    }

    /**
     * @param restore 恢复之前的渲染状态(回到直播时), 否则按设备初始化
     * @param visible 页面可见时才改变渲染
     */
    @Override
    public void configRenderStatus(RenderPipe pipe, boolean restore, boolean visible) {
        // The pipe is stored before the checks, so canSwitchDefinition sees it even while the page
        // is not visible.
        mRenderPipe = pipe;
        if (pipe == null || mWrapper == null || !visible) {
            return;
        }
        // Scrolling between channels is enabled only for devices with more than one channel.
        pipe.enableScroll(isMultiChannelDevice());
        pipe.enableDoubleClick(true);
        // On a fresh render that is not a restore, a single-channel device is forced to split mode
        // 0, a single screen.
        if (!restore && getView() != null && !isMultiChannelDevice()) {
            getView().setDisplaySplitMode(0);
        }
    }

    /**
     * 分屏选项: 分屏模式与每屏的画面数, 不超过通道数
     */
    @Override
    public void configSplitOption() {
        if (getView() == null || mWrapper == null) {
            return;
        }
        // A LinkedHashMap keeps the split modes in ascending order for the dialog.
        Map<Integer, Integer> splits = new LinkedHashMap<>();
        int count = mWrapper.getChannelCount();
        // Adds split modes 0 to 3 with 1, 4, 9 and 16 screens and stops at the first mode that
        // holds every channel. For example, 5 channels give {0:1, 1:4, 2:9}, 1 channel gives
        // {0:1}, and more than 16 channels end at {3:16}.
        for (int split = 0; split < 4; split++) {
            int screens = (split + 1) * (split + 1);
            splits.put(split, screens);
            if (screens >= count) {
                break;
            }
        }
        getView().updateSplitDialog(splits);
    }

    /**
     * 选中的画面变化后, 清晰度只在单屏时可切换
     */
    @Override
    public void changeScreenVisibility(int screen) {
        if (getView() == null) {
            return;
        }
        if (canSwitchDefinition()) {
            getView().bindDefinitionFunction();
        } else {
            getView().unbindDefinitionFunction();
        }
    }

    /**
     * 翻页后显示该页所选通道的电量
     */
    @Override
    public void pageChange(int pageIndex) {
        if (getView() != null && mWrapper != null) {
            showBattery(getView());
        }
    }

    @Override
    public boolean canSwitchDefinition() {
        // Before any pipe is known, switching definition is allowed; after that, only in split
        // mode 0.
        return mRenderPipe == null || mRenderPipe.getSplitMode() == 0;
    }

    @Override
    public boolean isMultiChannelDevice() {
        return mWrapper != null && mWrapper.getChannelCount() > 1;
    }

    @Override
    public boolean isSingleChannel() {
        return mWrapper != null && mWrapper.getChannelCount() == 1;
    }

    /**
     * 双向通话: 设备的通话模式为电话模式
     */
    @Override
    public boolean isSupportTwoWayTalk() {
        return mWrapper != null && isPhoneTalkMode(getOptions());
    }

    /**
     * 双光源: 红外与白光可切换
     */
    @Override
    public boolean supportDoubleLight() {
        return mWrapper != null && hasDoubleLight(getOptions());
    }

    static boolean isPhoneTalkMode(Options options) {
        // A null talk mode compares unequal to the constant, so it counts as no two-way talk.
        return TalkModeActivity.TALK_MODE_PHONE.equals(options.getTalkMode(false));
    }

    static boolean hasDoubleLight(Options options) {
        // A null mode list means no double light.
        List<String> modes = options.getIRCutModes();
        return modes != null && modes.contains(LightControlPresenter.DOUBLE_LIGHT_LIGHT);
    }
}
