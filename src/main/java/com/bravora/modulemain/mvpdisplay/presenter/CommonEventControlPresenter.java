/*
 * Presents recorded-event playback for one device channel: it connects the camera, reads device
 * options, searches one day's records and plays them through a DevicePlayer bound to the view's
 * surface. A search runs through beforeSearch's checks, then uses the camera's cached events or a
 * new SearchSession. A play request runs through dormancy, TF card, network and connection checks,
 * then sets playback properties and arms a TimeoutManager task that ends playback. When the camera
 * is not yet connected, the requested time is parked in mTime2Search or mTime2Play and the
 * connection callback resumes it. init must run before setEnabled, and onDetach undoes init's
 * registrations.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.event.SearchSession;
import com.dalvafen.bussiness.device.event.SearchSessionCallback;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.Player;
import com.dalvafen.bussiness.player.listener.FrameResultListener;
import com.dalvafen.bussiness.player.listener.OnPlayErrorListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.TimeoutManager;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.mvpdisplay.contact.EventControlContact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonEventControlPresenter extends BaseDisplayPresenter<EventControlContact.IView> implements EventControlContact.Presenter,
        FrameResultListener, OnPlayErrorListener, TimeoutManager.TimeoutCallback {

    /**
     * Delay before the battery-reconnect tip is shown: 10 × 1000 = 10,000 ms after
     * reconnectAndPlay; a later connection callback with state 15 removes the pending tip.
     */
    private static final long DELAY_TO_RECONNECT_BATTERY_TIPS = 10 * 1000L;
    /**
     * Search time parked by checkConnection while the camera connects; 0 means nothing is pending.
     * It is read again inside runnables posted from the device callback.
     */
    private volatile long mTime2Search = 0;
    /**
     * Play time parked by checkConnection while the camera connects; 0 means nothing is pending,
     * and the value is cast to int when it is replayed.
     */
    private volatile long mTime2Play = 0;
    /**
     * One-shot flag: checkOption fetches the TF card options only while this is true. A
     * "no_tfcard" status also clears it, so a missing card never causes a refetch.
     */
    private boolean mCheckAgainTfCard = true;
    private Handler mHandler;
    private Runnable mReconnectBatteryTipsRunnable;
    /**
     * Makes syncTime send the phone time to the device at most once per presenter.
     */
    private boolean mSyncTime;

    /**
     * Listens to the device's connection changes; init registers it and onDetach unregisters it.
     */
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public void onConnectChanged(final MonitorDevice monitorDevice, final int state, final int channel) {
            final EventControlContact.IView view = getView();
            if (view == null) {
                return;
            }
            // On state 6 the connection is finished: dormancy is cleared even when the presenter
            // is disabled, but pending work resumes only when it is enabled.
            if (state == 6) {
                view.getLogger().connectFinish();
                mWrapper.getDisplay().getCache().setDormancy(false);
                if (!isEnabled()) {
                    return;
                }
                // A pending search takes precedence over a pending play; only one of the two is
                // resumed per callback.
                if (mTime2Search > 0) {
                    view.getGLSurfaceView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is checked again on the view thread because onDetach may
                            // have reset it to 0 after this runnable was posted.
                            if (mTime2Search <= 0) {
                                return;
                            }
                            searchSameDayRecord(mTime2Search);
                            mTime2Search = 0;
                        }
                    });
                } else if (mTime2Play > 0) {
                    view.getGLSurfaceView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTime2Play <= 0) {
                                return;
                            }
                            startPlay((int) mTime2Play);
                            mTime2Play = 0;
                        }
                    });
                } else if (mPlayer != null) {
                    boolean playing = (boolean) mPlayer.getProperty().get("PROP_PLAYBACK_STATE");
                    if (!playing && isEnabled()) {
                        view.getGLSurfaceView().post(new Runnable() {
                            @Override
                            public void run() {
                                EventControlContact.IView view = getView();
                                if (view == null) {
                                    return;
                                }
                                view.hideErrorPrompt();
                                view.showPlayButton();
                            }
                        });
                    }
                }
                // After any state 6 connection, options are fetched again to refresh battery, time
                // sync and TF card logging.
                view.getGLSurfaceView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            performGetDeviceOption();
                        }
                    }
                });
            } else if (state == 15) {
                // State 15 cancels the delayed battery-reconnect tip scheduled by
                // reconnectAndPlay, then logs stream success.
                if (mReconnectBatteryTipsRunnable != null) {
                    mHandler.removeCallbacks(mReconnectBatteryTipsRunnable);
                }
                view.getLogger().streamSuccess();
            }
        }

        @Override
        public int onRegisterParamGet() {
            return 3;
        }
    };
    /**
     * Tag of the TimeoutManager task armed by startPlay; -1 means no task, and onTimeout ignores
     * callbacks while it is -1.
     */
    private volatile int mPlayBackDoneTimeTag = -1;
    private boolean mHardwareEnabled = false;
    /**
     * Receiver for local "DEVICE_OPTION_CHANGED" broadcasts; it is non-null only between init and
     * onDetach.
     */
    private OptionBroadcast mBroadcast;

    @Override
    protected void init() {
        // Registers for connection events, then reuses the first type-1 player already attached to
        // this surface (matched by its hashCode), keeping its render pipe and calling reuse.
        mDevice.registerEventCallback(mDeviceEventCallback);
        GLSurfaceViewOrg surface = getView().getGLSurfaceView();
        int code = surface.hashCode();
        for (Player player : mDevice.getAttachPlayers(code)) {
            if (player.getType() == 1) {
                mPlayer = (DevicePlayer) player;
                mRenderPipe = mPlayer.getCurrentRender();
                mPlayer.reuse();
                break;
            }
        }

        // If no such player exists, a new playback player is created for the same surface code and
        // bound to the surface to get the render pipe.
        if (mPlayer == null) {
            mPlayer = (DevicePlayer) mDevice.createPlaybackPlayer(code);
            mRenderPipe = mPlayer.bindSurfaceView(surface);
        }

        getView().onRenderInit(mRenderPipe);

        // Hardware decoding is read once here and applied only in setEnabled, for single-channel
        // devices.
        mHardwareEnabled = new SettingSharePreferencesManager(getContext(), "setting").isEnableHWDecoder();

        // The Handler is tied to the Looper of the thread running init; option callbacks post to
        // it so their UI work runs there.
        mHandler = new Handler();

        mBroadcast = new OptionBroadcast();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcast, new IntentFilter("DEVICE_OPTION_CHANGED"));
    }


    @Override
    public void onDetach() {
        // Teardown removes the timeout task and clears parked times, so no resumed search or play
        // fires after detach.
        if (mPlayBackDoneTimeTag != -1) {
            TimeoutManager.getInstance().removeTask(mPlayBackDoneTimeTag);
            mPlayBackDoneTimeTag = -1;
        }
        mTime2Play = 0;
        mTime2Search = 0;
        if (isEnabled()) {
            getView().getLogger().stopPlayback();
        }
        if (mBroadcast != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
        mDevice.unregisterEventCallback(mDeviceEventCallback);
        // Clearing the handler drops the delayed battery tip and any delayed seek start. Nulling
        // it makes the option-session callbacks skip their posts.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        getView().getLogger().stopPlayback();
        if (mPlayer != null) {
            getView().getLogger().setCodec(mPlayer.isHardwareOn());
        }
        // The player is stopped only when the TF card check fails; checkTFCardStatus(false)
        // changes no layout.
        if (!checkTFCardStatus(false)) {
            mPlayer.stop();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void setEnabled(boolean enabled, boolean live) {
        // On enable, both listeners are attached before the player starts. A live enable sets play
        // type 1, pushes timezone and OSD settings, and starts the player.
        super.setEnabled(enabled, live);
        if (enabled) {
            if (mRenderPipe == null || mPlayer == null) {
                return;
            }

            mPlayer.setOnPlayErrorListener(this);
            mPlayer.setFrameResultListener(this);

            if (live) {
                mWrapper.getDisplay().getCache().setPlayType(1);
                initTimezone();
                if (mHardwareEnabled && mWrapper.getChannelCount() == 1) {
                    mPlayer.getProperty().put("PROP_HARDWARE_ON", true).commit();
                }
                mPlayer.start();
            }
        } else {
            // A live disable cancels any running search session, hides loading and stops playback.
            // Any disable also cancels the end-of-playback timeout task, but the tag is kept.
            if (live) {
                SearchSession session = mCamera.getEvents().getExistSession();
                if (session != null) {
                    session.cancel();
                }
                mRenderPipe.dismissLoading(mChannel);
                stopPlay();
            }
            if (mPlayBackDoneTimeTag != -1) {
                TimeoutManager.getInstance().cancelTask(mPlayBackDoneTimeTag);
            }
        }
    }

    @Override
    public void selectChannel(int channel) {
        super.selectChannel(channel);
        // Selecting the channel that is already playing does nothing. Otherwise, when the player's
        // channel differs, current playback is stopped first if enabled, then PROP_CHANNEL is
        // switched.
        if (mPlayer.isPlaying(channel)) {
            return;
        }
        int current_channel = (int) mPlayer.getProperty().get("PROP_CHANNEL");
        if (current_channel != channel) {
            if (isEnabled()) {
                stopPlay();
            }
            mPlayer.getProperty().put("PROP_CHANNEL", channel).commit();
        }

    }

    /**
     * 搜索前检测工作
     *
     * @return 是否可以进行搜索
     */
    private boolean beforeSearch(long time) {
        // The checks run in a fixed order and the first failure stops the search: dormancy (error
        // -60), option refresh, low battery, connection, option availability, then TF card state.
        if (mWrapper.getDisplay().getCache().isDormancy()) {
            getView().showPlayError(-60, mChannel);
            return false;
        }

        getDeviceOptionIfCan();

        // The low-battery check is skipped for gateways and touch NVRs.
        if (!(mWrapper.isGateway() || mWrapper.isTouchNVR())) {
            if (!checkBatteryPowerLow()) {
                return false;
            }
        }

        if (!checkConnection(true, time)) {
            return false;
        }
        if (!checkOption(time)) {
            return false;
        }

        if (!checkTFCardStatus(true)) {
            return false;
        }

        return true;
    }

    private void getDeviceOptionIfCan() {
        // Options are fetched only for a real, non-demo device that is single-channel or not an
        // NVR.
        if (!mWrapper.isGroup() && !mWrapper.isDemo() && (mWrapper.getChannelCount() == 1 || !mWrapper.isNVR())) {
            performGetDeviceOption();
        }
    }

    private void performGetDeviceOption() {
        // When mFrom is 7, no option session is sent. A cached timezone of -1 is replaced by the
        // default zone's raw offset divided by 36000, then applied.
        if (mFrom == 7) {
            int timezone = mWrapper.getDisplay().getCache().getTimezone();
            if (timezone == -1) {
                timezone = (TimeZone.getDefault().getRawOffset() / 36000);
                mWrapper.getDisplay().getCache().setTimezone(timezone);
                initTimezone();
            }
            return;
        }

        // When the cache says options cannot be fetched now, battery info is built from the
        // options already held.
        if (!mWrapper.getDisplay().getCache().canGetDeviceOption()) {
            configBatteryFunction();
            return;
        }
        GetOptionSession session = mWrapper.getDevice().getOptions().newGetSession()
                .usePassword().closeAfterFinish()
                .appendDeviceInfo().appendModeSetting()
                .appendSystemOperation(false)
                .appendChannelStatus()
                .appendChannelInfo()
                .appendLedPwm()
                .appendTFCardManager(false)
                .appendPtzManager()
                .appendCapabilitySet()
                .addListener(new OptionSessionCallback() {

                    @Override
                    public void onSessionListener(final MonitorDevice device, int result, int errno, int request) {
                        // Only a successful session (result 0) saves device info. The follow-up
                        // runs on mHandler and is skipped once onDetach has nulled it.
                        if (mWrapper == null) {
                            return;
                        }
                        if (result != 0) {
                            return;
                        }
                        mWrapper.saveDeviceInfo(OpenAPIManager.getInstance().isLocalMode());
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) {
                                        return;
                                    }

                                    configBatteryFunction();
                                    syncTime(device);

                                    // Marks the option fetch as done in the display cache only
                                    // after battery, time sync and TF logging ran.
                                    mWrapper.getDisplay().getCache().resetGetDeviceOption(true);

                                    getView().getLogger().setTfCardStatus(device.getOptions().getTFCardStatus());
                                }
                            });

                        }
                    }
                });
        // The channel capability set is requested only for gateways or touch NVRs when the
        // matching light-support constant is on. It must be appended before commit.
        if ((ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && mWrapper.isGateway()) ||
                (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && mWrapper.isTouchNVR())) {
            session.appendChnCapabilitySet();
        }
        session.commit();
    }


    private void configBatteryFunction() {
        if (mWrapper == null) {
            return;
        }

        //配置电池
        if (mWrapper.getChannelCount() == 1 || mWrapper.isGateway() || mWrapper.isTouchNVR()) {
            if (mWrapper.isTouchNVR()) {
                Boolean enabled = mDevice.getOptions().isChannelEnabled(mChannel);
                if (enabled == null || !enabled) {
                    showBatteryInfo("none", 0, false);
                    return;
                }
            } else {
                Integer state = mDevice.getOptions().getChannelStatus(mChannel);
                if (state == null || state == 0) {
                    showBatteryInfo("none", 0, false);
                    return;
                }
            }
            configBatteryInfo();
        }
    }

    private void configBatteryInfo() {
        Options option = mDevice.getOptions();
        String batteryStatus = option.getChannelBatteryStatus(mChannel);
        boolean valid = true;
        // On a touch NVR, a channel only counts as battery-powered when its device type contains
        // "BATTERY_IPC".
        if (mWrapper.isTouchNVR()) {
            String type = option.getChannelDevType(mChannel);
            if (TextUtils.isEmpty(type) || !type.contains("BATTERY_IPC")) {
                valid = false;
            }
        }

        // A missing status or "none" in any letter case hides battery info. A null charging flag
        // counts as not charging.
        if (!valid || batteryStatus == null || "none".equals(batteryStatus.toLowerCase())) {
            showBatteryInfo("none", 0, false);
            return;
        }

        Boolean isCharging = option.isChannelOnCharging(mChannel);
        Integer battery = option.getChannelBattery(mChannel);
        showBatteryInfo(batteryStatus, battery, isCharging != null && isCharging);
        if (mWrapper.isBatteryDev()) {
            //上报电量到日志
            getView().getLogger().battery(battery);
        }
    }

    private void showBatteryInfo(String batteryStatus, int battery, boolean isCharging) {
        // Groups, demos, gateways, touch NVRs and devices whose capability list contains 19 never
        // show battery info on the view.
        if (mWrapper.isGroup() || mWrapper.isDemo() || mWrapper.isGateway() || mWrapper.isTouchNVR()) {
            return;
        }
        List<Integer> list = mWrapper.getInfo().getCapabilities();
        if (list != null && list.contains(19)) {
            return;
        }

        getView().showBatteryInfo(batteryStatus, battery, isCharging);
    }

    protected void syncTime(MonitorDevice device) {
        if (device != null && !mSyncTime) {
            mSyncTime = true;
            // Sends the current epoch time in whole seconds, e.g. 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            device.getOptions().newSetSession().synchronisedTime((int) (System.currentTimeMillis() / 1000))
                    .closeAfterFinish().usePassword().commit();
        }
    }

    /**
     * Returns false for "no_tfcard", "exception" or "abnormal". Any other status, null or empty
     * included, passes and shows the normal layout when showLayout is true.
     */
    private boolean checkTFCardStatus(boolean showLayout) {
        String status = mCamera.getOptions().getTFCardStatus();
        if ("no_tfcard".equals(status)) {
            mCheckAgainTfCard = false;
            if (showLayout) {
                getView().showNoTFCard();
            }
            return false;
        }

        if ("exception".equals(status) || "abnormal".equals(status)) {
            if (showLayout) {
                getView().showTFCardError();
            }
            return false;
        } else {
            if (showLayout) {
                getView().showNormalTFCardLayout();
            }
            return true;
        }

    }

    /**
     * If the camera is neither connecting nor connected, a connection is started. In both
     * not-ready cases the time is parked for the state-6 callback and false is returned.
     */
    private boolean checkConnection(boolean isForSearch, long time) {
        boolean isConnected = true;
        if (!mCamera.isConnecting()) {
            if (!mCamera.isConnected()) {
                mCamera.connect();
                getView().getLogger().connect();
                isConnected = false;
            }
        } else {
            isConnected = false;
        }

        if (!isConnected) {
            // Only searches show loading here; startPlay shows its own loading when this returns
            // false.
            if (isForSearch) {
                getView().showLoading();
                mTime2Search = time;
            } else {
                mTime2Play = time;
            }
        }
        return isConnected;
    }


    private boolean checkBatteryPowerLow() {
        Integer battery = mCamera.getOptions().getChannelBattery(mChannel);
        // Battery levels 1 to 5 block the search with error -90; null, 0 and 6 or more pass.
        if (battery != null && battery != 0 && battery > 0 && battery <= 5) {
            getView().showPlayError(-90, mChannel);
            return false;
        }
        return true;
    }


    private boolean checkOption(final long time) {
        // An NVR always passes. Other devices fail when options are not yet read or the TF card
        // status is empty.
        boolean gotOption = !mWrapper.isNVR() && (!mCamera.getOptions().isGot() ||
                TextUtils.isEmpty(mCamera.getOptions().getTFCardStatus())) ? false : true;

        if (!gotOption) {
            // The first failure sends one TF card and system-operation fetch and returns false.
            // Its callback updates the timezone and reruns searchSameDayRecord, which passes this
            // check on the second pass because the flag is now false.
            if (mCheckAgainTfCard) {
                mCheckAgainTfCard = false;
                getView().showLoading();
                mCamera.getOptions().newGetSession()
                        .closeAfterFinish().usePassword()
                        .addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(MonitorDevice device, int result, int errno, int request) {
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateTimezone(mDevice);
                                            searchSameDayRecord(time);
                                        }
                                    });
                                }
                            }
                        }).appendTFCardManager(false)
                        .appendSystemOperation(false)
                        .commit();
                return false;
            }
        }
        return true;
    }

    private boolean searchViaCache(int from, boolean searchAfter, long time) {
        Events events = mCamera.getEvents();
        // The cached records are used only when Events reports a hit for this day start with the
        // 120 argument.
        if (events.hasRecordFoundInXSecond(from, 120)) {
            List<EventProperty> list = events.getAllRecords();
            // With searchAfter set, the cache is rejected when its last record ends at or before
            // the requested time. For example, time 1,000,000 ms gives sec 1000, and a last end
            // time of 900 forces a fresh search.
            if (searchAfter && list != null && !list.isEmpty()) {
                int sec = (int) (time / 1000);
                int last = list.get(list.size() - 1).getEndTime();
                if (last <= sec) {
                    return false;
                }
            }
            getView().showSearchResult(true, list, events.getSecondDuration());
            return true;
        } else {
            return false;
        }
    }

    private void performSearch(int from, int to) {
        getView().onSearchStart();

        // Any running session is cancelled first, so only one search per camera is active.
        SearchSession session = mCamera.getEvents().getExistSession();
        if (session != null) {
            session.cancel();
        }

        mCamera.getEvents().newSession()
                .from(from).to(to)
                .addListener(new SearchSessionCallback() {
                    @Override
                    public void onSearchResult(MonitorCamera camera, final int resultCode) {
                        //如果此时已经销毁或者已经分离，就不再处理消息
                        if (!isEnabled() || !camera.equals(mCamera)) {
                            return;
                        }
                        final EventControlContact.IView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.getGLSurfaceView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                //如果此时已经销毁或者已经分离，就不再处理消息
                                if (!isEnabled()) {
                                    return;
                                }
                                // Result code 0 shows the found records and their duration. Code 1
                                // shows an empty successful result. Any other code shows a failed
                                // search.
                                if (resultCode == 0) {
                                    if (mCamera == null) {
                                        return;
                                    }
                                    view.showSearchResult(true, mCamera.getEvents().getAllRecords(), mCamera.getEvents().getSecondDuration());
                                    view.getLogger().recordFound(true);
                                } else if (resultCode == 1) {
                                    view.showSearchResult(true, null, 0);
                                    if (mRenderPipe != null) {
                                        mRenderPipe.dismissLoading(mChannel);
                                    }
                                    view.getLogger().recordFound(false);
                                } else {
                                    view.showSearchResult(false, null, 0);
                                    if (mRenderPipe != null) {
                                        mRenderPipe.dismissLoading(mChannel);
                                    }
                                }
                            }
                        });
                    }
                })
                .commit();
    }

    @Override
    public void searchSameDayRecord(long time) {
        searchSameDayRecord(time, false);
    }

    @Override
    public void searchSameDayRecord(long time, boolean searchAfter) {
        // The day to search is the GMT calendar day that contains time; the cache is tried before
        // a new session.
        if (!beforeSearch(time)) {
            return;
        }
        int[] interval = getSearchTimeInterval(time);

        if (searchViaCache(interval[0], searchAfter, time)) {
        } else {
            performSearch(interval[0], interval[1]);
        }
    }

    @Override
    public void searchOnExistSession() {
        // Attaches a result listener to a search already running, with the same handling as
        // performSearch but without logging; nothing happens when no session exists.
        SearchSession session = mCamera.getEvents().getExistSession();
        if (session != null) {
            session.addListener(new SearchSessionCallback() {
                @Override
                public void onSearchResult(MonitorCamera camera, final int resultCode) {
                    //如果此时已经销毁或者已经分离，就不再处理消息
                    if (!isEnabled() || !camera.equals(mCamera)) {
                        return;
                    }
                    final EventControlContact.IView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.getGLSurfaceView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCode == 0) {
                                if (mCamera == null) {
                                    return;
                                }
                                view.showSearchResult(true, mCamera.getEvents().getAllRecords(), mCamera.getEvents().getSecondDuration());
                            } else if (resultCode == 1) {
                                view.showSearchResult(true, null, 0);
                                mRenderPipe.dismissLoading(mChannel);
                            } else {
                                view.showSearchResult(false, null, 0);
                                mRenderPipe.dismissLoading(mChannel);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public List<EventProperty> getRecords() {
        return mCamera.getEvents().getAllRecords();
    }

    @Override
    public void loadRecordSchedule() {
        DeviceWrapper wrapper = getRealWrapper(mChannel);
        // NVRs whose firmware version is below "02080900" have no record schedule to load.
        if (wrapper.isNVR() && !wrapper.isGreaterOrEqualVersion("02080900")) {
            return;
        }
        // A loaded schedule is shown at once. Otherwise it is shown from the load callback only if
        // the presenter is still enabled on the same camera.
        if (mCamera.getEvents().isRecordScheduleLoaded()) {
            getView().showRecordSchedule(mCamera.getEvents().getRecordSchedule(), mChannel);
        } else {
            mCamera.getEvents().loadRecordSchedule(new SearchSessionCallback() {
                @Override
                public void onSearchResult(MonitorCamera camera, int resultCode) {
                    if (isEnabled() && camera.equals(mCamera)) {
                        getView().showRecordSchedule(mCamera.getEvents().getRecordSchedule(), mChannel);
                    }
                }
            });
        }
    }

    @Override
    public EventProperty findEvent(int time) {
        return mCamera.getEvents().findNext(time);
    }

    @Override
    public List<EventProperty> findEvents(int from, int to) {
        return mCamera.getEvents().find(from, to);
    }

    private boolean beforePlay(int time) {
        if (!checkConnection(false, time)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean startPlay(int time) {
        return startPlay(time, true);
    }

    @Override
    public boolean startPlay(int time, boolean isKeep) {
        // A paused player is only resumed; none of the checks below run and the time argument is
        // ignored.
        if (mPlayer.isPaused()) {
            return mPlayer.resume();
        }
        if (mWrapper.getDisplay().getCache().isDormancy()) {
            getView().showPlayError(-60, mChannel);
            return false;
        }
        if (!checkTFCardStatus(true)) {
            return false;
        }
        if (getContext() != null && !NetworkUtil.isNetworkConnected(getContext())) {
            getView().showPlayError(-10, mChannel);
            return false;
        }
        // When the camera is not connected, the time is parked in mTime2Play and a spinner is
        // shown until the state-6 callback calls startPlay again.
        if (!beforePlay(time)) {
            mRenderPipe.showLoading(mChannel);//显示转菊花，处理异常情况下一直加载
            getView().hidePlayButton();
            return false;
        }
        EventProperty event = null;
        // isKeep selects the next event starting after time (time + 1). Otherwise it selects the
        // event containing time, as seekToTime needs.
        if (isKeep) {
            event = mCamera.getEvents().findNext(time + 1);
        } else {
            event = mCamera.getEvents().find(time);
        }
        if (event != null && time > 0) {
            getView().hidePlayButton();
            // On Lv devices, a time before the chosen event's start is moved up to that start.
            if (mWrapper.isLvDevice() && time < event.getStartTime()) {
                time = event.getStartTime();
            }
            if (mPlayer.isStopped()) {
                mPlayer.start();
            }
            // Sets the event, the time and the playback flag together in one commit; stopPlay and
            // pausePlay later read PROP_PLAYBACK_STATE.
            mPlayer.getProperty()
                    .put("PROP_PLAYBACK_LOCAL_TIME", event)
                    .put("PROP_PLAYBACK_TIME", time)
                    .put("PROP_PLAYBACK_STATE", true)
                    .commit();
            getView().getLogger().startPlayback();
            getView().getLogger().startStream();
            // Arms a 10,000 ms end-of-playback task. onFrame cancels it on each frame, or fires it
            // early near the end, and onTimeout handles it.
            mPlayBackDoneTimeTag = TimeoutManager.getInstance().addTask(10000, this);
        } else {
            getView().showNoRecord();
            return false;
        }

        return true;
    }

    @Override
    public boolean seekToTime(final int timeInSec) {
        if (mCamera.getEvents() == null) {
            return false;
        }
        // The view is told the seek succeeded before the record lookup, and current playback is
        // stopped even when no record is found.
        getView().onSeekSuccess(timeInSec);
        stopPlay();
        EventProperty event = mCamera.getEvents().find(timeInSec);
        if (event == null || timeInSec <= 0) {
            getView().showNoRecord();
            return false;
        }
        mRenderPipe.showLoading(mChannel);
        // Playback restarts 2000 ms later with isKeep false, so it plays the event that contains
        // timeInSec.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRenderPipe.dismissLoading(mChannel);
                startPlay(timeInSec, false);
            }
        }, 2000);
        return true;
    }

    @Override
    public void startRecord() {
        super.startRecord();
        // Multi-channel, non-demo views lock scrolling while recording; stopRecord unlocks it
        // again only in portrait.
        if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
            mRenderPipe.enableScroll(false);
        }
    }

    @Override
    public void stopRecord(boolean toGallery) {
        super.stopRecord(toGallery);

        if (getContext() == null) {
            return;
        }
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
                mRenderPipe.enableScroll(true);
            }
        }
    }

    @Override
    public boolean pausePlay() {
        // Active playback is paused; otherwise the request falls through to stopPlay.
        boolean playing = (boolean) mPlayer.getProperty().get("PROP_PLAYBACK_STATE");
        if (playing) {
            return mPlayer.pause();
        } else {
            return stopPlay();
        }
    }

    @Override
    public boolean stopPlay() {
        // Returns true only when playback was active: the flag is cleared, stopping is logged and
        // the end timeout is removed. Otherwise the player is stopped only if the TF card check
        // fails.
        boolean playing = (boolean) mPlayer.getProperty().get("PROP_PLAYBACK_STATE");
        if (playing) {
            mPlayer.getProperty().put("PROP_PLAYBACK_STATE", false).commit();
            getView().getLogger().stopPlayback();
            if (mPlayBackDoneTimeTag != -1) {
                TimeoutManager.getInstance().removeTask(mPlayBackDoneTimeTag);
                mPlayBackDoneTimeTag = -1;
            }
            return true;
        } else {
            if (!checkTFCardStatus(false)) {
                mPlayer.stop();
            }
            return false;
        }
    }

    @Override
    public boolean reconnectAndPlay(int playTime) {
        // Battery devices clear dormancy, log a wake-up and schedule the reconnect tip 10 s ahead
        // before playing, reusing a single Runnable so it can be removed by tag.
        if (mWrapper.isBatteryDev()) {
            getView().getLogger().batteryWake();
            mWrapper.getDisplay().getCache().setDormancy(false);
            if (mHandler != null) {
                if (mReconnectBatteryTipsRunnable == null) {
                    mReconnectBatteryTipsRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().showBatteryReconnectTips();
                        }
                    };
                }
                mHandler.postDelayed(mReconnectBatteryTipsRunnable, DELAY_TO_RECONNECT_BATTERY_TIPS);
            }
        }
        return startPlay(playTime);
    }


    @Override
    public boolean isThirdDevice(String agreement) {
        if (mWrapper == null || TextUtils.isEmpty(agreement)) {
            return false;
        }
        // Agreement "2" matches Lv devices and "3" matches OneNet devices; any other value, null
        // or empty is false.
        switch (agreement) {
            case "2":
                return mWrapper.isLvDevice();
            case "3":
                return mWrapper.isOneNetDevice();
            default:
                return false;
        }
    }

    @Override
    public void gotoTfCardSetting() {
        DeviceWrapper wrapper = getRealWrapper(mChannel);
        // Shared devices open the TF card settings only when share permission 8 is granted. The
        // screen is keyed by the channel's real wrapper ID.
        if (mWrapper.isFromShare()) {
            if (mWrapper.getShare().isAllow(8)) {
                Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                        .with("uid_key", wrapper.getInfo().getEseeid())
                        .go(getContext());
            }
        } else {
            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                    .with("uid_key", wrapper.getInfo().getEseeid())
                    .go(getContext());
        }
    }


    @Override
    public void onFrame(long time, int frameType, int channel) {
        DeviceWrapper wrapper = getRealWrapper(channel);
        // The displayed time is updated for every channel's frames; the timeout handling below
        // only runs for the selected channel.
        getView().showPlayTime(time + wrapper.getDisplay().getTimezoneOffset());
        if (channel != mChannel) {
            return;
        }
        try {
            if (mPlayBackDoneTimeTag != -1) {
                TimeoutManager.getInstance().cancelTask(mPlayBackDoneTimeTag);
            }
            // Within 20 s of the last record's end, the timeout task is triggered at once. For
            // example, end 1000 s with no zone gives 1,000,000 ms, so frames at 980,000 ms or
            // later finish playback.
            int end = mDevice.getCamera(mChannel).getEvents().getRecordMaxEndTime();
            if (end > 0 && time >= (getZeroTimeZoneTimeMillis(end * 1000L) - 20 * 1000L)) {
                if (mPlayBackDoneTimeTag != -1) {
                    TimeoutManager.getInstance().doTask(mPlayBackDoneTimeTag);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPlayError(final MonitorDevice device, final int state, final int channel) {
        if (getView() == null || !isEnabled()) {
            return;
        }
        // Playback is stopped synchronously only for the selected channel, but the error is shown
        // for whichever channel reported it.
        if (channel == mChannel) {
            stopPlay();
        }
        getView().getGLSurfaceView().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || !isEnabled()) {
                    return;
                }
                mRenderPipe.dismissLoading(channel);
                if (state == -10) {
                    // For OneNet and Lv devices with network, error -10 while at the start of the
                    // last record counts as completed playback, not as an error.
                    if ((mWrapper.isOneNetDevice() || mWrapper.isLvDevice()) && NetworkUtil.isNetworkConnected(getContext())) {
                        //播放到最后一段录像时视为播放完成
                        List<EventProperty> events = device.getCamera(channel).getEvents().getAllRecords();
                        if (events != null && !events.isEmpty()) {
                            EventProperty last = events.get(events.size() - 1);
                            int currentPlayTime = (int) mPlayer.getProperty().get("PROP_PLAYBACK_TIME");
                            if (last.getStartTime() == currentPlayTime) {
                                getView().showPlayCompleted(true);
                                return;
                            }
                        }
                    }

                    // Otherwise, a channel without playback enabled shows error -40 in place of
                    // the reported state.
                    if (!getRealWrapper(channel).getDisplay().isPlaybackEnabled()) {
                        getView().showPlayError(-40, channel);
                    } else {
                        getView().showPlayError(state, channel);
                    }
                } else if (state == -50) {
                    // For -50 on a non-group device, battery devices are marked dormant with error
                    // -60. Other devices show the error only when the phone has no network.
                    if (!mWrapper.isGroup()) {
                        if (mWrapper.isBatteryDev()) {
                            //电池休眠
                            getView().showPlayError(-60, channel);
                            getView().getLogger().batterySleep();
                            mWrapper.getDisplay().getCache().setDormancy(true);
                        } else if (!NetworkUtil.isNetworkConnected(getContext())) {
                            getView().showPlayError(state, channel);
                        }
                    }
                } else {
                    getView().showPlayError(state, channel);
                }
            }
        });
    }


    /**
     * 获取0时区 本地一天时间的开始与结束
     *
     * @return [0]是开始时间, [1]是结束时间
     */
    private static int[] getSearchTimeInterval(long time) {
        // Formats time in GMT as a date only and parses it back, giving that day's midnight. For
        // example, 90,000,000 ms (day 2, 01:00 GMT) gives from = 86,400 and to = 172,799 seconds.
        SimpleDateFormat yy_mm_dd_format = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        yy_mm_dd_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String time_hh_mm_ss = yy_mm_dd_format.format(Long.valueOf(time));

        Date from_time = null;
        try {
            from_time = yy_mm_dd_format.parse(time_hh_mm_ss);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int from = (int) (from_time.getTime() / 1000);
        return new int[]{from, from + 86400 - 1};
    }


    @Override
    public int getCurrentReplayMode() {
        return 0;
    }

    @Override
    public void changeReplayMode(int mode) {

    }

    private void initTimezone() {
        // Timezone and OSD settings are pushed only to single-channel devices or to gateways not
        // used as NVRs, and only when a timezone is known.
        if (!(mDevice.getChannelCount() == 1 || (mWrapper.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR))) {
            return;
        }
        Integer timezone = mWrapper.getDisplay().getTimezone();
        if (timezone == null) {
            return;
        }
        int osdFormat = getOSDFormat();
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            // Every channel gets the OSD format, but the timezone is set per channel only on
            // single-channel devices or firmware below "3000000".
            if (mDevice.getChannelCount() == 1 || !mWrapper.isGreaterOrEqualVersion("3000000")) {
                mDevice.setTimezone(timezone, i);
            }
            mDevice.setOSDFormat(osdFormat, i);
        }
    }

    private void updateTimezone(MonitorDevice device) {
        // Takes the device-reported timezone into the cache when it is non-null and non-zero, then
        // reapplies it.
        if (device.getChannelCount() == 1 || mWrapper.isMultiOnSingle()) {
            Integer timezone = device.getOptions().getTimezone(false);
            if (timezone != null && timezone != 0) {
                mWrapper.getDisplay().getCache().setTimezone(timezone);
                initTimezone();
            }
        }
    }

    @Override
    public void onTimeout(int timerID) {
        // A tag of -1 means playback was already stopped or never armed, so a late timeout does
        // nothing.
        if (mPlayBackDoneTimeTag == -1) {
            return;
        }
        stopPlay();
        if (getView() == null) {
            return;
        }
        getView().getGLSurfaceView().post(new Runnable() {
            @Override
            public void run() {
                getView().showPlayCompleted(true);
            }
        });
    }

    private int getOSDFormat() {
        Options options = mWrapper.getDevice().getOptions();
        if (!options.isGot()) {
            return 0;
        }
        String val = options.getOSDFormat(false);
        if (TextUtils.isEmpty(val)) {
            return 0;
        }
        // Maps the device OSD date format to 1 for "MMDDYYYY" and 2 for "DDMMYYYY". Missing
        // options, an empty value or any other value give 0.
        if (val.equals("MMDDYYYY")) {
            return 1;
        } else if (val.equals("DDMMYYYY")) {
            return 2;
        } else {
            return 0;
        }
    }

    private long getZeroTimeZoneTimeMillis(long timeMillis) {
        if (timeMillis > 0) {
            Integer zone = mWrapper.getDisplay().getTimezone();
            if (zone != null && zone != 0) {
                // A non-null, non-zero zone subtracts zone × 36,000 ms; for example, zone 80 moves
                // the time 2,880,000 ms earlier. Values of 0 or below are returned unchanged.
                timeMillis -= (zone * 3600 * 10);
            }
        }
        return timeMillis;
    }


    @Override
    public void screenOrientationChange(int orientation) {
        // Landscape always locks scrolling for multi-channel, non-demo views. Portrait unlocks it
        // unless the channel is recording.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
                mRenderPipe.enableScroll(false);
            }
        } else {
            if (!isRecording(mChannel)) {
                if (!mWrapper.isDemo() && mWrapper.getChannelCount() > 1) {
                    mRenderPipe.enableScroll(true);
                }
            }
        }
    }

    @Override
    public void rememberLastBackToTime(int time) {
        mWrapper.getDisplay().getCache().setLastBackToTFTime(time);
    }

    @Override
    public boolean isNvrDevice() {
        return mWrapper != null && mWrapper.isNVR();
    }

    private class OptionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEVICE_OPTION_CHANGED".equals(intent.getAction())) {
                String uid = intent.getStringExtra("uid_key");
                // Broadcasts without a uid, or for another device's uid, are ignored; a match
                // reapplies timezone and OSD settings.
                if (TextUtils.isEmpty(uid) || mWrapper == null || !uid.equals(mWrapper.getUID())) {
                    return;
                }
                initTimezone();
            }
        }
    }
}
