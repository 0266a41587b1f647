package com.dalvafen.modulelist.helper.wrapper;

import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.absInterface.CloudAPI;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备的云存储
 * <p>
 * 通道的购买状态来自设备列表中各通道的云信息（cloud_id、cloud_status、endtime）；
 * 账号下的云服务列表为所有设备共用，退出或云服务变化后由 {@link #clearServicesAndGoods()} 清除。
 */
public class CloudHelper implements CloudAPI {

    private static final int DEVICE_SYNC_TIMEOUT = 30 * 1000;

    /**
     * 账号下的云服务，null 表示尚未加载
     */
    private static volatile List<CloudServiceInfo> sServices;
    private static volatile boolean sServicesLoading;

    protected final DeviceWrapper mWrapper;

    public CloudHelper(DeviceWrapper wrapper) {
        mWrapper = wrapper;
    }

    /**
     * 清除已加载的云服务，下次使用时重新加载
     */
    public static void clearServicesAndGoods() {
        sServices = null;
    }

    @Override
    public boolean isSupport() {
        return !mWrapper.isIPDDNSDev() && !mWrapper.isTutkDev() && !mWrapper.isTemporaryDev()
                && !mWrapper.isDemo() && !mWrapper.isGroup();
    }

    @Override
    public boolean isSupportSuit() {
        return isSupport();
    }

    @Override
    public boolean isSupportCard() {
        return isSupport() && mWrapper.getChannelCount() > 1;
    }

    @Override
    public boolean hasBought(int channel) {
        CameraInfo info = mWrapper.getCameraInfo(channel);
        return info != null && info.getCloud_id() > 0
                && info.getEndtime() * 1000L > System.currentTimeMillis();
    }

    @Override
    public boolean hasBound(int channel) {
        CameraInfo info = mWrapper.getCameraInfo(channel);
        return hasBought(channel) && info.getCloud_status() == 1;
    }

    @Override
    public int findFirstBoughtChannel() {
        for (int channel = 0; channel < mWrapper.getChannelCount(); channel++) {
            if (hasBought(channel)) {
                return channel;
            }
        }
        return -1;
    }

    @Override
    public JSONArray getBoughtChannel(boolean onlyUnbound) {
        JSONArray array = new JSONArray();
        for (int channel = 0; channel < mWrapper.getChannelCount(); channel++) {
            if (hasBought(channel) && (!onlyUnbound || !hasBound(channel))) {
                array.put(channel);
            }
        }
        return array;
    }

    @Override
    public void loadServices(final JAResultListener<Integer, CloudServiceInfoList> listener) {
        sServicesLoading = true;
        OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), "",
                CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer result, CloudServiceInfoList info, IOException e) {
                        if (result == 1 && info != null) {
                            sServices = info.getList() == null ? new ArrayList<CloudServiceInfo>() : info.getList();
                        }
                        sServicesLoading = false;
                        if (listener != null) {
                            listener.onResultBack(result, info, e);
                        }
                    }
                });
    }

    @Override
    public boolean isServicesLoading() {
        return sServicesLoading;
    }

    @Override
    public List<CloudServiceInfo> getIdleServices() {
        List<CloudServiceInfo> services = sServices;
        if (services == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<CloudServiceInfo> idle = new ArrayList<>();
        for (CloudServiceInfo service : services) {
            // 未绑定任何设备（绑定状态为 0 且没有设备 ID）且未过期
            CloudServiceInfo.BindStatus bind = service.getBind_status();
            boolean unbound = bind == null || (bind.getState() == 0 && bind.getEseeid() == null);
            if (unbound && service.getCloud_endtime() * 1000L > now) {
                idle.add(service);
            }
        }
        return idle;
    }

    @Override
    public List<CloudServiceInfo> getChannelServices(int channel) {
        List<CloudServiceInfo> services = sServices;
        if (services == null) {
            return null;
        }
        List<CloudServiceInfo> list = new ArrayList<>();
        for (CloudServiceInfo service : services) {
            CloudServiceInfo.BindStatus bind = service.getBind_status();
            if (bind != null && mWrapper.getUID().equals(bind.getEseeid()) && bind.getChannel() == channel) {
                list.add(service);
            }
        }
        return list;
    }

    @Override
    public void operate(final boolean enable, final int channel, final boolean syncDevice, final Integer cloudVideo,
                        final JAResultListener<Integer, BaseInfo> listener, final OptionSessionCallback callback) {
        JSONArray channels = new JSONArray();
        channels.put(channel);
        requestOperate(enable, channels, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer result, BaseInfo info, IOException e) {
                if (listener != null) {
                    listener.onResultBack(result, info, e);
                }
                if (result == 1 && syncDevice) {
                    SetOptionSession session = newSetSession();
                    session.enableChannelCloudUpload(enable, channel, cloudVideo != null ? cloudVideo : getCloudVideo(channel));
                    commit(session, callback);
                }
            }
        });
    }

    @Override
    public boolean operate(final boolean enable, final boolean syncDevice, final JAResultListener<Integer, BaseInfo> listener,
                           final OptionSessionCallback callback) {
        final JSONArray channels = getBoughtChannel(false);
        if (channels.length() == 0) {
            return false;
        }
        requestOperate(enable, channels, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer result, BaseInfo info, IOException e) {
                if (listener != null) {
                    listener.onResultBack(result, info, e);
                }
                if (result == 1 && syncDevice) {
                    SetOptionSession session = newSetSession();
                    for (int index = 0; index < channels.length(); index++) {
                        int channel = channels.optInt(index);
                        session.enableChannelCloudUpload(enable, channel, getCloudVideo(channel));
                    }
                    commit(session, callback);
                }
            }
        });
        return true;
    }

    @Override
    public void syncServerCloudStatus2Device(OptionSessionCallback callback) {
        SetOptionSession session = null;
        for (int channel = 0; channel < mWrapper.getChannelCount(); channel++) {
            if (hasBound(channel)) {
                if (session == null) {
                    session = newSetSession();
                }
                session.enableChannelCloudUpload(true, channel, getCloudVideo(channel));
            }
        }
        if (session != null) {
            commit(session, callback);
        }
    }

    @Override
    public void checkWhetherCanBuyOrNot(JAResultListener<Integer, Object> listener) {
        // 分享来的设备属于他人，不能为其购买
        listener.onResultBack(1, !mWrapper.isFromShare(), null);
    }

    @Override
    public void checkWhetherCanBuyPromotionOrNot(JAResultListener<Integer, Object> listener) {
        // 云商城没有给出促销套餐
        listener.onResultBack(1, null, null);
    }

    @Override
    public void checkWhetherCanMigrateCloudOrNot(final JAResultListener<Integer, Object> listener) {
        loadServices(new JAResultListener<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer result, CloudServiceInfoList info, IOException e) {
                if (result != 1) {
                    listener.onResultBack(result, null, e);
                    return;
                }
                List<CloudServiceInfo> idle = getIdleServices();
                boolean canMigrate = idle != null && !idle.isEmpty()
                        && getBoughtChannel(false).length() < mWrapper.getChannelCount();
                listener.onResultBack(1, canMigrate, null);
            }
        });
    }

    @Override
    public void createPromotionService(GoodsInfo goods, final JAResultListener<Integer, BaseInfo> listener) {
        JSONArray channels = new JSONArray();
        for (int channel = 0; channel < mWrapper.getChannelCount(); channel++) {
            if (!hasBought(channel)) {
                channels.put(channel);
            }
        }
        OpenAPIManager.getInstance().getCloudController().trialDevice(UserCache.getInstance().getAccessToken(),
                mWrapper.getUID(), channels.toString(), BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        if (result == 1) {
                            clearServicesAndGoods();
                        }
                        listener.onResultBack(result, info, e);
                    }
                });
    }

    private void requestOperate(boolean enable, JSONArray channels, JAResultListener<Integer, BaseInfo> listener) {
        OpenAPIManager.getInstance().getCloudController().operate(UserCache.getInstance().getAccessToken(),
                mWrapper.getUID(), channels.toString(), enable, BaseInfo.class, listener);
    }

    /**
     * 通道云服务的录像类型，找不到服务时为 0
     */
    private int getCloudVideo(int channel) {
        List<CloudServiceInfo> services = getChannelServices(channel);
        if (services != null && !services.isEmpty()) {
            return services.get(0).getCloud_video();
        }
        return 0;
    }

    private SetOptionSession newSetSession() {
        return mWrapper.getDevice().getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .setTimeout(DEVICE_SYNC_TIMEOUT);
    }

    private void commit(SetOptionSession session, OptionSessionCallback callback) {
        if (callback != null) {
            session.addListener(callback);
        }
        session.commit();
    }
}
