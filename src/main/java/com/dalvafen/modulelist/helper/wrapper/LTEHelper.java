package com.dalvafen.modulelist.helper.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.LteCardInfo;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 4G 设备的物联卡
 * <p>
 * 卡号（ICCID）来自设备参数，并按设备保存在本地；卡的状态、号码、运营商、流量、套餐与充值权限
 * 由物联卡平台（云端 iot 接口）按 ICCID 提供，查询到之前流量为未知（-1），查询失败时回调 -2。
 */
public class LTEHelper implements LTEAPI {

    private static final String SP_NAME = "module_list_lte";
    /**
     * 流量、时间未查询到
     */
    private static final int UNKNOWN = -1;

    private final DeviceWrapper mWrapper;
    /**
     * 最近一次查询到的卡信息，null 表示尚未查询到
     */
    private LteCardInfo.DataBean mCard;
    private List<PackageListInfo.DataBean> mPackages = new ArrayList<>();

    public LTEHelper(DeviceWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public boolean isSupport() {
        return !TextUtils.isEmpty(getICCID());
    }

    @Override
    public String getICCID() {
        Options options = mWrapper.getDevice().getOptions();
        String iccid = options == null ? null : options.getLTEICCID();
        if (!TextUtils.isEmpty(iccid)) {
            return iccid;
        }
        Context context = ModuleList.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(mWrapper.getUID(), null);
    }

    @Override
    public void trySaveData() {
        Options options = mWrapper.getDevice().getOptions();
        String iccid = options == null ? null : options.getLTEICCID();
        Context context = ModuleList.getContext();
        if (TextUtils.isEmpty(iccid) || context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(mWrapper.getUID(), iccid).apply();
    }

    @Override
    public void checkMobileTraffic(final CommandResultListener listener, boolean forceRefresh) {
        if (mCard != null && !forceRefresh) {
            report(listener, 0);
            return;
        }
        OpenAPIManager.getInstance().getIOTController().getCardInfo(getICCID(), mWrapper.getUID(), LteCardInfo.class,
                new JAResultListener<Integer, LteCardInfo>() {
                    @Override
                    public void onResultBack(Integer code, LteCardInfo info, IOException e) {
                        boolean answered = code == 1 && info != null && info.getData() != null;
                        if (answered) {
                            mCard = info.getData();
                        }
                        report(listener, answered ? 0 : -2);
                    }
                });
    }

    @Override
    public void refreshPackList(final CommandResultListener listener) {
        OpenAPIManager.getInstance().getIOTController().getCardPackages(getICCID(), PackageListInfo.class,
                new JAResultListener<Integer, PackageListInfo>() {
                    @Override
                    public void onResultBack(Integer code, PackageListInfo info, IOException e) {
                        boolean answered = code == 1 && info != null && info.getData() != null;
                        if (answered) {
                            mPackages = info.getData();
                        }
                        report(listener, answered ? 0 : -2);
                    }
                });
    }

    private void report(CommandResultListener listener, int result) {
        if (listener != null) {
            listener.onCommandResult(mWrapper.getUID(), result, 0);
        }
    }

    @Override
    public List<PackageListInfo.DataBean> getPackList(int type) {
        List<PackageListInfo.DataBean> list = new ArrayList<>();
        for (PackageListInfo.DataBean pack : mPackages) {
            if (pack.getStatus() == type) {
                list.add(pack);
            }
        }
        return list;
    }

    @Override
    public float getAllFlow() {
        return mCard == null ? UNKNOWN : mCard.getTotal_flow();
    }

    @Override
    public float getUsedFlow() {
        return mCard == null ? UNKNOWN : mCard.getUsed_flow();
    }

    @Override
    public float getLeftFlow() {
        return mCard == null ? UNKNOWN : mCard.getLeft_flow();
    }

    @Override
    public float getLeftFlowPercent() {
        return mCard == null || mCard.getTotal_flow() <= 0 ? 0 : mCard.getLeft_flow() / mCard.getTotal_flow();
    }

    @Override
    public long getFlowStartTime() {
        return mCard == null ? 0 : mCard.getStart_time();
    }

    @Override
    public long getFlowStopTime() {
        return mCard == null ? 0 : mCard.getEnd_time();
    }

    @Override
    public boolean isExpired() {
        return mCard != null && mCard.getEnd_time() > 0 && mCard.getEnd_time() * 1000L < System.currentTimeMillis();
    }

    /**
     * 套餐内的流量已用完
     */
    @Override
    public boolean isLowFlow() {
        return mCard != null && mCard.getTotal_flow() > 0 && mCard.getLeft_flow() <= 0;
    }

    @Override
    public int getCardStatus() {
        return mCard == null ? 0 : mCard.getStatus();
    }

    @Override
    public boolean isLimitByUsingOtherCard() {
        return mCard != null && mCard.isOther_card();
    }

    @Override
    public boolean canRecharge() {
        return mCard != null && mCard.isCan_recharge();
    }

    @Override
    public String getRechargeUrl() {
        return mCard == null ? null : mCard.getRecharge_url();
    }

    @Override
    public int getSignal() {
        return mCard == null ? 0 : mCard.getSignal();
    }

    @Override
    public int getOnLineStatus() {
        return mCard == null ? 0 : mCard.getOnline_status();
    }

    @Override
    public String getOperatorName() {
        return mCard == null ? null : mCard.getOperator();
    }

    @Override
    public String getPhoneNumber() {
        return mCard == null ? null : mCard.getPhone_number();
    }

    @Override
    public int getChannelType() {
        return mCard == null ? 0 : mCard.getChannel_type();
    }

    @Override
    public boolean isFactoryMode() {
        return mCard != null && mCard.isFactory_mode();
    }
}
