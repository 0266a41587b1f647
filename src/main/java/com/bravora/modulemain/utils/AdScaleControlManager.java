package com.bravora.modulemain.utils;

import com.dalvafen.http.pojo.user.AdShowDetail;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.utils.JAGson;

/**
 * Decides which ad platform fills each ad slot (splash, top and bottom banner of the device list)
 * and caches the choice for the splash page and the list. The AdHub platform is the only one this
 * build loads, so every slot goes to it (value 2); the choice is stamped with the time it was made.
 */
public class AdScaleControlManager {

    private static final int AD_PLATFORM_ADHUB = 2;

    private static final AdScaleControlManager INSTANCE = new AdScaleControlManager();

    private AdScaleControlManager() {
    }

    public static AdScaleControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the cached choice. Only the stamped time differs between calls, since
     * every slot always gets AD_PLATFORM_ADHUB.
     */
    public void controlAdShow() {
        AdShowDetail adShowDetail = new AdShowDetail();
        adShowDetail.setSplashAd(AD_PLATFORM_ADHUB);
        adShowDetail.setDevTopBanner(AD_PLATFORM_ADHUB);
        adShowDetail.setDevBottomBanner(AD_PLATFORM_ADHUB);
        HabitCache.setRatioTime(System.currentTimeMillis());
        // The cache holds the JSON form of AdShowDetail, which is what readers of the advert cache
        // parse back.
        HabitCache.setAdvertCache(JAGson.getInstance().toJson(adShowDetail));
    }
}
