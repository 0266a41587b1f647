package com.dalvafen.modulelist.helper.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 4G 设备的物联卡
 * <p>
 * 卡号（ICCID）来自设备参数，并按设备保存在本地；卡的流量与套餐由物联卡平台提供，
 * 本应用没有接入该平台，查询时回调失败（-2），流量保持未知（-1）。
 */
public class LTEHelper implements LTEAPI {

    private static final String SP_NAME = "module_list_lte";
    /**
     * 流量、时间未查询到
     */
    private static final int UNKNOWN = -1;

    private final DeviceWrapper mWrapper;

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
    public void checkMobileTraffic(CommandResultListener listener, boolean forceRefresh) {
        if (listener != null) {
            listener.onCommandResult(mWrapper.getUID(), -2, 0);
        }
    }

    @Override
    public void refreshPackList(CommandResultListener listener) {
        if (listener != null) {
            listener.onCommandResult(mWrapper.getUID(), -2, 0);
        }
    }

    @Override
    public List<PackageListInfo.DataBean> getPackList(int type) {
        return new ArrayList<>();
    }

    @Override
    public float getAllFlow() {
        return UNKNOWN;
    }

    @Override
    public float getUsedFlow() {
        return UNKNOWN;
    }

    @Override
    public float getLeftFlow() {
        return UNKNOWN;
    }

    @Override
    public float getLeftFlowPercent() {
        return 0;
    }

    @Override
    public long getFlowStartTime() {
        return 0;
    }

    @Override
    public long getFlowStopTime() {
        return 0;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isLowFlow() {
        return false;
    }

    @Override
    public int getCardStatus() {
        return 0;
    }

    @Override
    public boolean isLimitByUsingOtherCard() {
        return false;
    }

    @Override
    public boolean canRecharge() {
        return false;
    }

    @Override
    public String getRechargeUrl() {
        return null;
    }

    @Override
    public int getSignal() {
        return 0;
    }

    @Override
    public int getOnLineStatus() {
        return 0;
    }

    @Override
    public String getOperatorName() {
        return null;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public int getChannelType() {
        return 0;
    }

    @Override
    public boolean isFactoryMode() {
        return false;
    }
}
