package com.dalvafen.modulelist.absInterface;

import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.pojo.device.PackageListInfo;

import java.util.List;

/**
 * 4G（物联卡）设备的卡与流量信息
 * <p>
 * 流量单位为 MB，时间单位为秒；-1 表示尚未查询到。
 */
public interface LTEAPI {

    /**
     * 设备带有物联卡（能读到 ICCID）
     */
    boolean isSupport();

    String getICCID();

    /**
     * 把设备上报的卡信息记下来，设备离线时也能识别为 4G 设备
     */
    void trySaveData();

    /**
     * 查询卡的流量；结果 >= 0 成功，-2 查询失败
     *
     * @param forceRefresh true 时不用已查到的结果，重新查询
     */
    void checkMobileTraffic(CommandResultListener listener, boolean forceRefresh);

    /**
     * 查询卡的套餐列表；结果 >= 0 成功，-2 查询失败
     */
    void refreshPackList(CommandResultListener listener);

    /**
     * @param type 套餐状态 0：未使用；1：使用中；2：已用完
     */
    List<PackageListInfo.DataBean> getPackList(int type);

    float getAllFlow();

    float getUsedFlow();

    float getLeftFlow();

    /**
     * 剩余流量占比（0 ~ 1）
     */
    float getLeftFlowPercent();

    long getFlowStartTime();

    long getFlowStopTime();

    boolean isExpired();

    boolean isLowFlow();

    /**
     * 卡状态：3 表示已锁卡
     */
    int getCardStatus();

    /**
     * 设备插了其他卡，被限制使用
     */
    boolean isLimitByUsingOtherCard();

    boolean canRecharge();

    String getRechargeUrl();

    int getSignal();

    int getOnLineStatus();

    String getOperatorName();

    String getPhoneNumber();

    int getChannelType();

    boolean isFactoryMode();
}
