package com.dalvafen.modulelist.absInterface;

import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * 设备的云存储：各通道的购买 / 绑定状态，账号下的云服务，绑定与解绑
 */
public interface CloudAPI {

    /**
     * 设备是否支持云存储
     */
    boolean isSupport();

    /**
     * 是否支持按设备购买的云套餐（type_kind 1）
     */
    boolean isSupportSuit();

    /**
     * 是否支持按通道购买的云存储卡（type_kind 2）
     */
    boolean isSupportCard();

    /**
     * 通道是否有未过期的云服务
     */
    boolean hasBought(int channel);

    /**
     * 通道的云服务是否已在服务器开启
     */
    boolean hasBound(int channel);

    /**
     * 第一个已购买云服务的通道，没有时返回 -1
     */
    int findFirstBoughtChannel();

    /**
     * @param onlyUnbound true，只列出已购买但未开启的通道；false，列出所有已购买的通道
     * @return 通道号数组
     */
    JSONArray getBoughtChannel(boolean onlyUnbound);

    /**
     * 加载账号下的云服务
     */
    void loadServices(JAResultListener<Integer, CloudServiceInfoList> listener);

    /**
     * True while loadServices is in progress. Check it before starting another load.
     */
    boolean isServicesLoading();

    /**
     * 账号下未绑定任何设备的云服务
     */
    List<CloudServiceInfo> getIdleServices();

    /**
     * 通道正在使用的云服务
     */
    List<CloudServiceInfo> getChannelServices(int channel);

    /**
     * 开启 / 关闭一个通道的云存储
     *
     * @param enable     开启或关闭
     * @param channel    通道号
     * @param syncDevice 服务器成功后是否同步到设备
     * @param cloudVideo 云录像类型，null 时取通道云服务的类型
     * @param listener   服务器结果
     * @param callback   设备同步结果
     */
    void operate(boolean enable, int channel, boolean syncDevice, Integer cloudVideo,
                 JAResultListener<Integer, BaseInfo> listener, OptionSessionCallback callback);

    /**
     * 开启 / 关闭所有已购买通道的云存储
     *
     * @return false，没有已购买的通道，请求未发起
     */
    boolean operate(boolean enable, boolean syncDevice, JAResultListener<Integer, BaseInfo> listener,
                    OptionSessionCallback callback);

    /**
     * 把服务器上已开启的云存储同步到设备
     */
    void syncServerCloudStatus2Device(OptionSessionCallback callback);

    /**
     * 能否为设备购买云存储：结果 1 时带 Boolean
     */
    void checkWhetherCanBuyOrNot(JAResultListener<Integer, Object> listener);

    /**
     * 能否购买促销套餐：结果 1 且可购买时带 GoodsInfo
     */
    void checkWhetherCanBuyPromotionOrNot(JAResultListener<Integer, Object> listener);

    /**
     * 能否把空闲的云服务迁移到设备：结果 1 时带 Boolean
     */
    void checkWhetherCanMigrateCloudOrNot(JAResultListener<Integer, Object> listener);

    /**
     * Takes the GoodsInfo delivered by checkWhetherCanBuyPromotionOrNot when buying is allowed.
     */
    void createPromotionService(GoodsInfo goods, JAResultListener<Integer, BaseInfo> listener);
}
