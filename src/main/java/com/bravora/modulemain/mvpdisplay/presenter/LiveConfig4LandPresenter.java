/*
 * Decides which function buttons the landscape live page shows for one channel: full screen
 * always, plus definition, panorama, light, call or intercom and PTZ, each bound or unbound from
 * the device wrapper and its per-channel options. setArguments resolves the wrapper and the first
 * channel from the bundle. configFunction then sets the whole row, while selectChannel refreshes
 * only the panorama button for the new channel. Talk mode and double light are checked by the
 * static helpers of LiveConfigPresenter, so the portrait and landscape pages decide them the same
 * way.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.mvpdisplay.contact.LiveConfig4LandContact;


/**
 * 直播界面(横屏)的功能配置: 横屏右侧与底部的功能按钮
 */
public class LiveConfig4LandPresenter extends BasePresenter<LiveConfig4LandContact.IView> implements LiveConfig4LandContact.Presenter {

    private DeviceWrapper mWrapper;
    private int mChannel;

    @Override
    public void setArguments(Bundle bundle) {
        // Without a bundle the wrapper stays null, and every later method returns early or answers
        // false.
        if (bundle == null) {
            return;
        }
        mChannel = bundle.getInt("channel", 0);
        mWrapper = LiveConfigPresenter.findWrapper(bundle.getString("uid_key"));
    }

    @Override
    protected void init() {
    }

    @Override
    public void selectChannel(int channel) {
        // The channel is stored even when there is no view or wrapper yet, so a later
        // configFunction uses it.
        mChannel = channel;
        if (getView() == null || mWrapper == null) {
            return;
        }
        if (mWrapper.isPanoramaDev(channel)) {
            getView().bindPanoramaFunction();
        } else {
            getView().unbindPanoramaFunction();
        }
    }

    @Override
    public int getCurrentChannel() {
        return mChannel;
    }

    /**
     * Callers must check mWrapper first, because a null wrapper makes this throw a
     * NullPointerException.
     */
    private Options getOptions() {
        return mWrapper.getDevice().getOptions(mChannel);
    }

    @Override
    public void configFunction() {
        LiveConfig4LandContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        Options options = getOptions();
        view.bindFullScreenFunction();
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
        // Light shows for a double-light device or for one with an LED project option. Unlike the
        // portrait page, no empty placeholder is bound otherwise.
        if (supportDoubleLight() || options.getLedProject() != null) {
            view.bindLightFunction();
        } else {
            view.unbindLightFunction();
        }
        // One of the two talk buttons is always bound: intercom when the device is in phone talk
        // mode, the plain call button otherwise.
        if (isSupportTwoWayTalk()) {
            view.bindCommunicationFunction();
        } else {
            view.bindCallFunction();
        }
        // Boolean.TRUE.equals treats both null and false as no PTZ.
        if (Boolean.TRUE.equals(options.supportPTZ())) {
            view.bindPTZFunction();
        } else {
            view.unbindPTZFunction();
        }
    }

    /**
     * 横屏只显示一个画面, 可以切换清晰度
     */
    @Override
    public boolean canSwitchDefinition() {
        return mWrapper != null;
    }

    @Override
    public boolean isMultiChannelDevice() {
        return mWrapper != null && mWrapper.getChannelCount() > 1;
    }

    @Override
    public boolean isSingleChannel() {
        return mWrapper != null && mWrapper.getChannelCount() == 1;
    }

    @Override
    public boolean isSupportTwoWayTalk() {
        return mWrapper != null && LiveConfigPresenter.isPhoneTalkMode(getOptions());
    }

    @Override
    public boolean supportDoubleLight() {
        return mWrapper != null && LiveConfigPresenter.hasDoubleLight(getOptions());
    }
}
