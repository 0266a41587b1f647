package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.mvpdisplay.contact.EventConfigContact;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

/**
 * 回放界面(竖屏)的功能配置
 * Decides which function buttons the playback page shows (channel, panorama, cruise, cloud
 * service, download), the colours of the record types on the time bar, whether the user can switch
 * between device and cloud recordings, and builds the arguments of the pages it opens.
 */
public class EventConfigPresenter extends BasePresenter<EventConfigContact.IView> implements EventConfigContact.Presenter {

    private static final String TAG = "EventConfigPresenter";

    /**
     * 时间轴上各类录像的颜色: 1 定时录像, 2 移动侦测, 3 其他报警
     */
    private static final int COLOR_TIME_RECORD = 0xFF4A90E2;
    private static final int COLOR_MOTION_RECORD = 0xFFF5A623;
    private static final int COLOR_ALARM_RECORD = 0xFFE94B3C;

    /**
     * Main-looper handler. Cloud check results are posted here before they touch the view or start
     * a page.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DeviceWrapper mWrapper;
    private int mChannel;
    private int mFrom;
    /**
     * Both alerts start enabled and last only as long as this presenter.
     */
    private boolean mAlertNvrTimeSync = true;
    private boolean mAlertCloudClose = true;

    @Override
    public void setArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mChannel = bundle.getInt("channel", 0);
        mFrom = bundle.getInt("from", 0);
        // May stay null for an unknown uid. Every method then does nothing, or returns an empty or
        // null result.
        mWrapper = LiveConfigPresenter.findWrapper(bundle.getString("uid_key"));
    }

    @Override
    protected void init() {
    }

    @Override
    public void onDetach() {
        // Drops pending cloud check results so none runs after the view is detached.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void selectChannel(int channel) {
        // The channel is stored even when the view or device is missing, so later configuration
        // uses it.
        mChannel = channel;
        EventConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        if (mWrapper.isPanoramaDev(channel)) {
            view.bindPanoramaFunction();
        } else {
            view.unbindPanoramaFunction();
        }
        configPlayMode(view);
    }

    @Override
    public void configFunction() {
        EventConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        view.setEventBlockColor(1, COLOR_TIME_RECORD);
        view.setEventBlockColor(2, COLOR_MOTION_RECORD);
        view.setEventBlockColor(3, COLOR_ALARM_RECORD);

        view.bindAspectFunction();
        if (mWrapper.getChannelCount() > 1) {
            view.bindChangeChannelFunction();
        }
        if (mWrapper.isPanoramaDev(mChannel)) {
            view.bindPanoramaFunction();
        } else {
            view.unbindPanoramaFunction();
        }
        Options options = mWrapper.getDevice().getOptions(mChannel);
        // A null supportPTZ counts as no PTZ. Cruise also needs a cruise mode.
        if (Boolean.TRUE.equals(options.supportPTZ()) && options.getPTZCruiseMode(false) != null) {
            view.bindCruiseFunction();
        } else {
            view.unbindCruiseFunction();
        }
        if (isCloudSupported()) {
            view.bindCloudServiceFunction();
        } else {
            view.unbindCloudServiceFunction();
        }
        configPlayMode(view);
    }

    private boolean isCloudSupported() {
        // Shared devices never get cloud functions, whatever the cloud support reports.
        return !mWrapper.isFromShare() && mWrapper.getCloud().isSupport();
    }

    /**
     * 卡录像与云录像: 支持云存储时两者都可选(未购买时云录像引导购买), 已购买且从云录像入口进入时默认云录像
     */
    private void configPlayMode(EventConfigContact.IView view) {
        // Cloud recordings (mode 0) are the default only when cloud is bought for the real channel
        // and from is 6. Bought but from 0 gives mode 1, device recordings.
        boolean hasCloud = isCloudSupported() && mWrapper.getCloud().hasBought(getCloudChannel());
        int defaultMode = hasCloud && mFrom == 6 ? 0 : 1;
        view.updatePlayModeSwitch(isCloudSupported(), defaultMode, defaultMode);
        view.changeRecordTypeTitle(SrcStringManager.SRC_playback_tf_card_record);
    }

    /**
     * @param isCloud 当前为云录像时, 已购买云存储才能下载; 卡录像总能下载
     */
    @Override
    public void configDownloadFunction(boolean isCloud) {
        EventConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        // Device recordings can always be downloaded. Cloud recordings need cloud bought for the
        // real channel.
        if (!isCloud || mWrapper.getCloud().hasBought(getCloudChannel())) {
            view.bindDownloadVideoFunction();
        } else {
            view.unbindDownloadVideoFunction();
        }
    }

    @Override
    public Bundle configDownloadPage(boolean isCloudRecords, long currentPlayTime) {
        if (mWrapper == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mWrapper.getUID());
        bundle.putInt("channel", mChannel);
        // 0 for cloud and 1 for device recordings, the same numbering as the play mode.
        bundle.putInt(BaseVideoDownloadActivity.KEY_DOWNLOAD_TYPE, isCloudRecords ? 0 : 1);
        bundle.putLong(BaseVideoDownloadActivity.KEY_SELECT_INFO_TIME, currentPlayTime);
        return bundle;
    }

    /**
     * 组合设备的通道在所属设备中的通道号
     */
    private int getCloudChannel() {
        DeviceWrapper real = getRealWrapper();
        // A plain device uses its own channel unchanged.
        if (real == mWrapper) {
            return mChannel;
        }
        MonitorCamera camera = mWrapper.getDevice().getCamera(mChannel);
        int channel = real.getDevice().indexOf(camera);
        // Falls back to the group channel when the camera is not found in the real device.
        return channel < 0 ? mChannel : channel;
    }

    private DeviceWrapper getRealWrapper() {
        if (!mWrapper.isGroup()) {
            return mWrapper;
        }
        // For a group, the real device is the one owning the selected camera, looked up by its
        // connect key. The group itself is used when the camera or device is not found.
        MonitorCamera camera = mWrapper.getDevice().getCamera(mChannel);
        DeviceWrapper wrapper = camera == null ? null : DeviceListManager.getDefault().findDevice(camera.getConnectKey());
        return wrapper == null ? mWrapper : wrapper;
    }

    @Override
    public Bundle getCloudServiceBundle() {
        Bundle bundle = new Bundle();
        if (mWrapper != null) {
            // The cloud service page works on the real device and its channel, not on the group.
            // With no device the bundle is empty.
            bundle.putString("uid_key", getRealWrapper().getUID());
            bundle.putInt("channel", getCloudChannel());
        }
        return bundle;
    }

    @Override
    public void gotoCloudStoreIfCan() {
        if (mWrapper == null) {
            return;
        }
        final DeviceWrapper wrapper = getRealWrapper();
        final int channel = getCloudChannel();
        wrapper.getCloud().checkWhetherCanBuyOrNot(new JAResultListener<Integer, Object>() {
            @Override
            public void onResultBack(final Integer code, final Object obj, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null context means the view is gone, so the result is dropped.
                        if (getContext() == null) {
                            return;
                        }
                        // Code 1 with TRUE opens the store for the real device and channel. Code 1
                        // with any other result shows the unbind-and-retry message. Any other code
                        // shows the network message.
                        if (code == 1 && Boolean.TRUE.equals(obj)) {
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                                    .with("from", 10)
                                    .with("uid_key", wrapper.getUID())
                                    .with("channel", channel)
                                    .go(getContext());
                        } else if (code == 1) {
                            JAToast.show(getContext(), SrcStringManager.SRC_device_bound_unbindAndRetry);
                        } else {
                            JAToast.show(getContext(), SrcStringManager.SRC_cloud_network_anomalies);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void gotoCloudMigrateIfCan() {
        if (mWrapper == null) {
            return;
        }
        final DeviceWrapper wrapper = getRealWrapper();
        wrapper.getCloud().checkWhetherCanMigrateCloudOrNot(new JAResultListener<Integer, Object>() {
            @Override
            public void onResultBack(final Integer code, final Object obj, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) {
                            return;
                        }
                        // Only a TRUE result opens the rebind page, whatever the code. Anything
                        // else shows the network message.
                        if (Boolean.TRUE.equals(obj)) {
                            Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                                    .with("uid_key", wrapper.getUID())
                                    .go(getContext());
                        } else {
                            JAToast.show(getContext(), SrcStringManager.SRC_cloud_network_anomalies);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getDeviceName() {
        // Empty name when no device was found.
        return mWrapper == null ? "" : mWrapper.getNickname();
    }

    @Override
    public boolean isLTEDevDisableOtherCard() {
        // True only when LTE exists, is supported and is limited by using another card.
        return mWrapper != null && mWrapper.getLTE() != null && mWrapper.getLTE().isSupport()
                && mWrapper.getLTE().isLimitByUsingOtherCard();
    }

    @Override
    public boolean isAlertNvrTimeSync() {
        return mAlertNvrTimeSync;
    }

    @Override
    public void setAlertNvrTimeSync(boolean alert) {
        mAlertNvrTimeSync = alert;
    }

    @Override
    public boolean isAlertCloudClose() {
        return mAlertCloudClose;
    }

    @Override
    public void setAlertCloudClose(boolean alert) {
        mAlertCloudClose = alert;
    }
}
