package com.dalvafen.modulelogin.util;

/**
 * 开屏广告的回调
 */
public interface AdListener {

    /**
     * 广告开始展示
     *
     * @param isThirdAd 是否为第三方广告
     */
    void onAdShow(boolean isThirdAd, Object... objects);

    /**
     * 没有广告或广告加载失败
     */
    void onAdFailed(boolean isThirdAd, String reason);

    /**
     * 广告素材加载中
     *
     * @param mediaUrl 素材地址
     * @param skipUrl  点击跳转地址
     */
    void onAdLoading(String mediaUrl, String skipUrl);

    /**
     * 广告被点击
     *
     * @param skipUrl 点击跳转地址
     */
    void onAdClick(String skipUrl);

    /**
     * 广告展示结束
     */
    void onAdDismissed();

    /**
     * NativeAd reports only onAdFailed; onAdReady and onAdReward are never called by it.
     */
    void onAdReady();

    void onAdReward();
}
