/*
 * Loads the cloud services of one channel from the server, picks the current one, and shows its
 * interval, days left and upload switch. Binding and unbinding change the channel's binding on the
 * server. setArguments needs a bundle whose uid names a known device, otherwise it throws, and it
 * sets the channel through selectChannel. Each network result is posted to a main-looper handler
 * and dropped if the view is gone; onDetach clears that handler. Selecting a channel clears the
 * current service, so operate sends a null video value until checkCloudStatus runs again.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.mvpdisplay.contact.CloudServiceContact;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 云服务(LinkVisual设备)
 * The cloud service page of a LinkVisual device. Such a device keeps its cloud upload on the
 * service side, so unlike {@link CloudServicePresenter} nothing is read from or sent to the device:
 * the upload switch is the binding of the channel on the server.
 */
public class LvCloudServicePresenter extends BasePresenter<CloudServiceContact.IView> implements CloudServiceContact.Presenter {

    private static final String TAG = "LvCloudServicePresenter";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DeviceWrapper mWrapper;
    private int mChannel;
    private CloudServiceInfo mCloudService;

    @Override
    public void setArguments(Bundle args) {
        // Only the device list is searched, not groups, and a null args bundle fails here.
        mWrapper = DeviceListManager.getDefault().findDevice(args.getString("uid_key"));
        if (mWrapper == null) {
            throw new IllegalArgumentException();
        }
        selectChannel(args.getInt("channel"));
    }

    @Override
    protected void init() {
        getView().showDeviceInfo(mWrapper.getInfo().getNickname(), mChannel, mWrapper.getChannelCount());
        getView().showDeviceConnected();
        getView().getLogger().setDeviceId(mWrapper.getUID());
        getView().getLogger().setChannelCount(mWrapper.getChannelCount());
    }

    @Override
    public void onDetach() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void selectChannel(int channel) {
        mChannel = channel;
        // Clears the service so one from the previous channel is neither shown nor sent.
        mCloudService = null;
    }

    @Override
    public int getCurrentConfigChannel() {
        return mChannel;
    }

    @Override
    public void configChannelOption() {
        List<Integer> channels = new ArrayList<>();
        // Lists only channels with a bought service. For example, 4 channels with services bought
        // on 0 and 2 give [0, 2].
        for (int channel = 0; channel < mWrapper.getChannelCount(); ++channel) {
            if (mWrapper.getCloud().hasBought(channel)) {
                channels.add(channel);
            }
        }
        getView().showChannelConfig(mChannel, mWrapper.getChannelCount(), channels);
    }

    @Override
    public void checkCloudStatus() {
        mWrapper.getCloud().loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(final Integer result, final CloudServiceInfoList info, IOException ex) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CloudServiceContact.IView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        // Success needs result 1 and at least one service; anything else shows the
                        // load-failed state and a toast.
                        if (result == 1 && info != null && info.getCount() > 0) {
                            showCloudService(view);
                        } else {
                            view.showLoadDataFailed();
                            view.showToast(SrcStringManager.SRC_get_serviceList_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * 未过期的服务中已开始的那个为当前服务; 上传开关即通道的绑定状态
     */
    private void showCloudService(CloudServiceContact.IView view) {
        List<CloudServiceInfo> services = mWrapper.getCloud().getChannelServices(mChannel);
        long now = System.currentTimeMillis();
        // 0 marks minStart as not yet set. Expired services are skipped and take no part in the
        // interval.
        long minStart = 0;
        long maxEnd = 0;
        if (services != null) {
            for (CloudServiceInfo service : services) {
                // Server times are in seconds; multiplying by 1000L makes the arithmetic long, so
                // it does not overflow an int.
                long start = service.getCloud_starttime() * 1000L;
                long end = service.getCloud_endtime() * 1000L;
                if (end < now) {
                    continue;
                }
                if (start <= now) {
                    // When several unexpired services have started, the last one in list order
                    // becomes current.
                    mCloudService = service;
                }
                // The interval spans every unexpired service, started or not. With none, both
                // bounds stay 0.
                minStart = minStart == 0 ? start : Math.min(minStart, start);
                maxEnd = Math.max(maxEnd, end);
            }
        }
        view.showCloudInterval(minStart, maxEnd);
        if (mCloudService != null) {
            // Days are counted inclusively: the remaining seconds are cut down to whole days and 1
            // is added. For example, 36 hours left gives 1 + 1 = 2; totalDays does the same up to
            // the latest end.
            int expireDays = (mCloudService.getCloud_endtime() - (int) (now / 1000)) / 86400 + 1;
            int totalDays = (int) ((maxEnd - now) / 1000) / 86400 + 1;
            view.showCloudInfo(mCloudService.getCloud_name(), mCloudService.getCloud_days(), expireDays, totalDays);
        }
        // The upload switch shows the channel's bound flag, even when no current service was
        // found.
        view.showCloudUploadStatus(mWrapper.getCloud().hasBound(mChannel));
    }

    @Override
    public void bindCloudService() {
        operate(true);
    }

    @Override
    public void unbindCloudService() {
        operate(false);
    }

    private void operate(final boolean enable) {
        // Sends the current service's video value, or null when none is known for this channel.
        mWrapper.getCloud().operate(enable, mChannel, false,
                mCloudService == null ? null : mCloudService.getCloud_video(),
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(final Integer result, BaseInfo baseInfo, IOException ex) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CloudServiceContact.IView view = getView();
                                if (view == null) {
                                    return;
                                }
                                boolean success = result == 1;
                                view.dismissLoading();
                                if (enable) {
                                    view.showBindCloudResult(success, true);
                                } else {
                                    view.showUnbindCloudResult(success);
                                }
                                // Logs 1 when the channel ends up bound (a bind succeeded or an
                                // unbind failed), otherwise 0.
                                view.getLogger().setChannelChangeStatus(mChannel, success == enable ? 1 : 0);
                            }
                        });
                    }
                }, null);
    }

    @Override
    public Bundle getCloudOrderBundle() {
        Bundle args = new Bundle();
        args.putString("uid_key", mWrapper.getUID());
        args.putInt("channel", mChannel);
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
    public void checkCloudRebind() {
        mWrapper.getCloud().loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer result, CloudServiceInfoList info, IOException ex) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        // Whatever the load result, it reads the idle services cached on the cloud
                        // object. None shows the no-cloud dialog; otherwise the migration dialog
                        // is shown.
                        List<CloudServiceInfo> idleServices = mWrapper.getCloud().getIdleServices();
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
