/*
 * Drives pan-tilt-zoom control, presets, guard position, self-check and gesture settings for one
 * monitoring device or group, identified by a uid. setArguments must run first to resolve the
 * wrapper and device. init then registers the event callback and takes the render pipe from the
 * view's main player. selectChannel sets the camera and PTZ handle that most movement, zoom, focus
 * and preset calls use, and those calls do nothing until a PTZ is set. Preset snapshots go through
 * a player found on first use, and the capture callback matches the result to the pending
 * CaptureRequest by its code.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.device.ptz.PTZ;
import com.dalvafen.bussiness.device.ptz.PTZPreset;
import com.dalvafen.bussiness.device.ptz.PTZPresetCallback;
import com.dalvafen.bussiness.listener.CaptureCallback;
import com.dalvafen.bussiness.player.Player;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.pojo.CaptureRequest;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.ModuleMain;
import com.bravora.modulemain.mvpdisplay.contact.PTZControlContact;

import java.util.List;
import java.util.Random;

public class PTZControlPresenter extends BasePresenter<PTZControlContact.IView> implements PTZControlContact.Presenter {

    public static final String BRIDGE_TAG = "PTZ";
    public static final String BRIDGE_CHANGE_TAG = "PTZ_CHANGE";
    public static final String BRIDGE_VALUE_TAG = "PTZ_VALUE";

    private DeviceWrapper mWrapper;

    private MonitorDevice mDevice;
    private MonitorCamera mCamera;
    private PTZ mPTZ;

    private RenderPipe mRenderPipe;
    protected CaptureRequest mCaptureRequest;

    private Player mPlayer;

    private int mCurrentChannel; // 0 ~ n-1 , n ： supported channel

    /**
     * Channels run from 0, so the initial -1 never equals mCurrentChannel and the first
     * loadPresetIfChanged call always loads.
     */
    private int mLastChannelOfPresetLoaded = -1; // 0 ~ n-1 , n ： supported channel
    /**
     * Null means the setting has not been read yet; isPtzGestureEnable fills it from preferences
     * on first use.
     */
    private Boolean mPtzGestureEnable = null;
    /**
     * Created on first use by getSettingManager and dropped in onDetach.
     */
    private SettingSharePreferencesManager _mSettingManager;

    @Override
    public void setArguments(Bundle args) {
        // The uid is looked up among devices first, then among groups, so it must name one of them
        // before getDevice is called.
        String uid = args.getString("uid_key");
        mWrapper = DeviceListManager.getDefault().findDevice(uid);
        if (mWrapper == null) {
            mWrapper = GroupListManager.getDefault().findGroup(uid);
        }
        mDevice = mWrapper.getDevice();
    }

    @Override
    protected void init() {
        // Registered here so self-check results reach this presenter; onDetach unregisters the
        // same instance.
        if (mDeviceEventCallback != null) {
            mDevice.registerEventCallback(mDeviceEventCallback);
        }

        //get render pipe of the main player
        for (Player player : mDevice.getAttachPlayers(getView().getGLSurfaceView().hashCode())) {
            // Only a type-0 player attached to this view's GL surface (matched by hashCode)
            // supplies the render pipe; if none matches, mRenderPipe stays null, scaling does
            // nothing and panorama detection cannot use the display mode.
            if (player.getType() == 0) {
                mRenderPipe = player.getCurrentRender();
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mDeviceEventCallback != null) {
            mDevice.unregisterEventCallback(mDeviceEventCallback);
        }

        if (_mSettingManager != null) {
            _mSettingManager = null;
        }
    }

    private DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public void onPTZSelfCheckBack(String uid, int channel, int result) {
            // Hides the self-check indicator that selfCheck showed; the view is checked because it
            // may be gone by then.
            super.onPTZSelfCheckBack(uid, channel, result);
            if (getView() != null)
            getView().showHideSelfCheck(false);
        }

        @Override
        public int onRegisterParamGet() {
            return 8;
        }
    };

    @Override
    public void selectChannel(int channel) {
        // The channel index is stored even when no camera exists for it, in which case mCamera and
        // mPTZ keep the previous channel's values.
        mCurrentChannel = channel;
        MonitorCamera camera = mDevice.getCamera(mCurrentChannel);
        if (camera == null) return;
        mCamera = camera;
        mPTZ = mCamera.getPTZ();
    }

    @Override
    public void configSpeed() {
        if (mPTZ != null) {
            int speed = mPTZ.getSpeed();
            // Snaps the speed up to the next of 3, 6 or 8 before showing the dialog: 1 becomes 3,
            // 5 becomes 6, 7 becomes 8, and anything above 8, such as 10, passes unchanged.
            if (speed <= 3) {
                speed = 3;
            } else if (speed <= 6) {
                speed = 6;
            } else if (speed <= 8) {
                speed = 8;
            }
            getView().updateSpeedDialog(speed);
        }
    }

    @Override
    public void moveLeft() {
        if (mPTZ != null)
            mPTZ.moveLeft();
    }

    @Override
    public void moveRight() {
        if (mPTZ != null)
            mPTZ.moveRight();
    }

    @Override
    public void moveUp() {
        if (mPTZ != null)
            mPTZ.moveUp();
    }

    @Override
    public void moveDown() {
        if (mPTZ != null)
            mPTZ.moveDown();
    }

    @Override
    public boolean isSupportZoom() {
        // 仅对于LV产品模型不支持变倍聚焦，其余模型的设备都保留支持的功能；
        return !mWrapper.isLvDevice();
    }

    @Override
    public void zoomIn() {
        if (mPTZ != null)
            mPTZ.zoomIn();
    }

    @Override
    public void zoomOut() {
        if (mPTZ != null)
            mPTZ.zoomOut();
    }

    @Override
    public boolean isSupportFocus() {
        // LV 设备不支持聚焦，与变倍的逻辑保持一致
        return !mWrapper.isLvDevice();
    }

    @Override
    public void focusNear() {
        if (mPTZ != null)
            mPTZ.focusNear();
    }

    @Override
    public void focusFar() {
        if (mPTZ != null)
            mPTZ.focusFar();
    }

    @Override
    public void scaleIn(float... scales) {
        // The first argument picks the direction: 1 zooms in, 0 zooms out and -1 (with no scales)
        // stops scaling.
        if (mRenderPipe != null)
            mRenderPipe.scaleScreen(1, scales);
    }

    @Override
    public void scaleOut(float... scales) {
        if (mRenderPipe != null)
            mRenderPipe.scaleScreen(0, scales);
    }

    @Override
    public void scaleStop() {
        if (mRenderPipe != null)
            mRenderPipe.scaleScreen(-1);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setSpeed(int speed) {
        if (mPTZ != null)
            mPTZ.setupSpeed(speed);
    }

    @Override
    public void stop() {
        if (mPTZ != null)
            mPTZ.stop();
    }

    @Override
    public void loadPresetIfChanged() {
        // Presets are shown only when the channel differs from the last loaded one. The prefix is
        // media key, underscore, channel: key K on channel 2 gives "K_2". Cached presets are shown
        // at once; otherwise they load asynchronously, and nothing is shown if loading fails.
        if (mPTZ != null && mLastChannelOfPresetLoaded != mCurrentChannel) {
            final String prefix = getDeviceMediaKey() + "_" + mCamera.getChannel();
            if (mPTZ.isPresetLoaded()) {
                getView().showPresetResult(mPTZ.getPresets(), prefix);
            } else {
                mPTZ.loadPresets(new PTZPresetCallback() {
                    @Override
                    public void onPresetAvailable(boolean success) {
                        if (success) {
                            PTZControlContact.IView view = getView();
                            if (view != null) {
                                view.showPresetResult(mPTZ.getPresets(), prefix);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void go(int position) {
        if (mPTZ != null)
            mPTZ.go(position);
    }

    @Override
    public void addPreset(int position) {
        if (mPTZ != null)
            mPTZ.addPreset(position);
    }

    @Override
    public PTZPreset addPreset(String name) {
        if (mPTZ != null)
            return mPTZ.addPreset(name);
        else return null;
    }

    @Override
    public int getPresetSize() {
        // Returns 0 when no PTZ is selected or the device holds no preset list.
        List<PTZPreset> presets = mPTZ != null ? mPTZ.getPresets() : null;
        if (mPTZ != null && presets != null) {
            return presets.size();
        }
        return 0;
    }

    @Override
    public void removePreset(int position) {
        if (mPTZ != null)
            mPTZ.removePreset(position);
    }

    @Override
    public int genNextPresetPosition() {
        // Falls back to position 0 when no PTZ is selected.
        if (mPTZ != null)
            return mPTZ.genNextNotExistPosition();
        return 0;
    }

    @Override
    public void capture4Preset() {
        //one-network cloud device can not capture
        if (mWrapper.isOneNetDevice()) return;

        //init Player
        initPlayer();

        if (mPlayer != null) {
            // The snapshot is named after the next free preset position: key K, channel 1 and
            // position 3 give "K_1_3.jpeg", which FileUtil.getPresetImage turns into a full path.
            int space = genNextPresetPosition();
            String path = FileUtil.getPresetImage(getDeviceMediaKey() + "_" + mCamera.getChannel() + "_" + space + ".jpeg");
            mCaptureRequest = new CaptureRequest(path);
            // A random code from 1 to 65536 tags this request so the capture callback can tell it
            // apart. A new capture replaces any pending request, so the result of an earlier one
            // is then ignored.
            mCaptureRequest.code = new Random().nextInt(65536) + 1;
            mCaptureRequest.type = 0;
            mPlayer.capture(path, mCaptureRequest.code, mCurrentChannel);
        }
    }

    @Override
    public boolean checkPresetNameExit(String newName) {
        // A null or empty name never counts as taken; the comparison is exact and case-sensitive.
        if (mPTZ == null || TextUtils.isEmpty(newName)) {
            return false;
        }

        List<PTZPreset> presets = mPTZ.getPresets();
        if (presets == null || presets.isEmpty()) {
            return false;
        } else {
            // 比对名字
            for (PTZPreset preset : presets) {
                if (newName.equals(preset.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isPresetEmpty() {
         // Counts as empty when no PTZ is selected or the list is null or empty.
         if (mPTZ != null) {
            List<PTZPreset> presets = mPTZ.getPresets();
            if (presets == null || presets.isEmpty()) {
                return true;
            }
            return false;
         } else {
             return true;
         }
    }

    @Override
    public String getEseeId() {
        return getRealWrapper().getUID();
    }

    @Override
    public boolean isSupportGuardPosition() {
        // Supported means the device reports a guard-enable value at all, whether true or false.
        Options options = mWrapper.getDevice().getOptions(mCurrentChannel);
        Boolean enable = options.getGuardEnable();
        return enable != null;
    }

    @Override
    public boolean isGuardEnable() {
        // Unboxes the Boolean, so it relies on isSupportGuardPosition being true first.
        return mWrapper.getDevice().getOptions(mCurrentChannel).getGuardEnable();
    }

    @Override
    public int getGuardIndex() {
        Integer guardIndex = mWrapper.getDevice().getOptions(mCurrentChannel).getGuardIndex();
        // -1 signals that the device reported no guard index.
        return guardIndex == null ? -1 : guardIndex.intValue();
    }

    @Override
    public void settingGuard(boolean enable, int index) {
        sendGuardPosition(enable, index);
    }

    @Override
    public boolean isSupportCruise() {
        // Panorama devices never offer cruise; others do when the channel reports a cruise mode.
        return !isPanoramaDevice() && mDevice.getOptions(mCurrentChannel).getPTZCruiseMode(false) != null;

    }

    @Override
    public boolean isSupportSelfCheck() {
        Options options = mWrapper.getDevice().getOptions(mCurrentChannel);
        // All four conditions must hold: not panorama, options present, PTZ reported as supported
        // and true, and not an LV device.
        return !isPanoramaDevice() && options != null && options.supportPTZ() != null && options.supportPTZ() && !mWrapper.isLvDevice();
    }

    @Override
    public boolean isSingleDev() {
        // A group never counts as single, even with one channel.
        return !mWrapper.isGroup() && mWrapper.getChannelCount() == 1;

    }

    @Override
    public void selfCheck() {
        // Looks the camera up again rather than using mCamera; the indicator shown here stays
        // until onPTZSelfCheckBack hides it.
        MonitorCamera camera = mDevice.getCamera(mCurrentChannel);
        if (camera != null) {
            camera.getPTZ().selfCheck();
            getView().showHideSelfCheck(true);
        }
    }

    @Override
    public void speedLevelSetting() {
        if (getView() != null) {
            getView().showSpeedLevelDialog();
        }
    }

    @Override
    public void setPtzGestureEnable() {
        // 状态取反
        mPtzGestureEnable = !isPtzGestureEnable(false);
        getSettingManager().setDeviceEnablePtzGesture(getEseeId(), mPtzGestureEnable);
        // 通知 view 控件更新 ＵＩ状态
        getView().updatePtzGesture(mPtzGestureEnable);
    }

    @Override
    public boolean isPtzGestureEnable(boolean needUpdate) {
        // needUpdate forces a fresh read from preferences even when a value is cached.
        if (mPtzGestureEnable == null || needUpdate) {
            mPtzGestureEnable = getSettingManager().isDeviceEnablePtzGesture(getEseeId());
        }
        return mPtzGestureEnable;
    }

    @Override
    public void neverTipsGestureEnable() {
        // 左右上下滑动提示信息，设为从不显示
        getSettingManager().setAlertPtzGestureTips(mWrapper.getUID(), false);
    }

    @Override
    public boolean isNeverTipsGesture() {
        // The stored flag means "show the tips", so it is inverted; unlike the gesture setting it
        // is keyed by mWrapper's own uid, which for a group is the group's.
        boolean alertPtzGestureTips = getSettingManager().isAlertPtzGestureTips(mWrapper.getUID());
        return !alertPtzGestureTips;
    }

    @Override
    public boolean isMultiChannelDevice() {
        // A device with several channels that isMultiOnSingle reports is not treated as
        // multi-channel.
        return mWrapper.getChannelCount() > 1 && !mWrapper.isMultiOnSingle();
    }

    private boolean isPanoramaDevice() {
        // NVRs, demo devices and groups are never panoramic. Otherwise a model with one of the
        // listed prefixes, or the wrapper's own panorama flag, decides. With no model, a non-zero
        // display mode on the render pipe decides, and with no render pipe the answer is false.
        if (mWrapper.isNVR() || mWrapper.isDemo() || mWrapper.isGroup()) {
            return false;
        } else {
            //this is the device
            String devType = mWrapper.getModel();
            if (devType != null) {
                return devType.startsWith("PO")
                        || devType.startsWith("P1")
                        || devType.startsWith("P2")
                        || devType.startsWith("P3")
                        || devType.startsWith("P4")
                        || devType.startsWith("P6")
                        || mWrapper.isPanoramaDev();
            } else {
                return mRenderPipe != null && mRenderPipe.getDisplayMode() != 0 ? true : false;
            }

        }
    }

    private void initPlayer() {
        // The lookup runs only until a player is found, so the capture callback is added once; if
        // no type-0 player exists yet, later captures retry.
        if (mPlayer == null) {
            List<Player> players = mDevice.getAttachPlayers(getView().getGLSurfaceView().hashCode());
            for (Player player : players) {
                if (player.getType() == 0) {
                    mPlayer = player;
                    break;
                }
            }

            if (mPlayer != null) {
                mPlayer.addCaptureCallback(new CaptureCallback() {
                    @Override
                    public void onCapture(boolean success, int channel, int code) {
                        // Only the pending request's code is accepted, and the request is cleared
                        // after reporting, so a repeated callback with the same code is ignored.
                        if (mCaptureRequest != null && mCaptureRequest.is(code)) {
                            if (getView() != null) {
                                getView().showNewPresetCapture(success, mCaptureRequest.getAbsolutePath());
                            }
                            mCaptureRequest = null;
                        }
                    }
                });
            }
        }
    }

    private String getDeviceMediaKey() {
        DeviceWrapper wrapper = getRealWrapper();
        // IP/DDNS devices are keyed by their numeric device id, all others by eseeid, for both
        // preset prefixes and snapshot names.
        if (wrapper.isIPDDNSDev()) {
            return String.valueOf(wrapper.getInfo().getDevice_id());
        } else {
            return wrapper.getInfo().getEseeid();
        }
    }

    /**
     * get real device's wrapper (handle group extra)
     *
     * @return device wrapper
     */
    private DeviceWrapper getRealWrapper() {
        // For a group, the real wrapper comes from the selected camera's parent device, so
        // selectChannel must have set mCamera first.
        return mWrapper.isGroup() ? (DeviceWrapper) mCamera.getParentDevice().getExtra() : mWrapper;
    }

    private void sendGuardPosition(boolean isChecked, int index) {
        // The current stay time and schedule are sent back unchanged, so only the enable flag and
        // index change; the Integer schedule is unboxed into an int array for the session.
        Options options = mWrapper.getDevice().getOptions(mCurrentChannel);
        if (mWrapper == null) return;

        SetOptionSession session = options.newSetSession();
        int guardTime = options.getGuardStay();
        Integer timeSchedule[] = options.getGuardSchedule();
        int[] schedule = new int[timeSchedule.length];
        for (int i = 0; i < timeSchedule.length; i++) {
            schedule[i] = timeSchedule[i];
        }
        session.enableGuardPosition(isChecked).setGuardIndex(index).setGuardStay(guardTime)
                .setGuardSchedule(schedule).enableCombine(true)
                .addListener((device, result, flag, extra) -> {
                    // On result 0 the PTZ data is fetched again before the view is told, so later
                    // guard reads see the new values.
                    if (result == 0) {
                        if (getView() == null) return;
                        refreshPtzData();
                        getView().updatePtzGuard(index, isChecked);
                    }
                }).commit();
    }

    private void refreshPtzData() {
        Options options = mWrapper.getDevice().getOptions(mCurrentChannel);
        if (mWrapper == null) return;

        // Fetches PTZ manager data using the password and closes the session when it finishes.
        options.newGetSession().usePassword().closeAfterFinish().appendPtzManager().commit();
    }

    private SettingSharePreferencesManager getSettingManager() {
        if (_mSettingManager == null) {
            // Uses the application context and the "setting" preference file; after onDetach a
            // later call creates a new manager.
            _mSettingManager = new SettingSharePreferencesManager(ModuleMain.getInstance().getAppContext(), "setting");
        }
        return _mSettingManager;
    }

}
