/*
 * Drives the floating control widget shown over a video view. It resolves the device from the uid
 * and channel in the arguments. Every 3 seconds it samples the stream speed of each player bound
 * to the view's GL surface, shows that speed in KB, and raises or clears a weak-network indicator.
 * The same timer shows a tip for the last playback position once, and only when that position
 * falls on today's GMT date. It tracks PTZ cruise state for selected channels through PTZ state
 * callbacks and answers view queries from the device wrapper; setArguments must run before init,
 * and onDetach stops the timer and drops the callbacks.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.ptz.PTZ;
import com.dalvafen.bussiness.device.ptz.PTZStateCallback;
import com.dalvafen.bussiness.player.PlayProperty;
import com.dalvafen.bussiness.player.Player;
import com.dalvafen.modulelist.absInterface.DisplayOption;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.mvpdisplay.contact.FloatWidgetContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FloatWidgetPresenter extends BasePresenter<FloatWidgetContact.IView> implements FloatWidgetContact.Presenter, PTZStateCallback {

    /**
     * True until the last-playback tip has been checked once, so the tip is considered at most
     * once per presenter; a sample whose playback state is false leaves it set for a later sample.
     */
    private boolean firstShowTips = true;

    private MonitorDevice mDevice;
    private DeviceWrapper mWrapper;

    private int mChannel;

    /**
     * PTZ objects this presenter registered itself on, kept so onDetach can unregister each one.
     */
    private List<PTZ> mPTZList;

    /**
     * Timer body run on the main looper. Its isFirst and weekSpeedCount fields persist across runs
     * and are shared by every attached player in the loop, so samples from several players feed
     * one counter.
     */
    private final Runnable mFPSRunnable = new Runnable() {
        private boolean isFirst = true;
        /**
         * 连续低速的计数值
         */
        private int weekSpeedCount;
        @Override
        public void run() {
            // Rescheduling first keeps the 3-second loop alive even when the body returns early;
            // only onDetach's removeCallbacks ends it.
            mHandler.postDelayed(mFPSRunnable, 3000);
            //计算码流速度

            List<Player> attachedPlayers = mDevice.getAttachPlayers(getView().getGLSurfaceView().hashCode());
            for (Player player : attachedPlayers) {
                //不在运行中的player不作处理
                if (player == null || player.isStopped()) {
                    continue;
                }
                Object playbackState = player.getProperty().get("PROP_PLAYBACK_STATE");
                // A playback state that is present and false is skipped, while a missing state is
                // treated as playing.
                if (null != playbackState && !((boolean) playbackState)) {
                    continue;
                }
                int bytes = player.getAllStreamSpeed();
                // Bytes become KB by integer division, e.g. 20480 bytes gives 20 and 1000 bytes
                // gives 0.
                int speed = bytes / 1024;

                getView().showStreamSpeed("" + speed);
                calcWeekNetwork(player, speed);
            }
        }

        /**
         * 计算网络状态
         * @param player
         * @param speed
         */
        private void calcWeekNetwork(Player player, int speed) {
            // Only standalone devices get the weak-network logic.
            if (!mWrapper.isStandaloneDevMaybe()) {
                return;
            }
            // Type 3 players check the playback tip on every sample, before the first-sample
            // guard; type 1 players check it only on a sample at or above the limit.
            if (3 == player.getType()) {
                handlePlayBackToTimeTips(player, speed);
            }
            // Samples are ignored until the first nonzero speed, so the zero readings before data
            // arrives never count as weak.
            if (isFirst) {
                if (speed > 0) {
                    isFirst = false;
                }
                return;
            }

            PlayProperty property = player.getProperty();
            if (property == null) {
                return;
            }

            // A low sample bumps the counter, and the indicator fires when the counter passes 3,
            // i.e. on the fourth low sample since the last reset (about 12 seconds with one
            // player); the counter then restarts. A sample at or above the limit clears the
            // indicator but leaves the counter as it is.
            if  (speed < calcLimitSpeed(player)) {
                weekSpeedCount++;
                if (weekSpeedCount > 3) {
                    switch (player.getType()) {
                        case 0:
                            // Type 0 shows the indicator with the stream state flag and type 1
                            // with the playback state flag; these casts need the property to be
                            // set. Other types only reset the counter.
                            boolean streamState = (boolean) property.get("PROP_STREAM_STATE");
                            getView().showWeekNetworkUI(streamState);
                            break;
                        case 1:
                            boolean playbackState = (boolean) property.get("PROP_PLAYBACK_STATE");
                            getView().showWeekNetworkUI(playbackState);
                            break;
                        default:
                            break;
                    }
                    weekSpeedCount = 0;
                }
            } else {
                getView().showWeekNetworkUI(false);
                if (1 == player.getType()) {
                    handlePlayBackToTimeTips(player, speed);
                }
            }
        }

        private void handlePlayBackToTimeTips(Player player, int speed) {
            if (firstShowTips) {
                Object o = player.getProperty().get("PROP_PLAYBACK_STATE");
                if (null != o && !(boolean) o) {
                    return;
                }

                if (1 == player.getType()) {
                    // The cached last position is in seconds, and 0 or below means none is stored.
                    int last = mWrapper.getDisplay().getCache().getLastBackToTFTime();
                    if (last > 0) {
                        compareTime(last);
                    }
                } else if (3 == player.getType()) {
                    int last = mWrapper.getDisplay().getCache().getLastBackToCloudTime();
                    if (last > 0) {
                        compareTime(last);
                    }
                }
                firstShowTips = false;
            }
        }

        // Threshold in KB per sample: type 1 uses 10, and type 0 uses 10 for stream type 0 and 2
        // for any other. Other types get 0, which a nonnegative speed never goes below.
        private int calcLimitSpeed(Player player) {
            int limitSpeed;
            switch (player.getType()) {
                case 1:
                    limitSpeed = 10;
                    break;
                case 0:
                    int mRemoteStreamType = (int) player.getProperty().get("PROP_STREAM_TYPE", 0);
                    if (mRemoteStreamType == 0) {
                        limitSpeed = 10;
                    } else {
                        limitSpeed = 2;
                    }
                    break;
                default:
                    limitSpeed = 0;
                    break;

            }

            return limitSpeed;
        }
    };

    /**
     * Shows the last-playback tip only when the given epoch seconds fall on today's GMT date.
     * Multiplying by 1000L keeps the product in long range; e.g. 3600 gives 1970-01-01 and
     * 01:00:00, which matches only if today in GMT is that day. Both formatters use GMT, so the
     * day match does not depend on the phone's zone.
     */
    private void compareTime(int time) {
        try {
            Date date = new Date(time * 1000L);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
            TimeZone gmt = TimeZone.getTimeZone("GMT");
            sf.setTimeZone(gmt);
            sdf.setTimeZone(gmt);
            String timeDay = sf.format(date);
            String today = sf.format(new Date());
            String timeMinute = sdf.format(date);
            if (timeDay.equals(today)) {
                getView().handleLastPlayBackTo(time, timeMinute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-looper handler, so timer runs and view updates happen on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setArguments(Bundle arguments) {
        // The uid is looked up first as a device, then as a group; if neither matches, mWrapper
        // and mDevice stay unset and init does nothing.
        String uid = arguments.getString("uid_key");
        mChannel = arguments.getInt("channel");
        mWrapper = DeviceListManager.getDefault().findDevice(uid);
        if (mWrapper == null) {
            mWrapper = GroupListManager.getDefault().findGroup(uid);
        }
        if (mWrapper != null) {
            mDevice = mWrapper.getDevice();
        }
    }

    @Override
    protected void init() {
        if (mWrapper == null) {
            return;
        }
        // Starts the speed timer, so the first sample comes 3 seconds after init.
        mHandler.postDelayed(mFPSRunnable, 3000);
        getView().showPage(mChannel, mWrapper.getChannelCount());

        initLteData();
    }

    @Override
    public void onDetach() {
        mHandler.removeCallbacks(mFPSRunnable);
        if (mPTZList != null) {
            for (PTZ ptz : mPTZList) {
                // Unregistering keeps cruise-stop callbacks from reaching a detached view.
                ptz.setStateCallback(null);
            }
        }
        mWrapper = null;
        mDevice = null;
        super.onDetach();
    }

    @Override
    public void selectChannel(int channel) {
        mChannel = channel;

        // Assumes mDevice is set and the channel has a camera. Each PTZ is registered only once
        // and tracked in mPTZList, and the view then shows that PTZ's current cruise state.
        PTZ ptz = mDevice.getCamera(mChannel).getPTZ();
        if (ptz == null) {
            return;
        }

        if (mPTZList == null) {
            mPTZList = new ArrayList<>();
        }
        if (!mPTZList.contains(ptz)) {
            ptz.setStateCallback(this);
            mPTZList.add(ptz);
        }

        getView().switchCruise(ptz.isCruising());
    }

    @Override
    public boolean shouldShowPage() {
        // Paging is shown for groups and NVRs. It is also shown for gateways when the build treats
        // them as NVRs, and for touch NVRs unless the build treats them as gateways.
        return mWrapper.isGroup()
                || mWrapper.isNVR()
                || (mWrapper.isGateway() && ListConstants.ODM_GW_USE_AS_NVR)
                || (mWrapper.isTouchNVR() && !ListConstants.ODM_NVR_USE_AS_GW);
    }

    private void initLteData() {
        LTEAPI lte = mWrapper.getLTE();
        if (lte.isSupport()) {
            float allFlow = lte.getAllFlow();
            // A total flow of -1 skips the display, and the remaining flow is shown only when it
            // is above 100.
            if (allFlow != -1) {
                if (lte.getLeftFlow() > 100) {
                    getView().showLTEDataTraffic(lte.getLeftFlow());
                }
            }
        }
    }

    @Override
    public boolean checkCanCruise() {
        DisplayOption option = mWrapper.getDisplay().getCache();
        if (option.isSupportPTZ() && mWrapper.isPanoramaDev()) {
            int displayMode = option.getDisplayMode(mChannel);
            // Cruise is possible only on panorama devices with PTZ support, and not in display
            // mode 3.
            return displayMode != 3;
        }
        return false;
    }

    @Override
    public boolean checkAndManagementLte(boolean loadInManageActivity) {
        LTEAPI lte = mWrapper.getLTE();
        // Any positive total flow counts as LTE present. The manager page is opened, with the uid
        // and origin code 4, only when asked and while a context is still available.
        if (lte.getAllFlow() > 0) {
            if (loadInManageActivity) {
                Context context = getContext();
                if (context != null) {
                    Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity")
                            .with("uid_key", mWrapper.getUID())
                            .with("from", 4).go(context);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCruiseStop(int channel) {
        getView().switchCruise(false);
    }

    @Override
    public boolean isSupportPtzCruise() {
        // Needs a non-panorama channel and a cruise mode reported by that channel's options.
        return !mWrapper.isPanoramaDev(mChannel) && mDevice.getOptions(mChannel).getPTZCruiseMode(false) != null;
    }

    @Override
    public boolean cruiseStateEnable() {
        boolean isPanoramaDev = mWrapper.isPanoramaDev(mChannel);
        if (isPanoramaDev) {
            return false;
        }
        PTZ ptz = mDevice.getCamera(mChannel).getPTZ();
        if (ptz == null) {
            return false;
        }
        // Enabled unless the channel is panorama, has no PTZ, or reports cruise mode "none"; a
        // null mode counts as enabled.
        return !"none".equals(mDevice.getCamera(mChannel).getPTZ().getPTZCruiseMode());
    }

    @Override
    public String getDeviceUid() {
        return mWrapper.getUID();
    }

    @Override
    public boolean hasSettingPermission() {
        // Shared devices follow the share's permission 8. Owned devices allow settings only when
        // they are not NVRs and are single-channel, touch NVRs or gateways.
        if (mWrapper.isFromShare()) {
            return mWrapper.getShare().isAllow(8);
        }
        return !mWrapper.isNVR() && (mWrapper.getChannelCount() <= 1 || mWrapper.isTouchNVR() || mWrapper.isGateway());
    }
}
