/*
 * Controls a channel's lighting from a panel in one of two modes chosen by the double_light
 * argument. Lamp mode works through the LED product, on/off and brightness options; double-light
 * mode works through the device's IR-cut mode. setArguments resolves the device wrapper, init
 * fills the view from cached options, and setEnabled refreshes from the device when the panel
 * opens. Each switch command commits a set session and updates the view straight away, without
 * waiting for a result. NVRs at version 0208090c or later, and gateways or touch NVRs allowed by
 * build flags, take a per-channel path where mSwitchByHand keeps a pending query from overwriting
 * a manual choice.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.mvpdisplay.contact.LightControlContact;

public class LightControlPresenter extends BasePresenter<LightControlContact.IView> implements LightControlContact.Presenter {

    public static final String BRIDGE_TAG = "Light";
    public static final String BRIDGE_VALUE_TAG = "Light_Value";

    /**
     * Resolved once in setArguments. The methods here use it without a null check, so it must be
     * found before init.
     */
    private DeviceWrapper mWrapper;

    /**
     * Created in init and cleared in onDetach. Posting code checks it for null, so results that
     * arrive after detach are dropped.
     */
    private Handler mHandler;

    private boolean mIsDoubleLight = false;
    private int mChannel;
    /** 监测命令执行过程中是否被回调关闭页面 */
    private boolean mEnabled;
    /** 双光灯切换时一致渲染逻辑 */
    private volatile boolean mSwitchByHand;

    /**
     * Lamp product values: auto is sent to the device, while intelligent is only passed to the
     * view.
     */
    public static final String LIGHT_INTELLIGENT = "intelligent";
    public static final String LIGHT_STANDARD = "standard";
    public static final String LIGHT_AUTO = "auto";

    /**
     * IR-cut modes sent in double-light mode: turnOn sets ir, turnOff sets light and auto sets
     * smart.
     */
    public static final String DOUBLE_LIGHT_LIGHT = "light";
    public static final String DOUBLE_LIGHT_SMART = "smart";
    public static final String DOUBLE_LIGHT_IR = "ir";

    @Override
    public void setArguments(Bundle arguments) {
        String uid = arguments.getString("uid_key");
        // double_light fixes the mode for the presenter's whole life, and the channel defaults to
        // 0.
        mIsDoubleLight = arguments.getBoolean("double_light", false);
        mChannel = arguments.getInt("channel", 0);

        // A group's uid is found in the group list.
        mWrapper = DeviceListManager.getDefault().findDevice(uid);
        if (mWrapper == null) {
            mWrapper = GroupListManager.getDefault().findGroup(uid);
        }
    }

    @Override
    protected void init() {
        mHandler = new Handler(Looper.getMainLooper());

        MonitorDevice device = mWrapper.getDevice();
        Options options = device.getOptions();
        if (!mIsDoubleLight) {
            // Missing option values fall back to 0 or an empty product, so the view always gets
            // non-null arguments.
            Integer count = options.getLedChannelCount();
            Integer project = options.getLedProject();
            boolean isEnabled = options.isLedEnabled();
            String product = options.getLedProduct();
            Integer adjustValue = null;
            // Brightness is the first non-null value among LED channels 1 to 3; e.g. channel 1
            // unset and channel 2 at 40 gives 40. Only channel 1 is written back by adjust.
            for (int channel = 1; channel < 4; channel++) {
                Integer tmp = options.getLedChannelValue(channel);
                if (tmp != null) {
                    adjustValue = tmp;
                    break;
                }
            }

            if (count == null) {
                count = 0;
            }
            if (project == null) {
                project = 0;
            }
            if (product == null) {
                product = "";
            }
            if (adjustValue == null) {
                adjustValue = 0;
            }

            getView().initLampLight(count, project, product, isEnabled, adjustValue);
        } else {
            // On the per-channel path the cached IR-cut mode is shown, or ir when none is cached,
            // and smart is always offered.
            if ((mWrapper.isNVR() && mWrapper.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
                String product = options.getIRCutMode(false);
                if (!TextUtils.isEmpty(product)) {
                    getView().initDoubleLight(product, true);
                    return;
                }
                getView().initDoubleLight(DOUBLE_LIGHT_IR, true);
                return;
            }
            String product = options.getIRCutMode(false);
            // Other devices offer smart depending on the reported mode list.
            getView().initDoubleLight(product, isDoubleLightSupportSmart(options));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Opening the panel refreshes state. Closing it only clears mSwitchByHand, so a query from
        // the next opening may update the view again; mEnabled lets queries still in flight see
        // that the panel is closed.
        if (enabled) {
            Options options = mWrapper.getDevice().getOptions();
            if (mIsDoubleLight) {
                if ((mWrapper.isNVR() && mWrapper.isGreaterOrEqualVersion("0208090c"))
                        || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway())
                        || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
                    Integer managerChannel = options.getChannelManagerChannel();
                    // The channel-manager query runs only when the cache holds another channel or
                    // none, e.g. cached channel 2 while mChannel is 1.
                    if (managerChannel == null || managerChannel != mChannel) {
                        getCurrentChannelLightMode(options);
                    }
                } else {
                    // Other double-light devices re-read device info, mode settings and
                    // capabilities, then show the IR-cut mode on the main thread whatever the
                    // result code is.
                    options.newGetSession().usePassword().closeAfterFinish()
                            .appendDeviceInfo()
                            .appendModeSetting()
                            .appendCapabilitySet()
                            .addListener(new OptionSessionCallback() {
                                @Override
                                public void onSessionListener(final MonitorDevice device, final int code, int session, int type) {
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showDoubleLight(device.getOptions().getIRCutMode(false));
                                            }
                                        });
                                    }
                                }
                            }).commit();
                }
            } else {
                Integer count = options.getLedChannelCount();
                boolean isEnabled = options.isLedEnabled();
                String mode = options.getLedProduct();

                if (count == null) {
                    count = 0;
                }
                if (mode == null) {
                    mode = "";
                }
                if (getView() == null) {
                    return;
                }
                // The third argument tells the view whether any LED channels exist.
                getView().showLampLight(mode, isEnabled, count != 0);
            }
        } else {
            mSwitchByHand = false;
        }
    }

    @Override
    public void turnOn() {
        MonitorDevice device = mWrapper.getDevice();
        Options options = device.getOptions();
        if (mIsDoubleLight) {
            if ((mWrapper.isNVR() && mWrapper.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
                // Set before the commit so that a channel query still pending drops its result and
                // does not put the old mode back on screen.
                mSwitchByHand = true;
                // The per-channel path adds skipMatchExistsGettingField and
                // enableChannelSetting(mChannel) so the selected channel is addressed.
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true)
                        .skipMatchExistsGettingField()
                        .setIRCutMode(DOUBLE_LIGHT_IR)
                        .enableChannelSetting(mChannel).commit();
            } else {
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true)
                        .setIRCutMode(DOUBLE_LIGHT_IR).commit();
            }
            // The view is updated before the device answers.
            getView().showDoubleLight(DOUBLE_LIGHT_IR);
        } else {
            String product = options.getLedProduct();
            if (product == null) {
                product = "";
            }
            // Turning on keeps infrared enabled and re-sends the current product only when one is
            // known, so an empty product is never written.
            SetOptionSession session = options.newSetSession().usePassword().closeAfterFinish()
                    .enableCombine(true).enableLamp(true)
                    .enableInfraredLamp(true);
            if (!TextUtils.isEmpty(product)) {
                session.setLedProduct(product);
            }
            session.commit();
            Integer ledCount = options.getLedChannelCount();
            getView().showLampLight(product, true, ledCount != null && ledCount != 0);
        }
    }

    @Override
    public void turnOff() {
        Options options = mWrapper.getDevice().getOptions();
        if (mIsDoubleLight) {
            if ((mWrapper.isNVR() && mWrapper.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
                mSwitchByHand = true;
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true).skipMatchExistsGettingField()
                        .setIRCutMode(DOUBLE_LIGHT_LIGHT)
                        .enableChannelSetting(mChannel).commit();
            } else {
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true).setIRCutMode(DOUBLE_LIGHT_LIGHT)
                        .commit();
            }
            getView().showDoubleLight(DOUBLE_LIGHT_LIGHT);
        } else {
            String product = options.getLedProduct();
            if (product == null) {
                product = "";
            }
            // Turning off differs from turning on only by enableLamp(false); infrared stays
            // enabled.
            SetOptionSession session = options.newSetSession().usePassword().closeAfterFinish()
                    .enableCombine(true).enableLamp(false)
                    .enableInfraredLamp(true);
            if (!TextUtils.isEmpty(product)) {
                session.setLedProduct(product);
            }
            session.commit();
            Integer ledCount = options.getLedChannelCount();
            getView().showLampLight(product, false, ledCount != null && ledCount != 0);
        }
    }

    @Override
    public void auto() {
        MonitorDevice device = mWrapper.getDevice();
        Options options = device.getOptions();
        if (mIsDoubleLight) {
            if ((mWrapper.isNVR() && mWrapper.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
                mSwitchByHand = true;
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true)
                        .skipMatchExistsGettingField()
                        .setIRCutMode(DOUBLE_LIGHT_SMART)
                        .enableChannelSetting(mChannel).commit();
            } else {
                options.newSetSession().usePassword().closeAfterFinish()
                        .enableCombine(true)
                        .setIRCutMode(DOUBLE_LIGHT_SMART).commit();
            }
            getView().showDoubleLight(DOUBLE_LIGHT_SMART);
        } else {
            // Auto sets product auto with the lamp on and infrared off.
            options.newSetSession().usePassword().closeAfterFinish()
                    .enableCombine(true).setLedProduct(LIGHT_AUTO)
                    .enableLamp(true).enableInfraredLamp(false).commit();
            Integer ledCount = options.getLedChannelCount();
            getView().showLampLight(LIGHT_AUTO, true, ledCount != null && ledCount != 0);
        }
    }

    @Override
    public void intelligent() {
        MonitorDevice device = mWrapper.getDevice();
        Options options = device.getOptions();
        // Intelligent sends product auto with the lamp off and infrared on, without enableCombine,
        // and tells the view intelligent rather than auto.
        options.newSetSession().usePassword().closeAfterFinish()
                .setLedProduct(LIGHT_AUTO).enableLamp(false)
                .enableInfraredLamp(true).commit();
        Integer ledCount = options.getLedChannelCount();
        getView().showLampLight(LIGHT_INTELLIGENT, true, ledCount != null && ledCount != 0);
    }

    @Override
    public void adjust(int value) {
        MonitorDevice device = mWrapper.getDevice();
        Options options = device.getOptions();
        // Writes brightness to LED channel 1 only, and the view is not updated here.
        options.newSetSession().usePassword().closeAfterFinish()
                .setLedChannelValue(1, value).commit();
    }

    @Override
    public boolean isDoubleLight() {
        return mIsDoubleLight;
    }

    @Override
    public void selectChannel(int mChannel) {
        // Negative channels are ignored, so the previous selection stays.
        if (mChannel >= 0) {
            this.mChannel = mChannel;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mHandler != null) {
            // Removing all posted runnables and nulling the handler stops session results from
            // reaching the view after detach.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 获取当前通道光模式
     * @param options Options
     */
    private void getCurrentChannelLightMode(Options options) {
        // Asks for the IR-cut mode and channel-manager data of mChannel. The result is dropped
        // when the view is gone, the panel is closed, or the user has switched by hand since the
        // panel last opened; otherwise a successful, non-empty mode is shown on the main thread.
        options.newGetSession().usePassword()
                .closeAfterFinish()
                .appendModeSettingWithIRCutMode()
                .appendChannelManager(mChannel)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(final MonitorDevice device, final int resultCode, int operationCode, int session) {
                        if (getView() == null || !mEnabled) {
                            return;
                        }
                        if (!mSwitchByHand) {
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultCode == 0) {
                                            String product = device.getOptions().getIRCutMode(false);
                                            if (!TextUtils.isEmpty(product)) {
                                                getView().showDoubleLight(product);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).commit();
    }

    /**
     * A missing or empty mode list is taken as supporting smart; otherwise smart must be listed.
     * Lamp mode always returns false.
     */
    private boolean isDoubleLightSupportSmart(Options options) {
        if (isDoubleLight()) {
            if (options == null || options.getIRCutModes() == null || options.getIRCutModes().isEmpty()) {
                return true;
            }
            return options.getIRCutModes().contains(DOUBLE_LIGHT_SMART);
        } else {
            return false;
        }
    }

}
