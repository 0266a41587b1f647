/*
 * Presenter for one device channel's cloud-storage screen. setArguments must run before init,
 * because init and every later call use the device it resolves. checkCloudStatus loads the
 * account's services, picks the channel's current service and shows its dates. It then reads the
 * device's options, connecting first if needed and resuming on the connected event.
 * syncCloudUploadStatus then turns the device's cloud-upload flag on or off to match whether the
 * channel is bound. bindCloudService and unbindCloudService each pass a server listener and a
 * device-session listener, and most results reach the view through the main-looper handler.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.mvpdisplay.contact.CloudServiceContact;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudServicePresenter extends BasePresenter<CloudServiceContact.IView> implements CloudServiceContact.Presenter {
    private static final String TAG = "CloudServicePresenter";

    private DeviceWrapper mWrapper;
    private MonitorDevice mDevice;
    private MonitorCamera mCamera;
    /**
     * The service whose start time has passed and whose end has not; null until
     * updateCloudServiceStatus finds one, and reset by selectChannel, so bind and unbind then send
     * a null video type.
     */
    private CloudServiceInfo mCloudService;

    private int mChannel;
    private SettingSharePreferencesManager mSettingManager;

    /**
     * Cleared in onDetach so device-session results that arrive late stop touching the view.
     */
    private boolean mEnabled = true;
    /**
     * Set when upload status is requested while the camera is not connected; the connected event
     * consumes it and reruns the check once.
     */
    private boolean mWait4CheckCloudUploadStatus;

    /**
     * Device and server callbacks post here before touching the view; onDetach removes every
     * pending runnable.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public void onConnectChanged(MonitorDevice device, final int status, int connectCount) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case 0:
                            getView().showDeviceConnecting();
                            break;

                        // Status 6 is treated as connected. The flag is cleared before the rerun
                        // so that, if the camera is still not connected, checkConnection can set
                        // it again.
                        case 6:
                            getView().showDeviceConnected();
                            if (mWait4CheckCloudUploadStatus) {
                                mWait4CheckCloudUploadStatus = false;
                                getDeviceCloudUploadStatus();
                            }
                            break;

                        // These four codes all lead to the same generic connection-failure view.
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            getView().showDeviceConnectFailed();
                            break;

                        case 10:
                            getView().showDeviceAuthFailed();
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public int onRegisterParamGet() {
            return 1;
        }
    };

    @Override
    public void setArguments(Bundle args) {
        // These keys match the ones getCloudOrderBundle and getCloudStoreBundle write. A missing
        // "channel" reads as 0 (the Bundle default). A uid not found in the device list throws, so
        // the presenter never holds a null wrapper.
        String uid = args.getString("uid_key");
        int channel = args.getInt("channel");

        mWrapper = DeviceListManager.getDefault().findDevice(uid);
        if (mWrapper == null) {
            throw new IllegalArgumentException();
        }
        mDevice = mWrapper.getDevice();

        selectChannel(channel);
    }

    @Override
    protected void init() {
        // Needs mDevice from setArguments; the callback stays registered until onDetach.
        mDevice.registerEventCallback(mDeviceEventCallback);
        getView().showDeviceInfo(mWrapper.getInfo().getNickname(), mChannel, mWrapper.getChannelCount());

        getView().getLogger().setDeviceId(mWrapper.getUID());
        getView().getLogger().setChannelCount(mWrapper.getChannelCount());

        // The "setting" store is used only by unbindCloudService, to record a per-channel flag.
        mSettingManager = new SettingSharePreferencesManager(getContext().getApplicationContext(), "setting");
    }

    @Override
    public void onDetach() {
        // Disabling first makes any callback already running bail out; queued runnables are then
        // dropped before the base class detaches.
        mEnabled = false;
        mDevice.unregisterEventCallback(mDeviceEventCallback);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void selectChannel(int channel) {
        mChannel = channel;
        mCamera = mDevice.getCamera(channel);
        // Clearing the service means checkCloudStatus must run again for the new channel before
        // bind or unbind can send its video type.
        mCloudService = null;
    }

    @Override
    public void configChannelOption() {
        // Collects the channels the account has bought cloud for; the view gets the current
        // channel, the total count and that list.
        List<Integer> channels = new ArrayList<>();
        for (int channel = 0; channel < mDevice.getChannelCount(); ++channel) {
            if (mWrapper.getCloud().hasBought(channel)) {
                channels.add(channel);
            }
        }
        getView().showChannelConfig(mChannel, mDevice.getChannelCount(), channels);
    }

    @Override
    public void checkCloudStatus() {
        // Success needs result 1 and at least one service; for example, result 1 with a count of 0
        // takes the failure branch. On success both follow-up steps run directly on the listener's
        // thread, and each does its own posting.
        mWrapper.getCloud().loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer result, CloudServiceInfoList info, IOException ex) {
                CloudServiceContact.IView v = getView();
                if (v == null) return;
                v.dismissLoading();

                if (result == 1 && info.getCount() > 0) {
                    updateCloudServiceStatus();
                    getDeviceCloudUploadStatus();
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;
                            getView().showLoadDataFailed();
                            getView().showToast(SrcStringManager.SRC_get_serviceList_failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Walks the channel's services, removes the expired ones from the returned list, and keeps the
     * last one that has already started as mCloudService. It also tracks the earliest start and
     * latest end of what remains, then posts both to the view.
     */
    private void updateCloudServiceStatus() {
        List<CloudServiceInfo> services = mWrapper.getCloud().getChannelServices(mChannel);
        if (services == null) return;
        long minStartTime = 0;
        long maxEndTime = 0;
        final long currentTime = System.currentTimeMillis();
        Iterator<CloudServiceInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
            CloudServiceInfo service = iterator.next();
            // Service times are in seconds; the 1000L factor makes the multiplication long, so
            // large second values do not overflow int.
            long startTime = service.getCloud_starttime() * 1000L;
            long endTime = service.getCloud_endtime() * 1000L;
            // Example: an end of 1000 s is 1000000 ms, which is below a current time of 2000000
            // ms, so that service is removed.
            if (endTime < currentTime) {
                iterator.remove();
            } else {
                // If several services are active, the last one in iteration order wins.
                if (startTime <= currentTime) {
                    mCloudService = service;
                }

                // Zero means not yet set, so a zero start never sticks. Example: starts 0 then
                // 5000 give 0 after the first step and 5000 after the second.
                if (minStartTime == 0) {
                    minStartTime = startTime;
                } else if (startTime > 0) {
                    minStartTime = Math.min(minStartTime, startTime);
                }

                // Both bounds stay 0 when no unexpired service remains, and that is what the
                // interval view then receives.
                maxEndTime = Math.max(maxEndTime, endTime);
            }
        }

        final long finalMinStartTime = minStartTime, finalMaxEndTime = maxEndTime;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showCloudInterval(finalMinStartTime, finalMaxEndTime);

                if (mCloudService != null) {
                    // Integer days remaining plus 1, so a partial day counts as a whole day.
                    // Example: an end 90000 s after now gives 90000/86400 = 1, plus 1 = 2.
                    // totalDays does the same with the latest end: 200000000 ms ahead becomes
                    // 200000 s, then 2, then 3.
                    int expireDays = (mCloudService.getCloud_endtime() - (int) (currentTime / 1000)) / 86400 + 1;
                    int totalDays = (int)((finalMaxEndTime - currentTime)/ 1000) / 86400 + 1;
                    getView().showCloudInfo(mCloudService.getCloud_name(), mCloudService.getCloud_days(), expireDays, totalDays);
                    showGuidanceIfIsFirstTimeComeHere();
                }
            }
        });
    }

    private void showGuidanceIfIsFirstTimeComeHere() {
        // A true flag means the guidance has not been shown yet; it is cleared after showing, so
        // the guidance appears once.
        boolean isCloudServiceFirstTiped = HabitCache.getCloudServiceFirstTips();
        if (isCloudServiceFirstTiped) {
            getView().showGuidance();
            HabitCache.setKeyCloudServiceFirstTips(false);
        }
    }

    /**
     * Returns true only when already connected. Otherwise it marks the deferred check and starts a
     * connection unless one is already in progress, so repeated calls do not start a second
     * attempt.
     */
    private boolean checkConnection() {
        if (mCamera.isConnected()) {
            return true;
        }
        mWait4CheckCloudUploadStatus = true;
        if (!mCamera.isConnecting()) {
            mCamera.connect();
        }
        return false;
    }

    private void getDeviceCloudUploadStatus() {
        if (!checkConnection()) {
            return;
        }

        // Reads device info and the OSS cloud setting with a 15 s timeout, and closes the session
        // when done. Extra sections are appended below before commit. Only a zero code leads on to
        // syncing.
        GetOptionSession session = mCamera.getOptions().newGetSession()
                .usePassword()
                .setTimeout(15000)
                .closeAfterFinish()
                .appendDeviceInfo()
                .appendOSSCloudSetting()
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int code, int channelIndex, int attachCode) {
                        final CloudServiceContact.IView view = getView();
                        // After detach, or without a view, the result is ignored; a nonzero code
                        // ends without feedback.
                        if (!mEnabled || view == null) return;

                        if (code != 0) {
                            return;
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                syncCloudUploadStatus();
                            }
                        });
                    }
                });

        // Non-NVR devices also fetch mode, system-operation and alarm settings, which back the
        // isMotionEnabled read in checkMotionStatusWhetherOpen.
        if (!mWrapper.isNVR()) {
            session.appendModeSetting().appendSystemOperation(false).appendAlarmSetting();
        }

        // Multi-channel touch NVRs and gateways also fetch channel info and status, which back the
        // per-channel type and PIR reads.
        if (mDevice.getChannelCount() > 1 && (mWrapper.isTouchNVR() || mWrapper.isGateway())) {
            session.appendChannelInfo().appendChannelStatus();
        }

        session.commit();
    }

    /**
     * Decides enableOption from the bound state and the device flag. Bound with the flag false
     * sends true; unbound with the flag true sends false; any agreement sends nothing. A null
     * option value returns early without sending.
     */
    private void syncCloudUploadStatus() {
        Options options = mDevice.getOptions();

        Boolean enableOption = null;
        if (mWrapper.getCloud().hasBound(mChannel)) {
            Integer optionDirection = options.getChannelCloudType(mChannel);
            // With no cloud type reported, it returns before the view or logger is updated.
            if (optionDirection == null) return;
            switch (optionDirection) {
                case 0:
                case 2:
                    // For cloud types 0 and 2 this only raises a non-mandatory prompt; its return
                    // value is not used.
                    checkMotionStatusWhetherOpen(false);
                    break;

                default:
                    break;
            }

            // The logged channel status is 1 for bound and 0 for unbound.
            getView().getLogger().setChannelStatus(mChannel, 1);
            getView().showCloudUploadStatus(true);

            Boolean uploadResult = options.isChannelCloudEnabled(mChannel);
            // A null here means the device does not report the flag.
            if (uploadResult == null) return;
            if (!uploadResult) {
                enableOption = true;
            }
        } else {
            getView().getLogger().setChannelStatus(mChannel, 0);
            getView().showCloudUploadStatus(false);

            Boolean uploadResult = options.isChannelCloudEnabled(mChannel);
            if (uploadResult == null) return;
            if (uploadResult) {
                enableOption = false;
            }
        }

        // A set session goes out only on a mismatch and only when a current service supplies the
        // video type.
        if (enableOption != null && mCloudService != null) {
            mCamera.getOptions()
                    .newSetSession()
                    .usePassword()
                    .closeAfterFinish()
                    .setTimeout(15000)
                    .enableChannelCloudUpload(enableOption, mChannel, mCloudService.getCloud_video())
                    .commit();
        }
    }

    /**
     * Called after a bind with video type 0. It re-reads mode and alarm settings, plus channel
     * data when there is more than one channel, then either prompts for motion or PIR or reports
     * the bind as done.
     */
    private void getMotionStatus2CheckWhetherOpen() {
        GetOptionSession session = mCamera.getOptions().newGetSession()
                .usePassword()
                .closeAfterFinish()
                .setTimeout(15000)
                .appendDeviceInfo()
                .appendModeSetting()
                .appendSystemOperation(false)
                .appendAlarmSetting();

        if (mDevice.getChannelCount() > 1) {
            session.appendChannelInfo().appendChannelStatus();
        }

        session.addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, final int code, int channelIndex, int attachCode) {
                final CloudServiceContact.IView view = getView();
                if (!mEnabled || view == null) return;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loading stays visible while a service-list load is still running.
                        if (!mWrapper.getCloud().isServicesLoading()) {
                            view.dismissLoading();
                        }

                        // A failed read still reports the bind result and logs 1; only the prompt
                        // check is skipped.
                        if (code != 0) {
                            view.showBindCloudResult(true, true);
                            view.getLogger().setChannelChangeStatus(mChannel, 1);
                            return;
                        }

                        // When a prompt is shown, it replaces the final bind result.
                        if (checkMotionStatusWhetherOpen(true)) {
                            return;
                        }

                        view.showBindCloudResult(true, true);
                        view.getLogger().setChannelChangeStatus(mChannel, 1);
                    }
                });
            }
        }).commit();
    }

    /**
     * Returns true only when it showed a prompt. One channel prompts when motion is explicitly
     * reported off, and a null value means no prompt. With more channels, it prompts for a channel
     * whose type contains "BATTERY_IPC" and whose PIR status is 1. The mandatory flag is passed
     * through to the view.
     */
    private boolean checkMotionStatusWhetherOpen(boolean mandatory) {
        Options options = mDevice.getOptions();

        if (mDevice.getChannelCount() == 1) {
            Boolean handleResult = options.isMotionEnabled(false);
            if (handleResult != null && !handleResult) {
                getView().showOpenMotionManually(mandatory);
                return true;
            }
        } else {
            String devType = options.getChannelDevType(mChannel);
            Integer status = options.getChannelPIRStatus(mChannel);
            // Defaulting the missing values means absent data never triggers a prompt.
            if (devType == null) devType = "";
            if (status == null) status = 0;
            if (devType.contains("BATTERY_IPC") && status == 1) { // battery channel: ask the user to turn on PIR manually
                getView().showOpenChannelPIRManually(mChannel, mandatory);
                return true;
            }
        }

        return false;
    }


    @Override
    public void bindCloudService() {
        // The server listener handles only failure (result other than 1); on success the outcome
        // comes from the device-session listener. The video type comes from mCloudService, or null
        // if there is none.
        mWrapper.getCloud().operate(true, mChannel, true,
                mCloudService == null ? null : mCloudService.getCloud_video(),
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo baseInfo, IOException ex) {
                        CloudServiceContact.IView view = getView();
                        if (view == null) return;

                        if (result != 1) {
                            view.dismissLoading();
                            view.showBindCloudResult(false, true);
                            view.getLogger().setChannelChangeStatus(mChannel, 0);
                        }
                    }
                }, new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int code, int channelIndex, int attachCode) {
                        final CloudServiceContact.IView view = getView();
                        if (!mEnabled || view == null) return;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success with video type 0, loading stays up while the motion
                                // check runs; other video types finish at once. If mCloudService
                                // is null, no result is shown, but the log is still written.
                                if (code == 0) {
                                    if (mCloudService != null) {
                                        if (mCloudService.getCloud_video() == 0) {
                                            getMotionStatus2CheckWhetherOpen();
                                            view.showBindCloudResult(true, false);
                                        } else {
                                            view.dismissLoading();
                                            view.showBindCloudResult(true, true);
                                        }
                                    }
                                } else {
                                    view.dismissLoading();
                                    view.showBindCloudResult(false, true);
                                }
                                // The logged value follows the channel's resulting bind state: 1
                                // after a successful bind, 0 after a failed one.
                                view.getLogger().setChannelChangeStatus(mChannel, code == 0 ? 1 : 0);
                            }
                        });
                    }
                });
    }

    @Override
    public void unbindCloudService() {
        // Mirrors bindCloudService; here a server failure is posted and logged as 1, since the
        // channel stays bound.
        mWrapper.getCloud().operate(false, mChannel, true,
                mCloudService == null ? null : mCloudService.getCloud_video(),
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo baseInfo, IOException ex) {
                        final CloudServiceContact.IView view = getView();
                        if (view == null) return;

                        if (result != 1) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.showUnbindCloudResult(false);
                                    view.getLogger().setChannelChangeStatus(mChannel, 1);
                                }
                            });
                        }
                    }
                }, new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int code, int channelIndex, int attachCode) {
                        final CloudServiceContact.IView view = getView();
                        if (view == null) return;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showUnbindCloudResult(code == 0);
                                view.getLogger().setChannelChangeStatus(mChannel, code == 0 ? 0 : 1);

                                if (code == 0) {
                                    // The key is the uid, '#', then the channel number (channel 2
                                    // gives "<uid>#2"). It is checked first so the flag is written
                                    // only when not already set.
                                    if (mSettingManager != null && !mSettingManager.isTipCloudClose(
                                            mWrapper.getUID() + "#" + mChannel)) {
                                        mSettingManager.setTipCloudClose(
                                                mWrapper.getUID() + "#" + mChannel, true);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Bundle getCloudOrderBundle() {
        Bundle args = new Bundle();
        args.putString("uid_key", mWrapper.getUID());
        args.putInt("channel", mChannel);
        // The order and store bundles carry the keys setArguments reads and differ only in the
        // "from" value, 15 here and 13 below.
        args.putInt("from", 15);
        return args;
    }

    @Override
    public Bundle getCloudStoreBundle() {
        Bundle args = new Bundle();
        args.putString("uid_key", mWrapper.getUID());
        args.putInt("channel", mChannel);
        args.putInt("from", 13);
        return args;
    }

    @Override
    public int getCurrentConfigChannel() {
        return mChannel;
    }

    @Override
    public void checkCloudRebind() {
        // The load result and exception are not inspected; the dialog choice rests only on
        // getIdleServices, read on the main thread.
        mWrapper.getCloud().loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer result, CloudServiceInfoList info, IOException ex) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return;
                        List<CloudServiceInfo> idleServices = mWrapper.getCloud().getIdleServices();
                        // A null or empty idle list shows the no-cloud dialog; otherwise the
                        // migration dialog gets the wrapper and the channel.
                        if (idleServices == null || idleServices.isEmpty()) {
                            getView().showNoCloudDialog(mChannel);
                        } else {
                            getView().showMigrationDialog(mWrapper, mChannel);
                        }
                    }
                });
            }
        });
    }

}
